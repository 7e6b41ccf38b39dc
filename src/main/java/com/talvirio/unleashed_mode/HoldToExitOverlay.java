/*
 * Shows a small "Deactivation: N%" panel with a red bar near the bottom of the screen while rage
 * is active on the client. updateProgress sets target values and a six-tick keep-alive.
 * onClientTick moves the drawn held value toward its target and hides the panel once updates stop
 * for six ticks. setRageActive(false) resets the panel, and so do the connect, disconnect and
 * client-world unload handlers. The connect and disconnect handlers also clear ClientRageOverlay
 * and RageClientState.
 */
package com.talvirio.unleashed_mode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.relauncher.Side;

@Mod.EventBusSubscriber(modid = "talvirio", value = Side.CLIENT)
public final class HoldToExitOverlay {
    private HoldToExitOverlay() {}

    private static boolean visible = false;
    private static boolean rageActive = false;
    private static int held = 0;
    /**
     * required starts at 1 and is never set below 1, so the percent division in onRenderOverlay
     * never divides by zero.
     */
    private static int required = 1;

    // Call when rage toggles on the client
    public static void setRageActive(boolean active) {
        rageActive = active;
        if (!active) {
            hide();
        }
    }

    public static void updateProgress(int heldTicks, int requiredTicks) {
        if (!rageActive) { hide(); return; } // ignore stale messages after exit
        // Negative held values become 0 and required values below 1 become 1; for example, (-3, 0)
        // stores 0 and 1.
        targetHeld = Math.max(0, heldTicks);
        targetRequired = Math.max(1, requiredTicks);
        visible = true;
        // Each update restarts the six-tick count, and six ticks without another update let
        // onClientTick hide the panel.
        keepAlive = 6;
    }

    /**
     * hide leaves targetHeld and targetRequired as they are, so after a hide the drawn value
     * starts again from 0 and climbs back toward the last target.
     */
    public static void hide() {
        visible = false;
        held = 0;
        required = 1;
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGameOverlayEvent.Post e) {
        if (e.getType() != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!visible || !rageActive) return;

        final Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        final ScaledResolution sr = new ScaledResolution(mc);
        final int sw = sr.func_78326_a();
        final int sh = sr.func_78328_b();

        // For example, held 30 of required 60 gives 50. The clamp holds the result at 100 when
        // held is greater than required.
        int pct = MathHelper.func_76125_a((int) Math.round(100.0 * held / required), 0, 100);
        String label = "Deactivation: " + pct + "%";

        final int y = sh - 42;
        int textW = mc.field_71466_p.func_78256_a(label);
        int padX = 6, padY = 4;
        // The panel width follows the label but never goes below 90.
        int barW = Math.max(textW, 90);
        int barH = 6;
        int cx = sw / 2;
        int x0 = cx - barW / 2 - padX;
        // y0 is the panel top: the full panel height, made of the font height, twice padY, a
        // 4-pixel gap and the bar, measured up from y, which sits 42 above the screen bottom.
        int y0 = y - (mc.field_71466_p.field_78288_b + padY*2 + barH + 4);

        final int BG     = 0xAA000000;
        final int OUTLINE= 0xFF000000;
        final int FILL_BG= 0xFF222222;
        final int FILL   = 0xFFB00000;

        // The outline is drawn first, one pixel larger on every side, and the translucent
        // background goes over it.
        Gui.func_73734_a(x0 - 1, y0 - 1, x0 + barW + padX*2 + 1, y0 + mc.field_71466_p.field_78288_b + padY*2 + barH + 4 + 1, OUTLINE);
        Gui.func_73734_a(x0, y0, x0 + barW + padX*2, y0 + mc.field_71466_p.field_78288_b + padY*2 + barH + 4, BG);

        int textX = cx - textW / 2;
        int textY = y0 + padY;
        mc.field_71466_p.func_175065_a(label, textX, textY, 0xFFEFEFEF, true);

        int bx0 = cx - barW / 2;
        int by0 = textY + mc.field_71466_p.field_78288_b + 4;
        Gui.func_73734_a(bx0, by0, bx0 + barW, by0 + barH, FILL_BG);

        // The fill width comes from the rounded percent, not from held directly; for example, pct
        // 50 at barW 90 gives 45.
        int filled = MathHelper.func_76125_a((int) Math.round(barW * (pct / 100.0)), 0, barW);
        Gui.func_73734_a(bx0, by0, bx0 + filled, by0 + barH, FILL);
    }

    // Tick smoothing so incoming static values animate
    private static int targetHeld = 0;
    private static int targetRequired = 1;
    private static int keepAlive = 0; // counts down each tick, reset on every progress update

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;

        // nothing to animate while rage is off
        if (!rageActive) return;

        // The count only decrements while it is positive. Reaching exactly zero hides the panel
        // once, and it then stays idle until the next update.
        if (keepAlive > 0 && --keepAlive == 0) hide(); // no more progress updates: the bar goes

        if (!visible) return;

        // held rises by one per tick toward the target but drops to it at once when the target is
        // lower. For example, a target of 10 starting from 0 takes ten ticks to reach.
        if (held < targetHeld) held++;
        else if (held > targetHeld) held = targetHeld;

        // required follows its target immediately, without any smoothing.
        required = targetRequired;
    }

    // --- Client lifecycle cleanup to prevent stuck HUD/state ---
    @SubscribeEvent
    public static void onClientConnect(FMLNetworkEvent.ClientConnectedToServerEvent e) {
        hide();
        ClientRageOverlay.deactivate();
        RageClientState.setActive(false);
    }

    @SubscribeEvent
    public static void onClientDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent e) {
        hide();
        ClientRageOverlay.deactivate();
        RageClientState.setActive(false);
    }

    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload e) {
        // Runs only when field_72995_K is set on the unloading world. Unlike the connect and
        // disconnect handlers, it leaves RageClientState untouched.
        if (e.getWorld().field_72995_K) {
            hide();
            ClientRageOverlay.deactivate();
        }
    }
}
