// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.world.storage;

import net.minecraft.nbt.NBTTagCompound;

public abstract class WorldSavedData {
    public final String field_76190_i; // its name in the storage
    private boolean dirty;

    public WorldSavedData(String name) { field_76190_i = name; }

    public abstract void func_76184_a(NBTTagCompound nbt);
    public abstract NBTTagCompound func_189551_b(NBTTagCompound nbt);

    public void func_76185_a() { dirty = true; }
}
