// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.host.Host;
import net.minecraftforge.fml.host.HostLog;

/** One dimension: its entities, its blocks (air unless set) and its clock. */
public abstract class World {
    public final boolean field_72995_K, isRemote;
    public final WorldProvider field_73011_w;
    public final Random field_73012_v;
    public final List<Entity> field_72996_f;
    public final List<EntityPlayer> field_73010_i, playerEntities;
    /** Particles spawned here ("NAME x y z"), recorded instead of drawn. */
    public final List<String> particles;
    private final Map<Integer, Entity> entitiesById;
    private final ChunkProviderServer chunkProvider;
    private final MapStorage perWorldStorage;
    private final AtomicLong totalTime;
    private final BlockPos spawn;

    protected World(WorldProvider provider, boolean remote) {
        field_72995_K = isRemote = remote;
        field_73011_w = provider;
        field_73012_v = new Random();
        field_72996_f = new ArrayList<>();
        field_73010_i = playerEntities = new ArrayList<>();
        particles = new ArrayList<>();
        entitiesById = new HashMap<>();
        perWorldStorage = new MapStorage();
        totalTime = new AtomicLong();
        provider.func_76558_a(this);
        chunkProvider = new ChunkProviderServer(this, provider.func_186060_c());
        BlockPos s = provider.func_177496_h();
        spawn = s != null ? s : new BlockPos(0, 64, 0);
    }

    /** A client-side view of a server world: the same entities, blocks and clock, with isRemote true. */
    protected World(World of) {
        field_72995_K = isRemote = true;
        field_73011_w = of.field_73011_w;
        field_73012_v = new Random();
        field_72996_f = of.field_72996_f;
        field_73010_i = playerEntities = of.field_73010_i;
        particles = of.particles;
        entitiesById = of.entitiesById;
        perWorldStorage = of.perWorldStorage;
        totalTime = of.totalTime;
        chunkProvider = of.chunkProvider;
        spawn = of.spawn;
    }

    /** The server running this world (none for a plain World). */
    public MinecraftServer func_73046_m() { return null; }

    // ---- time ----
    public long func_82737_E() { return totalTime.get(); }

    /** Host: one game tick of this world: the clock advances, then every loaded entity updates; dead non-players leave. */
    public void tick() {
        totalTime.incrementAndGet();
        for (Entity e : new ArrayList<>(field_72996_f)) {
            if (!field_72996_f.contains(e)) continue; // left during this tick
            if (!e.field_70128_L) e.func_70071_h_();
            if (e.field_70128_L && !(e instanceof EntityPlayer)) func_72900_e(e);
        }
    }

    // ---- entities ----
    public boolean func_72838_d(Entity e) {
        boolean forced = e.forceSpawn || e.field_98038_p || e instanceof EntityPlayer; // these join even if a handler cancels
        e.func_70029_a(this);
        e.field_71093_bK = field_73011_w.getDimension();
        if (e instanceof EntityPlayer) field_73010_i.add((EntityPlayer) e);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(e, this)) && !forced) return false;
        field_72996_f.add(e);
        entitiesById.put(e.func_145782_y(), e);
        return true;
    }
    public boolean spawnEntity(Entity e) { return func_72838_d(e); }

    /** Kills the entity and takes it out of this world at once. */
    public void func_72900_e(Entity e) {
        e.func_70106_y();
        // Removed at once here; Minecraft's removeEntity marks it dead and drops it from the
        // loaded list during a later entity update.
        field_72996_f.remove(e);
        field_73010_i.remove(e);
        entitiesById.remove(e.func_145782_y(), e);
    }

    public Entity func_73045_a(int id) { return entitiesById.get(id); }
    public Entity getEntityByID(int id) { return func_73045_a(id); }

    public EntityPlayer func_152378_a(UUID id) {
        for (EntityPlayer p : field_73010_i) if (p.func_110124_au().equals(id)) return p;
        return null;
    }
    public EntityPlayer getPlayerEntityByUUID(UUID id) { return func_152378_a(id); }

    public <T extends Entity> List<T> func_72872_a(Class<? extends T> type, AxisAlignedBB box) {
        return func_175647_a(type, box, null);
    }
    public <T extends Entity> List<T> func_175647_a(Class<? extends T> type, AxisAlignedBB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : field_72996_f) {
            if (!type.isInstance(e) || !box.func_72326_a(e.func_174813_aQ())) continue;
            T t = type.cast(e);
            if (filter == null || filter.test(t)) out.add(t);
        }
        return out;
    }
    public <T extends Entity> List<T> getEntitiesWithinAABB(Class<? extends T> type, AxisAlignedBB box, Predicate<? super T> filter) {
        return func_175647_a(type, box, filter);
    }

    // ---- blocks ----
    public ChunkProviderServer func_72863_F() { return chunkProvider; }
    public Chunk func_175726_f(BlockPos pos) { return chunkProvider.func_186025_d(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4); }

    public IBlockState func_180495_p(BlockPos pos) {
        IBlockState s = pos.func_177956_o() < 0 || pos.func_177956_o() >= func_72940_L() ? null : func_175726_f(pos).getBlockState(pos);
        return s != null ? s : Blocks.field_150350_a.func_176223_P();
    }

    public boolean func_180501_a(BlockPos pos, IBlockState state, int flags) {
        if (pos.func_177956_o() < 0 || pos.func_177956_o() >= func_72940_L()) return false;
        // flags is ignored here: there are no neighbour updates and no client notification, which
        // Minecraft drives by flag bits 1 and 2.
        return func_175726_f(pos).setBlockState(pos, isAir(state) ? null : state);
    }

    private static boolean isAir(IBlockState s) { return s == null || s.func_177230_c() == Blocks.field_150350_a; }
    public boolean func_175623_d(BlockPos pos) { return isAir(func_180495_p(pos)); }
    public boolean isAirBlock(BlockPos pos) { return func_175623_d(pos); }

    public int func_72940_L() { return 256; }
    public int getHeight() { return func_72940_L(); }

    /** The first free position above the highest non-air block of the column (y 0 over an empty column). */
    public BlockPos func_175672_r(BlockPos pos) {
        for (int y = func_72940_L() - 1; y >= 0; y--) {
            BlockPos p = new BlockPos(pos.func_177958_n(), y, pos.func_177952_p());
            // Any non-air block ends the search here; Minecraft's getTopSolidOrLiquidBlock passes
            // over leaves, foliage and blocks that don't block movement.
            if (!func_175623_d(p)) return new BlockPos(pos.func_177958_n(), y + 1, pos.func_177952_p());
        }
        return new BlockPos(pos.func_177958_n(), 0, pos.func_177952_p());
    }
    public BlockPos getTopSolidOrLiquidBlock(BlockPos pos) { return func_175672_r(pos); }

    public BlockPos func_175694_M() { return spawn; }

    /**
     * Ignores pos; Minecraft derives it from world difficulty, world time, the chunk's inhabited
     * time and moon phase.
     */
    public DifficultyInstance func_175649_E(BlockPos pos) { return new DifficultyInstance(); }
    public DifficultyInstance getDifficultyForLocation(BlockPos pos) { return func_175649_E(pos); }

    public MapStorage getPerWorldStorage() { return perWorldStorage; }

    // ---- sounds and particles: recorded, not played ----
    public void func_184148_a(EntityPlayer except, double x, double y, double z, SoundEvent sound, SoundCategory cat, float volume, float pitch) {
        // Position is ignored: the local player hears it anywhere in this dimension, while
        // Minecraft sends it only to players within range of the point.
        EntityPlayer local = Host.localPlayer;
        if (local != null && local != except && local.field_71093_bK == field_73011_w.getDimension())
            HostLog.out("sound", sound.func_187503_a() + " " + cat.name().toLowerCase() + " " + volume + " " + pitch);
    }
    public void playSound(EntityPlayer except, double x, double y, double z, SoundEvent sound, SoundCategory cat, float volume, float pitch) {
        func_184148_a(except, x, y, z, sound, cat, volume, pitch);
    }
    public void func_184133_a(EntityPlayer except, BlockPos pos, SoundEvent sound, SoundCategory cat, float volume, float pitch) {
        func_184148_a(except, pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, sound, cat, volume, pitch);
    }

    public void func_175688_a(EnumParticleTypes type, double x, double y, double z, double dx, double dy, double dz, int... params) {
        particles.add(type.name() + " " + x + " " + y + " " + z);
    }
}
