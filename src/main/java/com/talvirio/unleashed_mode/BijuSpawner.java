/*
 * Summons a tailed-beast entity for a player on the server, keeps it hostile to everyone except
 * its owner, and despawns or hides it on request. start() either hands off to the multiplayer
 * spawner or builds the entity by reflection, tags it in its own NBT, spawns it and records its
 * entity id both in the in-memory ACTIVE map and in the player's persisted NBT. Every later lookup
 * goes through that id pair. A cloak block parks the beast (frozen, invisible, invulnerable)
 * instead of removing it, and the next start() unparks it in place. The Forge event handlers keep
 * tagged beasts from being refused at spawn, retarget them on each update, clear the owner's
 * record on death and run a short health cap after a damage snapshot is reapplied.
 */
package com.talvirio.unleashed_mode;

import com.talvirio.Net;
import com.talvirio.multi.CloakLockStore;
import com.talvirio.multi.MultiBijuSpawner;
import com.talvirio.multi.MultiMaxTail;
import com.talvirio.multi.MultiPresenceWatcher;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackMelee;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.passive.EntityTameable;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.MobEffects;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Every member is static except the event handlers, which Forge reaches through the single
 * instance that register() puts on the bus. State is held in the two pending-HP maps, in ACTIVE
 * and in NBT on players and beasts.
 */
public final class BijuSpawner {

    // ======= Persisted keys =======
    private static final String PERSIST_KEY = "rage_biju_entityId";
    /**
     * The owner key, the wild key and the tag key are written onto the beast's own entity data in
     * start(). A beast counts as ours only when both boolean keys are true, and the owner string
     * is compared with the player's UUID string.
     */
    private static final String OWNER_KEY = "RageOwner";
    private static final String WILD_KEY  = "IsWild";
    private static final String TAG_KEY   = "RageSummonTag";

    // Saved beast health snapshots
    private static final String PERSIST_HP_ABS   = "rage_biju_hp_abs";
    private static final String PERSIST_HP_RATIO = "rage_biju_hp_ratio";
    /**
     * Player flag; while true, start() skips the centred spawn title. start() sets it back to
     * false once a full spawn has finished.
     */
    private static final String PERSIST_NO_OVERLAY = "rage_overlay_suppress";

    // Saved beast *damage taken* snapshots
    private static final String PERSIST_DMG_ABS   = "rage_biju_dmg_abs";
    /**
     * Written by saveDamageSnapshot and read back by applyDamageSnapshotIfFlag. The absolute value
     * and the ratio are both kept so a beast with a different max health can be scaled.
     */
    private static final String PERSIST_DMG_RATIO = "rage_biju_dmg_ratio";

    // Per-entity short-lived guard after spawn so regen can't “heal through”
    private static final Map<Integer, Float> PENDING_TARGET_HP = new ConcurrentHashMap<>();
    /**
     * Remaining guard ticks per entity id. onBijuUpdate and onWorldTick each subtract one, so a
     * beast that updates every tick loses about two per tick.
     */
    private static final Map<Integer, Integer> PENDING_HP_TICKS = new ConcurrentHashMap<>();

    /**
     * One player flag behind both setCloakBlocked/isCloakBlocked and
     * setBlockCloakActive/isBlockCloakActive, so those two pairs read and write the same value.
     */
    private static final String PERSIST_CLOAK_BLOCKED = "rage_cloak_blocked";
    /**
     * Last tail count chosen, clamped to at least 1 by setLastTails.
     */
    private static final String PERSIST_TAILS = "rage_biju_tails";


    // Parked state & previous transform
    private static final String PARKED = "rage_parked";
    private static final String PARKED_PREV_X = "rage_prev_x";
    private static final String PARKED_PREV_Y = "rage_prev_y";
    private static final String PARKED_PREV_Z = "rage_prev_z";

    private static final boolean ENABLE_CUSTOM_RAGE_AI = true;

    /**
     * Cache from player UUID to beast entity id that mirrors PERSIST_KEY. getActiveBiju reads it
     * first and refills it from NBT when only the stored id is left.
     */
    private static final Map<UUID, Integer> ACTIVE = new ConcurrentHashMap<>();

    public static void register() {
        // Registering an instance, not the class, is what lets the non-static @SubscribeEvent
        // methods below receive events.
        MinecraftForge.EVENT_BUS.register(new BijuSpawner());
    }

    // ---------------- Key-block sync ----------------
    private static void sendKeyBlock(EntityPlayer player, boolean lock) {
        // Only server-side players with an open network channel get the message; for anyone else,
        // such as a player whose connection is not yet set up, the call does nothing.
        if (player instanceof EntityPlayerMP) {
            EntityPlayerMP mp = (EntityPlayerMP) player;
            if (mp.connection != null && mp.connection.getNetworkManager() != null && mp.connection.getNetworkManager().isChannelOpen()) {
                Net.channel().sendTo(new BijuKeyBlockMsg(lock), mp);
            }
        }
    }


    // =====================================================================================
// SPAWN BIJU — vanilla AI active; multi-player worlds use the multi spawner
// =====================================================================================
    public static void start(EntityPlayer player, int tails) {
        if (player == null) return;
        World w = player.world;
        // Spawning and NBT bookkeeping happen only on the logical server; client calls return at
        // once.
        if (w.isRemote) return;

        // Zero or negative tail counts spawn nothing, so every later step may assume tails is at
        // least 1.
        if (tails <= 0) return;

        // If cloak is active (or the beast is still parked), unpark and ASSERT overlay-suppressed ON first
        if (isCloakBlocked(player) || isParked(getActiveBiju(w, player))) {
            // A parked beast is reused where it stood instead of spawning a second one. The
            // suppress flag stays true until some later full spawn reaches the end of start().
            boolean unparked = unparkIfAny(player);
            if (unparked) {
                setOverlaySuppressed(player, true);
                setCloakBlocked(player, false);
                sendKeyBlock(player, true);
                return; // DO NOT call start(...) recursively
            } else {
                setOverlaySuppressed(player, true);
                setCloakBlocked(player, false);
                // continue to normal spawn path below
            }
        }

        // Already alive?
        Entity current = getActiveBiju(w, player);
        // With a living beast already present, only the key block is re-sent; returning here is
        // what keeps one player from owning two beasts.
        if (current != null && current.isEntityAlive()) {
            sendKeyBlock(player, true);
            return;
        }
        // Drops a stored id whose entity is gone or dead, so a stale id cannot make getActiveBiju
        // or getActiveId report a beast.
        clearIfDead(w, player);

        // Multiplayer worlds hand the whole spawn to MultiBijuSpawner. This branch never calls
        // setStoredId, so ACTIVE and PERSIST_KEY stay as they were for such players.
        if (MultiPresenceWatcher.isMultiWorld(player)) {
            CloakLockStore.ensureRegistered();
            CloakLockStore.captureIfFirstAppearance(player);

            MultiBijuSpawner.spawnOrRefresh(player);

            // UPDATE THE SERVERS MAX STORED TAIL COUNT
            MultiMaxTail.ensureFromNaruto(player);

            sendKeyBlock(player, true);

            if (player instanceof EntityPlayerMP) {
                Net.channel().sendTo(RageStateMsg.setActive(true), (EntityPlayerMP)player);
                // holdProgress(0, 100) is sent right after setActive(true), matching the
                // single-player branch further down.
                Net.channel().sendTo(RageStateMsg.holdProgress(0, 100), (EntityPlayerMP)player);
            }
            return;
        }

        // ==== SINGLE-PLAYER / LEGACY FLOW ====
        // Create via Naruto Reflection
        EntityLiving biju = createBijuViaNarutoReflection(w, tails);
        if (biju == null) {
            // No fallback — creation relies entirely on Naruto Reflection.
            return;
        }

        // Position: 6..12 blocks, floating-safe
        BlockPos around = pickSpawnAround(player, 6.0, 12.0);
        BlockPos onTop = w.getTopSolidOrLiquidBlock(around);
        biju.setLocationAndAngles(onTop.getX() + 0.5, onTop.getY() + 1.0, onTop.getZ() + 0.5, player.rotationYaw, 0f);
        biju.rotationYawHead = player.rotationYawHead;
        biju.renderYawOffset = biju.rotationYaw;

        // Persistence tags BEFORE spawn
        NBTTagCompound tag = biju.getEntityData();
        tag.setBoolean(WILD_KEY, true);
        tag.setBoolean(TAG_KEY, true);
        tag.setString(OWNER_KEY, player.getUniqueID().toString());

        // Vanilla-ish init
        try { biju.enablePersistence(); } catch (Throwable ignored) {}
        try { biju.onInitialSpawn(w.getDifficultyForLocation(new BlockPos(biju)), null); } catch (Throwable ignored) {}
        try { biju.setNoAI(false); } catch (Throwable ignored) {}

        // RE-ACTIVATE AGGRO
        reactivateAggro(biju, player.getUniqueID());

        // With forceSpawn set, World.spawnEntity does not refuse the beast when its chunk is not
        // loaded.
        setForceSpawnTrue(biju);

        // Spawn
        boolean ok = w.spawnEntity(biju);
        if (!ok) {
            // no fallback; simply bail if spawn failed
            return;
        }

        // Store ID, detach any previous bar and attach to the NEW beast
        setStoredId(player, biju.getEntityId());
        // Detaching first keeps the boss-bar manager from holding two bars for the same entity
        // before the new one is attached.
        try { BijuBossBarManager.detachBar(biju); } catch (Throwable ignored) {}
        BijuBossBarManager.attachBar(biju, biju.getDisplayName().getUnformattedText());

        // Keys block on
        sendKeyBlock(player, true);

        if (player instanceof EntityPlayerMP) {
            Net.channel().sendTo(RageStateMsg.setActive(true), (EntityPlayerMP) player);
            Net.channel().sendTo(RageStateMsg.holdProgress(0, 100), (EntityPlayerMP) player);
        }


        // Overlay: only when not suppressed
        if (!isOverlaySuppressed(player) && player instanceof EntityPlayerMP) {
            String who = player.getName();
            String centerTitle = who.toUpperCase() + " HAS UNLEASHED HIS TAILED BEAST! (" + Math.max(1, tails) + " tails)";
            Net.channel().sendTo(new RageOverlayMsg(biju.getEntityId(), centerTitle, 600), (EntityPlayerMP) player);
        }

        if (player instanceof EntityPlayerMP) {
            // Passing null as the player makes the spawn sound audible to every nearby client, the
            // summoner included.
            player.world.playSound(null, player.posX, player.posY, player.posZ, com.talvirio.unleashed_mode.ModSounds.BIJU_SPAWN, net.minecraft.util.SoundCategory.MASTER, 1.0f, 1.0f);
        }

        // Resets suppression so the next ordinary spawn shows its title again.
        setOverlaySuppressed(player, false);
    }

    /** RE-ACTIVATE AGGRO: give the beast melee + hurtBy + nearestAttackableTarget; prime first target. */
    private static void reactivateAggro(EntityLiving biju, UUID ownerId) {
        // Only creatures have a navigator and target tasks here; any other living entity keeps its
        // AI unchanged.
        if (!(biju instanceof EntityCreature)) return;
        EntityCreature c = (EntityCreature) biju;

        try { c.setNoAI(false); } catch (Throwable ignored) {}

        // default attributes
        try {
            IAttributeInstance range = c.getEntityAttribute(SharedMonsterAttributes.FOLLOW_RANGE);
            // Stats are only raised, never lowered. A follow range of 32 becomes 48 while 40 or
            // more stays, and a speed of 0.25 becomes 0.35 while 0.30 or more stays.
            if (range != null && range.getBaseValue() < 40.0) range.setBaseValue(48.0);
            IAttributeInstance speed = c.getEntityAttribute(SharedMonsterAttributes.MOVEMENT_SPEED);
            if (speed != null && speed.getBaseValue() < 0.30) speed.setBaseValue(0.35);
        } catch (Throwable ignored) {}

        // Melee AI
        if (!hasTask(c, EntityAIAttackMelee.class)) {
            c.tasks.addTask(1, new EntityAIAttackMelee(c, 1.15D, true));
        }

        // “If I’m attacked, target my attacker”
        if (!hasTargetTask(c, EntityAIHurtByTarget.class)) {
            c.targetTasks.addTask(0, new EntityAIHurtByTarget(c, true));
        }

        // Acquire nearest valid target (mobs & players), skipping the owner and the owner's tamed mobs
        if (!hasTargetTask(c, EntityAINearestAttackableTarget.class)) {
            c.targetTasks.addTask(2, new EntityAINearestAttackableTarget<EntityLivingBase>(
                    c,
                    EntityLivingBase.class,
                    0,
                    /*checkSight*/ true,
                    /*onlyNearby*/ true,
                    t -> {
                        if (t == null || !t.isEntityAlive()) return false;
                        if (t == c) return false;
                        if (t instanceof net.minecraft.entity.item.EntityArmorStand) return false;
                        if (ownerId.equals(t.getUniqueID())) return false;
                        if (t instanceof EntityTameable &&
                                ((EntityTameable) t).isTamed() &&
                                ownerId.equals(((EntityTameable) t).getOwnerId())) return false;
                        return true;
                    }
            ));
        }
        // Pick a first target right away
        primeFirstTarget(c, ownerId);
    }

    /**
     * Scans the goal task list for an entry whose action is an instance of the given class;
     * subclasses also count as a match.
     */
    private static boolean hasTask(EntityCreature c, Class<?> aiClass) {
        for (EntityAITasks.EntityAITaskEntry en : c.tasks.taskEntries) {
            if (en != null && en.action != null && aiClass.isInstance(en.action)) return true;
        }
        return false;
    }
    /**
     * Same scan as hasTask, but over the target task list.
     */
    private static boolean hasTargetTask(EntityCreature c, Class<?> aiClass) {
        for (EntityAITasks.EntityAITaskEntry en : c.targetTasks.taskEntries) {
            if (en != null && en.action != null && aiClass.isInstance(en.action)) return true;
        }
        return false;
    }

    /**
     * Each chat line has at most one %s, which pickFadeChat fills with the upper-cased player
     * name.
     */
    private static final String[] FADE_CHAT = new String[] {
            "%s'S RAGE MODE TERMINATED.",
            "%s CAGED THE BEAST.",
            "%s'S RAMPAGE HALTED.",
            "%s'S WRATH CONTAINED.",
            "THE BEAST WITHIN %s FALLS SILENT."
    };

    /**
     * Picks a random line with the player's RNG and adds the section-sign colour codes for a
     * yellow "[Rage]" prefix and white text. A player named "player" could get "§e[Rage] §fPLAYER
     * CAGED THE BEAST.".
     */
    private static String pickFadeChat(EntityPlayerMP mp) {
        String p = mp.getName().toUpperCase();
        String raw = FADE_CHAT[mp.getRNG().nextInt(FADE_CHAT.length)];
        String line = String.format(raw, p); // supports %s
        return "§e[Rage] §f" + line;
    }

    /**
     * Reaches only players in the same world as the caller; players in other dimensions get
     * nothing.
     */
    private static void broadcastChat(World w, String msg) {
        for (EntityPlayer pl : w.playerEntities) {
            pl.sendMessage(new TextComponentString(msg));
        }
    }

    // ---------------- Public ----------------
    public enum StopReason { BLOCKED_CLOAK, DEACTIVATE_RAGE, OTHER }

    /**
     * wasActive must be read before stopInternal clears the stored id, or the fade announcement
     * below could never fire.
     */
    public static void stop(EntityPlayer player) {
        boolean wasActive = getActiveId(player) > 0;

        stopInternal(player, StopReason.OTHER);

        if (player instanceof EntityPlayerMP) {
            EntityPlayerMP mp = (EntityPlayerMP) player;
            // Clears the key block and every rage overlay on the client whether or not a beast
            // existed.
            Net.channel().sendTo(new BijuKeyBlockMsg(false), mp);
            Net.channel().sendTo(new DeactivateOverlayMsg(), mp);
            Net.channel().sendTo(RageStateMsg.hideOverlay(), mp);
            Net.channel().sendTo(RageStateMsg.setActive(false), mp);

            // overlay + sound + chat whenever the beast despawns (not just during rage deactivate)
            if (wasActive) {
                announceFade(mp);
            }
        }
        Entity e = getActiveFor(player);
        if (e instanceof EntityLivingBase) {
            try { com.talvirio.unleashed_mode.BijuBossBarManager.detachBar((EntityLivingBase) e); } catch (Throwable ignored) {}
        }
    }

    /**
     * Parks instead of despawning, so the same beast, with its position and health, can come back
     * on the next start().
     */
    public static void stopDueToCloakBlock(EntityPlayer p) {
        if (p == null || p.world.isRemote) return;
        parkForCloakBlock(p);
        setCloakBlocked(p, true);
        setOverlaySuppressed(p, true);
    }

    /**
     * The StopReason argument does not change anything in this body; every caller gets the same
     * despawn-and-clear behaviour.
     */
    private static void stopInternal(EntityPlayer player, StopReason reason) {
        if (player == null) return;
        World w = player.world;
        if (w.isRemote) return;

        // Despawn beast even if parked
        Entity e = getActiveBiju(w, player);
        if (e != null) {
            if (e instanceof EntityLiving) BijuBossBarManager.detachBar((EntityLiving) e);
            e.setDead();
        }
        // The record is cleared even when no entity was found, which also wipes stale ids.
        clearStoredId(player);
    }

    public static void stopRageDeactivate(EntityPlayer player) {
        if (player == null || player.world.isRemote) return;

        boolean wasActive = getActiveId(player) > 0;
        // Both flags are reset first, so the next start() takes the ordinary spawn path and shows
        // its title.
        setOverlaySuppressed(player, false);
        setCloakBlocked(player, false);
        stopInternal(player, StopReason.DEACTIVATE_RAGE);
        sendKeyBlock(player, false);

        if (player instanceof EntityPlayerMP && wasActive) {
            announceFade((EntityPlayerMP) player);
        }
    }

    // ---------------- Events ----------------
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onEntityJoinWorld(EntityJoinWorldEvent e) {
        Entity ent = e.getEntity();
        if (!(ent instanceof EntityLivingBase)) return;

        NBTTagCompound tag = ent.getEntityData();
        boolean isOurs = tag.getBoolean(TAG_KEY) && tag.getBoolean(WILD_KEY);
        if (!isOurs) return;

        // A join event that stays cancelled would make World.spawnEntity drop the entity, so the
        // cancel is reversed here for tagged beasts.
        if (e.isCanceled()) e.setCanceled(false);

        // Keep our beast persistent and collidable
        if (ent instanceof EntityLiving) ((EntityLiving) ent).enablePersistence();
        // Leaves the beast clipping against blocks normally whenever it joins a world; a noClip
        // flag set by parking does not survive this event.
        if (ent.noClip) ent.noClip = false;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onCheckSpawn(LivingSpawnEvent.CheckSpawn e) {
        EntityLivingBase ent = e.getEntityLiving();
        NBTTagCompound tag = ent.getEntityData();
        if (tag.getBoolean(TAG_KEY) && tag.getBoolean(WILD_KEY)) {
            e.setResult(Event.Result.ALLOW);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onSpecialSpawn(LivingSpawnEvent.SpecialSpawn e) {
        EntityLivingBase ent = e.getEntityLiving();
        NBTTagCompound tag = ent.getEntityData();
        if (tag.getBoolean(TAG_KEY) && tag.getBoolean(WILD_KEY)) {
            e.setResult(Event.Result.ALLOW);
        }
    }

    @SubscribeEvent
    public void onBijuDeath(LivingDeathEvent e) {
        Entity ent = e.getEntity();
        if (!(ent instanceof EntityLiving)) return;

        NBTTagCompound tag = ent.getEntityData();
        if (!tag.getBoolean(TAG_KEY) || !tag.getBoolean(WILD_KEY)) return;

        String s = tag.getString(OWNER_KEY);
        // NBT getString returns an empty string for a missing key, so a beast without an owner is
        // skipped here.
        if (s == null || s.isEmpty()) return;

        // Only owners in the beast's own world are found; anyone else keeps a stored id until a
        // later clearIfDead or stop clears it.
        for (Entity p : ent.world.playerEntities) {
            if (p instanceof EntityPlayer) {
                EntityPlayer pl = (EntityPlayer) p;
                if (pl.getUniqueID().toString().equals(s)) {
                    clearStoredId(pl);
                    sendKeyBlock(pl, false);
                }
            }
        }

        // The bar is detached even when the owner was not found.
        BijuBossBarManager.detachBar((EntityLiving) ent);
    }

    // ---------------- Naruto reflection helpers ----------------
    private static EntityLiving createBijuViaNarutoReflection(World w, int tails) {
        // Five strategies are tried in order and the first that yields a living entity wins:
        // static factory methods, a fixed class per tail count, generic classes, registry ids, and
        // a registry name scan.
        final String mgr = "net.narutomod.entity.EntityBijuManager";
        final String[] factories = new String[]{
                "spawnTailedBeast",
                "createTailedBeast",
                "newTailedBeast"
        };
        try {
            Class<?> mcls = Class.forName(mgr);
            for (String name : factories) {
                // Each factory name is tried with (World, int) and then with (int); sig.length
                // decides which arguments are passed to invoke.
                for (Class<?>[] sig : new Class[][]{ new Class[]{World.class, int.class}, new Class[]{int.class} }) {
                    try {
                        Method m = mcls.getMethod(name, sig);
                        Object obj = (sig.length == 2) ? m.invoke(null, w, tails) : m.invoke(null, tails);
                        if (obj instanceof EntityLiving) return (EntityLiving) obj;
                        if (obj instanceof EntityLiving && ((Entity) obj).world == w) return (EntityLiving) obj;
                    } catch (Throwable ignored) {}
                }
            }
        } catch (Throwable ignored) {}

        // Maps tail counts 1 to 9 to one class each; any other count matches nothing and falls
        // through to the generic classes.
        final String[][] classes = new String[][]{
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
        try {
            for (String[] pair : classes) {
                int t = Integer.parseInt(pair[0]);
                if (t == tails) {
                    // newInstanceWithWorld returns null when the class is missing or has no
                    // one-argument World constructor, and the loop then goes on.
                    EntityLiving ent = newInstanceWithWorld(pair[1], w);
                    if (ent != null) return ent;
                }
            }
        } catch (Throwable ignored) {}

        // Generic classes are used whatever the tail count, and the instance is returned even when
        // no way of setting the tail count worked.
        String[] guesses = new String[]{
                "net.narutomod.entity.EntityTailedBeast$Base",
                "net.narutomod.entity.EntityTailedBeast"
        };
        for (String fqcn : guesses) {
            EntityLiving ent = newInstanceWithWorld(fqcn, w);
            if (ent != null) {
                // The || chain stops at the first setter or field that accepts the value; the
                // plain "tails" field is tried only when all three fail.
                boolean applied = applyTailsByMethod(ent, "setTailCount", tails)
                        || applyTailsByMethod(ent, "setTails", tails)
                        || applyTailsByField(ent, "tailCount", tails);
                if (!applied) applyTailsByField(ent, "tails", tails);
                return ent;
            }
        }

        try {
            String id = null;
            // Only counts 1 to 9 produce a registry id; for any other count id stays null and this
            // stage is skipped.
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
                EntityLiving ent = tryByRegistry(w, id);
                if (ent != null) {
                    boolean applied = applyTailsByMethod(ent, "setTailCount", tails)
                            || applyTailsByMethod(ent, "setTails", tails)
                            || applyTailsByField(ent, "tailCount", tails);
                    if (!applied) applyTailsByField(ent, "tails", tails);
                    return ent;
                }
            }
        } catch (Throwable ignored) {}

        try {
            // The registry names are copied before the loop. The first narutomod entry whose path
            // contains one of these substrings and builds a living entity is returned, in whatever
            // order the registry lists them.
            List<ResourceLocation> list = new ArrayList<>(EntityList.getEntityNameList());
            for (ResourceLocation rl : list) {
                if (!"narutomod".equalsIgnoreCase(rl.getNamespace())) continue;
                String p = rl.getPath().toLowerCase();
                boolean looks = p.contains("tail") || p.contains("tails") ||
                        p.contains("beast") || p.contains("biju") ||
                        p.contains("shukaku") || p.contains("matatabi") || p.contains("isobu") ||
                        p.contains("songoku") || p.contains("kokuo") || p.contains("saiken") ||
                        p.contains("chomei") || p.contains("gyuki") || p.contains("kurama");
                if (!looks) continue;

                Entity e = EntityList.createEntityByIDFromName(rl, w);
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

        // Reached only when every stage failed.
        return null;
    }

    private static void primeFirstTarget(EntityCreature c, UUID ownerId) {
        try {
            // The search box reaches 24 blocks horizontally and 8 vertically from the beast, so it
            // is 48 by 16 by 48 blocks.
            AxisAlignedBB box = new AxisAlignedBB(
                    c.posX - 24, c.posY - 8, c.posZ - 24,
                    c.posX + 24, c.posY + 8, c.posZ + 24
            );
            // Candidates are filtered with isValidEnemyAllBut, which drops the beast itself, the
            // owner, every tamed mob and the owner's team.
            List<EntityLivingBase> list = c.world.getEntitiesWithinAABB(EntityLivingBase.class, box,
                    t -> isValidEnemyAllBut(c, t, ownerId));

            if (!list.isEmpty()) {
                // Linear scan for the smallest distance: with candidates at 10, 4 and 7 blocks,
                // the one at 4 becomes the target.
                EntityLivingBase best = list.get(0);
                double bestD = c.getDistance(best);
                for (int i = 1; i < list.size(); i++) {
                    double d = c.getDistance(list.get(i));
                    if (d < bestD) { bestD = d; best = list.get(i); }
                }
                c.setAttackTarget(best); // vanilla chase starts immediately
            }
        } catch (Throwable ignored) {}
    }

    private static EntityLiving newInstanceWithWorld(String fqcn, World w) {
        try {
            Class<?> cls = Class.forName(fqcn);
            if (!EntityLiving.class.isAssignableFrom(cls)) return null;
            // Takes the first declared constructor with one parameter whose type is World or a
            // subclass, and opens it with setAccessible so a non-public one works too. Any failure
            // returns null.
            for (Constructor<?> c : cls.getDeclaredConstructors()) {
                Class<?>[] p = c.getParameterTypes();
                if (p.length == 1 && World.class.isAssignableFrom(p[0])) {
                    c.setAccessible(true);
                    return (EntityLiving) c.newInstance(w);
                }
            }
            return null;
        } catch (Throwable ignored) { return null; }
    }

    private static boolean applyTailsByMethod(EntityLiving ent, String method, int tails) {
        try {
            // getMethod sees public methods only, inherited ones included; any exception, missing
            // method included, returns false.
            Method m = ent.getClass().getMethod(method, int.class);
            m.setAccessible(true);
            m.invoke(ent, tails);
            return true;
        } catch (Throwable ignored) { return false; }
    }

    private static boolean applyTailsByField(EntityLiving ent, String field, int tails) {
        try {
            // getDeclaredField looks only at the runtime class itself, so a field declared in a
            // superclass is not found and false is returned.
            Field f = ent.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(ent, tails);
            return true;
        } catch (Throwable ignored) { return false; }
    }

    // ---------------- Lookup/store ----------------
    private static Entity getActiveBiju(World w, EntityPlayer player) {
        UUID u = player.getUniqueID();
        // The cached id is tried first; when it no longer points at a living, tagged beast owned
        // by this player, the id stored in NBT is tried next.
        Integer id = ACTIVE.get(u);
        if (id != null) {
            Entity e = w.getEntityByID(id);
            if (isOurWildBiju(e, player)) return e;
        }
        int nbtId = getStoredId(player);
        if (nbtId > 0) {
            Entity e = w.getEntityByID(nbtId);
            if (isOurWildBiju(e, player)) {
                // A valid NBT id is copied back into ACTIVE, so later lookups hit the fast path.
                ACTIVE.put(u, nbtId);
                return e;
            }
        }
        return null;
    }

    private static boolean isOurWildBiju(Entity e, EntityPlayer owner) {
        // An entity counts only when it is alive, has both tag flags and has an owner string equal
        // to this player's UUID string.
        if (e == null || !e.isEntityAlive()) return false;
        NBTTagCompound tag = e.getEntityData();
        if (!tag.getBoolean(TAG_KEY)) return false;
        if (!tag.getBoolean(WILD_KEY)) return false;
        String s = tag.getString(OWNER_KEY);
        return s != null && !s.isEmpty() && s.equals(owner.getUniqueID().toString());
    }

    private static void setStoredId(EntityPlayer p, int id) {
        // Writes the same id to ACTIVE and to the player's NBT so both lookups agree. Forge
        // carries the PlayerPersisted sub-compound over when a player respawns.
        ACTIVE.put(p.getUniqueID(), id);
        NBTTagCompound persist = p.getEntityData();
        if (!persist.hasKey("PlayerPersisted")) persist.setTag("PlayerPersisted", new NBTTagCompound());
        persist.getCompoundTag("PlayerPersisted").setInteger(PERSIST_KEY, id);
    }

    private static int getStoredId(EntityPlayer p) {
        NBTTagCompound persist = p.getEntityData();
        // Returns -1 when the sub-compound is missing and 0 when only the key is missing; callers
        // treat both as no beast through their > 0 checks.
        if (!persist.hasKey("PlayerPersisted")) return -1;
        return persist.getCompoundTag("PlayerPersisted").getInteger(PERSIST_KEY);
    }

    private static void clearStoredId(EntityPlayer p) {
        // Clears both copies of the id; the rest of the PlayerPersisted sub-compound, flags
        // included, is left as it was.
        ACTIVE.remove(p.getUniqueID());
        NBTTagCompound persist = p.getEntityData();
        if (persist.hasKey("PlayerPersisted")) {
            persist.getCompoundTag("PlayerPersisted").removeTag(PERSIST_KEY);
        }
    }

    private static void clearIfDead(World w, EntityPlayer p) {
        int id = getStoredId(p);
        // A missing or non-positive id means nothing to check.
        if (id <= 0) return;
        Entity e = w.getEntityByID(id);
        if (e == null || !e.isEntityAlive()) clearStoredId(p);
    }

    // ---------------- Placement ----------------
    private static BlockPos pickSpawnAround(EntityPlayer player, double minRange, double maxRange) {
        World w = player.world;
        // A random offset of -30 to +30 degrees is added to the player's yaw, and the distance is
        // drawn evenly between minRange and maxRange.
        double yawRad = Math.toRadians(player.rotationYaw + (player.getRNG().nextFloat() * 60f - 30f));
        double dist = minRange + (player.getRNG().nextDouble() * (maxRange - minRange));
        // Minecraft yaw uses -sin for x and cos for z. Yaw 0 with no offset and distance 9 gives
        // dx 0 and dz 9, which is 9 blocks toward +Z.
        double dx = -MathHelper.sin((float) yawRad) * dist;
        double dz = MathHelper.cos((float) yawRad) * dist;

        BlockPos base = new BlockPos(player.posX + dx, player.posY, player.posZ + dz);
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos(base);

        // find floor
        while (!w.isAirBlock(m) && m.getY() < w.getHeight() - 1) m.setY(m.getY() + 1);
        while (w.isAirBlock(m.down()) && m.getY() > 1) m.setY(m.getY() - 1);

        return new BlockPos(m);
    }

    // ---------------- Registry → entity ----------------
    private static EntityLiving tryByRegistry(World w, String id) {
        try {
            ResourceLocation rl = new ResourceLocation(id);
            // An unknown id or a non-living entity gives null; any exception gives null as well.
            Entity e = EntityList.createEntityByIDFromName(rl, w);
            if (!(e instanceof EntityLiving)) return null;
            return (EntityLiving) e;
        } catch (Throwable ignored) { return null; }
    }

    private static void setForceSpawnTrue(Entity e) {
        // The direct assignment normally succeeds and returns. The reflection paths below are only
        // tried when it throws.
        try { e.forceSpawn = true; return; } catch (Throwable ignored) {}
        try {
            java.lang.reflect.Field f = Entity.class.getDeclaredField("forceSpawn");
            f.setAccessible(true);
            f.setBoolean(e, true);
            return;
        } catch (Throwable ignored) {}
        // Tries a fixed list of alternate field names and sets the first one that exists and is a
        // boolean.
        String[] candidates = new String[]{ "field_98038_p", "field_70145_X", "field_71087_bX" };
        for (String name : candidates) {
            try {
                java.lang.reflect.Field f = Entity.class.getDeclaredField(name);
                f.setAccessible(true);
                if (f.getType() == boolean.class) { f.setBoolean(e, true); return; }
            } catch (Throwable ignored) {}
        }
    }
    /**
     * Finds the beast only when it is alive, tagged and owned by this player; otherwise returns
     * null.
     */
    public static Entity getActiveFor(EntityPlayer player) { return getActiveBiju(player.world, player); }
    public static int getActiveId(EntityPlayer player) {
        // Unlike getActiveFor, this does not check the entity; it returns the cached id or the
        // stored id, which may be 0 or -1 when there is none.
        UUID u = player.getUniqueID();
        Integer id = ACTIVE.get(u);
        if (id != null) return id;
        return getStoredId(player);
    }

    // =====================================================================================
// PERSISTED PLAYER FLAGS
// =====================================================================================
    private static NBTTagCompound persisted(EntityPlayer p) {
        // Creates the PlayerPersisted sub-compound on first use, so the flag helpers below never
        // read from a missing compound.
        NBTTagCompound root = p.getEntityData();
        if (!root.hasKey("PlayerPersisted")) root.setTag("PlayerPersisted", new NBTTagCompound());
        return root.getCompoundTag("PlayerPersisted");
    }

    /** When rage ends, we’ll also make sure overlay spawn isn’t suppressed. */
    private static void setOverlaySuppressed(EntityPlayer p, boolean v) { persisted(p).setBoolean(PERSIST_NO_OVERLAY, v); }
    /**
     * Reads false when the flag was never written, so the title is shown by default.
     */
    private static boolean isOverlaySuppressed(EntityPlayer p) { return persisted(p).getBoolean(PERSIST_NO_OVERLAY); }
    /** When cloak ON: we command full negation (avoid give/take). */
    private static void setBlockCloakActive(EntityPlayer p, boolean v) { persisted(p).setBoolean(PERSIST_CLOAK_BLOCKED, v); }
    /**
     * Reads the same PERSIST_CLOAK_BLOCKED key as isCloakBlocked, so the two always return the
     * same value.
     */
    private static boolean isBlockCloakActive(EntityPlayer p) { return persisted(p).getBoolean(PERSIST_CLOAK_BLOCKED); }

    /** Stores how much damage the current (wild) beast has already taken. */
    private static void saveDamageSnapshot(EntityPlayer p, EntityLivingBase biju) {
        // Max health is floored at 1 to avoid dividing by zero. With max 200 and health 150, the
        // stored damage is 50 and the ratio 0.25.
        float max = Math.max(1f, biju.getMaxHealth());
        float hp  = Math.max(0f, biju.getHealth());
        float dmg = Math.max(0f, max - hp); // damage already taken

        NBTTagCompound n = persisted(p);
        n.setFloat(PERSIST_DMG_ABS, dmg);
        n.setFloat(PERSIST_DMG_RATIO, Math.max(0f, Math.min(1f, dmg / max)));
    }

    /** If cloak is active on respawn, re-apply the stored damage. */
    private static void applyDamageSnapshotIfFlag(EntityPlayer p, EntityLivingBase biju) {
        // Does nothing unless the cloak flag is set and at least one damage key exists.
        if (!isBlockCloakActive(p)) return;

        NBTTagCompound n = persisted(p);
        boolean hasAbs   = n.hasKey(PERSIST_DMG_ABS);
        boolean hasRatio = n.hasKey(PERSIST_DMG_RATIO);
        if (!hasAbs && !hasRatio) return;

        float maxNow = Math.max(1f, biju.getMaxHealth());
        float dmgAbs = hasAbs ? Math.max(0f, n.getFloat(PERSIST_DMG_ABS)) : 0f;
        // The ratio is scaled by the new max and the smaller of the two damages is used. Stored 50
        // and 0.25 against a max of 400 give min(50, 100), a target of 350; against a max of 40
        // they give min(50, 10), a target of 30.
        float dmgRat = hasRatio ? (Math.max(0f, Math.min(1f, n.getFloat(PERSIST_DMG_RATIO))) * maxNow) : 0f;

        float dmg = (hasAbs && hasRatio) ? Math.min(dmgAbs, dmgRat) : (hasAbs ? dmgAbs : dmgRat);
        // Damage is capped at max minus 1, so restoring a snapshot can never kill the beast or
        // leave it at 0 HP.
        dmg = Math.max(0f, Math.min(maxNow - 1f, dmg)); // keep at least 1 HP

        float target = Math.max(1f, maxNow - dmg);
        biju.setHealth(target);

        // short guard so regen can’t climb past target
        PENDING_TARGET_HP.put(biju.getEntityId(), target);
        PENDING_HP_TICKS.put(biju.getEntityId(), 200); // ~10 seconds
    }

    // ---------- Guards ----------
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onBijuUpdate(LivingEvent.LivingUpdateEvent e) {
        // The HP guard below runs before the isRemote check, so it also acts on client-side copies
        // of a tagged beast.
        EntityLivingBase lb = e.getEntityLiving();

        // Per-entity HP guard: cap HP at the pending target while the guard lasts
        if (isOurWildBiju(lb)) {
            int id = lb.getEntityId();
            Integer left = PENDING_HP_TICKS.get(id);
            if (left != null && left > 0) {
                // With no stored target, max health is used, so the cap then holds nothing back.
                float target = PENDING_TARGET_HP.getOrDefault(id, lb.getMaxHealth());
                if (lb.getHealth() > target) {
                    // keep HP capped at our desired post-cloak value
                    lb.setHealth(target);

                    // Belt & suspenders: strip vanilla + some potential modded regens
                    try {
                        // Health is only pulled down to the target; regeneration effects are
                        // removed in the same step so they cannot raise it again on the next tick.
                        if (lb.isPotionActive(net.minecraft.init.MobEffects.REGENERATION)) {
                            lb.removePotionEffect(net.minecraft.init.MobEffects.REGENERATION);
                        }
                        // Modded heal effects, if registered
                        stripPotion(lb, "narutomod:chakra_heal");
                        stripPotion(lb, "narutomod:healing");
                        stripPotion(lb, "narutomod:rapid_heal");
                    } catch (Throwable ignored) {}
                }
                // decrement
                left = left - 1;
                if (left <= 0) {
                    PENDING_HP_TICKS.remove(id);
                    PENDING_TARGET_HP.remove(id);
                } else {
                    PENDING_HP_TICKS.put(id, left);
                }
            }
        }

        // Everything below is server-side target control, and only for creatures with both tag
        // flags.
        if (lb.world.isRemote) return;
        if (!(lb instanceof EntityCreature)) return;
        if (!isOurWildBiju(lb)) return;

        EntityCreature c = (EntityCreature) lb;

        NBTTagCompound t = c.getEntityData();
        UUID ownerId = null;
        // A missing or malformed owner string leaves ownerId null, and the owner-based exclusions
        // below are then skipped.
        try { String s = t.getString(OWNER_KEY); if (s != null && !s.isEmpty()) ownerId = UUID.fromString(s); } catch (Throwable ignored) {}

        EntityLivingBase cur = c.getAttackTarget();
        boolean invalid = false;
        if (cur != null) {
            // The same-team check needs the owner to be online in this world; otherwise sameTeam
            // is false.
            boolean sameTeam = (ownerId != null && c.world.getPlayerEntityByUUID(ownerId) != null && c.world.getPlayerEntityByUUID(ownerId).isOnSameTeam(cur));
            // A target is dropped when it is dead, an armour stand, the owner, on the owner's
            // team, or any tamed mob whatever its owner. The path is cleared as well, so the beast
            // stops walking toward it.
            invalid = (!cur.isEntityAlive() ||
                    cur instanceof net.minecraft.entity.item.EntityArmorStand ||
                    (ownerId != null && ownerId.equals(cur.getUniqueID())) ||
                    sameTeam ||
                    (cur instanceof EntityTameable && ((EntityTameable) cur).isTamed()));
            if (invalid) {
                c.setAttackTarget(null);
                try { c.getNavigator().clearPath(); } catch (Throwable ignored) {}
                cur = null;
            }
        }

        // Retarget cooldown
        int cd = t.getInteger("rage_retarget_cd");
        if (cur == null || cd <= 0) {
            // Searches 56 blocks horizontally and 8 vertically; when nothing fits, the current
            // target is kept and only the cooldown resets.
            EntityLivingBase pick = findNearestEligible(c, ownerId, 56.0);
            if (pick != null) {
                // Clearing the revenge target keeps the hurt-by task from pulling the beast
                // straight back to its last attacker.
                c.setRevengeTarget(null);
                c.setAttackTarget(pick);
                try {
                    c.getNavigator().clearPath();
                    c.getNavigator().tryMoveToEntityLiving(pick, 1.2);
                    c.getLookHelper().setLookPositionWithEntity(pick, 30.0F, 30.0F);
                } catch (Throwable ignored) {}
                cur = pick;
            }
            t.setInteger("rage_retarget_cd", 12);
        } else {
            t.setInteger("rage_retarget_cd", cd - 1);
        }

        // Keep path updated if we have a target
        if (cur != null && cur.isEntityAlive()) {
            // Re-pathing is paced with its own NBT counter of 8, so it runs every 9th update and
            // only when there is no path or the target is more than 3 blocks away.
            int mv = t.getInteger("rage_move_cd");
            if (mv <= 0) {
                try {
                    if (c.getNavigator().noPath() || c.getDistance(cur) > 3.0) {
                        c.getNavigator().tryMoveToEntityLiving(cur, 1.2);
                    }
                } catch (Throwable ignored) {}
                t.setInteger("rage_move_cd", 8);
            } else {
                t.setInteger("rage_move_cd", mv - 1);
            }
        }

    }

    @SubscribeEvent
    public void onWorldTick(net.minecraftforge.fml.common.gameevent.TickEvent.WorldTickEvent e) {
        // Runs once per world tick, at END, after entity updates, and only on the server; an empty
        // guard map returns at once.
        if (e.phase != net.minecraftforge.fml.common.gameevent.TickEvent.Phase.END) return;
        if (e.world.isRemote) return;
        if (PENDING_HP_TICKS.isEmpty()) return;

        // Work on a snapshot of keys, because entries are removed while iterating
        java.util.List<Integer> ids = new java.util.ArrayList<Integer>(PENDING_HP_TICKS.keySet());

        for (Integer boxedId : ids) {
            int id = boxedId;
            int left = PENDING_HP_TICKS.getOrDefault(id, 0);
            if (left <= 0) { PENDING_HP_TICKS.remove(id); PENDING_TARGET_HP.remove(id); continue; }

            Entity ent = e.world.getEntityByID(id);
            // The guard is dropped when the id no longer points at a living entity in this world.
            // The guard map is shared by every world, so a beast in another world also loses its
            // entry here.
            if (!(ent instanceof EntityLivingBase)) {
                // entity vanished; drop record
                PENDING_HP_TICKS.remove(id);
                PENDING_TARGET_HP.remove(id);
                continue;
            }
            EntityLivingBase lb = (EntityLivingBase) ent;

            float max = Math.max(1f, lb.getMaxHealth());
            // The target is clamped between 1 and the current max health; a target of 500 on a
            // beast whose max is now 300 is treated as 300.
            float target = Math.max(1f, Math.min(max, PENDING_TARGET_HP.getOrDefault(id, max)));

            if (lb.getHealth() > target) {
                lb.setHealth(target);
            }

            // small epsilon: once effectively at target, retire the guard
            if (Math.abs(lb.getHealth() - target) <= 0.5f) {
                PENDING_HP_TICKS.remove(id);
                PENDING_TARGET_HP.remove(id);
                continue;
            }
            PENDING_HP_TICKS.put(id, left - 1);
        }
    }




    // =====================================================================================
// PARKING HELPERS (persistent per beast)
// =====================================================================================
    /** Freeze and hide the beast, remembering where it stood. */
    public static void parkForCloakBlock(EntityPlayer player) {
        // Only a beast found through getActiveBiju can be parked, so this does nothing when the
        // player has none.
        if (player == null || player.world.isRemote) return;
        Entity e = getActiveBiju(player.world, player);
        if (!(e instanceof EntityLiving)) return;

        EntityLiving b = (EntityLiving) e;
        NBTTagCompound t = b.getEntityData();
        // A second call returns here, so the saved position is not overwritten while the beast is
        // already parked.
        if (t.getBoolean(PARKED)) return; // already parked

        // Save where to return
        t.setBoolean(PARKED, true);
        t.setDouble(PARKED_PREV_X, b.posX);
        t.setDouble(PARKED_PREV_Y, b.posY);
        t.setDouble(PARKED_PREV_Z, b.posZ);

        // Neuter
        try { b.setNoAI(true); } catch (Throwable ignored) {}
        try { b.setInvisible(true); } catch (Throwable ignored) {}
        try { b.setNoGravity(true); } catch (Throwable ignored) {}
        try { b.setSilent(true); } catch (Throwable ignored) {}
        b.noClip = true;
        b.setEntityInvulnerable(true);
        b.enablePersistence();
        // The bar is detached while parked; unparkIfAny attaches a new one.
        BijuBossBarManager.detachBar(b);
    }

    private static boolean isOurWildBiju(Entity ent) {
        // Unlike the two-argument overload, this does not check that the entity is alive or who
        // owns it: any living entity with both tags matches.
        if (!(ent instanceof EntityLivingBase)) return false;
        NBTTagCompound t = ent.getEntityData();
        return t.getBoolean(TAG_KEY) && t.getBoolean(WILD_KEY);
    }

    private static void stripPotion(EntityLivingBase e, String rl) {
        try {
            // An id that is not registered gives null from the registry and is skipped; any
            // exception is also ignored.
            Potion p = Potion.REGISTRY.getObject(new ResourceLocation(rl));
            if (p != null && e.isPotionActive(p)) e.removePotionEffect(p);
        } catch (Throwable ignored) {}
    }

    /** Restores a parked beast to its saved position. Returns true if something was unparked. */
    public static boolean unparkIfAny(EntityPlayer player) {
        if (player == null || player.world.isRemote) return false;

        // Lookup: active map → saved id
        Entity e = getActiveBiju(player.world, player);
        // Only a living, tagged beast owned by this player can be unparked.
        if (!(e instanceof EntityLiving)) return false;
        EntityLiving b = (EntityLiving) e;

        NBTTagCompound t = b.getEntityData();
        // Returns false when the beast is not parked, which is how start() chooses between reusing
        // it and spawning a new one.
        if (!t.getBoolean(PARKED)) return false;

        double x = t.getDouble(PARKED_PREV_X);
        double y = t.getDouble(PARKED_PREV_Y);
        double z = t.getDouble(PARKED_PREV_Z);

        // Undo parking
        try { b.setNoAI(false); } catch (Throwable ignored) {}
        try { b.setInvisible(false); } catch (Throwable ignored) {}
        try { b.setNoGravity(false); } catch (Throwable ignored) {}
        try { b.setSilent(false); } catch (Throwable ignored) {}
        b.noClip = false;
        b.setEntityInvulnerable(false);
        // setPositionAndUpdate also sends the new position to clients, so the beast reappears
        // where it was parked.
        b.setPositionAndUpdate(x, y, z);

        t.setBoolean(PARKED, false);

        // Re-attach boss bar + reseed aggro
        BijuBossBarManager.attachBar(b, b.getDisplayName().getUnformattedText());
        // Only missing tasks are added again, then an immediate target is chosen.
        reactivateAggro(b, player.getUniqueID());

        return true;
    }

    private static boolean isParked(Entity e) {
        // A null or non-living entity reports not parked.
        if (!(e instanceof EntityLiving)) return false;
        return ((EntityLiving) e).getEntityData().getBoolean(PARKED);
    }

    // =====================================================================================
// HOOKS CALLED FROM RAGE/CLOAK CODE
// =====================================================================================
    public static void onCloakBlockedEnable(EntityPlayer p) {
        if (p == null || p.world.isRemote) return;
        // Same sequence as stopDueToCloakBlock: park, set the cloak flag, suppress the overlay.
        parkForCloakBlock(p);
        setCloakBlocked(p, true);
        setOverlaySuppressed(p, true);
    }

    public static void onCloakBlockedDisable(EntityPlayer p) {
        if (p == null || p.world.isRemote) return;
        // Only the flag is cleared; the beast stays hidden until a later start() unparks it.
        setCloakBlocked(p, false);
        // do NOT unpark here; start() unparks.
    }

    public static void setLastTails(EntityPlayer p, int tails) {
        // Counts below 1 are stored as 1, so 0 or -3 become 1.
        persisted(p).setInteger(PERSIST_TAILS, Math.max(1, tails));
    }
    public static int getLastTails(EntityPlayer p) {
        // A player who never set a count gets 8.
        return persisted(p).hasKey(PERSIST_TAILS) ? persisted(p).getInteger(PERSIST_TAILS) : 8;
    }

    // --- cloak-blocked flag ---
    private static void setCloakBlocked(EntityPlayer p, boolean v) { persisted(p).setBoolean(PERSIST_CLOAK_BLOCKED, v); }
    private static boolean isCloakBlocked(EntityPlayer p) { return persisted(p).getBoolean(PERSIST_CLOAK_BLOCKED); }


    private static boolean isAlly(EntityLivingBase e, java.util.UUID ownerId) {
        try {
            // Returns true only for the owner itself or a tamed mob whose owner id equals ownerId;
            // a null argument or any exception gives false.
            if (e == null || ownerId == null) return false;
            // Player’s own UUID or their tamed mobs
            if (ownerId.equals(e.getUniqueID())) return true;
            if (e instanceof EntityTameable) {
                EntityTameable t = (EntityTameable) e;
                return t.isTamed() && ownerId.equals(t.getOwnerId());
            }
            return false;
        } catch (Throwable ignored) { return false; }
    }

    /**
     * Clears ACTIVE and the NBT id like clearStoredId, but does nothing when p is null and ignores
     * exceptions from the NBT access.
     */
    public static void clearFor(EntityPlayer p) {
        if (p == null) return;
        // Drop in-memory mapping
        ACTIVE.remove(p.getUniqueID());
        // Clear NBT mapping if present
        try {
            NBTTagCompound root = p.getEntityData();
            if (root.hasKey("PlayerPersisted")) {
                root.getCompoundTag("PlayerPersisted").removeTag(PERSIST_KEY);
            }
        } catch (Throwable ignored) { }
    }

    private static void stripForeignTargetTasks(EntityCreature c) {
        try {
            // Removing through the iterator avoids a concurrent-modification error. Vanilla
            // nearest-target and hurt-by tasks are removed, plus any task whose class name
            // contains "NearestAttackableTarget", including ones reactivateAggro added.
            Iterator<?> it = c.targetTasks.taskEntries.iterator();
            while (it.hasNext()) {
                Object entry = it.next();
                if (!(entry instanceof EntityAITasks.EntityAITaskEntry)) continue;
                EntityAITasks.EntityAITaskEntry en = (EntityAITasks.EntityAITaskEntry) entry;

                if (en.action instanceof EntityAINearestAttackableTarget ||
                        en.action instanceof EntityAIHurtByTarget ||
                        en.action.getClass().getName().contains("NearestAttackableTarget")) {
                    it.remove();
                }
            }
        } catch (Throwable ignored) {}
    }

    private static EntityLivingBase nearestEnemy(EntityCreature c, UUID ownerId, double range) {
        // Uses the same filter as primeFirstTarget, searching within range horizontally and 8
        // blocks vertically.
        return nearest(c, target -> isValidEnemyAllBut(c, target, ownerId), range);
    }

    private static boolean isValidEnemyAllBut(EntityCreature self, EntityLivingBase e, java.util.UUID ownerId) {
        // Same rules as the filter in findNearestEligible: not the beast, not the owner, no tamed
        // mob, no one on the owner's team. The team check only applies when the owner is online in
        // the beast's world.
        if (e == null || !e.isEntityAlive()) return false;
        if (e == self) return false;
        if (e instanceof net.minecraft.entity.item.EntityArmorStand) return false;

        // skip owner
        if (ownerId != null && ownerId.equals(e.getUniqueID())) return false;

        // skip tamed entities
        if (e instanceof net.minecraft.entity.passive.EntityTameable &&
                ((net.minecraft.entity.passive.EntityTameable) e).isTamed()) return false;

        // skip same team as the owner
        if (ownerId != null) {
            EntityPlayer owner = self.world.getPlayerEntityByUUID(ownerId);
            if (owner != null && owner.isOnSameTeam(e)) return false;
        }
        return true;
    }

    // Adds hurt-by and nearest-enemy target tasks if missing
    private static void ensureCustomTargeting(final EntityCreature c, final UUID ownerId) {
        // HurtBy (first)
        if (!hasTargetTask(c, net.minecraft.entity.ai.EntityAIHurtByTarget.class)) {
            // Same priorities as reactivateAggro, hurt-by at 0 and nearest at 2, so a creature set
            // up by both ends up with one task of each kind.
            c.targetTasks.addTask(0, new net.minecraft.entity.ai.EntityAIHurtByTarget(c, true));
        }

        // Nearest enemy (second) — filter owner/allies
        if (!hasTargetTask(c, net.minecraft.entity.ai.EntityAINearestAttackableTarget.class)) {
            c.targetTasks.addTask(2, new net.minecraft.entity.ai.EntityAINearestAttackableTarget<EntityLivingBase>(
                    c,
                    EntityLivingBase.class,
                    0,
                    /*checkSight*/ true,
                    /*onlyNearby*/ true,
                    target -> isValidEnemyAllBut(c, target, ownerId)
            ));
        }
    }

    private static EntityLivingBase findNearestEligible(EntityCreature c, UUID ownerId, double range) {
        AxisAlignedBB box = new AxisAlignedBB(
                c.posX - range, c.posY - 8, c.posZ - range,
                c.posX + range, c.posY + 8, c.posZ + range
        );
        // The filter repeats isValidEnemyAllBut inline. The box is ±range horizontally and ±8
        // vertically.
        List<EntityLivingBase> list = c.world.getEntitiesWithinAABB(EntityLivingBase.class, box, e -> {
            if (e == null || !e.isEntityAlive()) return false;
            if (e == c) return false;
            if (e instanceof net.minecraft.entity.item.EntityArmorStand) return false;
            if (ownerId != null && ownerId.equals(e.getUniqueID())) return false;
            if (e instanceof EntityTameable && ((EntityTameable) e).isTamed()) return false;
            if (ownerId != null) {
                EntityPlayer owner = c.world.getPlayerEntityByUUID(ownerId);
                if (owner != null && owner.isOnSameTeam(e)) return false;
            }
            return true;
        });
        EntityLivingBase best = null;
        double bestD = Double.MAX_VALUE;
        for (EntityLivingBase cand : list) {
            // Squared distance ranks candidates in the same order as real distance without a
            // square root: 16 beats 49, just as 4 beats 7.
            double d = c.getDistanceSq(cand);
            if (d < bestD) { bestD = d; best = cand; }
        }
        return best;
    }

    private static EntityLivingBase nearest(EntityCreature self, java.util.function.Predicate<EntityLivingBase> pred, double range) {
        AxisAlignedBB box = new AxisAlignedBB(
                self.posX - range, self.posY - 8, self.posZ - range,
                self.posX + range, self.posY + 8, self.posZ + range
        );
        // Any predicate can be used here; the candidate list is filtered by it before the scan.
        List<EntityLivingBase> list = self.world.getEntitiesWithinAABB(EntityLivingBase.class, box, pred::test);
        EntityLivingBase best = null;
        double bestD = Double.MAX_VALUE;
        for (EntityLivingBase cand : list) {
            // Skipping the beast itself here keeps it from being chosen even when the predicate
            // would accept it.
            if (cand == self) continue;
            double d = self.getDistanceSq(cand);
            if (d < bestD) { bestD = d; best = cand; }
        }
        return best;
    }

    // enemy check without a reference beast (mobs, players, etc.)
    private static boolean isValidEnemySolo(EntityLivingBase e, UUID ownerId) {
        // Same rules as isValidEnemyAllBut but without a beast to compare against, so it has no
        // self check and reads the owner from the candidate's world.
        if (e == null || !e.isEntityAlive()) return false;
        if (e instanceof net.minecraft.entity.item.EntityArmorStand) return false;

        // never target tamed animals
        if (e instanceof net.minecraft.entity.passive.EntityTameable &&
                ((net.minecraft.entity.passive.EntityTameable) e).isTamed()) return false;

        // never target the owner or their same-team players
        if (ownerId != null) {
            if (ownerId.equals(e.getUniqueID())) return false;
            EntityPlayer owner = e.world.getPlayerEntityByUUID(ownerId);
            if (owner != null && owner.isOnSameTeam(e)) return false;
        }
        return true;
    }

    private static void announceFade(EntityPlayerMP mp) {
        // centered title
        String centerTitle = pickFadeTitle(mp);
        // Id -1 ties the title to no entity. It goes to every player in the world for 600 ticks,
        // 30 seconds at 20 ticks per second.
        sendOverlayToAll(mp.world, -1, centerTitle, 600); // 30s

        // sound
        mp.world.playSound(
                null, mp.posX, mp.posY, mp.posZ,
                ModSounds.BIJU_DESPAWN,
                net.minecraft.util.SoundCategory.MASTER,
                1.0f, 1.0f
        );

        // chat
        broadcastChat(mp.world, pickFadeChat(mp));
    }

    /**
     * Only some titles contain %s; the rest are shown unchanged.
     */
    private static final String[] FADE_TITLES = new String[] {
            "%s'S RAGE MODE TERMINATED",
            "%s'S RAGE MODE EXTINGUISHED",
            "%s'S RAGE MODE SHUT DOWN",
            "%s'S RAMPAGE HALTED",
            "%s CAGES THE BEAST",
            "%s'S BEAST GATE SEALED",
            "%s'S WRATH CONTAINED",
            "%s'S FURY QUENCHED",
            "THE BEAST WITHIN FALLS SILENT",
            "THE BEAST RETURNS TO ITS CAGE",
            "CHAINS REFORGED AROUND THE BEAST",
            "CHAKRA STORM EXTINGUISHED",
            "SEAL RESTORED — RAGE NO MORE",
            "UNLEASHED POWER RETRACTED",
            "PRIMAL POWER DISMISSED",
            "BLOODLUST DIES DOWN",
            "RAGE QUENCHED. CALM RECLAIMED."
    };

    private static String pickFadeTitle(EntityPlayerMP mp) {
        String p = mp.getName().toUpperCase();
        String t = FADE_TITLES[mp.getRNG().nextInt(FADE_TITLES.length)];
        // The format call runs only when a %s is present; "THE BEAST WITHIN FALLS SILENT" is
        // returned as it is.
        return t.contains("%s") ? String.format(t, p) : t;
    }

    private static void sendOverlayToAll(World w, int entityId, String title, int ticks) {
        // Sends one overlay message to each server-side player in the given world.
        for (EntityPlayer pl : w.playerEntities) {
            if (pl instanceof EntityPlayerMP) {
                Net.channel().sendTo(new RageOverlayMsg(entityId, title, ticks), (EntityPlayerMP) pl);
            }
        }
    }

}
