// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client.audio;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.fml.host.HostLog;

/** Plays nothing: prints each sound and keeps tickable sounds updated until they are done or stopped. */
public class SoundHandler {
    private final List<ITickableSound> playing = new ArrayList<>();

    /** playSound */
    public void func_147682_a(ISound sound) {
        // Only logs the location; Minecraft would play it through the sound system.
        HostLog.out("sound", String.valueOf(sound.func_147650_b()));
        if (sound instanceof ITickableSound) playing.add((ITickableSound) sound);
    }

    /** stopSounds */
    public void func_147690_c() { playing.clear(); }

    /** stopSound: that one sound only */
    public void func_147683_b(ISound sound) { playing.remove(sound); }

    /** isSoundPlaying */
    public boolean func_147692_c(ISound sound) { return playing.contains(sound); }

    /** Host, once per client tick: updates the tickable sounds, drops the finished ones. */
    public void update() {
        for (ITickableSound s : new ArrayList<>(playing)) {
            s.func_73660_a();
            if (s.func_147667_k()) playing.remove(s);
        }
    }
}
