// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

/** A player's chakra, kept in the compound "ChakraPathwaySystem" of the player's entity data. */
public class Chakra {
    public static Pathway pathway(EntityPlayer player) {
        return new Pathway(player);
    }

    public static class Pathway {
        public final NBTTagCompound data;

        Pathway(EntityPlayer player) {
            NBTTagCompound root = player.getEntityData();
            if (!root.func_150297_b("ChakraPathwaySystem", 10)) {
                NBTTagCompound fresh = new NBTTagCompound();
                fresh.func_74780_a("Max", 100.0D); // a new ninja starts with 100 of 100
                fresh.func_74780_a("Amount", 100.0D);
                root.func_74782_a("ChakraPathwaySystem", fresh);
            }
            data = root.func_74775_l("ChakraPathwaySystem");
        }

        public double getAmount() { return data.func_74769_h("Amount"); }

        public double getMax() { return data.func_74769_h("Max"); }

        public void set(double amount, double max) {
            data.func_74780_a("Max", max);
            data.func_74780_a("Amount", amount);
        }

        /** Takes amount (a negative amount gives chakra); false when there is not enough.
         *  Without ignoreMax, chakra given does not go past the max. */
        public boolean consume(double amount, boolean ignoreMax) {
            double left = getAmount() - amount;
            if (left < 0) return false;
            if (!ignoreMax && amount < 0) left = Math.min(left, Math.max(getMax(), getAmount()));
            data.func_74780_a("Amount", left);
            return true;
        }
    }
}
