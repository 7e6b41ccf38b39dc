/*
 * Drives the biju form from player ticks on the server: updateBijuForm runs first, then
 * applyDynamicPhase, while the client update hook does nothing.
 */
package com.talvirio;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class BijuEventHandler {

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        EntityPlayer player = event.player;
        World world = player.field_70170_p;
        // Both steps run once per tick, in the END phase only, and only when the world is not
        // remote.
        if (!world.field_72995_K && event.phase == TickEvent.Phase.END) {
            BijuTransformationHandler.updateBijuForm(player);
            BijuPhaseBridge.applyDynamicPhase(player);
        }
    }

    @SubscribeEvent
    @SideOnly(Side.CLIENT)
    public void onClientUpdate(LivingEvent.LivingUpdateEvent event) {
    }
}
