/*
 * Draws a client-side rage screen made of a translucent black tint, a large centred title and,
 * when the stored entity id resolves in the client world, that entity's name with a health bar.
 * activate arms the screen with an id, a title and a duration. onClientTick counts the duration
 * down in client ticks and switches the screen off at zero, while deactivate clears it at once.
 * playGlobalGrowl plays the spawn sound with no distance falloff. All state is static, so only one
 * such overlay exists at a time.
 */
package com.talvirio.unleashed_mode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.SoundCategory;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

@Mod.EventBusSubscriber(modid = "talvirio", value = Side.CLIENT)
public final class ClientRageOverlay {
    private static boolean active = false;
    private static int ticksLeft = 0;
    private static int bijuId = -1;
    private static String title = "BIJUU UNLEASHING";

    // Colors (ARGB)
    private static final int BLACK_BG   = 0xAA000000; // translucent black
    private static final int DARK_RED   = 0xFF8B0000;
    private static final int BAR_BG     = 0xFF222222; // dark grey background
    private static final int BAR_FILL   = 0xFFB00000; // red health

    // --- SFX config ---
    // Default growl volume; values below 1 are raised to 1.
    public static float GROWL_VOLUME = 3.0f;

    public static void activate(int entityId, String titleText, int durationTicks) {
        active = true;
        bijuId = entityId;
        title = (titleText == null || titleText.isEmpty()) ? "BIJUU UNLEASHING" : titleText;
        // Durations of zero or less become 1, so the overlay still lasts one tick. For example,
        // activate(5, null, 0) shows the default title until the next END tick.
        ticksLeft = Math.max(1, durationTicks);
    }

    @SubscribeEvent
    public static void draw(RenderGameOverlayEvent.Post e) {
        if (!active) return;
        // Post fires once for each HUD element, so drawing only for ALL keeps the overlay to one
        // pass per frame.
        if (e.getType() != RenderGameOverlayEvent.ElementType.ALL) return;

        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution sr = new ScaledResolution(mc);
        int w = sr.func_78326_a();
        int h = sr.func_78328_b();

        // Full-screen black tint
        drawRect(0, 0, w, h, BLACK_BG);

        // Scaled title
        String text = title;
        GlStateManager.func_179094_E();
        float scale = 3.0f; // "zoom" factor
        // move center before scaling
        GlStateManager.func_179109_b(w/2f, h/2f - 30, 0);
        GlStateManager.func_179152_a(scale, scale, 1.0f);
        int tw = mc.field_71466_p.func_78256_a(text);
        mc.field_71466_p.func_175065_a(text, -tw/2, -mc.field_71466_p.field_78288_b/2, DARK_RED, false);
        GlStateManager.func_179121_F();

        // Health bar for Biju
        Entity ent = (mc.field_71441_e != null && bijuId >= 0) ? mc.field_71441_e.func_73045_a(bijuId) : null;
        if (ent instanceof EntityLivingBase) {
            EntityLivingBase lb = (EntityLivingBase) ent;
            String name = lb.func_145748_c_().func_150254_d();
            float max = lb.func_110138_aP();
            float hp  = lb.func_110143_aJ();
            float pct = max > 0 ? Math.max(0f, Math.min(1f, hp / max)) : 0f;

            // The bar is 70% of the screen width but never wider than 280. A 320-wide screen gives
            // 224, and a 500-wide one gives 280.
            int barW = Math.min(280, (int)(w * 0.7));
            int barH = 12;
            int cx = w/2;
            int top = h/2 + 10;

            // Name over bar
            int nameW = mc.field_71466_p.func_78256_a(name);
            // The name is centred on cx and drawn 14 pixels above the bar's top edge.
            mc.field_71466_p.func_175063_a(name, cx - nameW/2, top - 14, 0xFFE8E8E8);

            // Bar background
            int x0 = cx - barW/2;
            int y0 = top;
            // The black border is drawn first, one pixel larger on each side, then the grey track,
            // then the fill. Each rect covers the one before it, so this order matters.
            drawRect(x0-1, y0-1, x0+barW+1, y0+barH+1, 0xFF000000);
            drawRect(x0, y0, x0+barW, y0+barH, BAR_BG);

            // Bar fill
            int fill = (int)(barW * pct);
            drawRect(x0, y0, x0+fill, y0+barH, BAR_FILL);
        }
    }

    // the duration counts client ticks, not rendered frames
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Because of the pre-decrement, activate with 40 keeps active true through 40 END ticks,
        // and ticks while inactive change nothing.
        if (e.phase == TickEvent.Phase.END && active && --ticksLeft <= 0) active = false;
    }

    /**
     * Sorts the corners so callers may pass them in either order before they reach
     * Gui.func_73734_a.
     */
    private static void drawRect(int left, int top, int right, int bottom, int color) {
        int l = Math.min(left, right);
        int r = Math.max(left, right);
        int t = Math.min(top, bottom);
        int b = Math.max(top, bottom);
        Gui.func_73734_a(l, t, r, b, color);
    }

    public static void playGlobalGrowl() {
        playGlobalGrowl(GROWL_VOLUME);
    }

    public static void playGlobalGrowl(float volume) {
        Minecraft mc = Minecraft.func_71410_x();
        // Does nothing when field_71439_g is null.
        if (mc.field_71439_g == null) return;

        // Use MASTER so it's not scaled by world/block volumes
        PositionedSoundRecord sfx =
                new PositionedSoundRecord(
                        ModSounds.BIJU_SPAWN_RL,
                        SoundCategory.MASTER,
                        Math.max(1.0f, volume),   // volume, at least 1
                        1.0f,                     // pitch
                        false,                    // repeat
                        0,                        // repeatDelay
                        ISound.AttenuationType.NONE, // <-- no distance falloff
                        0f, 0f, 0f                // coords don't matter with NONE
                );

        mc.func_147118_V().func_147682_a(sfx);
    }

    /**
     * Clears everything except title, which the next activate overwrites anyway.
     */
    public static void deactivate() { active = false; ticksLeft = 0; bijuId = -1; }
}
