// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import net.minecraft.command.ICommandSender;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityMountEvent;

public abstract class Entity implements ICommandSender {
    private static int nextEntityId;
    private final int entityId = ++nextEntityId;
    protected UUID entityUniqueID = UUID.randomUUID();
    // Fields the mod reads under two names; the setters below keep both in step.
    public World world, field_70170_p;
    public double posX, posY, posZ, field_70165_t, field_70163_u, field_70161_v;
    public float rotationYaw, field_70177_z, field_70125_A;
    public int ticksExisted, field_70173_aa;
    public boolean noClip, field_70145_X;
    public boolean forceSpawn, field_98038_p;
    public int field_71093_bK; // dimension
    public double field_70159_w, field_70181_x, field_70179_y; // motion (no physics)
    public boolean field_70133_I; // velocityChanged
    public float field_70143_R; // fallDistance
    public float field_70130_N = 0.6F, field_70131_O = 1.8F; // width, height
    public boolean field_70128_L; // isDead
    public int field_190534_ay; // fire ticks
    public String team; // scoreboard team name, null = none
    protected final Random rand = new Random();
    private NBTTagCompound customEntityData;
    private Entity ridingEntity;
    private final List<Entity> riddenByEntities = new ArrayList<>();
    private boolean invulnerable, invisible, noGravity, silent;
    private String customName = "";

    public Entity(World w) {
        func_70029_a(w);
        if (w != null) field_71093_bK = w.field_73011_w.getDimension();
    }

    public void func_70029_a(World w) { world = field_70170_p = w; } // setWorld

    protected void func_70105_a(float width, float height) { field_70130_N = width; field_70131_O = height; } // setSize

    /** onUpdate: one game tick. */
    public void func_70071_h_() {
        // Only counts the tick and follows the mount; vanilla's fire, water and portal updates are
        // absent.
        ticksExisted = ++field_70173_aa;
        Entity m = ridingEntity;
        if (m == null) return;
        // Puts the rider at the mount's y plus three quarters of its height (height 2.0 at y 64
        // gives 65.5), with no mount or rider offsets to override as in vanilla.
        if (m.field_70128_L) func_184210_p();
        else func_70107_b(m.field_70165_t, m.field_70163_u + m.field_70131_O * 0.75D, m.field_70161_v);
    }

    public int func_145782_y() { return entityId; }
    public int getEntityId() { return entityId; }
    public UUID func_110124_au() { return entityUniqueID; }
    public UUID getUniqueID() { return entityUniqueID; }

    public String func_70005_c_() {
        // Without a custom name this gives the registry path or the class name untranslated, where
        // vanilla looks up a translated entity name.
        if (!customName.isEmpty()) return customName;
        ResourceLocation key = EntityList.func_191301_a(this);
        return key != null ? key.func_110623_a() : getClass().getSimpleName();
    }
    public String getName() { return func_70005_c_(); }
    public ITextComponent func_145748_c_() { return new TextComponentString(func_70005_c_()); }
    public ITextComponent getDisplayName() { return func_145748_c_(); }
    public void func_96094_a(String name) { customName = name; } // setCustomNameTag

    public World func_130014_f_() { return field_70170_p; }
    public MinecraftServer func_184102_h() { return field_70170_p.func_73046_m(); }
    public MinecraftServer getServer() { return func_184102_h(); }
    public void sendMessage(ITextComponent c) { func_145747_a(c); }

    public NBTTagCompound getEntityData() {
        if (customEntityData == null) customEntityData = new NBTTagCompound();
        return customEntityData;
    }

    public void func_70106_y() { field_70128_L = true; }
    public void setDead() { func_70106_y(); }
    public boolean func_70089_S() { return !field_70128_L; }
    public boolean isEntityAlive() { return func_70089_S(); }

    // ---- position and rotation
    public void func_70107_b(double x, double y, double z) {
        posX = field_70165_t = x;
        posY = field_70163_u = y;
        posZ = field_70161_v = z;
    }
    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        func_70107_b(x, y, z);
        rotationYaw = field_70177_z = yaw;
        field_70125_A = pitch;
    }
    public void setLocationAndAngles(double x, double y, double z, float yaw, float pitch) { func_70012_b(x, y, z, yaw, pitch); }
    public void func_70080_a(double x, double y, double z, float yaw, float pitch) { func_70012_b(x, y, z, yaw, pitch); }
    public void func_70634_a(double x, double y, double z) { func_70012_b(x, y, z, field_70177_z, field_70125_A); }
    public void setPositionAndUpdate(double x, double y, double z) { func_70634_a(x, y, z); }
    public BlockPos func_180425_c() { return new BlockPos(field_70165_t, field_70163_u + 0.5D, field_70161_v); }
    public AxisAlignedBB func_174813_aQ() {
        double r = field_70130_N / 2;
        return new AxisAlignedBB(field_70165_t - r, field_70163_u, field_70161_v - r, field_70165_t + r, field_70163_u + field_70131_O, field_70161_v + r);
    }
    public double getDistanceSq(Entity e) {
        double dx = field_70165_t - e.field_70165_t, dy = field_70163_u - e.field_70163_u, dz = field_70161_v - e.field_70161_v;
        return dx * dx + dy * dy + dz * dz;
    }
    public float func_70032_d(Entity e) { return (float) Math.sqrt(getDistanceSq(e)); }
    public float getDistance(Entity e) { return func_70032_d(e); }

    // ---- flags
    public boolean func_180431_b(DamageSource s) { return invulnerable; } // isEntityInvulnerable
    /**
     * func_180431_b reports this flag for every damage source; vanilla lets out-of-world and
     * creative-player damage through.
     */
    public void func_184224_h(boolean b) { invulnerable = b; }
    public void setEntityInvulnerable(boolean b) { func_184224_h(b); }
    public boolean func_82150_aj() { return invisible; }
    public void func_82142_c(boolean b) { invisible = b; }
    public void setInvisible(boolean b) { func_82142_c(b); }
    public void func_189654_d(boolean b) { noGravity = b; }
    public void setNoGravity(boolean b) { func_189654_d(b); }
    public void setSilent(boolean b) { silent = b; }
    public void func_70066_B() { field_190534_ay = 0; } // extinguish
    /**
     * Teams are compared as plain strings, not through the scoreboard as in vanilla.
     */
    public boolean func_184191_r(Entity e) { return team != null && e != null && team.equals(e.team); }
    public boolean isOnSameTeam(Entity e) { return func_184191_r(e); }

    /** Plain entities take no damage; living ones override. */
    public boolean func_70097_a(DamageSource s, float amount) { return false; }

    // ---- riding (Forge posts EntityMountEvent, cancelable, on mount and dismount)
    public Entity func_184187_bx() { return ridingEntity; }
    public List<Entity> func_184188_bt() { return new ArrayList<>(riddenByEntities); }
    public boolean func_184218_aH() { return ridingEntity != null; }
    /**
     * The force flag is ignored and no rider limit or canBeRidden check is made, unlike vanilla.
     */
    public boolean func_184205_a(Entity mount, boolean force) {
        for (Entity e = mount; e != null; e = e.ridingEntity) if (e == this) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, mount, field_70170_p, true))) return false;
        if (ridingEntity != null) func_184210_p();
        if (ridingEntity != null) return false;
        ridingEntity = mount;
        mount.riddenByEntities.add(this);
        return true;
    }
    public void func_184210_p() {
        Entity m = ridingEntity;
        if (m == null || MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, m, field_70170_p, false))) return;
        ridingEntity = null;
        m.riddenByEntities.remove(this);
    }

    // ---- NBT
    public NBTTagCompound func_189511_e(NBTTagCompound n) {
        // Position, motion, rotation and UUID are not written here or read back by func_70020_e,
        // unlike vanilla.
        n.func_74757_a("Invulnerable", invulnerable);
        n.func_74757_a("NoGravity", noGravity);
        n.func_74757_a("Silent", silent);
        n.func_74778_a("CustomName", customName);
        n.func_74782_a("ForgeData", getEntityData());
        func_70014_b(n);
        return n;
    }
    public void func_70020_e(NBTTagCompound n) {
        invulnerable = n.func_74767_n("Invulnerable");
        noGravity = n.func_74767_n("NoGravity");
        silent = n.func_74767_n("Silent");
        customName = n.func_74779_i("CustomName");
        if (n.func_74764_b("ForgeData")) customEntityData = n.func_74775_l("ForgeData");
        func_70037_a(n);
    }
    protected void func_70014_b(NBTTagCompound n) {} // writeEntityToNBT
    protected void func_70037_a(NBTTagCompound n) {} // readEntityFromNBT
}
