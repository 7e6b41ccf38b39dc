/*
 * Adds the /bijudebug command, which confirms the mod is loaded and reports the tail count stored
 * under the Tails key on the caller's chest item, or says that none was found.
 */
package com.talvirio;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

public class CommandBijuDebug extends CommandBase {

    @Override
    public String func_71517_b() {
        return "bijudebug";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/bijudebug - Affiche les infos bijū du joueur";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
        if (!(sender instanceof EntityPlayer)) {
            sender.func_145747_a(new TextComponentString("Cette commande doit être exécutée par un joueur."));
            return;
        }

        EntityPlayer player = (EntityPlayer) sender;

        // Texte de confirmation
        sender.func_145747_a(new TextComponentString("§a[BijuUnleashing] Mod actif ✔"));

        // Détection du bijū
        int maxTails = BijuUtils.getMaxTails(player);

        // BijuUtils.getMaxTails returns 0 for an empty chest slot, a stack without NBT or a
        // missing Tails key. All of these, and any negative stored value, print the no-biju line.
        if (maxTails > 0) {
            sender.func_145747_a(new TextComponentString("§bBijū détecté avec §e" + maxTails + " queue(s)§b scellée(s)."));
        } else {
            sender.func_145747_a(new TextComponentString("§cAucun bijū détecté dans ce joueur."));
        }
    }

    @Override
    public int func_82362_a() {
        // Level 0 lets any player run the command.
        return 0; // accessible à tous
    }
}
