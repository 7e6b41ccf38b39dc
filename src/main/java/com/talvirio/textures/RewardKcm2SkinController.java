/*
 * While a player renders, swaps both narutomod level 2 cloak textures for the talvirio texture
 * that BijuFilePalette picks from max tails, XP tier and Yang aspect. For the player in
 * field_71439_g these inputs are computed on the spot, and other players use state stored by
 * remoteOn or remoteOff. Pre records each player it pushed for in PUSHED_THIS_FRAME, so Post pops
 * once for exactly those players.
 */
package com.talvirio.textures;

import com.talvirio.hud.ClientKuramaAspect;
import com.talvirio.hud.KuramaAspect;
import com.talvirio.multi.client.MultiMaxTailClient;
import com.talvirio.success.RewardKcm2;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class RewardKcm2SkinController {
    private RewardKcm2SkinController(){}

    public static void register() {
        MinecraftForge.EVENT_BUS.register(new RewardKcm2SkinController());
    }

    private static final class RemoteState {
        final boolean enabled; final int max; final boolean high; final boolean yang;
        RemoteState(boolean e, int m, boolean h, boolean yg){ enabled=e; max=m; high=h; yang=yg; }
    }

    /**
     * remoteOff keeps an entry with enabled false instead of removing it.
     */
    private static final Map<UUID, RemoteState> REMOTE = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Boolean> EXISTS = new ConcurrentHashMap<>();

    /** Cached check whether the resource can be found in the loaded resource packs. */
    private static boolean exists(ResourceLocation rl) {
        // Caches hits and misses alike, so each location is opened once, and any exception while
        // opening counts as missing.
        return EXISTS.computeIfAbsent(rl, key -> {
            try { Minecraft.func_71410_x().func_110442_L().func_110536_a(key).close(); return true; }
            catch (Exception ex) { return false; }
        });
    }
    private static final Set<UUID> PUSHED_THIS_FRAME =
            Collections.newSetFromMap(new ConcurrentHashMap<>());

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onRenderPlayerPre(RenderPlayerEvent.Pre e) {
        EntityPlayer p = e.getEntityPlayer();
        UUID id = p.func_110124_au();

        boolean enabled, high, yang;
        int max;

        if (p == Minecraft.func_71410_x().field_71439_g) {
            enabled = RewardKcm2.isForcedKcm2Active(p);
            if (!enabled) return;
            int xp = 0;
            ItemStack chest = p.func_184582_a(EntityEquipmentSlot.CHEST);
            // Reads BijuCloakXp from whatever chest item is worn, and no tag leaves XP at 0, which
            // gives the low tier.
            if (chest.func_77942_o()) xp = chest.func_77978_p().func_74762_e("BijuCloakXp");
            high = xp >= 4800;
            // Unknown max tails defaults to 9, which needs Yang to yield a texture: max 9 without
            // Yang returns null and skips the swap, while max 4 with 5000 XP gives
            // bijucloak_kcm2_songoku.png.
            max  = MultiMaxTailClient.peek(id).orElse(9);
            yang = (max == 9) && (ClientKuramaAspect.get(id) == KuramaAspect.YANG);
        } else {
            RemoteState st = REMOTE.get(id);
            if (st == null || !st.enabled) return;
            enabled = true;
            max = st.max; high = st.high; yang = st.yang;
        }

        ResourceLocation src = BijuFilePalette.of(high, max, yang);
        if (src != null && exists(src)) {
            // Both targets get the same source, so either cloak variant shows the chosen texture.
            TextureSwapService.pushOverrideFor(NarutoTextureTargets.CLOAK_L2_KURAMA, src, id);
            TextureSwapService.pushOverrideFor(NarutoTextureTargets.CLOAK_L2_KCM2,   src, id);
            PUSHED_THIS_FRAME.add(id);
            return;
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onRenderPlayerPost(RenderPlayerEvent.Post e) {
        EntityPlayer p = e.getEntityPlayer();
        UUID id = p.func_110124_au();
        // Pops nothing when Pre did not push for this player.
        if (!PUSHED_THIS_FRAME.remove(id)) return;
        TextureSwapService.popOverrideFor(NarutoTextureTargets.CLOAK_L2_KURAMA, id);
        TextureSwapService.popOverrideFor(NarutoTextureTargets.CLOAK_L2_KCM2,   id);
    }

    /* remote player state updates */
    public static void remoteOn(UUID who, int maxTails, boolean high, boolean yang){
        // Replaces any earlier state and applies from that player's next render.
        REMOTE.put(who, new RemoteState(true, maxTails, high, yang));
    }
    public static void remoteOff(UUID who){
        REMOTE.put(who, new RemoteState(false, 0, false, false));
    }
}
