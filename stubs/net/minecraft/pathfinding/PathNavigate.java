// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.pathfinding;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;

/** No pathfinding: a path request stores its target and speed; the creature walks straight at the
 *  target (same world) at that speed times its movement speed, and the path ends where they touch. */
public class PathNavigate {
    private final EntityLiving entity;
    public Entity pathTarget;
    public double speed;

    public PathNavigate(EntityLiving entity) { this.entity = entity; }

    public boolean func_75497_a(Entity e, double speed) { // tryMoveToEntityLiving
        pathTarget = e;
        this.speed = speed;
        return e != null;
    }
    public boolean tryMoveToEntityLiving(Entity e, double speed) { return func_75497_a(e, speed); }
    public void func_75499_g() { pathTarget = null; }
    public void clearPath() { func_75499_g(); }
    public boolean func_75500_f() { return pathTarget == null; }
    public boolean noPath() { return func_75500_f(); }

    /** onUpdateNavigation: one tick's step toward the target. */
    public void func_75501_e() {
        Entity t = pathTarget;
        if (t == null) return;
        double dx = t.field_70165_t - entity.field_70165_t, dz = t.field_70161_v - entity.field_70161_v;
        double d = Math.sqrt(dx * dx + dz * dz), gap = d - (entity.field_70130_N + t.field_70130_N) / 2;
        if (t.field_70128_L || t.field_70170_p != entity.field_70170_p || gap <= 0) {
            func_75499_g();
            return;
        }
        double step = Math.min(gap, speed * entity.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e());
        entity.func_70107_b(entity.field_70165_t + dx / d * step, entity.field_70163_u, entity.field_70161_v + dz / d * step);
    }
}
