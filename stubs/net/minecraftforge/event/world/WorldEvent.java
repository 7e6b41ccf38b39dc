// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.event.world;

public class WorldEvent extends net.minecraftforge.fml.common.eventhandler.Event {
    public static class Unload extends WorldEvent{} public static class Load extends WorldEvent{}
}
