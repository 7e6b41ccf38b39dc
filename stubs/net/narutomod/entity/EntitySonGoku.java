// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod.entity;

import net.minecraft.world.World;

public class EntitySonGoku extends EntityTailedBeast.Base {
    public static final SonGokuManager MANAGER = new SonGokuManager();

    public EntitySonGoku(World world) { super(world, MANAGER); }

    public static class SonGokuManager extends EntityBijuManager<EntitySonGoku> {
        SonGokuManager() { super(4, "Son Goku", "four_tails", EntitySonGoku.class, EntitySonGoku::new); }
    }
}
