/*
 * A message with no payload whose handler passes ClientRageOverlay::deactivate to func_152344_a.
 * Receiving it clears the overlay's active flag, countdown and entity id.
 */
package com.talvirio.unleashed_mode;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/** Server -> Client message to clear the rage overlay. */
public final class DeactivateOverlayMsg implements IMessage {

    /**
     * Both methods are empty, so nothing is written or read and the message's arrival is the whole
     * signal.
     */
    @Override public void toBytes(ByteBuf buf) { /* no payload */ }
    @Override public void fromBytes(ByteBuf buf) { /* no payload */ }

    public static class Handler implements IMessageHandler<DeactivateOverlayMsg, IMessage> {
        @Override
        public IMessage onMessage(DeactivateOverlayMsg msg, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(
                    ClientRageOverlay::deactivate
            );
            // Returning null sends no reply.
            return null;
        }
    }
}
