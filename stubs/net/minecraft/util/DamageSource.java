// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

public class DamageSource {
    public static final DamageSource field_76377_j = new DamageSource("generic");

    public final String field_76373_n;
    private Entity trueSource;
    private boolean explosion;

    public DamageSource(String damageType) { field_76373_n = damageType; }

    private static DamageSource by(String type, Entity attacker) {
        DamageSource s = new DamageSource(type);
        s.trueSource = attacker;
        return s;
    }

    /**
     * Returns a plain DamageSource holding the attacker, where vanilla returns an
     * EntityDamageSource, so instanceof checks for that class fail here.
     */
    public static DamageSource func_76365_a(EntityPlayer player) { return by("player", player); }
    public static DamageSource func_76358_a(EntityLivingBase mob) { return by("mob", mob); }

    public Entity func_76346_g() { return trueSource; }

    public boolean func_94541_c() { return explosion; }
    public DamageSource func_94540_d() { explosion = true; return this; }
}
