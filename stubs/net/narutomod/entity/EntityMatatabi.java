// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod.entity;

import net.minecraft.world.World;

public class EntityMatatabi extends EntityTailedBeast.Base {
    public static final MatatabiManager MANAGER = new MatatabiManager();

    public EntityMatatabi(World world) { super(world, MANAGER); }

    public static class MatatabiManager extends EntityBijuManager<EntityMatatabi> {
        MatatabiManager() { super(2, "Matatabi", "two_tails", EntityMatatabi.class, EntityMatatabi::new); }
    }
}
