// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

/** A sound with a place, volume and pitch; the stand-in plays nothing, callers may still set them. */
public abstract class PositionedSound implements ISound {
    protected final ResourceLocation field_147664_a;            // positionedSoundLocation
    protected float field_147662_b = 1f, field_147663_c = 1f;  // volume, pitch
    protected float field_147660_d, field_147661_e, field_147658_f; // x, y, z
    protected boolean field_147659_g;                           // repeat
    protected ISound.AttenuationType field_147666_i = ISound.AttenuationType.LINEAR;

    protected PositionedSound(SoundEvent sound, SoundCategory category) {
        this(sound.func_187503_a(), category);
    }

    protected PositionedSound(ResourceLocation location, SoundCategory category) {
        field_147664_a = location;
    }

    @Override
    public ResourceLocation func_147650_b() { return field_147664_a; }
}
