// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/** One player's progress on one advancement: done when every criterion is. */
public class AdvancementProgress {
    private final Set<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    AdvancementProgress(Set<String> criteria) { this.criteria = criteria; }

    public boolean func_192105_a() { return !criteria.isEmpty() && done.containsAll(criteria); }

    public Iterable<String> func_192102_e() { return new ArrayList<>(done); }

    boolean grantCriterion(String c) { return criteria.contains(c) && done.add(c); }
    boolean revokeCriterion(String c) { return done.remove(c); }
}
