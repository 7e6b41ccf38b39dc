// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity.player;

import java.util.UUID;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/** A player without a GameProfile: name and UUID are given. */
public abstract class EntityPlayer extends EntityLivingBase {
    public final PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    public final InventoryPlayer inventory, field_71071_by;
    public final Container inventoryContainer, field_71069_bz;
    public boolean spectator;
    private final String name;

    public EntityPlayer(World w, String name, UUID id) {
        super(w);
        this.name = name;
        entityUniqueID = id;
        inventory = field_71071_by = new InventoryPlayer();
        inventoryContainer = field_71069_bz = new Container();
    }

    @Override protected void func_110147_ax() {
        super.func_110147_ax();
        func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(1.0D);
    }

    @Override public String func_70005_c_() { return name; }
    public boolean func_175149_v() { return spectator; } // isSpectator

    @Override public boolean func_180431_b(DamageSource s) { return super.func_180431_b(s) || field_71075_bZ.field_75102_a; }

    /** onUpdate wrapped in PlayerTickEvent START and END. */
    @Override public void func_70071_h_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.func_70071_h_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** attackTargetEntityWithCurrentItem: a left click on the entity (AttackEntityEvent may cancel it). */
    public void func_71059_n(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        target.func_70097_a(DamageSource.func_76365_a(this), (float) func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e());
    }

    // The main hand is the selected hotbar slot; the other slots are kept by EntityLivingBase.
    @Override public ItemStack func_184582_a(EntityEquipmentSlot s) {
        return s == EntityEquipmentSlot.MAINHAND ? inventory.func_70448_g() : super.func_184582_a(s);
    }
    @Override public void func_184201_a(EntityEquipmentSlot s, ItemStack st) {
        if (s == EntityEquipmentSlot.MAINHAND) inventory.mainInventory.set(inventory.field_70461_c, st);
        else super.func_184201_a(s, st);
    }
}
