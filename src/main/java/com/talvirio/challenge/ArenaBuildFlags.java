/*
 * Keeps per-world saved data recording which arena centers are marked ready, each stored as its x
 * and z packed into one long. get loads the instance from the world's storage or creates and
 * registers an empty one. markReady adds a center and marks the data dirty so it gets saved. On
 * save the set is split into parallel int arrays xs and zs, and on load those arrays are packed
 * again.
 */
package com.talvirio.challenge;

import java.util.HashSet;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

/** Persists which arenas (by center pos) are finished. */
public final class ArenaBuildFlags extends WorldSavedData {
  /**
   * Serves as both the storage key and the data name, so changing it leaves data saved under the
   * old key unread.
   */
  public static final String ID = "BU_ArenaBuildFlags";

  // packed (x,z) of THIS arena center -> ready
  private final HashSet<Long> ready = new HashSet<>();

  public ArenaBuildFlags() {
    super(ID);
  }

  /**
   * The String constructor is the form the storage uses to create the instance when loading.
   */
  public ArenaBuildFlags(String name) {
    super(name);
  }

  private static long pack(int cx, int cz) {
    // x goes to the high 32 bits and z is masked to the low 32 bits so a negative z does not
    // sign-extend over x, for example (1, -1) gives 0x1FFFFFFFF.
    return (((long) cx) << 32) ^ (cz & 0xFFFFFFFFL);
  }

  public static ArenaBuildFlags get(WorldServer w) {
    MapStorage ms = w.getPerWorldStorage();
    ArenaBuildFlags d = (ArenaBuildFlags) ms.func_75742_a(ArenaBuildFlags.class, ID);
    if (d == null) {
      d = new ArenaBuildFlags(ID);
      ms.func_75745_a(ID, d);
    }
    return d;
  }

  public void markReady(int centerX, int centerZ) {
    ready.add(pack(centerX, centerZ));
    // Marking dirty is what makes the new entry get written on the next save.
    this.func_76185_a();
  }

  public boolean isReady(int centerX, int centerZ) {
    return ready.contains(pack(centerX, centerZ));
  }

  @Override
  public void func_76184_a(NBTTagCompound nbt) {
    // Clearing first makes a reload replace the set instead of adding to it.
    ready.clear();
    int[] xs = nbt.func_74759_k("xs");
    int[] zs = nbt.func_74759_k("zs");
    // If the arrays differ in length, the extra entries of the longer one are dropped.
    int n = Math.min(xs.length, zs.length);
    for (int i = 0; i < n; i++)
      ready.add(pack(xs[i], zs[i]));
  }

  @Override
  public NBTTagCompound func_189551_b(NBTTagCompound nbt) {
    int[] xs = new int[ready.size()];
    int[] zs = new int[ready.size()];
    int i = 0;
    for (long l : ready) {
      // The shift recovers x, and the low cast recovers z including negatives, for example
      // 0xFFFFFFFF casts back to -1.
      xs[i] = (int) (l >> 32);
      zs[i] = (int) (l & 0xFFFFFFFFL);
      i++;
    }
    nbt.func_74783_a("xs", xs);
    nbt.func_74783_a("zs", zs);
    return nbt;
  }
}
