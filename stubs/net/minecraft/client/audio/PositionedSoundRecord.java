// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;

public class PositionedSoundRecord extends PositionedSound {
    public PositionedSoundRecord(ResourceLocation location, SoundCategory category, float volume, float pitch,
                                 boolean repeat, int repeatDelay, ISound.AttenuationType attenuation,
                                 float x, float y, float z) {
        super(location, category);
        field_147662_b = volume;
        field_147663_c = pitch;
        field_147659_g = repeat;
        // repeatDelay and category are dropped here, unlike the game's sound, which keeps both.
        field_147666_i = attenuation;
        field_147660_d = x;
        field_147661_e = y;
        field_147658_f = z;
    }
}
