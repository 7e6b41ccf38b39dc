// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity.passive;

import java.util.UUID;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.IEntityOwnable;
import net.minecraft.world.World;

public abstract class EntityTameable extends EntityCreature implements IEntityOwnable {
    private UUID ownerId;
    private boolean tamed;

    public EntityTameable(World w) { super(w); }

    public boolean func_70909_n() { return tamed; }
    public boolean isTamed() { return tamed; }
    /**
     * Unlike Minecraft, setTamed here skips setupTamedAI and stores no data-manager flag.
     */
    public void func_70903_f(boolean b) { tamed = b; } // setTamed
    @Override public UUID func_184753_b() { return ownerId; }
    public UUID getOwnerId() { return ownerId; }
    public void func_184754_b(UUID id) { ownerId = id; } // setOwnerId
}
