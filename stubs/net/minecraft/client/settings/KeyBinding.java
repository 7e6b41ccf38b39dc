// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.client.settings.IKeyConflictContext;

/** A key binding: description, category, key code, held state and a count of presses not yet consumed. */
public class KeyBinding {
    private static final List<KeyBinding> ALL = new ArrayList<>();

    private final String keyDescription, keyCategory;
    private int keyCode;
    private boolean pressed;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.keyDescription = description;
        this.keyCode = keyCode;
        this.keyCategory = category;
        ALL.add(this);
    }

    public KeyBinding(String description, IKeyConflictContext context, int keyCode, String category) {
        this(description, keyCode, category);
    }

    /** setKeyBindState: holds or releases every binding on this key. */
    public static void func_74510_a(int keyCode, boolean down) {
        for (KeyBinding k : ALL) if (k.keyCode == keyCode) k.pressed = down;
    }

    /** Host: one press of this key for every binding on it. */
    public static void onTick(int keyCode) {
        for (KeyBinding k : ALL) if (k.keyCode == keyCode) k.pressTime++;
    }

    /** resetKeyBindingArrayAndHash: lookups scan all bindings, so there is no table to rebuild. */
    public static void func_74508_b() {}

    /** isPressed: consumes one press. */
    public boolean func_151468_f() {
        if (pressTime == 0) return false;
        pressTime--;
        return true;
    }

    /** isKeyDown */
    public boolean func_151470_d() { return pressed; }

    /** getKeyCode */
    public int func_151463_i() { return keyCode; }

    /** setKeyCode */
    public void func_151462_b(int keyCode) { this.keyCode = keyCode; }

    /** getKeyDescription */
    public String func_151464_g() { return keyDescription; }

    /** getKeyCategory */
    public String func_151466_e() { return keyCategory; }
}
