/*
 * Declares four song sound events in the "talvirio" namespace and registers them on the sound
 * registry event. It can pick a random song, or a random song other than a given one, and looks up
 * each song's playback length. Selection and registration both work through the ALL array.
 */
package com.talvirio.init;

import java.util.Random;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "talvirio")
public final class BUSongs {
    private BUSongs() {}

    public static final SoundEvent SONG_RINKAI        = reg("song.rinkai");
    public static final SoundEvent SONG_KEISEIGYAKUTEN= reg("song.keiseigyakuten");
    public static final SoundEvent SONG_MYNAME        = reg("song.myname");
    public static final SoundEvent SONG_NANKOUFURAKU  = reg("song.nankoufuraku");
    /**
     * Must be declared after the four song fields. Static fields initialise in source order, so
     * placing it earlier would fill it with nulls.
     */
    private static final SoundEvent[] ALL = new SoundEvent[] {
            SONG_RINKAI, SONG_KEISEIGYAKUTEN, SONG_MYNAME, SONG_NANKOUFURAKU
    };

    private static SoundEvent reg(String id) {
        ResourceLocation rl = new ResourceLocation("talvirio", id);
        return new SoundEvent(rl).setRegistryName(rl);
    }

    @SubscribeEvent
    public static void onRegister(RegistryEvent.Register<SoundEvent> e) {
        e.getRegistry().registerAll(ALL);
    }

    public static SoundEvent random(Random r) {
        // Each song has equal odds, 1 in ALL.length.
        return ALL[r.nextInt(ALL.length)];
    }

    /** Pick a random song different from the provided one (by registry instance or ResourceLocation). */
    public static SoundEvent randomDifferent(Random r, SoundEvent notThis) {
        // An empty array gives null. With a single song, that song is returned even if it equals
        // notThis.
        if (ALL.length == 0) return null;
        if (ALL.length == 1) return ALL[0];
        int idx = r.nextInt(ALL.length);
        if (same(ALL[idx], notThis)) {
            // Shifts by 1 to length-1 places, so the result is never the excluded index and the
            // other songs stay equally likely. With 4 songs and idx 2, the offset is 1 to 3,
            // giving idx 3, 0 or 1.
            idx = (idx + 1 + r.nextInt(ALL.length - 1)) % ALL.length;
        }
        return ALL[idx];
    }

    /**
     * Checks identity first, then registry name. A null registry name on a counts as different.
     */
    private static boolean same(SoundEvent a, SoundEvent b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        ResourceLocation ra = a.getRegistryName();
        ResourceLocation rb = b.getRegistryName();
        return ra != null && ra.equals(rb);
    }

    /** Playback duration of each song in milliseconds. */
    public static int durationMs(SoundEvent s) {
        // Uses identity checks, so another instance with the same registry name falls through to
        // the default.
        if (s == SONG_RINKAI)           return 137_000; // 02:17
        if (s == SONG_KEISEIGYAKUTEN)   return 241_000; // 04:01
        if (s == SONG_MYNAME)           return 360_000; // 06:00
        if (s == SONG_NANKOUFURAKU)     return 137_000; // 02:17
        // Unknown songs, including null, get 180,000 ms, which is three minutes.
        return 180_000;       // default
    }
}
