// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod.entity;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackMelee;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class EntityTailedBeast {
    /** A tailed beast: much health, hits back whoever hurts it, can be sealed into a vessel. */
    public abstract static class Base extends EntityCreature implements EntityBijuManager.ITailBeast {
        private final EntityBijuManager<?> manager;
        private EntityPlayer sealer;
        private int sealTicks, sealDuration;
        private int tailCount; // tails it shows (the beast's own unless set)

        protected Base(World world, EntityBijuManager<?> manager) {
            super(world);
            this.manager = manager;
            tailCount = manager.tails;
            field_70130_N = 4.0F; // width and height: a tailed beast is big
            field_70131_O = 8.0F;
            func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(1000.0D);
            func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(128.0D); // tracks its attacker across an arena
            func_70606_j(func_110138_aP());
            field_70714_bg.func_75776_a(1, new EntityAIAttackMelee(this, 1.0D, true));
            field_70715_bh.func_75776_a(0, new EntityAIHurtByTarget(this, true));
        }

        public void setTailCount(int tails) { tailCount = tails; }

        @Override
        public String func_70005_c_() { return manager.name; }

        /** Starts sealing this beast into the vessel; it is sealed after that many ticks. */
        @Override
        public void fuuinIntoVessel(EntityPlayer vessel, int ticks) {
            if (sealer != null) return;
            sealer = vessel;
            sealDuration = Math.max(1, ticks);
            sealTicks = 0;
        }

        @Override
        public float getFuuinProgress() { return sealer == null ? 0.0F : (float) sealTicks / sealDuration; }

        @Override
        public void func_70071_h_() {
            super.func_70071_h_();
            if (sealer == null || field_70128_L) return;
            if (!sealer.func_70089_S()) sealer = null;
            else if (++sealTicks >= sealDuration) {
                manager.setVessel(sealer);
                sealer = null;
                func_70106_y();
            }
        }
    }
}
