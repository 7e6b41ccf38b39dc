/*
 * Decides whether a player's server counts as multiplayer: a dedicated server always does, an
 * integrated one only with more than one player, and a missing server or failed list read counts
 * as single.
 */
package com.talvirio.multi;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;

public final class MultiPresenceWatcher {
    private MultiPresenceWatcher() {}

    public static boolean isMultiWorld(EntityPlayer p) {
        MinecraftServer s = p.getServer();
        if (s == null) return false;
        if (s.isDedicatedServer()) return true;
        try {
            // "players" count > 1 => multi (list server-side)
            return s.getPlayerList().getPlayers().size() > 1;
        } catch (Throwable t) {
            return false;
        }
    }
}
