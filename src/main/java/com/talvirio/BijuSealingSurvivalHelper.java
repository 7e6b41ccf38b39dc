package com.talvirio;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.entity.EntityBijuManager;
import net.narutomod.procedure.ProcedureUtils;

public class BijuSealingSurvivalHelper {

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        EntityPlayer player = event.player;
        World world = player.field_70170_p;
        if (world.field_72995_K)
            return;

        // Si sceller en étant en survie est autorisé
        if (!ModConfig.allowSealingInSurvival)
            return;

        // Vérifie si le joueur est en vie et utilise un objet
        if (!player.func_70089_S())
            return;
        if (!player.func_184587_cr())
            return; // Si le joueur ne maintient pas le clic

        // On effectue cette action uniquement toutes les secondes (20 ticks)
        if (player.field_70173_aa % 20 != 0)
            return;

        // On regarde l'entité
        RayTraceResult rt = ProcedureUtils.objectEntityLookingAt(player, 10.0D);
        // Targets up to 10 blocks away; a miss, or a hit without an entity, ends this tick's
        // check.
        if (rt != null && rt.field_72308_g != null) {
            Entity target = rt.field_72308_g;

            // Si c'est un bijū
            if (target instanceof EntityBijuManager.ITailBeast) {
                EntityBijuManager.ITailBeast biju = (EntityBijuManager.ITailBeast) target;

                // Sealing starts only when progress is exactly 0.0f, so the once-per-second check
                // does not call fuuinIntoVessel again while progress holds any other value.
                if (biju.getFuuinProgress() == 0.0f) {
                    // Scellement dans le joueur (400 ticks = 20s).
                    biju.fuuinIntoVessel(player, 400);
                }
            }
        }
    }
}
