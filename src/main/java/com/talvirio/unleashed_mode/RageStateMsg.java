/*
 * Client-bound message with three variants, chosen by a type byte: 0 sets the rage state, 1
 * reports hold-to-exit progress and 2 hides the overlay. Only the fields of the chosen variant are
 * written after the type, so toBytes and fromBytes must keep the same switch. On receipt, the
 * handler queues an update of RageClientState and HoldToExitOverlay.
 */
package com.talvirio.unleashed_mode;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class RageStateMsg implements IMessage {
    /**
     * Selects which payload follows on the wire; the factories set it and the handler switches on
     * it.
     */
    private byte type;
    private boolean active;
    private int held;
    private int required;

    public static RageStateMsg setActive(boolean active) {
        RageStateMsg m = new RageStateMsg();
        m.type = 0; // state
        m.active = active;
        return m;
    }

    /**
     * Clamps values before sending. A held of -5 becomes 0 and a required of 0 becomes 1, so
     * required is always at least 1.
     */
    public static RageStateMsg holdProgress(int held, int required) {
        RageStateMsg m = new RageStateMsg();
        m.type = 1; // progress
        m.held = Math.max(0, held);
        m.required = Math.max(1, required);
        return m;
    }

    public static RageStateMsg hideOverlay() {
        RageStateMsg m = new RageStateMsg();
        m.type = 2; // hide
        return m;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(type);
        // Wire sizes are 2 bytes for type 0, 9 bytes for type 1 and 1 byte for type 2. An unknown
        // type carries no payload.
        switch (type) {
            case 0:
                buf.writeBoolean(active);
                break;
            case 1:
                buf.writeInt(held);
                buf.writeInt(required);
                break;
            case 2:
            default:
                break;
        }
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        type = buf.readByte();
        // Mirrors the switch in toBytes. An unknown type byte reads nothing more and is then
        // ignored by the handler.
        switch (type) {
            case 0:
                active = buf.readBoolean();
                break;
            case 1:
                held = buf.readInt();
                required = buf.readInt();
                break;
            case 2:
            default:
                break;
        }
    }

    public static class Handler implements IMessageHandler<RageStateMsg, IMessage> {
        @Override
        public IMessage onMessage(RageStateMsg m, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                switch (m.type) {
                    case 0:
                        RageClientState.setActive(m.active);
                        // garde l’overlay en phase
                        HoldToExitOverlay.setRageActive(m.active);
                        // Turning rage off also hides the hold overlay, so leftover progress is
                        // not displayed.
                        if (!m.active) HoldToExitOverlay.hide();
                        break;
                    case 1:
                        // Passes the server's clamped counts straight to the overlay.
                        HoldToExitOverlay.updateProgress(m.held, m.required);
                        break;
                    case 2:
                        HoldToExitOverlay.hide();
                        break;
                }
            });
            return null;
        }
    }
}
