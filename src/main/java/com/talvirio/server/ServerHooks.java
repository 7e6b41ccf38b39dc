package com.talvirio.server;

import com.talvirio.Net;
import com.talvirio.multi.MultiMaxTail;
import com.talvirio.unleashed_mode.BijuKeyBlockMsg;
import com.talvirio.unleashed_mode.BijuSpawner;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

/**
 * Static handlers are registered automatically for the talvirio mod id.
 */
@Mod.EventBusSubscriber(modid = "talvirio")
public final class ServerHooks {

    /** Al login: invia stato server → client (MultiMaxTail + blocco base). */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // State is sent only to server-side players.
        if (e.player instanceof EntityPlayerMP) {
            EntityPlayerMP p = (EntityPlayerMP) e.player;
            MultiMaxTail.pushToClient(p);
            // BIJU_KEY: qui partiamo “false”
            Net.channel().sendTo(new BijuKeyBlockMsg(false), p);
        }
    }

    /** Al respawn ri-sincronizza e resetta blocco base e stato server. */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (e.player instanceof EntityPlayerMP) {
            EntityPlayerMP p = (EntityPlayerMP) e.player;
            MultiMaxTail.pushToClient(p);
            // Respawn resets the key block to false, the same as login.
            Net.channel().sendTo(new BijuKeyBlockMsg(false), p);

            // Reset “a perdere”: chiudi eventuale Biju Unleashed e azzera buff residui
            try { 
                // Each call is guarded on its own, so a failure in stop still lets clearFor run.
                // Any Throwable, errors included, is swallowed.
                BijuSpawner.stop(p); 
            } catch (Throwable ignored) {}

            try { 
                BijuSpawner.clearFor(p);
            } catch (Throwable ignored) {}
        }
    }

    /** Al cambio dimensione ri-sincronizza MAX_TAILS. */
    @SubscribeEvent
    public static void onDimChange(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (e.player instanceof EntityPlayerMP) {
            MultiMaxTail.pushToClient((EntityPlayerMP) e.player);
        }
    }

    /** Al logout svuota tutto server-side (safety net). */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Logout does not check for EntityPlayerMP; both calls receive the player as it is.
        try { 
            BijuSpawner.stop(e.player); 
        } catch (Throwable ignored) {}

        try { 
            BijuSpawner.clearFor(e.player);
        } catch (Throwable ignored) {}
    }
}
