/*
 * Raises the client's gamma option to a fixed bright value while the local player stands inside an
 * arena box registered for the current dimension, then puts the player's own gamma back on
 * leaving. updateBounds fills a map keyed by dimension id, and the end-phase client tick looks up
 * the box for the current dimension and tests the player's position against it. The first tick
 * inside saves the existing gamma and sets the active flag. Leaving the box, or losing the world
 * or player, writes the saved gamma back and forces a lightmap update through reflection.
 */
package com.talvirio.challenge.client;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** Client-only: override gamma globally and refresh lightmap when toggling. */
@SideOnly(Side.CLIENT)
public final class ArenaFullbrightClient {
    private ArenaFullbrightClient(){}
    /**
     * The tick handler only runs once this has added an instance to the Forge event bus.
     */
    public static void register(){ MinecraftForge.EVENT_BUS.register(new ArenaFullbrightClient()); }

    /* ---------- BEGIN: bounds map (per dimension) ---------- */
    private static final class Bounds {
        final int ax, az, floorY, topY, radius;
        Bounds(int ax, int az, int floorY, int topY, int radius){
            this.ax=ax; this.az=az; this.floorY=floorY; this.topY=topY; this.radius=radius;
        }
        /**
         * Height is inclusive from floorY to topY, and the horizontal test is a square, not a
         * circle: with ax=0, az=0 and radius=10, the point x=10, z=-10 is inside.
         */
        boolean contains(double x, double y, double z){
            if (y < floorY || y > topY) return false;
            return Math.abs(x-ax) <= radius && Math.abs(z-az) <= radius;
        }
    }
    /**
     * One box per dimension id; calling updateBounds again for the same id replaces the earlier
     * box.
     */
    private static final Map<Integer, Bounds> MAP = new HashMap<>();

    /** Stores the arena bounds for a dimension. (ax, az, floorY, topY, radius) */
    public static void updateBounds(int dim, int ax, int az, int floorY, int topY, int radius){
        MAP.put(dim, new Bounds(ax, az, floorY, topY, radius));
        System.out.println("[Fullbright] bounds dim="+dim+" center=("+ax+","+az+") y="+floorY+".."+topY+" r="+radius);
    }
    /* ---------- END: bounds map ---------- */

    private static boolean active = false;
    /**
     * Holds the gamma from before brightening; it is only read back while active is true.
     */
    private static float userGamma = 1.0f;
    private static final float TARGET_GAMMA = 15.0f;

    /**
     * Looked up on first use and cached.
     */
    private static Method M_UPDATE; // EntityRenderer.updateLightmap(float)

    /**
     * Does nothing if the client or its renderer is null, and swallows any reflection failure so
     * that restore can still clear the active flag.
     */
    private static void refreshLightmap(Minecraft mc){
        try {
            if (mc == null || mc.field_71460_t == null) return;
            if (M_UPDATE == null)
                M_UPDATE = ReflectionHelper.findMethod(EntityRenderer.class, "updateLightmap", "func_78472_g", float.class);
            M_UPDATE.invoke(mc.field_71460_t, 1.0f);
        } catch (Throwable ignored){}
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent e){
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        // Leaving the world drops the brightening here, because no box can be looked up without a
        // world.
        if (mc.field_71441_e == null || mc.field_71439_g == null) { restore(mc); return; }

        final int dim = mc.field_71441_e.field_73011_w.getDimension();
        final Bounds b = MAP.get(dim);
        final boolean inside = (b != null) && b.contains(mc.field_71439_g.field_70165_t, mc.field_71439_g.field_70163_u, mc.field_71439_g.field_70161_v);

        if (inside){
            // Gamma is saved only on the outside-to-inside transition, so the bright value is
            // never saved as the user's. Writing it on every tick puts it back if something else
            // changes it while inside.
            if (!active){ userGamma = mc.field_71474_y.field_74333_Y; active = true; }
            mc.field_71474_y.field_74333_Y = TARGET_GAMMA;
        } else if (active){
            restore(mc);
        }
    }

    /**
     * Calling this while inactive does nothing, so the null-world path can call it on every tick.
     */
    private static void restore(Minecraft mc){
        if (!active) return;
        mc.field_71474_y.field_74333_Y = userGamma;
        refreshLightmap(mc);
        active = false;
    }
}
