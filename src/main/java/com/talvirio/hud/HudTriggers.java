package com.talvirio.hud;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * A player gets the choice screen once, until complete removes them, even if sealed again.
 */
public final class HudTriggers {
    /** Joueurs qui doivent choisir (ouvre l’écran une fois). */
    private static final Set<UUID> WAITING = new HashSet<>();


    private HudTriggers() {}

    public static void onKuramaSealed(EntityPlayerMP player) {
        if (player == null) return;
        // add returns false when the player is already waiting, so no second packet is sent.
        if (WAITING.add(player.func_110124_au())) {
            HudNet.channel().sendTo(new PacketOpenYinYangHud(), player);
        }
    }

    /** Retire le joueur de la liste d’attente. */
    static void complete(EntityPlayerMP player) {
        if (player != null) WAITING.remove(player.func_110124_au());
    }

}
