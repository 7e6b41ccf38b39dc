// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod.entity;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.narutomod.Chakra;

/** One manager per tailed beast: who its jinchuriki is, and that player's biju cloak. */
public abstract class EntityBijuManager<T extends EntityTailedBeast.Base> {
    /** What a tailed beast entity offers to sealing jutsus. */
    public interface ITailBeast {
        void fuuinIntoVessel(EntityPlayer vessel, int ticks);
        float getFuuinProgress();
    }

    private static List<EntityBijuManager> list;

    public static List<EntityBijuManager> getBMList() {
        if (list == null) list = Arrays.asList(EntityShukaku.MANAGER, EntityMatatabi.MANAGER, EntityIsobu.MANAGER,
                EntitySonGoku.MANAGER, EntityKokuo.MANAGER, EntitySaiken.MANAGER, EntityChomei.MANAGER,
                EntityGyuki.MANAGER, EntityKurama.MANAGER);
        return list;
    }

    public final int tails;
    public final String name, registryPath;
    public final Class<T> entityClass;
    public final Function<World, T> factory;
    private UUID vesselUuid;
    private int cloakLevel;
    private final int[] cloakXPs = new int[3];

    protected EntityBijuManager(int tails, String name, String registryPath, Class<T> entityClass, Function<World, T> factory) {
        this.tails = tails;
        this.name = name;
        this.registryPath = registryPath;
        this.entityClass = entityClass;
        this.factory = factory;
    }

    /** The manager whose jinchuriki is this player, or null. */
    public static EntityBijuManager of(EntityPlayer player) {
        for (EntityBijuManager m : getBMList()) if (player.func_110124_au().equals(m.vesselUuid)) return m;
        return null;
    }

    public static boolean isJinchuriki(EntityPlayer player) { return of(player) != null; }

    public static int cloakLevel(EntityPlayer player) {
        EntityBijuManager m = of(player);
        return m == null ? 0 : m.cloakLevel;
    }

    /** Cloak off when on; level 1 when off. */
    public static void toggleBijuCloak(EntityPlayer player) {
        EntityBijuManager m = of(player);
        if (m != null) m.setCloakLevel(player, m.cloakLevel > 0 ? 0 : 1);
    }

    /** A new (not yet spawned) entity of the beast with this many tails. */
    public static EntityTailedBeast.Base createTailedBeast(World world, int tails) {
        for (EntityBijuManager m : getBMList()) if (m.tails == tails) return (EntityTailedBeast.Base) m.factory.apply(world);
        return null;
    }

    public UUID getVesselUuid() { return vesselUuid; }

    public int getTailCount() { return tails; }

    public int[] getCloakXPs() { return cloakXPs; }

    /** The online jinchuriki, looked up on the running server. */
    public EntityPlayer getJinchurikiPlayer() {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        return vesselUuid == null || server == null ? null : server.func_184103_al().func_177451_a(vesselUuid);
    }

    public Entity getVesselEntity() { return getJinchurikiPlayer(); }

    /** The beast is sealed into this player (null: into no one); a player carries one beast at most. */
    public void setVessel(EntityPlayer player) {
        EntityBijuManager old = player == null ? null : of(player);
        if (old != null) old.vesselUuid = null;
        vesselUuid = player == null ? null : player.func_110124_au();
        cloakLevel = 0;
        Arrays.fill(cloakXPs, 0);
        if (player != null) Chakra.pathway(player).data.func_74778_a("SealedBeast", name);
    }

    /** Sets the cloak level: level > 0 wears the cloak chest with that level's XP, 0 takes it off. */
    public void setCloakLevel(EntityPlayer player, int level) {
        cloakLevel = level;
        Item cloak = Item.func_111206_d("narutomod:biju_cloakbody");
        if (level == 0) {
            if (player.func_184582_a(EntityEquipmentSlot.CHEST).func_77973_b() == cloak)
                player.func_184201_a(EntityEquipmentSlot.CHEST, ItemStack.field_190927_a);
            return;
        }
        ItemStack chest = new ItemStack(cloak);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("BijuCloakLevel", level);
        tag.func_74768_a("BijuCloakXp", cloakXPs[level - 1]);
        tag.func_74757_a("BijuCloakEnabled", true);
        tag.func_74768_a("Tails", tails);
        chest.func_77982_d(tag);
        player.func_184201_a(EntityEquipmentSlot.CHEST, chest);
    }
}
