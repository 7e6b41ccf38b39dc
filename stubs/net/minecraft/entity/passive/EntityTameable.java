// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity.passive;

public abstract class EntityTameable extends net.minecraft.entity.EntityCreature implements net.minecraft.entity.IEntityOwnable {
}
