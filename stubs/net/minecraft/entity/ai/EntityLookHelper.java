// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;

/** Where the mob wants to look; no head rotation is simulated, the target is stored. */
public class EntityLookHelper {
    public Entity lookTarget;

    public void func_75651_a(Entity e, float deltaYaw, float deltaPitch) { lookTarget = e; } // setLookPositionWithEntity
    public void setLookPositionWithEntity(Entity e, float deltaYaw, float deltaPitch) { func_75651_a(e, deltaYaw, deltaPitch); }
}
