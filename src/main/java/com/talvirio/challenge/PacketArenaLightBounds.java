/*
 * Message carrying a dimension id, ax and az, floor and top heights and a radius to the client,
 * whose handler passes them unchanged to ArenaFullbrightClient.updateBounds.
 */
package com.talvirio.challenge;

import com.talvirio.challenge.client.ArenaFullbrightClient;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class PacketArenaLightBounds implements IMessage {
    public int dim, ax, az, floorY, topY, radius;

    /**
     * The framework creates incoming messages with this no-arg constructor and then fills them
     * through fromBytes.
     */
    public PacketArenaLightBounds() {}
    public PacketArenaLightBounds(int dim, int ax, int az, int floorY, int topY, int radius) {
        this.dim = dim; this.ax = ax; this.az = az; this.floorY = floorY; this.topY = topY; this.radius = radius;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // Six ints, 24 bytes, written in a fixed order that fromBytes must read back identically;
        // a new field has to go into both methods at the same position.
        buf.writeInt(dim);
        buf.writeInt(ax);
        buf.writeInt(az);
        buf.writeInt(floorY);
        buf.writeInt(topY);
        buf.writeInt(radius);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        dim = buf.readInt();
        ax = buf.readInt();
        az = buf.readInt();
        floorY = buf.readInt();
        topY = buf.readInt();
        radius = buf.readInt();
    }

    public static class Handler implements IMessageHandler<PacketArenaLightBounds, IMessage> {
        @Override
        @SideOnly(Side.CLIENT)
        public IMessage onMessage(PacketArenaLightBounds msg, MessageContext ctx) {
            // Update client fullbright bounds safely on client thread
            Minecraft.func_71410_x().func_152344_a(() ->
                ArenaFullbrightClient.updateBounds(msg.dim, msg.ax, msg.az, msg.floorY, msg.topY, msg.radius)
            );
            // No reply is sent back to the server.
            return null;
        }
    }
}
