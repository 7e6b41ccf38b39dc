/*
 * Request to start or stop rage, carrying a start flag and a tail count written as a boolean then
 * an int. On receipt, the handler takes the player whose connection sent the message and queues a
 * task that calls tryActivateRageMode or deactivateRageMode on BijuUnleashing.RAGE_MANAGER.
 */
package com.talvirio.unleashed_mode;

import com.talvirio.BijuUnleashing;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class RageToggleMsg implements IMessage{
    public boolean start;
    public int tails;

    /**
     * The no-argument constructor is used when the message is rebuilt from bytes.
     */
    public RageToggleMsg() {
    }
    public RageToggleMsg(boolean start, int tails) {
        this.start = start;
        this.tails = tails;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // Five bytes on the wire: 1 for the flag and 4 for tails, read back in the same order.
        buf.writeBoolean(start);
        buf.writeInt(tails);
    }
    @Override
    public void fromBytes(ByteBuf buf) {
        start = buf.readBoolean();
        tails = buf.readInt();
    }
        public static class Handler implements IMessageHandler<RageToggleMsg, IMessage> {
            @Override
            public IMessage onMessage(RageToggleMsg msg, MessageContext ctx) {
                // The player comes from the sending connection, so a message can only toggle its
                // sender's own rage.
                EntityPlayerMP sp = ctx.getServerHandler().field_147369_b;
                // The rage change runs inside a task queued with func_152344_a, not directly in
                // onMessage.
                sp.func_71121_q().func_152344_a(() -> {
                    if (msg.start) { BijuUnleashing.RAGE_MANAGER.tryActivateRageMode(sp);
                    } else {       BijuUnleashing.RAGE_MANAGER.deactivateRageMode(sp); }
                });
                return null;
            }
        }
}
