// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.advancements;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.host.Host;
import net.minecraftforge.fml.host.HostLog;

/** A player's progress on every advancement (kept by the server per player UUID). */
public class PlayerAdvancements {
    private final EntityPlayerMP player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(EntityPlayerMP player) { this.player = player; }

    public AdvancementProgress func_192747_a(Advancement a) {
        return progress.computeIfAbsent(a, k -> new AdvancementProgress(k.func_192073_f().keySet()));
    }

    /** Returns whether the criterion was newly granted. */
    public boolean func_192750_a(Advancement a, String criterion) {
        AdvancementProgress p = func_192747_a(a);
        boolean wasDone = p.func_192105_a();
        if (!p.grantCriterion(criterion)) return false;
        if (!wasDone && p.func_192105_a() && Host.isLocal(player)) HostLog.out("advancement", a.func_192067_g().toString());
        return true;
    }

    /** Returns whether the criterion was revoked; an advancement no longer done leaves the player's screen. */
    public boolean func_192744_b(Advancement a, String criterion) {
        AdvancementProgress p = func_192747_a(a);
        boolean wasDone = p.func_192105_a();
        if (!p.revokeCriterion(criterion)) return false;
        if (wasDone && !p.func_192105_a() && Host.isLocal(player)) HostLog.out("advancement", "revoked " + a.func_192067_g());
        return true;
    }
}
