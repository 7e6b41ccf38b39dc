/*
 * Moves an entity to coordinates and a yaw fixed at construction; func_180620_b delegates to
 * func_180266_a, and both func_180620_b and func_85188_a report true.
 */
package com.talvirio.challenge;

import net.minecraft.entity.Entity;
import net.minecraft.world.Teleporter;
import net.minecraft.world.WorldServer;

public class ChallengeTeleporter extends Teleporter {
    private final WorldServer world; private final double x,y,z; private final float yaw;
    public ChallengeTeleporter(WorldServer w, double x, double y, double z, float yaw){
        super(w); this.world=w; this.x=x; this.y=y; this.z=z; this.yaw=yaw;
    }
    @Override public void func_180266_a(Entity e, float rotYaw){
        // The rotYaw argument is ignored: the stored yaw is used, and the entity's own
        // field_70125_A is passed through unchanged.
        e.func_70080_a(x,y,z,yaw,e.field_70125_A);
    }
    @Override public boolean func_180620_b(Entity e, float rotYaw){ func_180266_a(e, rotYaw); return true; }
    @Override public boolean func_85188_a(Entity e){ return true; }
}
