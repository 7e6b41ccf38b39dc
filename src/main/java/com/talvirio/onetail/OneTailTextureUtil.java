/*
 * Writes a tail-appearance state into an armor stack: a texture step under Tails, the visual step
 * under BU_ModelTails, the cloak level under two keys, and a model step through func_77964_b. Each
 * value is written only when it differs from what is stored, and the result reports whether
 * anything changed. clear removes the same four keys.
 */
package com.talvirio.onetail;

import com.talvirio.success.RewardKcm2;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public final class OneTailTextureUtil {
    private OneTailTextureUtil() {}

    /**
     * 写入外观与贴图步数。
     * @param player       用于判定是否 KCM2；可传 null
     * @param armor        目标盔甲
     * @param visualTails  外观步数
     * @param cloakLevel   云隐阶段
     * @param maxTails     最大尾数（用于一尾时选择 1/2/3 贴图基准）
     * @return 是否有改动
     */
    public static boolean writeVisualAndTexture(EntityPlayer player, ItemStack armor,
                                                int visualTails, int cloakLevel, int maxTails) {
        if (armor.func_190926_b()) return false;
        // Attaching a fresh compound first gives func_77978_p below a tag to write into.
        if (!armor.func_77942_o()) {
            armor.func_77982_d(new NBTTagCompound());
        }
        NBTTagCompound tag = armor.func_77978_p();
        boolean changed = false;

        int desiredTextureTails = visualTails;
        // Only the one-tail, cloak-level-1 case takes its texture from maxTails: max 5 gives 3,
        // max 2 gives 2, and max 1 or less keeps 1.
        if (cloakLevel == 1 && visualTails == 1) {
            if (maxTails >= 3) desiredTextureTails = 3;
            else if (maxTails == 2) desiredTextureTails = 2;
        }

                boolean forcedKcm2 = (cloakLevel == 2) && RewardKcm2.isForcedKcm2Active(player);
        // Forced mode needs cloak level 2 and overrides both the model step and the texture step
        // to 9, so visual 4 becomes Tails 9 and model 9.
        int modelTails = forcedKcm2 ? 9 : visualTails;

        // 覆盖为最终渲染用的 9 尾
        if (forcedKcm2) {
            desiredTextureTails = 9;
        }

                int oldTexture = tag.func_74762_e("Tails");
        if (oldTexture != desiredTextureTails) {
            tag.func_74768_a("Tails", desiredTextureTails);
            changed = true;
        }

                // BU_ModelTails keeps the unforced visual step even when forced mode raised the
                // model to 9, so visual 4 in forced mode still stores 4 here.
                int oldModel = tag.func_74762_e("BU_ModelTails");
        if (oldModel != visualTails) {
            tag.func_74768_a("BU_ModelTails", visualTails);
            changed = true;
        }

                if (tag.func_74762_e("cloakVisualLevel") != cloakLevel) {
            tag.func_74768_a("cloakVisualLevel", cloakLevel);
            changed = true;
        }

                if (tag.func_74762_e("cloakLevel") != cloakLevel) {
            tag.func_74768_a("cloakLevel", cloakLevel);
            changed = true;
        }

                if (armor.func_77952_i() != modelTails) {
            armor.func_77964_b(modelTails);
            changed = true;
        }

        return changed;
    }

    /** 不带玩家的重载（player 为 null） */
    public static boolean writeVisualAndTexture(ItemStack armor, int visualTails, int cloakLevel, int maxTails) {
        return writeVisualAndTexture(null, armor, visualTails, cloakLevel, maxTails);
    }

    /** 清理外观相关 NBT */
    public static void clear(ItemStack armor) {
        // Empty or tagless stacks return early, without the reset through func_77964_b.
        if (armor.func_190926_b() || !armor.func_77942_o()) return;
        NBTTagCompound tag = armor.func_77978_p();
        tag.func_82580_o("Tails");
        tag.func_82580_o("BU_ModelTails");
        tag.func_82580_o("cloakVisualLevel");
        tag.func_82580_o("cloakLevel");
        armor.func_77964_b(0); // 恢复默认
    }
}
