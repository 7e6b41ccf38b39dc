/*
 * Carries no data. On receipt, the handler queues HudNet.onClientJoin onto the client main thread
 * rather than running it on the network thread.
 */
package com.talvirio.hud.msg;

import com.talvirio.hud.HudNet;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public final class PacketHudInit implements IMessage {
    @Override public void fromBytes(ByteBuf buf) {}
    @Override public void toBytes(ByteBuf buf) {}
    public static class Handler implements IMessageHandler<PacketHudInit, IMessage> {
        @Override public IMessage onMessage(PacketHudInit msg, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(() -> HudNet.onClientJoin());
            return null;
        }
    }
}
