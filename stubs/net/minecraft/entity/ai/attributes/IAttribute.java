// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity.ai.attributes;

public interface IAttribute {
    double func_111110_b(); // getDefaultValue
    double func_111109_a(double v); // clampValue
}
