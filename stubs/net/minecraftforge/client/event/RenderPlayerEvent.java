// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.client.event;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** A player being drawn in the client's world this frame. */
public abstract class RenderPlayerEvent extends PlayerEvent {
    public RenderPlayerEvent(EntityPlayer player) {
        super(player);
    }

    public static class Pre extends RenderPlayerEvent {
        public Pre(EntityPlayer player) { super(player); }

        @Override
        public boolean isCancelable() { return true; }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(EntityPlayer player) { super(player); }
    }
}
