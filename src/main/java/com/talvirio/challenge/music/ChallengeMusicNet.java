/*
 * Carries arena music control over its own network channel. The server tells one client to start a
 * named sound with volume, pitch and duration, or to stop, and the client asks the server for the
 * next track when one runs out. On the client, Client holds the single playing sound and the last
 * request, kept so a track can be restarted. ClientTicker runs every tick to send Next once the
 * end time passes, to hard-stop when its pause check fires outside the arena dimension, and to
 * restart a track after a short master-volume mute.
 */
package com.talvirio.challenge.music;

import com.talvirio.challenge.ChallengeMusic;
import com.talvirio.dimension.ModDimensions;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public final class ChallengeMusicNet {
    private ChallengeMusicNet(){}

    /**
     * Both sides must open the channel under the same name for these messages to reach each other.
     */
    public static final SimpleNetworkWrapper CH = NetworkRegistry.INSTANCE.newSimpleChannel("BU_MUSIC");

    public static void register(){
        // Ids are handed out in call order, 0 for Start, 1 for Stop and 2 for Next. Both sides
        // must register in the same order or the messages get mixed up.
        int id=0;
        CH.registerMessage(Start.Handler.class,  Start.class,  id++, Side.CLIENT);
        CH.registerMessage(Stop.Handler.class,   Stop.class,   id++, Side.CLIENT);
        // Next is the only message handled on the server.
        CH.registerMessage(Next.Handler.class,   Next.class,   id++, Side.SERVER);

        // Client watchdog/auto-next
        if (FMLCommonHandler.instance().getSide().isClient()) {
            // The ticker is only added on the physical client, where Client exists.
            MinecraftForge.EVENT_BUS.register(new ClientTicker());
        }
    }

    /* Send APIs */
    public static void sendStart(EntityPlayerMP p, String soundId, float vol, float pit, int durMs){ CH.sendTo(new Start(soundId, vol, pit, durMs), p); }
    public static void sendStop (EntityPlayerMP p){ CH.sendTo(new Stop(), p); }

    /* ---------------- Packets ---------------- */

    public static final class Start implements IMessage {
        /**
         * Filled either by the four-argument constructor on the sender or by fromBytes on the
         * receiver.
         */
        String id; float vol, pit; int durMs;
        /**
         * The no-argument constructor lets the network layer create an empty message before
         * calling fromBytes.
         */
        public Start(){}
        public Start(String id, float vol, float pit, int durMs){ this.id=id; this.vol=vol; this.pit=pit; this.durMs=durMs; }

        /**
         * Field order is id, vol, pit, durMs; fromBytes must read in exactly this order.
         */
        @Override public void toBytes(ByteBuf buf){
            ByteBufUtils.writeUTF8String(buf, id);
            buf.writeFloat(vol); buf.writeFloat(pit); buf.writeInt(durMs);
        }
        @Override public void fromBytes(ByteBuf buf){
            id   = ByteBufUtils.readUTF8String(buf);
            vol  = buf.readFloat(); pit = buf.readFloat();
            durMs= buf.readInt();
        }
        public static final class Handler implements IMessageHandler<Start, IMessage> {
            @Override
            @SideOnly(Side.CLIENT)
            public IMessage onMessage(Start m, MessageContext ctx){
                // Play runs inside a lambda handed to the Minecraft instance instead of directly
                // in the handler. Returning null means no reply is sent.
                Minecraft.func_71410_x().func_152344_a(() -> Client.play(m.id, m.vol, m.pit, m.durMs));
                return null;
            }
        }
    }

    public static final class Stop implements IMessage {
        public Stop(){}
        @Override public void toBytes(ByteBuf buf){}
        @Override public void fromBytes(ByteBuf buf){}
        public static final class Handler implements IMessageHandler<Stop, IMessage> {
            @Override
            @SideOnly(Side.CLIENT)
            public IMessage onMessage(Stop m, MessageContext ctx){
                Minecraft.func_71410_x().func_152344_a(Client::stop);
                return null;
            }
        }
    }

    public static final class Next implements IMessage {
        public Next(){}
        @Override public void toBytes(ByteBuf buf){}
        @Override public void fromBytes(ByteBuf buf){}
        public static final class Handler implements IMessageHandler<Next, IMessage> {
            @Override public IMessage onMessage(Next m, MessageContext ctx){
                // runs on server
                EntityPlayerMP p = ctx.getServerHandler().field_147369_b;
                ChallengeMusic.nextFor(p);
                return null;
            }
        }
    }

    /* ---------------- Client state ---------------- */

    @SideOnly(Side.CLIENT)
    static final class Client {
        /**
         * The sound last handed to the sound handler, or null after any stop.
         */
        private static ISound current;
        /**
         * Becomes true only when play gets all the way through, and false after any stop.
         */
        private static boolean active;               // what we *want* to be playing
        /**
         * lastId, lastVol and lastPit survive a soft stop so the ticker can restart the same
         * track; a hard stop clears lastId.
         */
        static String  lastId;
        static float   lastVol=1f, lastPit=1f;
        static long    startMs=0L, endMs=0L;

        /**
         * Example: durMs=180000 sets endMs to startMs+179850, while durMs=500 gives max(1000,
         * 350), so endMs is startMs+1000.
         */
        static void play(String id, float vol, float pit, int durMs){
            // The soft stop clears current and active but keeps lastId. If a later check returns
            // early, nothing plays and active stays false.
            stopInternal(false); // avoid losing lastId

            // Make room for our track: stop vanilla background music
            try {
                // Each name is tried in turn on the object returned by func_181535_r, and the loop
                // stops at the first call that succeeds. This runs before the dimension check, so
                // background music is stopped even when the track is then refused.
                Object ticker = Minecraft.func_71410_x().func_181535_r();
                // try a few names for safety (MC madness)
                String[] methodNames = new String[]{ "stopMusic", "stopPlaying" };
                for (String m : methodNames) {
                    try { ticker.getClass().getDeclaredMethod(m).invoke(ticker); break; } catch (Throwable ignored) {}
                }
            } catch (Throwable ignored) {}

            // Safety: only allow playing inside the arena dimension
            if (Minecraft.func_71410_x().field_71439_g == null || Minecraft.func_71410_x().field_71439_g.field_70170_p == null || !(Minecraft.func_71410_x().field_71439_g.field_70170_p.field_73011_w.getDimension() == ModDimensions.DIM_ID)) { return; }
            // Resolve sound; if missing, do nothing (assets mismatch).
            ResourceLocation rl = new ResourceLocation(id);
            // Null when the id is not in the sound registry, and in that case nothing plays.
            SoundEvent se = SoundEvent.field_187505_a.func_82594_a(rl);
            if (se == null) return;

            lastId = id; lastVol = vol; lastPit = pit;
            startMs = System.currentTimeMillis();
            // End slightly before the track length, but run at least 1 s
            endMs   = startMs + Math.max(1000, durMs - 150);

            current = new FollowPlayerMusic(se, vol, pit);
            // The sound is handed to the sound handler, which is what starts playback.
            Minecraft.func_71410_x().func_147118_V().func_147682_a(current);
            active  = true;
        }

        static void stop(){ stopInternal(true); }

        /**
         * hard=true also clears lastId, which prevents the mute watchdog from restarting the track
         * later.
         */
        private static void stopInternal(boolean hard){
            try { if (current != null) Minecraft.func_71410_x().func_147118_V().func_147683_b(current); } catch (Throwable ignored){}
            current = null;
            active  = false;
            if (hard) { lastId = null; }
        }

        /**
         * Returns false when nothing is stored or when asking the sound handler throws.
         */
        static boolean isPlaying() {
            try { return current != null && Minecraft.func_71410_x().func_147118_V().func_147692_c(current); }
            catch (Throwable t) { return false; }
        }
    }

    // --- Client Tick watchdog: (1) auto-next at endMs, (2) resume after ESC menu ---
    @SideOnly(Side.CLIENT)
    public static final class ClientTicker {
        /**
         * Counts ticks to skip after a restart or a Next request.
         */
        private int cooldown = 0;

        // Resume playback after MASTER volume goes 0 -> >0 (e.g., after ESC menu)
        private static final boolean RESUME_ON_MASTER_UNMUTE = true; // flip to false to disable
        /**
         * Maximum mute length in milliseconds that still allows a restart.
         */
        private static final int MASTER_UNMUTE_GRACE_MS = 2000;      // only resume if muted <= 2s

        /**
         * Starts at -1 so the first sample can never count as an unmute edge.
         */
        private float prevMaster = -1f;
        /**
         * -1 means master volume is not currently muted.
         */
        private long  masterMutedSinceMs = -1L;

        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent e) {
            if (e.phase != TickEvent.Phase.END) return;
            if (cooldown > 0) { cooldown--; return; }

            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71439_g == null) return;

            // stop our track when the game is paused outside the arena dimension
            boolean inArena = (mc.field_71439_g.field_70170_p != null && mc.field_71439_g.field_70170_p.field_73011_w.getDimension() == ModDimensions.DIM_ID);
            // Uses the hard stop, so lastId is cleared and no restart can follow.
            if (mc.func_147113_T() && !inArena) { Client.stop(); return; }

            // === ESC/mute watchdog ===
            float master;
            // If reading the volume fails, 1 is used, which counts as unmuted.
            try { master = mc.field_71474_y.func_186711_a(SoundCategory.MASTER); } catch (Throwable t) { master = 1f; }

            // Volumes at or below 0.0001 count as muted; an edge is a muted previous sample
            // followed by an unmuted one.
            boolean wasMuted = (prevMaster >= 0f && prevMaster <= 0.0001f);
            boolean isMuted  = (master <= 0.0001f);
            boolean edgeUpMaster = wasMuted && !isMuted;
            prevMaster = master;

            long now = System.currentTimeMillis();

            if (isMuted) {
                if (masterMutedSinceMs < 0) masterMutedSinceMs = now; // track mute start
            } else {
                // Example: muted at 10000 ms and unmuted at 11500 ms gives mutedDur 1500, within
                // the 2000 grace, so the track restarts. Unmuting at 12500 ms gives 2500 and no
                // restart.
                long mutedDur = (masterMutedSinceMs < 0) ? 0L : (now - masterMutedSinceMs);
                masterMutedSinceMs = -1L;

                if (RESUME_ON_MASTER_UNMUTE && edgeUpMaster && Client.active && Client.lastId != null && now < Client.endMs) {
                    boolean okByGrace = mutedDur <= MASTER_UNMUTE_GRACE_MS;      // short ESC pause
                    if (okByGrace && !Client.isPlaying()) {
                        // The remaining time is at least 200 ms, and play recomputes endMs from
                        // it. With 30000 ms left, the new end is now+29850; with 200, it is
                        // now+1000.
                        int remaining = (int) Math.max(200L, Client.endMs - now);
                        Client.play(Client.lastId, Client.lastVol, Client.lastPit, remaining);
                        cooldown = 5;
                        return;
                    }
                }
            }

            // === auto-next watchdog ===
            if (Client.active && now >= Client.endMs) {
                // Sends Next while active is still true and the end time has passed. The cooldown
                // means this repeats only every sixth tick until a Start or Stop changes that
                // state.
                CH.sendToServer(new Next());
                cooldown = 5; // debounce a bit
            }
        }
    }
}
