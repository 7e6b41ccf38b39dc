/*
 * Creates the biju_unleash channel, and in init registers RageOverlayMsg with its handler as a
 * client-side message under id 0.
 */
package com.talvirio.unleashed_mode;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public final class ModNetworking {
    public static final SimpleNetworkWrapper CH =
            NetworkRegistry.INSTANCE.newSimpleChannel("biju_unleash");

    public static void init() {
        // id++ hands out ids in registration order, so new messages should be appended after this
        // one to keep existing ids the same on both sides.
        int id = 0;
        CH.registerMessage(RageOverlayMsg.Handler.class, RageOverlayMsg.class, id++, Side.CLIENT);
    }
}
