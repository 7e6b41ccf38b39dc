/*
 * Overrides the empty CommonProxy hooks so the client-only parts get set up: the HUD network
 * client codec in preInit, then in init the key handlers, challenge HUD, arena fullbright, skin
 * controllers, seal chat listener, early cloak handling and the biju HUD renderer. Forge runs
 * preInit before init, so the codec exists before any of these are registered.
 */
package com.talvirio;

import com.talvirio.biju_trade.BijuTradeKeyHandler;
import com.talvirio.challenge.ChallengeKeyHandler;
import com.talvirio.challenge.ClientChallengeHud;
import com.talvirio.challenge.client.ArenaFullbrightClient;
import com.talvirio.compat.EarlyCloakZeroPhase1;
import com.talvirio.hud.HudNet;
import com.talvirio.hud.KuramaSealChatListener;
import com.talvirio.textures.KuramaSkinController;
import com.talvirio.textures.RewardKcm2SkinController;
import com.talvirio.unleashed_mode.NarutoKeyBlocker;
import com.talvirio.unleashed_mode.RageKeyHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

/** Starts the client-only parts: BU_HUD client codec, key handlers, HUD and skin controllers. */
public class ClientProxy extends CommonProxy {
    @Override
    public void preInit(FMLPreInitializationEvent event) {
        HudNet.initClient();
    }

    @Override
    public void init(FMLInitializationEvent event) {
        RageKeyHandler.register();
        ChallengeKeyHandler.register();
        BijuTradeKeyHandler.register();
        NarutoKeyBlocker.init();
        ClientChallengeHud.register();
        ArenaFullbrightClient.register();
        RewardKcm2SkinController.register();
        KuramaSkinController.register();
        KuramaSealChatListener.registerClient();
        EarlyCloakZeroPhase1.register();
        // Registered as an instance, so the event bus calls its non-static @SubscribeEvent
        // methods.
        MinecraftForge.EVENT_BUS.register(new BijuHudRenderer());
    }
}
