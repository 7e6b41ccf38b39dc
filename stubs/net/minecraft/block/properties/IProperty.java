// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.block.properties;

// A block state property (the key of a value in a state).
public interface IProperty<T extends Comparable<T>> {
}
