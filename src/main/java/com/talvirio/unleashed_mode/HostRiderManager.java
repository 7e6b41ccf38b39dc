/*
 * Keeps a player riding on top of a tagged, owned "wild" biju through an invisible armor-stand
 * seat, forming the chain player -> seat -> biju. attach records the player in static maps and
 * runs tryMountSequence. onPlayerTick then re-asserts noClip every tick, moves the seat above the
 * biju, and remounts while retries remain; it detaches once the biju no longer resolves as ours.
 * onEntityJoinWorld queues owner attaches that onWorldTick retries per dimension. While attached,
 * handlers cancel seat dismounts, projectile hits, attacks and right-clicks, send hostile mobs
 * after the biju, copy whitelisted potions to the player, and turn drain damage on the biju into
 * chakra consumption. detach and onBijuDeath clear the state and remove seats.
 */
package com.talvirio.unleashed_mode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IProjectile;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

@Mod.EventBusSubscriber(modid = "talvirio")
public final class HostRiderManager {

    // ====== Flags ======
    private static final boolean ENABLE_CUSTOM_RAGE_AI = true;
    private static final boolean ENABLE_RAGE_AGGRO_REDIRECT = true;

    private static final String LOG = "[RageSeat] ";

    // ====== NBT keys ======
    private static final String TAG_KEY = "RageSummonTag"; // true sur les bijus invoqués
    /**
     * isOurWildBiju needs both TAG_KEY and WILD_KEY true, so once IsWild is cleared every handler
     * here ignores that entity.
     */
    private static final String WILD_KEY = "IsWild";        // true tant que pas apprivoisé
    /**
     * Stored as the UUID's string form and compared with the player UUID's toString() in isOwner,
     * findOwner and purgeAllSeatsFor; tryMountSequence copies it onto the seat.
     */
    private static final String OWNER_KEY = "RageOwner";     // UUID propriétaire
    /**
     * Set as a boolean in the seat's entity data and also as its custom name; every check here
     * recognises a seat only by the data boolean.
     */
    private static final String DUMMY_TAG = "RageDummyController"; // tag pour marqueur siège

    // ====== Potions à renvoyer sur le joueur (whitelist) ======
    private static final Set<String> POTIONS_WHITELIST = new HashSet<>(Arrays.asList(
            "narutomod:genjutsu_stun",
            "narutomod:paralysis"
    ));

    // Types de dégâts considérés comme drain de chakra
    private static final Set<String> DRAIN_DAMAGE_TYPES = new HashSet<>(Arrays.asList(
            "naruto_chakra_drain",
            "narutomod:chakra_drain"
    ));

    /**
     * Serves both as the floor for a reflected duration and as the refresh threshold: a player
     * copy with fewer than 20 ticks left is reapplied.
     */
    private static final int MIN_REFLECT_DURATION_TICKS = 20;
    /**
     * Damage is scaled into chakra units, e.g. 2.0 drain damage becomes 60.0 units;
     * applyChakraDrain raises any result below 1.0 to 1.0.
     */
    private static final double DRAIN_TO_CHAKRA_FACTOR = 30.0;

    /**
     * When false, the attack and right-click handlers leave their events uncanceled.
     */
    private static final boolean BLOCK_HOST_INTERACTIONS = true;

    // ====== Siège "mod-like": seat = ON the biju ======
    private static final boolean DEBUG_SEAT = true;
    private static final boolean SEAT_MARKER = false; // on préfère "full" stand
    /**
     * Added only by pushSeatAboveBiju; a freshly spawned seat starts at the height-factor offset
     * alone and is raised by this amount right after it starts riding the biju.
     */
    private static final double SEAT_Y_EXTRA = 2.2;   // hauteur supplémentaire du siège
    private static final double SEAT_HEIGHT_FACTOR = 0.90;

    // État en mémoire
    private static final Set<UUID> ATTACHED_PLAYERS = Collections.newSetFromMap(new ConcurrentHashMap<UUID, Boolean>());
    /**
     * Holds an entity id, which is only meaningful in the world where it is looked up; every
     * lookup here uses the player's current world.
     */
    private static final Map<UUID, Integer> TARGET_BIJU_ID = new HashMap<>();
    /**
     * Reset to 40 by each attach call; onPlayerTick spends one per tick in which the chain is
     * broken, and it is not refilled after a successful mount.
     */
    private static final Map<UUID, Integer> ATTACH_RETRIES_LEFT = new HashMap<>();
    /**
     * Holds a UUID only while hardDismountAndKillSeat performs its dismount, so onAttemptDismount
     * lets that one dismount through.
     */
    private static final Set<UUID> FORCE_DISMOUNT = Collections.newSetFromMap(new ConcurrentHashMap<UUID, Boolean>());
    /**
     * Set to 15 by attach and counted down to zero by onPlayerTick for every player.
     */
    private static final Map<UUID, Integer> ATTACH_GRACE_TICKS = new HashMap<>();


    public static void register() {
        MinecraftForge.EVENT_BUS.register(new HostRiderManager());
    }

    // ===== API Attach / Detach =====

    public static boolean attach(EntityPlayerMP player, Entity biju) {
        // Preconditions: both arguments present, a non-remote world, the biju tagged wild, and the
        // player as its stored owner. Rage is only logged, not required.
        if (player == null || biju == null) return false;
        if (player.field_70170_p.field_72995_K) return false;

        if (!isOurWildBiju(biju)) {
            log("attach: not our wild biju");
            return false;
        }
        if (!isOwner(player, biju)) {
            log("attach: biju owner mismatch");
            return false;
        }
        // autoriser même si l'état de rage n'est pas encore actif lors du 1er tir
        if (!RageManager.INSTANCE.isThisPlayerInRage(player)) {
            log("attach: rage not active (DEBUG: continue anyway)");
            // pas de return -> on continue (debug)
        }

        // State is recorded before mounting, so even when tryMountSequence returns false the
        // player counts as attached and onPlayerTick keeps trying to remount.
        UUID pid = player.func_110124_au();

        // Marquer l'attachement pour tick.Player
        ATTACHED_PLAYERS.add(pid);
        TARGET_BIJU_ID.put(pid, biju.func_145782_y());
        ATTACH_RETRIES_LEFT.put(pid, 40);
        ATTACH_GRACE_TICKS.put(pid, 15);

        // noClip goes on before the mount; onPlayerTick re-asserts it while attached, and detach
        // is the only place here that turns it off.
        try { player.field_70145_X = true; } catch (Throwable ignored) {}
        log("attach: player noClip=ON");

        log("attach: p=" + player.func_70005_c_() + " (" + pid + "), bijuId=" + biju.func_145782_y());
        // Result is true only if the whole chain is in place after this single attempt.
        return tryMountSequence(player, biju);
    }

    public static void detach(EntityPlayer player, Entity biju) {
        // biju may be null here (onPlayerTick passes whatever the id lookup returned);
        // cleanupDummyControllers then does nothing, and purgeAllSeatsFor still removes this
        // player's seats by owner.
        if (player == null) return;
        if (player.field_70170_p.field_72995_K) return;

        try { player.field_70145_X = false; } catch (Throwable ignored) {}
        log("detach: player noClip=OFF");

        UUID pid = player.func_110124_au();

        // Retirer les flags Host/“attached”
        ATTACHED_PLAYERS.remove(pid);
        // Tracking is cleared before dismounting so the next player tick no longer sees the player
        // as attached and does not remount.
        TARGET_BIJU_ID.remove(pid);
        ATTACH_RETRIES_LEFT.remove(pid);
        ATTACH_GRACE_TICKS.remove(pid);


        // Toujours démonter le joueur si un siège traîne
        hardDismountAndKillSeat(player);

        // Supprimer les éventuels marqueurs restants sur le biju
        cleanupDummyControllers(biju);

        // Sécurité: retirer les seats "RageDummyController" restants dont le propriétaire est ce joueur
        purgeAllSeatsFor(player.field_70170_p, pid);
    }

    // Réapplique les flags de nos sièges quand ils rejoignent le monde (ex. après reload),
    // et planifie le rattachement du propriétaire quand un de nos bijus apparaît.
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onEntityJoinWorld(EntityJoinWorldEvent e) {
        Entity ent = e.getEntity();
        // A seat reloaded from save loses its runtime flags, so noClip, small, invisible and
        // no-gravity are set again from the data tag.
        if (ent instanceof EntityArmorStand && ent.getEntityData().func_74767_n(DUMMY_TAG)) {
            EntityArmorStand st = (EntityArmorStand) ent;
            st.field_70145_X = true;                              // ⟵ essentiel
            applyArmorStandFlags(st, false, true, true, true);   // small/invisible/noGravity
            log("joinWorld seat id=" + st.func_145782_y() + " noClip=ON");
            // Returning here keeps seats, which are living entities too, out of the biju branch
            // below.
            return;
        }


        // For our biju: read its owner, log whether that owner is in rage, and queue attach
        // attempts handled by onWorldTick.
        if (ent instanceof EntityLivingBase && isOurWildBiju(ent)) {
            String ownerStr = ent.getEntityData().func_74779_i(OWNER_KEY);
            log("biju joinWorld: id=" + ent.func_145782_y() + " owner=" + ownerStr);
            // Without a stored owner no attach is queued.
            if (ownerStr == null || ownerStr.isEmpty()) return;

            UUID owner;
            // An owner string that is not a valid UUID also ends here quietly.
            try { owner = UUID.fromString(ownerStr); } catch (Throwable ignored) { return; }

            // check rage du joueur et planifier l’attach si besoin
            EntityPlayer p = null;
            // The owner is looked up only among players in the biju's own world, and only for the
            // log line below.
            for (Entity e2 : ent.field_70170_p.field_73010_i) {
                if (e2 instanceof EntityPlayer && ownerStr.equals(e2.func_110124_au().toString())) {
                    p = (EntityPlayer) e2; break;
                }
            }
            if (p instanceof EntityPlayerMP) {
                boolean rage = RageManager.INSTANCE.isThisPlayerInRage(p);
                log("biju joinWorld: rageNow=" + rage + " (si false, on réessaiera)");
            }
            // planifier des tentatives d'attach sur les ticks suivants
            BIJU_OWNER.put(ent.func_145782_y(), owner);
            BIJU_DIM.put(ent.func_145782_y(), ent.field_70170_p.field_73011_w.getDimension());
            // Keyed by entity id; a biju joining again overwrites the entry and restarts its
            // counter at 40.
            PENDING_ATTACH.put(ent.func_145782_y(), 40); // 40 ticks de tentatives
            return;
        }
    }




    // ===== Events =====

    // Attaches en attente: biju -> propriétaire, biju -> tentatives restantes
    private static final Map<Integer, UUID> BIJU_OWNER = new HashMap<>();
    /**
     * Remaining attach attempts per biju entity id; onWorldTick decrements this and removes the
     * entry.
     */
    private static final Map<Integer, Integer> PENDING_ATTACH = new HashMap<>();
    /**
     * Lets onWorldTick process an entry only during the tick of the world whose dimension matches.
     */
    private static final Map<Integer, Integer> BIJU_DIM = new HashMap<>(); // biju -> dimension it joined

    @SubscribeEvent
    public static void onWorldTick(TickEvent.WorldTickEvent e) {
        // Runs once per server world per tick, at the END phase.
        if (e.phase != TickEvent.Phase.END) return;
        if (e.world.field_72995_K) return;
        if (PENDING_ATTACH.isEmpty()) return;

        // Keys are copied because the loop removes and rewrites entries in the same map.
        List<Integer> ids = new ArrayList<>(PENDING_ATTACH.keySet());
        // Trace for an owner who never appears: 40 -> 39 ... -> 0 over 40 passes; on the 41st pass
        // left is 0 and the entry is dropped.
        for (Integer id : ids) {
            int left = PENDING_ATTACH.getOrDefault(id, 0);
            if (left <= 0) { PENDING_ATTACH.remove(id); continue; }
            // Entries from another dimension are skipped without spending an attempt; an entry
            // with no recorded dimension is treated as belonging to this world.
            if (BIJU_DIM.getOrDefault(id, e.world.field_73011_w.getDimension()) != e.world.field_73011_w.getDimension()) continue; // its own world's tick handles it

            Entity biju = e.world.func_73045_a(id);
            // A biju that is gone, not living, or no longer tagged wild has its entry dropped at
            // once.
            if (!(biju instanceof EntityLivingBase) || !isOurWildBiju(biju)) {
                log("pendingAttach: biju " + id + " plus valide -> drop");
                PENDING_ATTACH.remove(id);
                continue;
            }
            UUID ownerId = BIJU_OWNER.get(id);
            EntityPlayerMP owner = null;
            if (ownerId != null) {
                for (Entity pl : e.world.field_73010_i) {
                    if (pl instanceof EntityPlayerMP && ownerId.equals(pl.func_110124_au())) {
                        owner = (EntityPlayerMP) pl; break;
                    }
                }
            }
            // An owner absent from this world still costs one attempt.
            if (owner == null) { PENDING_ATTACH.put(id, left - 1); continue; }

            boolean rage = RageManager.INSTANCE.isThisPlayerInRage(owner);
            log("pendingAttach: try attach owner=" + owner.func_70005_c_() + " rage=" + rage + " left=" + left);

            // Each call, even a failing one, adds the owner to ATTACHED_PLAYERS and resets the
            // retry and grace counters.
            boolean ok = HostRiderManager.attach(owner, biju);
            if (ok) {
                log("pendingAttach: attach() -> true, on arrête les retries pour biju " + id);
                // Stopping on success means no further seats get spawned for this biju.
                PENDING_ATTACH.remove(id); // stop, on ne spamme plus les seats
            } else {
                PENDING_ATTACH.put(id, left - 1);
            }
        }
    }


    // Tick joueur : maintient la chaîne joueur -> siège -> biju, détache si le biju n'est plus valide
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // The grace countdown runs before the attached check, so it reaches zero for every player.
        if (e.phase != TickEvent.Phase.END) return;

        EntityPlayer p = e.player;
        if (p.field_70170_p.field_72995_K) return;
        UUID pid = p.func_110124_au();
        int grace = ATTACH_GRACE_TICKS.getOrDefault(pid, 0);
        if (grace > 0) ATTACH_GRACE_TICKS.put(pid, grace - 1);

        // Only attached players are maintained below.
        if (!ATTACHED_PLAYERS.contains(pid)) return;
        // force noClip chaque tick si encore attaché
        if (!p.field_70145_X) {
            try {
                p.field_70145_X = true;
            } catch (Throwable ignored) {
            }
            log("tick: force player noClip=ON (attached)");
        }
        // No recorded biju id means nothing to maintain, though the player stays in
        // ATTACHED_PLAYERS.
        Integer id = TARGET_BIJU_ID.get(pid);
        if (id == null) return;

        // If the id no longer resolves to our living wild biju in the player's current world, the
        // player is detached.
        Entity biju = p.field_70170_p.func_73045_a(id);
        if (!(biju instanceof EntityLivingBase) || !isOurWildBiju(biju)) {
            // le biju a disparu ou n'est plus valide -> détacher
            detach(p, biju);
            return;
        }

        // (re)coller le dummy sur le haut du biju
        EntityArmorStand seatOnBiju = findDummySeat(biju);
        // The seat is repositioned every tick, before the chain check, so it follows the biju even
        // when the chain is intact.
        if (seatOnBiju != null) {
            pushSeatAboveBiju(seatOnBiju, (EntityLivingBase) biju);
        }

        // si déjà ancré en chaîne -> OK
        Entity mount = p.func_184187_bx();
        // The chain is intact when the player rides a tagged seat and that seat rides this exact
        // biju; then nothing else is done.
        if (mount instanceof EntityArmorStand) {
            EntityArmorStand ridingSeat = (EntityArmorStand) mount;
            if (ridingSeat.getEntityData().func_74767_n(DUMMY_TAG)
                    && ridingSeat.func_184218_aH()
                    && ridingSeat.func_184187_bx() == biju) {
                return;
            }
        }

        // With the chain broken, remount once per tick while retries remain; e.g. 40 retries allow
        // 40 ticks of attempts in total across all breaks until the next attach.
        int left = ATTACH_RETRIES_LEFT.getOrDefault(pid, 0);
        if (left > 0) {
            tryMountSequence((EntityPlayerMP) p, biju);
            ATTACH_RETRIES_LEFT.put(pid, left - 1);
        }
    }

    // Empêche la dé-monte “volontaire” (et toute autre), sauf due à notre détach propre
    @SubscribeEvent
    public static void onAttemptDismount(EntityMountEvent e) {
        // EntityMountEvent fires for both mounting and dismounting; only a server player on one of
        // our tagged seats is considered.
        if (!(e.getEntityMounting() instanceof EntityPlayerMP)) return;

        EntityPlayerMP p = (EntityPlayerMP) e.getEntityMounting();
        Entity mounted = e.getEntityBeingMounted();

        if (!(mounted instanceof EntityArmorStand)) return;
        EntityArmorStand seat = (EntityArmorStand) mounted;
        // Mounting is never blocked. A dismount is canceled unless the player is in
        // FORCE_DISMOUNT, is out of rage, is dead, or is a spectator. detach does not end rage, so
        // its dismount relies on FORCE_DISMOUNT.
        if (!seat.getEntityData().func_74767_n(DUMMY_TAG)) return;

        // Autorise un détach “volontaire” si:
        // - le joueur n'est plus en rage
        // - le joueur est mort ou spectateur
        // - on a explicitement demandé une force dismount
        if (
                FORCE_DISMOUNT.contains(p.func_110124_au()) ||
                        !RageManager.INSTANCE.isThisPlayerInRage(p) ||
                        p.field_70128_L || p.func_175149_v()
        ) return;

        // Sinon, annuler la tentative
        if (!e.isMounting()) e.setCanceled(true);
    }

    // Renvoie sur le joueur attaché les potions whitelistées actives sur le biju
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBijuTickReflect(LivingEvent.LivingUpdateEvent e) {
        // Fires for every living entity update, so the cheap tag check comes first.
        EntityLivingBase b = e.getEntityLiving();
        if (!isOurWildBiju(b)) return;

        EntityPlayer owner = findOwner(b);
        // Reflection happens only while the biju's owner is in the same world and attached.
        if (owner == null || !ATTACHED_PLAYERS.contains(owner.func_110124_au())) return;

        for (PotionEffect eff : b.func_70651_bq()) {
            Potion pot = eff.func_188419_a();
            // Each active effect is matched by its registry name against the whitelist;
            // unregistered potions are skipped.
            ResourceLocation rl = Potion.field_188414_b.func_177774_c(pot);
            if (rl == null) continue;
            if (!POTIONS_WHITELIST.contains(rl.toString())) continue;

            PotionEffect cur = owner.func_70660_b(pot);
            // Example: biju has amplifier 1 for 100 ticks. A player copy at amplifier 1 with 15
            // ticks left is replaced; one at amplifier 2 with 50 ticks left is kept.
            boolean need = (cur == null) || (cur.func_76458_c() < eff.func_76458_c()) || (cur.func_76459_b() < MIN_REFLECT_DURATION_TICKS);
            if (need) {
                // The duration never drops below 20 ticks, so a biju effect with 5 ticks left
                // gives the player 20.
                int dur = Math.max(eff.func_76459_b(), MIN_REFLECT_DURATION_TICKS);
                // The new effect copies the biju effect's amplifier and its flag from
                // func_82720_e.
                owner.func_70690_d(new PotionEffect(pot, dur, eff.func_76458_c(), eff.func_82720_e(), true));
            }
        }
    }

    // Les dégâts de drain reçus par le biju consomment le chakra du joueur attaché
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onLivingHurt(LivingHurtEvent e) {
        // Runs after other handlers and also receives canceled events, so drain can be charged
        // even when another handler canceled the hurt.
        EntityLivingBase b = e.getEntityLiving();
        if (b == null) return;

        // On agit UNIQUEMENT si c'est notre biju et qu'il est possédé par un joueur attaché
        if (!HostRiderManager.isOurWildBiju(b)) return;

        EntityPlayer owner = HostRiderManager.findOwner(b);
        if (owner == null || !ATTACHED_PLAYERS.contains(owner.func_110124_au())) return;

        // aucune action si le joueur n'est pas en rage
        if (!RageManager.INSTANCE.isThisPlayerInRage(owner)) return;

        DamageSource src = e.getSource();
        if (src == null) return;

        // Détection "drain" par type de dégâts explicite
        String msgId = src.field_76373_n;
        // Drain is recognised only by an exact match of the source's id string against
        // DRAIN_DAMAGE_TYPES.
        boolean isChakraDrain = msgId != null && HostRiderManager.DRAIN_DAMAGE_TYPES.contains(msgId);

        if (!isChakraDrain) return; // <- les autres dégâts restent 100% vanilla

        // The damage amount is left unchanged: the biju still takes the hit and the owner also
        // loses chakra, e.g. 1.5 damage costs 45.0 units.
        double raw = e.getAmount();
        double chakraUnits = raw * HostRiderManager.DRAIN_TO_CHAKRA_FACTOR;

        // Consomme le CHAKRA du joueur
        HostRiderManager.applyChakraDrain(owner, chakraUnits);
    }


    // --- Projectiles: en Host, le joueur ET le dummy sont “ghost” ---
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onProjectileImpact(ProjectileImpactEvent e) {
        // Only impacts that hit an entity matter; block hits pass.
        if (e.getRayTraceResult() == null || e.getRayTraceResult().field_72308_g == null) return;
        Entity hit = e.getRayTraceResult().field_72308_g;

        if (hit instanceof EntityPlayer) {
            EntityPlayer p = (EntityPlayer) hit;
            // Canceling the impact keeps the projectile's hit from applying to an attached player.
            if (ATTACHED_PLAYERS.contains(p.func_110124_au())) e.setCanceled(true);
            return;
        }

        // Tagged seats ignore hits whether or not anyone is attached.
        if (hit instanceof EntityArmorStand) {
            EntityArmorStand st = (EntityArmorStand) hit;
            if (st.getEntityData().func_74767_n(DUMMY_TAG)) {
                e.setCanceled(true); // le dummy ne “prend” pas les tirs
            }
            return;
        }
    }


    // Synchroniser la cible: si un mob hostile veut attaquer le joueur monté, on force sur le biju
    @SubscribeEvent
    public static void onSetTarget(LivingSetAttackTargetEvent e) {
        if (!(e.getTarget() instanceof EntityPlayer)) return;
        EntityPlayer p = (EntityPlayer) e.getTarget();
        // Only attached players are shielded; their recorded biju must resolve in the player's
        // world.
        if (!ATTACHED_PLAYERS.contains(p.func_110124_au())) return;

        Integer id = TARGET_BIJU_ID.get(p.func_110124_au());
        if (id == null) return;
        Entity biju = p.field_70170_p.func_73045_a(id);
        if (!(biju instanceof EntityLivingBase)) return;

        // Only IMob attackers are redirected; creature mobs also get the biju through the creature
        // setter, and every IMob gets it through the living-base setter below.
        if (!(e.getEntityLiving() instanceof IMob)) return;
        if (e.getEntityLiving() instanceof EntityCreature) {
            ((EntityCreature) e.getEntityLiving()).func_70624_b((EntityLivingBase) biju);
        }
        e.getEntityLiving().func_70604_c((EntityLivingBase) biju);
    }

    // Bloquer les interactions “hôte” quand attaché
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent e) {
        // Melee attacks by attached players are canceled, and the next two handlers cancel item
        // and block right-clicks the same way.
        if (!ATTACHED_PLAYERS.contains(e.getEntityPlayer().func_110124_au())) return;
        if (BLOCK_HOST_INTERACTIONS) e.setCanceled(true);
    }
    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickItem e) {
        if (!ATTACHED_PLAYERS.contains(e.getEntityPlayer().func_110124_au())) return;
        if (BLOCK_HOST_INTERACTIONS) e.setCanceled(true);
    }
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock e) {
        if (!ATTACHED_PLAYERS.contains(e.getEntityPlayer().func_110124_au())) return;
        if (BLOCK_HOST_INTERACTIONS) e.setCanceled(true);
    }

    // Quand le biju meurt, détache proprement le joueur et désactive la rage
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onBijuDeath(LivingDeathEvent e) {
        // Runs last and also for canceled deaths, whenever one of our wild bijus dies.
        Entity ent = e.getEntity();
        if (!isOurWildBiju(ent)) return;

        // The owner must be in the biju's world; otherwise nothing happens here, and the owner's
        // own tick detaches once the biju stops resolving.
        EntityPlayer owner = findOwner(ent);
        if (owner == null) return;

        // Each step is guarded on its own so a failure in detach still lets rage be deactivated
        // and the seats be cleaned.
        try { detach(owner, ent); } catch (Throwable ignored) {}
        try { RageManager.INSTANCE.deactivateRageMode(owner); } catch (Throwable ignored) {}

        // Par précaution : détruire les marqueurs encore sur l’entité
        cleanupDummyControllers(ent);
    }

    // ===== Implémentation interne “mod-like” =====

    private static boolean tryMountSequence(EntityPlayerMP player, Entity biju) {
        // Builds the chain in order: find or spawn the seat, put the seat on the biju, lift it,
        // then teleport the player onto it and mount. Returns true only if both links hold at the
        // end.
        if (player == null || biju == null) return false;
        if (player.field_70170_p.field_72995_K) return false;

        // 1) seat = ON la créature
        EntityArmorStand seat = findDummySeat(biju);
        // An existing tagged passenger seat is reused; otherwise a new one starts at biju y +
        // height x 0.90 and is spawned into the biju's world.
        if (seat == null || seat.field_70128_L) {
            seat = createDummy(biju.field_70170_p);
            // place un peu au dessus
            seat.func_70107_b(biju.field_70165_t, biju.field_70163_u + biju.field_70131_O * SEAT_HEIGHT_FACTOR, biju.field_70161_v);
            biju.field_70170_p.func_72838_d(seat);
            log("spawned seat id=" + seat.func_145782_y() + " on biju " + biju.func_145782_y());
        } else {
            // (re)applique des flags standard
            applyArmorStandFlags(seat, false, true, true, true);
            log("reusing seat id=" + seat.func_145782_y());
        }

        // assure le propriétaire pour le cleanup/ownership
        try {
            // Copying the owner lets purgeAllSeatsFor match this seat even after it leaves the
            // biju.
            String ownerStr = biju.getEntityData().func_74779_i(OWNER_KEY);
            if (ownerStr != null && !ownerStr.isEmpty())
                seat.getEntityData().func_74778_a(OWNER_KEY, ownerStr);
        } catch (Throwable ignored) {}

        // 2) forcer détachement préalable propre
        try { seat.func_184210_p(); } catch (Throwable ignored) {}

        // 3) seat -> biju  (le biju devient la “monture”)
        boolean seatOk = seat.func_184205_a(biju, true);
        log("seat->biju OK=" + seatOk + " riding=" + seat.func_184218_aH());
        // If the seat cannot ride the biju it is removed, whether it was just spawned or reused.
        if (!seatOk) { seat.func_70106_y(); return false; } // refused: leave no orphan seat behind

        // reposition après attach
        pushSeatAboveBiju(seat, (EntityLivingBase) biju);

        // 4) player -> seat
        try { if (player.func_184218_aH() && player.func_184187_bx() != seat) player.func_184210_p(); } catch (Throwable ignored) {}
            // The player is moved to 0.101 above the seat; when a connection exists, that position
            // is also pushed through it so the player starts from the seat before mounting.
            try {
                player.func_70634_a(seat.field_70165_t, seat.field_70163_u + 0.101, seat.field_70161_v);
                if (player.field_71135_a != null) {
                    player.field_71135_a.func_147364_a(
                            seat.field_70165_t, seat.field_70163_u + 0.101, seat.field_70161_v,
                            player.field_70177_z, player.field_70125_A
                    );
                }
            } catch (Throwable ignored) {}
        // The player must leave any other mount first; the line above does that only when the
        // current mount is not this seat.
        boolean ok = player.func_184205_a(seat, true);
        log("player->seat startRiding=" + ok + " playerOnSeat=" + (player.func_184187_bx() == seat));

        log("chain: biju.passengers=" + biju.func_184188_bt().size()
                + " seatOnBiju=" + (seat.func_184218_aH() && seat.func_184187_bx() == biju)
                + " playerOnSeat=" + (player.func_184187_bx() == seat));

        return ok && seatOk && (player.func_184187_bx() == seat);
    }


    /**
     * Repairs both links and, while the player is still off the seat, schedules itself again with
     * one fewer attempt; e.g. a delay of 3 allows at most 3 runs, since a call with 0 returns at
     * once.
     */
    private static void scheduleMountRetry(final EntityPlayerMP player, final EntityArmorStand seat, final Entity biju, int delayTicks) {
        // Répéter quelques tentatives pour battre la synchro réseau lors d’un réattach (recharge chunk / reload)
        if (player == null || seat == null || biju == null || delayTicks <= 0) return;
        MinecraftServer srv = player.func_184102_h();
        if (srv == null) return;
        srv.func_152344_a(new Runnable() {
            @Override public void run() {
                // Any of the three entities being dead ends the retries.
                if (player.field_70128_L || seat.field_70128_L || biju.field_70128_L) return;
                if (!seat.func_184218_aH() || seat.func_184187_bx() != biju) {
                    try { seat.func_184210_p(); } catch (Throwable ignored) {}
                    seat.func_184205_a(biju, true);
                }
                try {
                    if (player.func_184187_bx() != seat) {
                        if (player.func_184218_aH()) player.func_184210_p();
                        player.func_70634_a(seat.field_70165_t, seat.field_70163_u + 0.101, seat.field_70161_v);
                        if (player.field_71135_a != null) {
                            player.field_71135_a.func_147364_a(
                                    seat.field_70165_t, seat.field_70163_u + 0.101, seat.field_70161_v,
                                    player.field_70177_z, player.field_70125_A
                            );
                        }
                        player.func_184205_a(seat, true);
                    }
                } catch (Throwable ignored) {}
                if (player.func_184187_bx() != seat) {
                    // Re-planifier sur quelques ticks encore
                    scheduleMountRetry(player, seat, biju, delayTicks - 1);
                }
            }
        });
    }

    // ===== Helpers seat/biju =====

    private static EntityArmorStand findDummySeat(Entity biju) {
        // Returns the first passenger carrying the seat tag, or null when the biju has none.
        for (Entity pass : biju.func_184188_bt()) {
            if (pass instanceof EntityArmorStand && pass.getEntityData().func_74767_n(DUMMY_TAG)) {
                return (EntityArmorStand) pass;
            }
        }
        return null;
    }

    /**
     * The dummy is only built and tagged here; the caller positions it and spawns it into the
     * world.
     */
    private static EntityArmorStand createDummy(World w) {
        EntityArmorStand dummy = new EntityArmorStand(w);
        applyArmorStandFlags(dummy, false, true, true, true);
        try { dummy.func_189654_d(true); } catch (Throwable ignored) {}
        try { dummy.func_184224_h(true); } catch (Throwable ignored) {}
        dummy.field_70145_X = true;
        // marqueur du siège
        dummy.getEntityData().func_74757_a(DUMMY_TAG, true);
        // The tag is also set as the custom name, though checks here read only the data boolean.
        dummy.func_96094_a(DUMMY_TAG);
        log("created seat id=" + dummy.func_145782_y());
        return dummy;
    }

    private static void pushSeatAboveBiju(EntityArmorStand seat, EntityLivingBase biju) {
        if (seat == null || biju == null) return;

        double x = biju.field_70165_t;
        // remonter un peu plus haut que le garrot, + hauteur supplémentaire
        double y = biju.field_70163_u + (biju.field_70131_O * SEAT_HEIGHT_FACTOR) + SEAT_Y_EXTRA;
        double z = biju.field_70161_v;

        try {
            seat.func_70107_b(x, y, z);
            // The seat also takes the biju's field_70177_z each call.
            seat.field_70177_z = biju.field_70177_z;
            seat.field_70145_X = true; // toujours "fantôme"
        } catch (Throwable ignored) {}
        log("seat offset: y=" + y + "  (extra=" + SEAT_Y_EXTRA + ")");

    }



    /**
     * Writes the stand to a compound, overrides four booleans, and reads it back; the direct
     * setters then reapply gravity and invisibility. noClip is forced on whatever the arguments,
     * and each step's failure is ignored on its own.
     */
    private static void applyArmorStandFlags(EntityArmorStand st, boolean marker, boolean small, boolean invisible, boolean noGravity) {
        try {
            NBTTagCompound nbt = new NBTTagCompound();
            st.func_189511_e(nbt);
            nbt.func_74757_a("Marker", marker);
            nbt.func_74757_a("Small", small);
            nbt.func_74757_a("Invisible", invisible);
            nbt.func_74757_a("NoGravity", noGravity);
            st.func_70020_e(nbt);
        } catch (Throwable ignored) {}
        try { st.func_189654_d(noGravity); } catch (Throwable ignored) {}
        try { st.func_82142_c(invisible); } catch (Throwable ignored) {}
        try { st.field_70145_X = true;    } catch (Throwable ignored) {}
    }


    /**
     * True for arrow, throwable or IProjectile instances, or when the lowercased class name
     * contains one of the listed words, e.g. a class named EntityShurikenThrown matches
     * "shuriken".
     */
    private static boolean looksLikeProjectile(Entity e) {
        // détection simple par nom/abstraction
        if (e instanceof EntityArrow) return true; // flèches
        if (e instanceof EntityThrowable) return true;
        if (e instanceof IProjectile) return true;
        String n = e.getClass().getName().toLowerCase();
        return n.contains("projectile") || n.contains("arrow") || n.contains("kunai") || n.contains("shuriken") || n.contains("senbon");
    }

    // ===== Ownership / chakra / cleanup =====

    public static boolean isOurWildBiju(Entity ent) {
        // Non-living entities and null are never ours.
        if (!(ent instanceof EntityLivingBase)) return false;
        NBTTagCompound t = ent.getEntityData();
        return t.func_74767_n(TAG_KEY) && t.func_74767_n(WILD_KEY);
    }

    public static boolean isOwner(EntityPlayer player, Entity ent) {
        // An empty stored owner never matches any player.
        String s = ent.getEntityData().func_74779_i(OWNER_KEY);
        return (s != null && !s.isEmpty() && s.equals(player.func_110124_au().toString()));
    }

    /**
     * Searches only the entity's own world and returns the first matching player, or null when no
     * owner is stored or that player is elsewhere.
     */
    private static EntityPlayer findOwner(Entity ent) {
        String s = ent.getEntityData().func_74779_i(OWNER_KEY);
        if (s == null || s.isEmpty()) return null;
        for (Entity p : ent.field_70170_p.field_73010_i) {
            if (p instanceof EntityPlayer && s.equals(p.func_110124_au().toString()))
                return (EntityPlayer) p;
        }
        return null;
    }

    /**
     * Looks up the chakra class by name, calls its static pathway(player), then consume(amount,
     * true) on the result, with amount raised to at least 1.0. Any reflection failure is
     * swallowed, leaving chakra untouched.
     */
    private static void applyChakraDrain(EntityPlayer owner, double amount) {
        if (owner == null || owner.field_70170_p.field_72995_K) return;
        if (!RageManager.INSTANCE.isThisPlayerInRage(owner)) return; // ne toucher que si en rage
        try {
            // accès réflexif au chakra de narutomod
            Class<?> chakraClass = Class.forName("net.narutomod.Chakra");
            Method pathway = chakraClass.getMethod("pathway", EntityPlayer.class);
            Object cp = pathway.invoke(null, owner);
            if (cp != null) {
                Method consume = cp.getClass().getMethod("consume", double.class, boolean.class);
                consume.invoke(cp, Math.max(1.0, amount), true);
            }
        } catch (Throwable ignored) {
        }
    }

    public static void cleanupDummyControllers(Entity biju) {
        if (biju == null) return;
        if (biju.field_70170_p.field_72995_K) return;
        // Passengers are copied because dismounting each seat changes the biju's passenger list.
        List<Entity> pass = new ArrayList<>(biju.func_184188_bt());
        for (Entity p : pass) {
            if (p instanceof EntityArmorStand) {
                if (p.getEntityData().func_74767_n(DUMMY_TAG)) {
                    try { p.func_184210_p(); } catch (Throwable ignored) {}
                    try { p.func_70106_y(); } catch (Throwable ignored) {}
                }
            }
        }
    }

    private static void hardDismountAndKillSeat(EntityPlayer player) {
        if (player == null || player.field_70170_p.field_72995_K) return;

        // The mount is captured before dismounting, since it can no longer be read afterwards.
        Entity mount = player.func_184187_bx();

        // Le joueur est en liste blanche le temps du dismount
        FORCE_DISMOUNT.add(player.func_110124_au());
        try {
            player.func_184210_p();
        } catch (Throwable ignored) {
        } finally {
            // The finally block clears the whitelist entry even if dismounting throws.
            FORCE_DISMOUNT.remove(player.func_110124_au());
        }

        // Supprimer notre siège si encore monté dessus
        if (mount instanceof EntityArmorStand) {
            // Only a mount carrying the seat tag is removed; any other mount is left alone.
            EntityArmorStand st = (EntityArmorStand) mount;
            if (st.getEntityData().func_74767_n(DUMMY_TAG)) {
                try {
                    st.func_70106_y();
                } catch (Throwable ignored) {
                }
            }
        }

        // Reposer le joueur au sol, sans dégâts de chute
        BlockPos safePos = player.field_70170_p.func_175672_r(player.func_180425_c());
        // The player lands at the block position the world returns for their current position,
        // centered by +0.5 on x and z, with fall distance reset before the move.
        player.field_70143_R = 0.0F;
        player.func_70634_a(safePos.func_177958_n() + 0.5D, safePos.func_177956_o(), safePos.func_177952_p() + 0.5D);
    }

    private static void purgeAllSeatsFor(World w, UUID ownerId) {
        if (w == null || w.field_72995_K || ownerId == null) return;
        String ownerStr = ownerId.toString();
        // Scans a copy of every loaded entity in the world, because removing seats alters the live
        // list.
        for (Entity e : new ArrayList<>(w.field_72996_f)) {
            if (!(e instanceof EntityArmorStand)) continue;
            EntityArmorStand st = (EntityArmorStand) e;
            NBTTagCompound d = st.getEntityData();
            if (!d.func_74767_n(DUMMY_TAG)) continue;
            String seatOwner = d.func_74779_i(OWNER_KEY);
            // A seat without its own owner falls back to the owner stored on the wild biju it
            // rides.
            if ((seatOwner == null || seatOwner.isEmpty()) && st.func_184218_aH() && isOurWildBiju(st.func_184187_bx())) {
                seatOwner = st.func_184187_bx().getEntityData().func_74779_i(OWNER_KEY);
            }
            if (ownerStr.equals(seatOwner)) {
                try { st.func_184210_p(); } catch (Throwable ignored) {}
                try { st.func_70106_y(); } catch (Throwable ignored) {}
            }
        }
    }


    // ===== Utils =====
    private static void log(String s) {
    }



}
