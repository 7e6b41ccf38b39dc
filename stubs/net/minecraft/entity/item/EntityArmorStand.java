// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityArmorStand extends EntityLivingBase {
    private boolean small, marker;

    public EntityArmorStand(World w) {
        super(w);
        func_70105_a(0.5F, 1.975F);
    }

    /**
     * Only three flags are saved here; vanilla also saves pose, arms, base plate and equipment.
     */
    @Override protected void func_70014_b(NBTTagCompound n) {
        n.func_74757_a("Invisible", func_82150_aj());
        n.func_74757_a("Small", small);
        n.func_74757_a("Marker", marker);
    }
    @Override protected void func_70037_a(NBTTagCompound n) {
        func_82142_c(n.func_74767_n("Invisible"));
        small = n.func_74767_n("Small");
        marker = n.func_74767_n("Marker");
        func_70105_a(marker ? 0F : small ? 0.25F : 0.5F, marker ? 0F : small ? 0.9875F : 1.975F);
    }
}
