// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.util.text;

// Plain text; § formatting codes stay in the text, so formatted and unformatted text are the same.
public class TextComponentString implements ITextComponent {
    private final String text;

    public TextComponentString(String text) { this.text = text; }

    @Override public String func_150260_c() { return text; }
    @Override public String func_150254_d() { return text; }
}
