// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod.entity;

import net.minecraft.world.World;

public class EntityIsobu extends EntityTailedBeast.Base {
    public static final IsobuManager MANAGER = new IsobuManager();

    public EntityIsobu(World world) { super(world, MANAGER); }

    public static class IsobuManager extends EntityBijuManager<EntityIsobu> {
        IsobuManager() { super(3, "Isobu", "three_tails", EntityIsobu.class, EntityIsobu::new); }
    }
}
