// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity.ai.attributes;

/** An entity's value of one attribute: a base value, clamped to the attribute's range (no modifiers). */
public class ModifiableAttributeInstance implements IAttributeInstance {
    private final IAttribute attribute;
    private double base;

    public ModifiableAttributeInstance(IAttribute a) {
        attribute = a;
        base = a.func_111110_b();
    }

    @Override public double func_111125_b() { return base; }
    @Override public void func_111128_a(double v) { base = v; }
    @Override public double func_111126_e() { return attribute.func_111109_a(base); }
}
