// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.event.world;

public class BlockEvent extends net.minecraftforge.fml.common.eventhandler.Event {
    public static class BreakEvent extends BlockEvent{} public static class PlaceEvent extends BlockEvent{}
}
