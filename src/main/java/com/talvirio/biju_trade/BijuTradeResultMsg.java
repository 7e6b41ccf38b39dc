/*
 * Carries the outcome of a trade attempt from server to client and turns it into one chat line
 * there. The sender builds it with one of the constructors, and toBytes and fromBytes write and
 * read the same five fields in the same order, so a new field must go at the same position in
 * both. On the client, Handler checks accepted first and otherwise picks a line from the reason
 * code. It reads cooldownSec only for reason 2 and chance only for reasons 4 and 5.
 */
package com.talvirio.biju_trade;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/** Server -> Client chat feedback for trade attempts. Client-only chat side. */
public class BijuTradeResultMsg implements IMessage {
  /**
   * When true, the handler ignores reason and only shows the added amount.
   */
  private boolean accepted;
  /**
   * Printed rounded to a whole number, for example 12.6 shows as +13.
   */
  private double added;
  /**
   * With accepted false, a reason outside 0..5 produces no chat line at all.
   */
  private byte reason;

  // 0: refused, 1: no biju, 2: cooldown, 3: in challenge, 4: odds dropped, 5: odds restored
  private int cooldownSec; // used when reason==2
  // chance after decay (0.0..1.0) when reason==4 or 5
  private double chance;

  /**
   * The no-argument form lets the network layer create an empty instance before filling it through
   * fromBytes.
   */
  public BijuTradeResultMsg() {
  }

  public BijuTradeResultMsg(boolean ok, double add, byte reason) {
    // Leaves chance at 0.0, so this form suits reasons other than 4 and 5.
    this(ok, add, reason, 0);
  }

  /**
   * chance also stays 0.0 here; only the five-argument constructor sets it.
   */
  public BijuTradeResultMsg(boolean ok, double add, byte reason, int cooldownSec) {
    this.accepted = ok;
    this.added = add;
    this.reason = reason;
    this.cooldownSec = cooldownSec;
  }

  @Override
  public void toBytes(ByteBuf buf) {
    buf.writeBoolean(accepted);
    buf.writeDouble(added);
    buf.writeByte(reason);
    buf.writeInt(cooldownSec);
    // chance is written even when unused, so every message has the same byte layout.
    buf.writeDouble(chance);
  }

  @Override
  public void fromBytes(ByteBuf buf) {
    accepted = buf.readBoolean();
    added = buf.readDouble();
    reason = buf.readByte();
    cooldownSec = buf.readInt();
    chance = buf.readDouble();
  }

  public static class Handler implements IMessageHandler<BijuTradeResultMsg, IMessage> {
    @Override
    public IMessage onMessage(BijuTradeResultMsg msg, MessageContext ctx) {
      // The chat output runs in a task handed to the client instance, not directly in the network
      // callback, and the task ends without output while there is no player.
      Minecraft.func_71410_x().func_152344_a(() -> {
        if (Minecraft.func_71410_x().field_71439_g == null)
          return;

        if (msg.accepted) {
          Minecraft.func_71410_x().field_71439_g.func_145747_a(
              new TextComponentString("§6[Biju] §eI'll lend you some of my chakra. §7(+" +
                  String.format("%.0f", msg.added) + ")"));
        } else {
          if (msg.reason == 3) {
            Minecraft.func_71410_x().field_71439_g.func_145747_a(
                new TextComponentString("§6[Biju] §7You're in a challenge. Trades are disabled."));
          } else if (msg.reason == 4) {
            // Turns the fraction into a rounded percent, for example chance 0.375 gives 37.5,
            // which rounds to 38.
            int pct = (int) Math.round(msg.chance * 100.0);
            Minecraft.func_71410_x().field_71439_g.func_145747_a(
                new TextComponentString("§6[Biju] §cYou've asked too often. Your odds dropped to §e" + pct + "%§c."));
          } else if (msg.reason == 5) {
            int pct = (int) Math.round(msg.chance * 100.0);
            Minecraft.func_71410_x().field_71439_g.func_145747_a(
                new TextComponentString("§6[Biju] §aYour odds are restored: §e" + pct + "%§a."));
          } else if (msg.reason==1) {
            Minecraft.func_71410_x().field_71439_g.func_145747_a(
                    new TextComponentString("§6[Biju] §7You carry no biju."));
          }  else if (msg.reason==0) {
            Minecraft.func_71410_x().field_71439_g.func_145747_a(
                    new TextComponentString("§6[Biju] §cYou don't deserve my chakra."));
          } else if (msg.reason==2) {
            Minecraft.func_71410_x().field_71439_g.func_145747_a(
                    new TextComponentString("§6[Biju] §7Patience... (" + msg.cooldownSec + "s)"));

          }
        }
      });
      // Returning null sends no reply message.
      return null;
    }
  }

  // ctor with chance
  public BijuTradeResultMsg(boolean ok, double add, byte reason, int cooldownSec, double chance) {
    this.accepted = ok;
    this.added = add;
    this.reason = reason;
    this.cooldownSec = cooldownSec;
    this.chance = chance;
  }
}
