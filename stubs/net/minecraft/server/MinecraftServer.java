// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.advancements.AdvancementManager;
import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.host.HostLog;
import net.minecraftforge.fml.relauncher.Side;

/** The server: its loaded worlds, players, commands, advancements and the tick loop. Also the console sender. */
public class MinecraftServer implements ICommandSender {
    /** Loaded worlds by dimension id (overworld first). */
    public final Map<Integer, WorldServer> worldsById = new TreeMap<>();
    private final boolean dedicated;
    private final PlayerList playerList = new PlayerList(this);
    private final CommandHandler commands = new CommandHandler(this);
    private final AdvancementManager advancements = new AdvancementManager();
    private final List<Runnable> tasks = new ArrayList<>();

    public MinecraftServer(boolean dedicated) { this.dedicated = dedicated; }

    public boolean isDedicatedServer() { return dedicated; }

    public PlayerList func_184103_al() { return playerList; }
    public PlayerList getPlayerList() { return func_184103_al(); }

    public CommandHandler func_71187_D() { return commands; }

    public AdvancementManager func_191949_aK() { return advancements; }

    /** The world of a dimension, loaded on first use; null if the dimension is not registered. */
    public WorldServer func_71218_a(int dim) {
        WorldServer w = worldsById.get(dim);
        if (w == null && DimensionManager.isDimensionRegistered(dim)) {
            w = new WorldServer(this, dim);
            worldsById.put(dim, w);
        }
        return w;
    }

    /** Runs the task at the start of the next tick. */
    public void func_152344_a(Runnable task) { tasks.add(task); }

    /** Host: one server tick. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        List<Runnable> due = new ArrayList<>(tasks);
        tasks.clear();
        for (Runnable r : due) {
            try {
                r.run();
            } catch (RuntimeException e) {
                e.printStackTrace(); // a failing task is logged, the server goes on
            }
        }
        for (WorldServer w : new ArrayList<>(worldsById.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.START, w));
            w.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.END, w));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    @Override
    public void func_145747_a(ITextComponent message) { HostLog.out("console", message.func_150260_c()); }
}
