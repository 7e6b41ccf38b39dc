// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.command;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.ITextComponent;

/** Who runs a command: the console (the server) or an entity. */
public interface ICommandSender {
    default void func_145747_a(ITextComponent message) {}

    default Entity func_174793_f() { return this instanceof Entity ? (Entity) this : null; }

    /** The console and non-player senders may run anything; a player needs that op level. */
    default boolean func_70003_b(int level, String command) {
        if (!(this instanceof EntityPlayerMP)) return true;
        EntityPlayerMP p = (EntityPlayerMP) this;
        return p.func_184102_h().func_184103_al().getOpLevel(p.func_110124_au()) >= level;
    }
}
