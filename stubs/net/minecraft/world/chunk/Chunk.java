// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** A 16x256x16 column of block states (null = air) and its biome ids. */
public class Chunk {
    private final byte[] biomes = new byte[256];
    private IBlockState[] blocks; // made on the first non-air block

    public Chunk(World world, ChunkPrimer primer, int x, int z) {
        // the primer of the stand-in is all air: nothing to copy
    }

    private static int index(BlockPos p) {
        return p.func_177956_o() << 8 | (p.func_177952_p() & 15) << 4 | (p.func_177958_n() & 15);
    }

    public IBlockState getBlockState(BlockPos pos) { return blocks == null ? null : blocks[index(pos)]; }

    /** Returns whether the state changed. */
    public boolean setBlockState(BlockPos pos, IBlockState state) {
        if (blocks == null) {
            if (state == null) return false;
            blocks = new IBlockState[65536];
        }
        int i = index(pos);
        if (blocks[i] == state) return false;
        blocks[i] = state;
        return true;
    }

    public byte[] func_76605_m() { return biomes; }

    // Light, height maps and population stages are not simulated by the stand-in.
    public void func_76603_b() {}
    public void func_177446_d(boolean populated) {}
    public void func_177421_e(boolean lightPopulated) {}
}
