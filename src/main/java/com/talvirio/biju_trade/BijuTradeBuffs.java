package com.talvirio.biju_trade;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.MobEffects;
import net.minecraft.potion.PotionEffect;

public final class BijuTradeBuffs {

    private BijuTradeBuffs() {}

    /**
     * Buffy po zamianie BIJU:
     * - efekt poziomu II przez 3 minuty (3600 ticków)
     * - efekt poziomu IV przez 3 minuty (3600 ticków)
     */
    public static void applyTradeBuffs(EntityPlayerMP p) {
        // A null player gets no effects.
        if (p == null) return;

        final int DURATION_TICKS = 3 * 60 * 20; // 3 minuty = 3600 ticków

        // The amplifier is zero-based, so 1 is level II and 3 is level IV. The effects are not
        // ambient and show particles.
        p.func_70690_d(new PotionEffect(MobEffects.field_76428_l, DURATION_TICKS, 1, false, true)); // poziom II
        p.func_70690_d(new PotionEffect(MobEffects.field_76429_m, DURATION_TICKS, 3, false, true)); // poziom IV
    }
}
