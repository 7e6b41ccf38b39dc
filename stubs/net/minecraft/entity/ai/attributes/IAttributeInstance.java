// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity.ai.attributes;

public interface IAttributeInstance {
    double func_111125_b(); // getBaseValue
    void func_111128_a(double v); // setBaseValue
    double func_111126_e(); // getAttributeValue

    default double getBaseValue() { return func_111125_b(); }
    default void setBaseValue(double v) { func_111128_a(v); }
}
