// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.util.text;

public interface ITextComponent {
    String func_150260_c();
    String func_150254_d();

    default String getUnformattedText() { return func_150260_c(); }
}
