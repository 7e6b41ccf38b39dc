// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.renderer;

/** OpenGL state: nothing is drawn, so these calls do nothing. */
public class GlStateManager {
    /** pushMatrix */
    public static void func_179094_E() {}

    /** popMatrix */
    public static void func_179121_F() {}

    /** translate */
    public static void func_179109_b(float x, float y, float z) {}

    /** scale */
    public static void func_179152_a(float x, float y, float z) {}
}
