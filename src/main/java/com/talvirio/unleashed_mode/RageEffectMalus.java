package com.talvirio.unleashed_mode;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;

public class RageEffectMalus {

    /**
     * Applies the malus penalties (server side only).
     */
    public static void apply(EntityPlayer player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;

        // --- 1) HP malus: damage equal to 75% of max health
        float maxHealth = player.func_110138_aP();
        // With 20 max health this is 15 damage.
        float damage = maxHealth * 0.75F;
        player.func_70097_a(DamageSource.field_76377_j, damage);

        // --- 2) Effects
        // Slowness + Weakness + Nausea for 20s
        player.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 400, 3)); // Slowness
        player.func_70690_d(new PotionEffect(MobEffects.field_76437_t, 400, 1)); // Weakness
        player.func_70690_d(new PotionEffect(MobEffects.field_76431_k, 400, 2)); // Nausea
    }
}
