// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity;

import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.ai.EntityLookHelper;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.util.DamageSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent;

public abstract class EntityLiving extends EntityLivingBase {
    public final EntityAITasks tasks, field_70714_bg, targetTasks, field_70715_bh;
    private final PathNavigate navigator = new PathNavigate(this);
    private final EntityLookHelper lookHelper = new EntityLookHelper();
    private EntityLivingBase attackTarget;
    private boolean noAI;
    public boolean persistenceRequired; // never despawns (no despawning here anyway)

    public EntityLiving(World w) {
        super(w);
        tasks = field_70714_bg = new EntityAITasks();
        targetTasks = field_70715_bh = new EntityAITasks();
    }

    @Override protected void func_110147_ax() {
        super.func_110147_ax();
        func_111150_b(SharedMonsterAttributes.field_111265_b);
        func_111150_b(SharedMonsterAttributes.field_111264_e);
    }

    /** AI runs on the server only: target tasks, the other tasks, then the path's step. */
    @Override public void func_70636_d() {
        // Unlike vanilla, the look helper is never updated here and no movement or jumping follows
        // the AI.
        if (noAI || field_70170_p.field_72995_K) return;
        targetTasks.func_75774_a();
        tasks.func_75774_a();
        navigator.func_75501_e();
    }

    public EntityLivingBase func_70638_az() { return attackTarget; }
    public EntityLivingBase getAttackTarget() { return attackTarget; }
    public void func_70624_b(EntityLivingBase t) {
        attackTarget = t;
        MinecraftForge.EVENT_BUS.post(new LivingSetAttackTargetEvent(this, t));
    }
    public void setAttackTarget(EntityLivingBase t) { func_70624_b(t); }

    /** attackEntityAsMob: a hit with the ATTACK_DAMAGE attribute. */
    public boolean func_70652_k(Entity target) {
        float dmg = (float) func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
        return target.func_70097_a(DamageSource.func_76358_a(this), dmg);
    }

    public PathNavigate func_70661_as() { return navigator; }
    public PathNavigate getNavigator() { return navigator; }
    public EntityLookHelper func_70671_ap() { return lookHelper; }
    public EntityLookHelper getLookHelper() { return lookHelper; }

    public void func_110163_bv() { persistenceRequired = true; }
    public void enablePersistence() { func_110163_bv(); }
    public void func_94061_f(boolean b) { noAI = b; }
    public void setNoAI(boolean b) { func_94061_f(b); }
    public boolean func_175446_cd() { return noAI; }

    /** onInitialSpawn: nothing random to roll here; hands the group data back. */
    public IEntityLivingData func_180482_a(DifficultyInstance d, IEntityLivingData data) { return data; }
    public IEntityLivingData onInitialSpawn(DifficultyInstance d, IEntityLivingData data) { return func_180482_a(d, data); }
}
