// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.world;

/** Handed to a new creature's initial spawn; the stand-in has no difficulty scaling. */
public class DifficultyInstance {
}
