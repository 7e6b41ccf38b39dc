// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity.ai;

import java.util.function.Predicate;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;

/** Picks the nearest entity of the class that passes the selector, within follow range (4 blocks above and below the owner). */
public class EntityAINearestAttackableTarget<T extends EntityLivingBase> extends EntityAITarget {
    protected final Class<T> field_75307_b; // targetClass
    private final int targetChance;
    protected final Predicate<? super T> field_82643_g; // targetEntitySelector
    protected T field_75309_a; // targetEntity

    public EntityAINearestAttackableTarget(EntityCreature owner, Class<T> type, int chance, boolean checkSight,
                                           boolean onlyNearby, Predicate<? super T> selector) {
        super(owner, checkSight, onlyNearby);
        field_75307_b = type;
        targetChance = chance;
        field_82643_g = selector;
    }

    @Override public boolean func_75250_a() {
        if (targetChance > 0 && field_75299_d.func_70681_au().nextInt(targetChance) != 0) return false;
        // Only entities within r of the owner count here, unlike Minecraft, whose search box
        // reaches r along each horizontal axis, so its corners reach farther.
        double r = func_111175_f(), best = r * r;
        field_75309_a = null;
        for (Entity e : field_75299_d.field_70170_p.field_72996_f) {
            if (!field_75307_b.isInstance(e) || e.field_70163_u + e.field_70131_O < field_75299_d.field_70163_u - 4
                    || e.field_70163_u > field_75299_d.field_70163_u + field_75299_d.field_70131_O + 4) continue;
            T t = field_75307_b.cast(e);
            double d = field_75299_d.getDistanceSq(e);
            if (d <= best && func_75296_a(t, false) && (field_82643_g == null || field_82643_g.test(t))) {
                best = d;
                field_75309_a = t;
            }
        }
        return field_75309_a != null;
    }

    @Override public void func_75249_e() { field_75299_d.func_70624_b(field_75309_a); }
}
