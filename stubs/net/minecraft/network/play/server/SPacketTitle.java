// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.network.play.server;

import net.minecraft.util.text.ITextComponent;

public class SPacketTitle implements net.minecraft.network.Packet {
    public enum Type { TITLE, SUBTITLE, ACTIONBAR, TIMES, CLEAR, RESET }

    private final Type type;
    private final ITextComponent message;
    public final int fadeInTime, displayTime, fadeOutTime;

    public SPacketTitle(Type type, ITextComponent message) { this(type, message, -1, -1, -1); }
    public SPacketTitle(Type type, ITextComponent message, int fadeIn, int display, int fadeOut) {
        this.type = type;
        this.message = message;
        fadeInTime = fadeIn;
        displayTime = display;
        fadeOutTime = fadeOut;
    }

    public Type func_179807_a() { return type; }
    public ITextComponent func_179805_b() { return message; }
}
