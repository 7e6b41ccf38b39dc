/*
 * Drives the biju trade through one booted game and reads each outcome from chat lines in HostLog.
 * Before each test the player holds the 1-tails beast, has 100 of 1000 chakra and no cooldown, and
 * enough online ticks are added that earlier requests fall outside the lock windows. request()
 * sends the trade message and ticks twice, so the server's handling and the client's reply both
 * run. The tests cover the roll and its buffs, the 300-second cooldown and its reset, refusals
 * that start no cooldown, and the abuse lock on the odds.
 */
package com.talvirio;

import static org.junit.jupiter.api.Assertions.*;

import com.talvirio.biju_trade.BijuTradeManager;
import com.talvirio.biju_trade.BijuTradeNet;
import com.talvirio.biju_trade.BijuTradeRequestMsg;
import com.talvirio.util.OnlineTicks;
import net.minecraft.init.MobEffects;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraftforge.fml.host.HostLog;
import net.minecraftforge.fml.host.Launcher;
import net.narutomod.Chakra;
import net.narutomod.entity.EntityBijuManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The biju trade: B key, odds, 300 s cooldown, /butcd, the abuse lock on the online clock. */
class TradeTest {
    static Launcher game;

    @BeforeAll
    static void boot() throws Exception {
        HostLog.echo = false;
        game = Launcher.boot(false);
    }

    /** The local player: vessel of the 1-tails beast, chakra 100 of 1000, no cooldown, no request in the windows. */
    @BeforeEach
    void fresh() {
        game.input("vessel 1");
        game.input("chakra 100 1000");
        // Tests share one game, so a cooldown left by the previous test is cleared here.
        game.input("/butcd");
        // 132000 ticks are 110 online minutes, past both the 80-minute window (96000 ticks) and
        // the 110-minute penalty.
        OnlineTicks.add(game.player, 132000);
        game.tick(20);
    }

    /** The client's request (what the B key sends) and two ticks for the server's task and the client's. */
    static void request() {
        HostLog.clear();
        BijuTradeNet.CHANNEL.sendToServer(new BijuTradeRequestMsg());
        game.tick(2);
    }

    static boolean rolled() {
        // The != acts as an exclusive or: exactly one of the grant and refusal lines, plus the 300
        // s cooldown line, marks a request that reached the roll.
        return HostLog.has("chat", "lend you some of my chakra") != HostLog.has("chat", "You don't deserve my chakra")
                && HostLog.has("chat", "Patience... (300s)");
    }

    @Test
    void bKeyTradesChakraAndBuffsOrIsRefusedThenTheCooldownRuns() {
        // With 3600 phase-2 XP the base odds are 60 %; without it they are 20 %, as the
        // penalty-lifted line in the abuse test shows.
        EntityBijuManager.of(game.player).getCloakXPs()[1] = 3600; // phase-2 XP: 60 %
        HostLog.clear();
        game.input("key B");
        game.tick(1);
        for (int i = 0; !HostLog.has("chat", "lend you some of my chakra"); i++) {
            // Refused rolls are retried, but since i starts at 0 a 21st refusal fails the test; a
            // refusal must leave the chakra at 100.
            assertTrue(rolled() && i < 20, HostLog.LINES.toString());
            assertEquals(100, Chakra.pathway(game.player).getAmount(), 1e-9);
            game.input("/butcd");
            OnlineTicks.add(game.player, 96000); // out of the 80-minute window: no abuse lock
            request();
        }
        assertTrue(rolled(), HostLog.LINES.toString());
        for (Potion buff : new Potion[] {MobEffects.field_76428_l, MobEffects.field_76429_m}) { // Regeneration II, Resistance IV
            PotionEffect e = game.player.func_70660_b(buff);
            assertEquals(buff == MobEffects.field_76428_l ? 1 : 3, e.func_76458_c());
            assertTrue(e.func_76459_b() > 3590, "" + e.func_76459_b()); // 3600 ticks, given just now
        }
        double got = Chakra.pathway(game.player).getAmount() - 100;
        // The grant adds 350 to 800 chakra, and the chat shows the gain rounded, e.g. 512.4 as
        // (+512).
        assertTrue(got >= 350 && got <= 800, "" + got);
        assertTrue(HostLog.has("chat", "(+" + Math.round(got) + ")"), HostLog.LINES.toString());
    }

    @Test
    void cooldownRefusesWithTheSecondsLeftUntilButcdOrTimeClearsItAndLoginConvertsTheOldOne() {
        request();
        // 100 ticks are 5 s, so the next request reports 295 s of the 300 left.
        game.tick(100);
        request();
        assertTrue(HostLog.has("chat", "Patience... (295s)") && !HostLog.has("chat", "chakra"), HostLog.LINES.toString());
        game.input("op 1");
        game.input("/butcd");
        game.input("op 4");
        request();
        assertTrue(HostLog.has("chat", "Patience... (295s)"), "no op level 2, no reset");
        // Op level 4 allows the reset for all players; one player is online, hence the count of 1.
        game.input("/butcd all");
        assertTrue(HostLog.has("chat", "Trade cooldown reset for §e1§a player(s)."));
        request();
        assertTrue(rolled(), HostLog.LINES.toString());
        // 6000 ticks are 300 s, so the cooldown has run out by itself.
        game.tick(6000);
        request();
        assertTrue(rolled(), HostLog.LINES.toString());
        // an older version's cooldown, in milliseconds, becomes ticks at the next login
        game.input("/butcd");
        // An epoch-millisecond deadline 60000 ms ahead; after relog it must read as a 60 s
        // cooldown.
        game.player.getEntityData().func_74775_l("PlayerPersisted").func_74772_a("BU_TRADE_CD_UNTIL", System.currentTimeMillis() + 60000);
        game.input("relog");
        request();
        assertTrue(HostLog.has("chat", "Patience... (60s)"), HostLog.LINES.toString());
    }

    @Test
    void refusedInAChallengeAndWithoutABeastWithoutStartingTheCooldown() {
        BijuTradeManager.setChallengeMode(game.player, true);
        request();
        // The challenge flag is cleared right away so later requests aren't refused for it; the
        // final roll shows neither refusal started a cooldown.
        BijuTradeManager.setChallengeMode(game.player, false);
        assertTrue(HostLog.has("chat", "You're in a challenge. Trades are disabled."), HostLog.LINES.toString());
        game.input("vessel 0");
        request();
        assertTrue(HostLog.has("chat", "You carry no biju."), HostLog.LINES.toString());
        game.input("vessel 1");
        request();
        assertTrue(rolled(), HostLog.LINES.toString());
    }

    @Test
    void seventhRequestIn80OnlineMinutesLocksTheOddsFor110() {
        // With no phase-2 XP the 7th request trips the lock; with 3600 XP it is the 10th.
        for (int[] c : new int[][] {{0, 7}, {3600, 10}}) { // ten with phase-2 XP 3600
            EntityBijuManager.of(game.player).getCloakXPs()[1] = c[0];
            for (int i = 1; i <= c[1]; i++) {
                game.input("/butcd");
                // Plus request()'s 2 ticks this makes 9600 ticks, 8 minutes, so ten requests span
                // 72 minutes, inside 80.
                OnlineTicks.add(game.player, 8 * 60 * 20 - 2); // requests 8 minutes apart: all within 80
                request();
                assertEquals(i == c[1], HostLog.has("chat", "§c[Trade] Abuse #1 detected: chance set to §e14%"), i + " " + HostLog.LINES);
            }
            assertTrue(HostLog.has("chat", "You've asked too often. Your odds dropped to §e14%"));
            OnlineTicks.add(game.player, 131000);
            HostLog.clear();
            // 131000 + 2 + 980 = 131982 ticks, short of 132000 (110 minutes); 40 more ticks pass
            // it.
            game.tick(980); // short of 110 minutes
            assertFalse(HostLog.has("chat", "Penalty lifted"));
            game.tick(40);
            assertTrue(HostLog.has("chat", "§a[Trade] Penalty lifted. Base odds restored to §e" + (c[0] > 0 ? 60 : 20) + "%"), HostLog.LINES.toString());
        }
    }
}
