// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.util;

import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class SoundEvent extends IForgeRegistryEntry.Impl<SoundEvent> {
    public static final RegistryNamespaced<ResourceLocation, SoundEvent> field_187505_a = new RegistryNamespaced<>();
    private final ResourceLocation soundName;

    public SoundEvent(ResourceLocation soundName) { this.soundName = soundName; }

    // the sound's name (what the host records when it is played)
    public ResourceLocation func_187503_a() { return soundName; }
}
