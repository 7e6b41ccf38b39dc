/*
 * Server-side aspect table keyed by player UUID and backed by the "PlayerPersisted" entity data.
 * On login, Hooks loads the stored int (1 for YIN, 2 for YANG) into MAP, and on logout it removes
 * it. get answers from MAP only and falls back to YIN. set changes only memory and persist changes
 * only NBT, so callers who want both must call both. ensureRegistered must run once for the hooks
 * to be active.
 */
package com.talvirio.hud;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

public final class AspectServer {
    private AspectServer() {}
    /** Map en mémoire (accès ultra-rapide côté serveur). */
    private static final Map<UUID, KuramaAspect> MAP = new ConcurrentHashMap<>();
    /**
     * This is the same key KuramaAspectStore uses, so both read and write one stored value.
     */
    private static final String PERSIST_KEY = "BU_KURAMA_ASPECT";

    /**
     * Set after the first registration so later calls do not add another Hooks.
     */
    private static boolean REGISTERED = false;
    public static void ensureRegistered() {
        if (REGISTERED) return;
        MinecraftForge.EVENT_BUS.register(new Hooks());
        REGISTERED = true;
    }

    /** Forcer l’aspect (en mémoire seulement). */
    public static void set(UUID id, KuramaAspect aspect) {
        if (id == null || aspect == null) return;
        MAP.put(id, aspect);
    }

    /** Persister l’aspect (clé dans PlayerPersisted de l’entity data), conservé après la mort. */
    public static void persist(EntityPlayer p, KuramaAspect aspect) {
        // Returns when p.field_70170_p.field_72995_K is true, the same check the login hook uses
        // to skip non-server calls.
        if (p == null || p.field_70170_p.field_72995_K || aspect == null) return;
        NBTTagCompound root = p.getEntityData();
        NBTTagCompound persisted = root.func_74775_l("PlayerPersisted");
        persisted.func_74768_a(PERSIST_KEY, aspect == KuramaAspect.YANG ? 2 : 1); // YIN=1, YANG=2
        // Putting the compound back under "PlayerPersisted" makes sure the new int lands in root,
        // even when the read returned a compound not yet attached.
        root.func_74782_a("PlayerPersisted", persisted);
    }

    /** Lire l’aspect (mémoire si dispo, sinon défaut YIN). Sert d’API locale. */
    public static KuramaAspect get(UUID id) {
        KuramaAspect a = MAP.get(id);
        // A player not in MAP, never loaded or already logged out, reads as YIN.
        return (a != null) ? a : KuramaAspect.YIN;
    }

    private static final class Hooks {
        @SubscribeEvent
        public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
            EntityPlayer p = e.player;
            if (p.field_70170_p.field_72995_K) return; // serveur only
            // Values other than 1 or 2 leave no entry, so get returns YIN.
            int v = p.getEntityData().func_74775_l("PlayerPersisted").func_74762_e(PERSIST_KEY);
            if (v == 2) MAP.put(p.func_110124_au(), KuramaAspect.YANG);
            else if (v == 1) MAP.put(p.func_110124_au(), KuramaAspect.YIN);
            // sinon: on laisse absent -> defaut YIN
        }
        @SubscribeEvent
        public void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
            EntityPlayer p = e.player;
            // Dropping the entry keeps MAP to online players. The persisted NBT stays.
            MAP.remove(p.func_110124_au());
        }
    }
}
