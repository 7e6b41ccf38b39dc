/*
 * Constant names are the NBT keys for stored flags; renaming loses them.
 */
package com.talvirio.success;

public enum SuccessType {
    DEFEATED_BIJU,
    FRIEND_OF_BIJU
}
