// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import net.minecraft.client.resources.IResourceManager;

public interface ITextureObject {
    /** loadTexture */
    void func_110551_a(IResourceManager manager) throws IOException;

    /** getGlTextureId */
    int func_110552_b();
}
