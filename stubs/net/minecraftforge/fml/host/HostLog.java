// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.host;

import java.util.ArrayList;
import java.util.List;

/** What the player gets, one line each with a short prefix: printed and kept for tests. */
public final class HostLog {
    private HostLog() {}

    public static final List<String> LINES = new ArrayList<>();
    public static boolean echo = true;

    public static synchronized void out(String prefix, String text) {
        String line = "[" + prefix + "] " + text;
        LINES.add(line);
        if (echo) System.out.println(line);
    }

    public static synchronized void clear() { LINES.clear(); }

    public static synchronized boolean has(String prefix, String part) {
        for (String l : LINES) if (l.startsWith("[" + prefix + "]") && l.contains(part)) return true;
        return false;
    }
}
