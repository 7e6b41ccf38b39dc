// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod.procedure;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;

public class ProcedureUtils {
    /** The nearest entity whose box the look ray of the entity crosses within range (blocks ignored), or null. */
    public static RayTraceResult objectEntityLookingAt(Entity entity, double range) {
        double yaw = Math.toRadians(entity.field_70177_z), pitch = Math.toRadians(entity.field_70125_A);
        double[] o = {entity.field_70165_t, entity.field_70163_u + entity.field_70131_O * 0.85D, entity.field_70161_v};
        double[] d = {-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)};
        Entity best = null;
        double bestT = range;
        for (Entity e : entity.field_70170_p.field_72996_f) {
            if (e == entity) continue;
            AxisAlignedBB b = e.func_174813_aQ();
            double[] lo = {b.field_72340_a, b.field_72338_b, b.field_72339_c}, hi = {b.field_72336_d, b.field_72337_e, b.field_72334_f};
            double near = 0, far = bestT;
            for (int i = 0; i < 3 && near <= far; i++) {
                if (Math.abs(d[i]) < 1e-9) {
                    if (o[i] < lo[i] || o[i] > hi[i]) near = far + 1;
                    continue;
                }
                double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
                near = Math.max(near, Math.min(t1, t2));
                far = Math.min(far, Math.max(t1, t2));
            }
            if (near <= far) { best = e; bestT = near; }
        }
        return best == null ? null : new RayTraceResult(best);
    }
}
