// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.common;

import java.util.HashSet;
import java.util.Set;

public class Loader {
    /** Mod ids present: the host's narutomod and every mod loaded by the host's ModLoader. */
    public static final Set<String> MODS = new HashSet<>();

    static {
        MODS.add("narutomod");
    }

    public static boolean isModLoaded(String modid) { return MODS.contains(modid); }
}
