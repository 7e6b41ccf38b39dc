/*
 * Reads jutsu data from an item stack's NBT: whether the stack is a yoton jutsu item, the selected
 * jutsu index, and the XP stored for a given index.
 */
package com.talvirio;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.narutomod.item.ItemJutsu;

public class JutsuUtils {

    public static boolean isYotonSealingChains(ItemStack stack) {
        // Matches a lowercase "yoton" in the stack's unlocalized name, and the match is
        // case-sensitive.
        return stack != null
                && stack.func_77973_b() instanceof ItemJutsu.Base
                && stack.func_77977_a().contains("yoton");
    }

    public static int getCurrentJutsuIndex(ItemStack stack) {
        if (stack.func_77942_o() && stack.func_77978_p().func_74764_b("JutsuIndexKey")) {
            return stack.func_77978_p().func_74762_e("JutsuIndexKey");
        }
        // -1 means the stack has no tag or no index key.
        return -1;
    }

    public static int getJutsuExp(ItemStack stack, int jutsuIndex) {
        if (stack == null || !stack.func_77942_o()) return 0;

        NBTTagCompound tag = stack.func_77978_p();
        if (tag.func_74764_b("JutsuExperienceMapKey")) {
            int[] xpArray = tag.func_74759_k("JutsuExperienceMapKey");
            // Returns 0 for a null stack, a missing tag or key, or an index outside the array, for
            // example index 3 with a three-entry array.
            if (jutsuIndex >= 0 && jutsuIndex < xpArray.length) {
                return xpArray[jutsuIndex];
            }
        }
        return 0;
    }
}
