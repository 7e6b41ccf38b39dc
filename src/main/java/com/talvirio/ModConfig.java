/*
 * Declares the mod's Forge configuration values as public static fields, loaded from and saved to
 * the BijuUnleashing config file; the values written here are the defaults.
 */
package com.talvirio;

import net.minecraftforge.common.config.Config;

/**
 * The modid is written out as a literal and must match BijuUnleashing.MODID.
 */
@Config(modid = "talvirio", name = "BijuUnleashing")
public class ModConfig {

    @Config.Name("Damage bonus per tail")
    public static float bonusForcePerTail = 0.4f;

    @Config.Name("Speed bonus per tail")
    public static float bonusSpeedPerTail = 0.4f;

    @Config.Name("Health bonus per tail")
    public static float bonusHealthPerTail = 0.3f;

    /**
     * The label gives this value in percent, unlike the three bonuses above.
     */
    @Config.Name("Chakra bonus per tail (%)")
    public static float bonusChakraPerTail = 1.0f;
    
    @Config.Name("Resistance bonus per tail")
    public static double bonusResistancePerTail = 0.75;
    
    @Config.Name("Allow sealing in Survival mode")
    public static boolean allowSealingInSurvival = false;
    
    // ——— Bascule auto vers Phase 2 ———
    @Config.Name("Enable automatic switch to Phase 2")
    @Config.Comment({
        "If true: at >= 3600 XP in Phase 1, it will first force 4 tails,",
        "then trigger the switch to Phase 2.",
        "Phase 3 remains manual. No other thresholds/values are configurable here."
    })
    public static boolean autoPhase2Enabled = false;

}
