package com.talvirio.dimension;

import net.minecraft.world.DimensionType;
import net.minecraftforge.common.DimensionManager;

public final class ModDimensions {

    /**
     * Fixed ID used for both the DimensionType lookup and DimensionManager. It must not collide
     * with another dimension ID.
     */
    public static final int DIM_ID = 78;
    public static DimensionType CHALLENGE_TYPE;

    private ModDimensions() {}

    /** Enregistre le type de dimension et l’ID s’ils ne le sont pas déjà. */
    public static void ensureRegistered() {
        // Can be called repeatedly: each step registers only what is missing.
        if (CHALLENGE_TYPE == null) {
            // Réutilise le type déjà enregistré pour cet ID, s’il existe
            try {
                // A failing lookup is treated the same as an unregistered ID.
                CHALLENGE_TYPE = DimensionType.func_186069_a(DIM_ID);
            } catch (Throwable ignore) { CHALLENGE_TYPE = null; }

            if (CHALLENGE_TYPE == null) {
                // Enregistre avec keepLoaded = false
                CHALLENGE_TYPE = DimensionType.register("bu_challenge", "_buch", DIM_ID, WorldProviderChallenge.class, false);
            }
        }

        // S’assure aussi que DimensionManager connaît l’ID
        if (!DimensionManager.isDimensionRegistered(DIM_ID)) {
            DimensionManager.registerDimension(DIM_ID, CHALLENGE_TYPE);
        }
    }
}
