// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

/** Spawning checks: handlers answer through the event Result (ALLOW / DEFAULT / DENY). */
public class LivingSpawnEvent extends LivingEvent {
    public LivingSpawnEvent(EntityLiving entity, World world, float x, float y, float z) { super(entity); }

    public static class CheckSpawn extends LivingSpawnEvent {
        public CheckSpawn(EntityLiving entity, World world, float x, float y, float z) { super(entity, world, x, y, z); }
    }

    /** Cancelled: the spawn's special setup is skipped. */
    public static class SpecialSpawn extends LivingSpawnEvent {
        public SpecialSpawn(EntityLiving entity, World world, float x, float y, float z) { super(entity, world, x, y, z); }

        @Override
        public boolean isCancelable() { return true; }
    }
}
