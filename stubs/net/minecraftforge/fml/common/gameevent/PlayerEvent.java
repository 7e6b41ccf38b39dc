// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.common.gameevent;

public class PlayerEvent extends net.minecraftforge.fml.common.eventhandler.Event {
    public static class PlayerLoggedInEvent extends PlayerEvent{} public static class PlayerLoggedOutEvent extends PlayerEvent{} public static class PlayerChangedDimensionEvent extends PlayerEvent{} public static class PlayerRespawnEvent extends PlayerEvent{}
}
