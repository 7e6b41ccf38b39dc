/*
 * Tracks a locked maximum tail count on both sides. On the server, maps keyed by UUID hold each
 * player's first captured value and current lock. On the client, static fields hold the value last
 * received from the server plus a short HUD cache. The server lock is filled once from the chest
 * item's Tails tag, or set directly with clamping, and is cleared per player by reset.
 */
package com.talvirio;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MaxTailManager {

    public static int originalTails = -1;
    public static int lockedTails = -1; // client: the value the server last sent
    // server: each player's own lock
    private static final Map<UUID, Integer> ORIGINAL = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LOCKED = new ConcurrentHashMap<>();

    public static void captureTailsFromNBT(EntityPlayer player) {
        // An existing lock wins, so later changes to the chest NBT are ignored until reset(player)
        // runs.
        if (getLockedTails(player) != -1) return;
        

        ItemStack chest = player.func_184582_a(EntityEquipmentSlot.CHEST);
        if (!chest.func_190926_b() && chest.func_77942_o()) {
            NBTTagCompound tag = chest.func_77978_p();
            if (tag != null && tag.func_74764_b("Tails")) {
                int tails = tag.func_74762_e("Tails");
                ORIGINAL.put(player.func_110124_au(), tails);
                // Both maps get the raw stored value, without the 1 to 9 clamp that setLockedTails
                // applies.
                LOCKED.put(player.func_110124_au(), tails);
            }
        }
    }

    public static int getSafeMaxTails() {
        // Client-side read: the -1 held before any packet arrives maps to 0.
        return (lockedTails != -1) ? lockedTails : 0;
    }

    public static int getSafeMaxTails(EntityPlayer player) {
        // Maps the server-side -1 for a missing lock to 0.
        return Math.max(0, getLockedTails(player));
    }

    public static int getLockedTails(EntityPlayer player) {
        return LOCKED.getOrDefault(player.func_110124_au(), -1);
    }

    public static void setLockedTails(EntityPlayer player, int tails) {
        // Clamps into 1 to 9, so 0 becomes 1 and 12 becomes 9; putIfAbsent then keeps the first
        // original value.
        LOCKED.put(player.func_110124_au(), Math.max(1, Math.min(9, tails)));
        ORIGINAL.putIfAbsent(player.func_110124_au(), getLockedTails(player));
    }

    public static void reset(EntityPlayer player) {
        ORIGINAL.remove(player.func_110124_au());
        LOCKED.remove(player.func_110124_au());
    }

    public static void reset() {
        // Clears only the client lock fields; the HUD cache and the server maps are left as they
        // are.
        originalTails = -1;
        lockedTails = -1;
    }

    public static void debugPrint(EntityPlayer player) {
        player.func_145747_a(new TextComponentString(
            "§7[Debug MaxTails] Original: " + ORIGINAL.getOrDefault(player.func_110124_au(), -1) + " | Locked: " + getLockedTails(player)));
    }
    
    // === HUD: cache local du dernier maxTails non-nul reçu du serveur ===
    public static int lastNonZeroMax = 0;
    public static long cacheValidUntil = 0L; // en ticks client (≈ 3 sec)

    @SideOnly(Side.CLIENT)
    public static void onMaxTailsPacketClient(int v) {
        lockedTails = v;

        // ——— HUD: on mémorise si non-zéro et on ouvre une fenêtre de grâce ———
        if (v > 0) {
            lastNonZeroMax = v;
            Minecraft mc = Minecraft.func_71410_x();
            long now = (mc.field_71441_e != null) ? mc.field_71441_e.func_82737_E() : 0L;
            // With no world loaded, now is 0, so the cache lasts until tick 60.
            cacheValidUntil = now + 60L; // ~3s à 20 TPS
        }
    }

    @SideOnly(Side.CLIENT)
    public static int hudMaxToShow() {
        // priorité : valeur courante
        if (lockedTails > 0) return lockedTails;

        // sinon, on se rabat sur le dernier non-nul encore “frais”
        Minecraft mc = Minecraft.func_71410_x();
        // Example: a packet of 5 at world time 1000 caches until 1060. A packet of 0 at 1020 sets
        // the lock to 0, but the HUD keeps showing 5 through 1060, then 0. With no world, now is
        // Long.MAX_VALUE and the cache counts as expired.
        long now = (mc.field_71441_e != null) ? mc.field_71441_e.func_82737_E() : Long.MAX_VALUE;

        if (lastNonZeroMax > 0 && now <= cacheValidUntil) return lastNonZeroMax;

        return 0;
    }
    
}
