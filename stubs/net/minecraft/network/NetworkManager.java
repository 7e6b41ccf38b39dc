// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.network;

/** The connection's channel: open until the host closes it (logout). */
public class NetworkManager {
    public boolean open = true;

    public boolean isChannelOpen() { return open; }
}
