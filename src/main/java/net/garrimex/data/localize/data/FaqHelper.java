/*
 * Stores, for each article id, the update time of the version that was rated, in shared
 * preferences under a key prefixed "faq_evaluated_".
 */
package net.garrimex.data.localize.data;

import net.garrimex.utils.SpUtil;

/**
 * Remembers which version (last update time) of each FAQ article the player has rated.
 */
public enum FaqHelper {
    INSTANCE;

    private static String key(String faqMainId) {
        return "faq_evaluated_" + faqMainId;
    }

    public void afterFaqEvaluated(String faqMainId, long lastUpdateTime) {
        SpUtil.getInstance().put(key(faqMainId), lastUpdateTime);
    }

    /** True when this version of the article was rated; a newer version asks again. */
    public boolean isFaqEvaluated(String faqMainId, long lastUpdateTime) {
        // An article never rated reads -1. For example, an article rated at time 1000 and then
        // updated to 2000 compares 1000 with 2000 and gives false.
        return SpUtil.getInstance().getLong(key(faqMainId), -1) == lastUpdateTime;
    }
}
