// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.event.world;

public class ExplosionEvent extends net.minecraftforge.fml.common.eventhandler.Event {
    public static class Start extends ExplosionEvent{} public static class Detonate extends ExplosionEvent{}
}
