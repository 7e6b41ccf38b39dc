// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity.ai.attributes;

public class RangedAttribute implements IAttribute {
    private final double defaultValue, min, max;

    public RangedAttribute(double defaultValue, double min, double max) {
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    @Override public double func_111110_b() { return defaultValue; }
    @Override public double func_111109_a(double v) { return Math.max(min, Math.min(max, v)); }
}
