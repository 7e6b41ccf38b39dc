// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.host;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.Chakra;
import net.narutomod.entity.EntityBijuManager;
import net.narutomod.entity.EntitySealingChains;
import net.narutomod.entity.EntityTailedBeast;
import net.narutomod.item.ItemJutsu;

/** Loads the narutomod stand-in and sets the state that playing narutomod gives a player. */
public final class NarutoHost {
    private NarutoHost() {}

    /** narutomod's biju key ("special jutsu 2"): toggles the jinchuriki's biju cloak. */
    private static KeyBinding bijuKey;

    /** Registers narutomod's items, potions and tailed beasts; on a client also its biju key. */
    public static void init() {
        item(new Item(), "biju_cloakbody");
        item(new ItemJutsu.Base().func_77655_b("yoton"), "yoton");
        for (String p : new String[] {"chakra_heal", "healing", "rapid_heal", "genjutsu_stun", "paralysis"})
            Potion.field_188414_b.putObject(new ResourceLocation("narutomod", p), new Potion());
        for (EntityBijuManager m : EntityBijuManager.getBMList())
            EntityList.register(new ResourceLocation("narutomod", m.registryPath), m.entityClass, m.factory);
        if (Minecraft.func_71410_x() != null) {
            bijuKey = new KeyBinding("key.mcreator.specialjutsu2", 33, "key.mcreator.category");
            ClientRegistry.registerKeyBinding(bijuKey);
            MinecraftForge.EVENT_BUS.register(new NarutoHost());
        }
    }

    private static void item(Item item, String name) {
        ResourceLocation id = new ResourceLocation("narutomod", name);
        item.setRegistryName(id);
        Item.field_150901_e.putObject(id, item);
    }

    /** The player becomes the jinchuriki of the beast with that many tails (0: of none). */
    public static void setVessel(EntityPlayer p, int tails) {
        EntityBijuManager old = EntityBijuManager.of(p);
        if (old != null) {
            old.setCloakLevel(p, 0);
            old.setVessel(null);
            Chakra.pathway(p).data.func_82580_o("SealedBeast");
        }
        if (tails > 0) EntityBijuManager.getBMList().get(tails - 1).setVessel(p);
    }

    /** Cloak level (0: off) and the cloak XP of that level; wears or takes off the cloak chest
     *  (at the level already worn the XP grows on the worn chest, as while the cloak is on). */
    public static void setCloak(EntityPlayer p, int level, int xp) {
        EntityBijuManager m = EntityBijuManager.of(p);
        if (m == null) throw new IllegalStateException(p.func_70005_c_() + " is no jinchuriki");
        if (level > 0) m.getCloakXPs()[level - 1] = xp;
        ItemStack chest = p.func_184582_a(EntityEquipmentSlot.CHEST);
        if (level > 0 && level == EntityBijuManager.cloakLevel(p) && chest.func_77942_o()) chest.func_77978_p().func_74768_a("BijuCloakXp", xp);
        else m.setCloakLevel(p, level);
    }

    /** The beast with that many tails, unsealed, stands dist blocks in front of the player. */
    public static EntityTailedBeast.Base spawnBeast(EntityPlayer p, int tails, double dist) {
        EntityTailedBeast.Base b = EntityBijuManager.createTailedBeast(p.field_70170_p, tails);
        double yaw = Math.toRadians(p.field_70177_z);
        b.func_70012_b(p.field_70165_t - Math.sin(yaw) * dist, p.field_70163_u, p.field_70161_v + Math.cos(yaw) * dist, 0F, 0F);
        p.field_70170_p.func_72838_d(b);
        return b;
    }

    /** The player casts the yoton sealing chains jutsu: holds and uses the yoton scroll on jutsu 2
     *  with that jutsu's XP; the chains out around the player become that many (earlier ones vanish),
     *  in a ring that leaves the player's line of sight free. */
    public static void castSealingChains(EntityPlayer p, int xp, int chains) {
        ItemStack scroll = new ItemStack(Item.func_111206_d("narutomod:yoton"));
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("JutsuIndexKey", 2);
        tag.func_74783_a("JutsuExperienceMapKey", new int[] {0, 0, xp});
        scroll.func_77982_d(tag);
        p.func_184201_a(EntityEquipmentSlot.MAINHAND, scroll);
        p.field_184627_bm = scroll;
        for (Entity e : p.field_70170_p.func_72872_a(EntitySealingChains.EC.class, p.func_174813_aQ().func_186662_g(16))) e.func_70106_y();
        double look = Math.toRadians(p.field_70177_z) + Math.PI / 2; // the look direction's angle in the x-z plane
        for (int i = 0; i < chains; i++) {
            EntitySealingChains.EC c = new EntitySealingChains.EC(p.field_70170_p);
            double a = look + 2 * Math.PI * (i + 0.5) / chains;
            c.func_70012_b(p.field_70165_t + 2 * Math.cos(a), p.field_70163_u, p.field_70161_v + 2 * Math.sin(a), 0F, 0F);
            p.field_70170_p.func_72838_d(c);
        }
    }

    /** The texture narutomod's armor layer draws the worn cloak chest with: phase 2 the Kurama cloak
     *  (the KCM2 one at 9 tails), phase 3 of the nine-tails the KCM beast; null for none of those. */
    public static ResourceLocation cloakTexture(EntityPlayer p) {
        ItemStack chest = p.func_184582_a(EntityEquipmentSlot.CHEST);
        if (chest.func_77973_b() != Item.func_111206_d("narutomod:biju_cloakbody") || !chest.func_77942_o()) return null;
        int level = chest.func_77978_p().func_74762_e("BijuCloakLevel"), tails = chest.func_77978_p().func_74762_e("Tails");
        String name = level == 2 ? (tails == 9 ? "bijucloak_kcm2" : "bijucloak_kurama") : level == 3 && tails == 9 ? "ninetailskcm" : null;
        return name == null ? null : new ResourceLocation("narutomod", "textures/" + name + ".png");
    }

    public static void setChakra(EntityPlayer p, double amount, double max) {
        Chakra.pathway(p).set(amount, max);
    }

    /** A press of the biju key reaches the server, which toggles the local player's cloak. */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent e) {
        while (e.phase == TickEvent.Phase.END && bijuKey.func_151468_f()) {
            EntityPlayerMP p = Host.localPlayer;
            if (p != null) FMLCommonHandler.instance().getMinecraftServerInstance().func_152344_a(() -> EntityBijuManager.toggleBijuCloak(p));
        }
    }
}
