// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.common.gameevent;

public class TickEvent extends net.minecraftforge.fml.common.eventhandler.Event {
    public enum Phase{START,END} public enum Type{WORLD,PLAYER,CLIENT,SERVER,RENDER} public static class PlayerTickEvent extends TickEvent{} public static class ClientTickEvent extends TickEvent{} public static class WorldTickEvent extends TickEvent{} public static class ServerTickEvent extends TickEvent{} public static class RenderTickEvent extends TickEvent{}
}
