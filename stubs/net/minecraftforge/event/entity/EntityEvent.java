// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.event.entity;

public class EntityEvent extends net.minecraftforge.fml.common.eventhandler.Event {
}
