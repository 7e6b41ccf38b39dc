/*
 * Counts how long each player has been online in server ticks by adding one to OnlineTicks per
 * player tick.
 */
package com.talvirio.util;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/** Advances OnlineTicks by one for each server player tick. */
public final class OnlineTicksEvents {
    private OnlineTicksEvents() {}

    public static void register() {
        MinecraftForge.EVENT_BUS.register(OnlineTicksEvents.class);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // PlayerTickEvent fires in both START and END phases and on both sides, so only END on the
        // server side (field_72995_K is the world's remote flag) is kept, and each tick counts
        // once.
        if (e.phase != TickEvent.Phase.END || e.player.field_70170_p.field_72995_K) return;
        OnlineTicks.add(e.player, 1);
    }
}
