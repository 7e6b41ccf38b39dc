// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public abstract class CommandBase implements ICommand {
    public int func_82362_a() { return 4; }

    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return sender.func_70003_b(func_82362_a(), func_71517_b());
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos pos) {
        return Collections.emptyList();
    }

    @Override
    public int compareTo(ICommand o) { return func_71517_b().compareTo(o.func_71517_b()); }

    /** A player by name, UUID, or @p/@s for a player sender. */
    public static EntityPlayerMP func_184888_a(MinecraftServer server, ICommandSender sender, String target) throws CommandException {
        EntityPlayerMP p = server.func_184103_al().func_152612_a(target);
        // Only @p and @s are read as selectors, and only for a player sender, who is returned;
        // vanilla resolves any selector, and fails with PlayerNotFoundException instead of a plain
        // CommandException.
        if (p == null && (target.equals("@p") || target.equals("@s")) && sender.func_174793_f() instanceof EntityPlayerMP)
            p = (EntityPlayerMP) sender.func_174793_f();
        if (p == null) {
            try {
                p = server.func_184103_al().func_177451_a(UUID.fromString(target));
            } catch (IllegalArgumentException notUuid) {
                // fall through
            }
        }
        if (p == null) throw new CommandException("Player '%s' cannot be found", target);
        return p;
    }

    /** The choices that start with the last argument (ignoring case). */
    public static List<String> func_175762_a(String[] args, Collection<?> choices) {
        String last = args[args.length - 1].toLowerCase();
        List<String> out = new ArrayList<>();
        for (Object o : choices) if (o.toString().toLowerCase().startsWith(last)) out.add(o.toString());
        return out;
    }
}
