// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.resources;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface IResource extends Closeable {
    /** getInputStream */
    InputStream func_110527_b() throws IOException;

    /** The stand-in opens its stream only in getInputStream: nothing is held until then. */
    @Override
    default void close() throws IOException {}
}
