/*
 * Runs challenge music for each player on the server and drives the client through
 * ChallengeMusicNet start and stop messages. PLAYING holds, by UUID, the last track sent to each
 * player, and that entry is what lets nextFor skip; startFor creates it and stopFor removes it.
 * After a stop, BLOCK_NEXT_UNTIL_MS rejects skip requests for a few seconds, and startFor lifts
 * that block. Death, dimension change and logout each stop the music.
 */
package com.talvirio.challenge;

import com.talvirio.challenge.music.ChallengeMusicNet;
import com.talvirio.dimension.ModDimensions;
import com.talvirio.init.BUSongs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

public final class ChallengeMusic {
    private ChallengeMusic() {}

    private static final SoundCategory CAT = SoundCategory.RECORDS;
    private static final class Playing { SoundEvent last; Playing(SoundEvent s){ last = s; } }

    private static final Map<UUID, Playing> PLAYING = new HashMap<>();

    public static void register(){
        MinecraftForge.EVENT_BUS.register(new ChallengeMusic());
    }

    private static boolean inChallengeDim(EntityPlayerMP p){
        return p.field_70170_p != null && p.field_70170_p.field_73011_w.getDimension() == ModDimensions.DIM_ID;
    }

    // per-player window after a stop during which skip requests are ignored
    private static final Map<UUID, Long> BLOCK_NEXT_UNTIL_MS = new HashMap<>();
    /**
     * Example: a stopFor at 10,000 ms stores 14,000, so nextFor calls before that time are
     * dropped.
     */
    private static final long NEXT_BLOCK_WINDOW_MS = 4000L;

    /** Start first random track (replays allowed) */
    public static void startFor(EntityPlayerMP p){
        if (p == null || p.field_71135_a == null) return;
        stopPlan(p);
        // Lifts any skip block left by an earlier stopFor, so the new run can be skipped at once.
        BLOCK_NEXT_UNTIL_MS.remove(p.func_110124_au());

        SoundEvent first = BUSongs.random(p.field_70170_p.field_73012_v);
        sendStart(p, first);
        PLAYING.put(p.func_110124_au(), new Playing(first));
    }

    /** Skip button: pick random **different** track and start it */
    public static void nextFor(EntityPlayerMP p){
        if (p == null || p.field_71135_a == null) return;

        Long until = BLOCK_NEXT_UNTIL_MS.get(p.func_110124_au());
        if (until != null && System.currentTimeMillis() < until) return;

        Playing pl = PLAYING.get(p.func_110124_au());
        // Without an entry there is no track to skip from, so a skip before any start or after a
        // stop does nothing.
        if (pl == null) return;
        // A skip outside the challenge dimension ends the music instead of changing the track.
        if (!inChallengeDim(p)) { stopFor(p); return; }

        SoundEvent next = BUSongs.randomDifferent(p.field_70170_p.field_73012_v, pl.last);
        sendStart(p, next);
        // Storing the new track lets the next skip avoid repeating it.
        pl.last = next;
    }

    /** Stop current track, arm short next-block window and tell client to stop immediately */
    public static void stopFor(EntityPlayerMP p){
        if (p == null || p.field_71135_a == null) return;

        stopPlan(p);
        BLOCK_NEXT_UNTIL_MS.put(p.func_110124_au(), System.currentTimeMillis() + NEXT_BLOCK_WINDOW_MS);

        // send stop to client so it can stop local tick-timers / sounds instantly
        ChallengeMusicNet.sendStop(p);
    }

    private static void stopPlan(EntityPlayerMP p){
        PLAYING.remove(p.func_110124_au());
    }

    private static void sendStart(EntityPlayerMP p, SoundEvent se){
        // Sends the track's registry name as a string, two 1f values, and the duration BUSongs
        // gives for this event.
        ChallengeMusicNet.sendStart(p, se.getRegistryName().toString(), 1f, 1f, BUSongs.durationMs(se));
    }

    // ---- safety hooks ----
    @SubscribeEvent public void onDeath(LivingDeathEvent e){
        if (e.getEntity() instanceof EntityPlayerMP) stopFor((EntityPlayerMP) e.getEntity());
    }
    /**
     * Fires on any dimension change, including a move into the challenge dimension, so a startFor
     * that runs before this event is undone by it.
     */
    @SubscribeEvent public void onDimChange(PlayerEvent.PlayerChangedDimensionEvent e){
        if (e.player instanceof EntityPlayerMP) stopFor((EntityPlayerMP) e.player);
    }
    @SubscribeEvent public void onLogout(PlayerEvent.PlayerLoggedOutEvent e){
        if (e.player instanceof EntityPlayerMP) stopFor((EntityPlayerMP) e.player);
    }}
