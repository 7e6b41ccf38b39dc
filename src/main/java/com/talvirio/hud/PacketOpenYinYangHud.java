/*
 * Carries no data: its arrival on the client is the whole signal, and the handler opens the
 * Yin/Yang choice screen.
 */
package com.talvirio.hud;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;

public class PacketOpenYinYangHud implements IMessage {

    public PacketOpenYinYangHud() {}

    @Override
    public void fromBytes(ByteBuf buf) {

    }

    @Override
    public void toBytes(ByteBuf buf) {

    }


    public static class Handler implements IMessageHandler<PacketOpenYinYangHud, IMessage> {
        @Override
        public IMessage onMessage(PacketOpenYinYangHud msg, MessageContext ctx) {
            // Ignores the message on the server side, so only a client ever opens the screen.
            if (ctx.side != Side.CLIENT) return null;
            // ensure safe on client main thread
            Minecraft.func_71410_x().func_152344_a(() ->
                    Minecraft.func_71410_x().func_147108_a(new YinYangChoiceScreen()));
            // Returns null, so no reply message is sent back.
            return null;
        }
    }
}
