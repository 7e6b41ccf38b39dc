package com.talvirio.challenge;

import com.talvirio.BijuPhaseBridge;
import com.talvirio.BijuUnleashing;
import com.talvirio.Net;
import com.talvirio.biju_trade.BijuTradeManager;
import com.talvirio.dimension.ModDimensions;
import com.talvirio.multi.TailRead;
import com.talvirio.success.SuccessManager;
import com.talvirio.success.SuccessType;
import com.talvirio.unleashed_mode.BijuKeyBlockMsg;
import com.talvirio.unleashed_mode.BijuSpawner;
import com.talvirio.unleashed_mode.RageManager;
import com.talvirio.util.CooldownTicks;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.SoundEvents;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.narutomod.entity.EntityBijuManager;

/**
 Administra el ciclo de vida del reto por jugador:
 - start(player): valida precondiciones, teletransporta y prepara la arena.
 - serverTick(): spawnea el Biju por 3m, arranca temporizador y finaliza por victoria o derrota (timeout/muerte).
*/
public final class ChallengeManager {
    
    private static final String CH_TAG = "BU_ChallengeTag";
    private static final String CH_OWNER = "BU_ChallengeOwner";
    private ChallengeManager() {}
    // UUID -> tick en el que debe empezar la música (90 ticks después del spawn)
    private static final Map<UUID, Long> PENDING_MUSIC_START = new HashMap<>();
    private static final long MUSIC_DELAY_TICKS = 90L;
    
    // Tiempo de espera para volver al mundo tras completar el reto (10s = 200 ticks)
    private static final long RETURN_DELAY_TICKS = 200L;

    /* ===== Seguimiento de arenas por jugador ===== */
    private static final Map<UUID, BlockPos> ARENA_BY_PLAYER = new HashMap<>();
    /**
     * A player without an assigned arena gets the fallback constant rather than null.
     */
    public static BlockPos getArenaCenterFor(UUID playerId) {
        BlockPos c = ARENA_BY_PLAYER.get(playerId);
        return c != null ? c : BlockPos.field_177992_a;
    }
    
    // Clave/compound donde se guarda el estado persistente del jugador
    private static final String PERSIST_TAG = "PlayerPersisted";
    private static final String DONE_KEY = "BU_ChallengeDone";
    
    /**
     * A missing persisted compound means the player has never won.
     */
    private static boolean hasAlreadyWon(EntityPlayerMP p) {
        NBTTagCompound root = p.getEntityData();
        if (!root.func_74764_b(PERSIST_TAG))
            return false;
        return root.func_74775_l(PERSIST_TAG).func_74767_n(DONE_KEY);
    }

    /**
     * The compound is created and attached only when absent. Otherwise the flag is written into
     * the existing one.
     */
    private static void markWon(EntityPlayerMP p) {
        NBTTagCompound root = p.getEntityData();
        NBTTagCompound persisted = root.func_74775_l(PERSIST_TAG);
        if (!root.func_74764_b(PERSIST_TAG)) {
            persisted = new NBTTagCompound();
            root.func_74782_a(PERSIST_TAG, persisted);
        }
        persisted.func_74757_a(DONE_KEY, true);
    }
    
    /* ===== Parámetros del reto ===== */
    private static final long DURATION_TICKS = 3 * 60 * 20; 										// 3 minutos
    private static final int REQUIRED_CLOAK_P1_XP = 3600;
    // Jugadores que esperan a que la arena esté lista para spawnear
    private static final Set<UUID> WAIT_ARENA_READY = new HashSet<>();
    
    /* ======== Pending return tras victoria ======== */
    private static final class PendingReturn {
        final long atTick;
        PendingReturn(long atTick) { this.atTick = atTick; }
    }
    private static final Map<UUID, PendingReturn> PENDING_RETURN = new HashMap<>();
    // Reactivar teclas tras loguear (diferido)
    private static final Map<UUID, Long> PENDING_REENABLE_KEYS = new HashMap<>();
    private static final long REENABLE_KEYS_DELAY_TICKS = 40; // 40 ticks ≈ 2s

    /* =======================================================
     * ======== API de inicio y del tick principal ========
     * ======================================================= */

    /** Inicia el reto para este jugador: valida, teleporta y prepara la arena. */
    public static boolean start(EntityPlayerMP p) {
        // Every rejection below returns before the state is written, so a failed start leaves
        // stored state untouched.
        ChallengeState s = ChallengeState.read(p);
        
        // 0) Requisito: Biju Cloak Phase 1 con XP suficiente (3600)
        if (!BijuPhaseBridge.hasMinPhase1Xp(p, REQUIRED_CLOAK_P1_XP)) {
            p.func_145747_a(new TextComponentString("§cYou need §e" + REQUIRED_CLOAK_P1_XP + " XP§c in §6Biju Cloak Phase 1§c to start the challenge."));
            return false;
        }

        // 1) Precondiciones
        // Requisito de tailed beast desbloqueado
        if (TailRead.currentMaxTails(p) <= 0) {
            p.func_145747_a(new TextComponentString("§cYou have no tailed beast to challenge."));
            return false;
        }
        // This check sends no message of its own when it fails.
        if (!hasAnyBijuStrictNaruto(p))
            return false;
        if (hasAlreadyWon(p)) {
            p.func_145747_a(new TextComponentString("§cYou already completed this bijuu challenge."));
            return false;
        }
        if (s.active) {
            p.func_145747_a(new TextComponentString("§cAlready in challenge."));
            return false;
        }
        // Cooldown activo antes de volver a retar
        if (CooldownTicks.isActive(p, CooldownTicks.KEY_CHALLENGE)) {
            int sec = CooldownTicks.remainingSeconds(p, CooldownTicks.KEY_CHALLENGE);
            p.func_145747_a(new TextComponentString("§cYou need to wait " + sec + "s before returning back."));
            return false;
        }

        // 2) Guardar ubicación de regreso
        s.returnDim = p.field_71093_bK;
        s.returnX = p.field_70165_t;
        s.returnY = p.field_70163_u;
        s.returnZ = p.field_70161_v;
        s.returnYaw = p.field_70177_z;
        s.returnPitch = p.field_70125_A;

        // 3) Generar y teleportar a la arena (en la dimensión 78)
        BlockPos arena = ARENA_BY_PLAYER.computeIfAbsent(p.func_110124_au(), id -> {
            // The index is the map size before insertion, so arenas are handed out in order of
            // first start and a player keeps the same one while this map lives. For example, the
            // third distinct player gets (1000,64,0). The map is only in memory, so the order can
            // differ after a restart.
            int idx = ARENA_BY_PLAYER.size();
            // Separa arenas por 500 bloques sobre eje X: (0,64,0), (500,64,0), (1000,64,0), ...
            return new BlockPos(idx * 500, 64, 0);
        });
        s.arenaX = arena.func_177958_n();
        s.arenaZ = arena.func_177952_p();
        // === TP SIEMPRE a la dimensión del reto (78) ===
        WorldServer challenge = DimensionManager.getWorld(ModDimensions.DIM_ID);
        // When the world is missing, the dimension is registered if needed and then initialised,
        // and the lookup is repeated once.
        if (challenge == null) {
            if (!DimensionManager.isDimensionRegistered(ModDimensions.DIM_ID)) {
                DimensionManager.registerDimension(ModDimensions.DIM_ID, ModDimensions.CHALLENGE_TYPE);
            }
            DimensionManager.initDimension(ModDimensions.DIM_ID);
            challenge = DimensionManager.getWorld(ModDimensions.DIM_ID);
        }
        if (challenge == null) {
            p.func_145747_a(new TextComponentString("§cChallenge dimension not found (id 78)."));
            return false;
        }

        // Limpia restos del último intento (evita bossbar pegada con el Biju viejo)
        purgeOldChallengeBiju(challenge, p.func_110124_au());

        // Empujar estado a cliente al completar la construcción
        ChallengeArenaBuilder.attachProgressListener(challenge, s.arenaX, s.arenaZ, p);
        // Construir si falta la infraestructura (suelo/murallas)
        ChallengeArenaBuilder.ensureArena(challenge, s.arenaX, s.arenaZ, ChallengeArenaBuilder.FLOOR_Y);

        // Calcular spawn del jugador (LEFT)
        int playerY = 70;
        // The +0.5 centres the player on the block. For an arena at x=500 the player lands at
        // (441.5, 70, 0.5), facing yaw 90.
        double px = s.arenaX - 59 + 0.5;
        double pz = s.arenaZ + 0.5;

        // Precargar chunks antes del TP (evita giros raros al aparecer)
        preloadChunk(challenge, (int) Math.floor(px), (int) Math.floor(pz));

        // Teleport a la dimensión 78 y posición izquierda
        teleportToDim(p, ModDimensions.DIM_ID, px, playerY, pz, 90.0F);

        // === Guardar la cantidad de colas para el spawner =========
        try {
            // The tail count is clamped to 1..9 for the spawner. Any exception is swallowed so the
            // start still goes ahead.
            int ct = TailRead.currentMaxTails(p); // cuántas colas tiene el jugador
            if (ct > 0)
                BijuSpawner.setLastTails(p, Math.min(9, Math.max(1, ct)));
        } catch (Throwable ignored) {}

        // Marcar que espere a que la arena se complete
        WAIT_ARENA_READY.add(p.func_110124_au());
        // 5) Estado inicial (timer se arranca cuando realmente se spawnee)
        s.bijuEntityId = -1;
        s.endsAtTick = 0L;
        s.active = true;
        s.write(p);

        // Bloquear teclas/bloques en reto
        tryBlockKeysAndSystems(p, true);
        // Limpiar música pendiente; se programa al spawnear el Biju
        PENDING_MUSIC_START.remove(p.func_110124_au());
        p.func_145747_a(new TextComponentString("§6Teleporting… Building arena, please wait."));
        return true;
    }
    /** Tick del servidor para los retos activos. */
    public static void serverTick() {
        ChallengeArenaBuilder.serverTick();
        if (!BijuUnleashing.isServerReady()) return;
        // Sin dimensión del reto registrada no hay nada que hacer
    	if (!DimensionManager.isDimensionRegistered(ModDimensions.DIM_ID)) return;
        WorldServer w = DimensionManager.getWorld(ModDimensions.DIM_ID);
        if (w == null) return; // no hay ticking en dim 78
        MinecraftServer srv = net.minecraftforge.fml.common.FMLCommonHandler.instance().getMinecraftServerInstance();
        if (srv == null) return;

        try {
        	// 0) Reactivar teclas diferido
        	if (!PENDING_REENABLE_KEYS.isEmpty()) {
        		// Deadlines here are compared with the challenge dimension's clock, while the
        		// login hook schedules them from the player's own world clock.
        		long nowT = w.func_82737_E();
        		Iterator<Map.Entry<UUID, Long>> it = PENDING_REENABLE_KEYS.entrySet().iterator();
        		while (it.hasNext()) {
        			Map.Entry<UUID, Long> en = it.next();
        			if (nowT >= en.getValue()) {
        				// Entries whose player is offline are still dropped once due, so keys are
        				// re-enabled at most once per login.
        				EntityPlayerMP pl = srv.func_184103_al().func_177451_a(en.getKey());
        				if (pl != null) {
        					tryBlockKeysAndSystems(pl, false);
        					Net.channel().sendTo(new ChallengeTimerMsg(false, 0L), pl);
        				}
        				it.remove();
        			}
        		}
        	}
        	// 1) Limpieza de entidades huérfanas aunque no haya jugadores dentro
        	sweepOrphanChallengeEntities(w, srv);

        	// 2) Tick por jugador (victoria/derrota)
        	List<EntityPlayerMP> players = new ArrayList<>(srv.func_184103_al().func_181057_v());
            // The orphan sweep above still runs when nobody is online.
            if (players.isEmpty()) return; // sin players, ya no necesitamos nada más

        	long nowTick = w.func_82737_E();
            for (EntityPlayerMP p : players) {
                ChallengeState s = ChallengeState.read(p);
                // --- Programación de retorno tras victoria
                PendingReturn pr = PENDING_RETURN.get(p.func_110124_au());
                if (pr != null) {
                	// A scheduled return is checked before the active flag. scheduleReturn has
                	// already cleared active, so this branch is the only thing that brings a
                	// winner back.
                	nowTick = w.func_82737_E();
                    if (nowTick >= pr.atTick) {
                        PENDING_RETURN.remove(p.func_110124_au());
                        returnToOrigin(p, ChallengeState.read(p), true);
                    }
                    continue; // no procesar victoria/timeout mientras se agenda el retorno
                }
                if (!s.active) continue;

                // --- Fase de arena: esperar a que la estructura esté lista
                if (s.bijuEntityId <= 0) {
                    // The first tick the floor reports ready only repositions the player and skips
                    // the rest. The Biju spawns on a later tick, once the ready flag is set and no
                    // build is running.
                    if (ChallengeArenaBuilder.consumeFloorReady(w, s.arenaX, s.arenaZ)) {
                    	// Estructura lista -> reposicionar jugador en el spawn izquierdo
                    	double px = s.arenaX - 59 + 0.5;
                    	double pz = s.arenaZ + 0.5;
                    	int py = 70;
                        p.field_71135_a.func_147364_a(px, py, pz, 90F, p.field_70125_A);
                        p.field_70143_R = 0F;
                        p.field_70181_x = 0.0;
                        p.func_145747_a(new TextComponentString("§7Platform ready. Repositioning..."));
                        continue; // esperar al siguiente tick
                    }
                    boolean ready = ArenaBuildFlags.get(w).isReady(s.arenaX, s.arenaZ);
                    boolean building = ChallengeArenaBuilder.isBuildInProgressFor(w, s.arenaX, s.arenaZ);

                    if (ready && !building) {
                    	// 1) Limpiar SOLO restos viejos
                    	purgeOldChallengeBiju(w, p.func_110124_au());
                    	// 2) Punto de spawn del Biju (derecha)
                    	int bx = s.arenaX + 44;
                    	int by = 71;
                    	preloadChunk(w, bx, s.arenaZ);
                    	Entity biju = BijuChallengeSpawner.spawnNeutralBijuFor(p, w, new BlockPos(bx, by, s.arenaZ));
                    	WAIT_ARENA_READY.remove(p.func_110124_au());
                    	if (biju != null) {
                    		ChallengeArenaBuilder.announceFinalReadyAndClear(w, s.arenaX, s.arenaZ);
                    		s.bijuEntityId = biju.func_145782_y();
                    		// Arranca el reloj al spawnear el Biju
                    		s.endsAtTick = nowTick + DURATION_TICKS;
                    		s.write(p);
                    		// Programar música tras el spawn (solo si el Biju sigue vivo)
                    		PENDING_MUSIC_START.put(p.func_110124_au(), nowTick + MUSIC_DELAY_TICKS);
                    		tryBlockKeysAndSystems(p, true);
                    		BijuBossBar.show(p, biju);
                    		Net.channel().sendTo(new ChallengeTimerMsg(true, s.endsAtTick), p);
                    		p.func_145747_a(new TextComponentString("§6Challenge launched. Slay your bijuu within 3 minutes!"));
                    	} else {
                    		p.func_145747_a(new TextComponentString("§cFailed to spawn the bijuu for the challenge."));
                    		returnToOrigin(p, s, false);
                    	}
                    }
                    continue; // aún sin Biju/timer
                }
                
                // --- Aquí ya existe el Biju y el timer está activo ---
                // Arrancar música tras el spawn (si aún no se arrancó y el Biju sigue vivo)
                Long startAt = PENDING_MUSIC_START.get(p.func_110124_au());
                // The entry is removed whether or not music starts, so each spawn gets one
                // attempt. It is skipped if the Biju is already gone.
                if (startAt != null && nowTick >= startAt) {
                    Entity biju = w.func_73045_a(s.bijuEntityId);
                    if (biju != null && !biju.field_70128_L) {
                        ChallengeMusic.startFor(p);
                    }
                    PENDING_MUSIC_START.remove(p.func_110124_au());
                }

                // Timeout is computed first but acted on last. A kill on the deadline tick still
                // counts as victory, and a player who dies on the same tick the Biju does counts
                // as a defeat.
                boolean timeout = s.endsAtTick > 0 && nowTick >= s.endsAtTick;

                // Refrescar barra siempre que el ID sea válido
                Entity e = w.func_73045_a(s.bijuEntityId);
                if (e instanceof EntityLivingBase) {
                    BijuBossBar.update(p, e);
                } else if (e == null || e.field_70128_L) {
                    BijuBossBar.hide(p);
                }

                // --- Derrota / Victoria / Timeout ---
                if (p.field_70128_L || p.func_110143_aJ() <= 0) {
                    returnToOrigin(p, s, false);
                    continue;
                }

                boolean bossDefeated = false;
                // A null lookup leaves bossDefeated false. If the Biju entity cannot be found by
                // its id, the attempt can only end by timeout or player death.
                if (e != null) {
                    if (e.field_70128_L) bossDefeated = true;
                    if (e instanceof EntityLivingBase) {
                        bossDefeated |= ((EntityLivingBase) e).func_110143_aJ() <= 0;
                    }
                }

                // Rewards and the win flag are recorded before scheduleReturn clears the HUD and
                // state.
                if (bossDefeated) {
                    // Victoria
                    SuccessManager.grant(p, SuccessType.DEFEATED_BIJU);
                    grantAdvancement(p);
                    markWon(p);
                    // Limpieza inmediata de HUD y estado; el retorno se hace tras el delay
                    scheduleReturn(p, s);
                    continue;
                }

                if (timeout) {
                    returnToOrigin(p, s, false);
                    continue;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /** Llamar en logout y en muerte fuera del flujo del reto. */
    public static void onLogoutOrDeathFail(EntityPlayerMP p) {
        ChallengeState s = ChallengeState.read(p);
        if (s.active) returnToOrigin(p, s, false);
        ChallengeMusic.stopFor(p);
        PENDING_MUSIC_START.remove(p.func_110124_au());
        WAIT_ARENA_READY.remove(p.func_110124_au());
    }

    /* ====================== Helpers ====================== */

    /** Limpia el estado del reto y teleporta al punto de retorno. */
    private static void returnToOrigin(EntityPlayerMP p, ChallengeState s, boolean victory) {
        // Marcar inactivo y persistir
        s.active = false;
        s.bijuEntityId = -1;
        s.endsAtTick = 0L;
        s.write(p);
        ChallengeMusic.stopFor(p);
        PENDING_MUSIC_START.remove(p.func_110124_au());
        // Activar cooldown desde el momento del retorno (éxito o derrota)
        CooldownTicks.start(p, CooldownTicks.KEY_CHALLENGE, 120); 	// 120 s = 2 minutos
        // Desbloquear teclas/bloques
        tryBlockKeysAndSystems(p, false);

        // Quitar bossbar y avisar al cliente
        BijuBossBar.hide(p);
        Net.channel().sendTo(new ChallengeTimerMsg(false, 0L), p);
        // Limpieza última antes de salir
        WorldServer w = DimensionManager.getWorld(ModDimensions.DIM_ID);
        if (w != null) purgeOldChallengeBiju(w, p.func_110124_au());
        // Teleport de regreso
        teleportToDim(p, s.returnDim, s.returnX, s.returnY, s.returnZ, s.returnYaw);
    }

    /** Teleport que respeta dimensión, con y sin cambio de mundo. */
    private static void teleportToDim(EntityPlayerMP p, int dim, double x, double y, double z, float yaw) {
        // In the same dimension only a position update is needed, and pitch is kept.
        if (p.field_71093_bK == dim) {
            // Teleport local
            p.field_71135_a.func_147364_a(x, y, z, yaw, p.field_70125_A);
            return;
        }
    	// Asegurar que la dimensión destino esté inicializada ANTES de resolver el WorldServer
    	WorldServer target;
    	// Only the challenge dimension is registered, initialised and preloaded on demand. Other
    	// destinations must already be loaded on the server.
    	if (dim == ModDimensions.DIM_ID) {
        	ModDimensions.ensureRegistered();
    		target = DimensionManager.getWorld(ModDimensions.DIM_ID);
    		if (target == null) {
    			DimensionManager.initDimension(ModDimensions.DIM_ID);
    			target = DimensionManager.getWorld(ModDimensions.DIM_ID);
    		}
    		if (target == null) {
    			p.func_145747_a(new TextComponentString("§cTeleport failed: dimension " + dim + " not found."));
    			return;
    		}
    		// Precarga para que no “gire” al aparecer
    		preloadChunk(target, (int)Math.floor(x), (int)Math.floor(z));
    	} else {
    		target = p.func_184102_h().func_71218_a(dim);
    		if (target == null) {
    			p.func_145747_a(new TextComponentString("§cTeleport failed: dimension " + dim + " not found."));
    			return;
    		}
    	}
    	// Cambio de dimensión con portal custom no-op
    	p.changeDimension(dim, new ChallengeTeleporter(target, x, y, z, yaw));
    }
    
    /**
     * Only the client message is guarded. The Rage and trade toggles run unguarded and take the
     * same flag.
     */
    private static void tryBlockKeysAndSystems(EntityPlayerMP p, boolean block) {
        // 1) Bloqueo de teclas en el cliente
        try {
            Net.channel().sendTo(new BijuKeyBlockMsg(block), p);
        } catch (Throwable ignored) {}

        // 2) Bloqueo de Rage en modo reto
        RageManager.setChallengeMode(p, block);
        
        // Toggle del bloqueo por challenge para el trade manager
        BijuTradeManager.setChallengeMode(p, block);
    }

    private static void preloadChunk(WorldServer w, int bx, int bz) {
        // A shift by 4 turns block coordinates into chunk coordinates, rounding toward negative
        // infinity. For example, 441 becomes 27 and -60 becomes -4.
        int cx = bx >> 4, cz = bz >> 4;
        w.func_72863_F().func_186025_d(cx, cz);
        w.func_175726_f(new BlockPos(bx, 64, bz));
    }

    /** Otorga el Advancement final de “Biju Defeated”. */
    private static void grantAdvancement(EntityPlayerMP p) {
        // If the advancement talvirio:defeated_biju is not loaded, nothing is granted and no sound
        // plays.
        Advancement adv = p.func_184102_h().func_191949_aK()
            .func_192778_a(new ResourceLocation("talvirio", "defeated_biju"));

        if (adv != null) {
            p.func_192039_O().func_192750_a(adv, "done");
            p.field_70170_p.func_184133_a(null, p.func_180425_c(),
                SoundEvents.field_194228_if, SoundCategory.PLAYERS, 0.9F, 1.0F);
        }
    }

    /** Verifica si el jugador (o su vessel) tiene algún Biju en un EntityBijuManager. */
    private static boolean hasAnyBijuStrictNaruto(EntityPlayerMP p) {
        UUID u = p.func_110124_au();
        try {
            for (EntityBijuManager bm : EntityBijuManager.getBMList()) {
                if (u.equals(bm.getVesselUuid())) return true;
                EntityPlayer jin = bm.getJinchurikiPlayer();
                if (jin != null && u.equals(jin.func_110124_au())) return true;
                try {
                    Method m = bm.getClass().getMethod("getVesselEntity");
                    Object vessel = m.invoke(bm);
                    if (vessel instanceof EntityPlayer && u.equals(((EntityPlayer) vessel).func_110124_au())) return true;
                } catch (Throwable ignored) {}
            }
        } catch (Throwable t) {
            return false;
        }
        return false;
    }
    
    // Cierra el reto tras la victoria y programa el retorno diferido
    private static void scheduleReturn(EntityPlayerMP p, ChallengeState s) {
        // Ocultar HUD y detener timer del cliente de inmediato
        BijuBossBar.hide(p);
        Net.channel().sendTo(new ChallengeTimerMsg(false, 0L), p);

        // Parar música ya mismo
        ChallengeMusic.stopFor(p);
        PENDING_MUSIC_START.remove(p.func_110124_au());

        // Marcar estado como inactivo para que el tick no lo procese más
        s.active = false;
        s.endsAtTick = 0L;
        s.write(p);

        // Borrar rápido el Biju si aún existe
        try {
            WorldServer w = DimensionManager.getWorld(ModDimensions.DIM_ID);
            if (w != null && s.bijuEntityId > 0) {
                Entity e = w.func_73045_a(s.bijuEntityId);
                if (e != null) e.func_70106_y();
            }
        } catch (Throwable ignored) {}

        // Informar y programar el retorno en 10s
        p.func_145747_a(new TextComponentString("§aVictory! §7Back to the world in §e10s§7…"));
        WorldServer ref = DimensionManager.getWorld(ModDimensions.DIM_ID);
        // The deadline uses the challenge world's clock when that world is loaded, because
        // serverTick compares against that clock. For example, base 24000 gives a return at 24200,
        // 10 s later.
        long base = ref != null ? ref.func_82737_E() : p.func_130014_f_().func_82737_E();
        PENDING_RETURN.put(p.func_110124_au(), new PendingReturn(base + RETURN_DELAY_TICKS));
    }

 // Limpia entidades que quedaron de intentos previos del reto
    private static void purgeOldChallengeBiju(WorldServer w, UUID owner) {
        try {
            // Iterating a copy keeps removals from disturbing the live entity list.
            java.util.List<Entity> copy = new java.util.ArrayList<>(w.field_72996_f);
            for (Entity e : copy) {
                NBTTagCompound n = e.getEntityData();
                if (!n.func_74767_n(CH_TAG)) continue;                 // sólo nuestras
                // Only entities carrying CH_TAG whose CH_OWNER string equals this player's UUID
                // are removed.
                if (!owner.toString().equals(n.func_74779_i(CH_OWNER))) continue; // de este jugador
                e.func_70106_y();
            }
        } catch (Throwable ignored) {}
    }
    // Barrido global: borra entidades del reto sin dueño o cuyo dueño ya no esté en la dim 78
    private static void sweepOrphanChallengeEntities(WorldServer w, MinecraftServer srv) {
        try {
            int dim = w.field_73011_w.getDimension();
            Set<UUID> present = new HashSet<>();
            for (EntityPlayerMP pl : srv.func_184103_al().func_181057_v()) {
                if (pl.field_71093_bK == dim) present.add(pl.func_110124_au());
            }
            java.util.List<Entity> copy = new java.util.ArrayList<>(w.field_72996_f);
            for (Entity e : copy) {
                NBTTagCompound n = e.getEntityData();
                if (!n.func_74767_n(CH_TAG)) continue;
                String sOwner = n.func_74779_i(CH_OWNER);
                // Tagged entities with an empty or unparsable owner are always removed. The rest
                // are removed when their owner is not in this dimension.
                if (sOwner == null || sOwner.isEmpty()) { e.func_70106_y(); continue; }
                try {
                    UUID u = UUID.fromString(sOwner);
                    if (!present.contains(u)) e.func_70106_y();
                } catch (Throwable t) { e.func_70106_y(); }
            }
        } catch (Throwable ignored) {}
    }
    
    /* Al loguear: si quedó en la dim del reto, cancelar y devolver */
    @Mod.EventBusSubscriber(modid = "talvirio")
    public static final class LoginHooks {
    	@SubscribeEvent
    	public static void onLogin(net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerLoggedInEvent e) {
    		if (!(e.player instanceof EntityPlayerMP)) return;
    		final EntityPlayerMP p = (EntityPlayerMP) e.player;
    		ChallengeState s = ChallengeState.read(p);

    		boolean inArenaDim = (p.field_71093_bK == ModDimensions.DIM_ID);
    		// Si venía esperando o el estado sigue “activo”, forzar “No” y limpiar
    		boolean flaggedActive = s.active || WAIT_ARENA_READY.contains(p.func_110124_au()) || s.bijuEntityId > 0;
            if (!inArenaDim && !flaggedActive) return;
            // Limpieza y retorno al siguiente tick, cuando la conexión ya está lista
            p.func_71121_q().func_152344_a(() -> {
                try {
                    // 1) Apagar música y limpiar cola de inicio de música
                    ChallengeMusic.stopFor(p);
                    PENDING_MUSIC_START.remove(p.func_110124_au());
                    WAIT_ARENA_READY.remove(p.func_110124_au());
                    // Forcing the return here supersedes any victory return still scheduled.
                    PENDING_RETURN.remove(p.func_110124_au()); // this return replaces a pending one

                    // 2) Purgar entidades huérfanas del entorno del reto
                    WorldServer ch = DimensionManager.getWorld(ModDimensions.DIM_ID);
                    if (ch != null) purgeOldChallengeBiju(ch, p.func_110124_au());

                    // 3) Forzar retorno (si lo tenías guardado, úsalo; si no, al spawn overworld)
                    int     destDim = s.returnDim;
                    double  rx = s.returnX, ry = s.returnY, rz = s.returnZ;
                    float   ryaw = s.returnYaw;
                    
                    // && binds tighter than ||. Either a saved return point in the challenge
                    // dimension, or dimension 0 with all three coordinates at exactly 0.0, counts
                    // as "nothing saved" and falls back to the overworld spawn, one block up and
                    // centred on the block.
                    if (destDim == ModDimensions.DIM_ID || destDim == 0 && rx == 0.0 && ry == 0.0 && rz == 0.0) {
                        WorldServer ow = p.func_184102_h().func_71218_a(0);
                        BlockPos sp = ow.func_175694_M();
                        destDim = 0;
                        rx = sp.func_177958_n() + 0.5;
                        ry = sp.func_177956_o() + 1.0;
                        rz = sp.func_177952_p() + 0.5;
                        ryaw = 0f;
                    }

                    // 4) Apagar flags de reto y guardar
                    s.active = false;
                    s.bijuEntityId = -1;
                    s.endsAtTick = 0L;
                    s.write(p);
                    // Cooldown aplicado también en el return por login
                    CooldownTicks.start(p, CooldownTicks.KEY_CHALLENGE, 120);
                    // 5) Avisar al cliente para ocultar HUD y apagar teclas/mecanicas
                    tryBlockKeysAndSystems(p, false);
                    BijuBossBar.hide(p);
                    Net.channel().sendTo(new ChallengeTimerMsg(false, 0L), p);

                    // 6) Teleport de regreso
                    teleportToDim(p, destDim, rx, ry, rz, ryaw);
                    p.func_145747_a(new TextComponentString("§7You were returned from the challenge arena."));
                    // *** Reactivación diferida de teclas (cliente aún no estaba listo) ***
                    WorldServer ref = p.func_71121_q();                 // mundo actual del jugador
                    // The player's world is read after teleportToDim, which may have changed
                    // dimension, so the clock used is that of the destination world.
                    long nowT = ref.func_82737_E();
                    PENDING_REENABLE_KEYS.put(p.func_110124_au(), nowT + REENABLE_KEYS_DELAY_TICKS);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            });
            }
    	
    	
    	@SubscribeEvent
        public static void onLogout(net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerLoggedOutEvent e) {
            // Logout ends an active challenge through the normal return path.
            if (e.player instanceof EntityPlayerMP) {
                onLogoutOrDeathFail((EntityPlayerMP) e.player);
            }
        }
	}
}
