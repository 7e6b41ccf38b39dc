/*
 * Server-side chakra changes for rage mode, with boosted players tracked by UUID in activePlayers.
 * applyChakraRageBoost adds 160% of the current chakra and records the player. Each update call
 * then drains 50 until chakra reaches 75% of max or less, which asks RAGE_MANAGER to end rage.
 * removeChakraRageBoost stops tracking the player and takes 80% of what remains. Each method
 * returns early when the world's field_72995_K flag is set.
 */
package com.talvirio.unleashed_mode;

import com.talvirio.BijuUnleashing;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.narutomod.Chakra;

public class RageEffectBonus {
    private static final Map<UUID, Long> activePlayers = new HashMap<>();
    
    public static void applyChakraRageBoost(EntityPlayer player) {
        if (player.field_70170_p.field_72995_K) return;
        
        Chakra.Pathway chakra = Chakra.pathway(player);
        double current = chakra.getAmount();
        // With 100 chakra the bonus is 160, passed negated to consume so it adds rather than
        // spends.
        double bonus = current * 1.6; // +160%
        
        // IMPORTANTE: Aggiungi chakra invece di consumarlo
        chakra.consume(-bonus, true);
        
        // Memorizza il player come "boosted" per cleanup futuro
        activePlayers.put(player.func_110124_au(), System.currentTimeMillis());
    }

    
    public static void update(EntityPlayer player) {
        if (player.field_70170_p.field_72995_K) return;
        
        // Controlla se il player è marcato come boosted
        if (!activePlayers.containsKey(player.func_110124_au())) return;
        
        Chakra.Pathway chakra = Chakra.pathway(player);
        double current = chakra.getAmount();
        double max = chakra.getMax();
        
        // Check threshold 75%
        if (current / max <= 0.75) {
            BijuUnleashing.RAGE_MANAGER.deactivateRageMode(player);
            return; // ← BLOCCA QUI
        }
        
        // Consuma chakra
        chakra.consume(50.0, true);
    }
    
    public static void removeChakraRageBoost(EntityPlayer player) {
        if (player == null || player.field_70170_p.field_72995_K) return;
        
        // Rimuovi dalla mappa
        activePlayers.remove(player.func_110124_au());
        
        Chakra.Pathway chakra = Chakra.pathway(player);
        double current = chakra.getAmount();
        // Taken from the amount left, not from the bonus given: 260 chakra loses 208, leaving 52.
        double bonusToRemove = current * 0.80;
        
        chakra.consume(bonusToRemove, true);
    }
    
    public static boolean isPlayerBoosted(EntityPlayer player) {
        return activePlayers.containsKey(player.func_110124_au());
    }
}
