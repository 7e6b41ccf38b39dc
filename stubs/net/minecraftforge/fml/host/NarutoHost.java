// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.host;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.potion.Potion;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.Chakra;
import net.narutomod.entity.EntityBijuManager;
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

    /** Cloak level (0: off) and the cloak XP of that level; wears or takes off the cloak chest. */
    public static void setCloak(EntityPlayer p, int level, int xp) {
        EntityBijuManager m = EntityBijuManager.of(p);
        if (m == null) throw new IllegalStateException(p.func_70005_c_() + " is no jinchuriki");
        if (level > 0) m.getCloakXPs()[level - 1] = xp;
        m.setCloakLevel(p, level);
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
