/*
 * A client request to start or leave a challenge, sent as a single boolean and acted on by the
 * server through ChallengeManager.
 */
package com.talvirio.challenge;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketChallengeToggle implements IMessage {
    /**
     * The no-arg constructor leaves this false, the stop meaning, until fromBytes overwrites it.
     */
    private boolean requestStart; // true = start, false = stop/exit

    public PacketChallengeToggle() {}
    public PacketChallengeToggle(boolean start) { this.requestStart = start; }

    @Override public void toBytes(ByteBuf buf) { buf.writeBoolean(requestStart); }
    @Override public void fromBytes(ByteBuf buf) { requestStart = buf.readBoolean(); }

    public static class Handler implements IMessageHandler<PacketChallengeToggle, IMessage> {
        @Override
        public IMessage onMessage(PacketChallengeToggle msg, MessageContext ctx) {
            EntityPlayerMP p = ctx.getServerHandler().field_147369_b;
            // The work is queued through func_71121_q().func_152344_a rather than run directly in
            // the handler.
            p.func_71121_q().func_152344_a(() -> {
                // True calls ChallengeManager.start; false runs the same path used for a logout or
                // death failure.
                if (msg.requestStart) ChallengeManager.start(p);
                else ChallengeManager.onLogoutOrDeathFail(p);
            });
            return null;
        }
    }
}
