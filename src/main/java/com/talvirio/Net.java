/*
 * Sets up one shared Forge message channel, gives each message class a numeric id in a fixed
 * order, and sends the skin-state packet to a player and to the players near them. init registers
 * two server-bound messages and then ten client-bound ones. When not running on a client, those
 * ten get Noop handlers instead of their real ones, so each class still gets the same id on both
 * ends. init must run before anything is sent, and channel() hands the same wrapper to other code.
 */
package com.talvirio;

import com.talvirio.challenge.ChallengeTimerMsg;
import com.talvirio.challenge.PacketArenaLightBounds;
import com.talvirio.challenge.PacketChallengeToggle;
import com.talvirio.hud.msg.PacketHudInit;
import com.talvirio.net.PacketKcm2SkinState;
import com.talvirio.unleashed_mode.BijuKeyBlockMsg;
import com.talvirio.unleashed_mode.DeactivateOverlayMsg;
import com.talvirio.unleashed_mode.RageOverlayMsg;
import com.talvirio.unleashed_mode.RageStateMsg;
import com.talvirio.unleashed_mode.RageToggleMsg;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public final class Net {
    private static final String CH_NAME = "BU_MAIN";
    /**
     * The channel is created when the class loads, so it exists before init registers anything;
     * both ends must use the same name.
     */
    private static final SimpleNetworkWrapper CH = NetworkRegistry.INSTANCE.newSimpleChannel(CH_NAME);
    /**
     * Guard flag, read and set only inside the synchronized init, so a second call returns without
     * registering anything.
     */
    private static boolean INIT = false;

    private Net() {}

    public static SimpleNetworkWrapper channel() { return CH; }

    public static synchronized void init() {
        if (INIT) return;
        // Ids are handed out one after another and must match on client and server: 0 and 1 go to
        // the server-bound messages, then 2 to 11 go to the client-bound ones in either branch.
        // Adding or reordering a line in only one branch shifts every later id and breaks
        // decoding.
        int id = 0;
        CH.registerMessage(RageToggleMsg.Handler.class, RageToggleMsg.class, id++, Side.SERVER);
        CH.registerMessage(PacketChallengeToggle.Handler.class, PacketChallengeToggle.class, id++, Side.SERVER);
        // The real client handler classes are only referenced in this branch; the other branch
        // keeps the same classes in the same order so the ids stay aligned.
        if (FMLCommonHandler.instance().getSide().isClient()) {
            CH.registerMessage(RageOverlayMsg.Handler.class, RageOverlayMsg.class, id++, Side.CLIENT);
            CH.registerMessage(DeactivateOverlayMsg.Handler.class, DeactivateOverlayMsg.class, id++, Side.CLIENT);
            CH.registerMessage(BijuKeyBlockMsg.Handler.class, BijuKeyBlockMsg.class, id++, Side.CLIENT);
            CH.registerMessage(RageStateMsg.Handler.class, RageStateMsg.class, id++, Side.CLIENT);
            CH.registerMessage(PacketPlayTailEffect.Handler.class, PacketPlayTailEffect.class, id++, Side.CLIENT);
            CH.registerMessage(PacketSetMaxTails.Handler.class, PacketSetMaxTails.class, id++, Side.CLIENT);
            CH.registerMessage(PacketKcm2SkinState.Handler.class,   PacketKcm2SkinState.class,   id++, Side.CLIENT);
            CH.registerMessage(ChallengeTimerMsg.Handler.class, ChallengeTimerMsg.class, id++, Side.CLIENT);
            CH.registerMessage(PacketHudInit.Handler.class, PacketHudInit.class, id++, Side.CLIENT);
            CH.registerMessage(PacketArenaLightBounds.Handler.class,
                    PacketArenaLightBounds.class, id++, Side.CLIENT);
        } else {
            // Must list the same classes in the same order as the client branch above.
            CH.registerMessage(new Noop(), RageOverlayMsg.class, id++, Side.CLIENT);
            CH.registerMessage(new Noop(), DeactivateOverlayMsg.class, id++, Side.CLIENT);
            CH.registerMessage(new Noop(), BijuKeyBlockMsg.class, id++, Side.CLIENT);
            CH.registerMessage(new Noop(), RageStateMsg.class, id++, Side.CLIENT);
            CH.registerMessage(new Noop(), PacketPlayTailEffect.class, id++, Side.CLIENT);
            CH.registerMessage(new Noop(), PacketSetMaxTails.class, id++, Side.CLIENT);
            CH.registerMessage(new Noop(), PacketKcm2SkinState.class,   id++, Side.CLIENT);
            CH.registerMessage(new Noop(), ChallengeTimerMsg.class, id++, Side.CLIENT);
            CH.registerMessage(new Noop(), PacketHudInit.class, id++, Side.CLIENT);
            CH.registerMessage(new Noop(), PacketArenaLightBounds.class, id++, Side.CLIENT);
        }
        INIT = true;
    }

    /**
     * Discards every message and sends no reply; it exists only so client-bound ids are taken on a
     * server.
     */
    public static class Noop<T extends IMessage> implements IMessageHandler<T, IMessage> {
        @Override public IMessage onMessage(T msg, MessageContext ctx) { return null; }
    }

    @SideOnly(Side.CLIENT)
    private static void registerClientHandlers(int startId) {
        int id = startId;
        CH.registerMessage(RageOverlayMsg.Handler.class, RageOverlayMsg.class, id++, Side.CLIENT);
        CH.registerMessage(DeactivateOverlayMsg.Handler.class, DeactivateOverlayMsg.class, id++, Side.CLIENT);
        CH.registerMessage(BijuKeyBlockMsg.Handler.class, BijuKeyBlockMsg.class, id++, Side.CLIENT);
        CH.registerMessage(RageStateMsg.Handler.class, RageStateMsg.class, id++, Side.CLIENT);
        CH.registerMessage(PacketPlayTailEffect.Handler.class, PacketPlayTailEffect.class, id++, Side.CLIENT);
        CH.registerMessage(PacketSetMaxTails.Handler.class, PacketSetMaxTails.class, id++, Side.CLIENT);
    }

    /* -------------------------------------------------------------
     * Broadcast stanu KCM2: do samego gracza oraz do graczy w zasięgu.
     * ------------------------------------------------------------- */
    public static void broadcastKcm2State(EntityPlayerMP who, boolean enabled, int max, boolean high, boolean yang) {
        PacketKcm2SkinState pkt = new PacketKcm2SkinState(who.func_110124_au(), enabled, max, high, yang);
        // Sent straight to the owner so they get their own state even if they are not caught by
        // the area send.
        CH.sendTo(pkt, who); // do samego posiadacza KCM2
        // Do wszystkich w zasięgu (TargetPoint)
        NetworkRegistry.TargetPoint tp = new NetworkRegistry.TargetPoint(who.field_71093_bK, who.field_70165_t,
                who.field_70163_u, who.field_70161_v, 256.0);
        // Reaches every player in that dimension within 256 blocks of the point; the owner stands
        // at the centre, so they may receive the same packet a second time.
        CH.sendToAllAround(pkt, tp);
    }
}
