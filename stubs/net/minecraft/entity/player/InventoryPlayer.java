// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.item.ItemStack;

public class InventoryPlayer {
    public final List<ItemStack> mainInventory = new ArrayList<>(Collections.nCopies(36, ItemStack.field_190927_a));
    public int field_70461_c; // currentItem (hotbar slot)
    public int timesChanged;

    /**
     * Unlike Minecraft, this gives no empty stack past hotbar slot 8.
     */
    public ItemStack func_70448_g() { return mainInventory.get(field_70461_c); } // getCurrentItem
    public void func_70296_d() { timesChanged++; } // markDirty
    public void markDirty() { func_70296_d(); }
}
