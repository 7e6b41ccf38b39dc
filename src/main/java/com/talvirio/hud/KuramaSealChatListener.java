package com.talvirio.hud;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Opens the choice screen from incoming chat text instead of from a packet.
 */
@SideOnly(Side.CLIENT)
public final class KuramaSealChatListener {
    private KuramaSealChatListener() {}

    private static long lastOpenWorldTime = -1L;

    public static void registerClient() {
        MinecraftForge.EVENT_BUS.register(new KuramaSealChatListener());
    }

    @SubscribeEvent
    public void onChat(ClientChatReceivedEvent e) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;

        // Ne garde que les messages contenant le nom du joueur local.
        if (e.getMessage() == null) return;
        // Both sides are lower-cased, so name and keyword matching ignore case.
        String raw = e.getMessage().func_150260_c().toLowerCase();
        String me  = mc.field_71439_g.func_70005_c_().toLowerCase();
        // Substring match: a player name contained inside another word also passes.
        if (!raw.contains(me)) return; // pas un chat "à moi"

        // Vérifie la présence d’un des mots ciblés
        if (!containsKuramaWord(raw)) return;

        // Anti-spam : un seul HUD par seconde de jeu environ
        long now = mc.field_71441_e.func_82737_E();
        // At most one screen per 20 ticks of world time, and -1 means never opened. For example,
        // after an open at 100, a message at 115 is skipped and one at 120 opens. A time earlier
        // than the last open also passes.
        if (lastOpenWorldTime != -1L && now >= lastOpenWorldTime && (now - lastOpenWorldTime) < 20L) return;
        lastOpenWorldTime = now;

        // Ouvre l’écran sur le thread client
        mc.func_152344_a(() -> mc.func_147108_a(new YinYangChoiceScreen()));
    }

    /** Recherche souple et robuste : "kurama", "nine tails", "neuf queues", "kyuubi", etc. */
    private static boolean containsKuramaWord(String s) {
        // Works on the lower-cased text. Each pair only has to appear somewhere in the message,
        // not next to each other.
        if (s.contains("kurama")) return true;
        if (s.contains("nine") && s.contains("tail")) return true;
        if (s.contains("neuf") && s.contains("queue")) return true;
        if (s.contains("kyuubi") || s.contains("kyûbi")) return true;
        return false;
    }
}
