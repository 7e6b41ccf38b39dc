// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

/** Textures by location; a texture that fails to load is not kept. */
public class TextureManager {
    private final Map<ResourceLocation, ITextureObject> textures = new HashMap<>();
    private final IResourceManager resources;

    public TextureManager(IResourceManager resources) {
        this.resources = resources;
    }

    /** loadTexture */
    public boolean func_110579_a(ResourceLocation location, ITextureObject texture) {
        try {
            texture.func_110551_a(resources);
        } catch (IOException e) {
            return false;
        }
        textures.put(location, texture);
        return true;
    }

    /** getTexture */
    public ITextureObject func_110581_b(ResourceLocation location) {
        return textures.get(location);
    }
}
