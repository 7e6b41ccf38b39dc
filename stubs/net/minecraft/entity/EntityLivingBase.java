// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.host.Host;
import net.minecraftforge.fml.host.HostLog;

public abstract class EntityLivingBase extends Entity {
    private final Map<IAttribute, IAttributeInstance> attributes = new HashMap<>();
    private final Map<Potion, PotionEffect> activePotionsMap = new LinkedHashMap<>();
    private final Map<EntityEquipmentSlot, ItemStack> equipment = new EnumMap<>(EntityEquipmentSlot.class);
    private float health, lastDamage;
    private EntityLivingBase revengeTarget;
    private int revengeTimer, deathTime;
    public int field_70172_ad; // hurtResistantTime
    public float rotationYawHead, field_70759_as, renderYawOffset, field_70761_aq;
    public ItemStack field_184627_bm = ItemStack.field_190927_a; // activeItemStack (item in use)

    public EntityLivingBase(World w) {
        super(w);
        func_110147_ax();
        health = func_110138_aP();
    }

    /** applyEntityAttributes: subclasses register more and set base values. */
    protected void func_110147_ax() {
        func_111150_b(SharedMonsterAttributes.field_111267_a);
        func_111150_b(SharedMonsterAttributes.field_111263_d);
    }
    /** registerAttribute (Minecraft keeps it on the attribute map). */
    protected IAttributeInstance func_111150_b(IAttribute a) {
        IAttributeInstance i = new ModifiableAttributeInstance(a);
        attributes.put(a, i);
        return i;
    }
    public IAttributeInstance func_110148_a(IAttribute a) { return attributes.get(a); }
    public IAttributeInstance getEntityAttribute(IAttribute a) { return func_110148_a(a); }

    // ---- health and damage
    public float func_110143_aJ() { return health; }
    public float getHealth() { return health; }
    public void func_70606_j(float h) { health = Math.max(0F, Math.min(h, func_110138_aP())); }
    public void setHealth(float h) { func_70606_j(h); }
    public float func_110138_aP() { return (float) func_110148_a(SharedMonsterAttributes.field_111267_a).func_111126_e(); }
    public float getMaxHealth() { return func_110138_aP(); }
    @Override public boolean func_70089_S() { return !field_70128_L && health > 0; }

    @Override public boolean func_70097_a(DamageSource src, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, src, amount))) return false;
        // Vanilla also refuses damage on the client and fire damage under fire resistance; neither
        // check is made here.
        if (func_180431_b(src) || field_70128_L || health <= 0) return false;
        float dealt = amount;
        if (field_70172_ad > 10) { // still in the hurt cooldown: only the part above the last hit counts
            if (amount <= lastDamage) return false;
            dealt = amount - lastDamage;
        } else field_70172_ad = 20;
        lastDamage = amount;
        Entity by = src.func_76346_g();
        if (by instanceof EntityLivingBase) func_70604_c((EntityLivingBase) by);
        LivingHurtEvent hurt = new LivingHurtEvent(this, src, dealt);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0) return true;
        // The amount lands unreduced: no armor, resistance or absorption and no knockback, unlike
        // vanilla.
        func_70606_j(health - hurt.getAmount());
        if (health <= 0) func_70645_a(src);
        return true;
    }
    /** onDeath: posts LivingDeathEvent; the body stays 20 ticks (deathTime) before it is set dead, players until respawn. */
    public void func_70645_a(DamageSource src) {
        // No loot or experience is dropped here, unlike vanilla.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, src));
    }

    public EntityLivingBase func_70643_av() { return revengeTarget; }
    public int func_142015_aE() { return revengeTimer; }
    public void func_70604_c(EntityLivingBase e) { revengeTarget = e; revengeTimer = field_70173_aa; }
    public void setRevengeTarget(EntityLivingBase e) { func_70604_c(e); }

    public Random func_70681_au() { return rand; }
    public Random getRNG() { return rand; }

    @Override public void func_70071_h_() {
        super.func_70071_h_();
        // The Entity tick runs before LivingUpdateEvent is posted, so canceling it still advances
        // ticksExisted and the mount follow; Forge posts it first and skips the whole tick.
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(this))) return;
        if (field_70172_ad > 0) field_70172_ad--;
        if (revengeTarget != null && (!revengeTarget.func_70089_S() || field_70173_aa - revengeTimer > 100)) func_70604_c(null);
        Iterator<PotionEffect> it = activePotionsMap.values().iterator();
        while (it.hasNext()) if (!it.next().func_76455_a(this)) it.remove();
        if (health > 0) { deathTime = 0; func_70636_d(); }
        else if (!(this instanceof EntityPlayer) && ++deathTime >= 20) func_70106_y();
    }
    /** onLivingUpdate: AI and movement; EntityLiving runs its tasks here. */
    public void func_70636_d() {}

    // ---- potion effects
    public void func_70690_d(PotionEffect e) {
        Potion p = e.func_188419_a();
        PotionEffect old = activePotionsMap.get(p);
        if (old != null && (old.func_76458_c() > e.func_76458_c()
                || old.func_76458_c() == e.func_76458_c() && old.func_76459_b() >= e.func_76459_b())) return;
        activePotionsMap.put(p, e);
        if ((old == null || old.func_76458_c() != e.func_76458_c()) && this instanceof EntityPlayerMP && Host.isLocal((EntityPlayer) this))
            HostLog.out("effect", Potion.field_188414_b.func_177774_c(p) + " " + (e.func_76458_c() + 1) + " " + e.func_76459_b() / 20 + "s");
    }
    public Collection<PotionEffect> func_70651_bq() { return activePotionsMap.values(); }
    public PotionEffect func_70660_b(Potion p) { return activePotionsMap.get(p); }
    public boolean func_70644_a(Potion p) { return activePotionsMap.containsKey(p); }
    public boolean isPotionActive(Potion p) { return func_70644_a(p); }
    public void func_184589_d(Potion p) { activePotionsMap.remove(p); }
    public void removePotionEffect(Potion p) { func_184589_d(p); }

    // ---- equipment
    public ItemStack func_184582_a(EntityEquipmentSlot s) { return equipment.getOrDefault(s, ItemStack.field_190927_a); }
    public ItemStack getItemStackFromSlot(EntityEquipmentSlot s) { return func_184582_a(s); }
    public void func_184201_a(EntityEquipmentSlot s, ItemStack st) { equipment.put(s, st); }
    public ItemStack func_184614_ca() { return func_184582_a(EntityEquipmentSlot.MAINHAND); }
    public boolean func_184587_cr() { return !field_184627_bm.func_190926_b(); } // isHandActive
}
