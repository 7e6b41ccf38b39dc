// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.common.network;

import net.minecraftforge.fml.common.eventhandler.Event;

/** Client connection events (the host's one client joins or leaves the integrated server). */
public class FMLNetworkEvent extends Event {
    /**
     * Forge's connection events carry the network manager and handler; these carry nothing.
     */
    public static class ClientConnectedToServerEvent extends FMLNetworkEvent {}

    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent {}
}
