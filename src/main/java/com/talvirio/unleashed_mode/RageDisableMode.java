package com.talvirio.unleashed_mode;

import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.narutomod.entity.EntityBijuManager;

/** "Disable Biju Mode": switches the narutomod biju cloak off for the entity. */
public final class RageDisableMode {
    private RageDisableMode() {}

    public static void executeProcedure(Map<String, Object> dependencies) {
        Object entity = dependencies.get("entity");
        if (!(entity instanceof EntityPlayer)) return;
        EntityPlayer player = (EntityPlayer) entity;
        if (EntityBijuManager.cloakLevel(player) > 0) EntityBijuManager.toggleBijuCloak(player);
    }
}
