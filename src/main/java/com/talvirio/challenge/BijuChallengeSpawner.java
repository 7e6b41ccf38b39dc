/*
 * Builds a tailed-beast entity for a player's challenge. The tail count comes from TailRead and is
 * clamped to 1–9, and the entity is placed and tagged with a challenge flag, its owner's UUID and
 * that tail count. Its AI is rewritten so it only fights back, and it is then added to the world.
 * createBijuViaNarutoReflection tries five creation strategies in turn and returns the first
 * living entity it gets; the later strategies also push the tail count in through a setter method
 * or a field. isDeadOrGone lets callers poll a spawned beast by its entity ID.
 */
package com.talvirio.challenge;

import com.talvirio.challenge.hudchallenge.ChallengeTauntTitles;
import com.talvirio.multi.TailRead;
import com.talvirio.unleashed_mode.ModSounds;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIAttackMelee;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public final class BijuChallengeSpawner {
    private BijuChallengeSpawner() {}

    // Custom tags for challenge bijuu
    private static final String CH_TAG = "BU_ChallengeTag";
    /**
     * The owner key holds the spawning player's UUID as a string, and the tails key holds the
     * clamped tail count. Both are written once, together with the flag key above, in
     * spawnNeutralBijuFor. The flag key's text is repeated as a literal in
     * ChallengeBijuRetaliation and ChallengeEvents, so renaming it here means changing it there
     * too.
     */
    private static final String CH_OWNER = "BU_ChallengeOwner";
    private static final String CH_TAILS = "BU_ChallengeTails";

    /**
     * Returns null when any argument is null, when no creation strategy yields an entity, or when
     * the world refuses to add it. The sound and taunt title are sent only after a successful add.
     */
    public static Entity spawnNeutralBijuFor(EntityPlayerMP player, WorldServer world, BlockPos pos) {
        if (player == null || world == null || pos == null) return null;

        // A reading of zero or less becomes 1 and anything above 9 becomes 9, so a reading of 0
        // spawns a one-tail and 12 spawns a nine-tail. The lookup tables below cover only 1 to 9.
        int tails = TailRead.currentMaxTails(player);
        if (tails <= 0) tails = 1;
        if (tails > 9) tails = 9;

        EntityLiving biju = createBijuViaNarutoReflection(world, tails);
        if (biju == null) return null;

        // Place and initialize
        biju.func_70012_b(pos.func_177958_n() + 0.5D, pos.func_177956_o(), pos.func_177952_p() + 0.5D, 0.0F, 0.0F);
        // Each setup call has its own try, so one that throws does not stop the remaining setup or
        // the spawn.
        try { biju.func_110163_bv(); } catch (Throwable ignored) {}
        try { biju.func_180482_a(world.func_175649_E(pos), null); } catch (Throwable ignored) {}

        // Mark as challenge entity
        try { biju.func_94061_f(false); } catch (Throwable ignored) {}
        // The entity's custom data compound carries the markers that the other challenge handlers
        // read to recognise this beast.
        NBTTagCompound tag = biju.getEntityData();
        tag.func_74757_a(CH_TAG, true);
        tag.func_74778_a(CH_OWNER, player.func_110124_au().toString());
        tag.func_74768_a(CH_TAILS, tails);

        // Configure retaliation-only AI (no aggro)
        makeRetaliationOnly(biju);
        // Both the AI rewrite and this flag are applied before the world add below, so the entity
        // enters the world already configured.
        setForceSpawnTrue(biju);

        // A false result aborts with null, and in that case no sound or taunt title is sent.
        boolean ok = world.func_72838_d(biju);
        if (!ok) return null;

        ModSounds.playLaughterAt(player);

        try { ChallengeTauntTitles.sendRandom(player); } catch (Throwable ignored) {}
        return biju;
    }

    /**
     * Creatures are the only entities whose AI lists are touched; other living entities keep their
     * stock AI. A melee goal is added at priority 1 unless one already exists, every
     * nearest-target goal is removed, and a hurt-by goal is added at priority 0 if none is
     * present. As a result the beast only picks a target after being hit.
     */
    private static void makeRetaliationOnly(EntityLiving ent) {
        if (!(ent instanceof EntityCreature)) return;
        EntityCreature c = (EntityCreature) ent;

        // make sure the AI is enabled
        try { c.func_94061_f(false); } catch (Throwable ignored) {}

        // ensure melee
        boolean hasMelee = false;
        for (EntityAITasks.EntityAITaskEntry entry : c.field_70714_bg.field_75782_a) {
            if (entry != null && entry.field_75733_a instanceof EntityAIAttackMelee) {
                hasMelee = true; break;
            }
        }
        if (!hasMelee) c.field_70714_bg.func_75776_a(1, new EntityAIAttackMelee(c, 1.1D, true));

        // remove nearest target (aggro)
        Iterator<EntityAITasks.EntityAITaskEntry> it = c.field_70715_bh.field_75782_a.iterator();
        while (it.hasNext()) {
            EntityAITasks.EntityAITaskEntry entry = it.next();
            if (entry == null || entry.field_75733_a == null) continue;
            if (entry.field_75733_a instanceof EntityAINearestAttackableTarget
                    || entry.field_75733_a.getClass().getName().contains("NearestAttackableTarget")) {
                it.remove();
            }
        }

        // add hurt-by (retaliation)
        boolean hasHurtBy = false;
        for (EntityAITasks.EntityAITaskEntry entry : c.field_70715_bh.field_75782_a) {
            if (entry != null && entry.field_75733_a instanceof EntityAIHurtByTarget) { hasHurtBy = true; break; }
        }
        if (!hasHurtBy) c.field_70715_bh.func_75776_a(0, new EntityAIHurtByTarget(c, true));

        // clear current targets
        try {
            // Clears any target picked during construction so the beast starts idle.
            c.func_70624_b(null);
            c.func_70604_c(null);
        } catch (Throwable ignored) {}
    }

    // ---------- Robust creation across Naruto mod variants ----------

    private static EntityLiving createBijuViaNarutoReflection(World world, int tails) {
        // 1) Manager-based factory
        String mgr = "net.narutomod.entity.EntityBijuManager";
        // Strategy 1 tries each of three static factory names, first with a (World, int) signature
        // and then with (int), for six attempts in all. The first call that returns a living
        // entity wins, and a non-living result or an exception moves on to the next attempt. If
        // the manager class is missing, the outer catch falls through to strategy 2.
        String[] factories = new String[] { "spawnTailedBeast", "createTailedBeast", "newTailedBeast" };
        try {
            Class<?> mcls = Class.forName(mgr);
            for (String name : factories) {
                for (Class<?>[] sig : new Class<?>[][]{ { World.class, int.class }, { int.class } }) {
                    try {
                        Method m = mcls.getMethod(name, sig);
                        Object obj = (sig.length == 2) ? m.invoke(null, world, tails) : m.invoke(null, tails);
                        if (obj instanceof EntityLiving) return (EntityLiving) obj;
                        if (obj instanceof Entity) {
                            Entity e = (Entity) obj;
                            if (e instanceof EntityLiving && e.field_70170_p == world) return (EntityLiving) e;
                        }
                    } catch (Throwable ignored) {}
                }
            }
        } catch (Throwable ignored) {}

        // 2) Known Biju classes by tail count
        String[][] classes = new String[][]{
                {"1", "net.narutomod.entity.EntityShukaku"},
                {"2", "net.narutomod.entity.EntityMatatabi"},
                {"3", "net.narutomod.entity.EntityIsobu"},
                {"4", "net.narutomod.entity.EntitySonGoku"},
                {"5", "net.narutomod.entity.EntityKokuo"},
                {"6", "net.narutomod.entity.EntitySaiken"},
                {"7", "net.narutomod.entity.EntityChomei"},
                {"8", "net.narutomod.entity.EntityGyuki"},
                {"9", "net.narutomod.entity.EntityKurama"}
        };
        // Strategy 2 tries only the table row whose tail count matches, through that class's
        // one-argument World constructor. For example, tails 9 tries only the last row.
        try {
            for (String[] pair : classes) {
                int t = Integer.parseInt(pair[0]);
                if (t == tails) {
                    EntityLiving ent = newInstanceWithWorld(pair[1], world);
                    if (ent != null) return ent;
                }
            }
        } catch (Throwable ignored) {}

        // 3) Generic base fallback (optional)
        for (String fqcn : new String[]{
                "net.narutomod.entity.EntityTailedBeast$Base",
                "net.narutomod.entity.EntityTailedBeast"
        }) {
            // Strategy 3 returns the first base class that can be built, even when no tail setter
            // or field exists on it.
            EntityLiving ent = newInstanceWithWorld(fqcn, world);
            if (ent != null) {
                // The tail count is tried in order through a setTailCount method, a setTails
                // method, a tailCount field and finally a tails field, stopping at the first that
                // succeeds.
                boolean applied = applyTailsByMethod(ent, "setTailCount", tails)
                        || applyTailsByMethod(ent, "setTails", tails)
                        || applyTailsByField(ent, "tailCount", tails);
                if (!applied) applyTailsByField(ent, "tails", tails);
                return ent;
            }
        }

        // 4) Mod entity IDs (resource location)
        try {
            String id = null;
            // The caller has already clamped tails to 1..9, so every value reaches a case and an
            // ID is always chosen.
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
                EntityLiving ent = tryByRegistry(world, id);
                if (ent != null) {
                    boolean applied = applyTailsByMethod(ent, "setTailCount", tails)
                            || applyTailsByMethod(ent, "setTails", tails)
                            || applyTailsByField(ent, "tailCount", tails);
                    if (!applied) applyTailsByField(ent, "tails", tails);
                    return ent;
                }
            }
        } catch (Throwable ignored) {}

        // 5) Scan registry for any 'narutomod' entity referencing tails/beast
        try {
            // Strategy 5 walks a copy of the registered entity keys and keeps only those in the
            // narutomod namespace whose path contains one of the listed fragments. It returns the
            // first key that builds a living entity, whichever beast that is, so the tail count
            // set afterwards is the only link to the player's tails.
            for (ResourceLocation rl : new ArrayList<ResourceLocation>(EntityList.func_180124_b())) {
                if (!"narutomod".equalsIgnoreCase(rl.func_110624_b())) continue;
                String path = rl.func_110623_a().toLowerCase();
                boolean looksLikeBiju = path.contains("tail") || path.contains("tails") || path.contains("beast")
                        || path.contains("biju") || path.contains("shukaku") || path.contains("matatabi")
                        || path.contains("isobu") || path.contains("songoku") || path.contains("kokuo")
                        || path.contains("saiken") || path.contains("chomei") || path.contains("gyuki")
                        || path.contains("kurama");
                if (!looksLikeBiju) continue;
                Entity e = EntityList.func_188429_b(rl, world);
                if (e instanceof EntityLiving) {
                    EntityLiving ent = (EntityLiving) e;
                    boolean applied = applyTailsByMethod(ent, "setTailCount", tails)
                            || applyTailsByMethod(ent, "setTails", tails)
                            || applyTailsByField(ent, "tailCount", tails);
                    if (!applied) applyTailsByField(ent, "tails", tails);
                    return ent;
                }
            }
        } catch (Throwable ignored) {}

        // Reaching this point means every strategy failed, and spawnNeutralBijuFor then returns
        // null.
        return null;
    }

    /**
     * Returns an instance only for classes extending EntityLiving that declare a constructor
     * taking exactly one World-compatible parameter. The first such constructor found is used,
     * even if it is private. A missing class or a failing constructor gives null.
     */
    private static EntityLiving newInstanceWithWorld(String fqcn, World world) {
        try {
            Class<?> cls = Class.forName(fqcn);
            if (!EntityLiving.class.isAssignableFrom(cls)) return null;
            for (Constructor<?> c : cls.getDeclaredConstructors()) {
                Class<?>[] params = c.getParameterTypes();
                if (params.length == 1 && World.class.isAssignableFrom(params[0])) {
                    c.setAccessible(true);
                    return (EntityLiving) c.newInstance(world);
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * getMethod finds only public methods, including inherited ones. A true result means the call
     * completed without throwing, not that the value was stored.
     */
    private static boolean applyTailsByMethod(EntityLiving ent, String method, int tails) {
        try {
            Method m = ent.getClass().getMethod(method, int.class);
            m.setAccessible(true);
            m.invoke(ent, tails);
            return true;
        } catch (Throwable ignore) { return false; }
    }

    /**
     * getDeclaredField searches only the runtime class itself, so a field declared on a superclass
     * is not found and false is returned. setInt also throws, which gives false, when the field's
     * type cannot take an int.
     */
    private static boolean applyTailsByField(EntityLiving ent, String field, int tails) {
        try {
            Field f = ent.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.setInt(ent, tails);
            return true;
        } catch (Throwable ignore) { return false; }
    }

    /**
     * Any failure, including a malformed ID or a non-living result, yields null.
     */
    private static EntityLiving tryByRegistry(World world, String id) {
        try {
            ResourceLocation rl = new ResourceLocation(id);
            Entity e = EntityList.func_188429_b(rl, world);
            return (e instanceof EntityLiving) ? (EntityLiving) e : null;
        } catch (Throwable t) { return null; }
    }

    /**
     * Writes the public flag directly; the early return skips the reflective fallback, which runs
     * only if that write throws.
     */
    private static void setForceSpawnTrue(Entity entity) {
        try {
            entity.field_98038_p = true;
            return;
        } catch (Throwable ignore) {}
        try {
            Field f = Entity.class.getDeclaredField("forceSpawn");
            f.setAccessible(true);
            f.setBoolean(entity, true);
        } catch (Throwable ignore) {}
    }

    // True when the entity is missing, dead or out of health
    public static boolean isDeadOrGone(WorldServer world, int entityId) {
        // An ID with no loaded entity counts as gone, as do an entity flagged dead and a living
        // entity at zero or negative health. A non-living entity that is still present returns
        // false.
        Entity e = world.func_73045_a(entityId);
        if (e == null) return true;
        if (e.field_70128_L) return true;
        if (e instanceof EntityLivingBase) {
            return ((EntityLivingBase) e).func_110143_aJ() <= 0.0F;
        }
        return false;
    }
}
