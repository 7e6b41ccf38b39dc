/*
 * Empty client-to-server message whose arrival alone starts a trade attempt for the sending
 * player.
 */
package com.talvirio.biju_trade;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class BijuTradeRequestMsg implements IMessage {
  public void toBytes(ByteBuf buf) {}
  public void fromBytes(ByteBuf buf) {}
  public static class Handler implements IMessageHandler<BijuTradeRequestMsg, IMessage> {
    @Override
    public IMessage onMessage(BijuTradeRequestMsg msg, MessageContext ctx) {
      EntityPlayerMP sp = ctx.getServerHandler().field_147369_b;
      // Network handlers run off the main server thread, so the trade is queued as a scheduled
      // task on the world's thread before it touches game state.
      sp.func_71121_q().func_152344_a(() -> BijuTradeManager.handleRequest(sp));
      // No direct reply is sent; handleRequest sends its own result messages.
      return null;
    }
  }
}
