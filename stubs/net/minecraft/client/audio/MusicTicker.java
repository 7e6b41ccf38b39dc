// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.audio;

/** Background music: the stand-in plays none. */
public class MusicTicker {
}
