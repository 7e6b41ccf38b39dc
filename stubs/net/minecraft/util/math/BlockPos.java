// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.util.math;

import net.minecraft.entity.Entity;

// Immutable block position; MutableBlockPos can move (copy it with new BlockPos(m) before keeping it).
public class BlockPos extends Vec3i {
    public static final BlockPos field_177992_a = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(double x, double y, double z) { this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public BlockPos(Entity e) { this(e.field_70165_t, e.field_70163_u, e.field_70161_v); }
    public BlockPos(Vec3i v) { this(v.func_177958_n(), v.func_177956_o(), v.func_177952_p()); }

    public BlockPos func_177977_b() { return new BlockPos(x, y - 1, z); }
    public BlockPos down() { return func_177977_b(); }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(BlockPos p) { super(p); }

        public MutableBlockPos func_185336_p(int y) { this.y = y; return this; }
        public MutableBlockPos setY(int y) { return func_185336_p(y); }
    }
}
