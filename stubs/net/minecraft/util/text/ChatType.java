// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.util.text;

public enum ChatType {
    CHAT, SYSTEM, GAME_INFO
}
