/*
 * Null-tolerant helpers that compare players by UUID and count players on their server; isSame is
 * false if either player is null, and the count is 0 without a server.
 */
package com.talvirio.multi;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;

public final class PlayerIdentityReader {
    private PlayerIdentityReader() {}

    public static UUID uuid(EntityPlayer p) { return p == null ? null : p.getUniqueID(); }
    public static boolean isSame(EntityPlayer a, EntityPlayer b) {
        UUID ua = uuid(a), ub = uuid(b);
        return ua != null && ua.equals(ub);
    }

    public static int serverPlayerCount(EntityPlayer context) {
        if (context == null || context.getServer() == null) return 0;
        return context.getServer().getPlayerList().getPlayers().size();
    }
}
