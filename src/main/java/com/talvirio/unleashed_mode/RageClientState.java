/*
 * Holds a volatile client-wide rage flag that RageKeyHandler reads every tick.
 */
package com.talvirio.unleashed_mode;

public final class RageClientState {
    private static volatile boolean active = false;
    private RageClientState() {}
    public static void setActive(boolean v) { active = v; }
    public static boolean isActive() { return active; }
}
