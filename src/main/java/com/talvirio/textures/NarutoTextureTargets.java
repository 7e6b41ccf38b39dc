/*
 * Names the three narutomod textures that get redirected. RewardKcm2SkinController overrides the
 * two level 2 cloak textures per player while rendering, and KuramaSkinController handles the
 * phase III nine-tails texture.
 */
package com.talvirio.textures;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Holds exact ResourceLocations to override in narutomod.
 */
@SideOnly(Side.CLIENT)
public final class NarutoTextureTargets {
    private NarutoTextureTargets() {}

    public static final ResourceLocation CLOAK_L2_KURAMA =
            new ResourceLocation("narutomod:textures/bijucloak_kurama.png");

    public static final ResourceLocation CLOAK_L2_KCM2 =
            new ResourceLocation("narutomod:textures/bijucloak_kcm2.png");

    public static final ResourceLocation PHASE3_NINETAILS_KCM =
            new ResourceLocation("narutomod:textures/ninetailskcm.png");
}
