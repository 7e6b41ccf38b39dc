/*
 * Reads a player's cloak state from narutomod. The level comes from EntityBijuManager.cloakLevel.
 * Tails and cloak XP come from integer tags on the chest stack, which are read only when that
 * stack is narutomod's biju_cloakbody item.
 */
package com.talvirio.textures;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.narutomod.entity.EntityBijuManager;

/**
 * Thin wrapper around narutomod to read cloak state.
 */
public final class NarutoCloakAccess {
    private NarutoCloakAccess() {}

    // registry name of narutomod's cloak chest item
    private static final ResourceLocation CLOAK_BODY_ID = new ResourceLocation("narutomod", "biju_cloakbody");
    private static boolean isCloakBody(ItemStack s) {
        // Null-checks the registry name before equals, so an item without one counts as not a
        // cloak.
        return !s.func_190926_b() && s.func_77973_b().getRegistryName()!=null && s.func_77973_b().getRegistryName().equals(CLOAK_BODY_ID);
    }

    /** Cloak currently active if level>0. */
    public static boolean isCloakActive(EntityPlayer p) {
        // Zero or negative levels count as inactive.
        return EntityBijuManager.cloakLevel(p) > 0;
    }

    public static int getLevel(EntityPlayer p) { return EntityBijuManager.cloakLevel(p); }

    public static int getTails(EntityPlayer p) {
        ItemStack chest = p.func_184582_a(EntityEquipmentSlot.CHEST);
        // Returns 0 when the chest is not the cloak or func_77942_o is false. getXpFromChest
        // shares this guard, so 0 can mean either no cloak or no tag.
        return (isCloakBody(chest) && chest.func_77942_o()) ? chest.func_77978_p().func_74762_e("Tails") : 0;
    }

    public static int getXpFromChest(EntityPlayer p) {
        ItemStack chest = p.func_184582_a(EntityEquipmentSlot.CHEST);
        return (isCloakBody(chest) && chest.func_77942_o()) ? chest.func_77978_p().func_74762_e("BijuCloakXp") : 0;
    }
}
