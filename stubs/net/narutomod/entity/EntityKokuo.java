// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod.entity;

import net.minecraft.world.World;

public class EntityKokuo extends EntityTailedBeast.Base {
    public static final KokuoManager MANAGER = new KokuoManager();

    public EntityKokuo(World world) { super(world, MANAGER); }

    public static class KokuoManager extends EntityBijuManager<EntityKokuo> {
        KokuoManager() { super(5, "Kokuo", "five_tails", EntityKokuo.class, EntityKokuo::new); }
    }
}
