/*
 * Locks a player's max tail count the first time this class sees that player on the server side,
 * then sends the stored value to the client. Forge events from Hooks, once registered through
 * ensureRegistered, all lead into captureIfFirstAppearance, which keeps the INIT set of UUIDs
 * already handled. A player with a stored count keeps it. Otherwise guessMaxTails reads a tail
 * count by reflection from an EntityBijuManager whose vessel UUID matches, falls back to a "Tails"
 * tag on the chest item, and ends at 8. MultiMaxTail does the actual locking and the client push.
 */
package com.talvirio.multi;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.narutomod.entity.EntityBijuManager;

public final class CloakLockStore {
    private CloakLockStore() {}

    /**
     * Holds the UUIDs already processed. Nothing in this class removes them, so each UUID is
     * captured at most once while the class is loaded.
     */
    private static final Set<UUID> INIT = new HashSet<UUID>();
    /**
     * Keeps Hooks from being registered twice, which would make every handler run twice.
     */
    private static boolean REGISTERED = false;

    public static void ensureRegistered() {
        if (REGISTERED) return;
        MinecraftForge.EVENT_BUS.register(new Hooks());
        REGISTERED = true;
    }

    public static void captureIfFirstAppearance(final EntityPlayer p) {
        if (p == null || p.field_70170_p.field_72995_K) return;
        final UUID id = p.func_110124_au();
        // Set.add returns false for a UUID that is already present, so later logins, respawns and
        // dimension changes only resend the value.
        if (!INIT.add(id)) {
            MultiMaxTail.pushToClient(p);
            return;
        }

        // If the store already has safe tails, just update the client and exit
        int safe = MultiMaxTail.getSafeMaxTails(p);
        if (safe > 0) {
            MultiMaxTail.pushToClient(p);
            return;
        }

        // Prefer live manager info when present
        int guess = guessMaxTails(p);
        if (guess > 0) {
            MultiMaxTail.setLockedTails(p, guess);
        }
        MultiMaxTail.pushToClient(p);
    }

    private static int guessMaxTails(final EntityPlayer p) {
        try {
            // Try manager lookup by vessel
            Collection<EntityBijuManager> mgrs = EntityBijuManager.getBMList();
            if (mgrs != null) {
                for (EntityBijuManager m : mgrs) {
                    if (p.func_110124_au().equals(m.getVesselUuid())) {
                        try {
                            Method getTailCount = m.getClass().getMethod("getTailCount");
                            Object tc = getTailCount.invoke(m);
                            if (tc instanceof Integer) {
                                int c = ((Integer) tc).intValue();
                                // Counts outside 1..9 are ignored; for example, a manager
                                // reporting 0 or 12 drops through to the armor check.
                                if (c > 0 && c <= 9) return c;
                            }
                        } catch (Throwable ignored) {}
                        // Only the first manager whose vessel UUID matches is consulted.
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {}

        // Fallback from player armor NBT "Tails", else default max 8
        ItemStack chest = p.func_184582_a(EntityEquipmentSlot.CHEST);
        if (!chest.func_190926_b() && chest.func_77942_o()) {
            NBTTagCompound tag = chest.func_77978_p();
            if (tag != null) {
                int t = tag.func_74762_e("Tails");
                if (t > 0 && t <= 9) return t;
            }
        }
        // A chest tag of Tails=12, a missing tag or an empty slot all end here with 8.
        return 8;
    }

    // Event glue
    private static final class Hooks {
        @SubscribeEvent public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
            if (e.player != null) CloakLockStore.captureIfFirstAppearance(e.player);
        }

        @SubscribeEvent public void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
            if (e.player != null) CloakLockStore.captureIfFirstAppearance(e.player);
        }

        @SubscribeEvent public void onDimChange(PlayerEvent.PlayerChangedDimensionEvent e) {
            if (e.player != null) CloakLockStore.captureIfFirstAppearance(e.player);
        }

        @SubscribeEvent public void onJoinWorld(EntityJoinWorldEvent e) {
            if (e.getEntity() instanceof EntityPlayer) {
                EntityPlayer p = (EntityPlayer) e.getEntity();
                if (!p.field_70170_p.field_72995_K) {
                    CloakLockStore.captureIfFirstAppearance(p);
                }
            }
        }
    }
}
