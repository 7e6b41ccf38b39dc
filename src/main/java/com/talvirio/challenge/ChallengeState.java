/*
 * Holds one player's challenge progress, arena position, tracked beast id and return location, and
 * copies them to and from the player's entity data. The values live in a ROOT compound nested
 * inside a PERSIST compound. read and write use the same key strings, so a key has to be renamed
 * in both methods together.
 */
package com.talvirio.challenge;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

public final class ChallengeState {
    public boolean active;
    public long endsAtTick;
    public int arenaX, arenaZ;
    /**
     * Stays -1 only when read finds no PERSIST entry; otherwise the stored value replaces it.
     */
    public int bijuEntityId = -1;

    public int returnDim;
    public double returnX, returnY, returnZ;
    public float returnYaw, returnPitch;

    private static final String ROOT="BU_CHALLENGE";
    private static final String PERSIST="PlayerPersisted";

    public static ChallengeState read(EntityPlayer p){
        ChallengeState s = new ChallengeState();
        NBTTagCompound entity = p.getEntityData();
        // With no PERSIST entry, the fresh default state is returned: inactive, zero coordinates
        // and a beast id of -1.
        if(!entity.func_150297_b(PERSIST, 10)) return s;
        NBTTagCompound persisted = entity.func_74775_l(PERSIST);
        NBTTagCompound n = persisted.func_74775_l(ROOT);
        s.active = n.func_74767_n("active");
        s.endsAtTick = n.func_74763_f("endsAtTick");
        s.arenaX = n.func_74762_e("arenaX");
        s.arenaZ = n.func_74762_e("arenaZ");

        s.bijuEntityId = n.func_74762_e("bijuEntityId");

        s.returnDim   = n.func_74762_e("retDim");
        s.returnX     = n.func_74769_h("retX");
        s.returnY     = n.func_74769_h("retY");
        s.returnZ     = n.func_74769_h("retZ");
        s.returnYaw   = n.func_74760_g("retYaw");
        s.returnPitch = n.func_74760_g("retPitch");
        return s;
    }

    public void write(EntityPlayer p){
        NBTTagCompound entity = p.getEntityData();
        NBTTagCompound persisted = entity.func_74775_l(PERSIST);
        // When PERSIST is absent, a new compound is created and attached before ROOT is filled in.
        if(!entity.func_150297_b(PERSIST, 10)){
            persisted = new NBTTagCompound(); entity.func_74782_a(PERSIST, persisted);
        }
        NBTTagCompound n = persisted.func_74775_l(ROOT);
        n.func_74757_a("active", active);
        n.func_74772_a("endsAtTick", endsAtTick);
        n.func_74768_a("arenaX", arenaX);
        n.func_74768_a("arenaZ", arenaZ);

        n.func_74768_a("bijuEntityId", bijuEntityId);

        n.func_74768_a("retDim", returnDim);
        n.func_74780_a("retX", returnX);
        n.func_74780_a("retY", returnY);
        n.func_74780_a("retZ", returnZ);
        n.func_74776_a("retYaw", returnYaw);
        n.func_74776_a("retPitch", returnPitch);
        // Both compounds are stored back under their keys at the end, so the values end up
        // attached whichever objects were fetched above.
        persisted.func_74782_a(ROOT, n);
        entity.func_74782_a(PERSIST, persisted);
    }
}
