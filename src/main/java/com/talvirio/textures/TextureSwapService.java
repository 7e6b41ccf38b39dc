package com.talvirio.textures;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class TextureSwapService {
    private TextureSwapService(){}

    /**
     * Maps each target to the source currently applied; an absent key means the original is shown.
     * The fast variants and the push stack decide from this map.
     */
    private static final Map<ResourceLocation, ResourceLocation> ACTIVE = new ConcurrentHashMap<>();

    private static TextureManager tm() { return Minecraft.func_71410_x().func_110434_K(); }

    /** In-memory alias where we stash the original texture object. */
    private static ResourceLocation origKey(ResourceLocation target) {
        // Example: narutomod:textures/ninetailskcm.png is stashed at
        // bu:orig/narutomod/textures/ninetailskcm.png.
        return new ResourceLocation("bu",
                "orig/" + target.func_110624_b() + "/" + target.func_110623_a());
    }

    /** One ITextureObject per target; we keep it in TM and just flip its delegate. */
    private static final Map<ResourceLocation, RedirectTexture> REDIRS = new ConcurrentHashMap<>();

    /** Redirecting wrapper registered at the target key. */
    private static final class RedirectTexture extends AbstractTexture {
        private final ResourceLocation targetKey;
        private final ResourceLocation origAlias; // where the original gets stashed
        private volatile ResourceLocation delegate; // current source we read GL id from

        RedirectTexture(ResourceLocation target) {
            this.targetKey = target;
            this.origAlias = origKey(target);
            this.delegate = target; // default: point to itself (resolved via the SimpleTexture under alias)
        }

        void set(ResourceLocation rl) { this.delegate = rl; }

        /**
         * The wrapper has nothing to load itself. Each delegate loads as its own SimpleTexture.
         */
        @Override
        public void func_110551_a(IResourceManager rm) { /* no-op; delegate is external */ }

        /**
         * Ensure the delegate texture exists in TM (so its GL ID is available) and return it.
         * If loading fails we fall back to the stashed original.
         */
        @Override
        public int func_110552_b() {
            try {
                // If the delegate is the target, we expect the original to be under origAlias
                if (delegate == null || targetKey.equals(delegate)) {
                    // Looking up targetKey itself would return this wrapper and recurse. The
                    // original is therefore read through the alias, and created on demand if it is
                    // missing.
                    ITextureObject orig = tm().func_110581_b(origAlias);
                    if (orig == null) {
                        // make sure an original exists
                        orig = new SimpleTexture(targetKey);
                        tm().func_110579_a(origAlias, orig);
                    }
                    return orig.func_110552_b();
                } else {
                    // A source the texture manager does not know yet is loaded on first bind and
                    // stays registered.
                    ITextureObject obj = tm().func_110581_b(delegate);
                    if (obj == null) {
                        obj = new SimpleTexture(delegate);
                        tm().func_110579_a(delegate, obj);
                    }
                    return obj.func_110552_b();
                }
            } catch (Throwable t) {
                // hard fallback to original
                ITextureObject fb = tm().func_110581_b(origAlias);
                if (fb == null) {
                    fb = new SimpleTexture(targetKey);
                    tm().func_110579_a(origAlias, fb);
                }
                return fb.func_110552_b();
            }
        }
    }

    /** Idempotent: stash original once and register a redirect wrapper. */
    private static RedirectTexture ensureRedirect(ResourceLocation target) {
        // The wrapper is registered at the target first, replacing what the manager held there.
        // The original is then reloaded from the same resource under the alias, so restore can
        // still show it.
        RedirectTexture rt = REDIRS.get(target);
        if (rt == null) {
            rt = new RedirectTexture(target);
            tm().func_110579_a(target, rt);
            // stash original via alias on first touch
            ResourceLocation alias = origKey(target);
            if (tm().func_110581_b(alias) == null) {
                tm().func_110579_a(alias, new SimpleTexture(target));
            }
            REDIRS.put(target, rt);
        }
        return rt;
    }

    /** Apply override @ target -> src (both should be client textures like PNGs). */
    public static void override(ResourceLocation target, ResourceLocation src) {
        // A null target or source is ignored.
        if (target == null || src == null) return;
        RedirectTexture rt = ensureRedirect(target);
        rt.set(src);
        ACTIVE.put(target, src);
    }

    /** Restore original for target. */
    public static void restore(ResourceLocation target) {
        if (target == null) return;
        RedirectTexture rt = ensureRedirect(target);
        rt.set(target); // delegate to the original (stashed under alias)
        ACTIVE.remove(target);
    }

    /* ----- "fast" variants that skip work when nothing changes ----- */

    public static void overrideFast(ResourceLocation target, ResourceLocation src) {
        if (target == null || src == null) return;
        // The skip decision reads ACTIVE, not the wrapper's delegate.
        ResourceLocation cur = ACTIVE.get(target);
        if (src.equals(cur)) return;
        override(target, src);
    }

    public static void restoreFast(ResourceLocation target) {
        if (target == null) return;
        if (!ACTIVE.containsKey(target)) return;
        restore(target);
    }

    /** Per-target stack so different players can hold overrides in the same frame. */
    private static final Map<ResourceLocation, ArrayDeque<FrameSwap>> STACKS = new ConcurrentHashMap<>();

    /**
     * A null prev means the original was showing when this entry was pushed.
     */
    private static final class FrameSwap {
        final UUID who; final ResourceLocation prev;
        FrameSwap(UUID w, ResourceLocation p){ who=w; prev=p; }
    }

    /** Push prev, then apply new src. */
    public static void pushOverrideFor(ResourceLocation target, ResourceLocation src, UUID who) {
        // Example: A pushes s1 (prev null), then B pushes s2 (prev s1). B's pop reapplies s1, and
        // A's pop restores the original. Pops must come in reverse push order.
        ArrayDeque<FrameSwap> dq = STACKS.computeIfAbsent(target, k -> new ArrayDeque<>());
        ResourceLocation prev = ACTIVE.get(target); // may be null => original
        dq.addLast(new FrameSwap(who, prev));
        overrideFast(target, src);
    }

    /** Pop top if it matches the caller and reapply the previous state. */
    public static void popOverrideFor(ResourceLocation target, UUID who) {
        ArrayDeque<FrameSwap> dq = STACKS.get(target);
        if (dq == null || dq.isEmpty()) return;
        FrameSwap top = dq.peekLast();
        // A pop by a player other than the top entry's owner is ignored and leaves the stack
        // unchanged.
        if (top == null || !top.who.equals(who)) return;
        dq.removeLast();
        if (top.prev == null) restoreFast(target);
        else overrideFast(target, top.prev);
    }
}
