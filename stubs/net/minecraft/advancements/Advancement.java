// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.advancements;

import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final Map<String, String> criteria; // name -> trigger
    Advancement parent;

    Advancement(ResourceLocation id, Map<String, String> criteria) {
        this.id = id;
        this.criteria = criteria;
    }

    public ResourceLocation func_192067_g() { return id; }
    public Advancement func_192070_b() { return parent; }
    public Map<String, String> func_192073_f() { return criteria; }
}
