/*
 * Serves as the Forge mod entry point. During pre-initialization it opens the network channels and
 * puts the core handlers, the rage manager and the damage guards on the event bus, then hands off
 * to the side-specific proxy. Initialization runs the proxy first, then registers the HUD,
 * challenge, cloak, progress and persistence hooks. The server-starting event adds five chat
 * commands. A volatile flag tracks whether a server has finished starting: it goes true on server
 * start and false on stop, and dimension registration is re-checked before each server start.
 */
package com.talvirio;

import com.talvirio.biju_trade.BijuTradeAbuseWatcher;
import com.talvirio.biju_trade.BijuTradeEvents;
import com.talvirio.biju_trade.BijuTradeNet;
import com.talvirio.biju_trade.CommandBijuTradeCooldownReset;
import com.talvirio.challenge.ArenaLightSync;
import com.talvirio.challenge.BijuSuccessGuard;
import com.talvirio.challenge.ChallengeBijuRetaliation;
import com.talvirio.challenge.ChallengeEvents;
import com.talvirio.challenge.ChallengeMountBlocker;
import com.talvirio.challenge.ChallengeMusic;
import com.talvirio.challenge.CommandBijuCooldownReset;
import com.talvirio.challenge.music.ChallengeMusicNet;
import com.talvirio.dimension.ModDimensions;
import com.talvirio.events.BUPlayerPersist;
import com.talvirio.hud.AspectSyncHooks;
import com.talvirio.hud.HudNet;
import com.talvirio.hud.KuramaSealDetector;
import com.talvirio.progress.CloakProgressAdvancer;
import com.talvirio.protect.HostSafeDamageGuard;
import com.talvirio.protect.TailUpgradeImmunity;
import com.talvirio.unleashed_mode.BijuCloakBlocker;
import com.talvirio.unleashed_mode.RageManager;
import com.talvirio.util.OnlineTicksEvents;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.event.FMLServerStartedEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;

/**
 * The accepted version range matches exactly 1.12.2 and nothing else.
 */
@Mod(
  modid   = BijuUnleashing.MODID,
  name    = BijuUnleashing.NAME,
  version = BijuUnleashing.VERSION,
  acceptedMinecraftVersions = "[1.12.2]"
)
public class BijuUnleashing {
    public static final String MODID   = "talvirio";
    public static final String NAME    = "Biju Unleashing";
    public static final String VERSION = "1.7.3";

    /** Vrai une fois que le serveur intégré/dédié a terminé son démarrage. */
    private static volatile boolean SERVER_READY = false;

    /**
     * Forge fills this field with a ClientProxy on the physical client and a ServerProxy on a
     * dedicated server before preInit runs, so proxy calls reach side-specific code.
     */
    @SidedProxy(
        clientSide = "com.talvirio.ClientProxy",
        serverSide = "com.talvirio.ServerProxy"
    )
    public static CommonProxy proxy;

    public static RageManager RAGE_MANAGER;

    /** Indique si le serveur a terminé son démarrage. */
    public static boolean isServerReady() {
        // The field is volatile, so a write by the server lifecycle events on one thread is seen
        // by readers on any other thread without locking.
        return SERVER_READY;
    }

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        System.out.println(NAME + " is loading...");

        // --- Réseau (Aspects & Biju) ---
        Net.init();                         // canal principal
        // The trade channel and its events are set up during preInit, right after the main
        // channel, before any player can connect.
        BijuTradeNet.init();
        BijuTradeEvents.register();
        
        // --- Gestionnaires & événements ---
        MinecraftForge.EVENT_BUS.register(new BijuEventHandler());
        MinecraftForge.EVENT_BUS.register(new BijuSealingHandler());
        MinecraftForge.EVENT_BUS.register(new BijuItemMonitor());
        MinecraftForge.EVENT_BUS.register(new JutsuReferenceTracker());
        
        // --- Rage ---
        RAGE_MANAGER = RageManager.INSTANCE;
        // RAGE_MANAGER is pointed at the singleton first, so the same instance is both subscribed
        // to the bus and initialized, and the static field is non-null for later readers.
        MinecraftForge.EVENT_BUS.register(RAGE_MANAGER);
        RAGE_MANAGER.init();

        // --- HUD reseau ---
        HudNet.initCommon();
        
        // Called here and again in onServerAboutToStart, which repeats the same check before each
        // server launch; in singleplayer that can happen several times per game session.
        ModDimensions.ensureRegistered();
        HostSafeDamageGuard.register();
        TailUpgradeImmunity.register();
        // The proxy's pre-init runs last, after every common registration above.
        proxy.preInit(event);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // In init the order is reversed: the proxy runs first, before the common hooks below are
        // registered.
        proxy.init(event);
        KuramaSealDetector.register();
        // Enregistre les hooks aspects
        AspectSyncHooks.register();
        ArenaLightSync.register();
        ChallengeEvents.register();
        ChallengeBijuRetaliation.register();
        ChallengeMountBlocker.register();
        ChallengeMusic.register();
        ChallengeMusicNet.register();
        MinecraftForge.EVENT_BUS.register(new BijuCloakBlocker());
        BijuSuccessGuard.register();
        CloakProgressAdvancer.register();
        BUPlayerPersist.register();
        OnlineTicksEvents.register();
        BijuTradeAbuseWatcher.register();

    }

    @Mod.EventHandler
    public void serverLoad(FMLServerStartingEvent event) {
        // Commands are added here because the starting event fires for each new server instance,
        // and each instance needs its own registrations.
        event.registerServerCommand(new CommandBijuCooldownReset());
        event.registerServerCommand(new CommandBijuTradeCooldownReset());
        event.registerServerCommand(new CommandBijuCheck());
        event.registerServerCommand(new CommandBijuDebug());
        event.registerServerCommand(new CommandFixMaxTails());
    }

    // === Cycle de vie du serveur ===
    @Mod.EventHandler
    public void serverStarted(FMLServerStartedEvent e) {
        // Set only once the server has fully started, later than the starting event that registers
        // the commands.
        SERVER_READY = true;
    }

    @Mod.EventHandler
    public void onServerStopping(FMLServerStoppingEvent e) {
        // Cleared on stop so that readers see false between one server shutting down and the next
        // finishing its start.
        SERVER_READY = false;
    }

    @Mod.EventHandler
    public void onServerAboutToStart(FMLServerAboutToStartEvent e) {
        // Re-checks dimension registration before each server start, in addition to the call made
        // during preInit.
        ModDimensions.ensureRegistered();
    }

}
