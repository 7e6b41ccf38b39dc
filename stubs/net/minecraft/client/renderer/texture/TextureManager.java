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

    /** Host: a draw binds this location (loading it if new, as bindTexture does); the file its GL id shows. */
    public ResourceLocation bind(ResourceLocation location) {
        ITextureObject t = textures.get(location);
        if (t == null) func_110579_a(location, t = new SimpleTexture(location));
        return SimpleTexture.fileOf(t.func_110552_b());
    }

    /** getTexture */
    public ITextureObject func_110581_b(ResourceLocation location) {
        return textures.get(location);
    }
}
