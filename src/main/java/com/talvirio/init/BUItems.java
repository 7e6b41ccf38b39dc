/*
 * Defines five single-stack icon items in the "talvirio" namespace, built when the class loads. On
 * the item registry event it registers all five. On the client, the model registry event binds
 * each icon to the inventory model of the same name.
 */
package com.talvirio.init;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.item.Item;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@Mod.EventBusSubscriber(modid = "talvirio")
public final class BUItems {
    private BUItems() {}

    // Register with path-only name; final id will be "talvirio:<name>"
    public static final Item ICON_ROOT                  = icon("icon_root");
    /**
     * These fields are set during class init, before the registry event uses them. Each new icon
     * needs a field here, an entry in registerAll and a model call.
     */
    public static final Item ICON_P1_400_XP             = icon("icon_p1_400_xp");
    public static final Item ICON_P2_FIRST_ACTIVATION   = icon("icon_phase2_first_activation");
    public static final Item ICON_P2_4800_XP            = icon("icon_phase2_4800_xp");
    public static final Item ICON_DEFEATED_BIJU         = icon("icon_defeated_biju");

    /**
     * Each icon gets the registry name "talvirio:<name>", the unlocalized name "talvirio.<name>"
     * and a maximum stack size of 1.
     */
    private static Item icon(String name) {
        Item item = new Item()
                .setRegistryName("talvirio", name);
        item.func_77655_b("talvirio." + name);
        item.func_77625_d(1);
        return item;
    }

    @SubscribeEvent
    public static void onRegisterItems(RegistryEvent.Register<Item> e) {
        // Only items listed here are registered. A field left out would exist but never enter the
        // registry.
        e.getRegistry().registerAll(
                ICON_ROOT,
                ICON_P1_400_XP,
                ICON_P2_FIRST_ACTIVATION,
                ICON_P2_4800_XP,
                ICON_DEFEATED_BIJU
        );
    }

    /**
     * Client-only, since ModelLoader is a client class and this handler is removed on a dedicated
     * server.
     */
    @SideOnly(Side.CLIENT)
    @SubscribeEvent
    public static void onModelRegistry(ModelRegistryEvent e) {
        // Each name here must equal the one passed to icon() so the model key matches the item.
        model(ICON_ROOT,                  "icon_root");
        model(ICON_P1_400_XP,             "icon_p1_400_xp");
        model(ICON_P2_FIRST_ACTIVATION,   "icon_phase2_first_activation");
        model(ICON_P2_4800_XP,            "icon_phase2_4800_xp");
        model(ICON_DEFEATED_BIJU,         "icon_defeated_biju");
    }

    @SideOnly(Side.CLIENT)
    private static void model(Item it, String name) {
        // Metadata 0 with the "inventory" variant resolves to the model
        // "talvirio:<name>#inventory".
        ModelLoader.setCustomModelResourceLocation(
                it, 0, new ModelResourceLocation("talvirio:" + name, "inventory")
        );
    }
}
