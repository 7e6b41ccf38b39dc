/*
 * Builds a square challenge arena in a server world over many ticks, and answers questions about
 * it afterwards. ensureArena loads the area's chunks and records its protected bounds. It places a
 * small spawn pad at once, then fills four chunk-keyed queues with block tasks for the floor, the
 * walls and two checkerboard halves of the ceiling. serverTick, called each server tick, drains
 * the active queue under a block count and a time budget, and advances the phase FLOOR, WALLS,
 * CEIL_A, CEIL_B, DONE. Every placement goes through applyTask, which updates per-arena remaining
 * counts; these drive the floor-ready flag and the progress messages sent to a host registered
 * with attachProgressListener. All state is static, so a later ensureArena that queues work
 * replaces the earlier queues.
 */
package com.talvirio.challenge;

import com.talvirio.Net;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.BlockColored;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.WorldServer;

public final class ChallengeArenaBuilder {
    /**
     * Per-arena task totals and remaining counts keyed by key(); percentFor turns the pair into a
     * percentage, and announceFinalReadyAndClear removes both.
     */
    private static final Map<String, Integer> TOTAL_COUNT = new HashMap<>();
    private static final Map<String, Integer> TOTAL_LEFT = new HashMap<>();
    /**
     * Announcer per arena key, filled by attachProgressListener; ensureArena sends the start
     * message only if the entry exists by the time it queues work.
     */
    private static final Map<String, ProgressAnnouncer> ANNOUNCER = new HashMap<>();
    private static final int ANNOUNCE_STEP_PERCENT = 2; // one message every ~2%
    private static final long ANNOUNCE_MIN_DELAY_MS = 1200L; // cooldown between normal messages

    // === Geometry ===
    public static final int ARENA_RADIUS = 64;
    public static final int FLOOR_Y = 64;
    /**
     * Three terracotta layers from floorY to floorY+2; the same count sizes the instant spawn pad
     * and the protected floor band in Bounds.
     */
    public static final int FLOOR_THICKNESS = 3;
    /**
     * The wall top is floorY + WALL_HEIGHT, clamped to one below the world height; with floorY 64
     * and a 256-high world the top is min(364, 255) = 255.
     */
    public static final int WALL_HEIGHT = 300;
    /**
     * Gives glass rings at radius 64 and 63; isProtected and the wall checks loop over the same
     * thickness.
     */
    public static final int WALL_THICKNESS = 2; // two-block ring
    // required height of the yellow wall
    public static final int WALL_HEIGHT_REQ = 300;

    /**
     * Combined value 18, passed to every block write in this class, including the instant pad and
     * erasePad.
     */
    private static final int PLACEMENT_FLAGS = 2 | 16; // NOTIFY_CLIENTS | NO_RERENDER
    // Track the world we’re actively building for (so ticker can switch to DONE)
    private static WorldServer buildingWorld = null;
    /**
     * Set together with worldQueued; switchToNextPhase uses them to mark the arena ready, and
     * isBuildInProgressFor compares against them.
     */
    private static int buildingCenterX = 0, buildingCenterZ = 0;

    /**
     * Floor tasks still to apply per arena key; when the count reaches zero the key moves to
     * FLOOR_DONE, which consumeFloorReady takes once.
     */
    private static final Map<String, Integer> FLOOR_LEFT = new HashMap<>();
    private static final Set<String> FLOOR_DONE = new HashSet<>();

    // === Run-lengths for placement pacing ===
    private static final int BLOCKS_PER_TICK_BASE = 6000;
    /**
     * serverTick ends a tick at whichever comes first, this cap or the phase's time budget, so a
     * floor tick places at most 12000 blocks or runs about 25 ms.
     */
    private static final int BLOCKS_PER_TICK_FLOOR = 12000;
    private static final int BLOCKS_PER_TICK_WALLS = 6000;
    private static final int BLOCKS_PER_TICK_CEIL = 6000;

    // === Server tick time budget caps per phase (in nanoseconds) ===
    private static final long BUDGET_NS_FLOOR = 25_000_000L; // 25 ms
    private static final long BUDGET_NS_WALLS = 20_000_000L; // 20 ms
    private static final long BUDGET_NS_CEIL = 10_000_000L; // 10 ms

    // === Max blocks placed per chunk visit per phase ===
    private static final int CHUNK_BATCH_FLOOR = 256;
    /**
     * After one chunk gives up this many tasks the scheduler moves to the next chunk in the ring,
     * so nearby chunks fill in together rather than one at a time.
     */
    private static final int CHUNK_BATCH_WALLS = 192;
    private static final int CHUNK_BATCH_CEIL = 96;

    // === Phases ===
    private enum BuildPhase {
        /**
         * Phases run in this order; switchToNextPhase skips any whose queue is empty, and DONE
         * makes serverTick return at once.
         */
        FLOOR, WALLS, CEIL_A, CEIL_B, DONE
    }

    /**
     * Shared by all arenas; starts at DONE so serverTick does nothing until ensureArena queues
     * work.
     */
    private static BuildPhase activePhase = BuildPhase.DONE;

    /** A per-phase scheduler with round-robin over hot chunks. */
    private static final class PhaseQueues {
        /**
         * Tasks grouped by packed chunk key; a chunk stays here until its deque empties, so
         * isEmpty means every task of the phase has been applied.
         */
        final Map<Long, ArrayDeque<Task>> byChunk = new HashMap<>();
        /**
         * Chunk keys in visit order, sorted in finalizeOrder; cursor indexes into this list and
         * wraps.
         */
        final ArrayList<Long> order = new ArrayList<>(); // RR ring
        /**
         * Squared chunk distance from the phase's reference chunk, fixed when the chunk's first
         * task is added.
         */
        final Map<Long, Integer> priority = new HashMap<>(); // distance^2
        int cursor = 0; // RR pointer

        /**
         * The first task for a chunk creates its deque and appends the chunk to the ring with that
         * call's prio; later calls for the same chunk only append the task, so their prio is
         * ignored.
         */
        void add(long ck, Task t, int prio) {
            ArrayDeque<Task> q = byChunk.get(ck);
            if (q == null) {
                q = new ArrayDeque<>();
                byChunk.put(ck, q);
                priority.put(ck, prio);
                order.add(ck);
            }
            q.add(t);
        }

        /**
         * Sorts the ring closest first; ArrayList.sort is stable, so equal distances keep the
         * order in which the chunks first appeared. Call after all adds and before serverTick
         * reads the ring.
         */
        void finalizeOrder() {
            order.sort(Comparator.comparingInt(priority::get));
        }

        boolean isEmpty() {
            return byChunk.isEmpty();
        }
    }

    /**
     * Counts individual tasks across all four phases by summing every chunk deque.
     */
    public static int pendingTasks() {
        return sizeOf(Q_FLOOR) + sizeOf(Q_WALLS) + sizeOf(Q_CEIL_A) + sizeOf(Q_CEIL_B);
    }

    private static int sizeOf(PhaseQueues q) {
        int sum = 0;
        for (ArrayDeque<Task> ad : q.byChunk.values())
            sum += ad.size();
        return sum;
    }

    public static boolean hasPendingTasks() {
        return !Q_FLOOR.isEmpty() || !Q_WALLS.isEmpty() || !Q_CEIL_A.isEmpty() || !Q_CEIL_B.isEmpty();
    }

    /**
     * Arena identity string dimension#x#z, for example dimension 0 at (100, -200) gives
     * 0#100#-200; every per-arena map uses it.
     */
    private static String key(WorldServer w, int ax, int az) {
        return w.field_73011_w.getDimension() + "#" + ax + "#" + az;
    }

    /**
     * Returns true once when the floor for (ax,az) in world w is fully laid.
     * Resets the flag so it won't fire again.
     */
    public static boolean consumeFloorReady(WorldServer w, int ax, int az) {
        // Set.remove returns true only if the key was present, which is what makes the flag fire
        // once.
        return FLOOR_DONE.remove(key(w, ax, az));
    }

    /**
     * One scheduler per phase, shared by whichever arena was queued last; clearAllQueues empties
     * all four.
     */
    private static final PhaseQueues Q_FLOOR = new PhaseQueues();
    private static final PhaseQueues Q_WALLS = new PhaseQueues();
    private static final PhaseQueues Q_CEIL_A = new PhaseQueues(); // (x+z)&1==0
    private static final PhaseQueues Q_CEIL_B = new PhaseQueues(); // (x+z)&1==1

    /**
     * FLOOR marks terracotta floor tasks, the only ones counted against FLOOR_LEFT; the bedrock
     * base, walls and ceiling use OTHER.
     */
    private enum Part {
        FLOOR, OTHER
    }

    /**
     * One block write: the target state plus the arena key whose counters afterPlaced updates.
     */
    private static final class Task {
        final BlockPos pos;
        final IBlockState state;
        final String arenaKey;
        final Part part;

        Task(BlockPos p, IBlockState s, String key, Part part) {
            this.pos = p;
            this.state = s;
            this.arenaKey = key;
            this.part = part;
        }
    }

    /**
     * The world serverTick writes into; null means nothing is queued and serverTick returns
     * immediately.
     */
    private static WorldServer worldQueued = null;
    /** per-dimension protected regions (floor + ring walls) */
    private static final Map<Integer, List<Bounds>> BOUNDS_BY_DIM = new HashMap<>();

    /**
     * Protected region of one arena: the square of side 2*radius+1 around (cx, cz) on layers
     * floorY..floorTop, plus the wall rings from wallYMin to wallYMax.
     */
    private static final class Bounds {
        final int cx, cz, radius, floorY, floorTop, wallYMin, wallYMax, wallThickness;

        Bounds(int cx, int cz, int radius, int floorY, int floorTop, int wallYMin, int wallYMax, int wallThickness) {
            this.cx = cx;
            this.cz = cz;
            this.radius = radius;
            this.floorY = floorY;
            this.floorTop = floorTop;
            this.wallYMin = wallYMin;
            this.wallYMax = wallYMax;
            this.wallThickness = wallThickness;
        }
    }

    /**
     * Creates the dimension's list on first use and appends b to it.
     */
    private static void registerBounds(int dim, Bounds b) {
        BOUNDS_BY_DIM.computeIfAbsent(dim, d -> new ArrayList<>()).add(b);
    }

    // prevent instantiation
    private ChallengeArenaBuilder() {
    }

    /**
     * Public entry point. Ensures the arena exists: loads its chunks and queues
     * the build tasks unless it is already standing.
     */
    public static void ensureArena(WorldServer w, int ax, int az, int floorY) {
        // Top of the walls and the ceiling layer; see WALL_HEIGHT for a worked value.
        final int worldTop = Math.min(floorY + WALL_HEIGHT, w.func_72940_L() - 1);

        // register the protected bounds for this arena

        String arenaKey = key(w, ax, az);
        final int protectedRadius = ARENA_RADIUS;
        // Bounds are registered on every call, including when the arena is already standing, so
        // isProtected covers it either way.
        registerBounds(w.field_73011_w.getDimension(),
                new Bounds(ax, az, protectedRadius, floorY, floorY + FLOOR_THICKNESS - 1,
                        floorY, worldTop, WALL_THICKNESS));

        // Subtraction binds tighter than the shift, so this is (ax - 64) >> 4; for ax = 0 the
        // range is chunks -4..4, nine columns, and the same along z, giving 81 chunks.
        final int minCX = ax - ARENA_RADIUS >> 4;
        final int maxCX = ax + ARENA_RADIUS >> 4;
        final int minCZ = az - ARENA_RADIUS >> 4;
        final int maxCZ = az + ARENA_RADIUS >> 4;
        // Loads or generates each chunk of the footprint so the readiness checks below and the
        // later block writes read real terrain.
        for (int cx = minCX; cx <= maxCX; cx++)
            for (int cz = minCZ; cz <= maxCZ; cz++)
                w.func_72863_F().func_186025_d(cx, cz);

        // Clients get the bounds now even when nothing gets queued; the same packet goes out again
        // once tasks are queued.
        broadcastLightBounds(w, ax, az, floorY, worldTop, ARENA_RADIUS);

        // Any pending task in any phase sends the call down the queuing path, even if the world
        // checks would pass.
        if (Q_FLOOR.isEmpty() && Q_WALLS.isEmpty() && Q_CEIL_A.isEmpty() && Q_CEIL_B.isEmpty()
                && isWallsUpWithThickness(w, ax, az, floorY, ARENA_RADIUS, WALL_THICKNESS, worldTop)
                && isFloorLaid(w, ax, az, floorY, ARENA_RADIUS)) {
            // Calls ArenaBuildFlags markReady for this centre and sets the shared phase to DONE,
            // which keeps serverTick from working any queue.
            ArenaBuildFlags.get(w).markReady(ax, az);
            activePhase = BuildPhase.DONE;
            return; // already ready; nothing to queue
        }

        // Pending tasks from any earlier call, for any arena, are dropped here, so only the arena
        // from the latest queuing call gets built.
        clearAllQueues();
        worldQueued = w; // remember who’s building
        buildingWorld = w;
        buildingCenterX = ax;
        buildingCenterZ = az;

        // States written by this build; the wall glass must satisfy isYellow for the early-return
        // check to pass on later calls.
        final IBlockState TERRACOTTA = Blocks.field_150405_ch.func_176223_P();
        final IBlockState WALL = Blocks.field_150406_ce.func_176203_a(4); // Yellow stained glass
        final IBlockState BEDROCK = Blocks.field_150357_h.func_176223_P();
        final IBlockState CEIL = BEDROCK;

        // Running count of every queued task; it becomes both TOTAL_COUNT and the starting
        // TOTAL_LEFT, so each applied task moves progress by one.
        int total = 0;

        // Spawn point near the west edge; floor chunks are prioritised around it
        int spawnBlockX = ax - (ARENA_RADIUS - 5); // spawn x
        int spawnBlockZ = az; // spawn z
        // Floor chunks are ordered by squared distance from the spawn chunk, not the arena centre;
        // for ax = 0 the spawn x is -59, in chunk -59 >> 4 = -4, so the west edge fills first.
        int spawnCX = spawnBlockX >> 4, spawnCZ = spawnBlockZ >> 4;

        // 0) Instant 9×9 safety pad near spawn (uses BEDROCK base + TERRACOTTA floor)
        placeInstantSpawnPad(w, spawnBlockX, spawnBlockZ, floorY, TERRACOTTA, BEDROCK);

        // 1) FLOOR: 3 tiers of stained terracotta, then a bedrock layer at floorY-1
        int floorCount = 0;
        // Layers are the outer loop, so within each chunk deque all of floorY comes before
        // floorY+1 and floorY+2; each layer is 129 by 129, giving 3 * 16641 = 49923 floor tasks.
        for (int ty = 0; ty < FLOOR_THICKNESS; ty++) {
            int y = floorY + ty;
            for (int dx = -ARENA_RADIUS; dx <= ARENA_RADIUS; dx++) {
                for (int dz = -ARENA_RADIUS; dz <= ARENA_RADIUS; dz++) {
                    BlockPos p = new BlockPos(ax + dx, y, az + dz);
                    long ck = ChunkPos.func_77272_a(p.func_177958_n() >> 4, p.func_177952_p() >> 4);
                    int prio = chunkPriority(spawnCX, spawnCZ, p.func_177958_n() >> 4, p.func_177952_p() >> 4);
                    Q_FLOOR.add(ck, new Task(p, TERRACOTTA, arenaKey, Part.FLOOR), prio);
                    floorCount++;
                    total++;
                }
            }
        }
        // Only the terracotta tasks counted above set FLOOR_LEFT; the bedrock base tasks queued
        // next are OTHER and do not hold back the floor-ready flag.
        FLOOR_LEFT.put(arenaKey, floorCount);
        // base layer under floor
        for (int dx = -ARENA_RADIUS; dx <= ARENA_RADIUS; dx++)
            for (int dz = -ARENA_RADIUS; dz <= ARENA_RADIUS; dz++) {
                // Bedrock base one block below the floor, another 16641 tasks in the same floor
                // queue, so each chunk's base follows its terracotta.
                BlockPos p = new BlockPos(ax + dx, floorY - 1, az + dz);
                long ck = ChunkPos.func_77272_a(p.func_177958_n() >> 4, p.func_177952_p() >> 4);
                int prio = chunkPriority(spawnCX, spawnCZ, p.func_177958_n() >> 4, p.func_177952_p() >> 4);
                Q_FLOOR.add(ck, new Task(p, BEDROCK, arenaKey, Part.OTHER), prio);
                total++;
            }

        BlockPos p = new BlockPos(ax, floorY - 1, az);
        long ck = ChunkPos.func_77272_a(p.func_177958_n() >> 4, p.func_177952_p() >> 4);
        int prio = chunkPriority(spawnCX, spawnCZ, p.func_177958_n() >> 4, p.func_177952_p() >> 4);
        Q_FLOOR.add(ck, new Task(p, BEDROCK, arenaKey, Part.OTHER), prio);
        total++;

        // 2) WALLS: yellow stained glass up to worldTop
        int centerCX = ax >> 4, centerCZ = az >> 4;

        // Glass rings at radius 64, then 63; each row of a ring queues four sides of 2r+1 blocks,
        // so 516 and 508 tasks per y. Wall chunks are ranked from the arena centre chunk.
        for (int t = 0; t < WALL_THICKNESS; t++) {
            int r = ARENA_RADIUS - t; // shrink inward
            // Rows run from floorY to worldTop inclusive, so with 64 and 255 each ring has 192
            // rows.
            for (int y = floorY; y <= worldTop; y++) {
                for (int dx = -r; dx <= r; dx++) {
                    addWallsTask(Q_WALLS, centerCX, centerCZ, new BlockPos(ax + dx, y, az - r), WALL, arenaKey);
                    total++;
                    addWallsTask(Q_WALLS, centerCX, centerCZ, new BlockPos(ax + dx, y, az + r), WALL, arenaKey);
                    total++;
                }
                for (int dz = -r; dz <= r; dz++) {
                    addWallsTask(Q_WALLS, centerCX, centerCZ, new BlockPos(ax - r, y, az + dz), WALL, arenaKey);
                    total++;
                    addWallsTask(Q_WALLS, centerCX, centerCZ, new BlockPos(ax + r, y, az + dz), WALL, arenaKey);
                    total++;
                }
            }
        }

        // bedrock wall
        int rBedrock = ARENA_RADIUS + 1;
        // Outer bedrock ring one block beyond the glass, radius 65, 524 tasks per row over the
        // same height range.
        for (int y = floorY; y <= worldTop; y++) {
            for (int dx = -rBedrock; dx <= rBedrock; dx++) {
                addWallsTask(Q_WALLS, centerCX, centerCZ, new BlockPos(ax + dx, y, az - rBedrock), BEDROCK, arenaKey);
                total++;
                addWallsTask(Q_WALLS, centerCX, centerCZ, new BlockPos(ax + dx, y, az + rBedrock), BEDROCK, arenaKey);
                total++;
            }
            for (int dz = -rBedrock; dz <= rBedrock; dz++) {
                addWallsTask(Q_WALLS, centerCX, centerCZ, new BlockPos(ax - rBedrock, y, az + dz), BEDROCK, arenaKey);
                total++;
                addWallsTask(Q_WALLS, centerCX, centerCZ, new BlockPos(ax + rBedrock, y, az + dz), BEDROCK, arenaKey);
                total++;
            }
        }

        // 3) CEILING: checkerboard
        for (int cz = minCZ; cz <= maxCZ; cz++) {
            // Walks the footprint chunk by chunk and clips each chunk's 16 by 16 square to the
            // arena square, so every ceiling task is filed under the chunk that holds it.
            for (int cx = minCX; cx <= maxCX; cx++) {
                // For ax = 0 and chunk cx = -4 (blocks -64..-49) the clip gives x0 = max(-64, -64)
                // = -64 and x1 = min(64, -49) = -49; for cx = 4 it gives 64..64, a one-block
                // strip.
                int x0 = Math.max(ax - ARENA_RADIUS, cx << 4);
                int x1 = Math.min(ax + ARENA_RADIUS, (cx << 4) + 15);
                int z0 = Math.max(az - ARENA_RADIUS, cz << 4);
                int z1 = Math.min(az + ARENA_RADIUS, (cz << 4) + 15);
                int ceilPrio = chunkPriority(centerCX, centerCZ, cx, cz);
                long ceilKey = ChunkPos.func_77272_a(cx, cz);

                for (int x = x0; x <= x1; x++) {
                    for (int z = z0; z <= z1; z++) {
                        BlockPos ceilPos = new BlockPos(x, worldTop, z);

                        // The parity of x + z splits the ceiling into two checkerboards: (3, 4)
                        // sums to 7 and goes to CEIL_B, (3, 5) sums to 8 and goes to CEIL_A.
                        if ((((x + z) & 1) == 0)) {
                            Q_CEIL_A.add(ceilKey, new Task(ceilPos, CEIL, arenaKey, Part.OTHER), ceilPrio);
                        } else {
                            Q_CEIL_B.add(ceilKey, new Task(ceilPos, CEIL, arenaKey, Part.OTHER), ceilPrio);
                        }

                        total++;
                    }
                }
            }
        }

        for (int dx = -ARENA_RADIUS; dx <= (ARENA_RADIUS + 3); dx++)
            for (int dz = -ARENA_RADIUS; dz <= ARENA_RADIUS; dz++) {

                BlockPos ceilPos = new BlockPos(ax + dx, worldTop, az + dz);
                long ceilKey = ChunkPos.func_77272_a(ceilPos.func_177958_n() >> 4, ceilPos.func_177952_p() >> 4);
                int ceilPrio = chunkPriority(centerCX, centerCZ, ceilPos.func_177958_n() >> 4,
                        ceilPos.func_177952_p() >> 4);

                if (((ceilPos.func_177958_n() + ceilPos.func_177952_p()) & 1) == 0) {
                    Q_CEIL_A.add(ceilKey, new Task(ceilPos, BEDROCK, arenaKey, Part.OTHER), ceilPrio);
                } else {
                    Q_CEIL_B.add(ceilKey, new Task(ceilPos, BEDROCK, arenaKey, Part.OTHER), ceilPrio);
                }

                total++;
            }

        // sort chunk rings
        Q_FLOOR.finalizeOrder();
        // All four rings are sorted once here, after every add, so serverTick visits chunks
        // closest first from its first tick.
        Q_WALLS.finalizeOrder();
        Q_CEIL_A.finalizeOrder();
        Q_CEIL_B.finalizeOrder();

        // tell client where the walls/ceiling are
        broadcastLightBounds(w, ax, az, floorY, worldTop, ARENA_RADIUS);

        // Both counters start equal, so percentFor reports 0% until tasks are applied.
        TOTAL_COUNT.put(arenaKey, total);
        TOTAL_LEFT.put(arenaKey, total);

        // Setting FLOOR arms serverTick; it starts on Q_FLOOR and moves on through
        // switchToNextPhase.
        activePhase = BuildPhase.FLOOR;

        // Announce if you have an announcer
        ProgressAnnouncer an = ANNOUNCER.get(arenaKey);
        // Present only if attachProgressListener ran for this key before this point; on a fresh
        // announcer the 0% call always passes the bucket and cooldown checks, since lastPercent
        // starts at -1 and lastSentMs at 0.
        if (an != null) {
            an.announceStart(w, "§7Building the arena… (§e" + total + " blocks§7)\n");
            an.maybeAnnounce(w, "§7Progress: §e", 0);
        }
    }

    /** Place a 9×9 bedrock safety platform with a terracotta top right away. */
    private static void placeInstantSpawnPad(WorldServer w, int sx, int sz, int floorY,
            IBlockState floor, IBlockState base) {
        // HALF 4 gives a 9 by 9 square centred on (sx, sz): 81 bedrock blocks at floorY-1 and 243
        // terracotta blocks across the floor layers, written at once without the queues or
        // progress counters.
        final int HALF = 4; // 9×9 area
        // base platform at floorY-1
        for (int dx = -HALF; dx <= HALF; dx++)
            for (int dz = -HALF; dz <= HALF; dz++) {
                w.func_180501_a(new BlockPos(sx + dx, floorY - 1, sz + dz), base, PLACEMENT_FLAGS);
            }
        // 3-tall terracotta floor at the real arena floor(s)
        for (int ty = 0; ty < FLOOR_THICKNESS; ty++) {
            int y = floorY + ty;
            for (int dx = -HALF; dx <= HALF; dx++)
                for (int dz = -HALF; dz <= HALF; dz++) {
                    w.func_180501_a(new BlockPos(sx + dx, y, sz + dz), floor, PLACEMENT_FLAGS);
                }
        }
    }

    private static void clearAllQueues() {
        clear(Q_FLOOR);
        clear(Q_WALLS);
        clear(Q_CEIL_A);
        clear(Q_CEIL_B);
    }

    /**
     * Resets the cursor along with the ring so a new build starts at the closest chunk.
     */
    private static void clear(PhaseQueues q) {
        q.byChunk.clear();
        q.order.clear();
        q.priority.clear();
        q.cursor = 0;
    }

    /**
     * Squared distance in chunk units, used only for ordering; a chunk offset of (3, -2) gives 9 +
     * 4 = 13.
     */
    private static int chunkPriority(int cx0, int cz0, int cx, int cz) {
        int dx = cx - cx0, dz = cz - cz0;
        return dx * dx + dz * dz;
    }

    private static void addWallsTask(PhaseQueues q, int cxc, int czc,
            BlockPos p, IBlockState state, String arenaKey) {
        // Files the task under the chunk that holds p, and ranks that chunk by its squared
        // distance from (cxc, czc).
        long ck = ChunkPos.func_77272_a(p.func_177958_n() >> 4, p.func_177952_p() >> 4);
        int prio = chunkPriority(cxc, czc, p.func_177958_n() >> 4, p.func_177952_p() >> 4);
        q.add(ck, new Task(p, state, arenaKey, Part.OTHER), prio);
    }

    /**
     * Sends one packet to every connected client carrying the dimension, centre, floor height, top
     * height and radius.
     */
    private static void broadcastLightBounds(WorldServer w, int ax, int az, int floorY, int worldTop, int radius) {
        int dim = w.field_73011_w.getDimension();
        PacketArenaLightBounds msg = new PacketArenaLightBounds(dim, ax, az, floorY, worldTop, radius);
        Net.channel().sendToAll(msg);
    }

    private static boolean ringIsYellow(WorldServer w, int ax, int az, int floorY, int radius) {
        int y = floorY + 1;
        for (int dx = -radius; dx <= radius; dx++) {
            if (!isYellow(w.func_180495_p(new BlockPos(ax + dx, y, az - radius))))
                return false;
            if (!isYellow(w.func_180495_p(new BlockPos(ax + dx, y, az + radius))))
                return false;
        }
        for (int dz = -radius; dz <= radius; dz++) {
            if (!isYellow(w.func_180495_p(new BlockPos(ax - radius, y, az + dz))))
                return false;
            if (!isYellow(w.func_180495_p(new BlockPos(ax + radius, y, az + dz))))
                return false;
        }
        return true;
    }

    /**
     * Checks both the block and its colour property, so stained glass of any other colour fails.
     */
    private static boolean isYellow(IBlockState st) {
        return st.func_177230_c() == Blocks.field_150406_ce
                && st.func_177229_b(BlockColored.field_176581_a) == EnumDyeColor.YELLOW;
    }

    /**
     * Sets a square of side 2*halfSize+1 at height y to air; halfSize 4 clears a 9 by 9 area, the
     * same size as the instant spawn pad.
     */
    public static void erasePad(WorldServer w, int x, int y, int z, int halfSize) {
        for (int bx = x - halfSize; bx <= x + halfSize; bx++)
            for (int bz = z - halfSize; bz <= z + halfSize; bz++) {
                w.func_180501_a(new BlockPos(bx, y, bz), Blocks.field_150350_a.func_176223_P(), PLACEMENT_FLAGS);
            }
    }

    /**
     * Does one tick of work for the active phase; returns at once when no world is queued or the
     * phase is DONE.
     */
    public static void serverTick() {
        if (worldQueued == null)
            return;

        // pick phase
        final PhaseQueues q;
        final int perTick;
        final long budgetNs;
        final int chunkBatch;

        // Each phase has its own queue, block cap, time budget and per-chunk batch; CEIL_A and
        // CEIL_B share the ceiling limits.
        switch (activePhase) {
            case FLOOR:
                q = Q_FLOOR;
                perTick = BLOCKS_PER_TICK_FLOOR;
                budgetNs = BUDGET_NS_FLOOR;
                chunkBatch = CHUNK_BATCH_FLOOR;
                break;
            case WALLS:
                q = Q_WALLS;
                perTick = BLOCKS_PER_TICK_WALLS;
                budgetNs = BUDGET_NS_WALLS;
                chunkBatch = CHUNK_BATCH_WALLS;
                break;
            case CEIL_A:
                q = Q_CEIL_A;
                perTick = BLOCKS_PER_TICK_CEIL;
                budgetNs = BUDGET_NS_CEIL;
                chunkBatch = CHUNK_BATCH_CEIL;
                break;
            case CEIL_B:
                q = Q_CEIL_B;
                perTick = BLOCKS_PER_TICK_CEIL;
                budgetNs = BUDGET_NS_CEIL;
                chunkBatch = CHUNK_BATCH_CEIL;
                break;
            case DONE:
            default:
                return;
        }

        // An empty phase is skipped without placing anything this tick, and the next phase starts
        // on the following call.
        if (q == null || q.isEmpty()) {
            switchToNextPhase();
            return;
        }

        // System.nanoTime is monotonic, so the deadline holds even if the wall clock changes.
        final long deadline = System.nanoTime() + budgetNs;
        int placedThisTick = 0;

        // Round-robin by chunk, priority = closest first (queues already sorted).
        outer: while (System.nanoTime() < deadline && placedThisTick < perTick && !(q.isEmpty()) &&
                !(q.order.isEmpty())) {

            // Find the next chunk that still has work; empty ones are dropped on the way.
            for (int attempts = 0; attempts < q.order.size() && !q.order.isEmpty(); attempts++) {
                // Wrap index
                int idx = q.cursor % q.order.size();
                // After removals the cursor can equal the ring size, so the modulo wraps it back
                // to the first chunk.
                long ck = q.order.get(idx);

                ArrayDeque<Task> ad = q.byChunk.get(ck);
                if (ad == null || ad.isEmpty()) {
                    // Drop empty chunk; keep cursor pointing at same logical slot
                    q.order.remove(idx);
                    q.byChunk.remove(ck);
                    if (idx < q.cursor && q.cursor > 0)
                        q.cursor--;
                    continue;
                }

                // Batch up to chunkBatch in this chunk, bounded by global budget + perTick
                int batch = 0;
                // Stops at the per-chunk batch, the tick cap, the deadline or the end of the
                // chunk, whichever comes first; with a floor batch of 256 and a cap of 12000, at
                // most 47 chunk visits fit in one tick if time allows.
                while (batch < chunkBatch && placedThisTick < perTick && System.nanoTime() < deadline &&
                        !ad.isEmpty()) {
                    Task t = ad.pollFirst();
                    // Writes go to worldQueued, the world saved by ensureArena, since this method
                    // takes no world argument.
                    applyTask(worldQueued, t);
                    placedThisTick++;
                    batch++;
                }

                // Special rule: CEIL_A → also finish matching CEIL_B column in same chunk a bit.
                if (activePhase == BuildPhase.CEIL_A) {
                    // Looks up the same chunk key in CEIL_B and drains up to 96 of its tasks under
                    // the same tick cap and deadline, so both checkerboard halves of a chunk can
                    // finish in one visit.
                    ArrayDeque<Task> other = Q_CEIL_B.byChunk.get(ck);
                    if (other != null && !other.isEmpty()) {
                        int b = 0;
                        while (b < CHUNK_BATCH_CEIL && placedThisTick < perTick &&
                                System.nanoTime() < deadline && !other.isEmpty()) {
                            Task tb = other.pollFirst();
                            applyTask(worldQueued, tb);
                            placedThisTick++;
                            b++;
                        }
                        // When that drains the chunk, it leaves CEIL_B's map and ring with the
                        // same cursor adjustment as above, so CEIL_B does not later stop on an
                        // empty slot.
                        if (other.isEmpty()) {
                            // Remove that chunk from B too
                            Q_CEIL_B.byChunk.remove(ck);
                            int idxB = Q_CEIL_B.order.indexOf(ck);
                            if (idxB >= 0) {
                                Q_CEIL_B.order.remove(idxB);
                                if (idxB < Q_CEIL_B.cursor && Q_CEIL_B.cursor > 0)
                                    Q_CEIL_B.cursor--;
                            }
                        }
                    }
                }

                // If current chunk emptied, remove from RR; else advance cursor to next chunk.
                if (ad.isEmpty()) {
                    q.order.remove(idx);
                    q.byChunk.remove(ck);
                    if (idx < q.cursor && q.cursor > 0)
                        q.cursor--;
                } else {
                    // Moves past the chunk just worked; idx+1 equal to the size wraps to 0, and
                    // the size is not zero because the chunk at idx is still in the ring.
                    q.cursor = (idx + 1) % q.order.size();
                }

                // Re-check the budgets before visiting the next chunk
                continue outer;
            }
            // Only empty chunks were found in this pass
            break;
        }

        // The phase changes in the same tick the last task is applied, so the next tick begins the
        // next phase.
        if (q.isEmpty())
            switchToNextPhase();
    }

    /**
     * Moves to the next phase that has pending tasks; from FLOOR with no wall tasks but ceiling
     * tasks it goes straight to CEIL_A. Leaving CEIL_A or CEIL_B for DONE marks the arena ready
     * and clears worldQueued and buildingWorld.
     */
    private static void switchToNextPhase() {
        if (activePhase == BuildPhase.FLOOR) {
            activePhase = !Q_WALLS.isEmpty() ? BuildPhase.WALLS
                    : (!Q_CEIL_A.isEmpty() ? BuildPhase.CEIL_A
                            : (!Q_CEIL_B.isEmpty() ? BuildPhase.CEIL_B : BuildPhase.DONE));
        } else if (activePhase == BuildPhase.WALLS) {
            activePhase = !Q_CEIL_A.isEmpty() ? BuildPhase.CEIL_A
                    : (!Q_CEIL_B.isEmpty() ? BuildPhase.CEIL_B : BuildPhase.DONE);
        } else if (activePhase == BuildPhase.CEIL_A) {
            // CEIL_B may already be empty here, because CEIL_A drains matching CEIL_B chunks as it
            // goes; the build then ends at this step.
            activePhase = !Q_CEIL_B.isEmpty() ? BuildPhase.CEIL_B : BuildPhase.DONE;
            if (activePhase == BuildPhase.DONE) {
                if (buildingWorld != null)
                    ArenaBuildFlags.get(buildingWorld).markReady(buildingCenterX, buildingCenterZ);
                worldQueued = null;
                buildingWorld = null;
            }
        } else if (activePhase == BuildPhase.CEIL_B) {
            activePhase = BuildPhase.DONE;
            if (buildingWorld != null) {
                ArenaBuildFlags.get(buildingWorld).markReady(buildingCenterX, buildingCenterZ);
            }
            worldQueued = null;
            buildingWorld = null;
        }
    }

    /**
     * Percent placed, rounded down: a total of 100000 with 25000 left gives (75000 * 100) / 100000
     * = 75. The 100L makes the product long so large totals cannot overflow int. A missing or
     * non-positive total, or a missing or negative remainder, reads as 100.
     */
    private static int percentFor(String arenaKey) {
        Integer total = TOTAL_COUNT.get(arenaKey);
        Integer left = TOTAL_LEFT.get(arenaKey);
        if (total == null || total <= 0)
            return 100;
        if (left == null || left < 0)
            return 100;
        int placed = total - left;
        return (int) ((placed * 100L) / Math.max(1, total));
    }

    private static boolean isBuilt(WorldServer w, int ax, int az, int floorY) {
        return w.func_180495_p(new BlockPos(ax, floorY - 1, az)).func_177230_c() == Blocks.field_150357_h;
    }

    // === Protected square test (center + ring interiors) ===
    public static boolean isProtected(int dim, BlockPos pos) {
        // Arenas are found only under the dimension they were registered in; with no list, nothing
        // is protected there.
        List<Bounds> list = BOUNDS_BY_DIM.get(dim);
        if (list == null || list.isEmpty())
            return false;

        int x = pos.func_177958_n(), z = pos.func_177952_p(), y = pos.func_177956_o();
        for (Bounds b : list) {
            // center cells (whole interior footprint at the 3 floor layers)
            int dx = Math.abs(x - b.cx);
            int dz = Math.abs(z - b.cz);
            // Floor band test: any block on layers floorY..floorTop within radius of the centre on
            // both axes, which is the whole square including the wall columns.
            if (y >= b.floorY && y <= b.floorTop && dx <= b.radius && dz <= b.radius) {
                return true;
            }
            // wall ring (two-block ring full height)
            if (y >= b.wallYMin && y <= b.wallYMax) {
                // A position is on ring r when its larger axis offset equals r; with radius 64 and
                // thickness 2, an offset of (63, 10) is on the inner ring and protected, while an
                // x offset of 62 or 65 is not.
                for (int t = 0; t < b.wallThickness; t++) {
                    int r = b.radius - t; // ring edge radius for this layer
                    boolean onRing = (dx == r && dz <= r) || (dz == r && dx <= r);
                    if (onRing)
                        return true;
                }
            }
        }
        return false;
    }

    // Returns true when the challenger spawn (p) and bijuu spawn (b) each have an
    // air column starting two blocks below the given Y (4 tall for p, 6 for b).
    public static boolean isPlayableReady(WorldServer w, int ax, int az, int floorY,
            int r, int px, int pz, int py, int bx, int bz, int by) {
        // touch the chunks first so we don't read "unloaded" air
        ensureChunk(w, px, pz);
        ensureChunk(w, bx, bz);

        return hasAirColumn(w, px, py - 2, pz, 4) &&
                hasAirColumn(w, bx, by - 2, bz, 6);
    }

    /**
     * Block to chunk by arithmetic shift, which floors negatives: x = -1 is in chunk -1 and x = 16
     * in chunk 1.
     */
    private static void ensureChunk(WorldServer w, int x, int z) {
        w.func_72863_F().func_186025_d(x >> 4, z >> 4);
    } // loads or generates the chunk if needed

    /**
     * Checks h blocks from y upward and stops at the first non-air block; an h of 0 returns true.
     */
    private static boolean hasAirColumn(WorldServer w, int x, int y, int z, int h) {
        for (int i = 0; i < h; i++) {
            if (!w.func_175623_d(new BlockPos(x, y + i, z)))
                return false;
        }
        return true;
    }

    // center + 4 cardinal samples on the floor row
    private static boolean isFloorLaid(WorldServer w, int ax, int az, int floorY, int radius) {
        // Five samples at floorY: the centre and the four edge midpoints at distance radius. Only
        // the block type is compared, so terracotta of any colour passes, and gaps between the
        // samples are not seen.
        int[][] samples = {{0,0},{radius,0},{-radius,0},{0,radius},{0,-radius}};
        for (int[] s : samples) {
            BlockPos p = new BlockPos(ax + s[0], floorY, az + s[1]);
            if (w.func_180495_p(p).func_177230_c() != Blocks.field_150405_ch) return false;
        }
        return true;
    }

    // lower + upper ring, check entire ring with thickness
    private static boolean isWallsUpWithThickness(WorldServer w, int ax, int az, int floorY,
            int radius, int thickness, int worldTop) {
        // Two heights, one block and 30 blocks above the floor, each clamped to worldTop; with
        // floorY 64 these are 65 and 94.
        int y1 = Math.min(floorY + 1, worldTop);
        int y2 = Math.min(floorY + 30, worldTop);
        return ringAllYellowAt(w, ax, az, radius, thickness, y1)
                && ringAllYellowAt(w, ax, az, radius, thickness, y2);
    }

    /**
     * Checks every block of each ring, from radius down to radius-thickness+1, at one height and
     * stops at the first block that is not yellow.
     */
    private static boolean ringAllYellowAt(WorldServer w, int ax, int az, int radius, int thickness, int y) {
        for (int t = 0; t < thickness; t++) {
            int r = radius - t;
            for (int dx = -r; dx <= r; dx++) {
                if (!isYellow(w.func_180495_p(new BlockPos(ax + dx, y, az - r)))) return false;
                if (!isYellow(w.func_180495_p(new BlockPos(ax + dx, y, az + r)))) return false;
            }
            for (int dz = -r; dz <= r; dz++) {
                if (!isYellow(w.func_180495_p(new BlockPos(ax - r, y, az + dz)))) return false;
                if (!isYellow(w.func_180495_p(new BlockPos(ax + r, y, az + dz)))) return false;
            }
        }
        return true;
    }

    /**
     * Sends one packet per arena registered in the player's current dimension, using the stored
     * wall top as the top height, so a player who joins later still receives bounds sent earlier
     * to everyone.
     */
    public static void sendLightBoundsTo(EntityPlayerMP p) {
        if (p == null)
            return;
        int dim = p.field_70170_p.field_73011_w.getDimension();
        java.util.List<Bounds> list = BOUNDS_BY_DIM.get(dim);
        if (list == null || list.isEmpty())
            return;
        for (Bounds b : list) {
            Net.channel().sendTo(
                    new PacketArenaLightBounds(dim, b.cx, b.cz, b.floorY, b.wallYMax, b.radius),
                    p);
        }
    }

    /**
     * Compares the world by reference and needs the shared phase not to be DONE; a second arena
     * queued later replaces the centre, so only the latest build reports true.
     */
    public static boolean isBuildInProgressFor(WorldServer w, int ax, int az) {
        return buildingWorld == w
                && activePhase != BuildPhase.DONE
                && buildingCenterX == ax && buildingCenterZ == az;
    }

    // =========================
    // Large-build progress announcer (builder host only)
    // =========================
    private static final class ProgressAnnouncer {
        /**
         * The host is looked up by UUID in the world for each message, so a host absent from that
         * world gets nothing while the counters still advance.
         */
        final UUID hostUuid;
        final int stepPercent;
        int lastPercent = -1;
        long lastSentMs = 0L;

        ProgressAnnouncer(UUID hostUuid, int stepPercent) {
            this.hostUuid = hostUuid;
            // A step below 1 becomes 1, which also keeps the bucket division from dividing by
            // zero.
            this.stepPercent = Math.max(1, stepPercent);
        }

        void maybeAnnounce(WorldServer w, String prefix, int percent) {
            percent = Math.max(0, Math.min(100, percent)); // clamp
            // Progress is bucketed by step: with step 2, 7% is bucket 3 and 8% is bucket 4, so 8%
            // crosses a bucket and is sent if at least 1200 ms have passed since the last message.
            // A new announcer starts in bucket -1.
            int lastBucket = lastPercent < 0 ? -1 : (lastPercent / stepPercent);
            int currBucket = percent / stepPercent;

            long now = System.currentTimeMillis();
            boolean isFinal = (percent == 100); // <- always deliver 100%
            boolean crossed = currBucket > lastBucket;
            boolean okByTime = (now - lastSentMs) >= ANNOUNCE_MIN_DELAY_MS;

            if (isFinal || (crossed && okByTime)) {
                EntityPlayer p = w.func_152378_a(hostUuid);
                if (p instanceof EntityPlayerMP) {
                    p.func_145747_a(
                            new TextComponentString(prefix + percent + "%"));
                }
                // Skipped calls leave lastPercent unchanged, so a crossing during the cooldown
                // still counts on the next call: last sent 7%, then 8% too soon, then 9% later is
                // sent.
                lastPercent = percent;
                lastSentMs = now;
            }
        }

        /**
         * announceStart and announceDone each send one unthrottled message and leave the percent
         * state alone.
         */
        void announceStart(WorldServer w, String msg) {
            EntityPlayer p = w.func_152378_a(hostUuid);
            if (p instanceof EntityPlayerMP)
                p.func_145747_a(new TextComponentString(msg));
        }

        void announceDone(WorldServer w, String msg) {
            EntityPlayer p = w.func_152378_a(hostUuid);
            if (p instanceof EntityPlayerMP)
                p.func_145747_a(new TextComponentString(msg));
        }
    }

    // Registers the host player to receive build progress messages for this arena
    public static void attachProgressListener(WorldServer w, int ax, int az, EntityPlayerMP host) {
        // Replaces any earlier announcer for the same arena key, resetting its percent and
        // cooldown state; it must run before ensureArena queues the build for the start message to
        // go out.
        if (w == null || host == null)
            return;
        ANNOUNCER.put(key(w, ax, az), new ProgressAnnouncer(host.func_110124_au(), ANNOUNCE_STEP_PERCENT));
    }

    // Sends the final progress and ready messages, then drops the arena's
    // progress state
    public static void announceFinalReadyAndClear(WorldServer w, int ax, int az) {
        // Forces the 100% message, which bypasses the cooldown, then drops every counter and flag
        // keyed to this arena, including a floor-ready flag not yet consumed.
        String arenaKey = key(w, ax, az);
        ProgressAnnouncer an = ANNOUNCER.remove(arenaKey);
        if (an != null) {
            an.maybeAnnounce(w, "§7Progress: §e", 100);
            an.announceDone(w, "§aArena ready! Spawning the bijuu...");
        }
        TOTAL_COUNT.remove(arenaKey);
        TOTAL_LEFT.remove(arenaKey);
        FLOOR_LEFT.remove(arenaKey);
        FLOOR_DONE.remove(arenaKey);
    }

    // Places a task's block unless it is already there, then updates progress
    private static void applyTask(WorldServer w, Task t) {
        // Writes only when the current state differs; a block already in place still counts as
        // done, so rerunning over a partly built arena still reaches 100%.
        IBlockState before = w.func_180495_p(t.pos);
        if (!before.equals(t.state)) {
            w.func_180501_a(t.pos, t.state, PLACEMENT_FLAGS);
        }

        afterPlaced(w, t);
    }

    // Hook for post-placement bookkeeping (progress, etc.)
    private static void afterPlaced(WorldServer w, Task t) {
        // If part of floor, decrement floor progress
        if (t.part == Part.FLOOR) {
            // Arena keys without a counter, such as after announceFinalReadyAndClear, are skipped.
            Integer left = FLOOR_LEFT.get(t.arenaKey);
            if (left != null) {
                left = left - 1;
                // The last floor task moves the key from FLOOR_LEFT to FLOOR_DONE and sends a
                // floor milestone message under the same bucket and cooldown rules.
                if (left <= 0) {
                    FLOOR_LEFT.remove(t.arenaKey);
                    FLOOR_DONE.add(t.arenaKey);
                    // announce the floor milestone
                    ProgressAnnouncer an = ANNOUNCER.get(t.arenaKey);
                    if (an != null)
                        an.maybeAnnounce(w, "§7Floor ready! — progress: §e", percentFor(t.arenaKey));
                } else {
                    FLOOR_LEFT.put(t.arenaKey, left);
                }
            }
        }

        // Total progress & throttled announce
        Integer totalLeft = TOTAL_LEFT.get(t.arenaKey);
        // The remaining count is floored at 0, and messages go out only below 100%, leaving the
        // 100% message to announceFinalReadyAndClear.
        if (totalLeft != null) {
            totalLeft = totalLeft - 1;
            if (totalLeft < 0)
                totalLeft = 0;
            TOTAL_LEFT.put(t.arenaKey, totalLeft);
            int p = percentFor(t.arenaKey);
            if (p < 100) {
                ProgressAnnouncer an = ANNOUNCER.get(t.arenaKey);
                if (an != null)
                    an.maybeAnnounce(w, "§7Progress: §e", p);
            }
            // When total hits 100%, we announce from announceFinalReadyAndClear()
        }
    }
}
