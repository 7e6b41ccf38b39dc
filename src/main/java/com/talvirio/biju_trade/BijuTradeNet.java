/*
 * Creates the trade network channel and registers its two message types once: trade requests go
 * from client to server, and trade results go from server to client.
 */
package com.talvirio.biju_trade;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public final class BijuTradeNet {
  public static final String CH_NAME = "BU_TRADE";
  public static final SimpleNetworkWrapper CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel(CH_NAME);
  private static boolean INIT = false;

  public static synchronized void init() {
    if (INIT) return;
    // Ids follow registration order, so the request is 0 and the result is 1; reordering these
    // lines changes the ids on the wire.
    int id = 0;
    CHANNEL.registerMessage(BijuTradeRequestMsg.Handler.class, BijuTradeRequestMsg.class, id++, Side.SERVER);
    CHANNEL.registerMessage(BijuTradeResultMsg.Handler.class,  BijuTradeResultMsg.class,  id++, Side.CLIENT);
    INIT = true;
  }
}
