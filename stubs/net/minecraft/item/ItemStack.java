// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.item;

import net.minecraft.nbt.NBTTagCompound;

public class ItemStack {
    public static final ItemStack field_190927_a = new ItemStack(null);

    private final Item item;
    private int damage;
    private NBTTagCompound tag;

    public ItemStack(Item item) { this.item = item; }

    /**
     * Only a null item is empty here; vanilla also counts air and a zero count, which this stub
     * does not keep.
     */
    public boolean func_190926_b() { return item == null; }
    public boolean isEmpty() { return func_190926_b(); }

    public Item func_77973_b() { return item; }
    public Item getItem() { return func_77973_b(); }

    public int func_77952_i() { return damage; }
    public int getMetadata() { return func_77952_i(); }
    public void func_77964_b(int meta) { damage = meta; }
    public void setItemDamage(int meta) { func_77964_b(meta); }

    public boolean func_77942_o() { return tag != null; }
    public boolean hasTagCompound() { return func_77942_o(); }
    public NBTTagCompound func_77978_p() { return tag; }
    public NBTTagCompound getTagCompound() { return func_77978_p(); }
    public void func_77982_d(NBTTagCompound tag) { this.tag = tag; }

    public String func_77977_a() { return "item." + item.translationKey; }
}
