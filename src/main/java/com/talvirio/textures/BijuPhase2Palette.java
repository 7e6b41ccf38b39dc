/*
 * Maps a tail count from 1 to 8 to a talvirio cloak texture in two variants: kurama, for callers
 * below the 4800 threshold, and kcm2, at or above it. Both lookups build their location through rl
 * and return null for any other count.
 */
package com.talvirio.textures;

import net.minecraft.util.ResourceLocation;

/** Directory: assets/talvirio/textures/cloak/ */
public final class BijuPhase2Palette {
    private BijuPhase2Palette() {}

    /** Below 4800 -> file bijucloak_kurama_<biju>.png */
    public static ResourceLocation below4800(int maxTails) {
        // Example: maxTails 3 gives talvirio:textures/cloak/bijucloak_kurama_isobu.png, while 9, 0
        // or negative counts fall to default and return null, so callers must handle null.
        switch (maxTails) {
            case 1: return rl("bijucloak_kurama_shukaku.png");
            case 2: return rl("bijucloak_kurama_matatabi.png");
            case 3: return rl("bijucloak_kurama_isobu.png");
            case 4: return rl("bijucloak_kurama_songoku.png");
            case 5: return rl("bijucloak_kurama_kokuo.png");
            case 6: return rl("bijucloak_kurama_saiken.png");
            case 7: return rl("bijucloak_kurama_choumei.png");
            case 8: return rl("bijucloak_kurama_gyuki.png");
            default: return null;
        }
    }

    /** At least 4800 -> file bijucloak_kcm2_<biju>.png */
    public static ResourceLocation atLeast4800(int maxTails) {
        // Uses the same case order as below4800, so a given tail count picks the same biju name
        // and only the file prefix differs.
        switch (maxTails) {
            case 1: return rl("bijucloak_kcm2_shukaku.png");
            case 2: return rl("bijucloak_kcm2_matatabi.png");
            case 3: return rl("bijucloak_kcm2_isobu.png");
            case 4: return rl("bijucloak_kcm2_songoku.png");
            case 5: return rl("bijucloak_kcm2_kokuo.png");
            case 6: return rl("bijucloak_kcm2_saiken.png");
            case 7: return rl("bijucloak_kcm2_choumei.png");
            case 8: return rl("bijucloak_kcm2_gyuki.png");
            default: return null;
        }
    }

    /**
     * Shared by both lookups, so every result lives in the talvirio namespace under
     * textures/cloak/.
     */
    private static ResourceLocation rl(String file) {
        return new ResourceLocation("talvirio", "textures/cloak/" + file);
    }
}
