/*
 * Chunk generator for the challenge dimension that builds every chunk from an untouched
 * ChunkPrimer. It fills the whole biome array with the ID of Biomes.field_185440_P and then calls
 * func_76603_b and sets two flags. Every other hook does nothing or returns false, an empty list
 * or null, so there is no extra generation, spawn list or structure lookup. WorldProviderChallenge
 * creates it with its own world.
 */
package com.talvirio.dimension;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Biomes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.IChunkGenerator;

public class ChunkGeneratorChallenge implements IChunkGenerator {
    private final World world;
    public ChunkGeneratorChallenge(World world) { this.world = world; }

    @Override
    public Chunk func_185932_a(int x, int z) {
        ChunkPrimer primer = new ChunkPrimer(); // air partout
        Chunk chunk = new Chunk(this.world, primer, x, z);

        // >>> BIOME FORCÉ (1.12.2)
        byte[] biomes = chunk.func_76605_m();
        // The ID is cast to byte because the chunk keeps one byte per column. Arrays.fill writes
        // that one value to all of them.
        byte id = (byte) Biome.func_185362_a(Biomes.field_185440_P);
        Arrays.fill(biomes, id);

        chunk.func_76603_b(); // recompute heightmap/skylight
        chunk.func_177446_d(true);
        chunk.func_177421_e(true);
        // <<< BIOME FORCÉ

        return chunk;
    }

    @Override public void func_185931_b(int x, int z) { }
    @Override public boolean func_185933_a(Chunk chunk, int x, int z) { return false; }
    /**
     * An empty list gives this dimension no creature spawn entries at any position.
     */
    @Override public List<Biome.SpawnListEntry> func_177458_a(EnumCreatureType creatureType, BlockPos pos) { return Collections.emptyList(); }
    /**
     * Null means no structure position is ever reported.
     */
    @Override public BlockPos func_180513_a(World worldIn, String structureName, BlockPos position, boolean findUnexplored) { return null; }
    @Override public void func_180514_a(Chunk chunkIn, int x, int z) { }
    @Override public boolean func_193414_a(World worldIn, String structureName, BlockPos pos) { return false; }
}
