/*
 * Makes players whose entity data holds the RageInvincible flag immune to attacks by cancelling
 * LivingAttackEvent before other handlers see it.
 */
package com.talvirio.unleashed_mode;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/** Cancels every attack on a player that RageManager marked "RageInvincible". */
public final class RageInvincibilityGuard {
    private RageInvincibilityGuard() {}

    public static void register() {
        // Registering the class object means only static @SubscribeEvent methods receive events.
        MinecraftForge.EVENT_BUS.register(RageInvincibilityGuard.class);
    }

    /**
     * HIGHEST priority cancels first, so normal handlers that don't take cancelled events never
     * see the attack.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(LivingAttackEvent e) {
        // A missing tag reads as false, so only flagged players are covered.
        if (e.getEntityLiving() instanceof EntityPlayer
                && e.getEntityLiving().getEntityData().func_74767_n("RageInvincible")) {
            e.setCanceled(true);
        }
    }
}
