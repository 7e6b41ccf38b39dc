package com.talvirio;

import com.talvirio.multi.CloakLockStore;
import com.talvirio.multi.MultiMaxTail;
import com.talvirio.multi.MultiPhaseBridge;
import com.talvirio.onetail.OneTailTextureUtil;
import com.talvirio.protect.TailUpgradeImmunity;
import com.talvirio.success.RewardKcm2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityOwnable;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.WorldServer;
import net.narutomod.entity.EntityBijuManager;
import net.narutomod.procedure.ProcedurePowerIncreaseOnKeyPressed;

/**
 * Phase bridge (single player):
 * - Derives visible cloak tails from Naruto's per-phase cloak XP and writes them to the cloak armor.
 * - Sends PacketPlayTailEffect at most once per call when the visible tail count grows.
 * - With AutoPhase2 on, forces up to 4 tails at phase-1 XP >= 3600 and triggers the power-increase procedure once.
 * - Routes to MultiPhaseBridge when more than one player is online.
 *
 * Notes:
 * - All per-player maps are keyed by player UUID.
 */
public class BijuPhaseBridge {

    // Tracked XP per phase: Map<playerUUID, [phase1, phase2, phase3]>
    public static final Map<UUID, int[]> trackedXpPhases = new HashMap<>();
    /**
     * Tick at or after which the tracked XP for this player may step up by one; every writer sets
     * it 20 ticks ahead, so the step runs at most once per second.
     */
    public static final Map<UUID, Integer> nextXpTick = new HashMap<>();

    // --- Locals / caches ---
    private static final Set<UUID> autoPhase2Armed = new HashSet<>();
    /**
     * Last real XP seen per phase, with -1 meaning no reading yet. A drop within a phase triggers
     * resetAll.
     */
    private static final Map<UUID, int[]> prevRealXpByPhase = new HashMap<>();
    /**
     * Previous cloak level and BU_ModelTails per player. A decrease in either triggers resetAll.
     */
    private static final Map<UUID, Integer> prevCloakLevel = new HashMap<>();
    private static final Map<UUID, Integer> prevNBTtails = new HashMap<>();
    private static final Map<UUID, Integer> lastHudTail = new HashMap<>(); // last tail value we actually pushed to HUD
    private static final Map<UUID, Boolean> prevEnabled = new HashMap<>();

    // shockwave intensities
    private static final double BASE_RADIUS = 6.0;
    /**
     * Radius grows 2 blocks per tail, e.g. 3 tails give 6 + 3 * 2 = 12 blocks.
     */
    private static final double RADIUS_PER_TAIL = 2.0;

    /** Reset local XP trackers for UUID. */
    private static void resetAll(UUID u, int now) {
        // The prev* regression maps are left untouched here, so regression detection keeps its
        // baseline across resets.
        trackedXpPhases.put(u, new int[]{0, 0, 0});
        nextXpTick.put(u, now + 20);
        autoPhase2Armed.remove(u);
        lastHudTail.put(u, -1); // allow next grow to fire HUD
        prevEnabled.put(u, false);
    }

    /** Returns true when the behavior is: latch ON + Phase-1 >= 3601 (hard cap reached). */
    private static boolean suppressHudAndSound(UUID uuid) {
        // A missing entry reads as phase-1 XP 0, so this returns false. Exactly 3600 also returns
        // false.
        int[] arr = trackedXpPhases.getOrDefault(uuid, new int[]{0, 0, 0});
        int xpPhase1 = arr[0];
        return ModConfig.autoPhase2Enabled && xpPhase1 > 3600;
    }

    /** Main entry, called per player on the server. */
    public static void applyDynamicPhase(EntityPlayer player) {
        // Every map in this class is only read and written on the server side.
        if (player.field_70170_p.field_72995_K) return;
        EntityEquipmentSlot[] slots = { EntityEquipmentSlot.HEAD, EntityEquipmentSlot.CHEST, EntityEquipmentSlot.LEGS };

        // 1. Check for Biju Cloak presence
        ItemStack chestPiece = player.func_184582_a(EntityEquipmentSlot.CHEST);
        // Decides later which slot may send the HUD packet.
        boolean chestHasBiju = chestPiece != null && !chestPiece.func_190926_b()
                && chestPiece.func_77942_o()
                && chestPiece.func_77978_p().func_74764_b("BijuCloakLevel");
        boolean hudSentThisTick = false;
        boolean hasBijuArmor = false;
        for (EntityEquipmentSlot s : slots) {
            ItemStack armor = player.func_184582_a(s);
            if (!armor.func_190926_b() && armor.func_77942_o()) {
                NBTTagCompound t = armor.func_77978_p();
                if (t.func_74764_b("BijuCloakLevel")) { hasBijuArmor = true; break; }
            }
        }
        // The cleanup runs only while a tail lock exists, so effects and textures are cleared once
        // and not on every call. lastHudTail still goes to -1, so re-equipping fires the HUD.
        if (!hasBijuArmor) {
            // Reset Max Tails and effects when no Biju cloak is equipped
            if (MaxTailManager.getLockedTails(player) != -1) {
                MaxTailManager.reset(player);
                BijuEffectManager.clearTailEffects(player);
                for (EntityEquipmentSlot s : slots) {
                    ItemStack piece = player.func_184582_a(s);
                    OneTailTextureUtil.clear(piece); // Clear textures
                }
            }
            lastHudTail.put(player.func_110124_au(), -1); // reset HUD tail
            return;
        }

        // 2. Route to MultiPhaseBridge when more than one player is online
        if (!player.field_70170_p.field_72995_K && player.func_184102_h() != null
                && player.func_184102_h().func_184103_al().func_181057_v().size() > 1) {
            // This path returns before any single-player map is read or written, so those maps are
            // not updated while more than one player is online.
            CloakLockStore.ensureRegistered();
            CloakLockStore.captureIfFirstAppearance(player);
            MultiPhaseBridge.applyFor(player);
            return;
        }

        UUID uuidPlayer = player.func_110124_au();
        int nowTick = player.field_70173_aa;
        // The enable/disable transition is evaluated once per call, from the first tagged piece,
        // even when several pieces carry BijuCloakLevel.
        boolean transitionsDone = false;

        // --- If cloak is fully zeroed (all slots), reset HUD tail tracker so the arcs can update again ---
        if (isCloakFullyZero(player, slots)) {
            lastHudTail.put(uuidPlayer, -1); // allow the next grow to fire HUD
            // Note: we fall through to the per-slot processing.
        }

        // --- Per-slot processing ---
        for (EntityEquipmentSlot s : slots) {
            ItemStack armor = player.func_184582_a(s);
            if (armor.func_190926_b() || !armor.func_77942_o()) continue;
            NBTTagCompound tag = armor.func_77978_p();
            if (!tag.func_74764_b("BijuCloakLevel")) continue;

            int cloakLevel = tag.func_74762_e("BijuCloakLevel");

            // phases 3+: clear tail effects and stop
            if (cloakLevel >= 3) {
                // This returns from the whole method, so the remaining slots are not processed.
                BijuEffectManager.clearTailEffects(player);
                return;
            }

            // transitions once per call
            if (!transitionsDone) {
                boolean wasEnabled = prevEnabled.getOrDefault(uuidPlayer, false);
                boolean cloakEnabled = tag.func_74767_n("BijuCloakEnabled");
                // On the disable edge, all trackers are reset. On the enable edge, tracked XP goes
                // to 0, so the next sync adopts the effective XP directly.
                if (wasEnabled && !cloakEnabled) {
                    resetAll(uuidPlayer, nowTick);
                    MultiMaxTail.resetFor(player);
                }
                if (!wasEnabled && cloakEnabled) {
                    lastHudTail.put(uuidPlayer, -1);
                    trackedXpPhases.put(uuidPlayer, new int[]{0, 0, 0}); // fresh per-phase rates
                }
                prevEnabled.put(uuidPlayer, cloakEnabled);
                transitionsDone = true;
            }

            int currentTailsNBT = tag.func_74762_e("BU_ModelTails");

            // lock maxTails
            if (MaxTailManager.getLockedTails(player) == -1) {
                // A value of 0 means no tail data yet. One ensureFromNaruto attempt is made, and a
                // lock is stored only when it is positive.
                int lock = MultiMaxTail.getSafeMaxTails(player);
                if (lock == 0) { MultiMaxTail.ensureFromNaruto(player); lock = MultiMaxTail.getSafeMaxTails(player); }
                if (lock > 0) { MaxTailManager.setLockedTails(player, lock); }
            }
            int maxTails = MultiMaxTail.getSafeMaxTails(player);
            if (maxTails == 0) { MultiMaxTail.ensureFromNaruto(player); maxTails = MultiMaxTail.getSafeMaxTails(player); }
            // With no known max tails, the whole call stops, not just this slot.
            if (maxTails == 0) return;

            if (!player.field_70170_p.field_72995_K) MultiMaxTail.setLockedTails(player, maxTails);

            // reset detection on regression (only valid regressions)
            int prevLvl = prevCloakLevel.getOrDefault(uuidPlayer, cloakLevel);
            int prevTail = prevNBTtails.getOrDefault(uuidPlayer, currentTailsNBT);
            if (cloakLevel < prevLvl || currentTailsNBT < prevTail) resetAll(uuidPlayer, nowTick);
            prevCloakLevel.put(uuidPlayer, cloakLevel);
            prevNBTtails.put(uuidPlayer, currentTailsNBT);

            // --- Real Naruto XP per phase from BM ---
            int[] cloakXp = {0,0,0};
            // No matching vessel, or any exception, leaves all phase XP at 0.
            try {
                EntityBijuManager bm = null;
                for (EntityBijuManager m : EntityBijuManager.getBMList()) {
                    if (m.getVesselUuid() != null && m.getVesselUuid().equals(uuidPlayer)) { bm = m; break; }
                }
                if (bm != null) cloakXp = bm.getCloakXPs();
            } catch (Exception ignored) {}

            boolean allZero = true;
            for (int v : cloakXp) if (v != 0) { allZero = false; break; }
            boolean cloakEnabledNow = tag.func_74767_n("BijuCloakEnabled");
            // A full reset needs all four conditions: no XP, level 0, no model tails and the cloak
            // disabled.
            if (allZero && cloakLevel == 0 && currentTailsNBT == 0 && !cloakEnabledNow) resetAll(uuidPlayer, nowTick);

            // use XP for current CloakLevel
            int phaseIndex = Math.max(0, cloakLevel - 1);
            int realXp = cloakXp[phaseIndex];

            // 9 Tails fast-phase2 rule
            int effectiveXp = realXp;
            boolean phase2NineBoostEnabled = RewardKcm2.isUnlocked(player);
            // Any phase-2 XP below 4800 becomes exactly 4800. For 9 tails that gives 4 + (4000 *
            // 5) / 4000 = 9 visible tails at once.
            if (phase2NineBoostEnabled && cloakLevel == 2 && maxTails == 9 && realXp < 4800) {
                effectiveXp = Math.min(4800, realXp + 4800);
            }

            // track real per-phase to detect regressions
            int[] prevXpArr = prevRealXpByPhase.getOrDefault(uuidPlayer, new int[]{-1,-1,-1});
            // A drop in real XP within the same phase resets all trackers. -1 is the first reading
            // and never counts.
            if (prevXpArr[phaseIndex] != -1 && realXp < prevXpArr[phaseIndex]) resetAll(uuidPlayer, nowTick);
            prevXpArr[phaseIndex] = realXp;
            prevRealXpByPhase.put(uuidPlayer, prevXpArr);

            // sync our tracked XP for this phase with the effective XP (1Hz step rule)
            int[] localXpArray = trackedXpPhases.getOrDefault(uuidPlayer, new int[]{-1,-1,-1});
            int localXp = localXpArray[phaseIndex];

            // The step rule works in three ways. Effective XP of 0 zeroes the tracked value.
            // Effective XP at or below tracked still raises tracked by 1 every 20 ticks, e.g. 1000
            // becomes 1001 after 20 ticks. Anything higher is adopted at once.
            if (effectiveXp == 0 && localXp > 0) {
                localXpArray[phaseIndex] = 0; localXp = 0;
                nextXpTick.put(uuidPlayer, nowTick + 20);
                autoPhase2Armed.remove(uuidPlayer);
            } else if (localXp != -1 && effectiveXp <= localXp) {
                int next = nextXpTick.getOrDefault(uuidPlayer, 0);
                if (nowTick >= next) { localXpArray[phaseIndex] = localXp + 1; localXp = localXp + 1; nextXpTick.put(uuidPlayer, nowTick + 20); }
            } else { localXpArray[phaseIndex] = effectiveXp; localXp = effectiveXp; nextXpTick.put(uuidPlayer, nowTick + 20); }
            trackedXpPhases.put(uuidPlayer, localXpArray);

            // --- Visual tails for current cloak phase ---
            int visualTails = calculateVisibleTails(localXp, maxTails, cloakLevel);
            // Phase 1 never shows more than 4 tails. calculateVisibleTails caps it at 3 when
            // AutoPhase2 is off.
            int visualLimit = (cloakLevel == 1) ? Math.min(4, maxTails) : maxTails;
            visualTails = Math.min(visualTails, visualLimit);

            // -------- Reward KCM: keep caps until transform; then sync --------
            boolean forcedKcm2 = RewardKcm2.isForcedKcm2Active(player);
            if (forcedKcm2 && cloakLevel == 2) {
                visualTails = maxTails; // clamp visuals while KCM runs
            }
            // Real phase-2 XP, passed on only in phase 2 and 0 otherwise.
            int realXpP2 = (cloakLevel == 2) ? Math.max(0, (cloakXp.length > 1 ? cloakXp[1] : 0)) : 0;
            RewardKcm2.applyServerSide(player, cloakLevel, visualTails, maxTails, realXpP2);

            // --- Texture tail count: a 1-tail phase-1 cloak uses the 3-tail (or 2-tail) texture ---
            int desiredTextureTails = visualTails;
            if (cloakLevel == 1 && visualTails == 1) {
                if (maxTails >= 3) desiredTextureTails = 3;
                else if (maxTails == 2) desiredTextureTails = 2;
                // maxTails == 1 stays 1
            }

            // Armor damage carries the visible tail count too, so any mismatch in these five
            // values triggers a rewrite.
            boolean needsUpdate =
                    tag.func_74762_e("Tails") != desiredTextureTails
                    || tag.func_74762_e("BU_ModelTails") != visualTails
                    || armor.func_77952_i() != visualTails
                    || tag.func_74762_e("cloakVisualLevel") != cloakLevel
                    || tag.func_74762_e("cloakLevel") != cloakLevel;

            // Check whether this visualTails represents a "gain" compared to last recorded HUD value
            ItemStack chestForHud = player.func_184582_a(EntityEquipmentSlot.CHEST);
            boolean hudSyncPending = false;
            NBTTagCompound chestTag = null;
            if (!chestForHud.func_190926_b() && chestForHud.func_77942_o()) {
                chestTag = chestForHud.func_77978_p();
                hudSyncPending = chestTag.func_74767_n("BU_HUDSYNC_PENDING");
            }
            int prevHud = lastHudTail.getOrDefault(uuidPlayer, -1);
            // After a reset to -1, even zero visible tails counts as growth. A pending HUD sync
            // counts only once all max tails are shown.
            boolean grew = (visualTails > prevHud) || (hudSyncPending && visualTails == maxTails);
            if (grew) {
            	TailUpgradeImmunity.grant(player, 40); // 2 seconds at 20 TPS
            	
                // In phase 1 with the latch on and tracked XP at 3600, tails 1 to 3 are not
                // announced. The AutoPhase2 block below sends the forced tail count itself.
                int xpPhase1 = trackedXpPhases.getOrDefault(uuidPlayer, new int[]{0,0,0})[0];
                boolean suppressPhase1Hud =
                        ModConfig.autoPhase2Enabled  // latch ON
                        && cloakLevel == 1                                   // currently in phase 1
                        && visualTails >= 1                                  // new tails 1..3
                        && visualTails < 4
                        && xpPhase1 >= 3600;                                 // XP already at cap

                // HUD slot preference: Chest slot wins when a Biju cloak is on the chest;
                // otherwise the first slot processed on this tick.
                boolean preferredSlot = (s == EntityEquipmentSlot.CHEST && chestHasBiju) || (!chestHasBiju);
                boolean canSendHere = !suppressPhase1Hud
                        && !hudSentThisTick
                        && preferredSlot
                        && (player instanceof EntityPlayerMP);
                
                if (canSendHere) {
                    Net.channel().sendTo(new PacketPlayTailEffect(visualTails), (EntityPlayerMP) player);
                    hudSentThisTick = true;

                    // Activation shockwave (server-side)
                    final int tails = Math.max(0, visualTails);
                    // lastHudTail changes only when a packet is actually sent, so suppressed or
                    // non-preferred slots re-evaluate growth on the next call.
                    lastHudTail.put(uuidPlayer, visualTails);
                    final double radius = BASE_RADIUS + visualTails * RADIUS_PER_TAIL;
                    // For 4 tails this gives radius 14 and 22 damage at the centre, falling off
                    // with distance.
                    final float baseDamage = 6.0F + 4.0F * tails;      // +4 per tail
                    activationShockwave(player, visualTails, radius, baseDamage, 0.9);
                }

                // Effects are applied on growth even when the packet was not sent from this slot.
                BijuEffectManager.applyTailEffects(player, visualTails);

                // The pending flag is cleared on growth whether or not this slot sent the packet.
                // Marking the inventory and syncing the container pushes the cleared flag to the
                // client.
                if (hudSyncPending && chestTag != null) {
                    // clear the pending flag now that the HUD is in sync
                    chestTag.func_74757_a("BU_HUDSYNC_PENDING", false);
                    player.field_71071_by.func_70296_d();
                    if (player instanceof EntityPlayerMP) {
                        player.field_71069_bz.func_75142_b();
                    }
                }
            }
            
         // --- Write/refresh textures if needed ---
            if (needsUpdate) {
            	boolean written = OneTailTextureUtil.writeVisualAndTexture(player, armor, visualTails, cloakLevel, maxTails);
            	// When nothing was written, no effects are reapplied and no sync is sent.
            	if (written) {
                    BijuEffectManager.applyTailEffects(player, visualTails);
                    player.field_71071_by.func_70296_d();
                    player.field_71069_bz.func_75142_b();
                }
            }

            // --- AutoPhase2 latch: DELAYED phase-2 trigger ---
            if (ModConfig.autoPhase2Enabled && cloakLevel == 1) {
                // Once tracked XP reaches 3600, Tails is raised to min(4, maxTails) only if lower.
                // That packet ignores slot preference and hudSentThisTick.
                if (localXp >= 3600) {
                    // Guarantee up to 4 visual tails at 3600
                    int forced = Math.min(4, maxTails);
                    if (tag.func_74762_e("Tails") < forced) {
                        tag.func_74768_a("Tails", forced);
                        tag.func_74768_a("cloakVisualLevel", cloakLevel);
                        tag.func_74768_a("cloakLevel", cloakLevel);

                        // also update armor damage and HUD visuals here
                        armor.func_77964_b(forced);
                        if (player instanceof EntityPlayerMP) {
                            Net.channel().sendTo(new PacketPlayTailEffect(forced), (EntityPlayerMP) player);
                        }

                        BijuEffectManager.applyTailEffects(player, forced);
                        lastHudTail.put(uuidPlayer, forced);
                        player.field_71071_by.func_70296_d();
                        player.field_71069_bz.func_75142_b();
                    }
                    // The power-increase procedure fires once per arming. Disarming happens below
                    // 3600, at cloak level 2 or higher, on zero XP and in resetAll.
                    if (!autoPhase2Armed.contains(uuidPlayer)) {
                        autoPhase2Armed.add(uuidPlayer);
                        try {
                            HashMap<String, Object> deps = new HashMap<>();
                            // The procedure reads these three keys. Any Throwable it throws is
                            // ignored, and the latch stays armed.
                            deps.put("is_pressed", false); deps.put("entity", player); deps.put("world", player.field_70170_p);
                            ProcedurePowerIncreaseOnKeyPressed.executeProcedure(deps);
                        } catch (Throwable ignored) {}
                    }
                } else {
                    autoPhase2Armed.remove(uuidPlayer);
                }
            }

            // Leaving phase 1 disarms the latch, so coming back at 3600 triggers the procedure
            // again.
            if (cloakLevel >= 2) autoPhase2Armed.remove(uuidPlayer);
        } // slots
    }
    
    
    /**
     * Returns true if all equipped Biju cloak pieces (head,chest,legs) have:
     *  - BijuCloakLevel == 0
     *  - BU_ModelTails == 0
     *  - Tails == 0
     * Pieces without BijuCloakLevel are skipped; returns false if no such piece is found.
     */
    private static boolean isCloakFullyZero(EntityPlayer player, EntityEquipmentSlot[] slots) {
        // Missing BU_ModelTails or Tails keys read as 0.
        boolean sawAny = false;
        for (EntityEquipmentSlot s : slots) {
            ItemStack armor = player.func_184582_a(s);
            if (armor.func_190926_b() || !armor.func_77942_o()) continue;
            NBTTagCompound tag = armor.func_77978_p();
            if (!tag.func_74764_b("BijuCloakLevel")) continue;
            sawAny = true;
            if (tag.func_74762_e("BijuCloakLevel") != 0) return false;
            if (tag.func_74762_e("BU_ModelTails") != 0) return false;
            if (tag.func_74762_e("Tails") != 0) return false;
        }
        return sawAny; // only when we actually saw Biju pieces and they were all zero
    }

    /** Map tracked XP to the visible tail count for the given phase. */
    public static int calculateVisibleTails(int xp, int maxTails, int phase) {
        int phase1MaxTails = ModConfig.autoPhase2Enabled ? 4 : 3;
        if (maxTails <= 0) return 0;
        xp = Math.max(0, xp);
        if (phase == 1) {
            int cap = Math.min(phase1MaxTails, maxTails);
            // With AutoPhase2 on and 9 max tails, the cap is 4: 1800 XP gives 7200 / 3600 = 2
            // tails, and 3600 gives 4.
            int tails = (xp * cap) / 3600;
            return Math.min(tails, cap);
        } else if (phase == 2) {
            // Up to 4 max tails, phase 2 shows all of them regardless of XP.
            if (maxTails <= 4) return maxTails;
            int range = maxTails - 4;
            if (xp < 800) return 4;
            // For 9 max tails, 2800 XP gives 4 + (2000 * 5) / 4000 = 6 tails, and all 9 appear at
            // 4800.
            int tails = 4 + ((xp - 800) * range) / 4000;
            return Math.min(tails, maxTails);
        }
        // Any other phase, including 0, shows all max tails.
        return maxTails;
    }

    private static void activationShockwave(EntityPlayer player, int tailCount, double radius, float baseDamage, double kbHoriz) {
        if (player.field_70170_p.field_72995_K) return;

        // Hit entities (skip self, owner pets, allies)
        AxisAlignedBB box = new AxisAlignedBB(
                player.field_70165_t - radius, player.field_70163_u - 1.0, player.field_70161_v - radius,
                player.field_70165_t + radius, player.field_70163_u + 2.0, player.field_70161_v + radius
        );
        java.util.List<EntityLivingBase> targets = player.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        for (EntityLivingBase e : targets) {
            // Skips the player, dead entities and teammates. Tamed entities owned by this player
            // are skipped next.
            if (e == player || !e.func_70089_S() || player.func_184191_r(e)) continue;
            if (e instanceof IEntityOwnable) {
                UUID ownerId = ((IEntityOwnable) e).func_184753_b();
                if (ownerId != null && ownerId.equals(player.func_110124_au())) continue;
            }
            // falloff by distance
            double dx = e.field_70165_t - player.field_70165_t, dz = e.field_70161_v - player.field_70161_v;
            double dist = Math.sqrt(dx*dx + dz*dz);
            // Distance is horizontal only, while the box spans 1 below to 2 above the feet.
            // Entities at the player's exact position are skipped, which keeps the division below
            // defined.
            if (dist > radius || dist <= 0.0001) continue;
            // Linear falloff, e.g. at 6 of 12 blocks the factor is 0.5 and half damage applies.
            double factor = 1.0 - (dist / radius);
            float damage = (float) (baseDamage * factor);
            e.func_70097_a(DamageSource.func_76365_a(player), damage);
            // horizontal + slight vertical knockback
            double nx = dx / dist, nz = dz / dist;
            e.field_70159_w += nx * kbHoriz * factor;
            e.field_70181_x += 0.25 * factor;
            e.field_70179_y += nz * kbHoriz * factor;
            // Makes the server send the new motion to clients.
            e.field_70133_I = true;
        }

        // Tiered sound: louder and deeper with more tails
        float vol = MathHelper.func_76131_a(3.0F + tailCount * 3.0F, 3.0F, 30.0F);
        float pitch = MathHelper.func_76131_a(1.0F - (tailCount * 0.08F), 0.2F, 1.0F);
        player.field_70170_p.func_184148_a(null, player.field_70165_t, player.field_70163_u + 0.5, player.field_70161_v,
                SoundEvents.field_187539_bB, SoundCategory.BLOCKS, vol, pitch);

        // Explosion particles (server)
        if (player.field_70170_p instanceof WorldServer) {
            ((WorldServer) player.field_70170_p).func_175739_a(
                    EnumParticleTypes.EXPLOSION_LARGE,
                    player.field_70165_t, player.field_70163_u + 1.0, player.field_70161_v,
                    18, radius * 0.5, 0.3, radius * 0.5, 0.05, new int[0]);
        }
    }


    /** Read real Naruto XP for PHASE 1 from BijuManager (0 if unavailable). */
    public static int getNarutoPhase1Xp(EntityPlayer player) {
        UUID uuid = player.func_110124_au();
        try {
            // The first manager whose vessel is this player wins. A null or empty XP array, or any
            // Throwable, yields 0.
            for (EntityBijuManager bm : EntityBijuManager.getBMList()) {
                if (bm.getVesselUuid() != null && bm.getVesselUuid().equals(uuid)) {
                    int[] xps = bm.getCloakXPs();
                    return (xps != null && xps.length > 0) ? xps[0] : 0;
                }
            }
        } catch (Throwable ignored) {}
        return 0;
    }

    public static boolean hasMinPhase1Xp(EntityPlayer player, int min) {
        // Compares real phase-1 XP, not the tracked value used for tails.
        return getNarutoPhase1Xp(player) >= min;
    }
}
