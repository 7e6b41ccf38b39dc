// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod.entity;

import net.minecraft.world.World;

public class EntityChomei extends EntityTailedBeast.Base {
    public static final ChomeiManager MANAGER = new ChomeiManager();

    public EntityChomei(World world) { super(world, MANAGER); }

    public static class ChomeiManager extends EntityBijuManager<EntityChomei> {
        ChomeiManager() { super(7, "Chomei", "seven_tails", EntityChomei.class, EntityChomei::new); }
    }
}
