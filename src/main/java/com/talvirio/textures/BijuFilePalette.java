package com.talvirio.textures;

import net.minecraft.util.ResourceLocation;

/**
 * Resolves a ResourceLocation pointing to the correct cloak texture
 * for (kurama vs kcm2 variant) and (maxTails 1-8) or Kurama Yang.
 *
 * Folder: assets/talvirio/textures/cloak/
 * Files:
 *   bijucloak_<state>_<biju>.png                          // maxTails 1-8
 *   bijucloak_<state>_orange_intense_nostripes.png        // maxTails 9, Yang
 *
 * <state> = kurama   OR  kcm2
 * <biju>  = shukaku matatabi isobu songoku kokuo saiken choumei gyuki
 */
public final class BijuFilePalette {
    private BijuFilePalette() {}

    /**
     * @param phase2      true selects the kcm2 variant, otherwise the kurama variant
     * @param maxTails    1-8 for a biju cloak, 9 for Kurama
     * @param yang        true if the Kurama Yang texture should be used (only for maxTails 9)
     * @return the texture, or null if there is none for these arguments
     */
    public static ResourceLocation of(boolean phase2, int maxTails, boolean yang) {
        // Nine tails has no per-biju file. Only Yang gets one, the orange_intense_nostripes
        // variant. Non-Yang nine tails yields null, which callers treat as no swap.
        if (maxTails == 9) {
            if (!yang) return null;                          // not Yang -> skip
            // Use the dedicated files
            String base = phase2
                    ? "bijucloak_kcm2_orange_intense_nostripes.png"
                    : "bijucloak_kurama_orange_intense_nostripes.png";
            return rl(base);
        }


        // For tails 1-8 the yang flag is ignored. Other values (0, negative, above 9) give null.
        // Example: phase2=false, maxTails=4 gives
        // talvirio:textures/cloak/bijucloak_kurama_songoku.png.
        String name = nameFor(maxTails);
        if (name == null) return null;

        String prefix = phase2 ? "bijucloak_kcm2_" : "bijucloak_kurama_";
        return rl(prefix + name + ".png");               // default cloak texture
    }

    private static String nameFor(int tails) {
        switch (tails) {
            case 1: return "shukaku";
            case 2: return "matatabi";
            case 3: return "isobu";
            case 4: return "songoku";
            case 5: return "kokuo";
            case 6: return "saiken";
            case 7: return "choumei";
            case 8: return "gyuki";
            case 9: return "kurama";
            default: return null;
        }
    }

    private static ResourceLocation rl(String file) {
        return new ResourceLocation("talvirio",
                "textures/cloak/" + file);
    }
}
