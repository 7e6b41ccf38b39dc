/*
 * Detects on the server when a player newly becomes host to a tailed beast whose manager class
 * name points to Kurama, and fires HudTriggers.onKuramaSealed on that change. Two static maps
 * keyed by player UUID hold the last seen state and whether a baseline exists. Login seeds the
 * baseline, every tenth player tick compares it with a fresh check, and logout drops both entries.
 * register() must be called once to put an instance on the Forge event bus.
 */
package com.talvirio.hud;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.entity.EntityBijuManager;

public final class KuramaSealDetector {
    private KuramaSealDetector() {}

    /**
     * Last polled host state per player. A sealed-to-unsealed change is stored too, so a later
     * reseal fires again.
     */
    private static final Map<UUID, Boolean> hadKurama = new HashMap<>();
    /**
     * Marks players whose baseline is already set. Without it, a player who is a host at the first
     * poll would fire the trigger.
     */
    private static final Map<UUID, Boolean> initialized = new HashMap<>();
    private static final int CHECK_PERIOD = 10; // 0.5s

    public static void register() {
        MinecraftForge.EVENT_BUS.register(new KuramaSealDetector());
    }

    @SubscribeEvent
    public void onJoin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP p = (EntityPlayerMP) e.player;
        hadKurama.put(p.func_110124_au(), isKuramaJinchuriki(p));
        initialized.put(p.func_110124_au(), true);
    }

    @SubscribeEvent
    public void onLeave(PlayerEvent.PlayerLoggedOutEvent e) {
        UUID id = e.player.func_110124_au();
        hadKurama.remove(id);
        initialized.remove(id);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP p = (EntityPlayerMP) e.player;
        // With the existing tick counter and a period of 10, ticks 10 and 20 are polled, while
        // tick 15 returns here.
        if ((p.field_70173_aa % CHECK_PERIOD) != 0) return;

        // Covers players who reach a tick without a login entry. It stores their state as the
        // baseline and skips comparison on that poll.
        if (!initialized.containsKey(p.func_110124_au())) {
            hadKurama.put(p.func_110124_au(), isKuramaJinchuriki(p));
            initialized.put(p.func_110124_au(), true);
            return;
        }

        boolean before = hadKurama.getOrDefault(p.func_110124_au(), false);
        boolean now = isKuramaJinchuriki(p);
        // Only a false-to-true change fires, so staying sealed across polls triggers once.
        if (!before && now) {
            // Sealed Kurama during this poll
            com.talvirio.hud.HudTriggers.onKuramaSealed(p);
        }
        hadKurama.put(p.func_110124_au(), now);
    }

    private static boolean isKuramaJinchuriki(EntityPlayerMP p) {
        // Returns at the first manager whose host is this player. If that manager's class name
        // does not match, the result is false.
        for (EntityBijuManager bm : EntityBijuManager.getBMList()) {
            EntityPlayer jin = bm.getJinchurikiPlayer();
            if (jin != null && p.equals(jin)) {
                // Matching is by lowercased simple class name. For example, a class named
                // "NineTailsManager" gives "ninetailsmanager", which contains both "nine" and
                // "tail".
                String cls = bm.getClass().getSimpleName().toLowerCase();
                return cls.contains("kurama") || (cls.contains("nine") && cls.contains("tail"));
            }
        }
        return false;
    }
}
