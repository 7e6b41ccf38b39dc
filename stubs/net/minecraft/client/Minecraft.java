// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.client;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.client.audio.MusicTicker;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.host.Host;
import net.minecraftforge.fml.host.HostLog;
import net.minecraftforge.fml.host.NarutoHost;

/** The one client of the single-player game: it mirrors the local player of the integrated server. */
public class Minecraft {
    private static Minecraft instance;

    public EntityPlayerSP field_71439_g;                           // player
    public WorldClient field_71441_e;                              // world
    public final GameSettings field_71474_y = new GameSettings();  // gameSettings
    public final GuiIngame field_71456_v = new GuiIngame();        // ingameGUI
    public final FontRenderer field_71466_p = new FontRenderer();  // fontRenderer
    public GuiScreen field_71462_r;                                // currentScreen
    public final EntityRenderer field_71460_t = new EntityRenderer(); // entityRenderer
    public int field_71443_c = 854, field_71440_d = 480;          // display width, height

    /** Resources are "assets/<namespace>/<path>" on the classpath. */
    private final IResourceManager resources = loc -> {
        URL url = Minecraft.class.getClassLoader().getResource("assets/" + loc.func_110624_b() + "/" + loc.func_110623_a());
        if (url == null) throw new FileNotFoundException(loc.toString());
        return url::openStream;
    };
    private final TextureManager textures = new TextureManager(resources);
    private final SoundHandler sounds = new SoundHandler();
    private final MusicTicker music = new MusicTicker();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<Integer> newPresses = new ArrayList<>();
    private final Map<Integer, Integer> heldKeys = new LinkedHashMap<>(); // key code -> client ticks left
    private final Map<UUID, String> drawnCloaks = new HashMap<>();

    /** getMinecraft: null when there is no client (dedicated server). */
    public static Minecraft func_71410_x() { return instance; }

    /** Host: creates the one client. */
    public static Minecraft start() {
        return instance = new Minecraft();
    }

    /** getTextureManager */
    public TextureManager func_110434_K() { return textures; }

    /** getSoundHandler */
    public SoundHandler func_147118_V() { return sounds; }

    /** getResourceManager */
    public IResourceManager func_110442_L() { return resources; }

    /** getMusicTicker */
    public MusicTicker func_181535_r() { return music; }

    /** addScheduledTask: runs at the start of the next client tick. */
    public void func_152344_a(Runnable task) { tasks.add(task); }

    /** isGamePaused: a screen that pauses the game is open. */
    public boolean func_147113_T() { return field_71462_r != null && field_71462_r.func_73868_f(); }

    /** displayGuiScreen: null closes the current screen. */
    public void func_147108_a(GuiScreen screen) {
        field_71462_r = screen;
        if (screen == null) return;
        HostLog.out("screen", screen.getClass().getSimpleName());
        ScaledResolution res = new ScaledResolution(this);
        screen.setWorldAndResolution(this, res.func_78326_a(), res.func_78328_b());
    }

    /** Host: the key goes down at the next client tick (one press) and stays held for that many client ticks. */
    public void pressKey(int keyCode, int ticks) {
        newPresses.add(keyCode);
        heldKeys.put(keyCode, Math.max(1, ticks));
    }

    /** Host: one client tick and one frame. */
    public void runTick() {
        EventBus bus = MinecraftForge.EVENT_BUS;
        syncWithServer();
        for (Runnable r; (r = tasks.poll()) != null; ) {
            try {
                r.run();
            } catch (RuntimeException e) {
                e.printStackTrace(); // a failing task is logged, the client goes on
            }
        }
        bus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (int code : newPresses) {
            KeyBinding.func_74510_a(code, true);
            KeyBinding.onTick(code);
            bus.post(new InputEvent.KeyInputEvent());
        }
        newPresses.clear();
        bus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        sounds.update();
        for (Iterator<Map.Entry<Integer, Integer>> it = heldKeys.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Integer> e = it.next();
            if (e.getValue() > 1) e.setValue(e.getValue() - 1);
            else {
                KeyBinding.func_74510_a(e.getKey(), false);
                it.remove();
            }
        }
        if (field_71439_g != null) render(bus);
    }

    /** The player and the world view follow the local player on the integrated server. */
    private void syncWithServer() {
        EntityPlayerMP mp = Host.localPlayer;
        if (mp == null) {
            field_71439_g = null;
            setWorld(null);
            return;
        }
        if (field_71441_e == null || field_71441_e.field_73011_w != mp.field_70170_p.field_73011_w) setWorld(new WorldClient(mp.field_70170_p));
        if (field_71439_g == null || !field_71439_g.func_110124_au().equals(mp.func_110124_au())) field_71439_g = new EntityPlayerSP(field_71441_e, mp);
        field_71439_g.syncFrom(mp, field_71441_e);
    }

    /** narutomod's cloak layer binds the worn cloak's texture; what the player is drawn in is printed when it changes. */
    private void drawCloak(EntityPlayer p) {
        ResourceLocation tex = NarutoHost.cloakTexture(p);
        String shown = tex == null ? null : String.valueOf(textures.bind(tex));
        if (!Objects.equals(shown, drawnCloaks.put(p.func_110124_au(), shown)) && shown != null)
            HostLog.out("render", p.func_70005_c_() + " cloak " + shown);
    }

    private void setWorld(WorldClient world) {
        if (field_71441_e != null) MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(field_71441_e));
        field_71441_e = world;
    }

    /** One frame: the entities of the world view, the HUD, then the open screen. */
    private void render(EventBus bus) {
        for (Entity e : new ArrayList<>(field_71441_e.field_72996_f)) {
            if (e instanceof EntityPlayer) {
                EntityPlayer p = Host.isLocal((EntityPlayer) e) ? field_71439_g : (EntityPlayer) e;
                if (bus.post(new RenderPlayerEvent.Pre(p))) continue;
                drawCloak(p);
                bus.post(new RenderPlayerEvent.Post(p));
            } else if (e instanceof EntityLivingBase) {
                if (!bus.post(new RenderLivingEvent.Pre<>((EntityLivingBase) e))) bus.post(new RenderLivingEvent.Post<>((EntityLivingBase) e));
            }
        }
        RenderGameOverlayEvent frame = new RenderGameOverlayEvent(1f, new ScaledResolution(this));
        if (!bus.post(new RenderGameOverlayEvent.Pre(frame, RenderGameOverlayEvent.ElementType.ALL))) {
            bus.post(new RenderGameOverlayEvent.Text(frame));
            bus.post(new RenderGameOverlayEvent.Post(frame, RenderGameOverlayEvent.ElementType.ALL));
        }
        if (field_71462_r != null) field_71462_r.func_73863_a(0, 0, 1f);
        field_71466_p.endFrame();
    }
}
