/*
 * Keeps a list of box-shaped areas for each dimension and cancels server-side break events for a
 * single block type inside any of them. The first registerProtectedArea call also registers the
 * event listener, so nothing is cancelled until at least one area exists.
 */
package com.talvirio.challenge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Stops players from breaking the protected block type inside registered areas.
 * Register areas with registerProtectedArea(...): a square radius around a center and a y-range.
 */
public final class ChallengeBlockProtector {
    private ChallengeBlockProtector() {}
    /**
     * Set on the first area registration so that later calls do not add a second listener.
     */
    private static boolean registered = false;

    private static final Map<Integer, List<Area>> AREAS = new HashMap<Integer, List<Area>>();

    private static final class Area {
        final int ax, az, r, y0, y1;
        Area(int ax, int az, int r, int y0, int y1) { this.ax = ax; this.az = az; this.r = r; this.y0 = y0; this.y1 = y1; }
        /**
         * Both bounds are inclusive: y0 to y1 vertically, and a square of side 2r+1 centred on
         * (ax, az). For example, ax=0 with r=2 covers x from -2 to 2.
         */
        boolean contains(BlockPos p) {
            if (p.func_177956_o() < y0 || p.func_177956_o() > y1) return false;
            int dx = Math.abs(p.func_177958_n() - ax);
            int dz = Math.abs(p.func_177952_p() - az);
            return dx <= r && dz <= r;
        }
    }

    public static void registerProtectedArea(int dim, int ax, int az, int r, int y0, int y1) {
        if (!registered) {
            MinecraftForge.EVENT_BUS.register(new ChallengeBlockProtector());
            registered = true;
        }
        List<Area> list = AREAS.get(dim);
        if (list == null) { list = new ArrayList<Area>(); AREAS.put(dim, list); }
        // Areas are appended without any duplicate check, so registering the same area twice adds
        // a second, equal entry.
        list.add(new Area(ax, az, r, y0, y1));
    }

    @SubscribeEvent
    public void onBreak(BlockEvent.BreakEvent e) {
        if (e.getWorld() == null || e.getWorld().field_72995_K) return;
        int dim = e.getWorld().field_73011_w.getDimension();
        List<Area> list = AREAS.get(dim);
        if (list == null || list.isEmpty()) return;

        IBlockState state = e.getState();
        // The block type is checked before the position, so most breaks return without looping
        // over the areas.
        if (state.func_177230_c() != Blocks.field_150405_ch) return; // only this block type is protected

        BlockPos pos = e.getPos();
        for (Area a : list) {
            if (a.contains(pos)) { e.setCanceled(true); return; }
        }
    }
}
