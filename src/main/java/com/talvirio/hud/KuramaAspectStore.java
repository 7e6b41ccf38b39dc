/*
 * Server cache of aspects over the "PlayerPersisted" entity data. get loads a player's value into
 * CACHE on first access through computeIfAbsent and returns the cached copy after that. set
 * updates both the cache and the NBT so the two agree. It shares the BU_KURAMA_ASPECT key with
 * AspectServer but keeps its own separate map.
 */
package com.talvirio.hud;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

public final class KuramaAspectStore {
    private KuramaAspectStore() {}

    private static final String KEY = "BU_KURAMA_ASPECT";
    private static final Map<UUID, KuramaAspect> CACHE = new ConcurrentHashMap<>();

    public static KuramaAspect get(EntityPlayerMP p) {
        // Only the first call per UUID reads NBT. Later calls return the cached value even if the
        // NBT changes elsewhere.
        return CACHE.computeIfAbsent(p.func_110124_au(), id -> readFromPersisted(p));
    }

    public static void set(EntityPlayerMP p, KuramaAspect aspect) {
        CACHE.put(p.func_110124_au(), aspect);
        writeToPersisted(p, aspect);
    }

    private static KuramaAspect readFromPersisted(EntityPlayerMP p) {
        NBTTagCompound root = p.getEntityData();
        NBTTagCompound persisted = root.func_74775_l("PlayerPersisted"); // entity-data persisted
        // Only 2 maps to YANG. A stored 1, a missing key, or any other number gives YIN.
        return persisted.func_74762_e(KEY) == 2 ? KuramaAspect.YANG : KuramaAspect.YIN; // YIN=1, YANG=2, défaut YIN
    }

    private static void writeToPersisted(EntityPlayerMP p, KuramaAspect a) {
        NBTTagCompound root = p.getEntityData();
        NBTTagCompound persisted = root.func_74775_l("PlayerPersisted");
        persisted.func_74768_a(KEY, a == KuramaAspect.YANG ? 2 : 1);
        // Putting the compound back makes sure the int is stored under root even when the compound
        // was newly created by the read.
        root.func_74782_a("PlayerPersisted", persisted);
    }
}
