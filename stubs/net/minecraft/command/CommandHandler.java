// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;

/** The server's commands by name: runs "/name args" for a sender, with the permission check, and completes them. */
public class CommandHandler {
    private final MinecraftServer server;
    private final Map<String, ICommand> commands = new TreeMap<>();

    public CommandHandler(MinecraftServer server) { this.server = server; }

    public ICommand func_71560_a(ICommand c) {
        // Only the name is registered; aliases are ignored, unlike vanilla.
        commands.put(c.func_71517_b(), c);
        return c;
    }

    /** Returns 1 when the command ran without error, else 0; problems are told to the sender. */
    public int func_71556_a(ICommandSender sender, String line) {
        String[] parts = (line.startsWith("/") ? line.substring(1) : line).trim().split(" +");
        ICommand c = commands.get(parts[0]);
        String error;
        if (c == null) error = "Unknown command. Try /help for a list of commands";
        else if (!c.func_184882_a(server, sender)) error = "You do not have permission to use this command";
        else {
            try {
                c.func_184881_a(server, sender, Arrays.copyOfRange(parts, 1, parts.length));
                return 1;
            } catch (CommandException e) {
                Object[] o = e.func_74844_a();
                error = o.length == 0 ? e.getMessage() : String.format(e.getMessage(), o);
            } catch (RuntimeException e) {
                e.printStackTrace();
                error = "An unknown error occurred while attempting to perform this command";
            }
        }
        // Errors go out as literal red English text, where vanilla sends translated messages, and
        // a success always counts 1, where vanilla counts one per selected target.
        sender.func_145747_a(new TextComponentString("\u00a7c" + error));
        return 0;
    }

    /** Completions for a partly typed command line. */
    public List<String> func_180524_a(ICommandSender sender, String line, BlockPos pos) {
        String[] parts = (line.startsWith("/") ? line.substring(1) : line).split(" ", -1);
        if (parts.length == 1) {
            List<String> names = new ArrayList<>();
            for (ICommand c : commands.values())
                if (c.func_71517_b().startsWith(parts[0]) && c.func_184882_a(server, sender)) names.add(c.func_71517_b());
            return names;
        }
        ICommand c = commands.get(parts[0]);
        if (c == null || !c.func_184882_a(server, sender)) return Collections.emptyList();
        return c.func_184883_a(server, sender, Arrays.copyOfRange(parts, 1, parts.length), pos);
    }
}
