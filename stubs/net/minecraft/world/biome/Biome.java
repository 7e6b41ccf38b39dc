// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.world.biome;

import java.util.ArrayList;
import java.util.List;

public abstract class Biome {
    private static final List<Biome> REGISTRY = new ArrayList<>();

    protected Biome() { REGISTRY.add(this); }

    /** The biome's numeric id: its place in creation order. */
    public static int func_185362_a(Biome biome) { return REGISTRY.indexOf(biome); }

    public static class SpawnListEntry {}
}
