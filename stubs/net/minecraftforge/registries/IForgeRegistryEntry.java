// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

/**
 * A second setRegistryName overwrites here, unlike Forge, which throws IllegalStateException.
 */
public interface IForgeRegistryEntry<V> {
    ResourceLocation getRegistryName();

    abstract class Impl<V> implements IForgeRegistryEntry<V> {
        private ResourceLocation registryName;

        @SuppressWarnings("unchecked")
        public final V setRegistryName(ResourceLocation name) {
            registryName = name;
            return (V) this;
        }

        public final V setRegistryName(String namespace, String path) {
            return setRegistryName(new ResourceLocation(namespace, path));
        }

        @Override public final ResourceLocation getRegistryName() { return registryName; }
    }
}
