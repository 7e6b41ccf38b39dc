/*
 * The two aspects a player can hold. Stored NBT uses 1 for YIN and 2 for YANG, and every lookup in
 * the hud classes falls back to YIN when no value is found.
 */
package com.talvirio.hud;

public enum KuramaAspect {
    YIN,
    YANG
}
