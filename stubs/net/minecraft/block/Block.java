// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.block;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;

public class Block {
    public IBlockState func_176223_P() { return state(Collections.emptyMap()); }

    // state from metadata; a plain block has only its default state
    public IBlockState func_176203_a(int meta) { return func_176223_P(); }

    protected IBlockState state(Map<IProperty<?>, Comparable<?>> values) { return new State(this, values); }

    // an immutable (block, property values) pair; equal when both match
    private static final class State implements IBlockState {
        private final Block block;
        private final Map<IProperty<?>, Comparable<?>> values;

        State(Block block, Map<IProperty<?>, Comparable<?>> values) { this.block = block; this.values = values; }

        @Override public Block func_177230_c() { return block; }

        @SuppressWarnings("unchecked")
        @Override public <T extends Comparable<T>> T func_177229_b(IProperty<T> p) {
            if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot get property " + p + " of " + block);
            return (T) values.get(p);
        }

        @Override public boolean equals(Object o) {
            return o instanceof State && ((State) o).block == block && ((State) o).values.equals(values);
        }
        @Override public int hashCode() { return Objects.hash(block, values); }
    }
}
