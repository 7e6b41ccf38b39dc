/*
 * Boots the game once for the class and checks the started mod from the client side. It checks
 * that the client proxy is in use and its key bindings are registered, and that the client's
 * player is the server's local player. It also checks that the five chat commands each answer, and
 * that every tick adds one to the player's online tick count. All tests share the one Launcher in
 * a static field, so state carries from one test to the next.
 */
package com.talvirio;

import static org.junit.jupiter.api.Assertions.*;

import com.talvirio.util.OnlineTicks;
import java.util.Arrays;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.fml.host.HostLog;
import net.minecraftforge.fml.host.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod started on the client side with the integrated server, as a single-player world opens. */
class StartTest {
    static Launcher game;

    @BeforeAll
    static void boot() throws Exception {
        HostLog.echo = false;
        game = Launcher.boot(false);
    }

    @Test
    void clientProxyBindsTheKeysAndTheLoginSyncsTheAspect() {
        assertTrue(BijuUnleashing.proxy instanceof ClientProxy);
        // Each binding becomes "a=b" text in one comma-joined list, so a failing assertion prints
        // every binding.
        String keys = Arrays.stream(Minecraft.func_71410_x().field_71474_y.field_74324_K)
                .map(k -> k.func_151464_g() + "=" + k.func_151463_i()).collect(Collectors.joining(","));
        assertTrue(keys.contains("Rage Mode=19") && keys.contains("Challenge mode=37") && keys.contains("Biju Trade=48"), keys);
        // the login's BU_HUD sends found their client codec: the player is in and the client follows it
        assertEquals(game.player.func_110124_au(), Minecraft.func_71410_x().field_71439_g.func_110124_au());
        assertTrue(BijuUnleashing.isServerReady());
    }

    @Test
    void theFiveCommandsAnswer() {
        for (String c : new String[] {"/bucd", "/butcd", "/bijucheck", "/bijudebug", "/fixmaxtails"}) {
            // Cleared per command so a chat line left by an earlier command cannot satisfy the
            // checks for this one.
            HostLog.clear();
            game.input(c);
            // Any chat line counts as an answer; the next check rules out the unknown-command
            // reply.
            assertTrue(HostLog.LINES.stream().anyMatch(l -> l.startsWith("[chat]")), c + " -> " + HostLog.LINES);
            assertFalse(HostLog.has("chat", "Unknown command"), c + " -> " + HostLog.LINES);
        }
    }

    @Test
    void playerTicksAdvanceTheOnlineClock() {
        long before = OnlineTicks.now(game.player);
        game.tick(20);
        // Twenty ticks must add exactly 20, so each tick counts once for the player.
        assertEquals(before + 20, OnlineTicks.now(game.player));
    }
}
