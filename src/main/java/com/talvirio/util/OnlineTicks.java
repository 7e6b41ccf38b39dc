/*
 * Keeps a per-player tick counter as a long in the same "PlayerPersisted" compound that
 * CooldownTicks uses, under its own key; add only grows it, and now reads it back.
 */
package com.talvirio.util;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Stores a persistent "online ticks" counter on PlayerPersisted.
 */
public final class OnlineTicks {
    private OnlineTicks() {}

    private static final String PERSIST = "PlayerPersisted";
    private static final String KEY = "BU_ONLINE_TICK";

    public static long now(EntityPlayer p) {
        return getPersisted(p).func_74763_f(KEY);
    }

    public static void add(EntityPlayer p, long delta) {
        // Zero or negative deltas are ignored, so the counter never decreases.
        if (delta <= 0L) return;
        NBTTagCompound n = getPersisted(p);
        n.func_74772_a(KEY, n.func_74763_f(KEY) + delta);
    }

    private static NBTTagCompound getPersisted(EntityPlayer p) {
        NBTTagCompound e = p.getEntityData();
        if (!e.func_150297_b(PERSIST, 10)) e.func_74782_a(PERSIST, new NBTTagCompound());
        NBTTagCompound persisted = e.func_74775_l(PERSIST);
        // Seeding 0 when the key is absent makes now return 0 for a new player.
        if (!persisted.func_150297_b(KEY, 4)) persisted.func_74772_a(KEY, 0L); // 4 = TAG_Long
        return persisted;
    }
}
