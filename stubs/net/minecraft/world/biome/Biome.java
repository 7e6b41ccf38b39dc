// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.world.biome;

public abstract class Biome {
    public static class SpawnListEntry{}
}
