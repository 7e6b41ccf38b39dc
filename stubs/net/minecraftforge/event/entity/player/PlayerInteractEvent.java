// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent extends PlayerEvent {
    public static class RightClickItem extends PlayerInteractEvent{} public static class RightClickBlock extends PlayerInteractEvent{} public static class EntityInteract extends PlayerInteractEvent{}
}
