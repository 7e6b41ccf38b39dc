/*
 * Registers a listener on the Forge event bus that sends arena light bounds to a server-side
 * player when they log in, change dimension or respawn. Each of the three handlers calls
 * ChallengeArenaBuilder.sendLightBoundsTo. The private constructor leaves register as the only way
 * to create it, and the type check skips players that are not server-side.
 */
package com.talvirio.challenge;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

/** Push light bounds at login/dim-change/respawn. */
public final class ArenaLightSync {
  private ArenaLightSync() {
  }

  public static void register() {
    // Each call adds another listener, so every call sends the bounds once more per event.
    MinecraftForge.EVENT_BUS.register(new ArenaLightSync());
  }

  @SubscribeEvent
  public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
    if (e.player instanceof EntityPlayerMP)
      ChallengeArenaBuilder.sendLightBoundsTo((EntityPlayerMP) e.player);
  }

  @SubscribeEvent
  public void onDimChange(PlayerEvent.PlayerChangedDimensionEvent e) {
    if (e.player instanceof EntityPlayerMP)
      ChallengeArenaBuilder.sendLightBoundsTo((EntityPlayerMP) e.player);
  }

  @SubscribeEvent
  public void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
    if (e.player instanceof EntityPlayerMP)
      ChallengeArenaBuilder.sendLightBoundsTo((EntityPlayerMP) e.player);
  }
}
