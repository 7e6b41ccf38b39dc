// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.network.play.server;

import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

public class SPacketSoundEffect implements net.minecraft.network.Packet {
    private final SoundEvent sound;
    public final SoundCategory category;
    /**
     * Coordinates are kept as exact doubles here, while the vanilla packet stores each as an int
     * of eight times its value.
     */
    public final double x, y, z;
    public final float volume, pitch;

    public SPacketSoundEffect(SoundEvent sound, SoundCategory category, double x, double y, double z, float volume, float pitch) {
        this.sound = sound;
        this.category = category;
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
    }

    public SoundEvent func_186978_a() { return sound; }
}
