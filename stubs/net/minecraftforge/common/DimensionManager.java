// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DimensionType;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

/** Registered dimensions (id -> type); the loaded worlds belong to the running server. */
public class DimensionManager {
    private static final Map<Integer, DimensionType> dimensions = new HashMap<>();
    static { registerDimension(0, DimensionType.OVERWORLD); }

    public static void registerDimension(int id, DimensionType type) {
        if (dimensions.containsKey(id))
            throw new IllegalArgumentException("Failed to register dimension for id " + id + ", One is already registered");
        dimensions.put(id, type);
    }

    public static boolean isDimensionRegistered(int id) { return dimensions.containsKey(id); }

    public static DimensionType getProviderType(int id) {
        DimensionType t = dimensions.get(id);
        if (t == null) throw new IllegalArgumentException("Could not get provider type for dimension " + id + ", does not exist");
        return t;
    }

    public static WorldProvider createProviderFor(int id) {
        WorldProvider p = getProviderType(id).func_186070_d();
        p.setDimension(id);
        return p;
    }

    /** The loaded world of that dimension, or null. */
    public static WorldServer getWorld(int id) {
        MinecraftServer s = FMLCommonHandler.instance().getMinecraftServerInstance();
        return s == null ? null : s.worldsById.get(id);
    }

    /** Loads the world of a registered dimension on the running server. */
    public static void initDimension(int id) {
        MinecraftServer s = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (s != null) s.func_71218_a(id);
    }
}
