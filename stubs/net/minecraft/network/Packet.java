// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.network;

/** A packet from the server to a client. */
public interface Packet {
}
