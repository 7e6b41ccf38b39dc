// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.resources;

import java.io.IOException;
import net.minecraft.util.ResourceLocation;

public interface IResourceManager {
    /** getResource: FileNotFoundException when missing. */
    IResource func_110536_a(ResourceLocation location) throws IOException;
}
