// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.client.registry;

import java.util.Arrays;
import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;

public class ClientRegistry {
    /** Adds the binding to the client's game settings. */
    public static void registerKeyBinding(KeyBinding key) {
        GameSettings s = Minecraft.func_71410_x().field_71474_y;
        s.field_74324_K = Arrays.copyOf(s.field_74324_K, s.field_74324_K.length + 1);
        s.field_74324_K[s.field_74324_K.length - 1] = key;
    }
}
