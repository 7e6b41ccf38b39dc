package com.talvirio.biju_trade;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.narutomod.entity.EntityBijuManager;

final class BijuTradeNarutoBridge {
  /** True if this player is the bound vessel/jinchuriki of an active Biju entity. */
  static boolean hasBiju(EntityPlayerMP p) {
    if (p == null) return false;
    // Any failure, including reading the manager list, reports no Bijuu, which gives result code
    // 1.
    try {
      UUID id = p.func_110124_au();
      for (EntityBijuManager m : EntityBijuManager.getBMList()) {
        // Check by vessel UUID (primary)
        if (m.getVesselUuid() != null && m.getVesselUuid().equals(id)) return true;
        // Check by jinchuriki player reference
        try {
          // The inner try lets one failing manager be skipped without ending the scan.
          EntityPlayer jp = m.getJinchurikiPlayer();
          if (jp != null && id.equals(jp.func_110124_au())) return true;
        } catch (Throwable ignored) {}
      }
    } catch (Throwable ignored) {}
    return false;
  }

  // Not implemented; always -1
  static int getTailCountIfAny(EntityPlayerMP p) { return -1; }
}
