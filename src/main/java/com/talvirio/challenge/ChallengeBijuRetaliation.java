/*
 * Handles both attack and hurt events through tryAggro, so a single hit can run it twice with the
 * same attacker. Registration adds one listener instance to the Forge event bus.
 */
package com.talvirio.challenge;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Ensures challenge Biju only retaliate (retarget on attack) and never aggro otherwise.
 * We force-set the attacker as attack target/revenge target when a tagged Biju is hit.
 */
public final class ChallengeBijuRetaliation {
    private static final String CH_TAG = "BU_ChallengeTag";
    private ChallengeBijuRetaliation() {}
    public static void register() { MinecraftForge.EVENT_BUS.register(new ChallengeBijuRetaliation()); }

    @SubscribeEvent
    public void onAttacked(LivingAttackEvent e) {
        tryAggro(e.getEntityLiving(), e.getSource().func_76346_g());
    }

    @SubscribeEvent
    public void onHurt(LivingHurtEvent e) {
        tryAggro(e.getEntityLiving(), e.getSource().func_76346_g());
    }

    private void tryAggro(EntityLivingBase victim, Entity source) {
        // Returns early on the client, for entities without the challenge tag, for hits whose
        // source entity is not living, and for self-damage.
        if (victim == null || victim.field_70170_p == null || victim.field_70170_p.field_72995_K) return;
        if (!victim.getEntityData().func_74767_n(CH_TAG)) return;

        EntityLivingBase attacker = source instanceof EntityLivingBase ? (EntityLivingBase) source : null;
        if (attacker == null || attacker == victim) return;

        // Engage immediately on hit
        if (victim instanceof EntityLiving) {
            try { ((EntityLiving) victim).func_94061_f(false); } catch (Throwable ignored) {}
        }
        // The revenge target is set for every living victim, but the attack target is set only
        // when the victim is an EntityCreature.
        victim.func_70604_c(attacker);
        if (victim instanceof EntityCreature) {
            ((EntityCreature) victim).func_70624_b(attacker);
        }
    }
}
