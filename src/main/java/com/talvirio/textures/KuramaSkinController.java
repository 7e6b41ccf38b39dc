/*
 * At the end of each client tick, checks whether the player in field_71439_g is Kurama Yang with a
 * max tail count of 9. On entering that state it points narutomod's phase III nine-tails texture
 * at the talvirio version through TextureSwapService, and on leaving it restores the original. A
 * static flag records whether the override is in place, so override and restore run only when the
 * state changes. register must be called to subscribe an instance to the Forge event bus.
 */
package com.talvirio.textures;

import com.talvirio.hud.ClientKuramaAspect;
import com.talvirio.hud.KuramaAspect;
import com.talvirio.multi.client.MultiMaxTailClient;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client-side: swaps the phase III nine-tails texture for the local Kurama Yang player.
 */
@SideOnly(Side.CLIENT)
public final class KuramaSkinController {
    private KuramaSkinController() {}

    public static void register() {
        MinecraftForge.EVENT_BUS.register(new KuramaSkinController());
    }

    /* ---------------- State ---------------- */

    private static boolean kuramaPhase3Applied = false;

    /* ---------------- Helpers ---------------- */

    private static int resolveMaxTails(EntityPlayer p) {
        // An unknown max tail count becomes 0, which never equals 9, so missing data counts as not
        // eligible.
        return MultiMaxTailClient.peek(p.func_110124_au()).orElse(0);
    }

    private static boolean isYang(EntityPlayer p) {
        EntityPlayer me = Minecraft.func_71410_x().field_71439_g;
        // A player whose UUID matches field_71439_g reads the aspect through getLocal, and any
        // other player is looked up by UUID.
        if (me != null && me.func_110124_au().equals(p.func_110124_au())) {
            return ClientKuramaAspect.getLocal() == KuramaAspect.YANG;
        }
        return ClientKuramaAspect.get(p.func_110124_au()) == KuramaAspect.YANG;
    }

    /* ---------------- Tick ---------------- */

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent e) {
        // Limits the check to once per tick instead of running it in both phases.
        if (e.phase != TickEvent.Phase.END) return;
        EntityPlayer p = Minecraft.func_71410_x().field_71439_g;
        if (p == null) return;

        final boolean yang = isYang(p);
        final int maxTails = resolveMaxTails(p);

        // --- Phase III only for Yang and maxTails==9 ---
        if (yang && maxTails == 9) {
            // The flag stops the override from being reapplied every tick.
            if (!kuramaPhase3Applied) {
                TextureSwapService.override(NarutoTextureTargets.PHASE3_NINETAILS_KCM,
                        KuramaYangTextures.NINETAILS_KCM_PHASE3);
                kuramaPhase3Applied = true;
            }
        } else if (kuramaPhase3Applied) {
            TextureSwapService.restore(NarutoTextureTargets.PHASE3_NINETAILS_KCM);
            kuramaPhase3Applied = false;
        }
    }
}
