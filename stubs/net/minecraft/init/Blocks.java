// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.BlockColored;

public class Blocks {
    public static final Block field_150350_a = new Block();        // air
    public static final Block field_150357_h = new Block();        // bedrock
    public static final Block field_150405_ch = new BlockColored(); // stained hardened clay
    public static final Block field_150406_ce = new BlockColored(); // stained glass
}
