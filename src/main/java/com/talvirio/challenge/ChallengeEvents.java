/*
 * Wires the challenge flow into Forge events. Every second server tick drives ChallengeManager,
 * and in the challenge dimension block breaking, block placing and explosion damage are blocked. A
 * death during an active challenge is cancelled and reported as a failure, and every logout is
 * passed to ChallengeManager the same way. Challenge-tagged creatures in that dimension have
 * nearest-target goals stripped on every update, repeating the rewrite done when they spawn.
 */
package com.talvirio.challenge;

import com.talvirio.BijuUnleashing;
import com.talvirio.dimension.ModDimensions;

import java.util.Iterator;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ExplosionEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public final class ChallengeEvents {
    private ChallengeEvents() {}
    public static void register() {
        MinecraftForge.EVENT_BUS.register(new ChallengeEvents());
    }

    /**
     * Counts server ticks, and only even values pass the check, so the manager runs every second
     * tick. When the int wraps from its maximum to its minimum, the low bit still alternates.
     */
    private int throttle = 0;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Skipped until the server reports it is ready. Exceptions from the manager are printed
        // rather than thrown out of the tick handler.
        if (!BijuUnleashing.isServerReady()) return;
        try {
            if ((throttle++ & 1) != 0) return; // ~1/10s
            ChallengeManager.serverTick();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @SubscribeEvent
    public void onBreak(BlockEvent.BreakEvent event) {
        // Only the dimension is checked, so every break in it is cancelled, by any player and for
        // any block.
        if (event.getWorld().field_73011_w.getDimension() == ModDimensions.DIM_ID) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onPlace(BlockEvent.PlaceEvent event) {
        if (event.getWorld().field_73011_w.getDimension() == ModDimensions.DIM_ID) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onDeath(LivingDeathEvent event) {
        if (!(event.getEntityLiving() instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.getEntityLiving();
        ChallengeState s = ChallengeState.read(player);
        if (!s.active) return;
        // The death is cancelled only while the stored challenge state reads active. The player is
        // then sent down the same failure path as a logout.
        event.setCanceled(true);
        try { player.func_70606_j(player.func_110138_aP()); } catch (Throwable ignored) {}
        ChallengeManager.onLogoutOrDeathFail(player);
    }

    @SubscribeEvent
    public void onExplodeStart(ExplosionEvent.Start event) {
        if (event.getWorld().field_73011_w.getDimension() == ModDimensions.DIM_ID) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onExplodeDetonate(ExplosionEvent.Detonate event) {
        // Start cancels explosions in the dimension. Detonate also empties the affected block and
        // entity lists, covering any explosion that still reaches detonation.
        if (event.getWorld().field_73011_w.getDimension() == ModDimensions.DIM_ID) {
            event.getAffectedBlocks().clear();
            event.getAffectedEntities().clear();
        }
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.player instanceof EntityPlayerMP) {
            // Called for every server player who logs out, whether or not a challenge is active.
            ChallengeManager.onLogoutOrDeathFail((EntityPlayerMP) event.player);
        }
    }

    // Strip nearest-target goals from challenge creatures and make sure a hurt-by goal exists
    @SubscribeEvent
    public void onChallengeLivingUpdate(LivingEvent.LivingUpdateEvent e) {
        // This runs on every living update, so the checks go from cheapest to most expensive:
        // creature type, then dimension, then the tag read.
        if (!(e.getEntityLiving() instanceof EntityCreature)) return;
        World w = e.getEntityLiving().field_70170_p;
        if (w == null || w.field_73011_w == null) return;
        if (w.field_73011_w.getDimension() != ModDimensions.DIM_ID) return;

        EntityCreature c = (EntityCreature) e.getEntityLiving();
        NBTTagCompound d = c.getEntityData();
        if (!d.func_74767_n("BU_ChallengeTag")) return;

        try {
            // Nearest-target goals are removed through the iterator, and the presence of a hurt-by
            // goal is noted in the same pass. A hurt-by goal is added at priority 0 only if none
            // was found. Any exception is swallowed so that one entity's AI cannot break the
            // update event.
            Iterator<EntityAITasks.EntityAITaskEntry> it = c.field_70715_bh.field_75782_a.iterator();
            boolean hasHurtBy = false;
            while (it.hasNext()) {
                EntityAITasks.EntityAITaskEntry entry = it.next();
                if (entry == null || entry.field_75733_a == null) continue;
                if (entry.field_75733_a instanceof EntityAINearestAttackableTarget
                    || entry.field_75733_a.getClass().getName().contains("NearestAttackableTarget")) {
                    it.remove();
                } else if (entry.field_75733_a instanceof EntityAIHurtByTarget) {
                    hasHurtBy = true;
                }
            }
            if (!hasHurtBy) {
                c.field_70715_bh.func_75776_a(0, new EntityAIHurtByTarget(c, true));
            }
        } catch (Throwable ignored) {}
    }
}
