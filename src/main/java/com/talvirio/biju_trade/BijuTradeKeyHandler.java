/*
 * Client-only key binding that sends a trade request to the server when pressed with no screen
 * open, at most once every five seconds. register creates and registers the binding before
 * subscribing to ticks, so onClientTick can rely on tradeKey being set.
 */
package com.talvirio.biju_trade;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

@SideOnly(Side.CLIENT)
public final class BijuTradeKeyHandler {

    private static boolean registered = false;
    private static KeyBinding tradeKey;

    // Prosty anty-spam (nie musi być perfekcyjny)
    private static long lastSendMs = 0L;
    /**
     * Minimum gap in milliseconds between sent requests, measured by wall-clock time rather than
     * game ticks.
     */
    private static final long PRESS_COOLDOWN = 5000L;

    public static void register() {
        if (registered) return;
        registered = true;

        // Domyślny klawisz: B (kod 48)
        tradeKey = new KeyBinding("Biju Trade", Keyboard.KEY_B, "Biju Unleashing");
        ClientRegistry.registerKeyBinding(tradeKey);

        MinecraftForge.EVENT_BUS.register(new BijuTradeKeyHandler());
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.func_71410_x();
        // Returns until both a player and a world exist, for example while on the main menu.
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) return;

        // Nie reaguj na klawisz, jeśli otwarty jest ekran (np. GUI).
        if (mc.field_71462_r != null) return;

        if (tradeKey.func_151468_f()) {
            long now = System.currentTimeMillis();
            // Example: a press at 0 ms sends, a press at 3000 ms returns here, and a press at 5000
            // ms sends, because 5000 minus 0 is not less than 5000.
            if (now - lastSendMs < PRESS_COOLDOWN) return;
            // Updated only when a request is actually sent, so blocked presses do not push the
            // cooldown further out.
            lastSendMs = now;

            // Sent over BijuTradeNet's channel, not the channel set up in Net.
            BijuTradeNet.CHANNEL.sendToServer(new BijuTradeRequestMsg());
        }
    }
}
