/*
 * Lists narutomod texture locations as two constant arrays for client-side use. One holds seven
 * Phase II cloak textures: the base cloak files, plus armor layer 1 and layer 2 under both the
 * textures/armor and textures/models/armor paths. The other holds one optional overlay.
 */
package com.talvirio.textures;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** Known narutomod cloak texture targets. */
@SideOnly(Side.CLIENT)
public final class AllCloakTargets {
    /**
     * Private constructor, since the class only holds constants.
     */
    private AllCloakTargets(){}

    /** Phase II cloak textures, including the armor layer variants. */
    public static final ResourceLocation[] PHASE2_ALL = {
            new ResourceLocation("narutomod", "textures/bijucloak_kurama.png"),
            new ResourceLocation("narutomod", "textures/bijucloak_kcm2.png"),
            new ResourceLocation("narutomod", "textures/bijucloak.png"),
            new ResourceLocation("narutomod", "textures/armor/bijucloak_layer_1.png"),
            new ResourceLocation("narutomod", "textures/armor/bijucloak_layer_2.png"),
            new ResourceLocation("narutomod", "textures/models/armor/bijucloak_layer_1.png"),
            new ResourceLocation("narutomod", "textures/models/armor/bijucloak_layer_2.png")
    };

    /** Additional overlay textures besides the cloak. */
    public static final ResourceLocation[] OPTIONAL_OVERLAYS = {
            new ResourceLocation("narutomod", "textures/ninetailskcm.png")
    };
}
