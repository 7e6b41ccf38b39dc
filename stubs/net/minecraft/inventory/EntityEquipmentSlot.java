// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.inventory;

public enum EntityEquipmentSlot {
    MAINHAND,OFFHAND,FEET,LEGS,CHEST,HEAD
}
