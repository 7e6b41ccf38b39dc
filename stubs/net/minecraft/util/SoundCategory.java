// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.util;

public enum SoundCategory {
    MASTER,MUSIC,RECORDS,WEATHER,BLOCKS,HOSTILE,NEUTRAL,PLAYERS,AMBIENT,VOICE
}
