/*
 * Once a second for each server-side player, checks whether any beast manager links that player as
 * vessel or jinchuriki. If none does, it revokes the two beast successes and both defeat
 * advancements, and resets the persisted challenge-done flag to false. The check runs fresh every
 * period, so the revocation repeats each second for as long as the player has no beast.
 */
package com.talvirio.challenge;

import com.talvirio.success.SuccessManager;
import com.talvirio.success.SuccessType;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.entity.EntityBijuManager;

public final class BijuSuccessGuard {
    /**
     * A player is checked when their own tick counter is a multiple of 20, which at 20 ticks per
     * second is roughly once a second. Because each player has their own counter, players are
     * checked at different ticks.
     */
    private static final int PERIOD = 20; // check ~1s
    private static final String PERSIST_TAG = "PlayerPersisted";
    private static final String DONE_KEY = "BU_ChallengeDone";

    private BijuSuccessGuard() {}

    public static void register() {
        MinecraftForge.EVENT_BUS.register(new BijuSuccessGuard());
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the end phase counts, so each server player is checked at most once per tick and
        // never on the client.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.player;
        if (player.field_70173_aa % PERIOD != 0) return;

        // Players who are not bound to any Biju lose the Biju successes.
        boolean hasBiju = hasAnyBijuStrictNaruto(player);

        if (!hasBiju) {
            forceResetAllForNoBiju(player);
        }
    }

    private static boolean hasAnyBijuStrictNaruto(EntityPlayerMP player) {
        UUID playerId = player.func_110124_au();
        try {
            // A player counts as bound if any manager matches them by vessel UUID, by jinchuriki
            // player UUID, or, when that method exists, by the entity returned from
            // getVesselEntity. An exception while walking the manager list makes the result false.
            for (EntityBijuManager manager : EntityBijuManager.getBMList()) {
                // accept vessel by UUID match
                if (playerId.equals(manager.getVesselUuid())) return true;
                // accept jinchuriki player match
                EntityPlayer jinchuriki = manager.getJinchurikiPlayer();
                if (jinchuriki != null && playerId.equals(jinchuriki.func_110124_au())) return true;
                // reflective fallback
                try {
                    Method m = manager.getClass().getMethod("getVesselEntity");
                    Object vessel = m.invoke(manager);
                    if (vessel instanceof EntityPlayer && playerId.equals(((EntityPlayer) vessel).func_110124_au())) {
                        return true;
                    }
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
        return false;
    }

    private static void forceResetAllForNoBiju(EntityPlayerMP player) {
        SuccessManager.revoke(player, SuccessType.DEFEATED_BIJU);
        SuccessManager.revoke(player, SuccessType.FRIEND_OF_BIJU);
        SuccessManager.revokeAdvancementAll(player, SuccessManager.ADV_DEFEATED_BIJU);
        SuccessManager.revokeAdvancementAll(player, SuccessManager.ADV_DEFEATED_BIJU_ALT);
        // Clear the challenge-done flag
        clearChallengeDoneFlag(player);
    }

    /**
     * The PlayerPersisted sub-compound is created when it is absent and is written back under the
     * same key after the flag is set.
     */
    private static void clearChallengeDoneFlag(EntityPlayerMP player) {
        NBTTagCompound root = player.getEntityData();
        NBTTagCompound persisted = root.func_74775_l(PERSIST_TAG);
        if (!root.func_74764_b(PERSIST_TAG)) {
            persisted = new NBTTagCompound();
            root.func_74782_a(PERSIST_TAG, persisted);
        }
        persisted.func_74757_a(DONE_KEY, false);
        root.func_74782_a(PERSIST_TAG, persisted);
    }
}
