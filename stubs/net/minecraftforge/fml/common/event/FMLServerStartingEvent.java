// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.common.event;

import net.minecraft.command.ICommand;
import net.minecraft.server.MinecraftServer;

/**
 * Forge's version also offers getServer(); this stub does not.
 */
public class FMLServerStartingEvent extends FMLEvent {
    private final MinecraftServer server;

    public FMLServerStartingEvent(MinecraftServer server) { this.server = server; }

    /** Hands the command to the server's command manager. */
    public void registerServerCommand(ICommand command) {
        server.func_71187_D().func_71560_a(command);
    }
}
