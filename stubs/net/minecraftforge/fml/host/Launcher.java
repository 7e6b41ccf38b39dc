// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ExplosionEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.relauncher.Side;
import org.lwjgl.input.Keyboard;

/**
 * The start: what Forge does when a player opens a single-player world with the mod installed
 * (or, with --server, a dedicated server), then one input line at a time:
 * /command, console /command, key R [ticks], tick [n], attack [n], click ID,
 * vessel TAILS, cloak LEVEL XP, chakra AMOUNT [MAX], op LEVEL, damage D (the held weapon's attack damage),
 * login NAME, player NAME, relog, respawn, status (the player's health and chakra bars),
 * wait S (S seconds of real time pass, the game running),
 * config NAME VALUE (a mod @Config value, by its field or config-file name, as the config file sets it),
 * beast TAILS [DIST] (that tailed beast stands unsealed DIST blocks, default 6, in front of the player),
 * sealjutsu XP CHAINS (the player casts narutomod's yoton sealing chains: holds and uses the yoton scroll
 * on jutsu 2 with that XP; CHAINS chains are out around it), blast D (an explosion at the player's feet:
 * D damage to the living within 4 blocks), break X Y Z, place X Y Z (a block of stained clay),
 * use (a right click on the creature attack picks: it rides it), use X Y Z (on a block), useitem,
 * say TEXT (a chat line to everyone).
 */
public final class Launcher {
    public static final String MOD_CLASS = "com.talvirio.BijuUnleashing";

    public final MinecraftServer server;
    /** The player the state lines and commands act on (the local player unless "player NAME"). */
    public EntityPlayerMP player;

    private Launcher(MinecraftServer server) { this.server = server; }

    public static void main(String[] args) throws Exception {
        boolean dedicated = args.length > 0 && args[0].equals("--server");
        Launcher l = boot(dedicated);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                l.input(line);
            } catch (RuntimeException e) {
                HostLog.out("error", e.toString());
            }
        }
        ModLoader.serverStopping();
    }

    /** Loads the mod on the client side with the integrated server (or a dedicated server), logs one player in. */
    public static Launcher boot(boolean dedicated) throws Exception {
        Bootstrap.func_151354_b();
        if (!dedicated) Minecraft.start();
        NarutoHost.init();
        ModLoader.load(Class.forName(MOD_CLASS), dedicated ? Side.SERVER : Side.CLIENT);
        Launcher l = new Launcher(new MinecraftServer(dedicated));
        ModLoader.serverStarting(l.server);
        l.player = l.players().login("Player");
        l.tick(1);
        return l;
    }

    public void input(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] w = line.split("\\s+");
        int n1 = w.length > 1 && w[1].matches("-?\\d+") ? Integer.parseInt(w[1]) : 1;
        switch (w[0].startsWith("/") ? "/" : w[0]) {
            case "/": command(player, line); break;
            case "console": command(server, line.substring(7).trim()); break;
            case "tick": tick(n1); break;
            case "wait": waitReal(n1); break;
            case "key": key(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1); break;
            case "attack": for (int i = 0; i < n1; i++) attack(); break;
            case "click":
                if (client() == null) break;
                if (Minecraft.func_71410_x().field_71462_r == null || !Minecraft.func_71410_x().field_71462_r.clickButton(n1))
                    HostLog.out("host", "no button " + n1);
                tick(1);
                break;
            case "vessel": NarutoHost.setVessel(player, n1); say("vessel of the " + n1 + "-tails beast"); break;
            case "cloak": NarutoHost.setCloak(player, n1, Integer.parseInt(w[2])); say("cloak level " + n1 + ", XP " + w[2]); break;
            case "chakra":
                NarutoHost.setChakra(player, Double.parseDouble(w[1]), w.length > 2 ? Double.parseDouble(w[2]) : Double.parseDouble(w[1]));
                say("chakra " + line.substring(7));
                break;
            case "damage":
                player.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(Double.parseDouble(w[1]));
                say("attack damage " + w[1]);
                break;
            case "op": players().setOpLevel(player.func_110124_au(), n1); say("op level " + n1); break;
            case "login": player = players().login(w[1]); say("logged in"); break;
            case "player": player = players().func_152612_a(w[1]); say("acts"); break;
            case "relog": {
                String name = player.func_70005_c_();
                boolean local = Host.isLocal(player); // the client comes back with its player
                if (local) MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
                players().logout(player);
                player = players().login(name);
                if (local) {
                    Host.localPlayer = player;
                    MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientConnectedToServerEvent());
                }
                say("logged out and in again");
                tick(1);
                break;
            }
            case "respawn": player = players().respawn(player); say("respawned"); break;
            case "status": say("health " + player.func_110143_aJ() + "/" + player.func_110138_aP() + ", chakra "
                    + net.narutomod.Chakra.pathway(player).getAmount() + "/" + net.narutomod.Chakra.pathway(player).getMax()); break;
            case "config": config(line.substring(7, line.lastIndexOf(' ')).trim(), w[w.length - 1]); break;
            case "beast": NarutoHost.spawnBeast(player, n1, w.length > 2 ? Double.parseDouble(w[2]) : 6); say("the " + n1 + "-tails beast is in front"); break;
            case "sealjutsu": NarutoHost.castSealingChains(player, n1, Integer.parseInt(w[2])); say("casts the sealing chains, " + w[2] + " chains"); break;
            case "blast": blast(Float.parseFloat(w[1])); break;
            case "break": breakBlock(pos(w)); break;
            case "place": place(pos(w)); break;
            case "use":
                if (w.length < 4) use();
                else say(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player))
                        ? "right click on the block at " + at(pos(w)) + " refused" : "right clicks the block at " + at(pos(w)));
                break;
            case "useitem":
                say(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player)) ? "item use refused" : "uses the held item");
                break;
            case "say": chat(line.substring(3).trim()); break;
            default: HostLog.out("host", "unknown input: " + line);
        }
    }

    public void command(ICommandSender sender, String line) {
        server.func_71187_D().func_71556_a(sender, line.startsWith("/") ? line : "/" + line);
    }

    /** The local player presses a key (code or LWJGL name) held for that many ticks, which pass. */
    public void key(String codeOrName, int ticks) {
        if (client() == null) return;
        int code = codeOrName.matches("\\d+") ? Integer.parseInt(codeOrName) : Keyboard.getKeyIndex(codeOrName.toUpperCase());
        Minecraft.func_71410_x().pressKey(code, ticks);
        tick(ticks);
    }

    /** n game ticks: the server (worlds, players), then the client with one HUD render pass. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            if (Minecraft.func_71410_x() != null) Minecraft.func_71410_x().runTick();
        }
    }

    /** s seconds of real time pass with the game running: 20 ticks a second, paced by the wall clock. */
    public void waitReal(int s) {
        long start = System.currentTimeMillis();
        for (int i = 1; i <= 20 * s; i++) {
            tick(1);
            long ms = start + 50L * i - System.currentTimeMillis();
            if (ms > 0) try { Thread.sleep(ms); } catch (InterruptedException x) { return; }
        }
    }

    /** The living creature the player faces (within 6 blocks) or else the nearest one, what the player
     *  rides last, as the game does; null if none. */
    private Entity target() {
        return player.field_70170_p.field_72996_f.stream()
                .filter(e -> e instanceof EntityLivingBase && !(e instanceof EntityPlayer) && !e.field_70128_L)
                .min(Comparator.comparingDouble(e -> (rides(e) ? 1e12 : 0) + (faces(e) ? -1e9 : 0) + player.func_70032_d(e)))
                .orElse(null);
    }

    private boolean rides(Entity e) {
        for (Entity v = player.func_184187_bx(); v != null; v = v.func_184187_bx()) if (v == e) return true;
        return false;
    }

    /** A left click on the target. */
    public void attack() {
        Entity target = target();
        if (target == null) { HostLog.out("host", "nothing to attack"); return; }
        player.func_71059_n(target);
        tick(1);
    }

    /** A right click on the target: Forge's EntityInteract; not cancelled, the player rides it (EntityMountEvent). */
    public void use() {
        Entity target = target();
        if (target == null) { HostLog.out("host", "nothing to use"); return; }
        String name = target.func_70005_c_();
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, target))) say("right click on " + name + " refused");
        else say(player.func_184205_a(target, false) ? "rides " + name : "cannot ride " + name);
    }

    /** The player breaks the block: Forge's BreakEvent; not cancelled, the block goes. */
    public void breakBlock(BlockPos pos) {
        World w = player.field_70170_p;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(w, pos, w.func_180495_p(pos), player))) say("the block at " + at(pos) + " stays");
        else {
            w.func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3);
            say("breaks the block at " + at(pos));
        }
    }

    /** The player places a block of stained clay: Forge's PlaceEvent; cancelled, the placement is undone. */
    public void place(BlockPos pos) {
        World w = player.field_70170_p;
        IBlockState old = w.func_180495_p(pos);
        w.func_180501_a(pos, Blocks.field_150405_ch.func_176223_P(), 3);
        if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.PlaceEvent(w, pos, w.func_180495_p(pos), player))) say("places a block at " + at(pos));
        else {
            w.func_180501_a(pos, old, 3);
            say("no block placed at " + at(pos));
        }
    }

    /** A chat line of the acting player: the server sends "<NAME> TEXT" to everyone. */
    public void chat(String text) {
        ITextComponent c = new TextComponentString("<" + player.func_70005_c_() + "> " + text);
        for (EntityPlayerMP p : new ArrayList<>(players().func_181057_v())) p.func_145747_a(c);
        tick(1);
    }

    private static BlockPos pos(String[] w) { return new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])); }

    private static String at(BlockPos p) { return p.func_177958_n() + " " + p.func_177956_o() + " " + p.func_177952_p(); }

    /** The one client; null, said in a [host] line, on a dedicated server. */
    private static Minecraft client() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) HostLog.out("host", "no client on a dedicated server");
        return mc;
    }

    private boolean faces(Entity e) {
        double dx = e.field_70165_t - player.field_70165_t, dz = e.field_70161_v - player.field_70161_v;
        double d = Math.sqrt(dx * dx + dz * dz), yaw = Math.toRadians(player.field_70177_z);
        return d < 6 && (d < 1e-3 || (-dx * Math.sin(yaw) + dz * Math.cos(yaw)) / d > 0.9);
    }

    /** Sets the mod's config value as the config file (read at start) would. */
    public void config(String name, String value) {
        for (Class<?> c : ModLoader.CONFIGS) for (Field f : c.getFields()) {
            Config.Name n = f.getAnnotation(Config.Name.class);
            if (!f.getName().equals(name) && (n == null || !n.value().equals(name))) continue;
            String t = f.getType().getName();
            try {
                f.set(null, t.equals("boolean") ? Boolean.valueOf(value) : t.equals("int") ? Integer.valueOf(value)
                        : t.equals("float") ? Float.valueOf(value) : t.equals("double") ? (Object) Double.valueOf(value) : value);
            } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
            HostLog.out("host", "config " + f.getName() + " = " + value);
            return;
        }
        HostLog.out("host", "no config " + name);
    }

    /** An explosion at the player's feet (TNT, a creeper): Forge's Start and Detonate events, then the
     *  explosion's damage to each living thing still in its list. */
    public void blast(float damage) {
        World w = player.field_70170_p;
        if (MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(w))) { say("no explosion"); return; }
        List<Entity> hit = new ArrayList<>(w.func_72872_a(EntityLivingBase.class, player.func_174813_aQ().func_186662_g(4)));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(w, new ArrayList<>(), hit));
        for (Entity e : hit) e.func_70097_a(new DamageSource("explosion").func_94540_d(), damage);
        say("explosion, health " + player.func_110143_aJ());
    }

    private PlayerList players() { return server.func_184103_al(); }

    private void say(String what) { HostLog.out("host", player.func_70005_c_() + ": " + what); }
}
