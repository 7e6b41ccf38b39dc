/*
 * Tests the KCM2 reward that follows a bijuu victory and the Yin/Yang choice for Kurama's vessel,
 * through one shared Launcher with a client. localYin sets the aspect to Yin both in the server's
 * KuramaAspectStore and in the client's ClientKuramaAspect, since tests read either side. The
 * reward is checked on the chest item's tag and through render lines in HostLog; the aspect
 * through the choice screen, a relog, and a reload of the saved player data.
 */
package com.talvirio;

import static org.junit.jupiter.api.Assertions.*;

import com.talvirio.hud.ClientKuramaAspect;
import com.talvirio.hud.KuramaAspect;
import com.talvirio.hud.KuramaAspectStore;
import com.talvirio.hud.YinYangChoiceScreen;
import com.talvirio.success.RewardKcm2;
import com.talvirio.success.SuccessManager;
import com.talvirio.success.SuccessType;
import com.talvirio.textures.NarutoTextureTargets;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.host.HostLog;
import net.minecraftforge.fml.host.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The KCM2 reward after a beast's defeat, and the Kurama Yin/Yang choice. */
class KuramaTest {
    static Launcher game;

    @BeforeAll
    static void boot() throws Exception {
        HostLog.echo = false;
        game = Launcher.boot(false);
    }

    /** The local player, its aspect reset to Yin on the server and on the client. */
    private static EntityPlayerMP localYin() {
        // Returns input to the local player after any other login.
        game.input("player Player");
        KuramaAspectStore.set(game.player, KuramaAspect.YIN);
        ClientKuramaAspect.set(game.player.func_110124_au(), KuramaAspect.YIN);
        return game.player;
    }

    @Test
    void victoryUnlocksKcm2AndOthersSeeItsCloakWhileDrawn() {
        game.input("login Kcm");
        EntityPlayerMP p = game.player;
        game.input("vessel 9");
        // Yang and phase-2 cloak are in place, yet the reward stays off until the victory success
        // is granted.
        KuramaAspectStore.set(p, KuramaAspect.YANG);
        game.input("cloak 2 0");
        game.tick(2);
        assertFalse(RewardKcm2.isForcedKcm2Active(p)); // no victory yet

        SuccessManager.grant(p, SuccessType.DEFEATED_BIJU);
        HostLog.clear();
        // Two ticks let the reward reach the chest: damage and Tails 9, the forced flag, and at
        // least 800 cloak XP.
        game.tick(2);
        ItemStack chest = p.func_184582_a(EntityEquipmentSlot.CHEST);
        NBTTagCompound tag = chest.func_77978_p();
        assertEquals(9, chest.func_77952_i());
        assertEquals(9, tag.func_74762_e("Tails"));
        assertEquals(1, tag.func_74762_e(RewardKcm2.TAG_FORCED_KCM2));
        assertTrue(tag.func_74762_e("BijuCloakXp") >= 800);
        // the local client knows Kcm's state only from PacketKcm2SkinState
        assertTrue(HostLog.has("render", "Kcm cloak talvirio:textures/cloak/bijucloak_kurama_orange_intense_nostripes.png"), HostLog.LINES.toString());
        assertEquals("narutomod:textures/bijucloak_kcm2.png", // restored after the draw
                Minecraft.func_71410_x().func_110434_K().bind(NarutoTextureTargets.CLOAK_L2_KCM2).toString());

        // Revoking the success drops the forced state, and the local client draws the narutomod
        // cloak again.
        SuccessManager.revoke(p, SuccessType.DEFEATED_BIJU);
        game.tick(2);
        assertFalse(RewardKcm2.isForcedKcm2Active(p));
        assertTrue(HostLog.has("render", "Kcm cloak narutomod:"), HostLog.LINES.toString());
    }

    @Test
    void sealingKuramaOpensTheChoiceAndYangSwapsTheNineTails() {
        localYin();
        // Going from vessel 0 to 9 is a fresh sealing of Kurama, which opens the choice screen.
        game.input("vessel 0");
        game.tick(10);
        HostLog.clear();
        game.input("vessel 9");
        game.tick(10);
        assertTrue(HostLog.has("screen", "YinYangChoiceScreen"), HostLog.LINES.toString());
        game.input("click 1"); // Yang
        game.tick(1);
        // Choosing closes the screen and sets Yang both on the server and on the client.
        assertNull(Minecraft.func_71410_x().field_71462_r);
        assertEquals(KuramaAspect.YANG, KuramaAspectStore.get(game.player));
        assertEquals(KuramaAspect.YANG, ClientKuramaAspect.getLocal());
        // Phase 1 then phase 3 draws the Yang nine-tails texture.
        game.input("cloak 1 0");
        game.tick(2);
        game.input("cloak 3 0");
        game.tick(2);
        assertTrue(HostLog.has("render", "Player cloak talvirio:textures/biju/ninetailskcm_orange_intense.png"), HostLog.LINES.toString());
    }

    @Test
    void yangFromTheChatLineSurvivesRelogAndRestart() {
        EntityPlayerMP p = localYin();
        // The chat line alone makes the client open the choice screen.
        p.func_145747_a(new TextComponentString("Player is now the jinchuriki of Kurama"));
        game.tick(1);
        assertTrue(Minecraft.func_71410_x().field_71462_r instanceof YinYangChoiceScreen);
        game.input("click 1");
        game.tick(1);

        ClientKuramaAspect.set(p.func_110124_au(), KuramaAspect.YIN); // a client that has not heard of it
        game.input("relog");
        assertNotSame(p, game.player);
        assertEquals(KuramaAspect.YANG, ClientKuramaAspect.getLocal()); // resent at login
        NBTTagCompound pers = game.player.getEntityData().func_74775_l("PlayerPersisted");
        // Tag type 3 is an NBT int, and 2 is the value saved for Yang.
        assertTrue(pers.func_150297_b("BU_KURAMA_ASPECT", 3));
        assertEquals(2, pers.func_74762_e("BU_KURAMA_ASPECT"));

        // a restart: the store's cache is empty, the saved data is read back (a fresh UUID has no cache entry)
        EntityPlayerMP restarted = new EntityPlayerMP(game.server, game.server.func_71218_a(0), "Player", UUID.randomUUID());
        // Loads the saved NBT into a player with a new UUID, so the store has to read the data
        // rather than its cache.
        restarted.func_70020_e(game.player.func_189511_e(new NBTTagCompound()));
        assertEquals(KuramaAspect.YANG, KuramaAspectStore.get(restarted));
    }
}
