// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.gui;

import net.minecraftforge.fml.host.HostLog;

/** The in-game HUD: keeps and prints the title and subtitle it is given. */
public class GuiIngame extends Gui {
    public String title, subtitle;

    /** displayTitle: a call sets the title if one is given, else the subtitle. */
    public void func_175178_a(String title, String subTitle, int fadeIn, int stay, int fadeOut) {
        if (title != null) HostLog.out("title", this.title = title);
        else if (subTitle != null) HostLog.out("subtitle", this.subtitle = subTitle);
    }
}
