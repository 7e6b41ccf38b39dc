// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.world;

public abstract class BossInfo {
    public enum Overlay{PROGRESS,NOTCHED_6,NOTCHED_10,NOTCHED_12,NOTCHED_20} public enum Color{PINK,BLUE,RED,GREEN,YELLOW,PURPLE,WHITE}
}
