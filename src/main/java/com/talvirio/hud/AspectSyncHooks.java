package com.talvirio.hud;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

/**
 * On login, sends each server player its own aspect. The aspect comes from KuramaAspectStore,
 * which reads persisted NBT on first access, and goes out as a PacketSyncKuramaAspect on the
 * HudNet channel.
 */
public final class AspectSyncHooks {
    private AspectSyncHooks() {}

    public static void register() {
        MinecraftForge.EVENT_BUS.register(new AspectSyncHooks());
    }

    @SubscribeEvent
    public void onJoin(PlayerEvent.PlayerLoggedInEvent e) {
        // sendTo needs an EntityPlayerMP, so any other player type is skipped.
        if (!(e.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP p = (EntityPlayerMP) e.player;
        KuramaAspect a = KuramaAspectStore.get(p);
        HudNet.channel().sendTo(new PacketSyncKuramaAspect(p.func_110124_au(), a), p);
    }
}
