// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;

/** Targets whoever last hurt the owner (a new hit is a new revenge timer). */
public class EntityAIHurtByTarget extends EntityAITarget {
    private int revengeTimerOld = -1;

    public EntityAIHurtByTarget(EntityCreature owner, boolean callsForHelp, Class<?>... excluded) { super(owner, true, false); }

    @Override public boolean func_75250_a() {
        return field_75299_d.func_142015_aE() != revengeTimerOld && func_75296_a(field_75299_d.func_70643_av(), false);
    }

    @Override public void func_75249_e() {
        field_75299_d.func_70624_b(field_75299_d.func_70643_av());
        revengeTimerOld = field_75299_d.func_142015_aE();
    }
}
