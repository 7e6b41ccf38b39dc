// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.client.event;

public abstract class RenderPlayerEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
    public static class Pre extends RenderPlayerEvent{} public static class Post extends RenderPlayerEvent{}
}
