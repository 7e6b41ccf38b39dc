// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.host.Host;
import net.minecraftforge.fml.relauncher.Side;

/**
 * One channel, as FML runs it in single-player: a codec shared by both sides (discriminator byte,
 * then toBytes), and per side one handler per message type (the last registered wins). Every send
 * goes through the bytes and the receiver gets a fresh decoded message. Messages for players that
 * have no client in this JVM are encoded and kept in sentToOthers.
 */
public class SimpleNetworkWrapper {
    private final String name;
    private final Map<Class<?>, Byte> discriminators = new HashMap<>();
    private final Map<Byte, Class<? extends IMessage>> types = new HashMap<>();
    private final Map<Side, Map<Class<?>, IMessageHandler<IMessage, IMessage>>> handlers = new EnumMap<>(Side.class);
    public final List<IMessage> sentToOthers = new ArrayList<>();

    public SimpleNetworkWrapper(String name) { this.name = name; }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> type, int discriminator, Side side) {
        registerMessage(create(handler), type, discriminator, side);
    }

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            IMessageHandler<? super REQ, ? extends REPLY> handler, Class<REQ> type, int discriminator, Side side) {
        discriminators.put(type, (byte) discriminator);
        types.put((byte) discriminator, type);
        handlers.computeIfAbsent(side, s -> new HashMap<>()).put(type, (IMessageHandler<IMessage, IMessage>) handler);
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        ByteBuf buf = encode(message);
        // Delivery is immediate and runs the handler on the caller's thread, while in Forge the
        // receiving handler runs later on a network thread.
        if (Host.isLocal(player) && Minecraft.func_71410_x() != null) receive(buf, Side.CLIENT, null);
        else sentToOthers.add(message);
    }

    public void sendToAll(IMessage message) {
        for (EntityPlayerMP p : players()) sendTo(message, p);
    }

    public void sendToAllAround(IMessage message, NetworkRegistry.TargetPoint point) {
        for (EntityPlayerMP p : players()) {
            double dx = p.field_70165_t - point.x, dy = p.field_70163_u - point.y, dz = p.field_70161_v - point.z;
            if (p.field_71093_bK == point.dimension && dx * dx + dy * dy + dz * dz < point.range * point.range)
                sendTo(message, p);
        }
    }

    public void sendToDimension(IMessage message, int dimensionId) {
        for (EntityPlayerMP p : players()) if (p.field_71093_bK == dimensionId) sendTo(message, p);
    }

    /** From the client: the server side handles it as sent by the local player. */
    public void sendToServer(IMessage message) {
        receive(encode(message), Side.SERVER, Host.localPlayer.field_71135_a);
    }

    private List<EntityPlayerMP> players() {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        return server == null ? new ArrayList<>() : new ArrayList<>(server.func_184103_al().func_181057_v());
    }

    private ByteBuf encode(IMessage message) {
        Byte d = discriminators.get(message.getClass());
        if (d == null)
            throw new IllegalArgumentException("Undefined discriminator for message type "
                    + message.getClass().getName() + " in channel " + name);
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(d);
        message.toBytes(buf);
        return buf;
    }

    private void receive(ByteBuf buf, Side side, NetHandlerPlayServer from) {
        IMessage message = create(types.get(buf.readByte()));
        message.fromBytes(buf);
        IMessageHandler<IMessage, IMessage> handler = handlers.getOrDefault(side, new HashMap<>()).get(message.getClass());
        if (handler == null) return;
        IMessage reply = handler.onMessage(message, new MessageContext(from, side));
        if (reply == null) return;
        if (side == Side.SERVER) sendTo(reply, from.field_147369_b);
        else sendToServer(reply);
    }

    /**
     * setAccessible lets a private no-argument constructor serve here, whereas Forge creates
     * handlers and messages with Class.newInstance and fails on a constructor it cannot access.
     */
    private static <T> T create(Class<? extends T> type) {
        try {
            Constructor<? extends T> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + type.getName(), e);
        }
    }
}
