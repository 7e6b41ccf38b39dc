// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity.player;

public class PlayerCapabilities {
    public boolean field_75102_a; // disableDamage
}
