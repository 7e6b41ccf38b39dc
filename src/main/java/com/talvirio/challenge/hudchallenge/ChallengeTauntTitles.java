/*
 * Sends one server player a title made from one of ten fixed lines picked at random, after a
 * packet that sets the title timings. Any exception while sending is swallowed.
 */
package com.talvirio.challenge.hudchallenge;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.play.server.SPacketTitle;
import net.minecraft.util.text.TextComponentString;

/**
 * Small title bursts with taunt lines; safe to call best-effort.
 */
public final class ChallengeTauntTitles {
    private ChallengeTauntTitles(){}

    private static final String[] LINES = new String[]{
            "Approach, jinchuriki...",
            "Show me your resolve!",
            "I am the chakra storm!",
            "You are not worthy of my power.",
            "Three minutes? You'll fall long before that.",
            "Come and tear my chakra from me!",
            "Prove you can tame me.",
            "I won't submit easily.",
            "Come, host... and burn.",
            "Is your heart already wavering?"
    };

    public static void sendRandom(EntityPlayerMP p){
        if (p == null) return;
        // nextInt(LINES.length) yields an index from 0 to 9, one per entry.
        String msg = LINES[ThreadLocalRandom.current().nextInt(LINES.length)];
        try {
            // Set anim times (in ticks) then show title
            p.field_71135_a.func_147359_a(new SPacketTitle(SPacketTitle.Type.TIMES, null, 10, 60, 20));
            // The §6 prefix is Minecraft's gold colour code.
            p.field_71135_a.func_147359_a(new SPacketTitle(SPacketTitle.Type.TITLE, new TextComponentString("§6"+msg)));
        } catch (Throwable ignored){}
    }
}
