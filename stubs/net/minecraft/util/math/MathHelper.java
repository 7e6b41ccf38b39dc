// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.util.math;

public class MathHelper {
    /**
     * Exact Math.sin here, unlike Minecraft, which reads a precomputed lookup table.
     */
    public static float func_76126_a(float rad) { return (float) Math.sin(rad); }
    public static float sin(float rad) { return func_76126_a(rad); }
    public static float func_76134_b(float rad) { return (float) Math.cos(rad); }
    public static float cos(float rad) { return func_76134_b(rad); }

    public static int func_76128_c(double v) { return (int) Math.floor(v); }
    public static int func_76125_a(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    public static float func_76131_a(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
}
