// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public abstract class EntityCreature extends EntityLiving {
    public BlockPos homePosition;
    public float maximumHomeDistance = -1.0F; // -1: no home

    public EntityCreature(World w) { super(w); }

    public void func_175449_a(BlockPos pos, int distance) { homePosition = pos; maximumHomeDistance = distance; }
    public void func_110177_bN() { maximumHomeDistance = -1.0F; } // detachHome
}
