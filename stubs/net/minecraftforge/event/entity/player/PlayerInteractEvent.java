// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/** Right clicks of the player; each kind, cancelled, does nothing. */
public class PlayerInteractEvent extends PlayerEvent {
    /**
     * Carries no hand, position, face or item, which Forge's interact events expose through
     * getHand, getPos, getFace and getItemStack.
     */
    public PlayerInteractEvent(EntityPlayer player) { super(player); }

    public World getWorld() { return getEntityPlayer().field_70170_p; }

    @Override
    public boolean isCancelable() { return true; }

    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(EntityPlayer player) { super(player); }
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(EntityPlayer player) { super(player); }
    }

    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(EntityPlayer player, Entity target) {
            super(player);
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }
}
