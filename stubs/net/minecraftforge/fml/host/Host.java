// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.host;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

/** Launcher state: the local player of the one client (null on a dedicated server). */
public final class Host {
    private Host() {}

    public static EntityPlayerMP localPlayer;

    public static boolean isLocal(EntityPlayer p) {
        return p != null && localPlayer != null && p.func_110124_au().equals(localPlayer.func_110124_au());
    }
}
