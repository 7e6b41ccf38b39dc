// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.block;

import java.util.Collections;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.item.EnumDyeColor;

// A block in 16 colours (stained glass, stained clay); metadata is the colour.
public class BlockColored extends Block {
    public static final IProperty<EnumDyeColor> field_176581_a = new IProperty<EnumDyeColor>() {};

    @Override public IBlockState func_176223_P() { return func_176203_a(0); }

    @Override public IBlockState func_176203_a(int meta) {
        // Out-of-range meta wraps here; Minecraft gives white (0).
        return state(Collections.singletonMap(field_176581_a, EnumDyeColor.values()[meta & 15]));
    }
}
