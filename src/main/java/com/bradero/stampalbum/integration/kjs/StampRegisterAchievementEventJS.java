/*
 * Gives achievement-registration scripts four operations, each forwarding directly to a static
 * StampAchievementRegistry method, so changes persist beyond the event.
 */
package com.bradero.stampalbum.integration.kjs;

import dev.latvian.mods.kubejs.event.EventJS;

public class StampRegisterAchievementEventJS extends EventJS {

    public void register(String id, String displayName, String description, String iconItemId) {
        StampAchievementRegistry.register(id, displayName, description, iconItemId);
    }

    /**
     * This is the translation-key form of register, taking keys rather than literal text.
     */
    public void registerKey(String id, String displayNameKey, String descriptionKey, String iconItemId) {
        StampAchievementRegistry.registerKey(id, displayNameKey, descriptionKey, iconItemId);
    }

    /**
     * Returns whatever StampAchievementRegistry.remove reports.
     */
    public boolean remove(String id) {
        return StampAchievementRegistry.remove(id);
    }

    public void clearAll() {
        StampAchievementRegistry.clear();
    }
}
