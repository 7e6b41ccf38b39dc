// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod.entity;

import net.minecraft.world.World;

public class EntityShukaku extends EntityTailedBeast.Base {
    public static final ShukakuManager MANAGER = new ShukakuManager();

    public EntityShukaku(World world) { super(world, MANAGER); }

    public static class ShukakuManager extends EntityBijuManager<EntityShukaku> {
        ShukakuManager() { super(1, "Shukaku", "one_tail", EntityShukaku.class, EntityShukaku::new); }
    }
}
