// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.init;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

public class SoundEvents {
    public static final SoundEvent field_187525_aO = reg("entity.enderdragon.growl");
    public static final SoundEvent field_187539_bB = reg("entity.generic.explode");
    public static final SoundEvent field_187849_gA = reg("entity.wither.ambient");
    public static final SoundEvent field_187855_gD = reg("entity.wither.spawn");
    public static final SoundEvent field_194228_if = reg("ui.toast.challenge_complete");

    /**
     * Creates and registers the sound under its name, while vanilla only looks up an already
     * registered sound and throws if it is missing.
     */
    private static SoundEvent reg(String name) {
        ResourceLocation rl = new ResourceLocation(name);
        SoundEvent s = new SoundEvent(rl).setRegistryName(rl);
        SoundEvent.field_187505_a.putObject(rl, s);
        return s;
    }
}
