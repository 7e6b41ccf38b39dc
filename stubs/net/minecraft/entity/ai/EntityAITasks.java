// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity.ai;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EntityAITasks {
    public final Set<EntityAITaskEntry> field_75782_a = new LinkedHashSet<>(), taskEntries = field_75782_a;

    public void func_75776_a(int priority, EntityAIBase action) { field_75782_a.add(new EntityAITaskEntry(priority, action)); }
    public void addTask(int priority, EntityAIBase action) { func_75776_a(priority, action); }

    /** onUpdateTasks: by priority, stop tasks that may not go on, start those that may, update the running ones. */
    public void func_75774_a() {
        // Vanilla re-checks task starts only every third tick and keeps tasks with clashing mutex
        // bits apart; this stub checks every tick and lets any number of tasks run at once.
        List<EntityAITaskEntry> order = new ArrayList<>(field_75782_a);
        order.sort(Comparator.comparingInt(e -> e.field_75731_b));
        for (EntityAITaskEntry e : order) {
            if (!field_75782_a.contains(e)) continue;
            if (e.field_188524_c && !e.action.func_75253_b()) {
                e.field_188524_c = false;
                e.action.func_75251_c();
            } else if (!e.field_188524_c && e.action.func_75250_a()) {
                e.field_188524_c = true;
                e.action.func_75249_e();
            }
            if (e.field_188524_c) e.action.func_75246_d();
        }
    }

    public static class EntityAITaskEntry {
        public final EntityAIBase field_75733_a, action;
        public final int field_75731_b; // priority
        public boolean field_188524_c; // running

        public EntityAITaskEntry(int priority, EntityAIBase task) {
            field_75731_b = priority;
            field_75733_a = action = task;
        }
    }
}
