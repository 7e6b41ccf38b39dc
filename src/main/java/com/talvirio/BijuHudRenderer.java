package com.talvirio;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class BijuHudRenderer {

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Text event) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc.field_71439_g;
        // The client player is null before a world is joined.
        if (player == null) return;

        ItemStack chest = player.func_184582_a(EntityEquipmentSlot.CHEST);
        
        // 1. Cloak attaché ? (présence de BijuCloakLevel)
        if (chest.func_190926_b() || !chest.func_77942_o()) {
            return; // Pas de cloak attaché
        }

        NBTTagCompound tag = chest.func_77978_p();
        if (!tag.func_74764_b("BijuCloakLevel")) {
            return; // Pas de niveau de cloak
        }

        // 2. Tails visuels: dommage de l'item en plastron
        int visibleTails = chest.func_77952_i();

        // Nombre maximum à afficher
        int maxTails = MaxTailManager.hudMaxToShow();

        // Positionnement à droite
        ScaledResolution res = new ScaledResolution(mc);
        // Forcer l'affichage tant que le cloak est attaché (BijuCloakLevel exists),
        // et en cap au max à afficher.
        if (visibleTails > maxTails) {
            // A maximum of 0 or less also caps the count to that value, and the label then omits
            // the "/ max" part.
            visibleTails = maxTails;
        }

        String display = maxTails > 0 ? "Tails : " + visibleTails + " / " + maxTails : "Tails : " + visibleTails;

        int padding = 30;
        int textWidth = mc.field_71466_p.func_78256_a(display);
        // Right-aligned with a 30 px margin, e.g. scaled width 480 and text width 60 gives x =
        // 390.
        int x = res.func_78326_a() - textWidth - padding;
        mc.field_71466_p.func_78276_b(display, x, 5, 0xFF3300);
    }
}
