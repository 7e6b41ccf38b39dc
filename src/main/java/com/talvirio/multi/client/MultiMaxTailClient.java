/*
 * Keeps one integer per UUID in a static ConcurrentHashMap, so calls to update, read, invalidate
 * and clear can come from different threads; peek and getOrZero differ only in how they treat
 * missing or non-positive values.
 */
package com.talvirio.multi.client;

import java.util.Map;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class MultiMaxTailClient {
    private MultiMaxTailClient() {}

    private static final Map<UUID, Integer> MAX = new ConcurrentHashMap<>();

    public static void update(UUID id, int max) {
        MAX.put(id, max);
    }

    public static OptionalInt peek(UUID id) {
        Integer v = MAX.get(id);
        // Zero and negative entries read as empty here, so after update(id, -1) peek is empty
        // while getOrZero returns -1.
        return (v != null && v > 0) ? OptionalInt.of(v) : OptionalInt.empty();
    }

    public static int getOrZero(UUID id) {
        Integer v = MAX.get(id);
        return v == null ? 0 : v;
    }

    public static void invalidate(UUID id) {
        MAX.remove(id);
    }

    public static void clear() {
        MAX.clear();
    }
}
