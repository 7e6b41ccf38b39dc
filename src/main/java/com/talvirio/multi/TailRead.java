/*
 * Reads a player's max tails from MultiMaxTail, falling back to MaxTailManager only when the first
 * gives zero or less or throws. Negative results and errors end as 0, and hasBiju means the result
 * is positive.
 */
package com.talvirio.multi;

import com.talvirio.MaxTailManager;

import net.minecraft.entity.player.EntityPlayer;

/** Safe reads of “max tails” from either tail store. */
public final class TailRead {
    private TailRead() {}

    public static int currentMaxTails(EntityPlayer p) {
        int v = 0;
        try { v = MultiMaxTail.getSafeMaxTails(p); } catch (Throwable ignored) {}
        if (v > 0) return v;
        try { v = MaxTailManager.getSafeMaxTails(p); } catch (Throwable ignored) {}
        return Math.max(0, v);
    }

    public static boolean hasBiju(EntityPlayer p) {
        return currentMaxTails(p) > 0;
    }
}
