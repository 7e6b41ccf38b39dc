/*
 * A client-bound message carrying one int, the tail count; its handler plays the transformation
 * effect on the client game thread.
 */
package com.talvirio;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class PacketPlayTailEffect implements IMessage {

    /**
     * Written and read as a single 4-byte int; toBytes and fromBytes must keep the same width.
     */
    private int tailCount;

    // Required empty constructor
    public PacketPlayTailEffect() {}

    public PacketPlayTailEffect(int tailCount) {
        this.tailCount = tailCount;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(tailCount);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.tailCount = buf.readInt();
    }

   @SideOnly(Side.CLIENT) 
    public static class Handler implements IMessageHandler<PacketPlayTailEffect, IMessage> {
        @Override
public IMessage onMessage(PacketPlayTailEffect message, MessageContext ctx) {
    // Handlers are called off the game thread, so the effect is queued for it rather than played
    // here directly.
    if (ctx.side == Side.CLIENT) {
        // task na klientowym wątku gry
        Minecraft.func_71410_x().func_152344_a(() ->
            BijuVisualFeedback.playTransformationEffect(message.tailCount)
        );
    }
    // No reply message is sent back.
    return null;
}
    }
}
