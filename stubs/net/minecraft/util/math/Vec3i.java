// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.util.math;

public class Vec3i {
    protected int x, y, z;

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int func_177958_n() { return x; }
    public int getX() { return func_177958_n(); }
    public int func_177956_o() { return y; }
    public int getY() { return func_177956_o(); }
    public int func_177952_p() { return z; }
    public int getZ() { return func_177952_p(); }

    @Override public boolean equals(Object o) {
        if (!(o instanceof Vec3i)) return false;
        Vec3i v = (Vec3i) o;
        return v.x == x && v.y == y && v.z == z;
    }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    /**
     * Prints [x, y, z]; Minecraft prints the class name with named fields.
     */
    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
