// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity;

/** Group data handed from one spawned mob to the next by onInitialSpawn. */
public interface IEntityLivingData {
}
