// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.world;

import java.util.HashMap;
import java.util.Map;

/** A kind of dimension: its id and the WorldProvider class made for each world of it. */
public final class DimensionType {
    private static final Map<Integer, DimensionType> BY_ID = new HashMap<>();
    public static final DimensionType OVERWORLD = register("overworld", "", 0, WorldProvider.class, true);

    private final int id;
    private final Class<? extends WorldProvider> provider;

    private DimensionType(int id, Class<? extends WorldProvider> provider) {
        this.id = id;
        this.provider = provider;
    }

    /** name, suffix and keepLoaded only matter for saving and unloading, which the stand-in does not do. */
    public static DimensionType register(String name, String suffix, int id, Class<? extends WorldProvider> provider, boolean keepLoaded) {
        DimensionType t = new DimensionType(id, provider);
        BY_ID.put(id, t);
        return t;
    }

    public static DimensionType func_186069_a(int id) {
        DimensionType t = BY_ID.get(id);
        if (t == null) throw new IllegalArgumentException("Invalid dimension id " + id);
        return t;
    }

    public WorldProvider func_186070_d() {
        try {
            return provider.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not create the WorldProvider of dimension " + id, e);
        }
    }
}
