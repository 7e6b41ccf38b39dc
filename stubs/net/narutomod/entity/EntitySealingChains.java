// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod.entity;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntitySealingChains {
    /** One chain of the sealing chains jutsu. */
    public static class EC extends Entity {
        public EC(World world) { super(world); }
    }
}
