/*
 * The presenter for the FAQ article page, built by BaseFragment with that page. It posts the
 * article query and passes the parsed FaqContentEntity to the page's refreshQuestionContent,
 * together with the section id and query it was asked with. It also reports a notification as read
 * and uses FaqHelper to decide whether the rating footer shows. Each callback checks isAdded, so a
 * page that has left its activity is not touched.
 */
package net.garrimex.data.logic.faq;

import net.garrimex.common.ApiConfig;
import net.garrimex.common.AppConfig;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.localize.data.FaqHelper;
import net.garrimex.data.model.faq.FaqContentEntity;
import net.garrimex.ui.faq.FaqCacheContentFragment;

import org.json.JSONObject;

/**
 * Fetches an FAQ article for its page.
 */
public class FaqPresenter {
    private final FaqCacheContentFragment view;

    public FaqPresenter(FaqCacheContentFragment view) {
        this.view = view;
    }

    /** The article by id, or the one that best matches the search; null reaches the page on failure. */
    public void goFetchQuestionContent(final String sectionId, String faqMainId, final String matchQuery) {
        JSONObject params = JsonHelper.getJsonObject();
        // All three keys are put, but put leaves out a null value, so a caller can omit the id or
        // the search text by passing null.
        JsonHelper.put(params, "sectionId", sectionId);
        JsonHelper.put(params, "faqMainId", faqMainId);
        JsonHelper.put(params, "searchMatch", matchQuery);
        JsonHelper.put(params, "language", AppConfig.originLanguage);
        GarriMexRequest.getInstance().requestPostByJson(ApiConfig.faqContentUrl, params, new ReqCallback<String>() {
            @Override
            public void onReqSuccess(String data) {
                if (view.isAdded()) {
                    // A body that does not parse becomes an empty object before fromJson, so on
                    // success the page receives an entity; null reaches it only on failure.
                    view.refreshQuestionContent(FaqContentEntity.fromJson(JsonHelper.getJsonObject(data)), sectionId, matchQuery);
                }
            }

            @Override
            public void onFailure(String url, int code, String msg) {
                // Calls the base callback's failure handling first, then gives the page null.
                super.onFailure(url, code, msg);
                if (view.isAdded()) {
                    view.refreshQuestionContent(null, sectionId, matchQuery);
                }
            }
        });
    }

    /** The page was opened from a notification of this article: marks the notification read. */
    public void prepareFAQNotification() {
        JSONObject params = JsonHelper.getJsonObject();
        // requireArguments throws when the page has no arguments, so this must only be called on
        // pages opened with arguments; a missing "faq_main_id" sends "".
        JsonHelper.put(params, "faqMainId", view.requireArguments().getString("faq_main_id", ""));
        // No callback is passed, so the response is ignored.
        GarriMexRequest.getInstance().requestPostByJson(ApiConfig.faqNotificationUrl, params, null);
    }

    /** The rating footer shows until this version of the article is rated. */
    public boolean shouldShowQuestionFooter(String faqMainId, long lastUpdateTime) {
        return !FaqHelper.INSTANCE.isFaqEvaluated(faqMainId, lastUpdateTime);
    }
}
