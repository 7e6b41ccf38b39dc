// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements ITextureObject {
    private static int lastId;
    protected int field_110553_a = -1; // glTextureId, handed out on first use

    @Override
    public int func_110552_b() {
        // A counter, not an OpenGL name.
        if (field_110553_a == -1) field_110553_a = ++lastId;
        return field_110553_a;
    }
}
