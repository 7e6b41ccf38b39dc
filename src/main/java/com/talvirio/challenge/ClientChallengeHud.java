/*
 * Draws a minutes-and-seconds countdown at the right edge of the screen while a challenge timer is
 * active. set stores the state received from ChallengeTimerMsg, and onRenderText reads it on every
 * text overlay pass once register() has added it to the event bus.
 */
package com.talvirio.challenge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class ClientChallengeHud {
    private static volatile boolean active = false;
    private static volatile long deadlineTick = 0L;   // world tick

    public static void set(boolean isActive, long deadline){ active = isActive; deadlineTick = deadline; }

    @SubscribeEvent
    public void onRenderText(RenderGameOverlayEvent.Text e){
        if (!active) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return;

        long left = deadlineTick - mc.field_71441_e.func_82737_E();
        // Once the deadline passes, the HUD switches itself off and stays hidden until set is
        // called again.
        if (left <= 0) { active = false; return; }

        // Counts 20 ticks per second: 1250 ticks left gives 62 seconds, shown as 1:02.
        long sec = left / 20L, m = sec / 60L, s = sec % 60L;
        String txt = String.format("Time remaining: %d:%02d", m, s);

        ScaledResolution sr = new ScaledResolution(mc);
        // Right-aligns the text with a 6 pixel margin from the screen edge.
        int x = sr.func_78326_a() - mc.field_71466_p.func_78256_a(txt) - 6;
        int y = sr.func_78328_b()/2 - 4; // right edge, vertically centered
        mc.field_71466_p.func_175063_a(txt, x, y, 0xFFFFFF);
    }

    public static void register(){ MinecraftForge.EVENT_BUS.register(new ClientChallengeHud()); }
}
