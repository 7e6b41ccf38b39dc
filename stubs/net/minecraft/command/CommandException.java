// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.command;

/** A command failed; the message (a format with its objects) goes back to the sender in red. */
public class CommandException extends Exception {
    private final Object[] objects;

    public CommandException(String message, Object... objects) {
        super(message);
        this.objects = objects;
    }

    public Object[] func_74844_a() { return objects; }
}
