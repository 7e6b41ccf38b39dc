/*
 * Carries the challenge timer from server to client as an active flag and a deadline tick, which
 * the handler hands to ClientChallengeHud.
 */
package com.talvirio.challenge;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public final class ChallengeTimerMsg implements IMessage {
    public boolean active;
    public long deadlineTick;

    public ChallengeTimerMsg() {}
    public ChallengeTimerMsg(boolean isActive, long deadline){ this.active=isActive; this.deadlineTick=deadline; }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Fields are read in the same order toBytes writes them, one boolean then one long, so
        // changing only one of the two methods misaligns the message.
        this.active = buf.readBoolean();
        this.deadlineTick = buf.readLong();
    }
    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBoolean(active);
        buf.writeLong(deadlineTick);
    }

    public static class Handler implements IMessageHandler<ChallengeTimerMsg, IMessage> {
        @SideOnly(Side.CLIENT)
        @Override
        public IMessage onMessage(ChallengeTimerMsg m, MessageContext ctx) {
            // The HUD update is queued through func_152344_a rather than done inside the network
            // call itself.
            Minecraft.func_71410_x().func_152344_a(() -> {
                ClientChallengeHud.set(m.active, m.deadlineTick);
            });
            return null;
        }
    }
}
