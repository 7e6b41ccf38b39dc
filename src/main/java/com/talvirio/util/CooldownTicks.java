/*
 * Keeps per-player cooldown deadlines as absolute tick values in the entity data's
 * "PlayerPersisted" compound, one long per key; start sets a deadline, remainingSeconds and
 * isActive compare it with the current tick, and clear drops it.
 */
package com.talvirio.util;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;

public final class CooldownTicks {
    private CooldownTicks() {}

    private static final String PERSIST = "PlayerPersisted";
    public static final String KEY_TRADE = "BU_TRADE_CD_UNTIL_TICK";
    public static final String KEY_CHALLENGE = "BU_CHALLENGE_CD_UNTIL_TICK";

    public static void start(EntityPlayerMP player, String key, int seconds) {
        long now = serverTick(player);
        // Seconds become ticks at 20 per second, and the 20L keeps the product in long so it
        // cannot overflow int; a negative duration gives a past deadline, which later reads as no
        // cooldown.
        long until = now + seconds * 20L;
        getPersisted(player).func_74772_a(key, until);
    }

    public static int remainingSeconds(EntityPlayer player, String key) {
        NBTTagCompound p = getPersisted(player);
        long until = p.func_74763_f(key);
        if (until <= 0) return 0;
        long now = safeTick(player);
        long dt = until - now;
        if (dt <= 0) return 0;
        // Rounds up, so 21 ticks left gives (21+19)/20 = 2 seconds and 1 tick gives 1, and an
        // active cooldown never reports 0.
        return (int) ((dt + 19) / 20);
    }

    public static boolean isActive(EntityPlayer player, String key) {
        return remainingSeconds(player, key) > 0;
    }

    public static void clear(EntityPlayerMP player, String key) {
        getPersisted(player).func_82580_o(key);
    }

    private static long serverTick(EntityPlayer player) {
        WorldServer w0 = player.func_184102_h().func_71218_a(0);
        return w0.func_82737_E();
    }

    private static long safeTick(EntityPlayer player) {
        // Without a server reference this falls back to the player's own world time, which need
        // not be the clock that start used.
        if (player.func_184102_h() != null) {
            return serverTick(player);
        }
        return player.field_70170_p.func_82737_E();
    }

    private static NBTTagCompound getPersisted(EntityPlayer player) {
        NBTTagCompound entityData = player.getEntityData();
        if (!entityData.func_150297_b(PERSIST, 10)) {
            entityData.func_74782_a(PERSIST, new NBTTagCompound());
        }
        return entityData.func_74775_l(PERSIST);
    }
}
