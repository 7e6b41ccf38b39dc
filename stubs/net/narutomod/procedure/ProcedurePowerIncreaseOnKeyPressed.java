// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.narutomod.procedure;

import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.narutomod.entity.EntityBijuManager;

public class ProcedurePowerIncreaseOnKeyPressed {
    /** Releasing the power-increase key (is_pressed false) while the biju cloak is on raises the cloak one level. */
    public static void executeProcedure(Map<String, Object> dependencies) {
        Object entity = dependencies.get("entity");
        if (Boolean.TRUE.equals(dependencies.get("is_pressed")) || !(entity instanceof EntityPlayer)) return;
        EntityPlayer player = (EntityPlayer) entity;
        EntityBijuManager m = EntityBijuManager.of(player);
        int level = EntityBijuManager.cloakLevel(player);
        if (m != null && level > 0 && level < 3) m.setCloakLevel(player, level + 1);
    }
}
