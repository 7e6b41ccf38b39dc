/*
 * Owns the "BU_HUD" channel and the four message IDs for the yin-yang HUD. initCommon always
 * registers the server-bound choice packet. On a dedicated server it also registers do-nothing
 * handlers for the three client-bound packets. initClient registers the real client handlers. On a
 * physical client, initCommon skips the client-bound registrations, so both init methods must run
 * there. A synchronized flag guard makes repeated calls to either method do nothing.
 */
package com.talvirio.hud;

import com.talvirio.hud.msg.PacketHudInit;

import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public final class HudNet {
    private HudNet() {}

    private static final String CHANNEL = "BU_HUD";
    private static final SimpleNetworkWrapper WRAPPER =
            NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);

    /**
     * Each ID must map to the same packet class on both sides. The server and client branches
     * below reuse these constants for that reason.
     */
    private static final int ID_OPEN_HUD   = 0;
    private static final int ID_SYNC_ASP   = 1;
    private static final int ID_CHOICE     = 2;
    private static final int ID_HUD_INIT   = 3;

    private static boolean COMMON_DONE = false;
    private static boolean CLIENT_DONE = false;

    public static SimpleNetworkWrapper channel() { return WRAPPER; }

    /** Enregistrement commun des messages (une seule fois). */
    public static synchronized void initCommon() {
        if (COMMON_DONE) return;

        // This is the physical side, so an integrated server inside a client takes the false
        // branch.
        final boolean isServer = FMLCommonHandler.instance().getSide().isServer();

        if (isServer) {
            // Côté serveur dédié : handlers no-op pour les paquets envoyés au client.
            WRAPPER.registerMessage(NoopOpenHudHandler.class, PacketOpenYinYangHud.class, ID_OPEN_HUD, Side.CLIENT);
            WRAPPER.registerMessage(NoopSyncAspHandler.class, PacketSyncKuramaAspect.class, ID_SYNC_ASP, Side.CLIENT);
            WRAPPER.registerMessage(NoopHudInitHandler.class, PacketHudInit.class, ID_HUD_INIT, Side.CLIENT);
        }

        // Toujours enregistrer les paquets reçus CÔTÉ SERVEUR (client -> serveur)
        WRAPPER.registerMessage(PacketYinYangChoice.Handler.class, PacketYinYangChoice.class, ID_CHOICE, Side.SERVER);

        COMMON_DONE = true;
    }

    /** Enregistrement des handlers côté client (une seule fois). */
    public static synchronized void initClient() {
        if (CLIENT_DONE) return;

        // Côté client : enregistrer les handlers qui exécutent le code client.
        WRAPPER.registerMessage(PacketOpenYinYangHud.Handler.class, PacketOpenYinYangHud.class, ID_OPEN_HUD, Side.CLIENT);
        WRAPPER.registerMessage(PacketSyncKuramaAspect.Handler.class, PacketSyncKuramaAspect.class, ID_SYNC_ASP, Side.CLIENT);
        WRAPPER.registerMessage(PacketHudInit.Handler.class, PacketHudInit.class, ID_HUD_INIT, Side.CLIENT);

        CLIENT_DONE = true;
    }

    /**
     * Does nothing. Calling it has no effect.
     */
    public static void onClientJoin() {
        // no-op volontaire
    }

    // === Handlers serveur "no-op" ===
    // Enregistrés côté serveur dédié pour des messages destinés au client.
    // Ils ne font rien.

    public static final class NoopOpenHudHandler implements IMessageHandler<PacketOpenYinYangHud, IMessage> {
        /**
         * Returning null sends no reply.
         */
        @Override public IMessage onMessage(PacketOpenYinYangHud msg, MessageContext ctx) { return null; }
    }
    public static final class NoopSyncAspHandler implements IMessageHandler<PacketSyncKuramaAspect, IMessage> {
        @Override public IMessage onMessage(PacketSyncKuramaAspect msg, MessageContext ctx) { return null; }
    }
    public static final class NoopHudInitHandler implements IMessageHandler<PacketHudInit, IMessage> {
        @Override public IMessage onMessage(PacketHudInit msg, MessageContext ctx) { return null; }
    }
}
