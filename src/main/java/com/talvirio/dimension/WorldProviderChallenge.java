/*
 * World provider for the challenge dimension. It returns ModDimensions.CHALLENGE_TYPE, so
 * ModDimensions.ensureRegistered must have run first or the type is null. It saves under
 * "BU_CHALLENGE" and hands out a ChunkGeneratorChallenge bound to its world. func_76572_b installs
 * a single-biome provider for Biomes.field_185440_P. The remaining overrides return fixed values:
 * a black fog colour and the point 0, 64, 0 from func_177496_h.
 */
package com.talvirio.dimension;

import net.minecraft.init.Biomes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.DimensionType;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.biome.BiomeProviderSingle;
import net.minecraft.world.gen.IChunkGenerator;

public class WorldProviderChallenge extends WorldProvider {
    @Override
    public DimensionType func_186058_p() {
        return ModDimensions.CHALLENGE_TYPE;
    }

    @Override
    public String getSaveFolder() {
        return "BU_CHALLENGE";
    }

    @Override
    public IChunkGenerator func_186060_c() {
        // Each call builds a new generator bound to field_76579_a.
        return new ChunkGeneratorChallenge(this.field_76579_a);
    }

    @Override public boolean func_186056_c(int chunkX, int chunkZ) { return true; }

    @Override public boolean func_76566_a(int x, int z) { return false; }
    @Override public Vec3d func_76562_b(float celestialAngle, float partialTicks) { return new Vec3d(0,0,0); } // brouillard noir
    @Override public boolean func_76567_e() { return false; }
    @Override public boolean func_76569_d() { return false; }

    @Override
    public boolean func_177500_n() { return true; }

    @Override
    public void func_76572_b() {
        // The biome matches the one the generator writes into every chunk.
        this.field_76578_c = new BiomeProviderSingle(Biomes.field_185440_P);
        this.field_191067_f = false;
    }

    @Override public boolean func_76568_b(int x, int z) { return false; }
    @Override public BlockPos func_177496_h() { return new BlockPos(0, 64, 0); }
}
