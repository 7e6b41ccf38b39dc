/*
 * Reads the cloak XP stored in the chest cloak's NBT, turns it into a tail count capped by the
 * player's max tails, and refreshes three short potion effects whose strength grows with that
 * count.
 */
package com.talvirio;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;

public class BijuTransformationHandler {
 // Applies strength, speed and absorption scaled by the tails reached from the chest cloak XP
    public static void updateBijuForm(EntityPlayer player) {
        ItemStack stack = player.func_184582_a(EntityEquipmentSlot.CHEST);
        final int xpPerTail = 400;
        if (stack == null || stack.func_190926_b() || stack.func_77973_b() != Item.func_111206_d("narutomod:biju_cloakbody")) return;
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null) return;

        int xp = tag.func_74762_e("BijuCloakXp");
        int maxTails = BijuUtils.getMaxTails(player);
        // Each 400 XP is one tail, so XP 1000 gives 2 tails, lowered to maxTails if that is
        // smaller.
        int currentTails = Math.min(xp / xpPerTail, maxTails);
        if (currentTails < 1) return;

        // Scale effects by tail count
        int strength = Math.min((int)(currentTails * 0.4), 4);
        int speed = Math.min((int)(currentTails * 0.4), 2);
        int absorption = Math.min((int)(currentTails * 0.7), 4);

        // The 60-tick ambient effects without particles end about three seconds after calls stop.
        player.func_70690_d(new PotionEffect(MobEffects.field_76420_g, 60, strength, true, false));
        player.func_70690_d(new PotionEffect(MobEffects.field_76424_c, 60, speed, true, false));
        player.func_70690_d(new PotionEffect(MobEffects.field_76444_x, 60, absorption, true, false));
    }
}
