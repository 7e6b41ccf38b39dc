/*
 * Boots the harness as a dedicated server and checks that no client exists, the server proxy is
 * installed, /bijudebug answers the console, and a player can still be made a vessel and ticked.
 */
package com.talvirio;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.host.HostLog;
import net.minecraftforge.fml.host.Launcher;
import org.junit.jupiter.api.Test;

class DedicatedServerTest {
    @Test
    void bootsWithTheServerProxyAndAnswersTheConsole() throws Exception {
        HostLog.echo = false;
        Launcher game = Launcher.boot(true);
        assertNull(Minecraft.func_71410_x());
        assertEquals(ServerProxy.class, BijuUnleashing.proxy.getClass());
        game.input("console /bijudebug");
        assertTrue(HostLog.has("console", "joueur"), HostLog.LINES.toString());
        game.input("vessel 1");
        game.tick(5);
        assertNotNull(game.player);
    }
}
