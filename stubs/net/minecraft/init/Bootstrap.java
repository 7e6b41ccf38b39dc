// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.init;

public class Bootstrap {
    // Host start: loads the vanilla potions and sounds so lookups by name find them from the first tick.
    public static void func_151354_b() {
        Object[] loaded = {MobEffects.field_76424_c, SoundEvents.field_187525_aO};
    }
}
