// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.pathfinding;

import net.minecraft.entity.Entity;

/** No pathfinding: a path request stores its target and speed until cleared. */
public class PathNavigate {
    public Entity pathTarget;
    public double speed;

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
}
