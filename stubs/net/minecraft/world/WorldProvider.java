// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.world;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraftforge.common.DimensionManager;

/** A dimension's rules. Used as is for the overworld; mods subclass it. */
public class WorldProvider {
    protected World field_76579_a;
    protected BiomeProvider field_76578_c;
    protected boolean field_191067_f = true; // has sky light
    private int dimension;

    public int getDimension() { return dimension; }
    public void setDimension(int dim) { dimension = dim; }

    /** Binds the provider to its world, then lets it set itself up. */
    public final void func_76558_a(World world) {
        field_76579_a = world;
        func_76572_b();
    }

    protected void func_76572_b() {
        field_76578_c = new BiomeProvider();
    }

    public DimensionType func_186058_p() { return DimensionManager.getProviderType(dimension); }

    public String getSaveFolder() { return dimension == 0 ? null : "DIM" + dimension; }

    /** null: the world's chunks start empty (air). */
    public IChunkGenerator func_186060_c() { return null; }

    public boolean func_186056_c(int chunkX, int chunkZ) { return true; }
    public boolean func_76566_a(int x, int z) { return true; }
    public Vec3d func_76562_b(float celestialAngle, float partialTicks) { return new Vec3d(0.75, 0.85, 1.0); }
    public boolean func_76567_e() { return true; }
    public boolean func_76569_d() { return true; }
    public boolean func_177500_n() { return false; }
    public boolean func_76568_b(int x, int z) { return false; }
    public BlockPos func_177496_h() { return null; }
}
