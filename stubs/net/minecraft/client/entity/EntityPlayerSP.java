// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.entity;

import java.util.ArrayList;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.fml.host.HostLog;

/** The client's player: a copy of the local server player, refreshed at the start of every client tick. */
public class EntityPlayerSP extends EntityPlayer {
    private int id;
    private NBTTagCompound data = new NBTTagCompound();

    public EntityPlayerSP(WorldClient world, EntityPlayerMP of) {
        super(world, of.func_70005_c_(), of.func_110124_au());
    }

    /** Host: copies the server player's state into this one. */
    public void syncFrom(EntityPlayerMP mp, WorldClient world) {
        id = mp.func_145782_y();
        func_70029_a(world);
        field_71093_bK = mp.field_71093_bK;
        func_70012_b(mp.field_70165_t, mp.field_70163_u, mp.field_70161_v, mp.field_70177_z, mp.field_70125_A);
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(mp.func_110138_aP());
        func_70606_j(mp.func_110143_aJ());
        for (EntityEquipmentSlot s : EntityEquipmentSlot.values()) func_184201_a(s, copy(mp.func_184582_a(s)));
        // The server player's custom data is copied here each tick, while in the game a client
        // player's getEntityData is not sent from the server.
        data = mp.getEntityData().func_74737_b();
        for (PotionEffect e : new ArrayList<>(func_70651_bq())) func_184589_d(e.func_188419_a());
        for (PotionEffect e : mp.func_70651_bq())
            func_70690_d(new PotionEffect(e.func_188419_a(), e.func_76459_b(), e.func_76458_c(), e.func_82720_e(), true));
        field_70128_L = mp.field_70128_L;
    }

    private static ItemStack copy(ItemStack s) {
        if (s.func_190926_b()) return ItemStack.field_190927_a;
        // Copied stacks keep item, damage and tag but always have a count of one, while the game's
        // client sees the real count.
        ItemStack c = new ItemStack(s.func_77973_b());
        c.func_77964_b(s.func_77952_i());
        if (s.func_77942_o()) c.func_77982_d(s.func_77978_p().func_74737_b());
        return c;
    }

    @Override public int func_145782_y() { return id; }
    @Override public int getEntityId() { return id; }
    @Override public NBTTagCompound getEntityData() { return data; }

    /** sendMessage: a chat line shown on this client. */
    @Override public void func_145747_a(ITextComponent c) { HostLog.out("chat", c.func_150260_c()); }
}
