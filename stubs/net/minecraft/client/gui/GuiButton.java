// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiButton extends Gui {
    public int field_146127_k;              // id
    public boolean field_146124_l = true;   // enabled
    public int field_146128_h, field_146129_i, field_146120_f, field_146121_g; // x, y, width, height
    public String field_146126_j;           // displayString

    public GuiButton(int id, int x, int y, int width, int height, String text) {
        field_146127_k = id;
        field_146128_h = x;
        field_146129_i = y;
        field_146120_f = width;
        field_146121_g = height;
        field_146126_j = text;
    }

    /** drawButton: only the label is recorded. */
    public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
        func_73732_a(mc.field_71466_p, field_146126_j, field_146128_h + field_146120_f / 2, field_146129_i + (field_146121_g - 8) / 2, 0xE0E0E0);
    }
}
