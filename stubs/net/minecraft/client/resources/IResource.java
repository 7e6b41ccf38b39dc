// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.resources;

import java.io.IOException;
import java.io.InputStream;

public interface IResource {
    /** getInputStream */
    InputStream func_110527_b() throws IOException;
}
