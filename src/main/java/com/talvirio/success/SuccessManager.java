/*
 * Keeps boolean achievement flags per player in NBT and mirrors the DEFEATED_BIJU flag onto a
 * server advancement. Flags live in a BU_SUCCESS compound inside the PlayerPersisted compound of
 * the player's entity data, keyed by the SuccessType constant name. Advancements are looked up by
 * id, each with a second id under biju/. They are granted by completing one criterion and revoked
 * by clearing every completed criterion.
 */
package com.talvirio.success;

import java.util.ArrayList;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

public final class SuccessManager {
    private SuccessManager() {}
    private static final String ROOT = "BU_SUCCESS";


    /* ==================== Advancements ==================== */
    // ID risorsa (namespace:path), con variante alternativa sotto "biju/"
    public static final ResourceLocation ADV_ROOT           = new ResourceLocation("talvirio", "root");
    /**
     * Each lookup tries the plain id first and falls back to the biju/ variant only when the
     * advancement manager has no entry for the plain id.
     */
    public static final ResourceLocation ADV_ROOT_ALT       = new ResourceLocation("talvirio", "biju/root");
    public static final ResourceLocation ADV_DEFEATED_BIJU     = new ResourceLocation("talvirio", "defeated_biju");
    public static final ResourceLocation ADV_DEFEATED_BIJU_ALT = new ResourceLocation("talvirio", "biju/defeated_biju");
    // Milestone advancements
    public static final ResourceLocation ADV_P1_400_XP       = new ResourceLocation("talvirio", "p1_400_xp");
    public static final ResourceLocation ADV_PHASE2_FIRST    = new ResourceLocation("talvirio", "phase2_first_activation");
    public static final ResourceLocation ADV_PHASE2_4800     = new ResourceLocation("talvirio", "phase2_4800_xp");

    /* ==================== Advancements helpers ==================== */

    // Concede un advancement arbitrario sbloccandone un criterio.
    public static void grantAdvancementById(EntityPlayerMP p, ResourceLocation id) {
        // Returns early without a server; the root advancement is granted before the lookup, so it
        // is granted even when the target id is not found.
        if (p == null || p.func_184102_h() == null) return;
        ensureRootGranted(p);                         // mantieni la “cartella”
        Advancement adv = p.func_184102_h().func_191949_aK().func_192778_a(id);
        if (adv == null) return;
        // unlock generico (prende qualsiasi criterio se esiste)
        p.func_192039_O().func_192750_a(adv, pickAnyCriterion(adv));
    }

    /* ==================== Persistently store success flags ==================== */

    public static boolean has(EntityPlayer p, SuccessType t) {
        NBTTagCompound n = getRoot(p, false);
        // A missing flag or compound reads as false; create is false, so checking never writes
        // NBT.
        return n != null && n.func_74767_n(t.name());
    }

    /** Flag + advancement del trofeo per DEFEATED_BIJU. */
    public static void grant(EntityPlayer p, SuccessType t) {
        NBTTagCompound n = getRoot(p, true);
        n.func_74757_a(t.name(), true);
        putRoot(p, n);

        // Only DEFEATED_BIJU has a trophy advancement; other types set only the flag.
        if (p instanceof EntityPlayerMP && t == SuccessType.DEFEATED_BIJU) {
            grantAdvancement((EntityPlayerMP) p);
        }
    }

    public static void revoke(EntityPlayer p, SuccessType t) {
    // Writes false instead of removing the key, which has reads the same as a missing key.
    NBTTagCompound n = getRoot(p, true);
    n.func_74757_a(t.name(), false);
    putRoot(p, n);

    if (p instanceof EntityPlayerMP && t == SuccessType.DEFEATED_BIJU) {
        // Revoca TUTTI i criteri del trofeo (robusto a OR/AND)
        revokeAdvancementAll((EntityPlayerMP) p, ADV_DEFEATED_BIJU);
        revokeAdvancementAll((EntityPlayerMP) p, ADV_DEFEATED_BIJU_ALT);
    }
}


    public static void grant(EntityPlayerMP p, SuccessType t) {
        // The cast selects the EntityPlayer overload; without it this call would resolve to itself
        // and recurse forever.
        grant((EntityPlayer) p, t);
    }

    public static void revoke(EntityPlayerMP p, SuccessType t) {
        revoke((EntityPlayer) p, t);
    }

    private static void ensureRootGranted(EntityPlayerMP p) {
        Advancement root = p.func_184102_h().func_191949_aK().func_192778_a(ADV_ROOT);
        if (root == null) root = p.func_184102_h().func_191949_aK().func_192778_a(ADV_ROOT_ALT);
        if (root != null) {
            p.func_192039_O().func_192750_a(root, pickAnyCriterion(root));
        }
    }

    private static Advancement findAdv(EntityPlayerMP p) {
        Advancement a = p.func_184102_h().func_191949_aK().func_192778_a(ADV_DEFEATED_BIJU);
        if (a == null) a = p.func_184102_h().func_191949_aK().func_192778_a(ADV_DEFEATED_BIJU_ALT);
        return a;
    }

    private static String pickAnyCriterion(Advancement adv) {
        // Returns the first key in the criteria map's iteration order, or "done" when there is
        // none; granting that one criterion completes the advancement only if its requirements are
        // met by it alone.
        if (adv == null) return "done";
        Set<String> keys = adv.func_192073_f().keySet();
        return keys.isEmpty() ? "done" : keys.iterator().next();
    }

    private static void grantAdvancement(EntityPlayerMP p) {
        Advancement adv = findAdv(p);
        if (adv == null) return;
        p.func_192039_O().func_192750_a(adv, pickAnyCriterion(adv));
    }

    public static void revokeAdvancementAll(EntityPlayerMP p, ResourceLocation id) {
        Advancement adv = p.func_184102_h().func_191949_aK().func_192778_a(id);
        if (adv == null) return;

        AdvancementProgress prog = p.func_192039_O().func_192747_a(adv);

        // 1) Copia la lista PRIMA di revocare
        ArrayList<String> done = new ArrayList<>();
        for (String s : prog.func_192102_e()) {
            done.add(s);
        }

        // 2) Revoca su TUTTI i criteri attualmente completati (snapshot sicuro)
        for (String crit : done) {
            p.func_192039_O().func_192744_b(adv, crit);
        }
    }


    /* ==================== Persistence (PlayerPersisted) ==================== */

    private static NBTTagCompound getRoot(EntityPlayer p, boolean create) {
        NBTTagCompound persisted = p.getEntityData().func_74775_l("PlayerPersisted");
        // When the key is absent the lookup gives a detached compound; with create it is written
        // back so the new ROOT is kept, and without create nothing is stored.
        if (!persisted.func_74764_b(ROOT) && create) {
            persisted.func_74782_a(ROOT, new NBTTagCompound());
            p.getEntityData().func_74782_a("PlayerPersisted", persisted);
        }
        return persisted.func_74775_l(ROOT);
    }

    private static void putRoot(EntityPlayer p, NBTTagCompound root) {
        NBTTagCompound persisted = p.getEntityData().func_74775_l("PlayerPersisted");
        // Both levels are written back so the flags persist even when either compound was
        // detached.
        persisted.func_74782_a(ROOT, root);
        p.getEntityData().func_74782_a("PlayerPersisted", persisted);
    }
}
