/*
 * Client-only handler that registers one key binding and, on each key input event where the
 * binding's check passes, sends a challenge toggle packet to the server. register() must be called
 * once on the client before any key press is handled.
 */
package com.talvirio.challenge;

import com.talvirio.Net;

import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

/** The single "Challenge mode" keybind (default K). Pressing it sends a toggle
 *  request to the server. */
@SideOnly(Side.CLIENT)
public final class ChallengeKeyHandler {

    /**
     * Static, so the same instance that ClientRegistry registers is the one polled in onKey.
     */
    private static final KeyBinding KEY = new KeyBinding(
            "Challenge mode", KeyConflictContext.IN_GAME, Keyboard.KEY_K, "Biju Unleashing");

    private ChallengeKeyHandler() {
    }

    public static void register() {
        ClientRegistry.registerKeyBinding(KEY);
        // An instance is registered because onKey is a non-static subscriber.
        MinecraftForge.EVENT_BUS.register(new ChallengeKeyHandler());
    }

    @SubscribeEvent
    public void onKey(InputEvent.KeyInputEvent e) {
        // Each time KEY.func_151468_f() returns true, one packet is sent, always built with true.
        if (KEY.func_151468_f()) {
            Net.channel().sendToServer(new PacketChallengeToggle(true));
        }
    }
}
