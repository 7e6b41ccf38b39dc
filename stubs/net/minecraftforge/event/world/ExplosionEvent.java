// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.event.world;

import java.util.List;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

public class ExplosionEvent extends Event {
    private final World world;

    public ExplosionEvent(World world) { this.world = world; }

    public World getWorld() { return world; }

    /** Before an explosion; cancelled: no explosion. */
    public static class Start extends ExplosionEvent {
        public Start(World world) { super(world); }

        @Override
        public boolean isCancelable() { return true; }
    }

    /** The explosion's affected blocks and entities, which handlers may edit. */
    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> blocks;
        private final List<Entity> entities;

        public Detonate(World world, List<BlockPos> blocks, List<Entity> entities) {
            super(world);
            this.blocks = blocks;
            this.entities = entities;
        }

        public List<BlockPos> getAffectedBlocks() { return blocks; }

        public List<Entity> getAffectedEntities() { return entities; }
    }
}
