// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.world.storage;

import java.util.HashMap;
import java.util.Map;

/** Saved data by name, kept in memory. */
public class MapStorage {
    private final Map<String, WorldSavedData> data = new HashMap<>();

    /** The data stored under that name, or null (nothing is loaded from disk). */
    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> type, String name) {
        WorldSavedData d = data.get(name);
        return type.isInstance(d) ? d : null;
    }

    public void func_75745_a(String name, WorldSavedData d) { data.put(name, d); }
}
