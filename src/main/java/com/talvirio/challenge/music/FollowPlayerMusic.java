/*
 * A client sound that moves to the local player every tick and scales its volume by the RECORDS
 * category setting. It marks itself finished when the player is missing or the player's
 * field_70128_L is set.
 */
package com.talvirio.challenge.music;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.MovingSound;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class FollowPlayerMusic extends MovingSound {
    private final Minecraft mc = Minecraft.func_71410_x();
    private final float baseVolume;

    public FollowPlayerMusic(SoundEvent sound, float volume, float pitch) {
        // Uses the MASTER category, so the master volume also applies on top of the RECORDS
        // scaling done each tick.
        super(sound, SoundCategory.MASTER);
        this.field_147659_g = false;
        this.field_147666_i = ISound.AttenuationType.NONE;
        this.baseVolume = volume;
        this.field_147663_c = pitch;
    }

    @Override
    public void func_73660_a() {
        if (mc.field_71439_g == null || mc.field_71439_g.field_70128_L) {
            this.field_147668_j = true; // stop if gone
            return;
        }
        // Follow the player
        this.field_147660_d = (float)mc.field_71439_g.field_70165_t;
        this.field_147661_e = (float)mc.field_71439_g.field_70163_u;
        this.field_147658_f = (float)mc.field_71439_g.field_70161_v;

        // Honor RECORDS slider, clamp [0..1]
        float rec = 1f;
        try { rec = mc.field_71474_y.func_186711_a(SoundCategory.RECORDS); } catch (Throwable ignored) {}
        // Example: a reading of 1.3 becomes 1, and -0.2 becomes 0.
        if (rec < 0f) rec = 0f; else if (rec > 1f) rec = 1f;

        // Written every tick, so slider changes take effect while the track plays: base 0.5 with
        // RECORDS at 0.4 gives 0.2.
        this.field_147662_b = baseVolume * rec;
    }
}
