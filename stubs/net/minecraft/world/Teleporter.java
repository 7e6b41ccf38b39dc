// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.world;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;

/** Places an entity arriving in a world. Without portals, the stand-in's default is the world spawn. */
public class Teleporter {
    protected final WorldServer field_85192_a;

    public Teleporter(WorldServer world) { field_85192_a = world; }

    public void func_180266_a(Entity e, float yaw) { func_180620_b(e, yaw); }

    public boolean func_180620_b(Entity e, float yaw) {
        BlockPos s = field_85192_a.func_175694_M();
        e.func_70012_b(s.func_177958_n() + 0.5, s.func_177956_o(), s.func_177952_p() + 0.5, yaw, e.field_70125_A);
        return true;
    }

    public boolean func_85188_a(Entity e) { return true; } // no portal to build
}
