// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.block.state;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;

public interface IBlockState {
    Block func_177230_c();
    <T extends Comparable<T>> T func_177229_b(IProperty<T> property);
}
