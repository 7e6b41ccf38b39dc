/*
 * Summons one hostile beast per player, tags it with its owner, and drives it to attack anything
 * not allied with that owner. spawnOrRefresh is the entry point: it returns early if a live tagged
 * beast of the owner is within 64 blocks, builds the entity through a chain of reflective
 * fallbacks, places it in front of the player, writes the tags, attaches targeting tasks and
 * announces it to players in the same dimension. The owner tags are the shared state:
 * findOwnedNearby, primeFirstTarget and the AiHooks tick handler all read them back, so they must
 * be written before reactivateAggro runs and before the entity ticks. AiHooks, registered lazily
 * on first spawn, then keeps each tagged creature awake, periodically strips foreign finder tasks,
 * drops dead or allied targets and repaths on a cooldown. isAlly, isValidEnemySolo and nearest
 * form the one targeting rule used both at spawn and on every tick.
 */
package com.talvirio.multi;

import com.talvirio.Net;
import com.talvirio.unleashed_mode.BijuKeyBlockMsg;
import com.talvirio.unleashed_mode.ModSounds;
import com.talvirio.unleashed_mode.RageOverlayMsg;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackMelee;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.passive.EntityTameable;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/** Spawns a rage-summoned tailed beast (reflection-based; no compile deps on Naruto mod), drives its AI and announces it. */
public final class MultiBijuSpawner {

    /**
     * Holds only static members, so it is never instantiated.
     */
    private MultiBijuSpawner() {}

    /**
     * All three keys live in the entity's Forge data compound; a beast counts as a rage summon
     * only when both boolean flags are true and the owner string parses as a UUID.
     */
    private static final String WILD_KEY  = "IsWild";
    private static final String TAG_KEY   = "RageSummonTag";
    private static final String OWNER_KEY = "RageOwner";

    /**
     * Volatile so a write made on one thread is visible to the check in ensureAiHooks on another.
     */
    private static volatile boolean AI_REGISTERED = false;
    private static final boolean ENABLE_CUSTOM_RAGE_AI = true;
    // ===== Public API =====

    public static void spawnOrRefresh(EntityPlayer player) {
        // Runs only on the server side; a client-side world returns with no effect.
        if (player == null || player.field_70170_p.field_72995_K) return;

        // A live beast of this owner within 64 blocks blocks a new summon, while one farther away
        // does not, so a second beast can exist once the player moves more than 64 blocks from the
        // first.
        Entity owned = findOwnedNearby(player, 64.0D);
        if (owned instanceof EntityLivingBase && owned.func_70089_S()) {
            // already summoned
            return;
        }

        int tails = MultiMaxTail.getSafeMaxTails(player);
        // Zero or negative tails means nothing can be summoned; the client is sent the current
        // state instead.
        if (tails <= 0) {
            MultiMaxTail.pushToClient(player);
            return;
        }

        // Register AI hooks once (lazy init, no top-of-file event subscriptions)
        ensureAiHooks();

        // Null means every reflective strategy failed, and the method quits before touching the
        // world.
        EntityLiving beast = createBijuViaNarutoReflection(player.field_70170_p, tails);
        if (beast == null) return;
        // --- Spawn position: pick a valid ground spot in front of player ---
        BlockPos pos = pickSpawnAround(player, 6.0D, 12.0D);
        // Only the column of the picked spot matters here, because the height is taken again from
        // the world's top position for that column and the beast is placed one block above it.
        BlockPos ground = player.field_70170_p.func_175672_r(pos);
        beast.func_70012_b(ground.func_177958_n() + 0.5D, ground.func_177956_o() + 1.0D, ground.func_177952_p() + 0.5D,
                player.field_70177_z, 0.0F);
        // Copying the player's head yaw and using its own yaw for the body makes the beast face
        // the way the player faces on the first frame.
        beast.field_70759_as = player.field_70759_as;
        beast.field_70761_aq = beast.field_70177_z;

        // Tag ownership + wild
        NBTTagCompound tag = beast.getEntityData();
        // The two flags and the owner string are written together; findOwnedNearby and AiHooks
        // ignore an entity that lacks any one of them.
        tag.func_74757_a(WILD_KEY, true);
        tag.func_74757_a(TAG_KEY, true);
        tag.func_74778_a(OWNER_KEY, player.func_110124_au().toString());

        // Ensure aggro alive on spawn
        try { beast.func_110163_bv(); } catch (Throwable ignored) {}
        // Each setup call is wrapped on its own, so one throwing does not skip the calls after it.
        try { beast.func_180482_a(player.field_70170_p.func_175649_E(new BlockPos(beast)), null); } catch (Throwable ignored) {}
        try { beast.func_94061_f(false); } catch (Throwable ignored) {}

        // Force EntityCreature reattach of AI (if available)
        reactivateAggro(beast, player.func_110124_au());
        // ---- Force spawn so the world accepts the entity even if its chunk isn't loaded ----
        setForceSpawnTrue(beast);

        // Spawn
        boolean spawned = player.field_70170_p.func_72838_d(beast);
        // If the world rejects the entity, no announcement, sound, key-block message or NBT record
        // is produced.
        if (!spawned) return;

        // --- HUD + chat announcement ---
        broadcastSpawnHud((WorldServer) player.field_70170_p, player, beast, tails);

        // Optional sound
        if (player instanceof EntityPlayerMP)
            player.field_70170_p.func_184148_a(null, player.field_70165_t, player.field_70163_u, player.field_70161_v,
                    ModSounds.BIJU_SPAWN,
                    SoundCategory.MASTER, 1f, 1f);

        // Tell the owner's client to block the beast key
        if (player instanceof EntityPlayerMP)
            Net.channel().sendTo(new BijuKeyBlockMsg(true), (EntityPlayerMP) player);

        // Remember entityId in player NBT (optional)
        NBTTagCompound pnbt = player.getEntityData();
        // Creates the persisted sub-compound on first use so the following read returns the same
        // instance that gets written.
        if (!pnbt.func_74764_b("PlayerPersisted")) pnbt.func_74782_a("PlayerPersisted", new NBTTagCompound());
        NBTTagCompound persisted = pnbt.func_74775_l("PlayerPersisted");
        // Stores the numeric runtime entity ID, not the entity's UUID.
        persisted.func_74768_a("rage_biju_entityId", beast.func_145782_y());
    }

/**
 * Revenge targeting that refuses to retaliate against the owner or the owner's tamed pets.
 */
private static final class HurtByExceptOwner extends EntityAIHurtByTarget {
    private final UUID ownerId;
    HurtByExceptOwner(EntityCreature creatureIn, UUID ownerId) {
        super(creatureIn, true); // alertOthers
        this.ownerId = ownerId;
    }
    @Override
    public boolean func_75250_a() {
        // When the last attacker is an ally, the revenge target is cleared and the task refuses to
        // start; any other attacker falls through to the normal hurt-by logic.
        EntityLivingBase att = this.field_75299_d.func_70643_av();
        if (att != null && isAlly(att, ownerId)) {
            this.field_75299_d.func_70604_c(null);
            return false;
        }
        return super.func_75250_a();
    }
}
    // === Helper: remove foreign NearestAttackableTarget tasks ===
    private static void stripForeignTargetTasks(EntityCreature c) {
        // An explicit iterator lets entries be removed during the walk; removing through the list
        // inside a for-each would throw ConcurrentModificationException.
        Iterator<EntityAITasks.EntityAITaskEntry> it = c.field_70715_bh.field_75782_a.iterator();
        while (it.hasNext()) {
            EntityAITasks.EntityAITaskEntry e = it.next();
            EntityAIBase a = e.field_75733_a;
            if (a == null) continue;
            // Keep our AnyNonAllyHunterSolo + vanilla HurtBy; remove foreign finders
            if (a instanceof AnyNonAllyHunterSolo) continue;  // ours
            if (a instanceof EntityAIHurtByTarget) continue; // keep vanilla hurt-by
            if (a instanceof EntityAINearestAttackableTarget) {
                it.remove();
            }
        }
    }

    /** Force a healthy aggro state: keep AI on, re-add attack & target if missing. */
private static void reactivateAggro(EntityLiving b, UUID ownerId) {
    // Only creatures carry task lists, so any other living entity is left unchanged.
    if (!(b instanceof EntityCreature)) return;
    EntityCreature c = (EntityCreature) b;

    try { c.func_94061_f(false); } catch (Throwable ignored) {}

    // Bump follow/speed so they can engage
    try {
        IAttributeInstance follow = c.func_110148_a(SharedMonsterAttributes.field_111265_b);
        // Raises follow range to 64 only when it is lower; a higher value is never reduced.
        if (follow != null && follow.func_111125_b() < 64.0D) follow.func_111128_a(64.0D);
        IAttributeInstance move = c.func_110148_a(SharedMonsterAttributes.field_111263_d);
        // Movement speed below 0.30 is set to 0.35, so 0.25 becomes 0.35 while 0.32 stays 0.32.
        if (move != null && move.func_111125_b() < 0.30D) move.func_111128_a(0.35D);
    } catch (Throwable ignored) {}

    // --- purge foreign targeting so nobody latches onto villagers/others ---
    stripForeignTargetTasks(c);

    // melee
    if (!hasTask(c, EntityAIAttackMelee.class))
        c.field_70714_bg.func_75776_a(1, new EntityAIAttackMelee(c, 1.15D, true));

    // target: (priority 1) ONLY non-allied targets of any type
    if (!hasTargetTask(c, AnyNonAllyHunterSolo.class))
        c.field_70715_bh.func_75776_a(1, new AnyNonAllyHunterSolo(c, ownerId));

    // --- Prime same-tick target (no waiting for next AI cycle) ---
    primeFirstTarget(c);
}

    /**
     * Scans the ordinary task list; isInstance also accepts subclasses and returns false for a
     * null action.
     */
    private static boolean hasTask(EntityCreature c, Class<? extends EntityAIBase> k) {
        for (EntityAITasks.EntityAITaskEntry e : c.field_70714_bg.field_75782_a)
            if (k.isInstance(e.field_75733_a)) return true;
        return false;
    }

    /**
     * Same scan as hasTask, but over the target-task list, where finder tasks are kept.
     */
    private static boolean hasTargetTask(EntityCreature c, Class<? extends EntityAIBase> k) {
        for (EntityAITasks.EntityAITaskEntry e : c.field_70715_bh.field_75782_a)
            if (k.isInstance(e.field_75733_a)) return true;
        return false;
    }

        /** Hunts living players other than the owner. */
        private static final class PlayerHunter extends EntityAINearestAttackableTarget<EntityPlayer> {
        private final UUID ownerId;
        PlayerHunter(EntityCreature creatureIn, UUID ownerId) {
            // A target chance of 0 makes the finder look for a target every time it is asked,
            // instead of on a random fraction of calls.
            super(creatureIn, EntityPlayer.class, 0, true, true,
                    p -> p != null && p.func_70089_S() && !ownerId.equals(p.func_110124_au()));
            this.ownerId = ownerId;
            // keep chasing an unseen target for a while
            this.func_190882_b(100);
        }
    }

        /** Hunts ONLY non-allied targets (any type). */
        private static final class AnyNonAllyHunterSolo extends EntityAINearestAttackableTarget<EntityLivingBase> {
        private final UUID ownerId;
        AnyNonAllyHunterSolo(EntityCreature creatureIn, UUID ownerId) {
            // Uses the same predicate as AiHooks and primeFirstTarget, so all three paths agree on
            // what counts as an enemy.
            super(creatureIn, EntityLivingBase.class, 0, true, true, e -> isValidEnemySolo(e, ownerId));
            this.ownerId = ownerId;
            // keep chasing an unseen target for a while
            this.func_190882_b(80);
        }
    }

    /** Actively grabs first valid non-ally in range to avoid waiting for next AI tick. */
    private static void primeFirstTarget(EntityCreature c) {
        try {
            // The owner is read back from NBT, so this only works after the tags are written, as
            // spawnOrRefresh does before reactivateAggro; a null owner makes every living
            // non-armor-stand entity a valid enemy.
            final UUID ownerId = extractOwnerId(c);
            // Same 56-block radius as the per-tick pick in AiHooks, so the first target is one the
            // tick handler would also accept.
            EntityLivingBase first = nearest(c, e -> isValidEnemySolo(e, ownerId), 56.0D);
            if (first != null) c.func_70624_b(first);
        } catch (Throwable ignored) {}
    }

    private static UUID extractOwnerId(EntityCreature c) {
        try {
            String s = c.getEntityData().func_74779_i(OWNER_KEY);
            // A missing or empty string gives null, and a malformed one throws inside fromString
            // and is turned into null by the catch.
            return (s == null || s.isEmpty()) ? null : UUID.fromString(s);
        } catch (Throwable t) { return null; }
    }

    // ===== Spawn Selection =====

    /** Try to find a safe land spot in a forward cone around the player. */
    private static BlockPos pickSpawnAround(EntityPlayer player, double minDist, double maxDist) {
        World w = player.field_70170_p;
        // Aim a bit in front of player
        double ang = Math.toRadians(player.field_70177_z + (player.func_70681_au().nextFloat() * 60F - 30F));
        // Distance is uniform in [minDist, maxDist), which is [6, 12) blocks from spawnOrRefresh.
        double dist = minDist + player.func_70681_au().nextDouble() * (maxDist - minDist);
        // Minecraft's forward vector for yaw is (-sin, cos): yaw 0 gives dx 0 and dz +dist, and
        // yaw 90 gives dx -dist and dz 0.
        double dx = -MathHelper.func_76126_a((float) ang) * dist;
        double dz =  MathHelper.func_76134_b((float) ang) * dist;
        BlockPos base = new BlockPos(player.field_70165_t + dx, player.field_70163_u, player.field_70161_v + dz);

        // scan vertically for air
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos(base);
        // up until air, then down onto the ground
        while (!w.func_175623_d(m) && m.func_177956_o() < w.func_72940_L() - 1) m.func_185336_p(m.func_177956_o() + 1);
        while (w.func_175623_d(m.func_177977_b()) && m.func_177956_o() > 1) m.func_185336_p(m.func_177956_o() - 1);
        // The two scans climb until air (stopping below world height) and then sink while the
        // block below is air (stopping above y 1), leaving a position in air that rests on a
        // non-air block.
        return new BlockPos(m);
    }

    private static Entity findOwnedNearby(EntityPlayer owner, double radius) {
        // Walks every loaded entity in the owner's world, so the cost grows with the world's
        // entity count.
        for (Entity e : owner.field_70170_p.field_72996_f) {
            if (!(e instanceof EntityLivingBase) || !e.func_70089_S()) continue;
            if (owner.func_70032_d(e) > radius) continue;
            NBTTagCompound t = e.getEntityData();
            if (t.func_74767_n(TAG_KEY) && t.func_74767_n(WILD_KEY)) {
                String oid = t.func_74779_i(OWNER_KEY);
                // Matches the owner by comparing the stored text with the player's UUID string.
                if (oid != null && oid.equals(owner.func_110124_au().toString())) return e;
            }
        }
        return null;
    }

    // ===== Reflection on Naruto mod =====

    private static EntityLiving createBijuViaNarutoReflection(World w, int tails) {
        final String BIJU_MANAGER = "net.narutomod.entity.EntityBijuManager";
        final String[] METHODS = {"spawnTailedBeast", "createTailedBeast", "newTailedBeast"};
        final Class<?>[] SIGS  = {World.class, int.class};

        try {
            Class<?> mgr = Class.forName(BIJU_MANAGER);
            // Tries each name first with (World, int) and then with (int), up to six attempts; the
            // first call that returns a living entity wins.
            for (String name : METHODS) for (Class<?>[] sig : new Class[][]{SIGS, new Class[]{int.class}}) {
                try {
                    Method m = mgr.getMethod(name, sig);
                    // Invokes with a null receiver, so only static methods succeed; any other
                    // method throws and the next attempt runs.
                    Object res = sig.length == 2 ? m.invoke(null, w, tails) : m.invoke(null, tails);
                    if (res instanceof EntityLiving) return (EntityLiving) res;
                    if (res instanceof Entity && ((Entity) res).field_70170_p == w) return (EntityLiving) res;
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}

        // Tail counts are kept as strings and parsed in the loop; a count outside 1 to 9 matches
        // no row and falls through to the next strategy.
        final String[][] CLS = {{"1","net.narutomod.entity.EntityShukaku"},{"2","net.narutomod.entity.EntityMatatabi"},
                {"3","net.narutomod.entity.EntityIsobu"},{"4","net.narutomod.entity.EntitySonGoku"},
                {"5","net.narutomod.entity.EntityKokuo"},{"6","net.narutomod.entity.EntitySaiken"},
                {"7","net.narutomod.entity.EntityChomei"},{"8","net.narutomod.entity.EntityGyuki"},
                {"9","net.narutomod.entity.EntityKurama"}};
        try { for (String[] e : CLS) {
            if (Integer.parseInt(e[0]) != tails) continue;
            // A missing class or one without a usable one-argument constructor yields null, so the
            // loop goes on.
            EntityLiving b = newInstanceWithWorld(e[1], w);
            if (b != null) return b;
        }} catch (Throwable ignored) {}

        // The nested Base class is tried before the outer class; the first that can be built is
        // returned.
        for (String fqcn : new String[]{"net.narutomod.entity.EntityTailedBeast$Base","net.narutomod.entity.EntityTailedBeast"}) {
            EntityLiving beast = newInstanceWithWorld(fqcn, w);
            if (beast != null) {
                // Short-circuiting stops at the first setter or field that works; the beast is
                // returned even when no tail count could be applied.
                boolean applied = applyTailsByMethod(beast, "setTailCount", tails)
                               || applyTailsByMethod(beast, "setTails", tails)
                               || applyTailsByField(beast, "tailCount", tails);
                if (!applied) applyTailsByField(beast, "tails", tails);
                return beast;
            }
        }

        try {
            String id = null;
            // Tail counts outside 1 to 9 leave id null and skip the registry lookup.
            switch (tails) {
                case 1: id = "narutomod:one_tail"; break;
                case 2: id = "narutomod:two_tails"; break;
                case 3: id = "narutomod:three_tails"; break;
                case 4: id = "narutomod:four_tails"; break;
                case 5: id = "narutomod:five_tails"; break;
                case 6: id = "narutomod:six_tails"; break;
                case 7: id = "narutomod:seven_tails"; break;
                case 8: id = "narutomod:eight_tails"; break;
                case 9: id = "narutomod:nine_tails"; break;
            }
            if (id != null) {
                EntityLiving beast = tryByRegistry(w, id);
                if (beast != null) {
                    boolean applied = applyTailsByMethod(beast, "setTailCount", tails)
                                   || applyTailsByMethod(beast, "setTails", tails)
                                   || applyTailsByField(beast, "tailCount", tails);
                    if (!applied) applyTailsByField(beast, "tails", tails);
                    return beast;
                }
            }
        } catch (Throwable ignored) {}

        try {
            // Iterates over a copy of the registered entity names; only the mod namespace is
            // accepted (ignoring case), and a path must contain one of the listed words.
            for (ResourceLocation rl : new ArrayList<>(EntityList.func_180124_b())) {
                if (!"narutomod".equalsIgnoreCase(rl.func_110624_b())) continue;
                String p = rl.func_110623_a().toLowerCase();
                if (!(p.contains("tail") || p.contains("tails") || p.contains("beast") || p.contains("biju") ||
                      p.contains("shukaku") || p.contains("matatabi") || p.contains("isobu") ||
                      p.contains("songoku") || p.contains("kokuo") || p.contains("saiken") ||
                      p.contains("chomei") || p.contains("gyuki") || p.contains("kurama"))) continue;

                // The first matching entry that builds a living entity is returned, so which one
                // is chosen depends on registry iteration order.
                Entity e = EntityList.func_188429_b(rl, w);
                if (e instanceof EntityLiving) {
                    EntityLiving beast = (EntityLiving) e;
                    boolean applied = applyTailsByMethod(beast, "setTailCount", tails)
                                   || applyTailsByMethod(beast, "setTails", tails)
                                   || applyTailsByField(beast, "tailCount", tails);
                    if (!applied) applyTailsByField(beast, "tails", tails);
                    return beast;
                }
            }
        } catch (Throwable ignored) {}

        // Reached only when all four strategies produced nothing.
        return null;
    }

    private static EntityLiving newInstanceWithWorld(String fqcn, World w) {
        try {
            Class<?> type = Class.forName(fqcn);
            // Rejects classes that are not living entities before any constructor is tried.
            if (!EntityLiving.class.isAssignableFrom(type)) return null;
            for (Constructor<?> c : type.getDeclaredConstructors()) {
                Class<?>[] p = c.getParameterTypes();
                // Picks the first declared constructor with one parameter of type World or a
                // subclass of it; setAccessible lets a non-public constructor be used.
                if (p.length == 1 && World.class.isAssignableFrom(p[0])) {
                    c.setAccessible(true);
                    return (EntityLiving) c.newInstance(w);
                }
            }
            return null;
        } catch (Throwable t) { return null; }
    }

    private static boolean applyTailsByMethod(EntityLiving ent, String method, int tails) {
        try {
            // getMethod sees only public methods, including inherited ones; a missing method or a
            // throwing setter gives false.
            Method m = ent.getClass().getMethod(method, int.class);
            m.setAccessible(true);
            m.invoke(ent, tails);
            return true;
        } catch (Throwable ignore) { return false; }
    }

    private static boolean applyTailsByField(EntityLiving ent, String field, int tails) {
        try {
            // getDeclaredField searches only the runtime class itself, so a field declared in a
            // superclass is not found and false is returned.
            Field f = ent.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(ent, tails);
            return true;
        } catch (Throwable ignore) { return false; }
    }

    private static EntityLiving tryByRegistry(World w, String id) {
        try {
            // An id such as narutomod:one_tail splits at the colon into namespace and path.
            ResourceLocation rl = new ResourceLocation(id);
            Entity e = EntityList.func_188429_b(rl, w);
            return (e instanceof EntityLiving) ? (EntityLiving) e : null;
        } catch (Throwable t) { return null; }
    }

    /** Mark entity as force-spawned so the world accepts it even outside loaded chunks. */
    private static void setForceSpawnTrue(Entity e) {
        try {
            // If the direct write throws, the same flag is set through reflection by its plain
            // name.
            e.field_98038_p = true;
        } catch (Throwable ignore) {
            try {
                Field f = Entity.class.getDeclaredField("forceSpawn");
                f.setAccessible(true);
                f.setBoolean(e, true);
            } catch (Throwable ignored) {}
        }
    }

    /** Re-assert tail count on a live beast. */
    public static void forceTailCount(EntityLiving ent, int tails) {
        // Clamps to 1 to 9: 0 becomes 1, 12 becomes 9, 5 stays 5.
        int wanted = Math.max(1, Math.min(9, tails));
        boolean ok = applyTailsByMethod(ent, "setTailCount", wanted)
                || applyTailsByMethod(ent, "setTails", wanted)
                || applyTailsByField(ent, "tailCount", wanted);
        if (!ok) applyTailsByField(ent, "tails", wanted);
    }

    /** Generic fallback if you have the base LivingBase type.  */
    public static void forceTailCount(EntityLivingBase ent, int tails) {
        // Living entities take the full setter-then-field chain; other types get only the two
        // field attempts, with the same clamp.
        if (ent instanceof EntityLiving) {
            forceTailCount((EntityLiving) ent, tails);
            return;
        }
        try {
            Field f = ent.getClass().getDeclaredField("tailCount");
            f.setAccessible(true);
            f.setInt(ent, Math.max(1, Math.min(9, tails)));
        } catch (Throwable ignore) {
            try {
                Field f2 = ent.getClass().getDeclaredField("tails");
                f2.setAccessible(true);
                f2.setInt(ent, Math.max(1, Math.min(9, tails)));
            } catch (Throwable ignored) {}
        }
    }

    // ===== AI hooks (lazy init; prevents top-of-file event subscription) =====

    private static void ensureAiHooks() {
        // Called from spawnOrRefresh before the first beast is created, so the handler is
        // registered before any tagged beast can tick.
        if (AI_REGISTERED) return;
        MinecraftForge.EVENT_BUS.register(new AiHooks());
        AI_REGISTERED = true;
    }

    /**
     * Per-tick upkeep for rage-summoned beasts:
     * - throttles task stripping and repathing with cooldowns,
     * - only runs enemy selection when we have no target or it became invalid.
     */
    private static final class AiHooks {
        /**
         * Both countdowns are stored per entity in its NBT; a missing key reads as 0, so the first
         * tick does the work at once.
         */
        private static final String MOVE_CD  = "rage_move_cd";
        private static final String STRIP_CD = "rage_strip_cd"; // cooldown for stripping

        /**
         * Lowest priority plus receiveCanceled makes this run after other handlers and even when
         * one of them cancelled the update.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
        public void onLivingUpdate(LivingEvent.LivingUpdateEvent e) {
            EntityLivingBase lb = e.getEntityLiving();
            if (!(lb instanceof EntityCreature)) return;

            NBTTagCompound tag = lb.getEntityData();
            // Only entities carrying both rage flags are handled; every other creature leaves at
            // once.
            if (!tag.func_74767_n(TAG_KEY) || !tag.func_74767_n(WILD_KEY)) return;

            String ownerStr = tag.func_74779_i(OWNER_KEY);
            if (ownerStr == null || ownerStr.isEmpty()) return;

            UUID ownerId;
            try { ownerId = UUID.fromString(ownerStr); } catch (Throwable t) { return; }

            EntityCreature c = (EntityCreature) lb;

            // keep AI awake every tick
            try { c.func_94061_f(false); } catch (Throwable ignored) {}
            // drop any home restriction so it can chase freely
            try {
                // If clearing the home restriction throws, the home is reset to the current
                // position with a 1024-block radius.
                c.func_110177_bN();
            } catch (Throwable ignored) {
                try { c.func_175449_a(c.func_180425_c(), 1024); } catch (Throwable ignored2) {}
            }

            // throttle heavy stuff to keep performance good
            int stripCooldown = tag.func_74762_e(STRIP_CD);
            // At 0 the tasks are stripped and the counter set to 40; it then counts 40 down to 1
            // over 40 ticks and hits 0 on tick 41, so stripping runs every 41 ticks.
            if (stripCooldown <= 0) {
                // scrub foreign finders so AI can’t latch onto villagers/others
                try { stripForeignTargetTasks(c); } catch (Throwable ignored) {}
                tag.func_74768_a(STRIP_CD, 40);
            } else {
                tag.func_74768_a(STRIP_CD, stripCooldown - 1);
            }

            // current target invalid? drop it (ally/dead/armor stand)
            EntityLivingBase tgt = c.func_70638_az();
            if (tgt != null) {
                // A target is dropped when it is dead, allied or an armor stand.
                boolean bad = !tgt.func_70089_S()
                        || isAlly(tgt, ownerId)
                        || (tgt instanceof EntityArmorStand);
                if (bad) {
                    // Clears the attack target, the revenge target and the current path together,
                    // so no task keeps chasing the dropped entity.
                    c.func_70624_b(null);
                    c.func_70604_c(null);
                    try { c.func_70661_as().func_75499_g(); } catch (Throwable ignored) {}
                    tgt = null;
                }
            }
            // if revenge target somehow allied, clear it so HurtBy goal stops latching
            EntityLivingBase rev = c.func_70643_av();
            // The revenge target is checked on its own, since it can be allied even when the
            // attack target is fine.
            if (rev != null && (!rev.func_70089_S() || isAlly(rev, ownerId) || rev instanceof EntityArmorStand)) {
                c.func_70604_c(null);
            }

            // need a target? freshly pick the nearest which allows any non-ally (player, mobs, random)
            if (c.func_70638_az() == null) {
                EntityLivingBase pick = nearest(c, p -> isValidEnemySolo(p, ownerId), 56.0D);
                if (pick != null) c.func_70624_b(pick);
            }

            // keep meleeing if we have a target
            EntityLivingBase cur = c.func_70638_az();
            // Pathing runs only for a live, non-allied, non-armor-stand target; with no such
            // target the move countdown stays where it is.
            if (cur != null && cur.func_70089_S() && !isAlly(cur, ownerId)
                    && !(cur instanceof EntityArmorStand)) {

                int cd = tag.func_74762_e(MOVE_CD);
                // At 0 a path may be issued and the counter set to 10; counting 10 down to 1 takes
                // 10 more ticks, so repathing can happen every 11 ticks.
                if (cd <= 0) {
                    try {
                        // only issue a new path if we're done moving OR we're far from target
                        if (c.func_70661_as().func_75500_f() || c.func_70032_d(cur) > 3.0D) {
                            // A new path is requested only when the navigator has no path or the
                            // target is more than 3 blocks away, at speed 1.2.
                            c.func_70661_as().func_75497_a(cur, 1.2D);
                        }
                    } catch (Throwable ignored) {}
                    tag.func_74768_a(MOVE_CD, 10); // ~every 0.5s
                } else {
                    tag.func_74768_a(MOVE_CD, cd - 1);
                }
            }
        }
    }

    // ===== Targeting helpers =====

    private static boolean isAlly(EntityLivingBase e, UUID owner) {
        // A null owner makes nothing an ally, not even armor stands; isValidEnemySolo excludes
        // those separately.
        if (e == null || owner == null) return false;
        try {
            // never target armor stands
            if (e instanceof EntityArmorStand) return true;

            // owner is the same (player or mob)
            if (owner.equals(e.func_110124_au())) return true;

            // tamed entities owned by owner
            if (e instanceof EntityTameable) {
                EntityTameable t = (EntityTameable) e;
                // Only a tamed entity whose owner UUID equals the owner counts; an untamed one is
                // not an ally.
                return t.func_70909_n() && owner.equals(t.func_184753_b());
            }
            return false;
        } catch (Throwable ignored) { return false; }
    }

// Allows ANY non-allied target: player, hostile, neutral (wolf), animal, villager, etc.
    private static boolean isValidEnemySolo(EntityLivingBase e, UUID owner) {
        // Dead or null entities fail first, then armor stands, then allies; everything left is a
        // valid enemy.
        if (e == null || !e.func_70089_S()) return false;

        // Never target armor stands
        if (e instanceof EntityArmorStand) return false;

        // Only exclude ALLIES (its owner + its owner's tamed beasts)
        if (isAlly(e, owner)) return false;

        // Anything else is fair game (player/mob/villager/wolf/etc.)
        return true;
    }

// Nearest match within range horizontally and 8 blocks vertically
    private static EntityLivingBase nearest(EntityCreature c, Predicate<EntityLivingBase> pred, double range) {
        // The box spans range on each horizontal axis and 8 blocks vertically, so with range 56 a
        // corner match can be about 79.2 blocks away horizontally.
        final AxisAlignedBB bb = new AxisAlignedBB(
                c.field_70165_t-range, c.field_70163_u-8, c.field_70161_v-range,
                c.field_70165_t+range, c.field_70163_u+8, c.field_70161_v+range
        );
        // The filter excludes the searching creature itself before the predicate runs.
        List<EntityLivingBase> list = c.field_70170_p.func_175647_a(
                EntityLivingBase.class, bb, e -> e != c && pred.test(e) // never the beast itself
        );
        if (list.isEmpty()) return null;
        EntityLivingBase best = list.get(0);
        double bd = c.func_70032_d(best);
        // Linear scan by 3D distance; the strict less-than keeps the earlier list entry on a tie.
        for (int i=1;i<list.size();i++) {
            double d = c.func_70032_d(list.get(i));
            if (d < bd) { bd = d; best = list.get(i); }
        }
        return best;
    }

    // ===== Spawn HUD + chat =====

    private static void broadcastSpawnHud(WorldServer ws, EntityPlayer owner, EntityLiving beast, int tails) {
        int dim = ws.field_73011_w.getDimension();
        String who = owner.func_70005_c_();
        // The title clamps the tail count to at least 1, while the chat line shows the raw value.
        String title = who.toUpperCase() + " HAS UNLEASHED HIS TAILED BEAST! (" + Math.max(1, tails) + " tails)";
        // 20 ticks per second times 30 gives 600 ticks.
        int durTicks = 20 * 30; // 30s HUD
        // Coordinates are floored to whole block numbers for the chat line.
        int x = MathHelper.func_76128_c(beast.field_70165_t);
        int y = MathHelper.func_76128_c(beast.field_70163_u);
        int z = MathHelper.func_76128_c(beast.field_70161_v);
        // The section-sign sequences are Minecraft text formatting codes applied inside the chat
        // message.
        String chat = "\u00a7c[Rage] \u00a7f" + who + " unleashed a tailed beast (" + tails + " tails) at \u00a7eX:" + x + " Y:" + y + " Z:" + z + " \u00a77(dim " + dim + ")";

        for (EntityPlayerMP mp : ws.func_73046_m().func_184103_al().func_181057_v()) {
            // Only players in the beast's dimension receive the overlay and the chat line;
            // everyone else online gets neither.
            if (mp.field_71093_bK != dim) continue;
            // HUD title
            Net.channel().sendTo(new RageOverlayMsg(beast.func_145782_y(), title, durTicks), mp);
            mp.func_145747_a(new TextComponentString(chat));
        }
    }
}
