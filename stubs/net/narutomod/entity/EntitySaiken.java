// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod.entity;

import net.minecraft.world.World;

public class EntitySaiken extends EntityTailedBeast.Base {
    public static final SaikenManager MANAGER = new SaikenManager();

    public EntitySaiken(World world) { super(world, MANAGER); }

    public static class SaikenManager extends EntityBijuManager<EntitySaiken> {
        SaikenManager() { super(6, "Saiken", "six_tails", EntitySaiken.class, EntitySaiken::new); }
    }
}
