/*
 * Client-only screen that shows a title over two centred buttons, Yin and Yang. A click sends the
 * matching PacketYinYangChoice to the server and closes the screen. The game is not paused while
 * the screen is open.
 */
package com.talvirio.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class YinYangChoiceScreen extends GuiScreen {

    private static final int BTN_YIN  = 0;
    private static final int BTN_YANG = 1;

    @Override
    public void func_73866_w_() { // initGui
        // Buttons are cleared first because initGui runs again on every resize, and old buttons
        // would otherwise stack up.
        field_146292_n.clear();

        final int w = 120, h = 20;
        // Centring example: a 320x240 screen gives x = 100 and y = 110. Yin then sits at y 78 and
        // Yang at y 122.
        final int x = (field_146294_l - w) / 2;
        final int y = (field_146295_m - h) / 2;

        field_146292_n.add(new GuiButton(BTN_YIN,  x, y - 12 - h, w, h, "Yin"));
        field_146292_n.add(new GuiButton(BTN_YANG, x, y + 12,     w, h, "Yang"));
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) { // drawScreen
        func_146276_q_(); // drawDefaultBackground
        GlStateManager.func_179094_E();
        String title = "Choose Kurama aspect";
        // Draws the title centred, 56 pixels above the vertical middle.
        func_73732_a(field_146289_q, title, field_146294_l / 2, field_146295_m / 2 - 56, 0xFFFFFF);
        GlStateManager.func_179121_F();
        // The super call draws the buttons last, so they appear over the background and title.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_146284_a(GuiButton button) { // actionPerformed
        // Clicks on disabled buttons are dropped.
        if (!button.field_146124_l) return;

        if (button.field_146127_k == BTN_YIN) {
            HudNet.channel().sendToServer(new PacketYinYangChoice(PacketYinYangChoice.Choice.YIN));
            close();
        } else if (button.field_146127_k == BTN_YANG) {
            HudNet.channel().sendToServer(new PacketYinYangChoice(PacketYinYangChoice.Choice.YANG));
            close();
        }
    }

    private void close() {
        // Setting a null screen closes the GUI and returns to the game.
        Minecraft.func_71410_x().func_147108_a(null);
    }

    @Override
    public boolean func_73868_f() { return false; }
}
