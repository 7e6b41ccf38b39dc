/*
 * Cancels server-side right-click interactions with tailed-beast entities, and cancels players
 * mounting them. Both handlers apply the same rule: an entity carrying the challenge tag is always
 * blocked, and an entity recognised only by its class name is blocked only while RageManager
 * reports the player in rage. Neither handler runs until register() puts an instance on the Forge
 * event bus.
 */
package com.talvirio.challenge;

import com.talvirio.unleashed_mode.RageManager;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public final class ChallengeMountBlocker {
    private ChallengeMountBlocker() {}
    public static void register() { MinecraftForge.EVENT_BUS.register(new ChallengeMountBlocker()); }

    private static final String CH_TAG = "BU_ChallengeTag";

    /**
     * Matches on a substring of the fully qualified class name, so any class whose name contains
     * one of these fragments counts, whatever its package.
     */
    private static boolean isNarutoBiju(Entity e) {
        if (e == null) return false;
        String n = e.getClass().getName();
        // broad match on the entity class name
        return n.contains("EntityTailedBeast") || n.contains("EntityBiju") || n.contains("EntityBijuu");
    }

    private static boolean isChallengeBiju(Entity e) {
        if (e == null) return false;
        // Any failure while reading entity data is caught and treated as untagged, so a bad entity
        // does not abort the event.
        try { return e.getEntityData().func_74767_n(CH_TAG); } // getBoolean
        catch (Throwable t) { return false; }
    }

    // ---- general right-click interactions ----
    @SubscribeEvent
    public void onRightClickEntity(PlayerInteractEvent.EntityInteract e) {
        if (e.getWorld().field_72995_K) return;

        EntityPlayer p = e.getEntityPlayer();
        Entity target = e.getTarget();
        if (p == null || target == null) return;

        boolean isBiju = isNarutoBiju(target) || isChallengeBiju(target);
        // Example: an untagged entity whose class name contains EntityTailedBeast is allowed for a
        // calm player and cancelled for one in rage, while a tagged entity is cancelled either
        // way.
        boolean block  = isChallengeBiju(target) || (RageManager.INSTANCE.isThisPlayerInRage(p) && isBiju);

        if (block && e.isCancelable()) {
            e.setCanceled(true);
        }
    }

    // ---- mount checks (riding) ----
    @SubscribeEvent
    public void onMount(EntityMountEvent e) {
        // Only players are checked, so a mob mounting an entity is never cancelled here.
        if (!(e.getEntityMounting() instanceof EntityPlayer)) return;

        EntityPlayer p = (EntityPlayer) e.getEntityMounting();
        if (p.field_70170_p.field_72995_K) return; // server only

        Entity mount = e.getEntityBeingMounted();
        if (mount == null) return;

        boolean isBiju = isNarutoBiju(mount) || isChallengeBiju(mount);
        boolean block  = isChallengeBiju(mount) || (RageManager.INSTANCE.isThisPlayerInRage(p) && isBiju);

        // Only the mounting direction is cancelled, so a player can still dismount from a blocked
        // entity.
        if (e.isMounting() && block && e.isCancelable()) {
            e.setCanceled(true);
        }
    }
}
