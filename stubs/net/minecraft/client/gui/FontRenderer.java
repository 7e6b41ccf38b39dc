// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.gui;

import java.util.HashSet;
import java.util.Set;
import net.minecraftforge.fml.host.HostLog;

/** Draws nothing: a drawn string is printed as a "hud" line when the previous frame did not draw it. */
public class FontRenderer {
    public int field_78288_b = 9; // FONT_HEIGHT
    private Set<String> lastFrame = new HashSet<>(), frame = new HashSet<>();

    /** Host: the frame is over. */
    public void endFrame() {
        lastFrame = frame;
        frame = new HashSet<>();
    }

    /** getStringWidth: 6 px per character, formatting codes (§ and the next char) take no room. */
    public int func_78256_a(String text) {
        if (text == null) return 0;
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') i++;
            else w += 6;
        }
        return w;
    }

    /** drawString(text, x, y, color, dropShadow); returns the x after the text. */
    public int func_175065_a(String text, float x, float y, int color, boolean shadow) {
        if (frame.add(text) && !lastFrame.contains(text)) HostLog.out("hud", text);
        return (int) x + func_78256_a(text);
    }

    /** drawString */
    public int func_78276_b(String text, int x, int y, int color) {
        return func_175065_a(text, x, y, color, false);
    }

    /** drawStringWithShadow */
    public int func_175063_a(String text, float x, float y, int color) {
        return func_175065_a(text, x, y, color, true);
    }
}
