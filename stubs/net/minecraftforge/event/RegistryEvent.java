// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.event;

public class RegistryEvent<T> extends net.minecraftforge.fml.common.eventhandler.Event {
    public static class Register<T> extends RegistryEvent<T>{}
}
