/*
 * Drives the tail count shown on biju cloak armor from the cloak XP that NarutoMod keeps for each
 * player, and runs on the server only. applyFor walks the head, chest and legs pieces and reads
 * the cloak level and tail NBT. It finds the player's EntityBijuManager for per-phase XP and keeps
 * its own per-phase XP counter. That counter follows the server value upward and otherwise creeps
 * up by one every 20 ticks. calculateVisibleTails turns the counter into a tail count, which is
 * written to the armor, sent to the client and fed to the tail effects. Static maps keyed by
 * player UUID carry this state between calls, and resetAll wipes it when the cloak turns off or a
 * level, tail or XP value goes down.
 */
package com.talvirio.multi;

import com.talvirio.BijuEffectManager;
import com.talvirio.ModConfig;
import com.talvirio.Net;
import com.talvirio.PacketPlayTailEffect;
import com.talvirio.onetail.OneTailTextureUtil;
import com.talvirio.protect.TailUpgradeImmunity;
import com.talvirio.success.RewardKcm2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.narutomod.entity.EntityBijuManager;
import net.narutomod.procedure.ProcedurePowerIncreaseOnKeyPressed;

public final class MultiPhaseBridge {

    /**
     * Locally tracked XP per player for phases 1 to 3; -1 marks a phase not yet seen, so the next
     * reading adopts the server value outright.
     */
    private static final Map<UUID, int[]> trackedXpPhases = new HashMap<>();
    /**
     * Player tick at which the tracked XP of the current phase may next rise by one.
     */
    private static final Map<UUID, Integer> nextXpTick = new HashMap<>();
    /**
     * Players for whom the auto Phase 2 procedure has already run; cleared on reset, when Phase 1
     * XP is below 3600, and once the cloak reaches level 2.
     */
    private static final Set<UUID> autoPhase2Armed = new HashSet<>();

    // For reset detection
    private static final Map<UUID, int[]> prevRealXpByPhase = new HashMap<>();
    private static final Map<UUID, Integer> prevCloakLevel = new HashMap<>();
    private static final Map<UUID, Integer> prevNBTtails = new HashMap<>();

    private MultiPhaseBridge() {}

    /**
     * Works only on the server. If NarutoMod is missing, the stored max tails are reset and tail
     * effects cleared; if no cloak piece is worn, only the effects are cleared. Each tagged piece
     * is handled on its own, so several pieces update the shared maps several times in one call.
     */
    public static void applyFor(EntityPlayer player) {
        if (player == null || player.world.isRemote) return;
        if (!NarutoBridge.isNarutoPresent()) {
            MultiMaxTail.resetFor(player);
            BijuEffectManager.clearTailEffects(player);
            return;
        }

        boolean hasBijuArmor = NarutoBridge.hasAnyBijuCloakPiece(player);
        if (!hasBijuArmor) {
            BijuEffectManager.clearTailEffects(player);
            return;
        }

        EntityEquipmentSlot[] slots = new EntityEquipmentSlot[] {
                EntityEquipmentSlot.HEAD, EntityEquipmentSlot.CHEST, EntityEquipmentSlot.LEGS
        };

        for (EntityEquipmentSlot slot : slots) {
            ItemStack armor = player.getItemStackFromSlot(slot);
            if (armor.isEmpty() || !armor.hasTagCompound()) continue;
            NBTTagCompound tag = armor.getTagCompound();
            if (!tag.hasKey("BijuCloakLevel")) continue;

            int cloakLevel = tag.getInteger("BijuCloakLevel");
            // Level 3 and above gets no tail handling here: its effects are cleared and the piece
            // is skipped.
            if (cloakLevel >= 3) {
                BijuEffectManager.clearTailEffects(player);
                continue;
            }

            if (!tag.hasKey("Tails")) continue;

            // Max tails are taken from the armor tag if nothing is stored yet, then from
            // NarutoMod, and getSafeMaxTails reads the result.
            MultiMaxTail.captureFromArmorIfAbsent(player, tag);
            MultiMaxTail.ensureFromNaruto(player);
            int maxTails = MultiMaxTail.getSafeMaxTails(player);

            // No known max tails: skip this piece
            if (maxTails == 0) continue;

            if (maxTails == 0) {
                CloakLockStore.captureIfFirstAppearance(player);
                maxTails = MultiMaxTail.getSafeMaxTails(player);
                if (maxTails == 0) {
                    int guess = Math.max(1, Math.min(9, tag.getInteger("Tails")));
                    if (guess > 0) {
                        MultiMaxTail.setLockedTails(player, guess);
                        maxTails = guess;
                    }
                }
                if (maxTails == 0) continue;
            }

            UUID uuid = player.getUniqueID();
            int now = player.ticksExisted;

            // Reset detection
            int currentTailsNBT = tag.getInteger("BU_ModelTails");
            boolean cloakEnabled = tag.getBoolean("BijuCloakEnabled");
            // All four values at zero means the cloak is off, so the tracked state starts over.
            if (!cloakEnabled && cloakLevel == 0 && currentTailsNBT == 0 && tag.getInteger("cloakVisualLevel") == 0) {
                resetAll(uuid, now);
            }

            // On first sighting these default to the current values, so that reading never counts
            // as a drop.
            int prevLvl = prevCloakLevel.getOrDefault(uuid, cloakLevel);
            int prevTail = prevNBTtails.getOrDefault(uuid, currentTailsNBT);
            if (cloakLevel < prevLvl || currentTailsNBT < prevTail) {
                resetAll(uuid, now);
            }
            prevCloakLevel.put(uuid, cloakLevel);
            prevNBTtails.put(uuid, currentTailsNBT);

            // XP reading
            int[] cloakXp = new int[] {0, 0, 0};
            try {
                EntityBijuManager bm = null;
                // Linear search for the manager whose vessel is this player; if none matches or
                // the lookup throws, the XP stays all zero.
                for (EntityBijuManager m : EntityBijuManager.getBMList()) {
                    if (m.getVesselUuid() != null && m.getVesselUuid().equals(uuid)) { bm = m; break; }
                }
                if (bm != null) cloakXp = bm.getCloakXPs();
            } catch (Throwable ignored) {}

            boolean allZero = true;
            for (int v : cloakXp) if (v != 0) { allZero = false; break; }
            // All-zero XP, including the case where no manager was found, resets the tracked state
            // on every call.
            if (allZero) resetAll(uuid, now);

            // Levels 0 and 1 both read index 0 and level 2 reads index 1; levels 3 and up never
            // reach this line.
            int phaseIndex = Math.max(0, cloakLevel - 1);
            int realXp = cloakXp[phaseIndex];
            int effectiveXp = realXp;

            boolean phase2NineBoostEnabled = RewardKcm2.isUnlocked(player);
            // With the KCM2 reward unlocked, a nine-tail player at level 2 below 4800 XP is
            // treated as having 4800 (for non-negative XP). calculateVisibleTails maps that to all
            // 9 tails.
            if (phase2NineBoostEnabled && cloakLevel == 2 && maxTails == 9 && realXp < 4800) {
                effectiveXp = Math.min(4800, realXp + 4800);
            }

            int[] prevXpArr = prevRealXpByPhase.getOrDefault(uuid, new int[]{-1, -1, -1});
            // Runs before the tracked array is read below, so a server XP drop in this phase
            // clears it first.
            if (prevXpArr[phaseIndex] != -1 && realXp < prevXpArr[phaseIndex]) resetAll(uuid, now);
            prevXpArr[phaseIndex] = realXp;
            prevRealXpByPhase.put(uuid, prevXpArr);

            int[] localXpArray = trackedXpPhases.getOrDefault(uuid, new int[]{-1, -1, -1});
            int localXp = localXpArray[phaseIndex];
            // Three cases. Server XP back at zero drops the tracked value to zero and disarms auto
            // Phase 2. A first reading or a higher server value is adopted. Otherwise the value
            // rises by one every 20 ticks: tracked 1000, server 900, tick past nextXpTick gives
            // 1001.
            if (effectiveXp == 0 && localXp > 0) {
                localXpArray[phaseIndex] = 0;
                localXp = 0;
                nextXpTick.put(uuid, now + 20);
                autoPhase2Armed.remove(uuid);
            } else if (localXp == -1 || effectiveXp > localXp) {
                localXpArray[phaseIndex] = effectiveXp;
                localXp = effectiveXp;
                nextXpTick.put(uuid, now + 20);
            } else {
                int next = nextXpTick.getOrDefault(uuid, 0);
                if (now >= next) {
                    localXpArray[phaseIndex] = localXp + 1;
                    localXp++;
                    nextXpTick.put(uuid, now + 20);
                }
            }
            trackedXpPhases.put(uuid, localXpArray);

            // Example in Phase 2 with 9 max tails and 2800 XP: 4 + (2000 * 5) / 4000 = 6 tails.
            int visualTails = calculateVisibleTails(localXp, maxTails, cloakLevel);
            // At level 1 the visible count is capped at 3, or 4 with auto Phase 2 on, and never
            // exceeds max tails.
            int visualLimit = (cloakLevel == 1)
                    ? Math.min(ModConfig.autoPhase2Enabled ? 4 : 3, maxTails)
                    : maxTails;
            visualTails = Math.min(visualTails, visualLimit);

            boolean forcedKcm2 = RewardKcm2.isForcedKcm2Active(player);
            // Forced KCM2 shows every tail at level 2 whatever the XP.
            if (forcedKcm2 && cloakLevel == 2) visualTails = maxTails;

            int realXpP2 = (cloakLevel == 2) ? Math.max(0, cloakXp.length > 1 ? cloakXp[1] : 0) : 0;
            RewardKcm2.applyServerSide(player, cloakLevel, visualTails, maxTails, realXpP2);

            int desiredTextureTails = visualTails;
            // At level 1, a single visible tail uses the three-tail texture when max tails is 3 or
            // more, and the two-tail texture when it is exactly 2.
            if (cloakLevel == 1 && visualTails == 1) {
                if (maxTails >= 3) desiredTextureTails = 3;
                else if (maxTails == 2) desiredTextureTails = 2;
            }

            int oldTexture = tag.getInteger("Tails");
            int oldModel = tag.getInteger("BU_ModelTails");
            int oldMeta = armor.getMetadata();

            // Growth is judged against the model tails stored on the armor before this update.
            boolean grew = visualTails > oldModel;
            if (grew) {
                TailUpgradeImmunity.grant(player, 40);
            }

            // Any mismatch with the armor's texture tails, model tails, item metadata or either
            // level tag triggers a rewrite; otherwise nothing is sent.
            boolean needsUpdate =
                    oldTexture != desiredTextureTails ||
                            oldModel != visualTails ||
                            oldMeta != visualTails ||
                            tag.getInteger("cloakVisualLevel") != cloakLevel ||
                            tag.getInteger("cloakLevel") != cloakLevel;

            if (needsUpdate) {
                // The packet, effects and inventory sync follow only when the write reports
                // success.
                if (OneTailTextureUtil.writeVisualAndTexture(player, armor, visualTails, cloakLevel, maxTails)) {
                    if (player instanceof EntityPlayerMP) {
                        Net.channel().sendTo(
                                new PacketPlayTailEffect(visualTails),
                                (EntityPlayerMP) player
                        );
                    }
                    BijuEffectManager.applyTailEffects(player, visualTails);
                    player.inventory.markDirty();
                    player.inventoryContainer.detectAndSendChanges();
                }
            }

            // Auto Phase 2 (server) when Phase 1 hits requirement
            if (ModConfig.autoPhase2Enabled && cloakLevel == 1) {
                // 3600 tracked XP is where Phase 1 hits its cap in calculateVisibleTails, for
                // example 3600 * 4 / 3600 = 4 tails.
                if (localXp >= 3600) {
                    int forced = Math.min(4, maxTails);
                    // Writes the forced count straight to the tag and item damage only while the
                    // texture tails are still lower, so later calls do not resend.
                    if (tag.getInteger("Tails") < forced) {
                        tag.setInteger("Tails", forced);
                        tag.setInteger("cloakVisualLevel", cloakLevel);
                        tag.setInteger("cloakLevel", cloakLevel);
                        armor.setItemDamage(forced);
                        if (player instanceof EntityPlayerMP) {
                            Net.channel().sendTo(
                                    new PacketPlayTailEffect(forced),
                                    (EntityPlayerMP) player
                            );
                        }
                        BijuEffectManager.applyTailEffects(player, forced);
                        player.inventory.markDirty();
                        player.inventoryContainer.detectAndSendChanges();
                    }
                    // The armed set makes the NarutoMod power-increase procedure run once per
                    // crossing of 3600, with is_pressed false; any failure in it is ignored.
                    if (!autoPhase2Armed.contains(uuid)) {
                        autoPhase2Armed.add(uuid);
                        try {
                            HashMap<String, Object> deps = new HashMap<>();
                            deps.put("is_pressed", false);
                            deps.put("entity", player);
                            deps.put("world", player.world);
                            ProcedurePowerIncreaseOnKeyPressed.executeProcedure(deps);
                        } catch (Throwable ignored) {}
                    }
                } else {
                    autoPhase2Armed.remove(uuid);
                }
            }

            if (cloakLevel >= 2) autoPhase2Armed.remove(uuid);
        }
    }

    /**
     * Zeroes tracked XP for all three phases and delays the next one-point rise by 20 ticks; the
     * prev maps are left alone and keep tracking the latest readings.
     */
    private static void resetAll(UUID u, int now) {
        trackedXpPhases.put(u, new int[]{0, 0, 0});
        nextXpTick.put(u, now + 20);
        autoPhase2Armed.remove(u);
    }

    /**
     * Phase 1 scales XP linearly up to 3600. Phase 2 starts at 4 tails, holds below 800 XP, then
     * adds the remaining tails linearly over the next 4000 XP. Any other phase returns max tails.
     * Example in Phase 1 with cap 3 and 2400 XP: 2400 * 3 / 3600 = 2.
     */
    private static int calculateVisibleTails(int xp, int maxTails, int phase) {
        if (maxTails <= 0) return 0;
        xp = Math.max(0, xp);
        int capPhase1 = ModConfig.autoPhase2Enabled ? 4 : 3;

        if (phase == 1) {
            int cap = Math.min(capPhase1, maxTails);
            int tails = (xp * cap) / 3600;
            return Math.min(tails, cap);
        }
        if (phase == 2) {
            // With four or fewer max tails, Phase 2 already shows them all.
            if (maxTails <= 4) return maxTails;
            int range = maxTails - 4;
            if (xp < 800) return 4;
            int tails = 4 + (((xp - 800) * range) / 4000);
            return Math.min(tails, maxTails);
        }
        return maxTails;
    }
}
