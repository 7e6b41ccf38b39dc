// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.potion;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;

// A potion is known by its name in the registry (put it there with field_188414_b.putObject(name, potion)).
public class Potion {
    public static final RegistryNamespaced<ResourceLocation, Potion> field_188414_b = new RegistryNamespaced<>();
    public static final RegistryNamespaced<ResourceLocation, Potion> REGISTRY = field_188414_b;
}
