package com.talvirio.success;

import com.talvirio.Net;
import com.talvirio.hud.AspectServer;
import com.talvirio.hud.KuramaAspect;
import com.talvirio.hud.KuramaAspectStore;
import com.talvirio.net.PacketKcm2SkinState;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Utility server-side per il cloak KCM2 (livello 2 / visual 9)
 * sbloccato dopo la sconfitta del Biju: forza i tag dell'armatura chest
 * e sincronizza lo stato skin con i client.
 */
public final class RewardKcm2 {

    private RewardKcm2() {}

    /** Controlla se il player ha sbloccato KCM2 (post-Biju). */
    public static boolean isUnlocked(EntityPlayer p) {
        return com.talvirio.success.SuccessManager.has(p, com.talvirio.success.SuccessType.DEFEATED_BIJU);
    }

    /**
     * Se KCM2 è sbloccato e il livello cloak è 2, forza una volta i tag KCM2
     * sulla chest, invia ai client lo stato skin quando cambia e garantisce
     * almeno 800 XP al cloak. Altrimenti rimuove l'eventuale forcing.
     *
     * @param p           player
     * @param cloakLevel  livello corrente del cloak (1 o 2)
     * @param visualTails tail da mostrare sul modello
     * @param maxTails    limite dinamico delle tail
     * @param realXpP2    XP livello 2 (da 4800 in su: profilo "high")
     */
    public static void applyServerSide(
        EntityPlayer p,
        int cloakLevel,
        int visualTails,
        int maxTails,
        int realXpP2
    ) {
        // Does nothing for a null player or on the client world.
        if (p == null || p.field_70170_p.field_72995_K) return;

        if (!isUnlocked(p) || cloakLevel != 2) {
            // assicurati di ripristinare il comportamento normale
            clearIfNeeded(p);
            return;
        }

        // Stack di armatura chest
        ItemStack chest = p.func_184582_a(EntityEquipmentSlot.CHEST);
        if (chest.func_190926_b()) return;

        // Assicura un NBT sullo stack
        if (!chest.func_77942_o()) chest.func_77982_d(new NBTTagCompound());
        NBTTagCompound tag = chest.func_77978_p();

        // Applica i tag KCM2 solo se non sono già forzati
        if (tag.func_74762_e(TAG_FORCED_KCM2) != 1) {
            // A visualTails of 0 or below becomes 1 model tail.
            int runtimeTotal = Math.max(visualTails, 1);

            // KCM2 = livello 2 con visual 9 (ignora completamente il cap dinamico)
            chest.func_77964_b(9);
            tag.func_74768_a("Tails", 9);
            tag.func_74768_a("BU_ModelTails", runtimeTotal);
            tag.func_74768_a("cloakVisualLevel", 2);
            tag.func_74768_a("cloakLevel", 2);
            tag.func_74757_a("BijuCloakEnabled", true);
            // Segna che stiamo forcing KCM2
            tag.func_74768_a(TAG_FORCED_KCM2, 1);
            tag.func_74757_a("BU_HUDSYNC_PENDING", true);
            // Sync inventario/menu
            p.field_71071_by.func_70296_d();
            if (p instanceof EntityPlayerMP) p.field_71069_bz.func_75142_b();
        }

        // XP minima della chest: 800
        int currentXp = tag.func_74762_e("BijuCloakXp");
        // Raises XP to 800 on every call and never lowers it.
        if (currentXp < 800) {
            tag.func_74768_a("BijuCloakXp", 800);
        }

        // Comunica lo stato peculiare (KCM2/yang gang) al client per HUD/limiti locali.
        // Facciamo il packet solo se il profilo è cambiato.
        boolean high = realXpP2 >= 4800;

        boolean yang = false;
        AspectServer.ensureRegistered();

        // Preferisci lo store server, con fallback su NBT PlayerPersisted
        try {
            // A player that is not an EntityPlayerMP makes this cast throw. That falls to the NBT
            // fallback, where aspect 2 means yang.
            KuramaAspect a = KuramaAspectStore.get((EntityPlayerMP) p);
            yang = (a == KuramaAspect.YANG);
        } catch (Throwable ignored) {
            NBTTagCompound pers = p.getEntityData().func_74775_l("PlayerPersisted");
            int kurama = pers.func_74762_e("BU_KURAMA_ASPECT");
            yang = (kurama == 2);
        }

        // Missing keys read as 0, so a first call with maxTails 0, a low profile and no yang sends
        // no packet.
        int lastMax  = tag.func_74762_e("BU_LAST_SKIN_MAX");
        int lastHigh = tag.func_74762_e("BU_LAST_SKIN_HIGH");
        int lastYang = tag.func_74762_e("BU_LAST_SKIN_YANG");

        if (lastMax != maxTails || lastHigh != (high ? 1 : 0) || lastYang != (yang ? 1 : 0)) {
            tag.func_74768_a("BU_LAST_SKIN_MAX", maxTails);
            tag.func_74768_a("BU_LAST_SKIN_HIGH", high ? 1 : 0);
            tag.func_74768_a("BU_LAST_SKIN_YANG", yang ? 1 : 0);

            PacketKcm2SkinState pkt =
                    new PacketKcm2SkinState(p.func_110124_au(), true, maxTails, high, yang);
            // Sent to every client, so all of them render this player's skin state.
            Net.channel().sendToAll(pkt);
        }
    }

    private static void clearIfNeeded(EntityPlayer p) {
        ItemStack chest = p.func_184582_a(EntityEquipmentSlot.CHEST);
        if (chest.func_190926_b()) return;
        if (!chest.func_77942_o()) return;
        NBTTagCompound tag = chest.func_77978_p();
        // Ripristina solo se stiamo forcing KCM2
        if (tag.func_74762_e(TAG_FORCED_KCM2) != 1) return;

        // Dropping the last-sent values makes the next forcing compare against 0 again.
        tag.func_82580_o(TAG_FORCED_KCM2);
        tag.func_82580_o("BU_LAST_SKIN_MAX");
        tag.func_82580_o("BU_LAST_SKIN_HIGH");
        // Reset peculiarità su client quando si disattiva lo sblocco
        if (!p.field_70170_p.field_72995_K && p instanceof EntityPlayerMP) {
            // Sends the disabled state with zero tails to every client.
            Net.channel().sendToAll(
                new PacketKcm2SkinState(p.func_110124_au(), false, 0, false, false)
            );
        }
        // Sync inventario/menu
        p.field_71071_by.func_70296_d();
        if (p instanceof EntityPlayerMP) p.field_71069_bz.func_75142_b();

        // Non abbassare XP qui.
    }

    /**
     * Ritorna true se la chest ha il forcing KCM2 attivo e cloakLevel 2.
     */
    public static boolean isForcedKcm2Active(EntityPlayer p) {
        // Both the marker and cloakLevel 2 are required, so clearing the marker alone makes this
        // false.
        if (p == null) return false;
        ItemStack chest = p.func_184582_a(EntityEquipmentSlot.CHEST);
        if (chest.func_190926_b() || !chest.func_77942_o()) return false;
        NBTTagCompound t = chest.func_77978_p();
        return t.func_74762_e(TAG_FORCED_KCM2) == 1 && t.func_74762_e("cloakLevel") == 2;
    }

    // Tag server-side per indicare che stiamo forcing KCM2
    public static final String TAG_FORCED_KCM2 = "BU_KCM2_FORCED";
}
