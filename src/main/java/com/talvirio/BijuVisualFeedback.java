/*
 * Plays the client-side transformation cue for a given tail count. A red title and a gray subtitle
 * come from two parallel ten-entry arrays, and a player-following sound is chosen whose loudness,
 * pitch and length scale with the count. At zero tails only, a burst of explosion particles also
 * appears around the player. The sound is a private MovingSound subclass that re-reads the
 * player's position every tick and stops itself when its tick budget runs out or the player dies.
 */
package com.talvirio;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.MovingSound;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Particules d'explosion, ambiance son évolutive (suivie) et titres cinématiques lors de la transformation.
 */
public class BijuVisualFeedback {

    /**
     * Titles and subtitles are indexed together, so both arrays must keep the same length; the
     * index clamp below checks only the titles length.
     */
    private static final String[] titles = {
        "Scarlet Veil", "Crimson Awakening", "Howl of Hatred",
        "Bloodflare Cloak", "Rage Incarnate", "Severed Balance",
        "Abyss Unbound", "Curse of Ruin", "Blood Moon Calamity", "Apocalypse Tailed God"
    };

    private static final String[] subtitles = {
        "The awakening of wrath, the first shivers of blood.",
        "The howl of darkness begins to be heard.",
        "A glowing crimson cloak, born of chakra and rage.",
        "The jinchuriki begins to lose all control. The beast surfaces.",
        "The world staggers, consciousness shatters, instinct takes over.",
        "The seal no longer holds. A rift opens into hell.",
        "Every movement is a curse, every breath heralds a cataclysm.",
        "The sky bleeds, the world burns. The end is palpable.",
        "Nothing human remains. The divine entity of destruction is born.",
        "The perfect form of calamity is unleashed."
    };

    private static final SoundEvent SOUND_PHASE1 = SoundEvents.field_187849_gA; // moins de 4 queues
    private static final SoundEvent SOUND_PHASE2_MID = SoundEvents.field_187525_aO; // 4 à 6 queues
    private static final SoundEvent SOUND_PHASE2_END = SoundEvents.field_187855_gD; // 7 queues et plus

    @SideOnly(Side.CLIENT)
    public static void playTransformationEffect(int tailCount) {
        Minecraft mc = Minecraft.func_71410_x();
        // Returns quietly when no player or world is loaded, for example on the title screen.
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;

        // Clamps the count into the array range: -2 gives 0, 12 gives 9, 4 gives 4.
        final int index = Math.max(0, Math.min(tailCount, titles.length - 1));

        // --- Title / Subtitle ---
        String title = "§4" + titles[index];
        String subtitle = "§7" + subtitles[index];
        // §4 and §7 are Minecraft colour codes for dark red and gray; the timings are fade-in 10,
        // stay 60 and fade-out 10 ticks, and the two following calls pass -1 timings with only the
        // subtitle or only the title.
        mc.field_71456_v.func_175178_a(title, subtitle, 10, 60, 10);
        mc.field_71456_v.func_175178_a(null, "§7" + subtitles[index], -1, -1, -1);
        mc.field_71456_v.func_175178_a("§4" + titles[index], null, -1, -1, -1);

        // --- Sound (suivant le joueur, paliers à 4 et 7 queues) ---
        final SoundEvent sfx = (tailCount < 4) ? SOUND_PHASE1 : (tailCount < 7) ? SOUND_PHASE2_MID : SOUND_PHASE2_END;

        // Progression douce: le volume augmente et le pitch baisse avec tailCount
        float volume = MathHelper.func_76131_a(0.9f + (tailCount * 0.25f), 0.9f, 4.0f);
        // Example for 4 tails: volume 0.9+1.0=1.9, pitch 1.15-0.4=0.75, life ceil(120/0.75)=160
        // ticks. At 0 tails, pitch 1.15 gives 105 ticks. From 7 tails up the pitch sits at its 0.5
        // floor, giving 240 ticks.
        float pitch = MathHelper.func_76131_a(1.15f - (tailCount * 0.10f), 0.50f, 1.15f);
        final int baseLife = 120; // ~6s
        final int life = Math.max(30, (int)Math.ceil(baseLife / pitch)); // ralentit -> plus long

        // The sound handler starts the moving sound, which then updates itself each tick until it
        // flags itself done, so no stop call is needed.
        mc.func_147118_V().func_147682_a(new FollowPlayerSound(mc.field_71439_g, sfx, volume, pitch, life));

        // --- Explosion VFX au tournant (tail 0) ---
        if (tailCount == 0) {
            double cx = mc.field_71439_g.field_70165_t;
            // Centres the burst at the player's mid-height rather than at the feet.
            double cy = mc.field_71439_g.field_70163_u + mc.field_71439_g.field_70131_O * 0.5D;
            double cz = mc.field_71439_g.field_70161_v;

            mc.field_71441_e.func_175688_a(EnumParticleTypes.EXPLOSION_HUGE, cx, cy, cz, 0, 0, 0);
            // Scatters twelve large explosions within 0.6 blocks horizontally and 0.3 vertically
            // of the centre, using the player's own random generator.
            for (int i = 0; i < 12; i++) {
                double ox = (mc.field_71439_g.func_70681_au().nextDouble() - 0.5D) * 1.2D;
                double oy = (mc.field_71439_g.func_70681_au().nextDouble() - 0.5D) * 0.6D;
                double oz = (mc.field_71439_g.func_70681_au().nextDouble() - 0.5D) * 1.2D;
                mc.field_71441_e.func_175688_a(EnumParticleTypes.EXPLOSION_LARGE, cx + ox, cy + oy, cz + oz, 0, 0, 0);
            }
        }
    }

    /**
     * Anchors a sound to one player: it starts at the player's position, tracks that position on
     * every update and ends on its own.
     */
    @SideOnly(Side.CLIENT)
    private static class FollowPlayerSound extends MovingSound {
        private final EntityPlayer player;
        private final float baseVolume;
        private int life;

        FollowPlayerSound(EntityPlayer player, SoundEvent sound, float vol, float pitch, int lifeTicks) {
            super(sound, SoundCategory.PLAYERS);
            this.player = player;
            this.baseVolume = vol;
            this.field_147662_b = vol;
            this.field_147663_c = pitch;
            // Repeat is off, so playback ends at the sound's own length or at the tick countdown,
            // whichever comes first.
            this.field_147659_g = false;
            this.field_147666_i = ISound.AttenuationType.NONE; // pas d'atténuation avec la distance
            this.life = lifeTicks;
            this.field_147660_d = (float) player.field_70165_t;
            this.field_147661_e = (float) player.field_70163_u;
            this.field_147658_f = (float) player.field_70161_v;
        }

        /**
         * Runs once per client tick while playing: copies the player's current position,
         * re-applies the base volume and counts life down. With a life of 160 the sound ends on
         * the 160th update, or sooner once the player is no longer alive.
         */
        @Override
        public void func_73660_a() {
            this.field_147660_d = (float) player.field_70165_t;
            this.field_147661_e = (float) player.field_70163_u;
            this.field_147658_f = (float) player.field_70161_v;
            this.field_147662_b = baseVolume; // volume fixe

            if (!player.func_70089_S() || --life <= 0) {
                this.field_147668_j = true;
            }
        }
    }
}
