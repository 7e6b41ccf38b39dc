package com.talvirio.textures;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared cache to let controllers invalidate per-player cached states.
 */
public final class SkinCache {
    private SkinCache(){}

    private static final Map<UUID, Object> TOKENS = new ConcurrentHashMap<>();

    /** Invalidate any cached data tied to this player. */
    public static void invalidate(UUID id) {
        TOKENS.remove(id);
    }

    /** Get or create a token you can use as a cache key. */
    public static Object token(UUID id) {
        // After invalidate, the next call returns a fresh object, so caches keyed on the old token
        // miss.
        return TOKENS.computeIfAbsent(id, k -> new Object());
    }
}
