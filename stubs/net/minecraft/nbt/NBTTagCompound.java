// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NBTTagCompound extends NBTBase {
    private final Map<String, NBTBase> tags = new HashMap<>();

    @Override public byte func_74732_a() { return 10; }

    @Override public NBTTagCompound func_74737_b() {
        NBTTagCompound c = new NBTTagCompound();
        tags.forEach((k, t) -> c.tags.put(k, t.func_74737_b()));
        return c;
    }

    public Set<String> func_150296_c() { return tags.keySet(); }
    public NBTBase func_74781_a(String key) { return tags.get(key); }
    public void func_82580_o(String key) { tags.remove(key); }
    public void removeTag(String key) { func_82580_o(key); }

    public boolean func_74764_b(String key) { return tags.containsKey(key); }
    public boolean hasKey(String key) { return func_74764_b(key); }

    // type 99 matches any number (ids 1 to 6)
    public boolean func_150297_b(String key, int type) {
        NBTBase t = tags.get(key);
        if (t == null) return false;
        int id = t.func_74732_a();
        return id == type || type == 99 && id >= 1 && id <= 6;
    }

    // --- setters ---
    public void func_74782_a(String key, NBTBase tag) { tags.put(key, tag); }
    /**
     * A null tag is accepted here and kept under its key, so hasKey reports it while typed getters
     * treat it as missing; vanilla 1.12 throws IllegalArgumentException for a null value.
     */
    public void setTag(String key, NBTBase tag) { func_74782_a(key, tag); }
    public void func_74757_a(String key, boolean v) { tags.put(key, new Value(1, (byte) (v ? 1 : 0))); }
    public void setBoolean(String key, boolean v) { func_74757_a(key, v); }
    public void func_74768_a(String key, int v) { tags.put(key, new Value(3, v)); }
    public void setInteger(String key, int v) { func_74768_a(key, v); }
    public void func_74772_a(String key, long v) { tags.put(key, new Value(4, v)); }
    public void func_74776_a(String key, float v) { tags.put(key, new Value(5, v)); }
    public void setFloat(String key, float v) { func_74776_a(key, v); }
    public void func_74780_a(String key, double v) { tags.put(key, new Value(6, v)); }
    public void setDouble(String key, double v) { func_74780_a(key, v); }
    public void func_74778_a(String key, String v) { tags.put(key, new Value(8, v)); }
    public void setString(String key, String v) { func_74778_a(key, v); }
    public void func_74783_a(String key, int[] v) { tags.put(key, new Value(11, v)); }

    // --- getters: a missing key or another type gives 0 / "" / empty ---
    private Object value(String key, int type) {
        return func_150297_b(key, type) ? ((Value) tags.get(key)).v : null;
    }
    private Number number(String key) {
        Object v = value(key, 99);
        return v == null ? 0 : (Number) v;
    }

    public boolean func_74767_n(String key) { return number(key).byteValue() != 0; }
    public boolean getBoolean(String key) { return func_74767_n(key); }
    public int func_74762_e(String key) { return number(key).intValue(); }
    public int getInteger(String key) { return func_74762_e(key); }
    public long func_74763_f(String key) { return number(key).longValue(); }
    public float func_74760_g(String key) { return number(key).floatValue(); }
    public float getFloat(String key) { return func_74760_g(key); }
    public double func_74769_h(String key) { return number(key).doubleValue(); }
    public double getDouble(String key) { return func_74769_h(key); }

    public String func_74779_i(String key) {
        Object v = value(key, 8);
        return v == null ? "" : (String) v;
    }
    public String getString(String key) { return func_74779_i(key); }

    public int[] func_74759_k(String key) {
        Object v = value(key, 11);
        return v == null ? new int[0] : (int[]) v;
    }

    public NBTTagCompound func_74775_l(String key) {
        return func_150297_b(key, 10) ? (NBTTagCompound) tags.get(key) : new NBTTagCompound();
    }
    public NBTTagCompound getCompoundTag(String key) { return func_74775_l(key); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, t) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(t));
        return sb.append('}').toString();
    }
    @Override public boolean equals(Object o) { return o instanceof NBTTagCompound && ((NBTTagCompound) o).tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
