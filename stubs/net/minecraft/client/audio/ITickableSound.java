// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.audio;

/** A sound the sound handler updates every client tick until it is done. */
public interface ITickableSound extends ISound {
    /** isDonePlaying */
    boolean func_147667_k();

    /** update */
    void func_73660_a();
}
