/*
 * Carries a single boolean to the client. The handler passes a lambda to func_152344_a that calls
 * NarutoKeyBlocker.lockOnce when lock is true and NarutoKeyBlocker.unlock otherwise.
 */
package com.talvirio.unleashed_mode;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class BijuKeyBlockMsg implements IMessage {
    public boolean lock;
    /**
     * The no-argument constructor lets the network layer create an instance before fromBytes fills
     * it in.
     */
    public BijuKeyBlockMsg() {}
    public BijuKeyBlockMsg(boolean lock) { this.lock = lock; }
    @Override public void toBytes(ByteBuf b){ b.writeBoolean(lock); }
    /**
     * Reads the one boolean back in the same order toBytes wrote it.
     */
    @Override public void fromBytes(ByteBuf b){ lock = b.readBoolean(); }
    public static class Handler implements IMessageHandler<BijuKeyBlockMsg, IMessage> {
        @Override public IMessage onMessage(BijuKeyBlockMsg m, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                if (m.lock) NarutoKeyBlocker.lockOnce();
                else NarutoKeyBlocker.unlock();
            });
            // Returning null sends no reply.
            return null;
        }
    }
}
