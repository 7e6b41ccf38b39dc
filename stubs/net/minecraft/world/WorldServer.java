// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.world;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumParticleTypes;
import net.minecraftforge.common.DimensionManager;

public class WorldServer extends World {
    private final MinecraftServer server;

    public WorldServer(MinecraftServer server, int dimension) {
        super(DimensionManager.createProviderFor(dimension), false);
        this.server = server;
    }

    @Override
    public MinecraftServer func_73046_m() { return server; }

    public void func_152344_a(Runnable task) { server.func_152344_a(task); }

    /** Particles sent to the players around: recorded ("NAME x y z"). */
    public void func_175739_a(EnumParticleTypes type, double x, double y, double z, int count, double dx, double dy, double dz, double speed, int... params) {
        // Count, spread, speed and params are ignored, unlike Minecraft.
        particles.add(type.name() + " " + x + " " + y + " " + z);
    }
}
