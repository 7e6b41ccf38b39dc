/*
 * Declares three sound events under the talvirio namespace and registers them when the SoundEvent
 * registry event fires. It also sends the laughter sound to a single player as a sound packet
 * placed at that player's position. Each event's registry name is set to the same location it was
 * built from.
 */
package com.talvirio.unleashed_mode;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.play.server.SPacketSoundEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "talvirio")
public final class ModSounds {
    private ModSounds() {}

    public static final ResourceLocation BIJU_SPAWN_RL   = new ResourceLocation("talvirio", "biju_spawn");
    public static final ResourceLocation BIJU_DESPAWN_RL = new ResourceLocation("talvirio", "biju_despawn");
    public static final ResourceLocation BIJU_LAUGHTER_RL= new ResourceLocation("talvirio", "biju_laughter");

    public static final SoundEvent BIJU_SPAWN   = new SoundEvent(BIJU_SPAWN_RL).setRegistryName(BIJU_SPAWN_RL);
    public static final SoundEvent BIJU_DESPAWN = new SoundEvent(BIJU_DESPAWN_RL).setRegistryName(BIJU_DESPAWN_RL);
    public static final SoundEvent BIJU_LAUGHTER= new SoundEvent(BIJU_LAUGHTER_RL).setRegistryName(BIJU_LAUGHTER_RL);

    @SubscribeEvent
    public static void onRegisterSounds(RegistryEvent.Register<SoundEvent> e) {
        // All three events are registered together, so any new sound must be added both as a field
        // and to this call.
        e.getRegistry().registerAll(BIJU_SPAWN, BIJU_DESPAWN, BIJU_LAUGHTER);
    }

    /** Send the laugh sound with a slightly random pitch to a single player. */
    public static void playLaughterAt(EntityPlayerMP p) {
        // A player whose field_71135_a is null is skipped, since the packet is sent through that
        // field.
        if (p == null || p.field_71135_a == null) return;
        // nextFloat returns values in [0, 1), so the pitch can reach 0.98 but always stays below
        // 1.02.
        float pitch = 0.98f + p.field_70170_p.field_73012_v.nextFloat() * 0.04f; // 0.98-1.02
        SPacketSoundEffect pkt = new SPacketSoundEffect(
                BIJU_LAUGHTER,
                SoundCategory.PLAYERS,
                p.field_70165_t, p.field_70163_u, p.field_70161_v,
                1.0f, pitch   // volume, pitch
        );
        // Only this player receives the packet, so others nearby do not hear the laugh from this
        // call.
        p.field_71135_a.func_147359_a(pkt);
    }
}
