/*
 * Client-side render hook that temporarily changes narutomod biju cloak armour while an entity is
 * drawn. Before each render it checks the chest slot: if the cloak there has BijuCloakLevel 1 and
 * BijuCloakXp below 400, it saves each cloak piece's "Tails" int and func_77952_i value in saveMap
 * under the entity ID, then writes 0 to both. After the render, restore takes that entry out and
 * writes the saved values back. Pre and Post must come in pairs, because saveMap is the only link
 * between the two calls.
 */
package com.talvirio.compat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class EarlyCloakZeroPhase1 {

    /**
     * Instances are created only by register.
     */
    private EarlyCloakZeroPhase1(){}

    public static void register() {
        // The handlers and saveMap are instance members, so this registered instance is the one
        // whose map pairs each Pre with its Post.
        MinecraftForge.EVENT_BUS.register(new EarlyCloakZeroPhase1());
    }

    /** Mémo d’une pose entre Pre()/Post() pour restaurer ensuite. */
    private static final class Saved {
        /**
         * Null means the piece was not a cloak at patch time, so restore leaves it alone. An nbt
         * value of -1 means the stack had no "Tails" key.
         */
        Integer nbtHead, nbtChest, nbtLegs;
        Integer metaHead, metaChest, metaLegs;
    }

    /** ID d’entité -> états sauvegardés. */
    private final Map<Integer, Saved> saveMap = new HashMap<>();

    // =============== Player ===============

    @SubscribeEvent
    public void onPlayerPre(RenderPlayerEvent.Pre e) {
        // Players are patched only through the player render events. The living handlers return
        // early for them, so each player gets a single save entry.
        patch(e.getEntityPlayer());
    }

    /**
     * Post pairs with onPlayerPre so the stacks are put back once the player has been drawn.
     */
    @SubscribeEvent
    public void onPlayerPost(RenderPlayerEvent.Post e) {
        restore(e.getEntityPlayer());
    }

    // =============== LivingEntity (hors player) ===============

    @SubscribeEvent
    public void onLivingPre(RenderLivingEvent.Pre e) {
        // Players also come through this event, hence the instanceof guard below.
        EntityLivingBase ent = e.getEntity();
        if (ent instanceof EntityPlayer) return; // géré par l’event player
        patch(ent);
    }

    @SubscribeEvent
    public void onLivingPost(RenderLivingEvent.Post e) {
        EntityLivingBase ent = e.getEntity();
        // This must use the same guard as onLivingPre, so only the handler that patched an entity
        // restores it.
        if (ent instanceof EntityPlayer) return;
        restore(ent);
    }

    // =============== Logique ===============

    private void patch(EntityLivingBase ent) {
        // Does nothing for a null entity or one that fails func_70089_S.
        if (ent == null || !ent.func_70089_S()) return;
        // An existing entry means the entity is patched and not yet restored. Patching again would
        // replace the saved originals with the zeroed values.
        if (saveMap.containsKey(ent.func_145782_y())) return;

        ItemStack chest = ent.func_184582_a(EntityEquipmentSlot.CHEST);
        // Only the chest piece decides whether the set is patched. Head and legs just follow it.
        if (!isNarutoCloak(chest)) return;

        int level = readInt(chest, "BijuCloakLevel", 0);
        int xp    = readInt(chest, "BijuCloakXp",    0);
        // Missing keys read as 0. So level 1 with xp 399 is patched, while level 1 with xp 400,
        // level 2, or level 0 (no key) is left untouched.
        if (level != 1 || xp >= 400) return; // pas seuil Tail1 -> rien

        // Sauvegarde NBT Tails + métas des 3 pièces
        ItemStack head = ent.func_184582_a(EntityEquipmentSlot.HEAD);
        // The head and legs stacks are read here so their values can be saved next to the chest's.
        ItemStack legs = ent.func_184582_a(EntityEquipmentSlot.LEGS);

        // The originals are recorded before any write, so restore has the pre-patch values.
        Saved s = new Saved();
        // A default of -1 marks a missing "Tails" key. Restore then removes the key it added
        // instead of writing a value.
        if (isNarutoCloak(head)) { s.nbtHead   = readInt(head,  "Tails", -1); s.metaHead  = head.func_77952_i(); }
        if (isNarutoCloak(chest)){ s.nbtChest  = readInt(chest, "Tails", -1); s.metaChest = chest.func_77952_i(); }
        if (isNarutoCloak(legs)) { s.nbtLegs   = readInt(legs,  "Tails", -1); s.metaLegs  = legs.func_77952_i(); }
        saveMap.put(ent.func_145782_y(), s);

        // Patch : remplacer Tails → 0
        final int ZERO = 0;
        // writeInt creates a tag if the stack has none. The chest always passes here because of
        // the check above.
        if (isNarutoCloak(head))  { writeInt(head,  "Tails", ZERO); head.func_77964_b (ZERO); }
        if (isNarutoCloak(chest)) { writeInt(chest, "Tails", ZERO); chest.func_77964_b(ZERO); }
        if (isNarutoCloak(legs))  { writeInt(legs,  "Tails", ZERO); legs.func_77964_b (ZERO); }
    }

    private void restore(EntityLivingBase ent) {
        // remove takes the entry out, so the next frame's Pre can patch again.
        Saved s = saveMap.remove(ent.func_145782_y());
        // No entry means patch skipped this entity, so there is nothing to undo.
        if (s == null) return;

        // The slots are read again and each piece is checked again, so only stacks that are still
        // cloaks receive saved values.
        ItemStack head = ent.func_184582_a(EntityEquipmentSlot.HEAD);
        ItemStack chest= ent.func_184582_a(EntityEquipmentSlot.CHEST);
        ItemStack legs = ent.func_184582_a(EntityEquipmentSlot.LEGS);

        // REVERT métadonnées
        if (isNarutoCloak(head)  && s.metaHead  != null) head.func_77964_b (s.metaHead);
        // A null saved value means the piece was not a cloak at patch time, so it is not touched.
        if (isNarutoCloak(chest) && s.metaChest != null) chest.func_77964_b(s.metaChest);
        if (isNarutoCloak(legs)  && s.metaLegs  != null) legs.func_77964_b (s.metaLegs);

        // REVERT NBT Tails
        if (isNarutoCloak(head)  && s.nbtHead  != null && s.nbtHead  >= 0) writeInt(head,  "Tails", s.nbtHead);
        // Only values of 0 or more were real keys. For example, a saved 3 is written back as Tails
        // 3.
        if (isNarutoCloak(chest) && s.nbtChest != null && s.nbtChest >= 0) writeInt(chest, "Tails", s.nbtChest);
        if (isNarutoCloak(legs)  && s.nbtLegs  != null && s.nbtLegs  >= 0) writeInt(legs,  "Tails", s.nbtLegs);
        // no Tails before the patch: take the patched one away
        if (isNarutoCloak(head)  && s.nbtHead  != null && s.nbtHead  < 0) head.func_77978_p().func_82580_o("Tails");
        // A saved -1 means the key existed only because of the patch, so it is deleted rather than
        // written back.
        if (isNarutoCloak(chest) && s.nbtChest != null && s.nbtChest < 0) chest.func_77978_p().func_82580_o("Tails");
        if (isNarutoCloak(legs)  && s.nbtLegs  != null && s.nbtLegs  < 0) legs.func_77978_p().func_82580_o("Tails");
    }

    /**
     * True only for an item whose registry name has the namespace narutomod and one of the three
     * cloak paths.
     */
    private static boolean isNarutoCloak(ItemStack stack) {
        // A null stack or one passing func_190926_b never counts as a cloak.
        if (stack == null || stack.func_190926_b()) return false;
        Item it = stack.func_77973_b();
        ResourceLocation rl = it.getRegistryName();
        if (rl == null) return false;
        String ns = rl.func_110624_b();
        String path = rl.func_110623_a();
        // Putting the literal first keeps a null namespace a plain false.
        if (!"narutomod".equals(ns)) return false;
        return "biju_cloakhelmet".equals(path)
            || "biju_cloakbody"  .equals(path)
            || "biju_cloaklegs"  .equals(path);
    }

    /**
     * Returns def when the stack is null or func_190926_b, has no tag, or lacks the key by
     * func_74764_b.
     */
    private static int readInt(ItemStack st, String key, int def) {
        if (st == null || st.func_190926_b()) return def;
        NBTTagCompound tag = st.func_77978_p();
        if (tag == null) return def;
        return tag.func_74764_b(key) ? tag.func_74762_e(key) : def;
    }

    /**
     * When the stack has no tag, a new compound is attached with func_77982_d first, so the write
     * is not lost.
     */
    private static void writeInt(ItemStack st, String key, int val) {
        if (st == null || st.func_190926_b()) return;
        NBTTagCompound tag = st.func_77978_p();
        if (tag == null) {
            tag = new NBTTagCompound();
            st.func_77982_d(tag);
        }
        tag.func_74768_a(key, val);
    }
}
