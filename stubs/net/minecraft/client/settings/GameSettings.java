// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.settings;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.util.SoundCategory;

public class GameSettings {
    public KeyBinding[] field_74324_K = new KeyBinding[0]; // keyBindings
    public float field_74333_Y;                              // gammaSetting
    private final Map<SoundCategory, Float> soundLevels = new EnumMap<>(SoundCategory.class);

    /** getSoundLevel: 1 unless set. */
    public float func_186711_a(SoundCategory category) {
        return soundLevels.getOrDefault(category, 1f);
    }

    /** setSoundLevel */
    public void func_186712_a(SoundCategory category, float volume) {
        soundLevels.put(category, volume);
    }
}
