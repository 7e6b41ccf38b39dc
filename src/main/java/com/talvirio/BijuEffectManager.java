/*
 * Grants potion effects and a chakra top-up scaled by the tail count and per-tail config factors,
 * and takes those effects away again. applyTailEffects derives each effect level from the tail
 * count and finishes by calling applyChakraBonus. clearTailEffects removes only the four potions
 * and leaves chakra untouched.
 */
package com.talvirio;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.potion.PotionEffect;
import net.narutomod.Chakra;

public class BijuEffectManager {

    public static void applyTailEffects(EntityPlayer player, int tailCount) {
        if (tailCount <= 0) return;

        int infiniteDuration = Integer.MAX_VALUE;

        // Each level is the tail count times its per-tail factor, rounded down; for example, 3
        // tails at 0.5 give floor(1.5) = 1, and a factor below 1 can yield 0, which skips that
        // effect.
        int strengthLevel = (int) Math.floor(tailCount * ModConfig.bonusForcePerTail);
        int speedLevel = (int) Math.floor(tailCount * ModConfig.bonusSpeedPerTail);
        int healthLevel = (int) Math.floor(tailCount * ModConfig.bonusHealthPerTail);
        int resistanceLevel = (int) Math.floor(tailCount * ModConfig.bonusResistancePerTail);

        // Resistance (0-3)
        if (resistanceLevel > 0) {
            // The amplifier is the level minus one, so level 1 gives effect I; it is capped at 3,
            // which holds resistance at IV however many tails there are.
            int amp = Math.min(resistanceLevel - 1, 3);
            player.func_70690_d(new PotionEffect(MobEffects.field_76429_m, infiniteDuration, amp, false, false));
        }

        // Strength / Speed / Health: amplifier doit commencer à 0 (niveau I)
        if (strengthLevel > 0) {
            player.func_70690_d(new PotionEffect(MobEffects.field_76420_g, infiniteDuration, strengthLevel - 1, false, false));
        }
        if (speedLevel > 0) {
            player.func_70690_d(new PotionEffect(MobEffects.field_76424_c, infiniteDuration, speedLevel - 1, false, false));
        }
        if (healthLevel > 0) {
            player.func_70690_d(new PotionEffect(MobEffects.field_180152_w, infiniteDuration, healthLevel - 1, false, false));
        }

        applyChakraBonus(player, tailCount);
    }

    public static void applyChakraBonus(EntityPlayer player, int tailCount) {
        Chakra.Pathway chakra = Chakra.pathway(player);
        double current = chakra.getAmount();
        // The bonus is a percentage of the current amount: 200 chakra at 5 per tail with 2 tails
        // gives 200 * 10 / 100 = 20, passed to consume as a negative amount.
        double bonus = current * ((ModConfig.bonusChakraPerTail * tailCount) / 100.0);
        chakra.consume(-bonus, true);
    }

    public static void clearTailEffects(EntityPlayer player) {
        player.func_184589_d(MobEffects.field_76420_g);
        player.func_184589_d(MobEffects.field_76424_c);
        player.func_184589_d(MobEffects.field_180152_w);
        player.func_184589_d(MobEffects.field_76429_m);
    }
}
