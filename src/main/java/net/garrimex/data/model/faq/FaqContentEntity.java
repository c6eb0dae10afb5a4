/*
 * Holds one FAQ article as the server sends it, built only through fromJson, which copies each key
 * into a field; after that the object is read-only, since only getters are exposed.
 */
package net.garrimex.data.model.faq;

import net.garrimex.core.net.json.JsonHelper;

import org.json.JSONObject;

/**
 * An FAQ article: its HTML and the form it offers.
 */
public class FaqContentEntity {
    private String faqMainId;
    private String faqContentId;
    private String faqTitle;
    private String faqContent;
    private String formTitle;
    private String formUrl;
    private long lastUpdateTime;

    /** {"faqMainId","faqContentId","title","content","formTitle","formUrl","lastUpdateTime"} */
    public static FaqContentEntity fromJson(JSONObject json) {
        FaqContentEntity faq = new FaqContentEntity();
        faq.faqMainId = JsonHelper.optString(json, "faqMainId");
        faq.faqContentId = JsonHelper.optString(json, "faqContentId");
        // The JSON keys are "title" and "content", not the field names, so renaming the fields
        // needs no change here but renaming the keys does.
        faq.faqTitle = JsonHelper.optString(json, "title");
        faq.faqContent = JsonHelper.optString(json, "content");
        faq.formTitle = JsonHelper.optString(json, "formTitle");
        faq.formUrl = JsonHelper.optString(json, "formUrl");
        // lastUpdateTime is 0 when the key is missing or not a number, since optLong falls back to
        // 0.
        faq.lastUpdateTime = json.optLong("lastUpdateTime");
        return faq;
    }

    public String getFaqMainId() {
        return faqMainId;
    }

    public String getFaqContentId() {
        return faqContentId;
    }

    public String getFaqTitle() {
        return faqTitle;
    }

    public String getFaqContent() {
        return faqContent;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public String getFormUrl() {
        return formUrl;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
}
