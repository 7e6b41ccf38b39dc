/*
 * When a player logs in, converts a stored wall-clock trade cooldown into a tick-based session
 * cooldown and removes the stored timestamp. On every server player tick it runs the trade
 * manager's fast update, then auto-maintenance on world ticks divisible by 20. register adds the
 * listener only once.
 */
package com.talvirio.biju_trade;

import com.talvirio.util.CooldownTicks;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public final class BijuTradeEvents {

    private static boolean registered = false;

    public static void register() {
        if (registered) return;
        registered = true;
        MinecraftForge.EVENT_BUS.register(new BijuTradeEvents());
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP p = (EntityPlayerMP) e.player;

        // KONWERSJA: z persistent (czas w ms) -> sesyjny licznik (tick-based)
        final String PERSIST = "PlayerPersisted";
        NBTTagCompound entity = p.getEntityData();
        NBTTagCompound persisted = entity.func_74775_l(PERSIST);

        // Reads the cooldown only when it is stored as a long; if the key is missing or has
        // another type, no cooldown is started or cleared.
        if (persisted.func_150297_b("BU_TRADE_CD_UNTIL", 4)) { // 4 = LONG
            long untilMs = persisted.func_74763_f("BU_TRADE_CD_UNTIL");
            long nowMs = System.currentTimeMillis();
            // Rounds up so a part second counts as a whole one: 2500 ms left gives 2.5, then 3
            // seconds; an expiry at or before now gives 0, so the cooldown is cleared.
            int leftSec = (int) Math.ceil(Math.max(0L, untilMs - nowMs) / 1000.0);
            if (leftSec > 0) {
                CooldownTicks.start(p, CooldownTicks.KEY_TRADE, leftSec);
            } else {
                CooldownTicks.clear(p, CooldownTicks.KEY_TRADE);
            }

            // Usuń zapis absolutny – od teraz obsługujemy sesyjnie (tick-based)
            persisted.func_82580_o("BU_TRADE_CD_UNTIL");
            // Writes the compound back under the same key so the removal is stored, and the
            // conversion does not repeat at the next login.
            entity.func_74782_a(PERSIST, persisted);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        // Returns on a client-side world so the manager only runs on the server.
        if (e.player.field_70170_p.field_72995_K) return;
        if (!(e.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP p = (EntityPlayerMP) e.player;

        // The fast update runs every tick, before the once-per-20 maintenance check.
        BijuTradeManager.onPlayerTickFast(p);

        // Uses the world's tick counter, so all players in one world run maintenance on the same
        // tick.
        if ((p.func_71121_q().func_82737_E() % 20L) == 0L) {
            BijuTradeManager.tryAutoMaintenance(p);
        }
    }
}
