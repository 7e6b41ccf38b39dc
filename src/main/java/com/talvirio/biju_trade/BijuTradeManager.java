package com.talvirio.biju_trade;

import com.talvirio.util.CooldownTicks;
import com.talvirio.util.OnlineTicks;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.TextComponentString;
import net.narutomod.Chakra;
import net.narutomod.entity.EntityBijuManager;

/**
 * Server-side trade logic. Per-player state lives in the PlayerPersisted NBT compound; request
 * timestamps are kept only in memory.
 */
public final class BijuTradeManager {
  // --- RNG ---
  private static final Random RNG = new Random();

  // --- tick constants ---
  private static final long TICKS_PER_SEC = 20L;
  /**
   * 80 × 60 × 20 = 96,000 ticks. Requests inside this span count toward the abuse threshold.
   */
  private static final long ABUSE_WINDOW_TICKS  = 80 * 60 * TICKS_PER_SEC; // 80 minutes
  /**
   * 110 × 60 × 20 = 132,000 ticks. This span sets the lock length, the clean window needed to lift
   * it, the silent-reset delay and how long history is kept.
   */
  private static final long UNDER_LIMIT_WINDOW_TICKS    = 110 * 60 * TICKS_PER_SEC; // 110 minutes

  // --- persisted keys (use PERSISTED non-dead data) ---
  private static final String ABUSE_LOCK_KEY   = "BU_TRADE_ABUSE_LOCK_UNTIL_TICK"; // until what tick abuse lock applies
  private static final String ABUSE_FLAG_KEY   = "BU_TRADE_ABUSE_FLAG";            // boolean: currently in abuse state
  private static final String ABUSE_STACK_KEY  = "BU_TRADE_ABUSE_STACK";           // int 0..n (#offences)
  private static final String LAST_REQ_KEY     = "BU_TRADE_LAST_REQ_TICK";          // last request tick (for auto-refresh)
  private static final String LAST_REFRESH_KEY = "BU_TRADE_LAST_REFRESH_TICK";      // last refresh tick
  private static final String BONUS_TIER_KEY   = "BU_TRADE_BONUS_TIER";             // 0=none, 1=40%, 2=60%
  private static final String LAST_HAS_BIJU_KEY= "BU_TRADE_LAST_HAS_BIJU";          // boolean; detect loss of Bijuu

  // --- runtime history (not saved to disk) ---
  private static final Map<UUID, Deque<Long>> history = new HashMap<>();

  // --- request cooldown ---
  private static final int BASE_COOLDOWN_SEC = 300; // seconds

  // --- chance tunables ---
  private static final double PCT_MIN = 0.35;
  /**
   * An accepted trade fills a fraction between PCT_MIN and this value of max chakra. For example,
   * a roll of 0.5 gives 0.35 + 0.5 × 0.45 = 0.575.
   */
  private static final double PCT_MAX_BASE = 0.80;

  // Gentle percentage penalty (percentage-points removed from PCT_MAX_BASE, capped)
  private static final double ABUSE_PCT_STEP = 0.10; // steps of 10% points
  /**
   * At stack 3 the max is 0.50. From stack 5 on the max is 0.30, which is below PCT_MIN, so the
   * fill is fixed at 0.35.
   */
  private static final double ABUSE_PCT_CAP  = 0.50; // cap total reduction at 50%

  // Abuse acceptance odds: start at 14% on the first penalty, then ×0.80 per additional offence, min 2%
  private static final double ABUSE_ODDS_BASE         = 1.0 / 7.0; // ≈ 14.29%
  /**
   * Stack 2 gives ≈11.43% and stack 3 ≈9.14%. The 2% floor applies from stack 10 on.
   */
  private static final double ABUSE_ODDS_STEP_MULT    = 0.80;      // keep 80% of current odds each extra offence
  private static final double ABUSE_ODDS_MIN          = 0.02;      // floor at 2%

  // Challenge Mode players (runtime only)
  private static final Set<UUID> CHALLENGE = Collections.newSetFromMap(new ConcurrentHashMap<>());

  // === Challenge Mode management (server) ===
  public static void setChallengeMode(EntityPlayerMP p, boolean flag){
    if (p == null) return;
    if (flag) CHALLENGE.add(p.func_110124_au()); else CHALLENGE.remove(p.func_110124_au());
  }
  public static boolean isChallengeMode(EntityPlayerMP p){
    return p != null && CHALLENGE.contains(p.func_110124_au());
  }

  // === Request entry (triggered when targeting a Bijuu) ===
  public static void handleRequest(EntityPlayerMP p) {
    // Result codes sent to the client: -1 accepted, 0 roll failed, 1 no Bijuu, 2 cooldown with
    // seconds, 3 Challenge Mode, 4 abuse with odds, 5 penalty lifted with odds.
    if (p == null) return;
    // Challenge Mode: trade blocked
    if (isChallengeMode(p)) { BijuTradeNet.CHANNEL.sendTo(new BijuTradeResultMsg(false, 0.0, (byte)3), p); return; }
    UUID id = p.func_110124_au();
    long nowTick = OnlineTicks.now(p);

    // Require an active Bijuu
    if (!BijuTradeNarutoBridge.hasBiju(p)) {
      BijuTradeNet.CHANNEL.sendTo(new BijuTradeResultMsg(false, 0.0, (byte) 1), p);
      return;
    }

    // Unmodifiable cooldown in ticks
    if (CooldownTicks.isActive(p, CooldownTicks.KEY_TRADE)) {
      // The cooldown is checked before the history record, so refused requests never count as
      // abuse. With 300 s between requests, at most about 17 fit in 80 minutes.
      int leftSec = CooldownTicks.remainingSeconds(p, CooldownTicks.KEY_TRADE);
      BijuTradeNet.CHANNEL.sendTo(new BijuTradeResultMsg(false, 0.0, (byte)2, leftSec), p);
      return;
    }

    // Determine threshold
    int threshold = currentThreshold(p);

    // Abuse accounting: count this request inside the 80-min window (ticks)
    int count80 = recordAndCountInWindow(id, nowTick, ABUSE_WINDOW_TICKS);

    // Current flags/state
    boolean abuseNow  = (count80 >= threshold);
    long lockUntil = readAbuseLock(p); // ticks

    // Grace logic:
    // - If currently over threshold -> enter/extend abuse-lock for 110 minutes.
    // - If lock pending:
    //     * If abuse again -> extend lock and increase stack.
    //     * If no abuse -> check UNDER_LIMIT_WINDOW (110 min) for <= THRESHOLD-1 count.
    //         - If OK for 110 min -> cleanse and resume the normal scheme.
    //         - If not -> continue the lock immediately.
    boolean lockActive  = (lockUntil > 0L && nowTick < lockUntil);
    boolean lockExpired = (lockUntil > 0L && nowTick >= lockUntil);
    boolean underLimit110 = underLimitInWindow(id, nowTick, UNDER_LIMIT_WINDOW_TICKS, threshold);

    boolean effectiveAbuse;
    // count80 already includes this request, so with threshold 7 the seventh request within 80
    // minutes triggers abuse. Each trigger raises the stack, even while a lock runs.
    if (abuseNow) {
      // Start/extend abuse-lock; increase stack and reset request counter
      long newUntil = nowTick + UNDER_LIMIT_WINDOW_TICKS;
      writeAbuseLock(p, newUntil);
      writeAbuseFlag(p, true);
      int stack = readAbuseStack(p) + 1; // 1 → first penalty, etc.
      writeAbuseStack(p, stack);
      Deque<Long> q = history.get(id); if (q != null) q.clear(); // total reset required
      effectiveAbuse = true;
      // Notify UI
      double odds = computeAbuseOdds(stack);
      int chancePct = (int)Math.round(odds * 100.0);
      int powerPct = (int)Math.round(Math.min(ABUSE_PCT_CAP, ABUSE_PCT_STEP * stack) * 100.0);
      p.func_145747_a(new TextComponentString("§c[Trade] Abuse #" + stack + " detected: chance set to §e" + chancePct + "%§c; power penalty −" + powerPct + "%."));
      // The abuse notice goes out before the roll. This request still rolls, using the new abuse
      // odds.
      BijuTradeNet.CHANNEL.sendTo(new BijuTradeResultMsg(false, 0.0, (byte)4, 0, odds), p);
    } else if (lockActive) {
      // Penalty remains in place regardless of the current window
      effectiveAbuse = true;
    } else if (lockExpired) {
      // Lock time elapsed; decide based on the 110-minute under-limit window
      if (underLimit110) {
        // Cleanse penalties; resume normal scheme immediately
        hardResetAbuseState(p, id);
        // The tier is written without an unlock message, so the watcher will not announce it
        // again.
        CloakInfo info = readCloakInfo(p);
        double baseOdds = computeBaseOddsWithBonuses(info);
        writeBonusTier(p, tierForOdds(baseOdds)); // no spam
        p.func_145747_a(new TextComponentString("§a[Trade] Penalty lifted. Base odds restored to §e" + (int)Math.round(baseOdds*100) + "%§a."));
        BijuTradeNet.CHANNEL.sendTo(new BijuTradeResultMsg(false, 0.0, (byte)5, 0, baseOdds), p);
        effectiveAbuse = false;
      } else {
        // Not yet under limit -> continue the lock for another 110 minutes
        long newUntil = nowTick + UNDER_LIMIT_WINDOW_TICKS;
        // The stack is not raised here. Only the lock end moves, so the odds stay at the current
        // stack.
        writeAbuseLock(p, newUntil);
        writeAbuseFlag(p, true);
        effectiveAbuse = true;
        int secs = 110 * 60;
        p.func_145747_a(new TextComponentString("§e[Trade] Penalty not cleared yet. Keep requests under " + threshold + " for " + secs + "s to lift the penalty."));
      }
    } else {
      // No abuse state
      writeAbuseFlag(p, false);
      // This branch is reached only when the stored lock is 0, meaning never set or cleared.
      effectiveAbuse = false;
    }

    // Decide chance
    double acceptP;
    if (effectiveAbuse) {
      int stack = readAbuseStack(p);
      // Abuse odds replace base odds entirely; XP bonuses do not apply while abuse is effective.
      acceptP = computeAbuseOdds(stack); // odds only
    } else {
      CloakInfo info = readCloakInfo(p);
      double baseOdds = computeBaseOddsWithBonuses(info); // 0.20 / 0.40 / 0.60

      acceptP = baseOdds;
      int tier = tierForOdds(baseOdds);
      int prev = readBonusTier(p);
      // tryBonusWatcher writes the same tier, so whichever of the two runs first announces the
      // upgrade and the other stays silent.
      if (tier > prev) {
        if (tier == 2)      p.func_145747_a(new TextComponentString("§a[Trade] Bonus active: odds boosted to §e60%§a (Bijuu Cloak Phase 2 XP ≥ 3600)."));
        else if (tier == 1) p.func_145747_a(new TextComponentString("§a[Trade] Bonus active: odds boosted to §e40%§a (Bijuu Cloak Phase 1 XP ≥ 1600)."));
        writeBonusTier(p, tier);
      } else if (prev == 0 && tier > 0) {
        writeBonusTier(p, tier);
      }
    }

    // Start the 5-minute cooldown only after a definite key-relevant result (abuse or normal roll)
    CooldownTicks.start(p, CooldownTicks.KEY_TRADE, BASE_COOLDOWN_SEC);
    int initialLeftSec = BASE_COOLDOWN_SEC; // > 0, UI starts immediately

    // The cooldown is already started, so failed rolls also wait 300 s. nextDouble is in [0,1), so
    // 0.20 accepts about one roll in five.
    boolean accepted = RNG.nextDouble() < acceptP;

    if (accepted) {
      BijuTradeBuffs.applyTradeBuffs(p);
      int stack = readAbuseStack(p);
      // The stack only cuts the fill while abuse is effective for this request.
      double pctPenalty = Math.min(ABUSE_PCT_CAP, ABUSE_PCT_STEP * stack);
      double pctMax = PCT_MAX_BASE - (effectiveAbuse ? pctPenalty : 0.0);
      double pct = PCT_MIN + RNG.nextDouble() * Math.max(0, pctMax - PCT_MIN);
      Chakra.Pathway chakra = Chakra.pathway(p);
      double add = pct * chakra.getMax();
      // The negated amount is the filled chakra. For example, pct 0.5 with max 1000 gives 500.
      chakra.consume(-add, true);
      BijuTradeNet.CHANNEL.sendTo(new BijuTradeResultMsg(true, add, (byte) -1), p);
      // Trade result + chakra filled
      // Cooldown HUD packet with >0 seconds so UI runs immediately
      BijuTradeNet.CHANNEL.sendTo(new BijuTradeResultMsg(false, 0.0, (byte)2, initialLeftSec), p);
    } else {
      BijuTradeNet.CHANNEL.sendTo(new BijuTradeResultMsg(false, 0.0, (byte) 0), p);
      // Cooldown HUD only
      BijuTradeNet.CHANNEL.sendTo(new BijuTradeResultMsg(false, 0.0, (byte)2, initialLeftSec), p);
    }

    // Update last-request stamp (for other logic); do NOT reset the request counter here.
    writeLastRequestTick(p, nowTick);
    // Clear the refresh stamp so the silent reset can fire again
    writeLastRefreshTick(p, 0L);
  }

  /** Auto-maintenance: clears penalties after the 110-min under-limit window OR auto-resets after 110 silent minutes. */
  public static void tryAutoMaintenance(EntityPlayerMP p) {
    // Runs the Bijuu-loss and bonus checks first. A lost Bijuu clears the lock before the expiry
    // test below.
    onPlayerTickFast(p);
    UUID id = p.func_110124_au();
    long nowTick = OnlineTicks.now(p);
    int threshold = currentThreshold(p);
    // The threshold-th request triggers abuse, so 6 or 9 requests are safe.
    int safeAllowed = threshold - 1; // used in the refresh notice

    long lockUntil = readAbuseLock(p);
    // This follows the same rule as the lockExpired branch of handleRequest but sends no packets.
    // It returns early, so the silent reset is never checked in the same call.
    if (lockUntil > 0L && nowTick >= lockUntil) {
      boolean underLimit = underLimitInWindow(id, nowTick, UNDER_LIMIT_WINDOW_TICKS, threshold);
      if (underLimit) {
        // Cleanse now
        hardResetAbuseState(p, id);
        CloakInfo info = readCloakInfo(p);
        double baseOdds = computeBaseOddsWithBonuses(info);
        writeBonusTier(p, tierForOdds(baseOdds));
        p.func_145747_a(new TextComponentString("§a[Trade] Penalty lifted. Base odds restored to §e" + (int)Math.round(baseOdds*100) + "%§a."));
      } else {
        // Extend lock for another 110 minutes
        long newUntil = nowTick + UNDER_LIMIT_WINDOW_TICKS;
        writeAbuseLock(p, newUntil);
        writeAbuseFlag(p, true);
        int secs = 110 * 60;
        p.func_145747_a(new TextComponentString("§e[Trade] Penalty not cleared yet. Keep requests under " + threshold + " for " + secs + "s to lift the penalty."));
      }
      return;
    }

    // Silent 110-min reset if no recent activity
    long lastReq     = readLastRequestTick(p);
    long lastRefresh = readLastRefreshTick(p);
    // This needs at least one request on record and 132,000 ticks without another. lastRefresh <
    // lastReq limits it to once per quiet spell, because the reset stamps lastRefresh with now.
    if (lastReq > 0L && (nowTick - lastReq) >= UNDER_LIMIT_WINDOW_TICKS) {
      if (lastRefresh <= 0L || lastRefresh < lastReq) {
        Deque<Long> q = history.get(p.func_110124_au());
        if (q != null) q.clear();
        writeAbuseStack(p, 0);
        writeAbuseFlag(p, false);
        writeAbuseLock(p, 0L);
        writeLastRefreshTick(p, nowTick);
        p.func_145747_a(new TextComponentString("§a[Trade] Counter refreshed. You can make up to §e" + safeAllowed + "§a safe requests again."));
      }
    }
  }

  /**
   * Runs the bonus watcher and detects the transition from having a Bijuu to losing it.
   */
  public static void onPlayerTickFast(EntityPlayerMP p) {
    tryBonusWatcher(p);

    boolean hasNow = BijuTradeNarutoBridge.hasBiju(p);
    NBTTagCompound persisted = getPersisted(p);
    boolean hadKey = persisted.func_74764_b(LAST_HAS_BIJU_KEY);
    boolean hadBefore = hadKey && persisted.func_74767_n(LAST_HAS_BIJU_KEY);

    // The first call only seeds the flag, so a player with no earlier record is not treated as
    // having lost a Bijuu.
    if (!hadKey) {
      persisted.func_74757_a(LAST_HAS_BIJU_KEY, hasNow);
      return;
    }
    // Only a true→false change resets. Gaining a Bijuu just updates the flag.
    if (hadBefore && !hasNow) {
      UUID id = p.func_110124_au();
      // Immediate cleanup after losing the Bijuu
      hardResetAbuseState(p, id);
      CloakInfo info = readCloakInfo(p);
      double baseOdds = computeBaseOddsWithBonuses(info);
      writeBonusTier(p, tierForOdds(baseOdds));
      p.func_145747_a(new TextComponentString("§e[Trade] Bijuu lost: counters and penalties have been reset. Base odds: §e" + (int)Math.round(baseOdds*100) + "%§e."));
    }
    persisted.func_74757_a(LAST_HAS_BIJU_KEY, hasNow);
  }

  /**
   * Upgrades are announced; downgrades are stored silently. Nothing is written when the tier is
   * unchanged.
   */
  private static void tryBonusWatcher(EntityPlayerMP p) {
    CloakInfo info = readCloakInfo(p);
    int newTier = computeBonusTierFromXp(info);
    int prev = readBonusTier(p);

    if (newTier > prev) {
      if (newTier == 2) {
        p.func_145747_a(new TextComponentString("§a[Trade] Bonus unlocked: odds boosted to §e60%§a (Bijuu Cloak Phase 2 XP ≥ 3600)."));
      } else if (newTier == 1) {
        p.func_145747_a(new TextComponentString("§a[Trade] Bonus unlocked: odds boosted to §e40%§a (Bijuu Cloak Phase 1 XP ≥ 1600)."));
      }
      writeBonusTier(p, newTier);
    } else if (newTier != prev) {
      // Lost the bonus → update silently, without spam
      writeBonusTier(p, newTier);
    }
  }

  // === helpers ===

  private static int recordAndCountInWindow(UUID id, long nowTick, long windowTicks) {
    // The request is appended before counting, so the result includes it. The cutoff is inclusive:
    // an entry exactly 96,000 ticks old still counts.
    Deque<Long> q = history.computeIfAbsent(id, k -> new ArrayDeque<>());
    q.addLast(nowTick);
    long cutoff = nowTick - windowTicks;
    // prune only past the longest window: underLimitInWindow still counts 110 minutes back
    while (!q.isEmpty() && q.peekFirst() < nowTick - UNDER_LIMIT_WINDOW_TICKS) q.removeFirst();
    int cnt = 0;
    for (Long t : q) if (t >= cutoff) cnt++;
    return cnt;
  }

  /** Returns true if the number of requests in the last [windowTicks] is < threshold. */
  private static boolean underLimitInWindow(UUID id, long nowTick, long windowTicks, int threshold) {
    Deque<Long> q = history.get(id);
    // No history counts as zero requests. This also applies after a restart, since the map is not
    // saved.
    if (q == null) return true;
    long cutoff = nowTick - windowTicks;
    int cnt = 0;
    for (Long t : q) if (t >= cutoff) cnt++;
    // The comparison is strict, so with threshold 7 at most 6 requests may fall in the window.
    return cnt < threshold;
  }

  private static double computeAbuseOdds(int stack) {
    // Stack 0 gets the same odds as stack 1.
    int extra = Math.max(0, stack - 1); // first penalty => 14.29%
    double odds = ABUSE_ODDS_BASE * Math.pow(ABUSE_ODDS_STEP_MULT, extra);
    if (odds < ABUSE_ODDS_MIN) odds = ABUSE_ODDS_MIN;
    return odds;
  }

  // === Base odds with XP bonuses ===
  private static double computeBaseOddsWithBonuses(CloakInfo info) {
    // Phase 2 XP alone yields 0.60, even when Phase 1 XP is below 1600.
    double base = 0.20; // default
    if (info.xpP1 >= 1600) base = Math.max(base, 0.40);
    if (info.xpP2 >= 3600) base = Math.max(base, 0.60);
    return base;
  }

  private static int currentThreshold(EntityPlayerMP p) {
    CloakInfo info = readCloakInfo(p);
    // Phase 2 XP ≥ 3600 raises the abuse threshold from 7 to 10.
    return (info.xpP2 >= 3600) ? 10 : 7;
  }

  // Map odds to bonus tiers
  private static int tierForOdds(double odds) {
    // The cutoffs sit 0.01 below 0.60 and 0.40, so those base odds map to tiers 2 and 1.
    if (odds >= 0.59) return 2;
    if (odds >= 0.39) return 1;
    return 0;
  }

  // === Cloak data readout (via the Naruto mod API) ===
  private static class CloakInfo { int xpP1=0, xpP2=0; }

  /**
   * Uses the same XP rules as computeBaseOddsWithBonuses, so it always agrees with tierForOdds of
   * those odds.
   */
  private static int computeBonusTierFromXp(CloakInfo info) {
    if (info.xpP2 >= 3600) return 2;
    if (info.xpP1 >= 1600) return 1;
    return 0;
  }

  private static CloakInfo readCloakInfo(EntityPlayerMP p) {
    CloakInfo ci = new CloakInfo();
    // Any Throwable returns whatever was filled in, which is zero XP by default, giving 0.20 odds
    // and threshold 7.
    try {
      UUID uuid = p.func_110124_au();
      EntityBijuManager bm = null;
      // Matches only by vessel UUID, and the first match wins. A player that hasBiju finds only
      // through the jinchuriki reference reads zero XP here.
      for (EntityBijuManager m : EntityBijuManager.getBMList()) {
        if (m.getVesselUuid() != null && m.getVesselUuid().equals(uuid)) { bm = m; break; }
      }
      if (bm == null) return ci;
      int[] xps = bm.getCloakXPs(); // [phase1, phase2, ...]
      ci.xpP1 = (xps != null && xps.length > 0) ? xps[0] : 0;
      ci.xpP2 = (xps != null && xps.length > 1) ? xps[1] : 0;
      return ci;
    } catch (Throwable ignored) {}
    return ci;
  }

  // === Persisted accessors (use PERSISTED root, not dead data) ===
  private static NBTTagCompound getPersisted(EntityPlayer p) {
    String PERSIST = "PlayerPersisted";
    NBTTagCompound root = p.getEntityData();
    // NBT type 10 is a compound. A missing or differently typed entry is replaced by an empty
    // compound.
    if (!root.func_150297_b(PERSIST, 10)) { root.func_74782_a(PERSIST, new NBTTagCompound()); }
    return root.func_74775_l(PERSIST);
  }

  private static long readAbuseLock(EntityPlayerMP p) { return getPersisted(p).func_74763_f(ABUSE_LOCK_KEY); }
  /**
   * Values ≤ 0 are stored as 0, which both lock checks treat as no lock.
   */
  private static void writeAbuseLock(EntityPlayerMP p, long untilTick) { getPersisted(p).func_74772_a(ABUSE_LOCK_KEY, untilTick <= 0L ? 0L : untilTick); }

  private static boolean readAbuseFlag(EntityPlayerMP p) { return getPersisted(p).func_74767_n(ABUSE_FLAG_KEY); }
  private static void writeAbuseFlag(EntityPlayerMP p, boolean flag) { getPersisted(p).func_74757_a(ABUSE_FLAG_KEY, flag); }

  private static int readAbuseStack(EntityPlayerMP p) { return getPersisted(p).func_74762_e(ABUSE_STACK_KEY); }
  private static void writeAbuseStack(EntityPlayerMP p, int v) { getPersisted(p).func_74768_a(ABUSE_STACK_KEY, Math.max(0, v)); }

  private static int readBonusTier(EntityPlayerMP p) { return getPersisted(p).func_74762_e(BONUS_TIER_KEY); }
  private static void writeBonusTier(EntityPlayerMP p, int tier) {
    // Clamped to 0..2.
    getPersisted(p).func_74768_a(BONUS_TIER_KEY, Math.max(0, Math.min(2, tier)));
  }

  private static long readLastRequestTick(EntityPlayerMP p) { return getPersisted(p).func_74763_f(LAST_REQ_KEY); }
  private static void writeLastRequestTick(EntityPlayerMP p, long tick) { getPersisted(p).func_74772_a(LAST_REQ_KEY, Math.max(0L, tick)); }

  private static long readLastRefreshTick(EntityPlayerMP p) { return getPersisted(p).func_74763_f(LAST_REFRESH_KEY); }
  private static void writeLastRefreshTick(EntityPlayerMP p, long tick) { getPersisted(p).func_74772_a(LAST_REFRESH_KEY, Math.max(0L, tick)); }

  /**
   * Stamping the refresh tick to now keeps the silent reset from firing until a new request.
   */
  private static void hardResetAbuseState(EntityPlayerMP p, UUID id) {
    writeAbuseLock(p, 0L);
    writeAbuseFlag(p, false);
    writeAbuseStack(p, 0);
    Deque<Long> q = history.get(id);
    if (q != null) q.clear();
    writeLastRefreshTick(p, OnlineTicks.now(p));
  }
}
