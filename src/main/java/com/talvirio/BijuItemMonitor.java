package com.talvirio;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * LE JOUET MONITOR
 * Lit l'XP du jutsu sélectionné sur l'item Yoton tenu en main.
 */
public class BijuItemMonitor {

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        EntityPlayer player = event.player;
        // Server side only; the client copy of the item is ignored.
        if (player.field_70170_p.field_72995_K) return;

        // 1. Vérifier si le joueur a l'item Yoton en main
        ItemStack held = player.func_184614_ca();
        if (held.func_190926_b()) return;

        String itemName = held.func_77973_b().getRegistryName().toString();
        // Exact match on the registry name; any other item, including other narutomod items, is
        // skipped.
        if (!itemName.equals("narutomod:yoton")) return;

        // 2. Lire l'XP de la Yoton
        NBTTagCompound tag = held.func_77978_p();
        // An item with no NBT has a null tag compound.
        if (tag == null) {
            return;
        }
        if (!tag.func_74764_b("JutsuIndexKey")) return;
        if (!tag.func_74764_b("JutsuExperienceMapKey")) return;
        int jutsuIndex = tag.func_74762_e("JutsuIndexKey");
        int[] xpArray = tag.func_74759_k("JutsuExperienceMapKey");

        // The selected index must address an entry of the experience array.
        if (jutsuIndex < 0 || jutsuIndex >= xpArray.length) return;
    }
}
