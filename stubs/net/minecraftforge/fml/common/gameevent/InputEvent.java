// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.common.gameevent;

public class InputEvent extends net.minecraftforge.fml.common.eventhandler.Event {
    public static class KeyInputEvent extends InputEvent{}
}
