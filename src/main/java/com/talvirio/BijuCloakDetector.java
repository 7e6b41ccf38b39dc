package com.talvirio;

import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;

/**
 * DETECTOR UNIVERSEL DE CLOAK ACTIVE
 * 
 * Détecte quand un joueur a le cloak actif via plusieurs méthodes:
 * 1. Potion effects
 * 2. NBT du plastron
 */
public final class BijuCloakDetector {

    private BijuCloakDetector() {}

    /**
     * Détecte si un joueur est en forme Biju/cloak (CÔTÉ SERVEUR)
     * 
     * Méthodes de détection:
     * 1. Potion effects narutomod dont la clé évoque un cloak
     * 2. NBT de l'item en plastron
     */
    public static boolean isActiveServer(EntityPlayer p) {
        // A null player counts as not transformed, so callers need no null check.
        if (p == null) return false;
        
        // ═══ MÉTHODE 1: Potion Effects ═══
        try {
            for (PotionEffect eff : p.func_70651_bq()) {
                ResourceLocation rl = Potion.field_188414_b.func_177774_c(eff.func_188419_a());
                // Only effects registered under the narutomod namespace are considered; the
                // comparison ignores case.
                if (rl == null || !"narutomod".equalsIgnoreCase(rl.func_110624_b())) continue;
                
                // Locale.ROOT keeps lowercasing independent of the server's default locale, so
                // keyword matching behaves the same everywhere.
                String path = rl.func_110623_a().toLowerCase(Locale.ROOT);
                // Détection étendue: cloak, biju, tailed, jinch, chakra_mode, etc.
                if (path.contains("cloak") || path.contains("biju") || 
                    path.contains("tailed") || path.contains("jinch") ||
                    path.contains("chakra_mode") || path.contains("chakra_cloak") ||
                    (path.contains("mode") && path.contains("chakra"))) {
                    // The first matching effect ends the check; the chestplate is only inspected
                    // when no effect matched or the effect scan threw.
                    return true;
                }
            }
        } catch (Throwable t) {
            // Silencieux
        }
        
        // ═══ MÉTHODE 2: NBT de l'armure (cloak item en plastron) ═══
        try {
            // Any error while reading the chestplate is swallowed and the result is false.
            ItemStack chest = p.func_184582_a(EntityEquipmentSlot.CHEST);
            if (!chest.func_190926_b() && chest.func_77942_o()) {
                // Without a BijuCloakLevel key the other flags are ignored, even if
                // BijuCloakEnabled, Tails or cloakVisualLevel are set.
                NBTTagCompound tag = chest.func_77978_p();

                // Vérifier l'attachement du cloak
                if (!tag.func_74764_b("BijuCloakLevel")) return false;

                // État visuel persistant
                if (tag.func_74767_n("BijuCloakEnabled")) return true;

                // Si des "tails" sont présents, considérer activé
                if (tag.func_74762_e("Tails") > 0) return true;

                // Niveau visuel du cloak
                if (tag.func_74762_e("cloakVisualLevel") > 0) return true;

                return false;
            }
        } catch (Throwable t) {}
        
        return false;
    }

    public static String debugNarutoEffects(EntityPlayer p) {
        StringBuilder sb = new StringBuilder();
        try {
            // A null player throws inside the try, so the result is an empty string rather than an
            // exception.
            for (PotionEffect eff : p.func_70651_bq()) {
                ResourceLocation rl = Potion.field_188414_b.func_177774_c(eff.func_188419_a());
                if (rl == null) continue;
                if (!"narutomod".equalsIgnoreCase(rl.func_110624_b())) continue;
                sb.append(rl).append("(lvl ").append(eff.func_76458_c()).append(") ");
            }
        } catch (Throwable ignored) {
        }
        return sb.toString();
    }
}
