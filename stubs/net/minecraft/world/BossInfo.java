// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.world;

import net.minecraft.util.text.ITextComponent;

public abstract class BossInfo {
    public enum Overlay{PROGRESS,NOTCHED_6,NOTCHED_10,NOTCHED_12,NOTCHED_20} public enum Color{PINK,BLUE,RED,GREEN,YELLOW,PURPLE,WHITE}

    protected ITextComponent name;
    protected float percent = 1f;
    protected Color color;
    protected Overlay overlay;
    protected boolean darkenSky, playEndBossMusic, createFog;

    /**
     * Unlike Minecraft's BossInfo, this stub's constructor takes and keeps no UUID.
     */
    public BossInfo(ITextComponent name, Color color, Overlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }
}
