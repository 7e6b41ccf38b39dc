/*
 * Tells clients which Kurama aspect a given player has. The server builds it from a UUID and a
 * KuramaAspect, and sends both as UTF-8 strings. The client handler turns the name back into the
 * enum and stores it in ClientKuramaAspect on the client thread.
 */
package com.talvirio.hud;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class PacketSyncKuramaAspect implements IMessage {
    public UUID player;
    public String aspect;

    // Required no-arg ctor
    public PacketSyncKuramaAspect() {}

    public PacketSyncKuramaAspect(UUID id, KuramaAspect kuramaAspect) {
        this.player = id;
        // Stores the enum constant name, so client and server must share the same KuramaAspect
        // constants.
        this.aspect = kuramaAspect.name();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // The write order (UUID text, then aspect name) must match the read order in fromBytes.
        ByteBufUtils.writeUTF8String(buf, player.toString());
        ByteBufUtils.writeUTF8String(buf, aspect);
    }
    @Override public void fromBytes(ByteBuf buf) {
        player = UUID.fromString(ByteBufUtils.readUTF8String(buf));
        aspect = ByteBufUtils.readUTF8String(buf);
    }

    /** Note: client handler uses minecraft class; ensure it is loaded on client only */
    public static class Handler implements IMessageHandler<PacketSyncKuramaAspect, IMessage> {
        @Override @SideOnly(Side.CLIENT)
        public IMessage onMessage(PacketSyncKuramaAspect msg, MessageContext ctx) {
            // Forge runs message handlers off the main thread, so the state change is queued onto
            // the client thread.
            Minecraft.func_71410_x().func_152344_a(() -> {
                // valueOf throws IllegalArgumentException if the name matches no constant, and the
                // set below is then skipped.
                KuramaAspect kuramaAspect = KuramaAspect.valueOf(msg.aspect);
                ClientKuramaAspect.set(msg.player, kuramaAspect);
            });
            return null;
        }
    }
}
