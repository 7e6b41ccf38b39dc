// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.world;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.fml.host.Host;
import net.minecraftforge.fml.host.HostLog;

/** A boss bar shown to a set of players; what the local player sees is printed as "boss". */
public class BossInfoServer extends BossInfo {
    private final Set<EntityPlayerMP> players = new LinkedHashSet<>();
    private boolean visible = true;
    private String shown; // last line printed for the local player

    public BossInfoServer(ITextComponent name, Color color, Overlay overlay) { super(name, color, overlay); }

    public void func_186735_a(float pct) { percent = pct; show(); }
    public void func_186739_a(ITextComponent n) { name = n; show(); }
    public void func_186741_a(boolean b) { darkenSky = b; }
    public void func_186742_b(boolean b) { playEndBossMusic = b; }
    public void func_186743_c(boolean b) { createFog = b; }
    public void func_186758_d(boolean b) { visible = b; show(); }

    public void func_186760_a(EntityPlayerMP p) { if (players.add(p)) show(); }
    public void func_186761_b(EntityPlayerMP p) { if (players.remove(p)) show(); }
    public Collection<EntityPlayerMP> func_186757_c() { return Collections.unmodifiableSet(players); }

    /** Prints the bar when what the local player sees changes (by whole percents). */
    private void show() {
        boolean seen = false;
        if (visible) for (EntityPlayerMP p : players) seen |= Host.isLocal(p);
        String line = seen ? name.func_150260_c() + " " + Math.round(percent * 100) + "%" : null;
        if (line == null ? shown == null : line.equals(shown)) return;
        HostLog.out("boss", line == null ? shown.substring(0, shown.lastIndexOf(' ')) + " hidden" : line);
        shown = line;
    }
}
