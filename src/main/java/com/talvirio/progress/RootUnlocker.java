/*
 * Grants the talvirio:root advancement to server players linked to a tailed-beast manager,
 * checking on login and again on every player tick. tryGrantRoot first tests the link, then looks
 * the advancement up through the player's server and awards its "done" criterion while the
 * progress is unfinished.
 */
package com.talvirio.progress;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.entity.EntityBijuManager;

@Mod.EventBusSubscriber(modid = "talvirio")
public final class RootUnlocker {
    private RootUnlocker() {}

    // root 进度的 ID
    private static final ResourceLocation ROOT_ID =
            new ResourceLocation("talvirio", "root");

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP p = (EntityPlayerMP) e.player;
        tryGrantRoot(p);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent e) {
        // The side check runs before the cast, so client-side player ticks stop here.
        if (e.player.field_70170_p.field_72995_K) return;
        if (!(e.player instanceof EntityPlayerMP)) return;
        // 每 tick 都尝试发放 root
        tryGrantRoot((EntityPlayerMP)e.player);
    }

    /**
     * No throttle applies, so the link test, including one reflective lookup per manager, runs on
     * every tick for every player.
     */
    private static void tryGrantRoot(EntityPlayerMP p) {
        // 1) 没有尾兽关联 → 什么都不做
        if (!hasAnyBijuStrictNaruto(p)) return;

        // 2) 取到 root 进度对象（取不到就静默跳过）
        Advancement adv = p.func_184102_h().func_191949_aK().func_192778_a(ROOT_ID);
        // A missing advancement ends the attempt without error.
        if (adv == null) return;

        AdvancementProgress prog = p.func_192039_O().func_192747_a(adv);
        // Awarding only when func_192105_a is false keeps the criterion from being awarded again
        // once the progress is complete.
        if (!prog.func_192105_a()) {
            p.func_192039_O().func_192750_a(adv, "done");
        }
    }

    /**
     * 判定逻辑：
     *  - 该玩家 UUID 是某个尾兽的 vessel；或
     *  - 该玩家是某个尾兽的 jinchurikiPlayer；或
     *  - 通过反射调用的 getVesselEntity() 返回该玩家
     */
    private static boolean hasAnyBijuStrictNaruto(EntityPlayerMP p) {
        final UUID u = p.func_110124_au();
        try {
            for (EntityBijuManager bm : EntityBijuManager.getBMList()) {
                // Each manager is tried three ways in order: vessel UUID, then jinchuriki player,
                // then the result of the reflective getVesselEntity call.
                if (u.equals(bm.getVesselUuid())) return true;

                EntityPlayer jin = bm.getJinchurikiPlayer();
                if (jin != null && u.equals(jin.func_110124_au())) return true;

                // getVesselEntity() 不一定存在，用反射调用
                try {
                    Method m = bm.getClass().getMethod("getVesselEntity");
                    Object vessel = m.invoke(bm);
                    if (vessel instanceof EntityPlayer && u.equals(((EntityPlayer) vessel).func_110124_au())) {
                        return true;
                    }
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
        // Any failure while walking the manager list also lands here, so the player counts as
        // unlinked and root is not granted on that tick.
        return false;
    }
}
