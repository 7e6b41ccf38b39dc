// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.util;

import java.util.Locale;

// "namespace:path", both lower case; no namespace means "minecraft".
public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = (namespace == null || namespace.isEmpty() ? "minecraft" : namespace).toLowerCase(Locale.ROOT);
        this.path = path.toLowerCase(Locale.ROOT);
    }

    public ResourceLocation(String id) {
        // A namespace of one character before the colon is kept here, while vanilla replaces it
        // with "minecraft" as it does an empty one.
        this(id.indexOf(':') < 0 ? null : id.substring(0, id.indexOf(':')), id.substring(id.indexOf(':') + 1));
    }

    public String func_110624_b() { return namespace; }
    public String getNamespace() { return func_110624_b(); }
    public String func_110623_a() { return path; }
    public String getPath() { return func_110623_a(); }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) {
        return o instanceof ResourceLocation && o.toString().equals(toString());
    }
    @Override public int hashCode() { return toString().hashCode(); }
}
