/*
 * On each server-side update of a living mob, checks whether its entity data has RageSummonTag and
 * IsWild set and a RageOwner string. If so, it looks up that owner in the mob's world and forces
 * the mob's tail count to the owner's locked max from MultiMaxTail.
 */
package com.talvirio.multi;

import java.util.UUID;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid="talvirio")
public final class MultiBijuTailBinder {
    private static final String KEY_TAG   = "RageSummonTag";
    private static final String KEY_WILD  = "IsWild";
    private static final String KEY_OWNER = "RageOwner";

    /**
     * LOWEST priority makes this run after the higher-priority handlers of the same update event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onUpdate(LivingEvent.LivingUpdateEvent e) {
        if (e.getEntity().field_70170_p.field_72995_K) return;
        if (!(e.getEntity() instanceof EntityLiving)) return;

        EntityLiving mob = (EntityLiving) e.getEntity();
        NBTTagCompound nbt = mob.getEntityData();

        if (!nbt.func_74767_n(KEY_TAG) || !nbt.func_74767_n(KEY_WILD)) return;

        String ownerStr = nbt.func_74779_i(KEY_OWNER);
        if (ownerStr == null || ownerStr.isEmpty()) return;

        EntityPlayer owner = e.getEntity().field_70170_p.func_152378_a(safeUUID(ownerStr));
        if (owner == null) return;

        int target = MultiMaxTail.getSafeMaxTails(owner);
        // An owner with no locked value (0) leaves the mob's tails untouched.
        if (target <= 0) return;

        MultiBijuSpawner.forceTailCount(mob, target);
    }

    /**
     * Returns null instead of throwing for a malformed UUID string.
     */
    private static java.util.UUID safeUUID(String s) {
        try { return java.util.UUID.fromString(s); } catch (Throwable t) { return null; }
    }
}
