// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.client.event;

public abstract class RenderLivingEvent<T extends net.minecraft.entity.EntityLivingBase> extends net.minecraftforge.fml.common.eventhandler.Event {
    public static class Pre<T extends net.minecraft.entity.EntityLivingBase> extends RenderLivingEvent<T>{} public static class Post<T extends net.minecraft.entity.EntityLivingBase> extends RenderLivingEvent<T>{}
}
