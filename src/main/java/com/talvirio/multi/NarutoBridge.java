/*
 * Answers NarutoMod questions for other classes without linking to NarutoMod when they load:
 * whether the mod or its classes are available, whether an item looks like a biju cloak, and
 * whether a player wears or carries one. Cloak detection is heuristic. It matches NBT keys, the
 * registry name and the item's class name, so it reports true for any item that shares those keys
 * or substrings.
 */
package com.talvirio.multi;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;

/** Thin bridge for everything that reads/depends on NarutoMod. */
public final class NarutoBridge {
    private NarutoBridge() {}

    /** Loaded in this instance OR Naruto classes present on the classpath. */
    public static boolean isNarutoPresent() {
        try {
            if (Loader.isModLoaded("narutomod")) return true;
        } catch (Throwable ignored) {}
        try {
            // The false initialize flag looks the class up without running its static
            // initializers; any failure, not only ClassNotFoundException, counts as absent.
            Class.forName("net.narutomod.entity.EntityBijuManager", false, NarutoBridge.class.getClassLoader());
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** True if any armor slot holds an item that looks like a biju cloak. */
    public static boolean hasAnyBijuCloakPiece(EntityPlayer p) {
        if (p == null) return false;
        // Unlike the cloak loop in MultiPhaseBridge, the feet slot is checked here.
        EntityEquipmentSlot[] SLOTS = new EntityEquipmentSlot[]{
                EntityEquipmentSlot.HEAD, EntityEquipmentSlot.CHEST,
                EntityEquipmentSlot.LEGS, EntityEquipmentSlot.FEET
        };
        for (EntityEquipmentSlot s : SLOTS) {
            if (isBijuCloakItem(p.getItemStackFromSlot(s))) return true;
        }
        return false;
    }

    public static boolean isBijuCloakItem(ItemStack st) {
        if (st == null || st.isEmpty()) return false;
        if (st.hasTagCompound()) {
            NBTTagCompound t = st.getTagCompound();
            // Any one of these NBT keys is enough, whatever its value.
            if (t != null && (t.hasKey("BijuCloakLevel") || t.hasKey("BijuCloakEnabled") || t.hasKey("cloakLevel") || t.hasKey("Tails"))) {
                return true;
            }
        }
        try {
            Item it = st.getItem();
            ResourceLocation rl = it.getRegistryName();
            if (rl != null) {
                String dom = rl.getNamespace();
                String path = rl.getPath().toLowerCase();
                // Registry names count only in the narutomod namespace, with a path containing
                // cloak, biju or tailed.
                if ("narutomod".equalsIgnoreCase(dom)
                        && (path.contains("cloak") || path.contains("biju") || path.contains("tailed"))) return true;
            }
        } catch (Throwable ignored) {}
        try {
            // Last resort: the item's class name, from any mod, matched on the same three
            // substrings.
            String cn = st.getItem().getClass().getName().toLowerCase();
            return cn.contains("cloak") || cn.contains("biju") || cn.contains("tailed");
        } catch (Throwable ignored) {}
        return false;
    }

    /** Quick "has cloak ON" signal (equipped, armor NBT ON, or cloak NBT in the inventory). */
    public static boolean hasCloakEquippedOrActive(EntityPlayer p) {
        if (hasAnyBijuCloakPiece(p)) return true;
        EntityEquipmentSlot[] SLOTS = new EntityEquipmentSlot[]{
                EntityEquipmentSlot.HEAD, EntityEquipmentSlot.CHEST,
                EntityEquipmentSlot.LEGS, EntityEquipmentSlot.FEET
        };
        for (EntityEquipmentSlot s : SLOTS) {
            ItemStack st = p.getItemStackFromSlot(s);
            if (!st.isEmpty() && st.hasTagCompound()) {
                NBTTagCompound t = st.getTagCompound();
                if (t != null && (t.getBoolean("BijuCloakEnabled")
                        || (t.hasKey("BijuCloakLevel") && t.getInteger("BijuCloakLevel") > 0)
                        || (t.hasKey("cloakLevel") && t.getInteger("cloakLevel") > 0))) {
                    return true;
                }
            }
        }
        // scan inventory too
        for (ItemStack st : p.inventory.mainInventory) {
            if (st == null || st.isEmpty() || !st.hasTagCompound()) continue;
            NBTTagCompound t = st.getTagCompound();
            if (t != null && (t.getBoolean("BijuCloakEnabled")
                    || t.hasKey("BijuCloakLevel") || t.hasKey("cloakLevel"))) return true;
        }
        return false;
    }
}
