/*
 * Keeps one server-side boss bar per tracked living entity, keyed by entity id, and keeps it in
 * step with that entity each world tick. attachBar builds the bar, records the entity's dimension
 * and shows it to players in the same world. For each id whose recorded dimension matches the
 * ticking world, onWorldTick refreshes the fill from hp / max and resyncs the viewers. It drops
 * the bar once the entity can no longer be found as a living entity or has field_70128_L set. BARS
 * and DIMENSION share their keys, and every write or removal touches both maps together.
 */
package com.talvirio.unleashed_mode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.BossInfo;
import net.minecraft.world.BossInfoServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

@Mod.EventBusSubscriber(modid = "talvirio")
public final class BijuBossBarManager {
    private BijuBossBarManager() {}

    // entityId -> bar
    private static final Map<Integer, BossInfoServer> BARS = new ConcurrentHashMap<>();
    // entityId -> dimension id
    private static final Map<Integer, Integer> DIMENSION = new ConcurrentHashMap<>();

    /** Create a server-side boss bar for this Biju. */
    public static void attachBar(EntityLivingBase biju, String customName) {
        // Returns early on null or when field_72995_K is set; the WorldServer casts further down
        // depend on this guard coming first.
        if (biju == null || biju.field_70170_p.field_72995_K) return;
        int id = biju.func_145782_y();
        // A second attach for the same id keeps the first bar and its name instead of replacing
        // them.
        if (BARS.containsKey(id)) return; // already attached

        // A null or empty customName falls back to the text taken from the entity through
        // func_145748_c_.
        ITextComponent name = new TextComponentString(customName != null && !customName.isEmpty()
                ? customName
                : biju.func_145748_c_().func_150260_c());
        BossInfoServer bar = new BossInfoServer(name, BossInfo.Color.RED, BossInfo.Overlay.PROGRESS);
        bar.func_186743_c(false);
        bar.func_186741_a(false);
        bar.func_186742_b(false);
        bar.func_186758_d(true);

        BARS.put(id, bar);
        // The dimension is recorded so that onWorldTick, which runs for every loaded world, only
        // updates this bar from the entity's own world.
        DIMENSION.put(id, ((WorldServer) biju.field_70170_p).field_73011_w.getDimension());
        // Must come after BARS.put, because refreshPercent looks the bar up by id and does nothing
        // if it is missing.
        refreshPercent(id, biju);

        // show to everyone in same dimension
        addDimensionPlayers((WorldServer) biju.field_70170_p, bar);
    }

    /** Remove the server-side boss bar. */
    public static void detachBar(EntityLivingBase biju) {
        if (biju == null || biju.field_70170_p.field_72995_K) return;
        int id = biju.func_145782_y();
        // remove returns null when nothing was attached, so detaching an unknown entity or
        // detaching twice does nothing.
        BossInfoServer bar = BARS.remove(id);
        DIMENSION.remove(id);
        if (bar != null) {
            // The loop walks a copy of the viewer collection because the same bar is changed by
            // func_186761_b inside it.
            for (EntityPlayerMP p : new ArrayList<>(bar.func_186757_c())) {
                bar.func_186761_b(p);
            }
        }
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.WorldTickEvent e) {
        // Only the END phase is handled, so each world updates its bars once per tick.
        if (e.phase != TickEvent.Phase.END) return;
        if (e.world.field_72995_K) return;
        WorldServer ws = (WorldServer) e.world;

        // Iterate over our bars and update percent; remove if entity is gone
        List<Integer> ids = new ArrayList<>(BARS.keySet());
        // Looping over a snapshot of the ids lets the body remove entries from both maps while it
        // iterates.
        for (int id : ids) {
            // Ids recorded for another dimension are left for that world's own tick. An id with no
            // DIMENSION entry compares as Integer.MIN_VALUE and is skipped in every world.
            if (DIMENSION.getOrDefault(id, Integer.MIN_VALUE) != ws.field_73011_w.getDimension()) continue;
            Entity ent = ws.func_73045_a(id);
            BossInfoServer bar = BARS.get(id);

            // A null result, a non-living entity or one with field_70128_L set all count as gone.
            // An entity that is only unloaded therefore also loses its bar and needs a new
            // attachBar.
            if (ent instanceof EntityLivingBase && !ent.field_70128_L) {
                EntityLivingBase biju = (EntityLivingBase) ent;
                refreshPercent(id, biju);
                // Viewers are resynced every tick, so players who enter or leave this world gain
                // or lose the bar.
                if (bar != null) syncPlayers(ws, bar);
            } else {
                // entity gone -> cleanup
                if (bar != null) {
                    for (EntityPlayerMP p : new ArrayList<>(bar.func_186757_c())) bar.func_186761_b(p);
                }
                BARS.remove(id);
                DIMENSION.remove(id);
            }
        }
    }

    private static void refreshPercent(int id, EntityLivingBase biju) {
        BossInfoServer bar = BARS.get(id);
        if (bar == null) return;
        float max = biju.func_110138_aP();
        float hp  = biju.func_110143_aJ();
        // A max of zero or less gives 0 and avoids dividing by zero. For example, hp 150 over max
        // 200 gives 0.75, and hp 250 over max 200 is clamped to 1.
        float pct = max > 0 ? Math.max(0f, Math.min(1f, hp / max)) : 0f;
        bar.func_186735_a(pct);
    }

    /**
     * Adds each player from the server's list whose world is ws and who is not already a viewer.
     */
    private static void addDimensionPlayers(WorldServer ws, BossInfoServer bar) {
        for (EntityPlayerMP p : ws.func_73046_m().func_184103_al().func_181057_v()) {
            if (p.field_70170_p == ws && !bar.func_186757_c().contains(p)) {
                bar.func_186760_a(p);
            }
        }
    }

    /**
     * Runs the same add pass as addDimensionPlayers, then drops viewers whose world is no longer
     * ws. The second pass walks a copy because it removes from the bar it is reading.
     */
    private static void syncPlayers(WorldServer ws, BossInfoServer bar) {
        // Add any new players in this dimension
        for (EntityPlayerMP p : ws.func_73046_m().func_184103_al().func_181057_v()) {
            if (p.field_70170_p == ws && !bar.func_186757_c().contains(p)) {
                bar.func_186760_a(p);
            }
        }
        // Remove players who left the dimension
        for (EntityPlayerMP p : new ArrayList<>(bar.func_186757_c())) {
            if (p.field_70170_p != ws) {
                bar.func_186761_b(p);
            }
        }
    }
}
