package com.talvirio.unleashed_mode;

import com.talvirio.Net;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/** During Unleashed rage, actively turn OFF the Biju cloak/tails every tick on the server. */
public class BijuCloakBlocker {
    /**
     * Instance method: it fires only if an instance is registered on the event bus.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        EntityPlayer p = e.player;
        if (p.field_70170_p.field_72995_K) return;               // server only
        // Runs every server tick while in rage, so a cloak turned on mid-rage is cleared on the
        // next tick.
        if (!RageManager.INSTANCE.isThisPlayerInRage(p)) return;

        boolean cloakWasOn = false;

        // Clear cloak flags on head, chest and legs
        for (EntityEquipmentSlot slot : new EntityEquipmentSlot[]{
                EntityEquipmentSlot.HEAD, EntityEquipmentSlot.CHEST, EntityEquipmentSlot.LEGS
        }) {
            ItemStack armor = p.func_184582_a(slot);
            // Empty stacks and stacks without a tag are skipped, so the tag read below is present.
            if (armor.func_190926_b() || !armor.func_77942_o()) continue;
            NBTTagCompound tag = armor.func_77978_p();
            // Only a stack with the cloak flag or a positive tail count is reset and counts toward
            // the toggle call.
            if (tag.func_74767_n("BijuCloakEnabled") || tag.func_74762_e("Tails") > 0) {
                cloakWasOn = true;
                tag.func_74757_a("BijuCloakEnabled", false);
                tag.func_74768_a("Tails", 0);
                tag.func_74768_a("cloakLevel", 0);
                tag.func_74768_a("cloakVisualLevel", 0);
            }
        }

        // If a cloak was on, toggle it through the Biju manager via reflection (soft dependency)
        if (cloakWasOn) {
            try {
                // Looked up by name so this runs without that class; any failure, including its
                // absence, is swallowed.
                Class<?> mgr = Class.forName("net.narutomod.entity.EntityBijuManager");
                Method m = mgr.getMethod("toggleBijuCloak", EntityPlayer.class);
                m.invoke(null, p);
            } catch (Throwable ignored) {}
        }
        // Tell the client to lock the Biju key
        if (p instanceof EntityPlayerMP) {
            // Sent every tick while in rage, not only when a cloak was found.
            Net.channel().sendTo(new BijuKeyBlockMsg(true), (EntityPlayerMP) p);
        }
    }
}
