// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

/** Entity registry: id -> factory, filled by register (the host's stand-in for Forge's EntityEntry). */
public class EntityList {
    private static final Map<ResourceLocation, Function<World, Entity>> FACTORIES = new LinkedHashMap<>();
    private static final Map<Class<? extends Entity>, ResourceLocation> KEYS = new HashMap<>();

    public static void register(ResourceLocation id, Class<? extends Entity> type, Function<World, Entity> factory) {
        FACTORIES.put(id, factory);
        KEYS.put(type, id);
    }

    public static ResourceLocation func_191301_a(Entity e) { return KEYS.get(e.getClass()); } // getKey

    /**
     * A factory that throws passes its exception on here, unlike Minecraft, which catches it and
     * returns null.
     */
    public static Entity func_188429_b(ResourceLocation id, World w) {
        Function<World, Entity> f = FACTORIES.get(id);
        return f == null ? null : f.apply(w);
    }
    public static Entity createEntityByIDFromName(ResourceLocation id, World w) { return func_188429_b(id, w); }

    public static Set<ResourceLocation> func_180124_b() { return FACTORIES.keySet(); }
    public static Set<ResourceLocation> getEntityNameList() { return func_180124_b(); }
}
