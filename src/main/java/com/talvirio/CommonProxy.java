/*
 * Base proxy whose preInit and init hooks do nothing, and which ClientProxy overrides with
 * client-only setup.
 */
package com.talvirio;

import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

public class CommonProxy {
    public void preInit(FMLPreInitializationEvent event) {}

    public void init(FMLInitializationEvent event) {}
}
