// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.event.entity.living;

public class LivingSpawnEvent extends LivingEvent {
    public static class CheckSpawn extends LivingSpawnEvent{} public static class SpecialSpawn extends LivingSpawnEvent{}
}
