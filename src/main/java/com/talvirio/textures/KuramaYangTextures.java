/*
 * Holds three talvirio texture locations for Kurama Yang: two cloak textures split by the 4800
 * threshold, and the phase III nine-tails texture that KuramaSkinController swaps in.
 */
package com.talvirio.textures;

import net.minecraft.util.ResourceLocation;

public final class KuramaYangTextures {
    private KuramaYangTextures() {}

    public static final ResourceLocation KURAMA_L2_BELOW_4800 =
            new ResourceLocation("talvirio", "textures/cloak/bijucloak_kurama_ORANGE_intense_nostripes.png");

    public static final ResourceLocation KURAMA_L2_AT_LEAST_4800 =
            new ResourceLocation("talvirio", "textures/cloak/bijucloak_kcm2_ORANGE_intense_nostripes.png");

    public static final ResourceLocation NINETAILS_KCM_PHASE3 =
            new ResourceLocation("talvirio", "textures/biju/ninetailskcm_ORANGE_intense.png");
}
