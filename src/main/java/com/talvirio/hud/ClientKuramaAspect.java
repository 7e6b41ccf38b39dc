/*
 * Client-side cache of aspects by player UUID. get falls back to YIN for unknown IDs, and getLocal
 * looks up mc.field_71439_g, returning YIN while that is null. set ignores null IDs or aspects, so
 * the map never holds nulls.
 */
package com.talvirio.hud;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class ClientKuramaAspect {
    private ClientKuramaAspect() {}

    private static final ConcurrentHashMap<UUID, KuramaAspect> MAP = new ConcurrentHashMap<>();

    public static KuramaAspect get(UUID id) {
        KuramaAspect a = MAP.get(id);
        return (a != null) ? a : KuramaAspect.YIN;
    }

    public static KuramaAspect getLocal() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc.field_71439_g != null ? get(mc.field_71439_g.func_110124_au()) : KuramaAspect.YIN;
    }

    public static void set(UUID id, KuramaAspect a) {
        if (id != null && a != null) MAP.put(id, a);
    }
}
