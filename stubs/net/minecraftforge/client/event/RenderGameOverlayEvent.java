// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.client.event;

public class RenderGameOverlayEvent extends net.minecraftforge.fml.common.eventhandler.Event {
    public enum ElementType{ALL,HELMET,PORTAL,CROSSHAIRS,BOSSHEALTH,BOSSINFO,ARMOR,HEALTH,FOOD,AIR,HOTBAR,EXPERIENCE,TEXT,HEALTHMOUNT,JUMPBAR,CHAT,PLAYER_LIST,DEBUG,POTION_ICONS,SUBTITLES,FPS_GRAPH,VIGNETTE} public static class Post extends RenderGameOverlayEvent{} public static class Text extends RenderGameOverlayEvent{}
}
