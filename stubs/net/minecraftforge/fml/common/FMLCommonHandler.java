// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.common;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.relauncher.Side;

/** The physical side and the running server; the launcher sets both. */
public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    private Side side = Side.CLIENT;
    private MinecraftServer server;

    public static FMLCommonHandler instance() { return INSTANCE; }

    public Side getSide() { return side; }

    public void setSide(Side side) { this.side = side; }

    public EventBus bus() { return MinecraftForge.EVENT_BUS; }

    public MinecraftServer getMinecraftServerInstance() { return server; }

    public void setMinecraftServer(MinecraftServer server) { this.server = server; }
}
