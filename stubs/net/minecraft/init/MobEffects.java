// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.init;

import net.minecraft.potion.Potion;
import net.minecraft.util.ResourceLocation;

public class MobEffects {
    public static final Potion field_76424_c = reg("speed");
    public static final Potion field_76421_d = reg("slowness");
    public static final Potion field_76420_g = reg("strength");
    public static final Potion field_76431_k = reg("nausea");
    public static final Potion field_76428_l = reg("regeneration");
    public static final Potion REGENERATION = field_76428_l;
    public static final Potion field_76429_m = reg("resistance");
    public static final Potion field_76437_t = reg("weakness");
    public static final Potion field_180152_w = reg("health_boost");
    public static final Potion field_76444_x = reg("absorption");

    /**
     * Creates a bare Potion and registers it under the name, while vanilla only looks up a potion
     * already registered and throws if it is missing.
     */
    private static Potion reg(String name) {
        Potion p = new Potion();
        Potion.field_188414_b.putObject(new ResourceLocation(name), p);
        return p;
    }
}
