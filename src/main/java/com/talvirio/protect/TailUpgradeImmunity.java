/*
 * Gives players a timed window in which every attack and hurt event against them is cancelled.
 * grant stores an absolute end tick in the player's entity data, and active compares it with the
 * world's total time. While the window lasts, the player tick handler puts out fire and keeps hurt
 * resistance at 10 or more; once it ends, the handler deletes the key.
 */
package com.talvirio.protect;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public final class TailUpgradeImmunity {
    private TailUpgradeImmunity(){}

    public static final String TAG_UNTIL = "BU_TAIL_IMMUNE_UNTIL";

    public static void register() {
        MinecraftForge.EVENT_BUS.register(new TailUpgradeImmunity());
    }

    /** Concede invulnerabilità temporanea per il numero di tick indicato. */
    public static void grant(EntityPlayer p, int ticks) {
        // E.g. at world time 1000 with ticks 60 the end is 1060; any earlier grant is overwritten,
        // even one that ended later.
        long until = p.field_70170_p.func_82737_E() + ticks;
        p.getEntityData().func_74772_a(TAG_UNTIL, until);
    }

    private static boolean active(EntityLivingBase e) {
        if (!(e instanceof EntityPlayer)) return false;
        NBTTagCompound tag = e.getEntityData();
        // Non-players are never immune; the strict < makes the end tick itself the first
        // unprotected tick.
        return tag != null && tag.func_74764_b(TAG_UNTIL) && e.field_70170_p.func_82737_E() < tag.func_74763_f(TAG_UNTIL);
    }

    @SubscribeEvent
    public void onHurt(LivingHurtEvent e) {
        if (active(e.getEntityLiving())) e.setCanceled(true);
    }

    @SubscribeEvent
    public void onAttack(LivingAttackEvent e) {
        if (active(e.getEntityLiving())) e.setCanceled(true);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (active(e.player)) {
            // spegni l'eventuale fuoco durante la finestra
            e.player.func_70066_B();
            // mantieni almeno 10 tick di invulnerabilità
            e.player.field_70172_ad = Math.max(e.player.field_70172_ad, 10);
        } else {
            // scaduto → rimuovi il tag per pulizia
            NBTTagCompound tag = e.player.getEntityData();
            if (tag.func_74764_b(TAG_UNTIL) && e.player.field_70170_p.func_82737_E() >= tag.func_74763_f(TAG_UNTIL)) {
                tag.func_82580_o(TAG_UNTIL);
            }
        }
    }
}
