// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.advancements.PlayerAdvancements;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ChatType;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.Teleporter;
import net.minecraft.world.WorldServer;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.host.Host;
import net.minecraftforge.fml.host.HostLog;

public class EntityPlayerMP extends EntityPlayer {
    public final MinecraftServer field_71133_b;
    public final NetHandlerPlayServer field_71135_a, connection;
    public final List<String> chatReceived = new ArrayList<>(); // every chat line sent to this player

    public EntityPlayerMP(MinecraftServer server, WorldServer world, String name, UUID id) {
        super(world, name, id);
        field_71133_b = server;
        field_71135_a = connection = new NetHandlerPlayServer(this);
    }

    public WorldServer func_71121_q() { return (WorldServer) field_70170_p; }
    @Override public MinecraftServer func_184102_h() { return field_71133_b; }
    public PlayerAdvancements func_192039_O() { return field_71133_b.func_184103_al().getPlayerAdvancements(this); }

    /** Chat: recorded; the local player's client also gets ClientChatReceivedEvent and prints it;
     *  another player's line is printed with its name. */
    @Override public void func_145747_a(ITextComponent c) {
        chatReceived.add(c.func_150260_c());
        if (!Host.isLocal(this)) {
            HostLog.out("chat " + func_70005_c_(), c.func_150260_c());
            return;
        }
        if (Minecraft.func_71410_x() != null) {
            ClientChatReceivedEvent ev = new ClientChatReceivedEvent(ChatType.CHAT, c);
            if (MinecraftForge.EVENT_BUS.post(ev) || ev.getMessage() == null) return;
            c = ev.getMessage();
        }
        HostLog.out("chat", c.func_150260_c());
    }

    /** sendPlayerAbilities: the capabilities object is shared with the client mirror, nothing to send. */
    public void func_71016_p() {}

    @Override public void func_70634_a(double x, double y, double z) { field_71135_a.func_147364_a(x, y, z, field_70177_z, field_70125_A); }

    /** Moves the player to the world of another dimension; the teleporter places it there. */
    public Entity changeDimension(int dim, Teleporter teleporter) {
        WorldServer to = field_71133_b.func_71218_a(dim);
        int from = field_71093_bK;
        func_71121_q().func_72900_e(this);
        field_70128_L = false;
        teleporter.func_180266_a(this, field_70177_z);
        to.func_72838_d(this);
        if (Host.isLocal(this)) HostLog.out("teleport", "dim " + dim + " at " + (int) field_70165_t + " " + (int) field_70163_u + " " + (int) field_70161_v);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, dim));
        return this;
    }
}
