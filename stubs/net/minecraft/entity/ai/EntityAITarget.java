// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;

/** A targeting task; sight is not modelled, so checkSight/nearbyOnly only matter to the real game. */
public abstract class EntityAITarget extends EntityAIBase {
    protected final EntityCreature field_75299_d; // taskOwner
    protected int unseenMemoryTicks = 60;

    public EntityAITarget(EntityCreature owner, boolean checkSight, boolean nearbyOnly) { field_75299_d = owner; }

    public EntityAITarget func_190882_b(int ticks) { unseenMemoryTicks = ticks; return this; }

    protected double func_111175_f() { return field_75299_d.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e(); } // getTargetDistance

    /** isSuitableTarget: alive, not the owner, not a player that cannot be hurt. */
    protected boolean func_75296_a(EntityLivingBase t, boolean includeInvincibles) {
        if (t == null || t == field_75299_d || !t.func_70089_S()) return false;
        return includeInvincibles || !(t instanceof EntityPlayer) || !((EntityPlayer) t).field_71075_bZ.field_75102_a;
    }

    @Override public boolean func_75253_b() {
        EntityLivingBase t = field_75299_d.func_70638_az();
        double r = func_111175_f();
        return func_75296_a(t, false) && field_75299_d.getDistanceSq(t) <= r * r;
    }

    @Override public void func_75251_c() { field_75299_d.func_70624_b(null); }
}
