/*
 * Bridges stamp-album actions and registration phases to script event handlers. Each static method
 * asks its handler in StampKubeJSEventGroup whether any listener exists, and only then builds the
 * matching event object and posts it. Every method catches any Throwable, including linkage
 * errors, so neither a failing script nor a missing scripting runtime reaches the caller. The
 * three unlock methods turn the posted result into a boolean that defaults to true; the rest
 * return nothing.
 */
package com.bradero.stampalbum.integration.kjs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class StampKubeJSEvents {

    /**
     * Lets scripts veto an item unlock. The result is true when no listener exists, when posting
     * throws, or when the posted result still passes; it is false only when a listener changed
     * that result.
     */
    public static boolean fireUnlock(ServerPlayer player, ResourceLocation itemId, String source) {
        try {
            // Checking for listeners first skips building the event object when no script
            // subscribed.
            if (!StampKubeJSEventGroup.UNLOCK.hasListeners()) return true;
            return StampKubeJSEventGroup.UNLOCK.post(new StampUnlockEventJS(player, itemId, source)).pass();
        } catch (Throwable e) {
            // A failure falls back to true, so an error in a script cannot block the unlock being
            // asked about.
            return true;
        }
    }

    /**
     * This is a notification only: no result is returned, and any Throwable is dropped silently.
     */
    public static void fireLock(ServerPlayer player, ResourceLocation itemId) {
        try {
            if (StampKubeJSEventGroup.LOCK.hasListeners())
                StampKubeJSEventGroup.LOCK.post(new StampLockEventJS(player, itemId));
        } catch (Throwable ignored) { }
    }

    /**
     * The counts, pct and threshold are forwarded unchanged; nothing here computes them or checks
     * that they agree. For example, unlocked 3 and total 12 arrive exactly as the caller passed
     * them, next to whatever pct the caller derived.
     */
    public static void fireCollectionProgress(ServerPlayer player, String categoryId,
                                               int unlocked, int total, int pct, int threshold) {
        try {
            if (StampKubeJSEventGroup.COLLECTION_PROGRESS.hasListeners())
                StampKubeJSEventGroup.COLLECTION_PROGRESS.post(
                        new StampCollectionProgressEventJS(player, categoryId, unlocked, total, pct, threshold));
        } catch (Throwable ignored) { }
    }

    public static void fireCategoryComplete(ServerPlayer player, String categoryId, int totalCount) {
        try {
            if (StampKubeJSEventGroup.CATEGORY_COMPLETE.hasListeners())
                StampKubeJSEventGroup.CATEGORY_COMPLETE.post(
                        new StampCategoryCompleteEventJS(player, categoryId, totalCount));
        } catch (Throwable ignored) { }
    }

    public static void fireAchievementGranted(ServerPlayer player, String achievementId) {
        try {
            if (StampKubeJSEventGroup.ACHIEVEMENT_GRANTED.hasListeners())
                StampKubeJSEventGroup.ACHIEVEMENT_GRANTED.post(
                        new StampAchievementGrantedEventJS(player, achievementId));
        } catch (Throwable ignored) { }
    }

    public static void fireCategoryUnlocked(ServerPlayer player, String categoryId, String trigger) {
        try {
            if (StampKubeJSEventGroup.CATEGORY_UNLOCKED.hasListeners())
                StampKubeJSEventGroup.CATEGORY_UNLOCKED.post(
                        new StampCategoryUnlockedEventJS(player, categoryId, trigger));
        } catch (Throwable ignored) { }
    }

    public static void fireCategoryLocked(ServerPlayer player, String categoryId, String trigger) {
        try {
            if (StampKubeJSEventGroup.CATEGORY_LOCKED.hasListeners())
                StampKubeJSEventGroup.CATEGORY_LOCKED.post(
                        new StampCategoryLockedEventJS(player, categoryId, trigger));
        } catch (Throwable ignored) { }
    }

    /**
     * Registration events take no constructor data. Listeners act through the event's own methods.
     */
    public static void fireRegisterCategories() {
        try {
            if (StampKubeJSEventGroup.REGISTER_CATEGORIES.hasListeners())
                StampKubeJSEventGroup.REGISTER_CATEGORIES.post(new StampRegisterCategoryEventJS());
        } catch (Throwable ignored) { }
    }

    public static void fireRegisterEntries() {
        try {
            if (StampKubeJSEventGroup.REGISTER_ENTRIES.hasListeners())
                StampKubeJSEventGroup.REGISTER_ENTRIES.post(new StampRegisterEntryEventJS());
        } catch (Throwable ignored) { }
    }

    /**
     * The achievement event's methods forward to static StampAchievementRegistry methods, so a
     * script's changes outlive this event object.
     */
    public static void fireRegisterAchievements() {
        try {
            if (StampKubeJSEventGroup.REGISTER_ACHIEVEMENTS.hasListeners())
                StampKubeJSEventGroup.REGISTER_ACHIEVEMENTS.post(new StampRegisterAchievementEventJS());
        } catch (Throwable ignored) { }
    }

    public static void fireRegisterTooltips() {
        try {
            if (StampKubeJSEventGroup.REGISTER_TOOLTIPS.hasListeners())
                StampKubeJSEventGroup.REGISTER_TOOLTIPS.post(new StampRegisterTooltipEventJS());
        } catch (Throwable ignored) { }
    }

    public static void fireRegisterTextures() {
        try {
            if (StampKubeJSEventGroup.REGISTER_TEXTURES.hasListeners())
                StampKubeJSEventGroup.REGISTER_TEXTURES.post(new StampRegisterTextureEventJS());
        } catch (Throwable ignored) { }
    }

    // ── Entity events ─────────────────────────────────────────────────────────

    public static boolean fireEntityUnlock(ServerPlayer player, ResourceLocation entityId, String source) {
        // Applies the same veto rule as fireUnlock to entity unlocks through ENTITY_UNLOCK.
        try {
            if (!StampKubeJSEventGroup.ENTITY_UNLOCK.hasListeners()) return true;
            return StampKubeJSEventGroup.ENTITY_UNLOCK
                    .post(new StampEntityUnlockEventJS(player, entityId, source))
                    .pass();
        } catch (Throwable e) {
            // As with items, a Throwable lets the entity unlock proceed.
            return true;
        }
    }

    /**
     * A fire-and-forget entity counterpart of fireLock.
     */
    public static void fireEntityLock(ServerPlayer player, ResourceLocation entityId) {
        try {
            if (StampKubeJSEventGroup.ENTITY_LOCK.hasListeners())
                StampKubeJSEventGroup.ENTITY_LOCK.post(new StampEntityLockEventJS(player, entityId));
        } catch (Throwable ignored) { }
    }

    public static void fireRegisterEntityEntries() {
        try {
            if (StampKubeJSEventGroup.REGISTER_ENTITY_ENTRIES.hasListeners())
                StampKubeJSEventGroup.REGISTER_ENTITY_ENTRIES.post(new StampRegisterEntityEntryEventJS());
        } catch (Throwable ignored) { }
    }

    public static void fireRegisterEntityTooltips() {
        try {
            if (StampKubeJSEventGroup.REGISTER_ENTITY_TOOLTIPS.hasListeners())
                StampKubeJSEventGroup.REGISTER_ENTITY_TOOLTIPS.post(new StampRegisterEntityTooltipEventJS());
        } catch (Throwable ignored) { }
    }

    // ── Structure events ──────────────────────────────────────────────────────

    public static boolean fireStructureUnlock(ServerPlayer player, ResourceLocation structureId, String source) {
        // Applies the same veto rule to structures through STRUCTURE_UNLOCK; a thrown error again
        // yields true.
        try {
            if (!StampKubeJSEventGroup.STRUCTURE_UNLOCK.hasListeners()) return true;
            return StampKubeJSEventGroup.STRUCTURE_UNLOCK
                    .post(new StampStructureUnlockEventJS(player, structureId, source))
                    .pass();
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * A fire-and-forget structure counterpart of fireLock.
     */
    public static void fireStructureLock(ServerPlayer player, ResourceLocation structureId) {
        try {
            if (StampKubeJSEventGroup.STRUCTURE_LOCK.hasListeners())
                StampKubeJSEventGroup.STRUCTURE_LOCK.post(new StampStructureLockEventJS(player, structureId));
        } catch (Throwable ignored) { }
    }

    public static void fireRegisterStructureEntries() {
        try {
            if (StampKubeJSEventGroup.REGISTER_STRUCTURE_ENTRIES.hasListeners())
                StampKubeJSEventGroup.REGISTER_STRUCTURE_ENTRIES.post(new StampRegisterStructureEntryEventJS());
        } catch (Throwable ignored) { }
    }

    public static void fireRegisterStructureTooltips() {
        try {
            if (StampKubeJSEventGroup.REGISTER_STRUCTURE_TOOLTIPS.hasListeners())
                StampKubeJSEventGroup.REGISTER_STRUCTURE_TOOLTIPS.post(new StampRegisterStructureTooltipEventJS());
        } catch (Throwable ignored) { }
    }
}
