// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;

/** Chases the attack target (the path stores it) and hits it once per second when in reach. */
public class EntityAIAttackMelee extends EntityAIBase {
    protected final EntityCreature field_75441_b; // attacker
    private final double speed;
    private final boolean longMemory;
    protected int field_75439_d; // attackTick

    public EntityAIAttackMelee(EntityCreature attacker, double speed, boolean useLongMemory) {
        field_75441_b = attacker;
        this.speed = speed;
        longMemory = useLongMemory;
    }

    @Override public boolean func_75250_a() {
        EntityLivingBase t = field_75441_b.func_70638_az();
        return t != null && t.func_70089_S();
    }

    @Override public boolean func_75253_b() { return func_75250_a() && (longMemory || !field_75441_b.func_70661_as().func_75500_f()); }

    @Override public void func_75249_e() { field_75441_b.func_70661_as().func_75497_a(field_75441_b.func_70638_az(), speed); }

    @Override public void func_75251_c() { field_75441_b.func_70661_as().func_75499_g(); }

    @Override public void func_75246_d() {
        EntityLivingBase t = field_75441_b.func_70638_az();
        field_75441_b.func_70671_ap().func_75651_a(t, 30.0F, 30.0F);
        // The path is renewed every tick; vanilla waits a randomized delay of several ticks
        // between repaths.
        field_75441_b.func_70661_as().func_75497_a(t, speed);
        if (field_75439_d > 0) field_75439_d--;
        double reach = field_75441_b.field_70130_N * 2.0F * field_75441_b.field_70130_N * 2.0F + t.field_70130_N;
        if (field_75439_d <= 0 && field_75441_b.getDistanceSq(t) <= reach) {
            field_75439_d = 20;
            field_75441_b.func_70652_k(t);
        }
    }
}
