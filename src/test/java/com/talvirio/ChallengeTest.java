/*
 * Drives the bijuu challenge end to end through one shared Launcher, booted once with a vessel of
 * the beast shown as Kurama, 1000 chakra and 3600 phase-1 cloak XP. Each test starts from fresh(),
 * which clears the cooldown with /bucd, removes the BU_ChallengeDone flag from PlayerPersisted and
 * empties HostLog, so HostLog.has only sees lines from that test. startChallenge presses K, ticks
 * until the chat reports the launch, then finds the bijuu in the arena world by the entity id kept
 * in ChallengeState. The tests cover victory, the timeout and its cooldown, the arena's block and
 * ride protection, death in the arena and each refusal message.
 */
package com.talvirio;

import static org.junit.jupiter.api.Assertions.*;

import com.talvirio.challenge.ChallengeState;
import com.talvirio.success.SuccessManager;
import com.talvirio.success.SuccessType;
import com.talvirio.util.CooldownTicks;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.fml.host.HostLog;
import net.minecraftforge.fml.host.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The biju challenge: K starts it for a vessel with 3600 phase-1 cloak XP; victory, timeout, refusals, /bucd. */
class ChallengeTest {
    /**
     * Shared by every test, so the player, cooldowns and persisted flags carry over unless fresh()
     * or a relog resets them.
     */
    static Launcher game;

    @BeforeAll
    static void boot() throws Exception {
        HostLog.echo = false;
        // With false the harness has a client (Minecraft is used elsewhere); DedicatedServerTest
        // passes true for a dedicated server.
        game = Launcher.boot(false);
        // 3600 phase-1 XP meets the requirement that refusals() checks by dropping it to 100.
        for (String l : new String[] {"vessel 9", "chakra 1000", "cloak 1 3600"}) game.input(l);
    }

    /** No cooldown and no challenge won yet. */
    @BeforeEach
    void fresh() {
        game.input("/bucd");
        // Without this, K would be refused with the already-completed message once any test has
        // won.
        game.player.getEntityData().func_74775_l("PlayerPersisted").func_82580_o("BU_ChallengeDone");
        // Clearing the log keeps assertions from matching lines left by an earlier test.
        HostLog.clear();
    }

    private void pressK() {
        game.input("key K");
        game.tick(1); // the server handles the packet on its next tick
    }

    /** K, then the ticks the arena build takes until the bijuu is there. */
    private EntityLiving startChallenge() {
        pressK();
        // K moves the player into dimension 78, the arena, at once; on failure the whole log is
        // shown.
        assertEquals(78, game.player.field_71093_bK, HostLog.LINES.toString());
        // Waits at most 600 ticks for the arena build, stopping as soon as the launch message
        // appears.
        for (int i = 0; i < 600 && !HostLog.has("chat", "Challenge launched"); i++) game.tick(1);
        assertTrue(HostLog.has("chat", "Arena ready!") && HostLog.has("hud", "Time remaining: 3:00"), HostLog.LINES.toString());
        // The bijuu is looked up in the arena world by the id ChallengeState stored for this
        // player.
        return (EntityLiving) DimensionManager.getWorld(78).func_73045_a(ChallengeState.read(game.player).bijuEntityId);
    }

    @Test
    void killingTheBijuuWinsAndReturnsThePlayer() {
        EntityLiving biju = startChallenge();
        // The bijuu spawns with 1000 health.
        assertEquals(1000F, biju.func_110143_aJ());
        game.input("damage 600");
        game.input("attack");
        assertSame(game.player, biju.func_70638_az()); // the hit bijuu fights back
        game.tick(20); // hurt cooldown
        // The second attack lands after the hurt cooldown; the two ticks that follow let the
        // victory be processed.
        game.input("attack");
        game.input("damage 1");
        game.tick(2);
        // Victory logs chat, grants the advancement and the DEFEATED_BIJU success and hides the
        // boss bar, while the player is still in the arena.
        assertTrue(HostLog.has("chat", "Victory!"));
        assertTrue(HostLog.has("advancement", "talvirio:defeated_biju"));
        assertTrue(SuccessManager.has(game.player, SuccessType.DEFEATED_BIJU));
        assertTrue(HostLog.has("boss", "Kurama hidden"));
        assertEquals(78, game.player.field_71093_bK);
        // Within 200 ticks the player is sent home to dimension 0 and the stored bijuu id is reset
        // to -1.
        game.tick(200);
        assertEquals(0, game.player.field_71093_bK);
        assertEquals(-1, ChallengeState.read(game.player).bijuEntityId);
    }

    @Test
    void timeoutReturnsThePlayerWithACooldownThatBucdClears() {
        startChallenge();
        for (int i = 0; i < 100 && !HostLog.has("sound", "talvirio:song."); i++) game.tick(1); // BU_MUSIC starts
        assertTrue(HostLog.has("sound", "talvirio:song."));
        // 3600 ticks at 20 a second are the 180 seconds the HUD showed as 3:00.
        game.tick(3600);
        assertEquals(0, game.player.field_71093_bK);
        assertTrue(HostLog.has("hud", "Time remaining: 0:00"));
        int cd = CooldownTicks.remainingSeconds(game.player, CooldownTicks.KEY_CHALLENGE);
        // The cooldown is at most 120 seconds; the range allows for ticks that elapsed since the
        // timeout.
        assertTrue(cd > 100 && cd <= 120, "cooldown in seconds: " + cd);
        pressK();
        // The refusal quotes the same seconds, read before any further tick passed.
        assertTrue(HostLog.has("chat", "You need to wait " + cd + "s"), HostLog.LINES.toString());
        game.input("/bucd");
        assertTrue(HostLog.has("chat", "Challenge cooldown reset for you."));
        // With the cooldown reset, K enters the arena again.
        pressK();
        assertEquals(78, game.player.field_71093_bK);
        game.input("relog"); // leaving and coming back during a challenge returns the player
        assertEquals(0, game.player.field_71093_bK);
        assertFalse(ChallengeState.read(game.player).active);
    }

    @Test
    void theArenaKeepsItsBlocksAndItsBijuu() {
        World overworld = game.player.field_70170_p;
        game.input("place 3 64 3");
        // Outside the arena placing and breaking work normally, so the refusals below belong to
        // the arena alone.
        assertFalse(overworld.func_175623_d(new BlockPos(3, 64, 3)));
        game.input("break 3 64 3");
        assertTrue(overworld.func_175623_d(new BlockPos(3, 64, 3)));

        EntityLiving biju = startChallenge();
        // floor is one block below the top solid position in the player's column of the arena
        // world; beside is one block east of it and one up.
        BlockPos floor = biju.field_70170_p.func_175672_r(new BlockPos(game.player)).func_177977_b(), beside = new BlockPos(floor.func_177958_n() + 1, floor.func_177956_o() + 1, floor.func_177952_p());
        assertFalse(biju.field_70170_p.func_175623_d(floor));
        game.breakBlock(floor);
        game.place(beside);
        // In the arena the floor survives the break and the placed block never appears.
        assertFalse(biju.field_70170_p.func_175623_d(floor));
        assertTrue(biju.field_70170_p.func_175623_d(beside));
        game.input("use");
        // Right-clicking the bijuu is refused and the player is left riding nothing.
        assertTrue(HostLog.has("host", "right click on " + biju.func_70005_c_() + " refused"), HostLog.LINES.toString());
        assertNull(game.player.func_184187_bx());
        // Relogging ends the challenge so later tests begin outside the arena.
        game.input("relog");
    }

    @Test
    void deathInTheArenaHealsAndReturnsThePlayerWithACooldown() {
        startChallenge();
        game.input("attack"); // the bijuu comes across the arena and strikes back
        // Gives the bijuu up to 1200 ticks to kill the player, whose death brings them back to
        // dimension 0.
        for (int i = 0; i < 1200 && game.player.field_71093_bK == 78; i++) game.tick(1);
        assertEquals(0, game.player.field_71093_bK, "still in the arena after 1200 of the 3600 ticks");
        // The player returns at full health.
        assertEquals(game.player.func_110138_aP(), game.player.func_110143_aJ());
        assertFalse(ChallengeState.read(game.player).active);
        assertTrue(CooldownTicks.remainingSeconds(game.player, CooldownTicks.KEY_CHALLENGE) > 100);
    }

    @Test
    void refusals() {
        // 100 XP is below the 3600 the challenge needs.
        game.input("cloak 1 100");
        pressK();
        assertTrue(HostLog.has("chat", "You need §e3600 XP§c in §6Biju Cloak Phase 1"));
        game.input("cloak 1 3600");

        // Setting the completion flag by hand makes K refuse.
        game.player.getEntityData().func_74775_l("PlayerPersisted").func_74757_a("BU_ChallengeDone", true);
        pressK();
        assertTrue(HostLog.has("chat", "You already completed this bijuu challenge."));
        // fresh() clears the flag and the log before the next refusal.
        fresh();

        // The first press starts the challenge and the second is refused.
        pressK();
        pressK();
        assertTrue(HostLog.has("chat", "Already in challenge."));
        // Relogging ends the challenge with the 120-second cooldown, so the next K is refused and
        // the player stays in dimension 0.
        game.input("relog");
        pressK();
        assertTrue(HostLog.has("chat", "You need to wait 120s before returning back."));
        assertEquals(0, game.player.field_71093_bK);

        // Without operator level /bucd is refused; op 4 restores it for later tests.
        game.input("op 0");
        game.input("/bucd");
        assertTrue(HostLog.has("chat", "You do not have permission"));
        game.input("op 4");
    }
}
