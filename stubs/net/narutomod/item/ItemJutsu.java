// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod.item;

public class ItemJutsu {
    public static class Base extends net.minecraft.item.Item{}
}
