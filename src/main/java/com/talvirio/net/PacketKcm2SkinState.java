/*
 * Carries one player's skin state (on or off, a tail count and two flags) as a network message,
 * and on receipt applies it through RewardKcm2SkinController. toBytes and fromBytes must keep the
 * same field order: the UUID as a UTF-8 string, then enabled, maxTails, high and yang.
 */
package com.talvirio.net;

import com.talvirio.textures.RewardKcm2SkinController;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class PacketKcm2SkinState implements IMessage {
    public UUID playerId;
    public boolean enabled;
    public int maxTails;
    public boolean high;
    public boolean yang;

    /**
     * The no-argument constructor lets the message be created empty before fromBytes fills it.
     */
    public PacketKcm2SkinState() {}

    public PacketKcm2SkinState(UUID playerId, boolean enabled, int maxTails, boolean high, boolean yang) {
        this.playerId = playerId;
        this.enabled = enabled;
        this.maxTails = maxTails;
        this.high = high;
        this.yang = yang;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, this.playerId.toString());
        buf.writeBoolean(this.enabled);
        // maxTails goes out as a single byte, so only 0 to 255 survive the trip; 256 would arrive
        // as 0.
        buf.writeByte(this.maxTails);
        buf.writeBoolean(this.high);
        buf.writeBoolean(this.yang);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.playerId = UUID.fromString(ByteBufUtils.readUTF8String(buf));
        this.enabled = buf.readBoolean();
        // Reading the byte as unsigned keeps 128 to 255 positive instead of wrapping them to
        // negative values.
        this.maxTails = buf.readUnsignedByte();
        this.high = buf.readBoolean();
        this.yang = buf.readBoolean();
    }

    public static class Handler implements IMessageHandler<PacketKcm2SkinState, IMessage> {
        @Override
        @SideOnly(Side.CLIENT)
        public IMessage onMessage(PacketKcm2SkinState msg, MessageContext ctx) {
            // The state change is wrapped in a task handed to the client instance rather than
            // applied directly in the handler. When enabled is false, the tail count and both
            // flags are ignored.
            Minecraft.func_71410_x().func_152344_a(() -> {
                if (!msg.enabled) {
                    RewardKcm2SkinController.remoteOff(msg.playerId);
                } else {
                    RewardKcm2SkinController.remoteOn(msg.playerId, msg.maxTails, msg.high, msg.yang);
                }
            });
            // Returning null sends no reply message.
            return null;
        }
    }
}
