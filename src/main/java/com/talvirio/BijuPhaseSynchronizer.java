/*
 * Remembers each player's last seen cloak level and reacts on the first call for a player or when
 * the level changes: levels 1 and 3 only send a notice, level 2 also sets BijuCloakXp to 0, and
 * other levels do nothing. Separately, a level-2 cloak below 800 XP is raised to 800 on every
 * call.
 */
package com.talvirio;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.TextComponentString;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BijuPhaseSynchronizer {

    /**
     * Keyed by player UUID; this class only adds or replaces entries.
     */
    private static final Map<UUID, Integer> lastKnownCloakLevel = new HashMap<>(); // per player

    /**
     * Surveille les transitions de phase Naruto et applique les ajustements nécessaires via l'XP (phase 2 notamment).
     */
    public static void synchronizeWithNarutoPhase(EntityPlayer player) {
        if (!BijuUtils.hasBijuCloak(player)) return;

        int currentCloakLevel = BijuUtils.getCloakLevel(player);
        // Read before the level-2 reset below, so the 800 check sees the old value: 1000 XP is
        // reset to 0 and stays 0, while 500 XP is reset to 0 and then set to 800.
        int xp = BijuUtils.getBijuXp(player);

        ItemStack cloak = player.func_184582_a(EntityEquipmentSlot.CHEST);
        NBTTagCompound nbt = cloak.func_77978_p();

        // put stores the new level and returns the old one, which is null on a player's first
        // call.
        Integer last = lastKnownCloakLevel.put(player.func_110124_au(), currentCloakLevel);
        if (last == null || currentCloakLevel != last) {

            switch (currentCloakLevel) {
                case 1:
                    player.func_145747_a(new net.minecraft.util.text.TextComponentString("§e[BU] Phase 1 détectée. Système de queues normal."));
                    break;
                case 2:
                    player.func_145747_a(new net.minecraft.util.text.TextComponentString("§e[BU] Passage à la phase 2 détecté. XP et queues réinitialisées."));
                    nbt.func_74768_a("BijuCloakXp", 0); // reset XP
                    break;
                case 3:
                    player.func_145747_a(new net.minecraft.util.text.TextComponentString("§e[BU] Phase 3 : Naruto prend le relais. Arrêt du système BU."));
                    break;
            }
        }

        // Stabilise la phase 2 en garantissant un minimum d'XP
        if (currentCloakLevel == 2 && xp < 800) {
            // Runs on every call while at level 2, not only on a level change.
            player.func_145747_a(new net.minecraft.util.text.TextComponentString("§c[BU] Phase 2 non contrôlée. Ajout d'XP pour stabiliser."));
            nbt.func_74768_a("BijuCloakXp", 800);
        }
    }
}
