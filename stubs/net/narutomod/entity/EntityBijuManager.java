// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod.entity;

public abstract class EntityBijuManager<T> {
    public interface ITailBeast{}
}
