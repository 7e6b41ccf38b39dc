// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.world.chunk;

/** The blocks of a chunk being generated; the stand-in's primers stay air. */
public class ChunkPrimer {
}
