// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.util.registry;

import java.util.HashMap;
import java.util.Map;

// A two-way name <-> object registry (used for potions, sounds and items).
public class RegistryNamespaced<K, V> {
    private final Map<K, V> byName = new HashMap<>();
    private final Map<V, K> byObject = new HashMap<>();

    public void putObject(K key, V value) {
        byName.put(key, value);
        byObject.put(value, key);
    }

    public V getObject(K key) { return byName.get(key); }
    public V func_82594_a(K key) { return getObject(key); }
    public K func_177774_c(V value) { return byObject.get(value); }
}
