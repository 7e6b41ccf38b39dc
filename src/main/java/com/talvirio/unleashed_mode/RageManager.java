/*
 * Keeps one rage session per player UUID and drives its lifecycle on the server.
 * tryActivateRageMode checks challenge mode, a sealed beast and at least 80% chakra, then locks
 * the tail count, turns the biju cloak off, grants invincibility, blocks biju keys on the client,
 * applies the chakra bonus and starts the biju spawner. While a session is active, onPlayerTick
 * refreshes the bonus, keeps the cloak suppressed, spawns any pending biju, reapplies
 * invincibility and ends rage once chakra falls to 0.75 of max. deactivateRageMode undoes these
 * steps and applies the malus. onPlayerDeath detaches and stops the biju for every dying player.
 */
package com.talvirio.unleashed_mode;

import com.talvirio.MaxTailManager;
import com.talvirio.Net;
import com.talvirio.multi.MultiMaxTail;
import com.talvirio.multi.MultiPresenceWatcher;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.Chakra;
import net.narutomod.entity.EntityBijuManager;

/**
 * State is split between instance maps (sessions, cloak guard) and static sets (WARNED,
 * CHALLENGE), so the static sets are shared by every RageManager instance.
 */
public class RageManager {
    /**
     * Mutable per-player flags. lockedTails stays -1 until an activation sets it. bonusApplied and
     * malusApplied let deactivation remove the bonus only if it was granted and apply the malus
     * once per session; both are reset on each activation.
     */
    private static final class RageSession {
        boolean active;
        int holdToExitClient;
        int holdToExitServer;
        int lockedTails = -1;
        boolean spawnPending;
        boolean bonusApplied;
        boolean malusApplied;
    }

    /**
     * Holds players who were already told their chakra is too low, so repeated attempts print the
     * message only once. An entry is removed as soon as the chakra check passes.
     */
    private static final Set<UUID> WARNED =
            Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final ConcurrentHashMap<UUID, RageSession> sessions = new ConcurrentHashMap<>();
    /**
     * Creates an empty, inactive session on first access; read-only checks use sessions.get
     * instead so they do not add entries.
     */
    private RageSession session(EntityPlayer p) { return sessions.computeIfAbsent(p.func_110124_au(), k -> new RageSession()); }

    public boolean isThisPlayerInRage(EntityPlayer p) {
        RageSession s = sessions.get(p.func_110124_au());
        return s != null && s.active;
    }
    public boolean isRageActive() {
        // Linear scan that is true if any player at all is in rage, not only the local one.
        for (RageSession s : sessions.values()) if (s.active) return true;
        return false;
    }

    // Réapplique le blocage si quelqu’un réactive la cape pendant Rage
    private final Map<UUID, Integer> cloakGuardNextTick = new HashMap<>();
    /**
     * Players whose cloak must stay off. Membership is set on activation and cleared on
     * deactivation, and it gates blockBijuCloakIfNeeded.
     */
    private final Set<UUID> cloakBlocked =
            Collections.newSetFromMap(new ConcurrentHashMap<>());

    public boolean isBijuCloakBlocked(EntityPlayer p) { return cloakBlocked.contains(p.func_110124_au()); }
    public void setBijuCloakBlocked(EntityPlayer p, boolean v) {
        if (v) cloakBlocked.add(p.func_110124_au()); else cloakBlocked.remove(p.func_110124_au());
    }


    public static final RageManager INSTANCE = new RageManager();

    /**
     * Registering this instance on the Forge event bus is what makes onPlayerTick and
     * onPlayerDeath receive events; the guard, spawner and rider manager register their own
     * handlers.
     */
    public void init() {
        MultiMaxTail.ensureRegistered();
        MinecraftForge.EVENT_BUS.register(this);
        RageInvincibilityGuard.register();
        if (!FMLCommonHandler.instance().getSide().isClient()) {
        }
        BijuSpawner.register();
        HostRiderManager.register();
        MultiMaxTail.ensureRegistered();
    }

    /**
     * Checks run in a fixed order (challenge, sealed beast, chakra, already active, tail count),
     * and each failure returns before any state changes. The one exception is the tail-count step:
     * the session is already created by then, though it stays inactive.
     */
    public void tryActivateRageMode(EntityPlayer player) {
        if (player == null) return;
        if (isChallengeMode(player)) { player.func_145747_a(new TextComponentString("§c[Rage Mode] Unavailable during the bijuu challenge.")); return; }
        if (!hasSealedBeast(player)) { player.func_145747_a(new TextComponentString("§c[Rage Mode] You carry no biju")); return; }
        Chakra.Pathway chakra = Chakra.pathway(player);
        // The float cast keeps the ratio fractional. For example, 790 of 1000 gives 0.79, which is
        // rejected, while 800 of 1000 passes.
        if ((float) chakra.getAmount() / chakra.getMax() < 0.8f) {
            // Set.add returns true only for a new entry, so the warning is sent on the first
            // failed attempt only.
            if (WARNED.add(player.func_110124_au()))
                player.func_145747_a(new TextComponentString("[Rage Mode] Not enough chakra (80% required)."));
            return;
        }
        WARNED.remove(player.func_110124_au());

        RageSession s = session(player);
        // A second activation while active does nothing, so the bonus and spawner are not applied
        // twice.
        if (s.active) return;

        // --- On verrouille le nombre de tails ---
        int lockedTails;
        // Multi worlds read the tail count from MultiMaxTail. On failure they only push that state
        // to the client and return without a message, while single-world play asks the player to
        // equip the cloak.
        if (MultiPresenceWatcher.isMultiWorld(player)) {
            MultiMaxTail.ensureRegistered();
            MultiMaxTail.ensureFromNaruto(player);
            lockedTails = MultiMaxTail.getSafeMaxTails(player);
            if (lockedTails <= 0) { MultiMaxTail.pushToClient(player); return; }
        } else {
            MaxTailManager.captureTailsFromNBT(player);
            lockedTails = MaxTailManager.getSafeMaxTails(player);
            if (lockedTails <= 0) { player.func_145747_a(new TextComponentString("§c[Rage] Equip your biju cloak")); return; }
        }
        s.lockedTails = lockedTails;
        // spawnPending makes the next server tick start the spawner again with the locked count,
        // after the NBT has been re-read.
        s.spawnPending = true;

        // Turn off the biju cloak and clear its chest NBT
        if (EntityBijuManager.isJinchuriki(player)) {
            // Errors from the cloak toggle are swallowed so that the NBT cleanup below still runs.
            try { EntityBijuManager.toggleBijuCloak(player); } catch (Throwable ignored) {}
            sanitizeBijuChestNBT(player);
        }

        // Disable Biju Mode
        RageDisableMode.executeProcedure(Collections.singletonMap("entity", player));

        // --- Active la Rage ---
        s.active = true;

        // Invincibilité + blocage clavier
        if (!player.field_70170_p.field_72995_K) setPlayerInvincible(player, true);
        // Only server-side players have a connection to send the key-block message to.
        if (player instanceof EntityPlayerMP) {
            Net.channel().sendTo(
                    new BijuKeyBlockMsg(true),
                    (EntityPlayerMP) player
            );
        }

        // Hold counters and effect flags start from zero for each new session.
        s.holdToExitServer = 0; s.holdToExitClient = 0;
        s.bonusApplied = false; s.malusApplied = false;

        // The flag is set right after the bonus so that deactivation knows to remove it.
        RageEffectBonus.applyChakraRageBoost(player); s.bonusApplied = true;
        setBijuCloakBlocked(player, true);
        // The biju is started with the tail count captured above, not with a value read later from
        // the chest.
        BijuSpawner.start(player, s.lockedTails);

        // HUD
        HoldToExitOverlay.setRageActive(true);
    }


    /**
     * Uses session(), so calling this for an unknown player creates an inactive entry and returns.
     * Cleanup order is invincibility, biju, effects, then cloak and keys.
     */
    public void deactivateRageMode(EntityPlayer player) {
        RageSession s = session(player);
        if (!s.active) return;

        s.active = false;
        s.spawnPending = false;

        if (!player.field_70170_p.field_72995_K) {
            setPlayerInvincible(player, false);
        }
        // Cleared unconditionally, including when setPlayerInvincible was skipped by the
        // field_72995_K check.
        player.getEntityData().func_74757_a("RageInvincible", false);

        // The biju is looked up before BijuSpawner.stop so that detach still receives the entity.
        Entity biju = BijuSpawner.getActiveFor(player);
        HostRiderManager.detach(player, biju);
        BijuSpawner.stop(player);

        if (s.bonusApplied) { RageEffectBonus.removeChakraRageBoost(player); s.bonusApplied = false; }
        // The malus is applied at most once per session because activation resets malusApplied to
        // false.
        if (!s.malusApplied) { RageEffectMalus.apply(player); s.malusApplied = true; }

        player.func_145747_a(new TextComponentString("§6[Rage Mode] Deactivated."));
        setBijuCloakBlocked(player, false);
        player.field_70145_X = false;

        if (player instanceof EntityPlayerMP) {
            Net.channel().sendTo(
                    new BijuKeyBlockMsg(false),
                    (EntityPlayerMP) player
            );
        }
        HoldToExitOverlay.setRageActive(false);
    }

    /**
     * Only the END phase is handled, and only when the world's field_72995_K is false, so per-tick
     * work runs once per player per tick on one side.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Tail capture runs for every player on every tick, whether or not they are in rage.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.field_70170_p.field_72995_K) return;

        // Capture tails from the chest NBT every tick
        MaxTailManager.captureTailsFromNBT(event.player);

        RageSession s = sessions.get(event.player.func_110124_au());
        // sessions.get does not create a session, so players who never activated rage stop here.
        if (s == null || !s.active) return;

        // Apply or refresh the bonus while the player is in Unleashed Mode
        RageEffectBonus.update(event.player);
        // Re-checks active because update() can end rage. Continuing would set invincibility again
        // after deactivation.
        if (!s.active) return; // update() ended the rage: do not make the player invincible again

        // blocage cap visuel (cloak)
        if (isBijuCloakBlocked(event.player)) blockBijuCloakIfNeeded(event.player);

        // --- Spawn initial : on s’assure d’avoir le bon tails juste avant ---
        if (s.spawnPending) {
            MaxTailManager.captureTailsFromNBT(event.player); // resync au besoin
            // The locked count wins. The current safe max is used only if no positive count was
            // locked. spawnPending is cleared even when tails is 0, so no retry happens.
            int tails = (s.lockedTails > 0) ? s.lockedTails : MaxTailManager.getSafeMaxTails(event.player);
            if (tails > 0) BijuSpawner.start(event.player, tails);
            s.spawnPending = false;
        }

        // Toggle OFF du mode Biju (si besoin)
        forceDisableBijuModeIfNecessary(event.player);

        // Invincibilité serveur
        if (!event.player.field_71075_bZ.field_75102_a) setPlayerInvincible(event.player, true);
        event.player.func_70066_B();

        // Maintien du chakra > 75% (sinon fin auto)
        Chakra.Pathway ch = Chakra.pathway(event.player);
        // This check runs last, after invincibility was reapplied, so deactivation's removal of
        // invincibility is what stands at the end of the tick.
        if ((ch.getAmount() / ch.getMax()) <= 0.75) {
            deactivateRageMode(event.player);
        }
    }

    /**
     * A jinchuriki check comes first, and any error from it is ignored. Otherwise the chest NBT
     * counts if Jinchuriki is true, if SealedBeast or BijuName is present, or if BijuCloakXp is
     * positive. An empty chest, or one without a tag, yields false.
     */
    private boolean hasSealedBeast(EntityPlayer p) {
        try { if (EntityBijuManager.isJinchuriki(p)) return true; } catch (Throwable ignored) {}
        ItemStack chest = p.func_184582_a(EntityEquipmentSlot.CHEST);
        if (chest.func_190926_b() || !chest.func_77942_o()) return false;
        NBTTagCompound tag = chest.func_77978_p();
        if (tag.func_74767_n("Jinchuriki")) return true;
        if (tag.func_74764_b("SealedBeast")) return true;
        if (tag.func_74764_b("BijuName")) return true;
        if (tag.func_74764_b("BijuCloakXp") && tag.func_74762_e("BijuCloakXp") > 0) return true;
        return false;
    }

    /**
     * The cloak is toggled only for a jinchuriki whose chest shows the cloak enabled or Tails
     * above 0. Sanitising runs regardless, and if either step changed something, the biju is
     * respawned and remounted.
     */
    private void forceDisableBijuModeIfNecessary(EntityPlayer player) {
        if (!isThisPlayerInRage(player)) return;
        boolean toggled = false;

        if (EntityBijuManager.isJinchuriki(player)) {
            ItemStack chest = player.func_184582_a(EntityEquipmentSlot.CHEST);
            if (!chest.func_190926_b() && chest.func_77942_o()) {
                NBTTagCompound tag = chest.func_77978_p();
                if (tag.func_74767_n("BijuCloakEnabled") || tag.func_74762_e("Tails") > 0) {
                    try { EntityBijuManager.toggleBijuCloak(player); } catch (Throwable ignored) {}
                    toggled = true;
                }
            }
        }
        boolean sanitized = sanitizeBijuChestNBT(player);
        if (toggled || sanitized) ensureBijuAliveAndMounted(player);
    }

    /**
     * Rate-limited through cloakGuardNextTick. After each pass the next allowed tick is now + 20,
     * even when no action was taken. A check at 100 therefore skips until 120. The default gate of
     * 0 lets the first call through.
     */
    public void blockBijuCloakIfNeeded(EntityPlayer player) {
        if (!isThisPlayerInRage(player)) return;
        if (!isBijuCloakBlocked(player)) return;
        int now = player.field_70173_aa;
        int gate = cloakGuardNextTick.getOrDefault(player.func_110124_au(), 0);
        if (now < gate) return;
        boolean needAction = isCloakActiveServer(player);
        if (needAction) {
            if (EntityBijuManager.isJinchuriki(player)) {
                try { EntityBijuManager.toggleBijuCloak(player); } catch (Throwable ignored) {}
            }
            sanitizeBijuChestNBT(player);
        }
        cloakGuardNextTick.put(player.func_110124_au(), now + 20);
    }

    /**
     * Zeroes the four cloak keys on the chest tag. Only if one of them changed is the tag written
     * back and the inventory and container marked for sync. Returns whether anything changed; an
     * empty or tagless chest returns false.
     */
    private static boolean sanitizeBijuChestNBT(EntityPlayer player) {
        ItemStack chest = player.func_184582_a(EntityEquipmentSlot.CHEST);
        if (chest.func_190926_b() || !chest.func_77942_o()) return false;
        NBTTagCompound tag = chest.func_77978_p();
        boolean changed = false;
        if (tag.func_74767_n("BijuCloakEnabled")) { tag.func_74757_a("BijuCloakEnabled", false); changed = true; }
        if (tag.func_74762_e("Tails") != 0)       { tag.func_74768_a("Tails", 0);                changed = true; }
        if (tag.func_74762_e("BijuCloakLevel") != 0) { tag.func_74768_a("BijuCloakLevel", 0);    changed = true; }
        if (tag.func_74762_e("cloakVisualLevel") != 0) { tag.func_74768_a("cloakVisualLevel", 0); changed = true; }
        if (changed) {
            chest.func_77982_d(tag);
            player.field_71071_by.func_70296_d();
            player.field_71069_bz.func_75142_b();
        }
        return changed;
    }

    /**
     * Sets field_75102_a and mirrors the same value into the RageInvincible entity-data flag.
     * func_71016_p is called only for server players.
     */
    private void setPlayerInvincible(EntityPlayer player, boolean invincible) {
        player.field_71075_bZ.field_75102_a = invincible;
        if (player instanceof EntityPlayerMP) ((EntityPlayerMP) player).func_71016_p();
        player.getEntityData().func_74757_a("RageInvincible", invincible);
    }

    /**
     * Returns the larger of Tails and cloakVisualLevel, never below 0. For example, Tails 3 and
     * level 5 give 5, and two negative values give 0.
     */
    public static int getTails(EntityPlayer p) {
        ItemStack chest = p.func_184582_a(EntityEquipmentSlot.CHEST);
        if (chest.func_190926_b() || !chest.func_77942_o()) return 0;
        NBTTagCompound tag = chest.func_77978_p();
        int t1 = tag.func_74764_b("Tails") ? tag.func_74762_e("Tails") : 0;
        int t2 = tag.func_74764_b("cloakVisualLevel") ? tag.func_74762_e("cloakVisualLevel") : 0;
        return Math.max(0, Math.max(t1, t2));
    }

    /**
     * The cloak counts as active if the enabled flag is set or if either level key is positive.
     */
    private static boolean isCloakActiveServer(EntityPlayer p) {
        ItemStack chest = p.func_184582_a(EntityEquipmentSlot.CHEST);
        if (chest.func_190926_b() || !chest.func_77942_o()) return false;
        NBTTagCompound tag = chest.func_77978_p();
        if (tag.func_74767_n("BijuCloakEnabled")) return true;
        return tag.func_74762_e("Tails") > 0 || tag.func_74762_e("cloakVisualLevel") > 0;
    }

    /**
     * Respawns the biju if none exists or if field_70128_L is set. The tail count falls back from
     * the safe max to the chest value, then to 1. For example, 0 and 0 give 1. Attaching happens
     * only for server players and a non-null entity.
     */
    private void ensureBijuAliveAndMounted(EntityPlayer player) {
        Entity e = BijuSpawner.getActiveFor(player);
        if (e == null || e.field_70128_L) {
            int tails = MaxTailManager.getSafeMaxTails(player);
            if (tails <= 0) tails = getTails(player);
            if (tails <= 0) tails = 1;
            BijuSpawner.start(player, tails);
            e = BijuSpawner.getActiveFor(player);
        }
        if (e != null && player instanceof EntityPlayerMP) {
            HostRiderManager.attach((EntityPlayerMP) player, e);
        }
    }

    /**
     * Each cleanup call is wrapped on its own so that one failure does not skip the rest. The rage
     * branch also runs deactivateRageMode, which applies the malus and clears the cloak and key
     * blocks.
     */
    @SubscribeEvent
    public void onPlayerDeath(LivingDeathEvent e) {
        if (!(e.getEntityLiving() instanceof EntityPlayer)) return;
        EntityPlayer p = (EntityPlayer) e.getEntityLiving();
        if (p.field_70170_p.field_72995_K) return;

        if (isThisPlayerInRage(p)) {
            Entity bijuEntity = BijuSpawner.getActiveFor(p);
            try { HostRiderManager.detach(p, bijuEntity); } catch (Throwable ignored) {}
            try { BijuSpawner.stop(p); } catch (Throwable ignored) {}
            try { deactivateRageMode(p); } catch (Throwable ignored) {}
        } else {
            // même si non en Rage, on nettoie le duo jinchuriki décédé
            Entity bijuEntity = BijuSpawner.getActiveFor(p);
            try { HostRiderManager.detach(p, bijuEntity); } catch (Throwable ignored) {}
            try { BijuSpawner.stop(p); } catch (Throwable ignored) {}
        }
    }

    /**
     * Players in the bijuu challenge; tryActivateRageMode refuses them. Both accessors ignore null
     * players.
     */
    private static final Set<UUID> CHALLENGE = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public static void setChallengeMode(EntityPlayerMP p, boolean flag) {
        if (p == null) return;
        if (flag) CHALLENGE.add(p.func_110124_au()); else CHALLENGE.remove(p.func_110124_au());
    }
    public static boolean isChallengeMode(EntityPlayer p) {
        return p != null && CHALLENGE.contains(p.func_110124_au());
    }
}
