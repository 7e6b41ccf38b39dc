/*
 * Server-side tick listener that, about once per second per player, reads the cloak level from
 * worn armor and the stage XP array from the matching EntityBijuManager, then asks SuccessManager
 * to grant up to three advancements. Two per-player maps carry state between checks: the next tick
 * a check is due and the cloak level seen at the previous check. register must be called to put an
 * instance on the Forge event bus.
 */
package com.talvirio.progress;

import com.talvirio.success.SuccessManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.entity.EntityBijuManager;

/**
 * CloakProgressAdvancer
 *
 * 每秒检查一次玩家的云隐阶段与阶段 XP，按阈值颁发进度：
 *    - P1 XP ≥ 400 -> ADV_P1_400_XP
 *    - 云隐阶段首次达到 2 -> ADV_PHASE2_FIRST
 *    - 云隐阶段 ≥ 2 且 P2 XP ≥ 4800 -> ADV_PHASE2_4800
 *
 * 云隐阶段取自身上盔甲 NBT 的 BijuCloakLevel；
 * 阶段 XP 取自该玩家作为容器的 EntityBijuManager 的 getCloakXPs()。
 */
public final class CloakProgressAdvancer {
    private CloakProgressAdvancer() {}

    // 节流：下一次检查的 tick
    private static final Map<UUID, Integer> nextCheckTick = new HashMap<>();
    /**
     * Holds the cloak level from the last check so the phase-2 advancement fires on a rise from
     * below 2 to 2 or more.
     */
    private static final Map<UUID, Integer> prevCloakLevel = new HashMap<>();

    public static void register() {
        MinecraftForge.EVENT_BUS.register(new CloakProgressAdvancer());
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP p = (EntityPlayerMP) e.player;
        if (p.field_70170_p.field_72995_K) return;

        // 1s/次；ticksExisted 在重生/重新登录后会归零，此时不再等待旧的计划 tick
        int now = p.field_70173_aa;
        int next = nextCheckTick.getOrDefault(p.func_110124_au(), 0);
        // A check is skipped only when the due tick is at most 20 ticks ahead. With next 120 and
        // now 105 it waits, but after a reset with now 3 and next 500 the gap exceeds 20 and the
        // check runs at once.
        if (now < next && next - now <= 20) return;
        nextCheckTick.put(p.func_110124_au(), now + 20);

        // 看云隐阶段
        int cloakLevel = readCloakLevelFromArmor(p);

        // 读我方各阶段 XP。数组结构约定：
        // [0] = P1
        // [1] = P2
        int[] xps = readCloakXPs(p);
        int xpP1        = xps.length > 0 ? xps[0] : 0;
        int xpP2 = xps.length > 1 ? xps[1] : 0;

        // 1) XP(P1) >= 400 -> ADV_P1_400_XP
        if (xpP1 >= 400) {
            // This call repeats on every check while P1 XP stays at 400 or more, so whether a
            // repeat grant matters is left to SuccessManager.
            SuccessManager.grantAdvancementById(p, SuccessManager.ADV_P1_400_XP);
        }

        // 2) 第一次进入阶段 2（上次检查时 <2，现在 >=2）
        int prev = prevCloakLevel.getOrDefault(p.func_110124_au(), cloakLevel);
        if (prev < 2 && cloakLevel >= 2) {
            SuccessManager.grantAdvancementById(p, SuccessManager.ADV_PHASE2_FIRST);
        }
        // Stored after the comparison, so the next check compares against this level.
        prevCloakLevel.put(p.func_110124_au(), cloakLevel);

        // 3) cloakLevel>=2 且 XP(P2) >= 4800
        if (cloakLevel >= 2 && xpP2 >= 4800) {
            SuccessManager.grantAdvancementById(p, SuccessManager.ADV_PHASE2_4800);
        }
    }

    /**
     * 从玩家头、胸、腿盔甲里找最大的 BijuCloakLevel，当作云隐阶段；没有则为 0。
     */
    private static int readCloakLevelFromArmor(EntityPlayer p) {
        int lvl = 0;
        for (EntityEquipmentSlot s : new EntityEquipmentSlot[]{EntityEquipmentSlot.HEAD, EntityEquipmentSlot.CHEST, EntityEquipmentSlot.LEGS}) { // 头、胸、腿
            ItemStack it = p.func_184582_a(s);
            if (!it.func_190926_b() && it.func_77942_o()) {
                NBTTagCompound t = it.func_77978_p();
                if (t != null && t.func_74764_b("BijuCloakLevel")) {
                    // The highest value across the three slots wins, so head 1 and chest 2 give 2;
                    // feet armor is not read.
                    lvl = Math.max(lvl, t.func_74762_e("BijuCloakLevel"));
                }
            }
        }
        return lvl;
    }

    /**
     * 从该玩家作为容器的 EntityBijuManager 读取 getCloakXPs()；取不到时返回空数组。
     */
    private static int[] readCloakXPs(EntityPlayer p) {
    UUID u = p.func_110124_au();

    try {
        for (EntityBijuManager bm : EntityBijuManager.getBMList()) {
            if (u.equals(bm.getVesselUuid())) {
                int[] arr = bm.getCloakXPs();
                // The first manager whose vessel UUID matches is used, and a null array becomes
                // empty, which the caller reads as zero XP for both stages.
                return (arr != null) ? arr : new int[0];
            }
        }
    } catch (Throwable ignored) {
    }

    // Any failure while listing or reading managers also ends here with an empty array, so errors
    // show up as zero XP.
    return new int[0];
}
}
