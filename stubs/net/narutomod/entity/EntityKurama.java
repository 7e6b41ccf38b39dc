// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod.entity;

import net.minecraft.world.World;

public class EntityKurama extends EntityTailedBeast.Base {
    public static final KuramaManager MANAGER = new KuramaManager();

    public EntityKurama(World world) { super(world, MANAGER); }

    public static class KuramaManager extends EntityBijuManager<EntityKurama> {
        KuramaManager() { super(9, "Kurama", "nine_tails", EntityKurama.class, EntityKurama::new); }
    }
}
