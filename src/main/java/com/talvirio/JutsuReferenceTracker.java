/*
 * Checks the item in each player's main hand on the server every tick and, when it carries a jutsu
 * index and an XP array, records that jutsu's current XP per player UUID. Besides this live value
 * it keeps a reference value that is set on the first reading and moved only when the XP strays
 * more than 10 from it. The static getters expose both values.
 */
package com.talvirio;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class JutsuReferenceTracker {

    // per player
    private static final Map<UUID, Integer> fixedXp = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> liveXp = new ConcurrentHashMap<>();

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handles only the end phase, so each player is processed once per tick; the next check
        // also skips client worlds.
        if (event.phase != TickEvent.Phase.END) return;

        EntityPlayer player = event.player;
        if (player.field_70170_p.field_72995_K) return;

        ItemStack held = player.func_184614_ca();
        if (held.func_190926_b() || !held.func_77942_o()) return;

        NBTTagCompound tag = held.func_77978_p();
        if (!tag.func_74764_b("JutsuIndexKey") || !tag.func_74764_b("JutsuExperienceMapKey")) return;

        int jutsuIndex = tag.func_74762_e("JutsuIndexKey");
        int[] xpArray = tag.func_74759_k("JutsuExperienceMapKey");

        // An index outside the array leaves both maps untouched.
        if (jutsuIndex >= 0 && jutsuIndex < xpArray.length) {
            int currentXp = xpArray[jutsuIndex];
            liveXp.put(player.func_110124_au(), currentXp);

            // Référence fixée au premier XP détecté, recalée si l'écart dépasse 10
            int fixed = getFixedXp(player);
            // Example: with a reference of 100, readings of 105 or 110 keep it, while 111 or 89
            // reset it to that reading.
            if (fixed == -1 || Math.abs(currentXp - fixed) > 10) {
                fixedXp.put(player.func_110124_au(), currentXp);
            }
        }
    }

    // Accès externe au XP de référence
    public static int getFixedXp(EntityPlayer player) {
        // -1 is the no-reference marker that onPlayerTick tests for.
        return fixedXp.getOrDefault(player.func_110124_au(), -1);
    }

    public static int getLiveXp(EntityPlayer player) {
        // Returns 0 for a player whose held item has never yielded a reading.
        return liveXp.getOrDefault(player.func_110124_au(), 0);
    }
}
