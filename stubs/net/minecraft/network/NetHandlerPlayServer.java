// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.play.server.SPacketSoundEffect;
import net.minecraft.network.play.server.SPacketTitle;
import net.minecraftforge.fml.host.Host;
import net.minecraftforge.fml.host.HostLog;

/** The server side of a player's connection: packets are recorded and shown (another player's with its name). */
public class NetHandlerPlayServer {
    public final EntityPlayerMP field_147369_b;
    public final List<Packet> sent = new ArrayList<>();
    private final NetworkManager netManager = new NetworkManager();

    public NetHandlerPlayServer(EntityPlayerMP player) { field_147369_b = player; }

    public NetworkManager getNetworkManager() { return netManager; }

    public void func_147359_a(Packet p) { // sendPacket
        sent.add(p);
        String to = Host.isLocal(field_147369_b) ? "" : " " + field_147369_b.func_70005_c_();
        if (p instanceof SPacketTitle) {
            SPacketTitle t = (SPacketTitle) p;
            if (t.func_179805_b() != null) HostLog.out(t.func_179807_a().name().toLowerCase() + to, t.func_179805_b().func_150260_c());
        } else if (p instanceof SPacketSoundEffect) {
            HostLog.out("sound" + to, String.valueOf(((SPacketSoundEffect) p).func_186978_a().getRegistryName()));
        }
    }

    /** setPlayerLocation: moves the player (a teleport for the local one). */
    public void func_147364_a(double x, double y, double z, float yaw, float pitch) {
        field_147369_b.func_70012_b(x, y, z, yaw, pitch);
        if (Host.isLocal(field_147369_b)) HostLog.out("teleport", String.format("%.1f %.1f %.1f", x, y, z));
    }
}
