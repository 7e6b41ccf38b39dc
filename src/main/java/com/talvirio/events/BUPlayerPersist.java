/*
 * When a player is cloned after death, copies the "PlayerPersisted" compound from the old entity
 * data to the new player. Aspect values stored under it by AspectServer and KuramaAspectStore
 * therefore survive respawn.
 */
package com.talvirio.events;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public final class BUPlayerPersist {
    public static void register() {
        MinecraftForge.EVENT_BUS.register(new BUPlayerPersist());
    }

    @SubscribeEvent
    public void onClone(PlayerEvent.Clone e) {
        // Clones that are not deaths are skipped.
        if (!e.isWasDeath()) return;
        final String PERSIST = "PlayerPersisted";
        NBTTagCompound oldAll = e.getOriginal().getEntityData();
        NBTTagCompound newAll = e.getEntityPlayer().getEntityData();

        if (oldAll.func_150297_b(PERSIST, 10)) { // 10 = NBTTagCompound
            // func_74737_b of the old compound is stored, rather than the same object.
            newAll.func_74782_a(PERSIST, oldAll.func_74775_l(PERSIST).func_74737_b());
        }
    }
}
