/*
 * Sets the Tails integer on the player's chest armor tag to the tail count of the beast named in
 * the player's chakra data. It reads the ChakraPathwaySystem compound from the entity data, then
 * its SealedBeast string, and maps the lowercased name to a value from 1 to 9. A non-player
 * sender, a missing tag, an unknown name, or an empty or untagged chest slot only sends a message
 * and changes nothing.
 */
package com.talvirio;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

public class CommandFixMaxTails extends CommandBase {
    
    @Override
    public String func_71517_b() {
        return "fixmaxtails";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/fixmaxtails";
    }

    /**
     * Each failed check sends its own message and returns, so the chest tag is written only after
     * every check has passed.
     */
    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
        if (!(sender.func_174793_f() instanceof EntityPlayer)) {
            sender.func_145747_a(new TextComponentString("Commande r\u00e9serv\u00e9e aux joueurs."));
            return;
        }

        EntityPlayer player = (EntityPlayer) sender.func_174793_f();
        NBTTagCompound entityData = player.getEntityData();
        
        if (!entityData.func_74764_b("ChakraPathwaySystem")) {
            sender.func_145747_a(new TextComponentString("Donn\u00e9es chakra manquantes."));
            return;
        }

        NBTTagCompound chakraNBT = entityData.func_74775_l("ChakraPathwaySystem");
        
        if (!chakraNBT.func_74764_b("SealedBeast")) {
            sender.func_145747_a(new TextComponentString("Aucun bij\u016b d\u00e9tect\u00e9 (champ SealedBeast manquant)."));
            return;
        }

        // Lowercasing makes the match ignore case, so "Kurama" and "KURAMA" both give 9, but "son
        // goku" still needs its space to match.
        String sealedBeast = chakraNBT.func_74779_i("SealedBeast").toLowerCase();
        int targetTail = 0;

        // Détermination de MaxTails selon le bijū
        switch (sealedBeast) {
            case "shukaku": targetTail = 1; break;
            case "matatabi": targetTail = 2; break;
            case "isobu": targetTail = 3; break;
            case "son goku": targetTail = 4; break;
            case "kokuo": targetTail = 5; break;
            case "saiken": targetTail = 6; break;
            case "chomei": targetTail = 7; break;
            case "gyuuki": targetTail = 8; break;
            case "kurama": targetTail = 9; break;
            default:
                sender.func_145747_a(new TextComponentString("Bij\u016b inconnu : " + sealedBeast));
                return;
        }

        ItemStack chest = player.func_184582_a(EntityEquipmentSlot.CHEST);
        // The stack must already carry a tag, so an empty slot or armor with no NBT gets the
        // no-armor message and no tag is created.
        if (!chest.func_190926_b() && chest.func_77942_o()) {
            NBTTagCompound tag = chest.func_77978_p();
            tag.func_74768_a("Tails", targetTail);
            sender.func_145747_a(new TextComponentString("MaxTails mis \u00e0 jour \u00e0 " + targetTail + " pour " + sealedBeast));
        } else {
            sender.func_145747_a(new TextComponentString("Aucune armure \u00e9quip\u00e9e sur le torse."));
        }
    }

    @Override
    public int func_82362_a() {
        return 0; // Accessible aux joueurs normaux, pas besoin d'op.
    }
}
