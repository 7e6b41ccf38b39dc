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
        return CACHE.computeIfAbsent(p.func_110124_au(), id -> readFromPersisted(p));
    }

    public static void set(EntityPlayerMP p, KuramaAspect aspect) {
        CACHE.put(p.func_110124_au(), aspect);
        writeToPersisted(p, aspect);
    }

    private static KuramaAspect readFromPersisted(EntityPlayerMP p) {
        NBTTagCompound root = p.getEntityData();
        NBTTagCompound persisted = root.func_74775_l("PlayerPersisted"); // entity-data persisted
        String v = persisted.func_74779_i(KEY);
        try { return KuramaAspect.valueOf(v); }
        catch (Exception e) { return KuramaAspect.YIN; } // défaut
    }

    private static void writeToPersisted(EntityPlayerMP p, KuramaAspect a) {
        NBTTagCompound root = p.getEntityData();
        NBTTagCompound persisted = root.func_74775_l("PlayerPersisted");
        persisted.func_74778_a(KEY, a.name());
        root.func_74782_a("PlayerPersisted", persisted);
    }
}
