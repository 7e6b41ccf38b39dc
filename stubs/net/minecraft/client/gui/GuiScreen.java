// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;

public class GuiScreen extends Gui {
    protected Minecraft field_146297_k;                          // mc
    protected List<GuiButton> field_146292_n = new ArrayList<>(); // buttonList
    public int field_146294_l, field_146295_m;                   // width, height
    protected FontRenderer field_146289_q;                       // fontRenderer

    /** Host: setWorldAndResolution, as displayGuiScreen does before showing the screen. */
    public void setWorldAndResolution(Minecraft mc, int width, int height) {
        field_146297_k = mc;
        field_146289_q = mc.field_71466_p;
        field_146294_l = width;
        field_146295_m = height;
        field_146292_n.clear();
        func_73866_w_();
    }

    /** initGui */
    public void func_73866_w_() {}

    /** drawScreen: draws the buttons. */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton b : field_146292_n) b.func_191745_a(field_146297_k, mouseX, mouseY, partialTicks);
    }

    /** actionPerformed */
    protected void func_146284_a(GuiButton button) {}

    /** doesGuiPauseGame */
    public boolean func_73868_f() { return true; }

    /** drawDefaultBackground */
    public void func_146276_q_() {}

    /** Host: the player clicks the button with this id; false if there is none or it is disabled. */
    public boolean clickButton(int id) {
        for (GuiButton b : field_146292_n) {
            if (b.field_146127_k == id && b.field_146124_l) {
                func_146284_a(b);
                return true;
            }
        }
        return false;
    }
}
