// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

/** A texture read from one resource; the image is opened, not decoded. */
public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation field_110568_b; // textureLocation

    public SimpleTexture(ResourceLocation location) {
        field_110568_b = location;
    }

    /** Host: the file behind each GL id handed out, so a draw can say what it shows. */
    private static final Map<Integer, ResourceLocation> FILES = new HashMap<>();

    public static ResourceLocation fileOf(int glId) { return FILES.get(glId); }

    @Override
    public int func_110552_b() {
        int id = super.func_110552_b();
        FILES.put(id, field_110568_b);
        return id;
    }

    @Override
    public void func_110551_a(IResourceManager manager) throws IOException {
        manager.func_110536_a(field_110568_b).func_110527_b().close();
    }
}
