package com.talvirio;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class JutsuReferenceTracker {

    private static int fixedXp = -1;
    private static int liveXp = 0;

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        EntityPlayer player = event.player;
        if (player.field_70170_p.field_72995_K) return;

        ItemStack held = player.func_184614_ca();
        if (held.func_190926_b() || !held.func_77942_o()) return;

        NBTTagCompound tag = held.func_77978_p();
        if (!tag.func_74764_b("JutsuIndexKey") || !tag.func_74764_b("JutsuExperienceMapKey")) return;

        int jutsuIndex = tag.func_74762_e("JutsuIndexKey");
        int[] xpArray = tag.func_74759_k("JutsuExperienceMapKey");

        if (jutsuIndex >= 0 && jutsuIndex < xpArray.length) {
            int currentXp = xpArray[jutsuIndex];
            liveXp = currentXp;

            // Référence fixée au premier XP détecté, recalée si l'écart dépasse 10
            if (fixedXp == -1 || Math.abs(currentXp - fixedXp) > 10) {
                fixedXp = currentXp;
            }
        }
    }

    // Accès externe au XP de référence
    public static int getFixedXp() {
        return fixedXp;
    }

    public static int getLiveXp() {
        return liveXp;
    }
}
