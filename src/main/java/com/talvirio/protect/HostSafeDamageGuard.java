/*
 * Cancels damage to protected living entities through Forge event handlers and takes them out of
 * explosion hit lists. An entity counts as protected when it is a player with any equipped stack
 * whose NBT has the BijuCloakLevel key, or when it is tamed or has an owner. The attack and hurt
 * handlers run the same three checks in the same order: explosions against protected targets, a
 * player hitting an entity it owns, and self-caused damage on a cloak wearer.
 */
package com.talvirio.protect;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityOwnable;
import net.minecraft.entity.passive.EntityTameable;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.world.ExplosionEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public final class HostSafeDamageGuard {

    private HostSafeDamageGuard() {}

    public static void register() {
        // The handlers are instance methods, so an instance is registered; each extra call would
        // register another set of handlers.
        MinecraftForge.EVENT_BUS.register(new HostSafeDamageGuard());
    }

    /* -------------------- Helpers -------------------- */

    /** true se il player indossa uno stack con BijuCloakLevel nel NBT */
    private static boolean hasBijuCloakArmor(EntityLivingBase e) {
        if (!(e instanceof EntityPlayer)) return false;
        EntityPlayer p = (EntityPlayer) e;
        // values() includes both hand slots, so a tagged item held in a hand counts as well as
        // worn armour; only the key's presence is tested, so a level of 0 still protects.
        for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) {
            ItemStack st = p.func_184582_a(slot);
            if (st.func_190926_b() || !st.func_77942_o()) continue;
            NBTTagCompound tag = st.func_77978_p();
            if (tag != null && tag.func_74764_b("BijuCloakLevel")) return true;
        }
        return false;
    }

    /** true se l’entità è tamed/ownable (pet/evocazioni/…) */
    private static boolean isTamed(EntityLivingBase e) {
        if (e instanceof EntityTameable && ((EntityTameable) e).func_70909_n()) return true;
        // Any ownable entity with a non-null owner id counts, even one that is not an
        // EntityTameable.
        if (e instanceof IEntityOwnable && ((IEntityOwnable) e).func_184753_b() != null) return true;
        return false;
    }

    private static boolean isProtectedTarget(EntityLivingBase e) {
        return hasBijuCloakArmor(e) || isTamed(e);
    }

    /** Stesso owner tra target e sorgente (il padrone stesso o un altro pet dello stesso padrone) */
    private static boolean isSameOwner(EntityLivingBase victim, Entity attacker) {
        if (!(victim instanceof IEntityOwnable)) return false;
        UUID owner = ((IEntityOwnable) victim).func_184753_b();
        if (owner == null) return false;

        // A player attacker matches when its UUID is the victim's owner; an owned attacker matches
        // when both have the same owner id.
        if (attacker instanceof EntityPlayer) {
            return owner.equals(attacker.func_110124_au());
        }
        if (attacker instanceof IEntityOwnable) {
            UUID atkOwner = ((IEntityOwnable) attacker).func_184753_b();
            return atkOwner != null && atkOwner.equals(owner);
        }
        return false;
    }

    /* -------------------- Blocchi -------------------- */

    @SubscribeEvent
    public void onHurt(LivingHurtEvent e) {
        EntityLivingBase target = e.getEntityLiving();
        DamageSource src = e.getSource();
        // Null for sources with no entity behind them; the instanceof and identity checks below
        // then fail and only the explosion rule can apply.
        Entity trueSrc = src.func_76346_g();

        // 1) Esplosioni (dispenser/creeper/altri cloak/TNT)
        if (src.func_94541_c() && isProtectedTarget(target)) {
            e.setCanceled(true);
            return;
        }

        // 2) Fuoco amico verso tamed dello stesso player
        if (trueSrc instanceof EntityPlayer && isTamed(target) && isSameOwner(target, trueSrc)) {
            e.setCanceled(true);
            return;
        }

        // 3) AoE/self posing: se il "colpevole" è l'entità stessa e ha il cloak, ignora
        if (trueSrc == target) {
            if (hasBijuCloakArmor(target)) {
                e.setCanceled(true);
                return;
            }
        }
    }

    @SubscribeEvent
    public void onAttack(LivingAttackEvent e) {
        // LivingAttackEvent comes before LivingHurtEvent, so cancelling here stops the hit
        // earlier; onHurt repeats the checks as a second barrier.
        EntityLivingBase target = e.getEntityLiving();
        DamageSource src = e.getSource();
        Entity trueSrc = src.func_76346_g();

        // Stesse esclusioni a monte
        if (src.func_94541_c() && isProtectedTarget(target)) {
            e.setCanceled(true);
            return;
        }
        if (trueSrc instanceof EntityPlayer && isTamed(target) && isSameOwner(target, trueSrc)) {
            e.setCanceled(true);
            return;
        }
        if (trueSrc == target && hasBijuCloakArmor(target)) {
            e.setCanceled(true);
        }
    }

    /* -------------------- Esplosioni: niente effetti sui protetti -------------------- */

    @SubscribeEvent
    public void onExplosionDetonate(ExplosionEvent.Detonate e) {
        List<Entity> list = e.getAffectedEntities();
        Iterator<Entity> it = list.iterator();
        // Removal goes through the iterator so the list can be edited during this single pass;
        // non-living entities are left in the list.
        while (it.hasNext()) {
            Entity ent = it.next();
            if (!(ent instanceof EntityLivingBase)) continue;
            EntityLivingBase liv = (EntityLivingBase) ent;
            if (isProtectedTarget(liv)) {
                it.remove(); // impedisce al protetto di essere spinto/esplodere
            }
        }
    }
}
