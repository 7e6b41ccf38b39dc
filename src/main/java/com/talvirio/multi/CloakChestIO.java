/*
 * Offers only a no-op ensureRegistered hook; the private constructor prevents instances.
 */
package com.talvirio.multi;

public final class CloakChestIO {
    private CloakChestIO(){}
    public static void ensureRegistered() {}
}
