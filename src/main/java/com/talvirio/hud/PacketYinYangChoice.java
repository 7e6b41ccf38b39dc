/*
 * Sends the player's Yin or Yang pick from the choice screen to the server. There the handler maps
 * it to a KuramaAspect and stores it in KuramaAspectStore. It also saves it as an int in the
 * player's PlayerPersisted NBT, syncs it to all clients and calls HudTriggers.complete. All of
 * that runs queued on the server world thread.
 */
package com.talvirio.hud;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;

public class PacketYinYangChoice implements IMessage {

    public enum Choice { YIN, YANG }

    /**
     * Kept as the enum name so it travels as one UTF-8 string. It is null if the no-arg
     * constructor is used and fromBytes has not run.
     */
    private String choiceName;

    public PacketYinYangChoice() {}

    public PacketYinYangChoice(Choice choice) {
        this.choiceName = choice.name();
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.choiceName = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, choiceName);
    }

    public static class Handler implements IMessageHandler<PacketYinYangChoice, IMessage> {
        @Override
        public IMessage onMessage(PacketYinYangChoice msg, MessageContext ctx) {
            if (ctx.side != Side.SERVER) return null;
            // The target player comes from the connection, not the payload, so the choice always
            // applies to the sender.
            final EntityPlayerMP p = ctx.getServerHandler().field_147369_b;
            p.func_71121_q().func_152344_a(() -> {
                // Maps by constant name. This works only while KuramaAspect has constants named
                // YIN and YANG, and any other name throws.
                KuramaAspect chosen = KuramaAspect.valueOf(msg.choiceName); // YIN or YANG
                KuramaAspectStore.set(p, chosen);

                // persist the choice in the player's persisted NBT
                NBTTagCompound root = p.getEntityData();
                // The PlayerPersisted compound is read, changed and written back under the same
                // key in the next lines. This keeps the change in place when the lookup yields a
                // compound not yet attached to root.
                NBTTagCompound pers = root.func_74775_l("PlayerPersisted");
                // Encodes YANG as 2 and every other aspect as 1.
                pers.func_74768_a("BU_KURAMA_ASPECT", chosen == KuramaAspect.YANG ? 2 : 1);
                root.func_74782_a("PlayerPersisted", pers);
                HudNet.channel().sendToAll(new PacketSyncKuramaAspect(p.func_110124_au(), chosen));
                HudNet.channel().sendToAll(new PacketSyncKuramaAspect(p.func_110124_au(), chosen));
                HudTriggers.complete(p);
            });
            return null;
        }
    }
}
