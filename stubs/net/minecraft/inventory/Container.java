// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.inventory;

/** The player's inventory container. The client mirror copies equipment every tick, so there is nothing to push. */
public class Container {
    public void func_75142_b() {} // detectAndSendChanges
    public void detectAndSendChanges() { func_75142_b(); }
}
