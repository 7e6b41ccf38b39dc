// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;
import net.minecraftforge.fml.host.Host;

/** The client's view of the integrated server's world (same entities, blocks, clock), with isRemote true. */
public class WorldClient extends World {
    public WorldClient(World server) {
        super(server);
    }

    /** getEntityByID: the local player is the client's own player here. */
    @Override
    public Entity func_73045_a(int id) {
        Entity e = super.func_73045_a(id);
        return e != null && e == Host.localPlayer ? Minecraft.func_71410_x().field_71439_g : e;
    }
}
