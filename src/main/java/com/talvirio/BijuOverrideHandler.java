/*
 * Forces a worn Biju cloak back to level 1 by rewriting BijuCloakLevel in the chest-slot stack's
 * tag compound, then notifies the player.
 */
package com.talvirio;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.TextComponentString;

public class BijuOverrideHandler {

    public static void overrideNarutoTransformation(EntityPlayer player) {
        if (!BijuUtils.hasBijuCloak(player)) return;

        ItemStack cloak = player.func_184582_a(EntityEquipmentSlot.CHEST);
        NBTTagCompound nbt = cloak.func_77978_p();
        // A cloak stack without a tag compound is left untouched and no message is sent.
        if (nbt == null) return;

        // Ramène la phase du manteau biju au niveau 1
        int currentPhase = nbt.func_74762_e("BijuCloakLevel");
        // A level already at 1 is left as is, with no message; any other value is overwritten.
        if (currentPhase != 1) {
            nbt.func_74768_a("BijuCloakLevel", 1); // réinitialisation phase
            player.func_145747_a(new net.minecraft.util.text.TextComponentString("§c[BijuUnleashing] Phase Naruto désactivée."));
        }
    }
}
