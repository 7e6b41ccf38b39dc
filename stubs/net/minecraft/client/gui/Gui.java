// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.gui;

public class Gui {
    /** drawRect: filled rectangle, nothing to record. */
    public static void func_73734_a(int left, int top, int right, int bottom, int color) {}

    /** drawCenteredString */
    public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {
        font.func_175063_a(text, x - font.func_78256_a(text) / 2, y, color);
    }
}
