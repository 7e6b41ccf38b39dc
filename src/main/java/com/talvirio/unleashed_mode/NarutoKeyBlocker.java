/*
 * Disables a key binding described as key.mcreator.specialjutsu2 (or the closest loose match)
 * while rage is locked in, then puts it back. lockOnce finds the binding, saves its key code in
 * originalKeyCode, releases it and rebinds it to code 0. unlock writes the saved code back and
 * clears the baseline. In between, the tick handler that init registers forces the binding
 * released at the start of every client tick. The binding is looked up once and cached in target,
 * and every reflective or binding call swallows its own failure.
 */
package com.talvirio.unleashed_mode;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

/**
 * All state is static; an instance exists only so init can subscribe onClientTick on the Forge
 * event bus.
 */
@SideOnly(Side.CLIENT)
public final class NarutoKeyBlocker {

    // Naruto API constants for "specialjutsu2"
    private static final String EXPECTED_DESC = "key.mcreator.specialjutsu2";
    private static final String EXPECTED_CAT  = "key.mcreator.category";
    private static final int    DEFAULT_CODE  = Keyboard.KEY_F; // just last-resort fallback

    /**
     * Set by lockOnce and cleared by unlock; while true the tick handler keeps the binding
     * released.
     */
    private static volatile boolean locked = false;

    /**
     * Once found it is cached for good, since nothing sets it back to null, so later lookups
     * return it without searching again.
     */
    private static KeyBinding target;
    private static Integer originalKeyCode; // ORIGINAL baseline (cached at each lock, until unlock)
    private static boolean dumped = false;

    public static void init() {
        MinecraftForge.EVENT_BUS.register(new NarutoKeyBlocker());
    }

    /** Locks the target key binding once */
    public static void lockOnce() {
        // The flag is set before the lookup, so even when the binding is not found yet, the tick
        // handler keeps retrying the lookup while locked.
        if (locked) return;
        locked = true;

        // The baseline is read here as well as in grabTarget because target stays cached across
        // locks while unlock clears originalKeyCode. Rebinding to 0 and rebuilding the tables are
        // skipped when the code is already 0.
        if (grabTarget(true)) {
            // capture baseline once per lock
            if (originalKeyCode == null) originalKeyCode = target.func_151463_i();

            // cut any input immediately
            ensureReleased(target);

            // set stub key code = 0
            if (target.func_151463_i() != 0) {
                setKeyCodeSafe(target, 0);
                resetTables();
            }
        }
    }

    /** Restore values exactly as they were originally on exit */
    public static void unlock() {
        // Proceeds when locked, or when a baseline is still pending from a lock whose rebinding
        // never completed.
        if (!locked && originalKeyCode == null) return;
        locked = false;

        // make sure we know the binding now
        if (target == null) grabTarget(false);
        if (target != null && originalKeyCode != null) {
            ensureReleased(target);
            setKeyCodeSafe(target, originalKeyCode);
            resetTables();
            // make sure old slot isn’t “sticky” looking
            try { KeyBinding.func_74510_a(originalKeyCode, false); } catch (Throwable ignored) {}
            // Cleared only after a restore, so a failed lookup keeps the baseline for the next
            // unlock call.
            originalKeyCode = null; // the next lock takes the binding as it is then
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onClientTick(TickEvent.ClientTickEvent e) {
        // HIGHEST priority and the START phase put this release ahead of lower-priority handlers
        // that run in the same tick phase.
        if (e.phase != TickEvent.Phase.START) return;
        if (!locked) return;

        if (!grabTarget(false)) return;

        // while locked, enforce unpressed/zero steadily
        ensureReleased(target);
        try { KeyBinding.func_74510_a(target.func_151463_i(), false); } catch (Throwable ignored) {}
        zeroPressTime(target);
    }

    // ===== impl =====

    private static boolean grabTarget(boolean dumpIfMissing) {
        // Only the first successful lookup scans the bindings.
        if (target != null) return true;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71474_y == null || mc.field_71474_y.field_74324_K == null) return false;

        // Candidates in order of trust: exact description, a description containing specialjutsu2
        // in any case, the expected category, then the KEY_F default code.
        KeyBinding best = null, looseDesc = null, looseCat = null, looseCode = null;

        for (KeyBinding kb : mc.field_71474_y.field_74324_K) {
            if (kb == null) continue;

            // match by desc/cat/code
            String desc = safe(kb.func_151464_g());
            String cat  = safe(kb.func_151466_e());
            int    code = kb.func_151463_i();

            // An exact description match ends the scan; each loose candidate keeps the first
            // binding that matched.
            if (EXPECTED_DESC.equals(desc)) { best = kb; break; }
            if (looseDesc == null && desc.toLowerCase().contains("specialjutsu2")) looseDesc = kb;
            if (looseCat == null && EXPECTED_CAT.equals(cat)) looseCat = kb;
            if (looseCode == null && code == DEFAULT_CODE) looseCode = kb;
        }

        // With no exact match, a binding described as SPECIALJUTSU2_alt wins over an earlier one
        // that matched only the category.
        KeyBinding chosen = (best != null) ? best : (looseDesc != null) ? looseDesc : (looseCat != null) ? looseCat : looseCode;

        if (chosen != null) {
            target = chosen;
            // Capture baseline BEFORE first modification
            if (originalKeyCode == null) originalKeyCode = target.func_151463_i();

            return true;
        }

        if (dumpIfMissing) debugDumpOnce(mc);
        return false;
    }

    /**
     * Clears the binding's state three ways, since any one reflective route may fail on a given
     * runtime.
     */
    private static void ensureReleased(KeyBinding kb) {
        try { KeyBinding.func_74510_a(kb.func_151463_i(), false); } catch (Throwable ignored) {}
        forceFullyReleased(kb);
        zeroPressTime(kb);
    }

    /** Sets the key code, falling back to reflection on the field */
    private static void setKeyCodeSafe(KeyBinding kb, int code) {
        // Tries the public setter first, then the readable field name, then the field_74512_d
        // name, stopping at the first that succeeds; if all three fail, the code stays unchanged.
        try { kb.func_151462_b(code); return; } catch (Throwable ignored) {}
        try {
            Field f = KeyBinding.class.getDeclaredField("keyCode");
            f.setAccessible(true);
            f.setInt(kb, code);
            return;
        } catch (Throwable ignored) {}
        try {
            Field f = KeyBinding.class.getDeclaredField("field_74512_d");
            f.setAccessible(true);
            f.setInt(kb, code);
        } catch (Throwable ignored) {}
    }

    /**
     * Called after each key code change in lockOnce and unlock.
     */
    private static void resetTables() {
        try { KeyBinding.func_74508_b(); } catch (Throwable ignored) {}
    }

    private static void forceFullyReleased(KeyBinding kb) {
        // clear pressed flag if present (names vary)
        try {
            // A missing field throws and falls through to the second name; a found field returns
            // even when it was already false.
            Field f = KeyBinding.class.getDeclaredField("pressed");
            f.setAccessible(true);
            if (f.getBoolean(kb)) f.setBoolean(kb, false);
            return;
        } catch (Throwable ignored) {}
        try {
            Field f = KeyBinding.class.getDeclaredField("field_74514_b");
            f.setAccessible(true);
            if (f.getBoolean(kb)) f.setBoolean(kb, false);
        } catch (Throwable ignored) {}
    }

    /**
     * Same two-name lookup as forceFullyReleased, with an int counter instead of a flag.
     */
    private static void zeroPressTime(KeyBinding kb) {
        // zero internal press counter so nothing “re-fires”
        try {
            Field f = KeyBinding.class.getDeclaredField("pressTime");
            f.setAccessible(true);
            if (f.getInt(kb) != 0) f.setInt(kb, 0);
            return;
        } catch (Throwable ignored) {}
        try {
            Field f = KeyBinding.class.getDeclaredField("field_74513_e");
            f.setAccessible(true);
            if (f.getInt(kb) != 0) f.setInt(kb, 0);
        } catch (Throwable ignored) {}
    }

    private static void debugDumpOnce(Minecraft mc) {
        if (dumped) return; dumped = true;
        for (KeyBinding kb : mc.field_71474_y.field_74324_K) {
        }
    }

    public static boolean isLocked() { return locked; }

    private static String safe(String s) { return s == null ? "" : s; }
}
