package com.talvirio;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.entity.EntityBijuManager;
import net.narutomod.entity.EntitySealingChains;
import net.narutomod.procedure.ProcedureUtils;

/**
 * Handles Biju sealing mechanics.
 */
public class BijuSealingHandler {
    // Sealing requirements
    private static final int REQUIRED_JUTSU_INDEX = 2;
    /**
     * Sealing needs the jutsu at exactly index 2 with at least this much XP.
     */
    private static final int REQUIRED_EXP = 625;

    /**
     * This is an instance method, so an instance of this class must be registered on the event
     * bus.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        EntityPlayer player = event.player;
        if (player.field_70170_p.field_72995_K ) return; // Server-side only

        // Run every 1 second (20 ticks)
        if (player.field_70173_aa % 20 != 0) return;

        // Check if setting is enabled
        if (!ModConfig.allowSealingInSurvival) return;

        // Ensure player is using the item
        if (!player.func_184587_cr()) return;

        // Verify player is alive
        if (!player.func_70089_S()) return;

        // Get held item and verify it's Sealing Chains
        ItemStack held = player.func_184614_ca();
        // Only Yoton sealing chains qualify, and only while the item is in use.
        if (!JutsuUtils.isYotonSealingChains(held)) return;

        // Access Jutsu data directly
        int jutsuIndex = JutsuUtils.getCurrentJutsuIndex(held);
        int jutsuExp = JutsuUtils.getJutsuExp(held, jutsuIndex);
        if (jutsuIndex != REQUIRED_JUTSU_INDEX || jutsuExp < REQUIRED_EXP) return;

        // Check for Biju target
        RayTraceResult result = ProcedureUtils.objectEntityLookingAt(player, 10.0);
        if (result == null || !(result.field_72308_g instanceof EntityBijuManager.ITailBeast)) return;
        EntityBijuManager.ITailBeast bijuu = (EntityBijuManager.ITailBeast) result.field_72308_g;

        // Check for nearby chains (EC entities, as proxies for formed seals)
        int chainCount = player.field_70170_p.func_72872_a(EntitySealingChains.EC.class, player.func_174813_aQ().func_186662_g(5.0)).size();
        if (chainCount < 5) { // Check for enough chains (approximating 5 fully-formed seals)
            // While short of chains, this message repeats every second.
            player.func_145747_a(new TextComponentString("[Debug] Not enough chains (" + chainCount + "/5)."));
            return;
        }
        bijuu.fuuinIntoVessel(player, 400);
    }
}
