/*
 * Tests rage mode: R with enough chakra spawns the vessel's beast, seats the player on it, locks
 * the naruto keys and makes the player invulnerable while chakra drains every tick; holding R, a
 * chakra drop, relog or respawn ends it. vessel(tails, chakra) resets the local player to a
 * healthy vessel of that beast with the given chakra and the phase-1 cloak, then clears HostLog.
 * Other tests cover the refusals, the spawner used when two players are online, a beast parked
 * while the cloak is blocked, other dimensions, and the overlay's duration counted in ticks rather
 * than frames.
 */
package com.talvirio;

import static org.junit.jupiter.api.Assertions.*;

import com.talvirio.unleashed_mode.BijuSpawner;
import com.talvirio.unleashed_mode.ClientRageOverlay;
import com.talvirio.unleashed_mode.NarutoKeyBlocker;
import com.talvirio.unleashed_mode.RageManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.MobEffects;
import net.minecraft.util.DamageSource;
import net.minecraft.world.Teleporter;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.host.HostLog;
import net.minecraftforge.fml.host.Launcher;
import net.narutomod.Chakra;
import net.narutomod.entity.EntityChomei;
import net.narutomod.entity.EntityGyuki;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Rage mode: R starts it for a jinchuriki with 80% chakra; drain or holding R ends it with penalties. */
class RageTest {
    static Launcher game;

    @BeforeAll
    static void boot() throws Exception {
        HostLog.echo = false;
        game = Launcher.boot(false);
    }

    /** The local player, healthy, vessel of that beast with its cloak on and the given chakra
     *  (the mod's cached max tails follow a new beast within 40 ticks). */
    private static EntityPlayerMP vessel(int tails, int chakra) {
        game.input("player Player");
        EntityPlayerMP p = game.player;
        p.func_70606_j(p.func_110138_aP());
        // The cloak is put on because rage refuses a vessel without tails.
        for (String l : new String[] {"vessel " + tails, "tick 40", "chakra " + chakra, "cloak 1 3600", "tick"}) game.input(l);
        HostLog.clear();
        return p;
    }

    /**
     * Current chakra as the naruto mod's pathway reports it.
     */
    private static double chakra(EntityPlayerMP p) { return Chakra.pathway(p).getAmount(); }

    @Test
    void rKeyUnleashesTheBeastAndHoldingRCagesItWithPenalties() {
        EntityPlayerMP p = vessel(8, 5000);
        game.input("key R");
        game.input("tick 2");
        assertTrue(BijuUnleashing.RAGE_MANAGER.isThisPlayerInRage(p), HostLog.LINES.toString());
        Entity beast = BijuSpawner.getActiveFor(p);
        assertTrue(beast instanceof EntityGyuki);
        // The player rides a seat that itself rides the beast, so the beast is two mounts up.
        assertSame(beast, p.func_184187_bx().func_184187_bx()); // seated on the beast
        assertTrue(HostLog.has("hud", "PLAYER HAS UNLEASHED HIS TAILED BEAST! (8 tails)"));
        assertTrue(HostLog.has("boss", "Gyuuki 100%"));
        assertTrue(NarutoKeyBlocker.isLocked());
        assertEquals(0, RageManager.getTails(p)); // biju mode off
        assertFalse(p.func_70097_a(DamageSource.field_76377_j, 5.0F)); // invincible
        double before = chakra(p);
        assertTrue(before > 12000); // 5000 + 160%, minus the drain so far
        game.tick(1);
        // One tick drains exactly 50 chakra.
        assertEquals(before - 50, chakra(p), 1e-6);

        // Holds R for 110 ticks; the HUD shows deactivation progress and rage ends.
        game.input("key R 110");
        assertFalse(HostLog.has("chat", "Not enough chakra"), HostLog.LINES.toString()); // the press that began the hold is spent
        assertTrue(HostLog.has("hud", "Deactivation: 50%"));
        assertFalse(BijuUnleashing.RAGE_MANAGER.isThisPlayerInRage(p));
        assertTrue(HostLog.has("chat", "[Rage Mode] Deactivated."));
        assertTrue(beast.field_70128_L && BijuSpawner.getActiveFor(p) == null);
        // Penalties: health at a quarter of max, plus slowness, weakness and nausea.
        assertEquals(p.func_110138_aP() * 0.25F, p.func_110143_aJ(), 1e-3);
        assertTrue(p.func_70644_a(MobEffects.field_76421_d) && p.func_70644_a(MobEffects.field_76437_t)
                && p.func_70644_a(MobEffects.field_76431_k));
        assertTrue(chakra(p) < 0.2 * before); // 80% of the chakra lost
        // Keys unlock once rage ends.
        assertFalse(NarutoKeyBlocker.isLocked());
    }

    @Test
    void chakraLostElsewhereEndsRageWithoutLeavingThePlayerInvincible() {
        EntityPlayerMP p = vessel(8, 5000);
        game.input("key R");
        game.input("tick 2");
        assertTrue(BijuUnleashing.RAGE_MANAGER.isThisPlayerInRage(p));
        game.input("chakra 3000 5000"); // e.g. a jutsu: 60%
        game.input("tick");
        // Dropping to 60% ends rage within a tick, and the capability that blocks damage is
        // cleared.
        assertFalse(BijuUnleashing.RAGE_MANAGER.isThisPlayerInRage(p));
        assertFalse(p.field_71075_bZ.field_75102_a);
    }

    @Test
    void refusedInAChallengeWithoutBeastWithoutTailsAndUnder80PercentChakra() {
        game.input("player Player");
        EntityPlayerMP p = game.player;
        // Refusals are checked in turn: no beast, challenge mode, no tails, then 79% chakra.
        game.input("vessel 0");
        game.input("chakra 1000");
        HostLog.clear();
        game.input("key R");
        game.input("tick");
        assertTrue(HostLog.has("chat", "You carry no biju"));
        game.input("vessel 1");
        game.input("tick"); // no cloak: no tails
        // Challenge mode is set directly and cleared right after the press so it cannot block the
        // later checks.
        RageManager.setChallengeMode(p, true);
        game.input("key R");
        game.input("tick");
        RageManager.setChallengeMode(p, false);
        assertTrue(HostLog.has("chat", "Unavailable during the bijuu challenge."));
        game.input("key R");
        game.input("tick");
        assertTrue(HostLog.has("chat", "[Rage] Equip your biju cloak"));
        // 790 of 1000 is 79%, just under the 80% needed.
        game.input("chakra 790 1000");
        game.input("key R");
        game.input("tick");
        assertTrue(HostLog.has("chat", "[Rage Mode] Not enough chakra (80% required)."));
        assertFalse(BijuUnleashing.RAGE_MANAGER.isThisPlayerInRage(p));
        assertNull(BijuSpawner.getActiveFor(p));
    }

    @Test
    void withASecondPlayerTheMultiSpawnerUnleashesAndTheDrainEndsIt() {
        // A second player online sends rage down the multiplayer spawner.
        game.input("login Other");
        EntityPlayerMP other = game.player;
        try {
            EntityPlayerMP p = vessel(7, 1000);
            game.input("key R");
            game.input("tick 2");
            assertTrue(HostLog.has("chat", "Player unleashed a tailed beast (7 tails)"), HostLog.LINES.toString());
            Entity beast = BijuSpawner.getActiveFor(p);
            assertTrue(beast instanceof EntityChomei);
            assertNotSame(beast, ((EntityLiving) beast).func_70638_az()); // never its own target
            game.input("tick 40"); // 2600 chakra, 50 a tick, ends at 75% of 1000
            assertFalse(BijuUnleashing.RAGE_MANAGER.isThisPlayerInRage(p));
            assertTrue(HostLog.has("chat", "[Rage Mode] Deactivated.") && beast.field_70128_L);
        } finally {
            // Other is logged out even when an assertion fails.
            game.server.func_184103_al().logout(other);
        }
    }

    private static void unleash(EntityPlayerMP p) {
        game.input("key R");
        game.input("tick 2");
        assertTrue(BijuUnleashing.RAGE_MANAGER.isThisPlayerInRage(p), HostLog.LINES.toString());
    }

    private static void endRage(EntityPlayerMP p) {
        // Chakra at 0 ends rage on the next tick, leaving the test out of rage.
        game.input("chakra 0 5000");
        game.input("tick");
        assertFalse(BijuUnleashing.RAGE_MANAGER.isThisPlayerInRage(p));
    }

    @Test
    void aBeastParkedWhileTheCloakWasBlockedComesBackWhenRageStarts() {
        EntityPlayerMP p = vessel(8, 5000);
        unleash(p);
        EntityLiving beast = (EntityLiving) BijuSpawner.getActiveFor(p);
        // Blocking the cloak parks the beast; after unblocking, start must bring back the same
        // entity.
        BijuSpawner.onCloakBlockedEnable(p);
        assertTrue(beast.func_82150_aj() && beast.func_175446_cd()); // parked: hidden and frozen
        BijuSpawner.onCloakBlockedDisable(p);
        BijuSpawner.start(p, 8);
        assertFalse(beast.func_82150_aj() || beast.func_175446_cd());
        endRage(p);
    }

    @Test
    void inAnotherDimensionThePlayerStillRidesItsBeast() {
        EntityPlayerMP p = vessel(8, 5000);
        // The player unleashes in dimension 78; the finally block returns it to 0.
        p.changeDimension(78, new Teleporter(game.server.func_71218_a(78)));
        try {
            unleash(p);
            Entity beast = BijuSpawner.getActiveFor(p);
            assertEquals(78, beast.field_70170_p.field_73011_w.getDimension());
            assertSame(beast, p.func_184187_bx().func_184187_bx());
            endRage(p);
        } finally {
            p.changeDimension(0, new Teleporter(game.server.func_71218_a(0)));
        }
    }

    @Test
    void leavingTheGameOrRespawningInRageTakesTheBeastAway() {
        EntityPlayerMP p = vessel(8, 5000);
        unleash(p);
        Entity beast = BijuSpawner.getActiveFor(p);
        // The relog kills the beast, and endRage then acts on the new player entity.
        game.input("relog");
        assertTrue(beast.field_70128_L);
        endRage(game.player);
        p = vessel(8, 5000);
        unleash(p);
        beast = BijuSpawner.getActiveFor(p);
        // A respawn removes the beast as well.
        game.input("respawn");
        assertTrue(beast.field_70128_L);
        endRage(game.player);
    }

    @Test
    void theUnleashOverlayLastsItsTicksAtAnyFrameRate() {
        Minecraft mc = Minecraft.func_71410_x();
        // Shows the overlay for 10 ticks.
        ClientRageOverlay.activate(-1, "Overlay test", 10);
        for (int i = 0; i < 8; i++) {
            for (int f = 0; f < 3; f++) // 60 frames a second
                MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(new RenderGameOverlayEvent(1f, new ScaledResolution(mc)), RenderGameOverlayEvent.ElementType.ALL));
            game.tick(1);
        }
        mc.field_71466_p.endFrame();
        mc.field_71466_p.endFrame();
        HostLog.clear();
        game.tick(1); // the ninth tick draws it anew
        assertTrue(HostLog.has("hud", "Overlay test"));
        // It still drew on the ninth tick and is gone by the eleventh, after 24 frames were
        // posted, so its life follows ticks, not frames.
        game.tick(1);
        mc.field_71466_p.endFrame();
        HostLog.clear();
        game.tick(1);
        assertFalse(HostLog.has("hud", "Overlay test"));
    }
}
