/*
 * Holds the few fields a list row needs for one FAQ article, filled only by fromJson and read
 * through getters; faqMainId and faqContentId use the same keys as FaqContentEntity.
 */
package net.garrimex.data.model.faq;

import net.garrimex.core.net.json.JsonHelper;

import org.json.JSONObject;

/**
 * An FAQ article as a list shows it.
 */
public class FaqListEntity {
    private String faqMainId;
    private String faqContentId;
    /**
     * faqDisplayId has no counterpart in FaqContentEntity.
     */
    private String faqDisplayId;
    private String title;

    /** {"faqMainId","faqContentId","faqDisplayId","title"} */
    public static FaqListEntity fromJson(JSONObject json) {
        FaqListEntity faq = new FaqListEntity();
        faq.faqMainId = JsonHelper.optString(json, "faqMainId");
        faq.faqContentId = JsonHelper.optString(json, "faqContentId");
        faq.faqDisplayId = JsonHelper.optString(json, "faqDisplayId");
        faq.title = JsonHelper.optString(json, "title");
        return faq;
    }

    public String getFaqMainId() {
        return faqMainId;
    }

    public String getFaqContentId() {
        return faqContentId;
    }

    public String getFaqDisplayId() {
        return faqDisplayId;
    }

    public String getTitle() {
        return title;
    }
}
