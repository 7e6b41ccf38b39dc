// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.common.network;

public class FMLNetworkEvent extends net.minecraftforge.fml.common.eventhandler.Event {
    public static class ClientConnectedToServerEvent extends FMLNetworkEvent{} public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent{}
}
