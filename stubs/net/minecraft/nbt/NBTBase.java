// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Objects;

public abstract class NBTBase {
    // type id: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 7 byte[], 8 string, 9 list, 10 compound, 11 int[]
    public abstract byte func_74732_a();
    public abstract NBTBase func_74737_b();

    // A single value tag (number, string or array) as NBTTagCompound stores it.
    static final class Value extends NBTBase {
        final byte id;
        final Object v;

        Value(int id, Object v) { this.id = (byte) id; this.v = v; }

        @Override public byte func_74732_a() { return id; }
        @Override public NBTBase func_74737_b() { return new Value(id, v instanceof int[] ? ((int[]) v).clone() : v); }

        /**
         * Unlike Minecraft, shorts lose their s suffix and byte arrays print as object references.
         */
        @Override public String toString() {
            switch (id) {
                case 1: return v + "b";
                case 4: return v + "L";
                case 5: return v + "f";
                case 6: return v + "d";
                case 8: return '"' + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
                case 11: return Arrays.toString((int[]) v).replace("[", "[I;").replace(" ", "");
                default: return String.valueOf(v);
            }
        }
        @Override public boolean equals(Object o) {
            return o instanceof Value && ((Value) o).id == id && Objects.deepEquals(((Value) o).v, v);
        }
        @Override public int hashCode() { return id ^ Arrays.deepHashCode(new Object[] {v}); }
    }
}
