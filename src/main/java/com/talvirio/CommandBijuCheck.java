/*
 * Adds the /bijucheck chat command, which prints diagnostic data for the calling player in three
 * sections. The first lists every key of the ChakraPathwaySystem compound in the player's
 * persistent entity data. The second shows the chest item's registry name and all its NBT keys,
 * with the tail count and any name-like keys. The third shows the two clone-phase XP values
 * tracked by BijuPhaseBridge. It only reads state.
 */
package com.talvirio;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

public class CommandBijuCheck extends CommandBase {

    @Override
    public String func_71517_b() {
        return "bijucheck";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/bijucheck - Affiche les infos NBT et armure liées au bijū.";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
        // Consoles and command blocks are turned away, since every section reads player data.
        if (!(sender instanceof EntityPlayer)) {
            sender.func_145747_a(new TextComponentString("Commande uniquement pour les joueurs."));
            return;
        }

        EntityPlayer player = (EntityPlayer) sender;
        sender.func_145747_a(new TextComponentString("§6[BijuUnleashing] Debug info bijū :"));

        // === 1. NBT du ChakraPathwaySystem ===
        NBTTagCompound entityNBT = player.getEntityData();
        if (entityNBT.func_74764_b("ChakraPathwaySystem")) {
            sender.func_145747_a(new TextComponentString("§aNBT 'ChakraPathwaySystem' détecté."));

            NBTTagCompound chakra = entityNBT.func_74775_l("ChakraPathwaySystem");
            for (String key : chakra.func_150296_c()) {
                // Each value is printed through the tag's own string form, so nested compounds and
                // lists appear in NBT text syntax.
                sender.func_145747_a(new TextComponentString("§7→ " + key + " = " + chakra.func_74781_a(key)));
            }
        } else {
            sender.func_145747_a(new TextComponentString("§cAucun NBT 'ChakraPathwaySystem' trouvé."));
        }

        // === 2. NBT de l'armure équipée ===
        ItemStack chestArmor = player.func_184582_a(EntityEquipmentSlot.CHEST);
        if (!chestArmor.func_190926_b()) {
            Item item = chestArmor.func_77973_b();
            sender.func_145747_a(new TextComponentString("§bArmure équipée : " + item.getRegistryName()));

            if (chestArmor.func_77942_o()) {
                NBTTagCompound tag = chestArmor.func_77978_p();
                for (String key : tag.func_150296_c()) {
                    sender.func_145747_a(new TextComponentString("§7→ Armure Tag: " + key + " = " + tag.func_74781_a(key)));
                }

                // Stays -1 when the Tails key is absent, so the output tells a missing key apart
                // from a stored 0.
                int detectedMaxTails = -1;

                if (tag.func_74764_b("Tails")) {
                    detectedMaxTails = tag.func_74762_e("Tails");
                }

                sender.func_145747_a(new TextComponentString("§eMaxTails détecté (depuis NBT) : " + detectedMaxTails));

                // Affiche aussi le nom du bijū si détecté
                for (String key : tag.func_150296_c()) {
                    // Matches case-insensitively on a substring, so a key such as BijuuName or
                    // displayName is printed as a string; a key containing both words is still
                    // printed once.
                    if (key.toLowerCase().contains("name") || key.toLowerCase().contains("bijuu")) {
                        sender.func_145747_a(new TextComponentString("§eType de bijū détecté : " + tag.func_74779_i(key)));
                    }
                }

            } else {
                sender.func_145747_a(new TextComponentString("§eAucun tag NBT trouvé sur l'armure."));
            }
        } else {
            sender.func_145747_a(new TextComponentString("§cAucune armure équipée dans le slot torse."));
        }

        // === 3. XP des clones Phase 1 & 2 ===
        int[] xpArray = BijuPhaseBridge.trackedXpPhases.getOrDefault(player.func_110124_au(), new int[] { -1, -1, -1 });
        // A player with no entry gets {-1, -1, -1}, so both printed values read -1; only the first
        // two slots are shown.
        sender.func_145747_a(new TextComponentString("§dXP clone Phase 1: " + xpArray[0] + " | Phase 2: " + xpArray[1]));
    }

    @Override
    public int func_82362_a() {
        // Level 0 lets any player run the command without operator rights.
        return 0; // accessible à tous
    }
}
