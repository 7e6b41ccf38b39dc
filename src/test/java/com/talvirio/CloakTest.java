/*
 * Tests how cloak XP in each phase becomes tails on the chest armour, with the titles, HUD lines,
 * sounds, potion effects and advancements that follow, plus the PlayerPersisted copy on death,
 * survival sealing, explosion immunity, per-player state and the debug commands. All tests share
 * one Launcher. local(tails) restores the local player's health, sets vessel 0 and ticks before
 * giving it the requested beast so the change is seen, waits 40 ticks and clears HostLog.
 * modelTails reads BU_ModelTails from the chest item's tag and done asks the player's advancement
 * progress whether an advancement is complete.
 */
package com.talvirio;

import static org.junit.jupiter.api.Assertions.*;

import com.talvirio.success.SuccessManager;
import com.talvirio.success.SuccessType;
import java.util.UUID;
import net.minecraft.advancements.Advancement;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.MobEffects;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.host.HostLog;
import net.minecraftforge.fml.host.Launcher;
import net.narutomod.entity.EntityShukaku;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Cloak tails, their effects, the cloak advancements, sealing in survival and the admin commands. */
class CloakTest {
    /**
     * Shared across tests, so the player, its data and the static configuration persist between
     * them.
     */
    static Launcher game;

    @BeforeAll
    static void boot() throws Exception {
        HostLog.echo = false;
        game = Launcher.boot(false);
    }

    /** The local player, healthy, jinchuriki of that beast (0: of none) with the cloak off. */
    private static EntityPlayerMP local(int tails) {
        // Returns input to the local player in case a test logged another one in.
        game.input("player Player");
        EntityPlayerMP p = game.player;
        // Full health, since an earlier test may have left damage.
        p.func_70606_j(p.func_110138_aP());
        // Passing through vessel 0 drops any earlier beast; the 40 ticks let the mod's cached max
        // tails follow the new one.
        for (String l : new String[] {"vessel 0", "tick", "vessel " + tails, "tick 40"}) game.input(l);
        HostLog.clear();
        return p;
    }

    private static void input(String... lines) { for (String l : lines) game.input(l); }

    private static int modelTails(EntityPlayerMP p) {
        // The chest item must carry a tag; a missing key reads as 0 tails.
        return p.func_184582_a(EntityEquipmentSlot.CHEST).func_77978_p().func_74762_e("BU_ModelTails");
    }

    private static Advancement adv(String id) { return game.server.func_191949_aK().func_192778_a(new ResourceLocation("talvirio", id)); }

    /**
     * True once every criterion of the advancement is complete for this player.
     */
    private static boolean done(EntityPlayerMP p, String id) { return p.func_192039_O().func_192747_a(adv(id)).func_192105_a(); }

    @Test
    void cloakXpGrowsTheTailsWithTitleHudEffectsAndImmunity() {
        EntityPlayerMP p = local(9);
        // 1200 phase-1 XP is enough for one tail.
        input("cloak 1 1200", "tick 2");
        assertEquals(1, modelTails(p));
        assertTrue(HostLog.has("title", "Crimson Awakening") && HostLog.has("sound", "wither.ambient"), HostLog.LINES.toString());
        assertTrue(HostLog.has("hud", "Tails : 1 / 9"));
        assertTrue(HostLog.has("sound", "generic.explode")); // the one-player path's activation shockwave
        assertTrue(p.func_70644_a(MobEffects.field_76444_x)); // BijuTransformationHandler (3 tails of 400 XP)
        assertFalse(p.func_70097_a(DamageSource.field_76377_j, 1F)); // TailUpgradeImmunity
        input("cloak 1 3600", "tick 2");
        assertTrue(HostLog.has("hud", "Tails : 3 / 9") && HostLog.has("title", "Bloodflare Cloak"));
        assertEquals(1, p.func_70660_b(MobEffects.field_76429_m).func_76458_c()); // BijuEffectManager: 3 x 0.75
    }

    @Test
    void phaseOneStopsAtThreeTailsAndPhaseTwoGrowsToTheBeastsNine() {
        EntityPlayerMP p = local(9);
        input("cloak 1 3600", "tick 2");
        assertEquals(3, modelTails(p));
        // Phase-2 XP and the tails it gives: 800 gives 4, 2800 gives 6, 4800 gives 9, this beast's
        // maximum.
        int[][] phase2 = {{800, 4}, {2800, 6}, {4800, 9}};
        for (int[] xpTails : phase2) {
            input("cloak 2 " + xpTails[0], "tick 2");
            assertEquals(xpTails[1], modelTails(p), "XP " + xpTails[0]);
        }
    }

    @Test
    void withASecondPlayerOnlineTheMultiplayerBridgeGrowsTheTails() {
        EntityPlayerMP p = local(9);
        input("login Bob", "player Player");
        EntityPlayerMP bob = game.server.func_184103_al().func_152612_a("Bob");
        try {
            input("cloak 1 3600", "tick 2");
            assertEquals(3, modelTails(p));
            assertTrue(HostLog.has("title", "Bloodflare Cloak") && HostLog.has("hud", "Tails : 3 / 9"), HostLog.LINES.toString());
            assertFalse(HostLog.has("sound", "generic.explode")); // no shockwave on this path
        } finally {
            // Bob is logged out even when an assertion fails, so later tests see one player.
            game.server.func_184103_al().logout(bob);
        }
    }

    @Test
    void cloakXpAndPhaseTwoGrantTheAdvancements() {
        EntityPlayerMP p = local(9);
        String[] ids = {"root", "p1_400_xp", "phase2_first_activation", "phase2_4800_xp"};
        // Each advancement is revoked first, so every step must grant it afresh.
        for (String id : ids) p.func_192039_O().func_192744_b(adv(id), "done");
        // steps[i] must grant ids[i] but not yet ids[i+1]: root from ticking alone, then 400
        // phase-1 XP, the first phase-2 activation, and 4800 phase-2 XP.
        String[][] steps = {{"tick 20"}, {"cloak 1 400", "tick 20"}, {"cloak 2 800", "tick 20"}, {"cloak 2 4800", "tick 20"}};
        for (int i = 0; i < ids.length; i++) {
            input(steps[i]);
            assertTrue(done(p, ids[i]), ids[i]);
            if (i + 1 < ids.length) assertFalse(done(p, ids[i + 1]), ids[i + 1]);
        }
        assertTrue(HostLog.has("advancement", "talvirio:phase2_4800_xp"));
    }

    @Test
    void aPlayerWithoutBeastLosesTheChallengeSuccessAVesselKeepsIt() {
        EntityPlayerMP p = local(9);
        // With the success and the done flag set, the advancement follows within the next 20
        // ticks.
        SuccessManager.grant(p, SuccessType.DEFEATED_BIJU);
        p.getEntityData().func_74775_l("PlayerPersisted").func_74757_a("BU_ChallengeDone", true);
        input("tick 20");
        assertTrue(done(p, "defeated_biju"));
        // Dropping the beast revokes the advancement and the success and clears the done flag.
        input("vessel 0", "tick 20");
        assertFalse(done(p, "defeated_biju") || SuccessManager.has(p, SuccessType.DEFEATED_BIJU));
        assertFalse(p.getEntityData().func_74775_l("PlayerPersisted").func_74767_n("BU_ChallengeDone"));
        assertTrue(HostLog.has("advancement", "revoked talvirio:defeated_biju"));
    }

    @Test
    void deathCarriesPlayerPersistedOver() {
        EntityPlayerMP old = local(0);
        // A marker key that shows whether PlayerPersisted reaches the new player.
        old.getEntityData().func_74775_l("PlayerPersisted").func_74768_a("Kept", 7);
        EntityPlayerMP fresh = new EntityPlayerMP(game.server, old.func_71121_q(), "Player", UUID.randomUUID());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, false)); // back from the End: not copied here
        assertFalse(fresh.getEntityData().func_74764_b("PlayerPersisted"));
        // true marks the clone as a death, and then the marker is copied.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, true));
        assertEquals(7, fresh.getEntityData().func_74775_l("PlayerPersisted").func_74762_e("Kept"));
    }

    @Test
    void survivalSealingNeedsTheConfigTheJutsuXpAndFiveChains() {
        EntityPlayerMP p = local(0);
        // Spawns a beast near the player; the search takes the first live Shukaku in the world.
        input("beast 1");
        EntityShukaku beast = (EntityShukaku) p.field_70170_p.field_72996_f.stream()
                .filter(e -> e instanceof EntityShukaku && !e.field_70128_L).findFirst().get();
        try {
            // With the setting off nothing seals; the second line turns it on by its display name,
            // and 600 jutsu XP is still too little, so progress stays at 0.
            input("config allowSealingInSurvival false", "sealjutsu 625 5", "tick 40");
            input("config Allow sealing in Survival mode true", "sealjutsu 600 5", "tick 40");
            assertEquals(0F, beast.getFuuinProgress());
            // Four chains are one short of the five needed.
            input("sealjutsu 625 4", "tick 20");
            assertTrue(HostLog.has("chat", "[Debug] Not enough chains (4/5)."), HostLog.LINES.toString());
            assertEquals(0F, beast.getFuuinProgress());
            // 625 jutsu XP and five chains start the sealing.
            input("sealjutsu 625 5", "tick 20");
            assertTrue(beast.getFuuinProgress() > 0F); // fuuinIntoVessel(player, 400 ticks)
            // After the 400 ticks of sealing the player is the beast's vessel and the beast entity
            // is dead.
            input("tick 400");
            assertEquals(p.func_110124_au(), EntityShukaku.MANAGER.getVesselUuid());
            assertTrue(beast.field_70128_L);
        } finally {
            // The setting is static, so it is turned back off for later tests.
            ModConfig.allowSealingInSurvival = false;
        }
    }

    @Test
    void fixMaxTailsWritesTheBeastsTailsThatCheckAndDebugRead() {
        EntityPlayerMP p = local(9);
        // /fixmaxtails stores 9, the beast's tails, and /bijucheck and /bijudebug then report that
        // value.
        input("cloak 1 1200", "tick 2", "/fixmaxtails");
        assertTrue(HostLog.has("chat", "MaxTails mis à jour à 9 pour kurama"), HostLog.LINES.toString());
        input("/bijucheck", "/bijudebug");
        assertTrue(HostLog.has("chat", "MaxTails détecté (depuis NBT) : 9"));
        assertTrue(HostLog.has("chat", "§e9 queue(s)"));
    }

    @Test
    void theCommandsRefuseTheConsoleAndFindNoBeastInAPlainPlayer() {
        local(0);
        // A plain player with chakra but no beast or chest armour gets each command's own
        // not-found message.
        input("chakra 100", "/fixmaxtails", "/bijudebug", "/bijucheck");
        assertTrue(HostLog.has("chat", "(champ SealedBeast manquant)"), HostLog.LINES.toString());
        assertTrue(HostLog.has("chat", "Aucun bijū détecté dans ce joueur."));
        assertTrue(HostLog.has("chat", "Aucune armure équipée dans le slot torse."));
        // From the console each of the three commands refuses, each with its own wording.
        input("console /bijucheck", "console /bijudebug", "console /fixmaxtails");
        assertTrue(HostLog.has("console", "Commande uniquement pour les joueurs."));
        assertTrue(HostLog.has("console", "Cette commande doit être exécutée par un joueur."));
        assertTrue(HostLog.has("console", "Commande réservée aux joueurs."));
    }

    @Test
    void explosionsSpareTheCloakWearerOnly() {
        EntityPlayerMP p = local(9);
        input("cloak 1 3600", "tick 60", "blast 5"); // past the 40 ticks of TailUpgradeImmunity
        // The wearer loses no health to a power-5 blast; without a beast the same blast takes it
        // from 20 to 15.
        assertEquals(20F, p.func_110143_aJ());
        input("vessel 0", "tick", "blast 5");
        assertEquals(15F, p.func_110143_aJ());
    }

    @Test
    void eachPlayerKeepsItsOwnMaxTailsJutsuXpAndCloakPhase() {
        EntityPlayerMP p = local(9);
        // The local player gets the nine-tails and 700 jutsu XP, Bob beast 2 and 300, so each
        // value can be checked per player.
        input("cloak 1 3600", "sealjutsu 700 0", "tick 40", "login Bob", "vessel 2", "cloak 1 3600", "sealjutsu 300 0", "tick 40");
        // The login left the harness on Bob.
        EntityPlayerMP bob = game.player;
        try {
            assertEquals(9, MaxTailManager.getSafeMaxTails(p));
            assertEquals(2, MaxTailManager.getSafeMaxTails(bob));
            assertEquals(700, JutsuReferenceTracker.getFixedXp(p));
            assertEquals(300, JutsuReferenceTracker.getLiveXp(bob));

            // Applies to Bob, the current player; his sync then resets his cloak XP.
            input("cloak 2 3000");
            HostLog.clear();
            BijuPhaseSynchronizer.synchronizeWithNarutoPhase(bob);
            assertEquals(0, bob.func_184582_a(EntityEquipmentSlot.CHEST).func_77978_p().func_74762_e("BijuCloakXp")); // phase 2 resets the XP
            // Two more syncs each must log nothing new: every phase change is logged once per
            // player and repeats stay silent.
            for (int i = 0; i < 2; i++) {
                BijuPhaseSynchronizer.synchronizeWithNarutoPhase(p);
                BijuPhaseSynchronizer.synchronizeWithNarutoPhase(bob);
            }
            assertEquals(1, HostLog.LINES.stream().filter(l -> l.contains("Phase 1 détectée")).count(), HostLog.LINES.toString());
            assertEquals(1, HostLog.LINES.stream().filter(l -> l.contains("Passage à la phase 2")).count());
        } finally {
            game.server.func_184103_al().logout(bob);
        }
    }
}
