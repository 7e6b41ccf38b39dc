/*
 * Implements the /bucd command, which clears the challenge cooldown in CooldownTicks for the
 * sender, for every online player, or for one named or selected player, and reports the result in
 * chat. Tab completion offers "all" and the online player names for the first argument.
 */
package com.talvirio.challenge;

import com.talvirio.util.CooldownTicks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;

public class CommandBijuCooldownReset extends CommandBase {

    @Override public String func_71517_b(){ return "bucd"; }
    @Override public String func_71518_a(ICommandSender s){ return "/bucd [all|<player>]"; }
    @Override public int func_82362_a(){ return 2; } // op level 2

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // /bucd               -> reset self
        // /bucd all           -> all online players
        // /bucd <player>      -> specific player

        if (args.length == 0){
            if (sender instanceof EntityPlayerMP){
                reset((EntityPlayerMP) sender);
                sender.func_145747_a(new TextComponentString("§aChallenge cooldown reset for you."));
                return;
            }
            // A sender that is not a player, such as the console, has no target for a bare /bucd,
            // so the command fails with the usage text.
            throw new CommandException(func_71518_a(sender));
        }

        // Checked before any player lookup, so a player actually named all cannot be targeted by
        // name, and the word always means everyone online.
        if ("all".equalsIgnoreCase(args[0])){
            int n = 0;
            for (EntityPlayerMP p : server.func_184103_al().func_181057_v()){
                reset(p);
                // Counts the players reset, so the message reports 0 when no one is online.
                n++;
            }
            sender.func_145747_a(new TextComponentString("§aChallenge cooldown reset for §e" + n + "§a player(s)."));
            return;
        }

        EntityPlayerMP target = func_184888_a(server, sender, args[0]); // handles selectors/usernames
        reset(target);
        sender.func_145747_a(new TextComponentString("§aChallenge cooldown reset for §e" + target.func_70005_c_() + "§a."));
        // A reference comparison: a player who resets themself by name gets only the first
        // message, not both.
        if (target != sender){
            target.func_145747_a(new TextComponentString("§aYour challenge cooldown has been reset."));
        }
    }

    private void reset(EntityPlayerMP p){
        CooldownTicks.clear(p, CooldownTicks.KEY_CHALLENGE);
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos pos) {
        List<String> list = new ArrayList<>();
        if (args.length == 1){
            list.add("all");
            for (EntityPlayerMP p : server.func_184103_al().func_181057_v()){
                list.add(p.func_70005_c_());
            }
            // Filters the candidates by what has been typed so far; any later argument position
            // gets an empty list.
            return func_175762_a(args, list);
        }
        return list;
    }
}
