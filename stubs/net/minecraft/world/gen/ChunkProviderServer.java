// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.world.gen;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkPrimer;

/** The world's chunks, made on first use by the provider's generator (or empty). */
public class ChunkProviderServer {
    private final Map<Long, Chunk> chunks = new HashMap<>();
    private final World world;
    private final IChunkGenerator generator;

    public ChunkProviderServer(World world, IChunkGenerator generator) {
        this.world = world;
        this.generator = generator;
    }

    public Chunk func_186025_d(int x, int z) {
        long key = (long) x << 32 | (z & 0xFFFFFFFFL);
        Chunk c = chunks.get(key);
        if (c == null) {
            c = generator != null ? generator.func_185932_a(x, z) : new Chunk(world, new ChunkPrimer(), x, z);
            chunks.put(key, c);
        }
        return c;
    }
}
