// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod.entity;

import net.minecraft.world.World;

public class EntityGyuki extends EntityTailedBeast.Base {
    public static final GyukiManager MANAGER = new GyukiManager();

    public EntityGyuki(World world) { super(world, MANAGER); }

    public static class GyukiManager extends EntityBijuManager<EntityGyuki> {
        GyukiManager() { super(8, "Gyuuki", "eight_tails", EntityGyuki.class, EntityGyuki::new); }
    }
}
