/*
 * Client tick logic for the rage key: a press outside rage asks the server to start rage, and
 * holding the key for HOLD_MAX ticks asks it to stop. register creates the R binding and
 * subscribes the handler on its first call; later calls do nothing. Rage counts as active when
 * either RageClientState or NarutoKeyBlocker says so. holdTicks drives HoldToExitOverlay's
 * progress and is reset while mc.field_71462_r is non-null or once the key is let go.
 */
package com.talvirio.unleashed_mode;

import com.talvirio.Net;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

/**
 * Rage mode attivo diretto (no doppio tap), hold = uscita rage.
 */
@SideOnly(Side.CLIENT)
public final class RageKeyHandler {

    public static KeyBinding unleashKey;

    private static boolean registered = false;

    private static int holdTicks = 0;
    private static final int HOLD_MAX = 100; // 5 sec @ 20tps

    public static void register() {
        if (registered) return;
        registered = true;

        if (unleashKey == null) {
            unleashKey = new KeyBinding("Rage Mode", Keyboard.KEY_R, "Biju Unleashing");
            ClientRegistry.registerKeyBinding(unleashKey);
        }

        MinecraftForge.EVENT_BUS.register(new RageKeyHandler());
    }

    public static KeyBinding getKeyBinding() { return unleashKey; }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71441_e == null || mc.field_71439_g == null) return;

        // Resetting here means a hold cannot carry over while that field is set.
        if (mc.field_71462_r != null) {
            holdTicks = 0;
            return;
        }

        boolean inRage = RageClientState.isActive() || NarutoKeyBlocker.isLocked();
        boolean pressed = unleashKey.func_151468_f(); // consumed in rage too: no leftover press after it
        if (!inRage) {
            // rage activation solo se non sei in rage
            if (pressed) {
                Net.channel().sendToServer(new RageToggleMsg(true, -1));
            }
        }

        // hold for exit
        if (unleashKey.func_151470_d()) {
            if (holdTicks < HOLD_MAX) holdTicks++;
            HoldToExitOverlay.updateProgress(holdTicks, HOLD_MAX);
            // At 100 ticks the exit request is sent and the counter restarts, so a key still held
            // sends another request 100 ticks later.
            if (holdTicks >= HOLD_MAX) {
                Net.channel().sendToServer(new RageToggleMsg(false, -1));
                holdTicks = 0;
                HoldToExitOverlay.hide();
            }
        } else {
            if (holdTicks != 0) {
                holdTicks = 0;
                HoldToExitOverlay.hide();
            }
        }
    }
}
