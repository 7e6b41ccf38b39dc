// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.server.management;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.PlayerAdvancements;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent.Clone;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.host.Host;

/** The players online, their op levels and advancements. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<EntityPlayerMP> players = new ArrayList<>();
    private final Map<UUID, Integer> ops = new HashMap<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    /** What the player files keep of those who left: entity NBT (ForgeData), dimension and position. */
    private final Map<UUID, EntityPlayerMP> saved = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<EntityPlayerMP> func_181057_v() { return players; }
    public List<EntityPlayerMP> getPlayers() { return func_181057_v(); }

    public EntityPlayerMP func_152612_a(String name) {
        for (EntityPlayerMP p : players) if (p.func_70005_c_().equalsIgnoreCase(name)) return p;
        return null;
    }

    public EntityPlayerMP func_177451_a(UUID id) {
        for (EntityPlayerMP p : players) if (p.func_110124_au().equals(id)) return p;
        return null;
    }

    /** Host: op level of a player (0 = not an op). */
    public int getOpLevel(UUID id) { return ops.getOrDefault(id, 0); }
    public void setOpLevel(UUID id, int level) { ops.put(id, level); }

    public PlayerAdvancements getPlayerAdvancements(EntityPlayerMP p) {
        return advancements.computeIfAbsent(p.func_110124_au(), id -> new PlayerAdvancements(p));
    }

    /** Host: a player joins (offline-mode UUID from the name) at the overworld spawn. On an integrated
     *  server the first player is the local one and an op (level 4). One who played before comes back
     *  with the data saved when leaving, where it left. */
    public EntityPlayerMP login(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        EntityPlayerMP old = saved.remove(id);
        WorldServer w = server.func_71218_a(old != null ? old.field_71093_bK : 0);
        EntityPlayerMP p = new EntityPlayerMP(server, w, name, id);
        if (!server.isDedicatedServer() && players.isEmpty()) {
            Host.localPlayer = p;
            ops.putIfAbsent(id, 4);
        }
        if (old == null) placeAtSpawn(p, w);
        else {
            p.func_70020_e(old.func_189511_e(new NBTTagCompound()));
            p.func_70012_b(old.field_70165_t, old.field_70163_u, old.field_70161_v, old.field_70177_z, old.field_70125_A);
        }
        players.add(p);
        w.func_72838_d(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    /** Host: a player leaves. */
    public void logout(EntityPlayerMP p) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        p.field_70170_p.func_72900_e(p);
        players.remove(p);
        saved.put(p.func_110124_au(), p);
    }

    /** Host: the dead player comes back as a new player object, in its dimension if it allows respawning,
     *  else in the overworld; the "PlayerPersisted" entity data carries over as Forge does. */
    public EntityPlayerMP respawn(EntityPlayerMP old) {
        old.field_70170_p.func_72900_e(old);
        players.remove(old);
        int dim = old.field_70170_p.field_73011_w.func_76567_e() ? old.field_71093_bK : 0;
        WorldServer w = server.func_71218_a(dim);
        EntityPlayerMP p = new EntityPlayerMP(server, w, old.func_70005_c_(), old.func_110124_au());
        if (old.getEntityData().func_74764_b("PlayerPersisted"))
            p.getEntityData().func_74782_a("PlayerPersisted", old.getEntityData().func_74775_l("PlayerPersisted").func_74737_b());
        if (Host.isLocal(old)) Host.localPlayer = p;
        MinecraftForge.EVENT_BUS.post(new Clone(p, old, true));
        placeAtSpawn(p, w);
        players.add(p);
        w.func_72838_d(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p, false));
        return p;
    }

    private static void placeAtSpawn(EntityPlayerMP p, WorldServer w) {
        BlockPos s = w.func_175694_M();
        p.func_70012_b(s.func_177958_n() + 0.5, s.func_177956_o(), s.func_177952_p() + 0.5, 0f, 0f);
    }
}
