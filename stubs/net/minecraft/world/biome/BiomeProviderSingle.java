// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.world.biome;

/** A dimension that is one biome everywhere. */
public class BiomeProviderSingle extends BiomeProvider {
    private final Biome biome;

    public BiomeProviderSingle(Biome biome) { this.biome = biome; }
}
