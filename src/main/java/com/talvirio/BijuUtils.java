package com.talvirio;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;

/**
 * Utilitaires pour lire l’armure du Bijuu (CHEST), gérés uniquement par NBT custom.
 */
public class BijuUtils {

    /** True si un manteau de bijuu portant la clé "BijuCloakXp" est porté. */
    public static boolean hasBijuCloak(EntityPlayer player) {
        // A chest item counts only if its registry name contains "biju_cloak" and its tag has the
        // key. The key's value is not checked, so 0 XP still counts.
        ItemStack chest = player.func_184582_a(EntityEquipmentSlot.CHEST);
        return !chest.func_190926_b()
                && chest.func_77942_o()
                && chest.func_77978_p().func_74764_b("BijuCloakXp")
                && chest.func_77973_b().getRegistryName().toString().contains("biju_cloak");
    }

    public static int getBijuXp(EntityPlayer player) {
        ItemStack chest = player.func_184582_a(EntityEquipmentSlot.CHEST);
        // Reads the tag of any chest item, cloak or not. A missing key reads as 0, the same as
        // having no item.
        return (!chest.func_190926_b() && chest.func_77942_o())
                ? chest.func_77978_p().func_74762_e("BijuCloakXp")
                : 0;
    }

    /** Récupère le nombre MAX de queues depuis le NBT de l’item (clé "Tails"). */
    public static int getMaxTails(EntityPlayer player) {
        ItemStack chest = player.func_184582_a(EntityEquipmentSlot.CHEST);
        // A missing "Tails" key gives 0, which callers cannot tell apart from a stored 0.
        return (!chest.func_190926_b() && chest.func_77942_o())
                ? chest.func_77978_p().func_74762_e("Tails")
                : 0;
    }

    /** Récupère le niveau de Cloak stocké dans le NBT de l’item. */
    public static int getCloakLevel(EntityPlayer player) {
        ItemStack chest = player.func_184582_a(EntityEquipmentSlot.CHEST);
        return (!chest.func_190926_b() && chest.func_77942_o())
                ? chest.func_77978_p().func_74762_e("BijuCloakLevel")
                : 0;
    }

    /** Flag de “full set” stocké dans le NBT de l’item (AUCUNE lecture d’armor points). */
    public static boolean isWearingFullSet(EntityPlayer player) {
        ItemStack chest = player.func_184582_a(EntityEquipmentSlot.CHEST);
        // Only the exact value 1 means full set. A missing key or any other number gives false.
        return (!chest.func_190926_b() && chest.func_77942_o())
                && chest.func_77978_p().func_74762_e("WearingFullSetBijuCloak") == 1;
    }
}
