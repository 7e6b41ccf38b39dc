// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.item;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Item extends IForgeRegistryEntry.Impl<Item> {
    public static final RegistryNamespaced<ResourceLocation, Item> field_150901_e = new RegistryNamespaced<>();

    String translationKey;
    private int maxStackSize = 64;

    // getByNameOrId, by name ("narutomod:biju_cloak_chest")
    public static Item func_111206_d(String id) { return field_150901_e.getObject(new ResourceLocation(id)); }

    public Item func_77655_b(String key) { translationKey = key; return this; }
    public Item func_77625_d(int size) { maxStackSize = size; return this; }
}
