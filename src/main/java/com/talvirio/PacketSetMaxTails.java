/*
 * A client-bound message carrying a player's UUID and max tail count. On the client game thread,
 * the handler stores the count for that player, drops that player's cached skin, and passes the
 * count to a local mirror.
 */
package com.talvirio;

import com.talvirio.multi.client.MultiMaxTailClient;
import com.talvirio.textures.SkinCache;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketSetMaxTails implements IMessage {
    public UUID playerId;
    public int maxTails;

    public PacketSetMaxTails() {} // wymagany pusty konstruktor

    public PacketSetMaxTails(UUID playerId, int maxTails) {
        this.playerId = playerId;
        this.maxTails = maxTails;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Wire layout is the UUID as two longs, most significant first (16 bytes), then a 4-byte
        // int, 20 bytes in all; the read order must match toBytes.
        long msb = buf.readLong();
        long lsb = buf.readLong();
        this.playerId = new UUID(msb, lsb);
        this.maxTails = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // playerId must be non-null when sending, or this call throws before anything is written.
        buf.writeLong(playerId.getMostSignificantBits());
        buf.writeLong(playerId.getLeastSignificantBits());
        buf.writeInt(maxTails);
    }

  public static class Handler implements IMessageHandler<PacketSetMaxTails, IMessage> {
    @Override
    public IMessage onMessage(PacketSetMaxTails msg, MessageContext ctx) {
        // Queued onto the client game thread because the handler itself is called on another
        // thread.
        Minecraft.func_71410_x().func_152344_a(() -> {
            // store per-player max tails
            MultiMaxTailClient.update(msg.playerId, msg.maxTails);
            // Runs after the per-player update, and any error is swallowed so the mirror step
            // below still runs.
            try { SkinCache.invalidate(msg.playerId); } catch (Throwable ignored) {}
            // local mirror; errors are ignored
            try { MaxTailManager.onMaxTailsPacketClient(msg.maxTails); } catch (Throwable ignored) {}
        });
        // No reply message is sent back.
        return null;
    }
}
}
