/*
 * Keeps each player's locked max tail count, clamped to 1..9, in a UUID-keyed cache backed by the
 * player's PlayerPersisted NBT, and sends it to the client as PacketSetMaxTails. Values come from
 * an EntityBijuManager whose vessel UUID matches the player, read by reflection through a chain of
 * getters, fields and name matching. Once registered via ensureRegistered, Hooks run
 * ensureFromNaruto on login, respawn, dimension change and world join, and drop the cache entry on
 * logout. Every 40 ticks they also call refreshFromNaruto for players that hold a lock or are
 * vessels. Other classes read the value through getSafeMaxTails and write it through
 * setLockedTails.
 */
package com.talvirio.multi;

import com.talvirio.Net;
import com.talvirio.PacketSetMaxTails;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.entity.EntityBijuManager;

public final class MultiMaxTail {
    private MultiMaxTail() {}

    // In-memory cache first (fast and reliable mid-session)
    private static final Map<UUID, Integer> LOCKED = new ConcurrentHashMap<UUID, Integer>();

    // Persisted key lives under PlayerPersisted
    private static final String PERSIST_LOCKED_KEY = "rage_locked_max_tails";

    /**
     * Creates the PlayerPersisted compound on first use, so callers get a tag that is attached to
     * the player's entity data and can be written to.
     */
    private static NBTTagCompound persisted(EntityPlayer p) {
        NBTTagCompound data = p.getEntityData();
        if (!data.func_74764_b("PlayerPersisted")) {
            data.func_74782_a("PlayerPersisted", new NBTTagCompound());
        }
        return data.func_74775_l("PlayerPersisted");
    }

    /** Read locked max tails from cache or persisted store; returns 0 if unknown. */
    public static int getSafeMaxTails(EntityPlayer p) {
        UUID id = p.func_110124_au();
        Integer cached = LOCKED.get(id);
        // A positive cache hit skips the NBT read. Otherwise the stored value is read and cached
        // only if it is positive, so the cache never holds 0.
        if (cached != null && cached.intValue() > 0) return cached.intValue();

        int persisted = persisted(p).func_74762_e(PERSIST_LOCKED_KEY);
        if (persisted > 0) {
            LOCKED.put(id, Integer.valueOf(persisted));
            return persisted;
        }
        return 0;
    }

    // Auto-register plumbing
    private static boolean REGISTERED = false;

    public static void ensureRegistered() {
        if (REGISTERED) return;
        MinecraftForge.EVENT_BUS.register(new Hooks());
        REGISTERED = true;
    }

    /** Update the locked value (cache + persist) and push to client if it changed. */
    public static void setLockedTails(EntityPlayer p, int tails) {
        // Clamping maps 12 to 9, and 0 or -3 to 1, so a locked value is never 0 and never reads as
        // unknown.
        int clamped = Math.max(1, Math.min(9, tails));
        UUID id = p.func_110124_au();
        Integer before = LOCKED.put(id, Integer.valueOf(clamped));

        // Persist
        NBTTagCompound store = persisted(p);
        // The NBT is rewritten on every call, but the client is told only when the cached value
        // was absent or different; locking 6 twice sends one packet.
        store.func_74768_a(PERSIST_LOCKED_KEY, clamped);

        if (before == null || !before.equals(Integer.valueOf(clamped))) {
            pushToClient(p);
        }
    }

    /** Send the current safe max tails to the client. */
    public static void pushToClient(EntityPlayer p) {
        // Non-EntityPlayerMP players are skipped. The packet carries 0 when no value is locked.
        if (!(p instanceof EntityPlayerMP)) return;
        int safe = getSafeMaxTails(p);
        Net.channel().sendTo(new PacketSetMaxTails(p.func_110124_au(), safe), (EntityPlayerMP) p);
    }

    // Only refreshes the client; the armor tag is not read
    public static void captureFromArmorIfAbsent(EntityPlayer owner, NBTTagCompound armor) {
        pushToClient(owner);
    }

    /**
     * Clears both the cache and the persisted key, so the push that follows sends 0 and a later
     * ensureFromNaruto or refresh can lock a new value.
     */
    public static void resetFor(EntityPlayer p) {
        LOCKED.remove(p.func_110124_au());
        NBTTagCompound data = persisted(p);
        if (data.func_74764_b(PERSIST_LOCKED_KEY)) data.func_82580_o(PERSIST_LOCKED_KEY);
        pushToClient(p);
    }

    // =========================================================
    // Naruto sync: pull from live manager when available
    // =========================================================
    public static void ensureFromNaruto(EntityPlayer player) {
        // Always ends with a client push. It pushes directly when the count is unchanged or
        // unknown, or through setLockedTails when it differs, since the cache then holds a
        // different value or none.
        if (player == null || player.field_70170_p.field_72995_K) return;
        int before = getSafeMaxTails(player);
        int computed = computeMaxFromNaruto(player);

        if (computed > 0) {
            if (computed != before) {
                setLockedTails(player, computed);
            } else {
                pushToClient(player);
            }
        } else {
            // No manager yet: send stored (or 0) so UI stays consistent
            pushToClient(player);
        }
    }

    /** Live refresh (called by a tick hook below). */
    public static void refreshFromNaruto(EntityPlayer player) {
        // Unlike ensureFromNaruto, sends nothing unless a new positive count differs from the
        // stored one, so the 40-tick poll stays quiet when nothing changes.
        if (player == null || player.field_70170_p.field_72995_K) return;
        int before = getSafeMaxTails(player);
        int computed = computeMaxFromNaruto(player);
        if (computed > 0 && computed != before) {
            setLockedTails(player, computed);
        }
    }

    /**
     * Tries sources in a fixed order and returns the first that yields a count: manager getters,
     * then a beast object's getters or fields, then the beast id or name string, then the beast
     * class name. Any throwable, a missing manager or no match gives 0, which callers treat as
     * unknown.
     */
    private static int computeMaxFromNaruto(EntityPlayer player) {
        try {
            Collection<EntityBijuManager> mgrs = EntityBijuManager.getBMList();
            if (mgrs == null) return 0;

            UUID id = player.func_110124_au();
            EntityBijuManager mgr = null;
            for (EntityBijuManager m : mgrs) {
                if (m == null) continue;
                if (id.equals(m.getVesselUuid())) { mgr = m; break; }
            }
            if (mgr == null) return 0;

            Integer v = tryInt(mgr, "getTailCount");
            if (v == null) v = tryInt(mgr, "getTails");
            // Integer results from getters are clamped; for example, a getTailCount of 12 becomes
            // 9 and -1 becomes 1.
            if (v != null) return clamp(v.intValue());

            Object beast = tryObj(mgr, "getTailedBeast");
            if (beast == null) beast = tryObj(mgr, "getBeast");
            if (beast == null) beast = tryObj(mgr, "getBijuEntity");
            Integer fromBeast = (beast != null) ? tailsFromAny(beast) : null;
            if (fromBeast != null) return clamp(fromBeast.intValue());

            Object beastId = tryObj(mgr, "getBeastId");
            if (beastId == null) beastId = tryObj(mgr, "getTailedBeastId");
            if (beastId == null) beastId = tryObj(mgr, "getBeastName");
            if (beastId != null) {
                // String.valueOf covers ids that are not strings. mapIdToTails already returns
                // 1..9 or 0, so no clamp is needed.
                int fromId = mapIdToTails(String.valueOf(beastId));
                if (fromId > 0) return fromId;
            }

            Object beastClass = tryObj(mgr, "getBeastClass");
            if (beastClass instanceof Class) {
                int fromClass = mapIdToTails(((Class<?>) beastClass).getName());
                if (fromClass > 0) return fromClass;
            }
        } catch (Throwable ignored) {}
        return 0;
    }

    /**
     * Getters are tried before fields, and the first non-null Integer wins, even 0 or a negative
     * value, which the caller then clamps.
     */
    private static Integer tailsFromAny(Object beastEntity) {
        Integer v = tryInt(beastEntity, "getTailCount"); if (v != null) return v;
        v = tryInt(beastEntity, "getTails");            if (v != null) return v;
        v = tryFieldInt(beastEntity, "tailCount");      if (v != null) return v;
        v = tryFieldInt(beastEntity, "tails");          return v;
    }

    private static Integer tryInt(Object o, String method) {
        try {
            // getMethod finds only public no-argument methods, inherited ones included. A missing
            // method or a result that is not an Integer gives null.
            Method md = o.getClass().getMethod(method);
            md.setAccessible(true);
            Object r = md.invoke(o);
            if (r instanceof Integer) return (Integer) r;
        } catch (Throwable ignored) {}
        return null;
    }

    private static Object tryObj(Object o, String method) {
        try {
            Method md = o.getClass().getMethod(method);
            md.setAccessible(true);
            return md.invoke(o);
        } catch (Throwable ignored) {}
        return null;
    }

    private static Integer tryFieldInt(Object o, String field) {
        try {
            // getDeclaredField looks only at the object's own class, so a field declared in a
            // superclass is not found.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            Object r = f.get(o);
            if (r instanceof Integer) return (Integer) r;
        } catch (Throwable ignored) {}
        return null;
    }

    private static int mapIdToTails(String s) {
        if (s == null) return 0;
        // Checks run top-down and the first substring hit wins. For example, "entity_nine_tails"
        // contains "nine_tail" and maps to 9, while a string that matches nothing returns 0.
        s = s.toLowerCase();
        if (s.contains("one_tail")) return 1;
        if (s.contains("two_tail")) return 2;
        if (s.contains("three_tail")) return 3;
        if (s.contains("four_tail")) return 4;
        if (s.contains("five_tail")) return 5;
        if (s.contains("six_tail")) return 6;
        if (s.contains("seven_tail")) return 7;
        if (s.contains("eight_tail")) return 8;
        if (s.contains("nine_tail")) return 9;

        if (s.contains("shukaku")) return 1;
        if (s.contains("matatabi")) return 2;
        if (s.contains("isobu")) return 3;
        if (s.contains("songoku") || s.contains("son_goku") || s.contains("son-goku")) return 4;
        if (s.contains("kokuo")) return 5;
        if (s.contains("saiken")) return 6;
        if (s.contains("chomei") || s.contains("chōmei")) return 7;
        if (s.contains("gyuki") || s.contains("gyūki")) return 8;
        if (s.contains("kurama")) return 9;

        return 0;
    }

    private static int clamp(int v) { return Math.max(1, Math.min(9, v)); }

    // Event hooks
    private static final class Hooks {
        @SubscribeEvent public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
            if (!e.player.field_70170_p.field_72995_K) ensureFromNaruto(e.player);
        }

        @SubscribeEvent public void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
            if (!e.player.field_70170_p.field_72995_K) ensureFromNaruto(e.player);
        }

        @SubscribeEvent public void onDimChange(PlayerEvent.PlayerChangedDimensionEvent e) {
            if (!e.player.field_70170_p.field_72995_K) ensureFromNaruto(e.player);
        }

        @SubscribeEvent public void onJoinWorld(EntityJoinWorldEvent e) {
            if (e.getEntity() instanceof EntityPlayer && !e.getWorld().field_72995_K) {
                EntityPlayer p = (EntityPlayer) e.getEntity();
                ensureFromNaruto(p);
            }
        }

        @SubscribeEvent public void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
            // Only the cache entry is dropped. The persisted NBT stays, so getSafeMaxTails reloads
            // it on the next read.
            LOCKED.remove(e.player.func_110124_au());
        }

        @SubscribeEvent public void onPlayerTick(TickEvent.PlayerTickEvent e) {
            // Lets the handler continue only on the server side and in the END phase of the player
            // tick.
            if (e.side.isClient() || e.phase != TickEvent.Phase.END) return;
            EntityPlayer p = e.player;

            // every 40 ticks on the server
            if ((p.field_70173_aa % 40) != 0) return;

            // only poll if we already have a lock or we believe a vessel manager exists
            if (MultiMaxTail.LOCKED.containsKey(p.func_110124_au()) || isVessel(p)) {
                MultiMaxTail.refreshFromNaruto(p);
            }
        }

        /**
         * Uses the same vessel-UUID scan as computeMaxFromNaruto but only reports whether a
         * manager exists; errors count as no vessel.
         */
        private static boolean isVessel(EntityPlayer p) {
            try {
                Collection<EntityBijuManager> mgrs = EntityBijuManager.getBMList();
                if (mgrs == null) return false;
                UUID id = p.func_110124_au();
                for (EntityBijuManager m : mgrs) {
                    if (m == null) continue;
                    if (id.equals(m.getVesselUuid())) return true;
                }
            } catch (Throwable ignored) {}
            return false;
        }
    }
}
