/*
 * Resends the player's stored max tail count to the client on login, respawn and dimension change,
 * when the player's field_70170_p.field_72995_K flag is false. It only reads MultiMaxTail's cache
 * and store; nothing here recomputes the count.
 */
package com.talvirio.multi;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

@Mod.EventBusSubscriber(modid = "talvirio")
public final class MultiLoginSync {
    private MultiLoginSync() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!e.player.field_70170_p.field_72995_K) {
            MultiMaxTail.pushToClient(e.player);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (!e.player.field_70170_p.field_72995_K) {
            MultiMaxTail.pushToClient(e.player);
        }
    }

    @SubscribeEvent
    public static void onDimChange(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (!e.player.field_70170_p.field_72995_K) {
            MultiMaxTail.pushToClient(e.player);
        }
    }
}
