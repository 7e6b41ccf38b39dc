// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod.item;

import net.minecraft.item.Item;

public class ItemJutsu {
    /** A jutsu scroll item (its jutsu data lives in the stack's NBT). */
    public static class Base extends Item {}
}
