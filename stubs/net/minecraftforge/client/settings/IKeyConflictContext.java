// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.client.settings;

/** Where a key binding is active; the stand-in's bindings do not use it. */
public interface IKeyConflictContext {
}
