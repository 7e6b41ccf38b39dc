/*
 * Registers a single Forge listener that runs trade auto-maintenance for each server-side player
 * once every 20 of that player's ticks.
 */
package com.talvirio.biju_trade;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

public final class BijuTradeAbuseWatcher {

    /**
     * Stops a second listener from being added, which would run maintenance twice on each check.
     */
    private static boolean registered = false;

    public static void register() {
        if (registered) return;
        registered = true;
        MinecraftForge.EVENT_BUS.register(new BijuTradeAbuseWatcher());
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.side != Side.SERVER) return;
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.player instanceof EntityPlayerMP)) return;

        // With 20 ticks per second this is about once a second per player; each player's check
        // lands on a different tick, depending on the player's own counter.
        if ((e.player.field_70173_aa % 20) != 0) return;

        BijuTradeManager.tryAutoMaintenance((EntityPlayerMP) e.player);
    }
}
