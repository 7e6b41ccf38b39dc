// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.network.play.server;

public class SPacketTitle implements net.minecraft.network.Packet {
    public enum Type{TITLE,SUBTITLE,ACTIONBAR,TIMES,CLEAR,RESET}
}
