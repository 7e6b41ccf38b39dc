/*
 * Cancels block breaking and placing on the server inside the acting player's arena in the mod
 * dimension. Both handlers run the same checks in order. They skip the client world and other
 * dimensions, and look up the arena center from the player's id through ChallengeManager. Then
 * they test the horizontal square of ChallengeArenaBuilder.ARENA_RADIUS around that center and
 * cancel only between FLOOR_Y and the top bound.
 */
package com.talvirio.challenge;

import com.talvirio.dimension.ModDimensions;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/** Cancel block breaking and placing inside the arena volume (dimension 78, radius 64, y 64..364). */
public final class ArenaProtection {
  private ArenaProtection() {
  }

  public static void register() {
    MinecraftForge.EVENT_BUS.register(new ArenaProtection());
  }

  private static boolean inArena(int ax, int az, int r, BlockPos p) {
    // A square test on x and z with the edge included, for example with center x 0 and radius r, x
    // equal to r is inside and r + 1 is outside.
    return Math.abs(p.func_177958_n() - ax) <= r && Math.abs(p.func_177952_p() - az) <= r;
  }

  @SubscribeEvent
  public void onBreak(BlockEvent.BreakEvent e) {
    World w = e.getWorld();
    // Returns early on the client world, so only the server side cancels the event.
    if (w.field_72995_K)
      return;
    if (w.field_73011_w.getDimension() != ModDimensions.DIM_ID)
      return;
    BlockPos p = e.getPos();
    BlockPos center = com.talvirio.challenge.ChallengeManager
        .getArenaCenterFor(e.getPlayer().func_110124_au());
    int ax = center.func_177958_n();
    int az = center.func_177952_p();
    if (!inArena(ax, az, ChallengeArenaBuilder.ARENA_RADIUS, p))
      return;

    int y = p.func_177956_o();
    // The top bound is 364 or the world height minus one, whichever is lower, for example a height
    // of 256 gives 255.
    int top = Math.min(364, w.func_72940_L() - 1);
    if (y >= ChallengeArenaBuilder.FLOOR_Y && y <= top)
      e.setCanceled(true);
  }

  @SubscribeEvent
  public void onPlace(BlockEvent.PlaceEvent e) {
    World w = e.getWorld();
    if (w.field_72995_K)
      return;
    if (w.field_73011_w.getDimension() != ModDimensions.DIM_ID)
      return;
    BlockPos p = e.getPos();
    BlockPos center = com.talvirio.challenge.ChallengeManager
        .getArenaCenterFor(e.getPlayer().func_110124_au());
    int ax = center.func_177958_n();
    int az = center.func_177952_p();
    if (!inArena(ax, az, ChallengeArenaBuilder.ARENA_RADIUS, p))
      return;

    int y = p.func_177956_o();
    int top = Math.min(364, w.func_72940_L() - 1);
    if (y >= ChallengeArenaBuilder.FLOOR_Y && y <= top)
      e.setCanceled(true);
  }
}
