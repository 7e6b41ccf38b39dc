/*
 * Keeps one server boss bar per player in a static map keyed by player UUID, showing a living
 * biju's name and health fraction. show builds the bar, adds the player to it and stores it, and
 * update refreshes the fraction and name of the stored bar. hide removes it from both the map and
 * the player. update does nothing before show or after hide, and entities that are not living are
 * ignored.
 */
package com.talvirio.challenge;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.BossInfo;
import net.minecraft.world.BossInfoServer;

/** Vanilla-ish boss bar showing a biju's health with its entity name. */
public final class BijuBossBar {
  private static final Map<UUID, BossInfoServer> BARS = new HashMap<>();

  public static void show(EntityPlayerMP p, Entity biju) {
    if (!(biju instanceof EntityLivingBase))
      return;
    BossInfoServer bar = new BossInfoServer(new TextComponentString(biju.func_70005_c_()),
        BossInfo.Color.RED, BossInfo.Overlay.PROGRESS);
    bar.func_186760_a(p);
    bar.func_186735_a(getPct((EntityLivingBase) biju));
    BARS.put(p.func_110124_au(), bar);
  }

  public static void update(EntityPlayerMP p, Entity biju) {
    BossInfoServer bar = BARS.get(p.func_110124_au());
    if (bar == null || !(biju instanceof EntityLivingBase)) {
      return;
    }
    bar.func_186735_a(getPct((EntityLivingBase) biju));
    bar.func_186739_a(new TextComponentString(biju.func_70005_c_()));
  }

  public static void hide(EntityPlayerMP p) {
    BossInfoServer bar = BARS.remove(p.func_110124_au());
    if (bar != null)
      bar.func_186761_b(p);
  }

  private static float getPct(EntityLivingBase e) {
    float max = e.func_110138_aP();
    // Negative health is clamped to 0, and a max of 0 or less gives 0 instead of dividing, for
    // example 15 of 60 gives 0.25.
    float cur = Math.max(0, e.func_110143_aJ());
    return max <= 0 ? 0f : cur / max;
  }
}
