/*
 * Message carrying an entity id, a title and a duration. It is serialised as an int, a
 * length-prefixed UTF-8 title and an int, and read back in the same order. On the client, the
 * handler queues a task that activates ClientRageOverlay and plays the growl only when the entity
 * id is non-negative.
 */
package com.talvirio.unleashed_mode;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class RageOverlayMsg implements IMessage {
    int entityId; String title; int duration;
    public RageOverlayMsg() {}
    public RageOverlayMsg(int entityId, String title, int duration) {
        this.entityId = entityId; this.title = title; this.duration = duration;
    }
    @Override public void toBytes(ByteBuf buf) {
        buf.writeInt(entityId);
        // A null title is written with length 0, so the receiver gets an empty string, not null.
        byte[] b = title == null ? new byte[0] : title.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(b.length); buf.writeBytes(b);
        buf.writeInt(duration);
    }
    @Override public void fromBytes(ByteBuf buf) {
        entityId = buf.readInt();
        // The length prefix says exactly how many bytes to read before the trailing duration int.
        int len = buf.readInt(); byte[] b = new byte[len]; buf.readBytes(b);
        title = new String(b, StandardCharsets.UTF_8);
        duration = buf.readInt();
    }
    @SideOnly(Side.CLIENT)
    public static class Handler implements IMessageHandler<RageOverlayMsg, IMessage> {
        @Override public IMessage onMessage(RageOverlayMsg msg, MessageContext ctx) {
            // The overlay work runs inside a task passed to func_152344_a, not directly in
            // onMessage. Returning null sends no reply.
            Minecraft.func_71410_x().func_152344_a(() -> {
				ClientRageOverlay.activate(msg.entityId, msg.title, msg.duration);
				// A negative entity id activates the overlay without the growl.
				if (msg.entityId >= 0) ClientRageOverlay.playGlobalGrowl();
			});
            return null;
        }
    }
}
