// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.fml.common.eventhandler.Event;

/** One HUD render pass: the parent carries the frame, Pre/Post/Text name the element drawn. */
public class RenderGameOverlayEvent extends Event {
    private final float partialTicks;
    private final ScaledResolution resolution;
    private final ElementType type;

    public RenderGameOverlayEvent(float partialTicks, ScaledResolution resolution) {
        this(partialTicks, resolution, null);
    }

    private RenderGameOverlayEvent(float partialTicks, ScaledResolution resolution, ElementType type) {
        this.partialTicks = partialTicks;
        this.resolution = resolution;
        this.type = type;
    }

    public ElementType getType() { return type; }

    public ScaledResolution getResolution() { return resolution; }

    public float getPartialTicks() { return partialTicks; }

    /**
     * Only two of Forge's many element types, which include HEALTH and CROSSHAIRS.
     */
    public enum ElementType { ALL, TEXT }

    public static class Pre extends RenderGameOverlayEvent {
        public Pre(RenderGameOverlayEvent parent, ElementType type) {
            super(parent.partialTicks, parent.resolution, type);
        }

        @Override
        public boolean isCancelable() { return true; }
    }

    public static class Post extends RenderGameOverlayEvent {
        public Post(RenderGameOverlayEvent parent, ElementType type) {
            super(parent.partialTicks, parent.resolution, type);
        }
    }

    /** The debug/info text pass. */
    public static class Text extends Pre {
        /**
         * Lacks Forge's left and right text lists that handlers add lines to.
         */
        public Text(RenderGameOverlayEvent parent) {
            super(parent, ElementType.TEXT);
        }
    }
}
