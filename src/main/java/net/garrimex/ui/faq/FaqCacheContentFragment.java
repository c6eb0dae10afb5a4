/*
 * Shows one cached FAQ article in a web view, plus its form button, rating footer,
 * customer-service entrance and related-article card. getBundleAfterDataPrepared asks the
 * presenter for the content. The content then arrives through refreshQuestionContent, which sets
 * up the footer controls and themes the HTML before loading it. The views are looked up in
 * initEventAndData, and every later use checks them for null first. showEntranceAfterEvaluated is
 * set by the rating callback and read in onResume. TicketStatusTracker.isTicketActive decides
 * whether the form button is hidden, both when content loads and on each resume.
 */
package net.garrimex.ui.faq;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.garrimex.common.ApiConfig;
import net.garrimex.common.GarrimexConfig;
import net.garrimex.core.net.http.GarriMexRequest;
import org.greenrobot.eventbus.EventBus;
import net.garrimex.data.event.PageHoppingEvent;
import net.garrimex.data.localize.data.FaqHelper;
import net.garrimex.data.logic.cs.TicketStatusTracker;
import net.garrimex.data.logic.cs.rpa.helper.ResponseHelper;
import net.garrimex.data.logic.faq.FaqPresenter;
import net.garrimex.data.model.faq.FaqContentEntity;
import net.garrimex.data.model.faq.FaqListEntity;
import net.garrimex.data.model.rpa.msg.bot.FormUrl;
import net.garrimex.data.track.event.ActionTracker;
import net.garrimex.ui.adapter.faq.FaqCardLayoutAdapter;
import net.garrimex.ui.webkit.GarriMexWebChromeClient;
import net.garrimex.ui.webkit.GarriMexWebLoading;
import net.garrimex.ui.webkit.GarriMexWebView;
import net.garrimex.ui.webkit.GarriMexWebViewClient;
import net.garrimex.ui.webkit.WebViewInjector;
import net.garrimex.ui.webkit.client.bridge.BridgeUtil;
import net.garrimex.ui.widget.GarriMexButton;
import net.garrimex.ui.widget.GarriMexEvaluateView;
import net.garrimex.ui.widget.GarriMexFaqCardLayout;
import net.garrimex.ui.widget.GarriMexServiceEntrance;
import net.garrimex.ui.wrapper.FaqSelectedListenerWrapper;
import net.garrimex.utils.AppInfoUtil;
import net.garrimex.utils.DomainSupportHelper;
import net.garrimex.utils.ListUtil;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

import org.json.JSONObject;

/**
 * Fragment for a single FAQ article, driven by a FaqPresenter through the BaseFaqFragment
 * callbacks.
 */
public class FaqCacheContentFragment extends BaseFaqFragment<FaqPresenter> {

    private GarriMexWebLoading mProgressBar;
    private GarriMexWebView mWebView;
    GarriMexServiceEntrance mServiceEntrance;
    private GarriMexFaqCardLayout mRecommendedFaqs;
    private GarriMexEvaluateView mEvaluateView;
    private List<FaqListEntity> recommendedList;
    private GarriMexButton mAttachedForm;
    /**
     * Set once a failed rating has revealed the service entrance, so onResume can show it again.
     */
    boolean showEntranceAfterEvaluated;

    public static FaqCacheContentFragment newInstance(Bundle bundle) {
        FaqCacheContentFragment fragment = new FaqCacheContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing when the list is empty or the card view has not been bound yet.
     */
    private void prepareSectionList(List<FaqListEntity> list) {
        if (ListUtil.isListEmpty(list))
            return;

        if (mRecommendedFaqs == null)
            return;

        mRecommendedFaqs.setVisibility(View.VISIBLE);

        final FaqCardLayoutAdapter faqCardLayoutAdapter = new FaqCardLayoutAdapter(this.getContext(), false);
        faqCardLayoutAdapter.setup(this.getMergedBundle(), this.getFaqFlowListener(), this);
        final FaqCacheContentFragment fragment = this;
        faqCardLayoutAdapter.setOnFaqSelectedListener(new FaqSelectedListenerWrapper() {
            // This bundle is captured once when the listener is created, so each tap overwrites
            // the same three ids in that one bundle before passing it to the flow listener.
            final Bundle bundle = fragment.getMergedBundle();

            @Override
            public void onIntentToQuestionContent(FaqListEntity line) {
                bundle.putString("faq_main_id", line.getFaqMainId());
                bundle.putString("faq_content_id", line.getFaqContentId());
                bundle.putString("faq_display_id", line.getFaqDisplayId());
                fragment.getFaqFlowListener().onIntentToQuestionContent(bundle, true);
            }
        });

        // The adapter is attached to the card before update(list) hands it the items.
        this.mRecommendedFaqs.updateTitleIcon(false, null);
        this.mRecommendedFaqs.updateTitleText(true, ResResolver.getString("garrimex_related_articles"));
        this.mRecommendedFaqs.setup(true, faqCardLayoutAdapter);
        faqCardLayoutAdapter.update(list);

    }

    /**
     * For each "tag: number" found in content, multiplies the number by the theme font scale and
     * keeps the unit. With fontScale 1.5, "font-size: 14px;" becomes "font-size:21.0px;", because
     * the space is dropped and the float prints with ".0". The unit group takes everything up to
     * the next semicolon and writes it back unchanged.
     */
    private String scaleFaqContent(String content, String fontSizeTag) {
        StringBuffer buffer = new StringBuffer();
        try {
            Pattern fontSizePattern = Pattern.compile(String.format("(%s:)\\s*(\\d+(?:\\.\\d+)?)([^;]+)?", fontSizeTag));
            Matcher fontSizeMatcher = fontSizePattern.matcher(content);
            while (fontSizeMatcher.find()) {
                String groupFontSizeTag = fontSizeMatcher.group(1);
                String groupFontSize = fontSizeMatcher.group(2);
                String groupFontSizeUnit = fontSizeMatcher.group(3);
                if (!TextUtils.isEmpty(groupFontSizeTag) && !TextUtils.isEmpty(groupFontSize)) {
                    float newFontSize = Float.parseFloat(groupFontSize) * GarrimexConfig.ThemeColors.fontScale;
                    // Group 3 is null when no unit follows the number, and String.format would
                    // print "null" in its place.
                    if (TextUtils.isEmpty(groupFontSizeUnit)) {
                        groupFontSizeUnit = "";
                    }
                    // quoteReplacement stops any "$" or "\" in the captured unit text from being
                    // read as a group reference.
                    fontSizeMatcher.appendReplacement(buffer, Matcher.quoteReplacement(String.format("%s%s%s", groupFontSizeTag, newFontSize, groupFontSizeUnit)));
                }
            }
            // Copies the text after the last match, so content with no matches comes back whole.
            fontSizeMatcher.appendTail(buffer);
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If anything throws, such as a tag that makes an invalid pattern, the unscaled content is
        // returned.
        return content;
    }

    @Override
    protected void getBundleAfterDataPrepared(Bundle bundle) {
        String sectionId = bundle.getString("section_id");
        String faqMainId = bundle.getString("faq_main_id");
        String matchQuery = bundle.getString("search_match");
        // The answer comes back asynchronously through refreshQuestionContent.
        mPresenter.goFetchQuestionContent(sectionId, faqMainId, matchQuery);

        // With neither a section id nor a search match, the title falls back to the app name.
        if (TextUtils.isEmpty(sectionId)
                && TextUtils.isEmpty(matchQuery)) {
            titleText = AppInfoUtil.getAppName(getContext());
        }
    }

    @Override
    protected int getLayout() {
        return ResResolver.getLayoutId("garrimex_fra_faq_cache_content");
    }

    @Override
    protected int getLoadingTargetViewId() {
        return ResResolver.getViewId("garrimex_faq_content");
    }

    @Override
    protected void initEventAndData(View view) {

        FrameLayout llRoot = get("garrimex_ll_root");
        // The root carries the themed background, and the web view is made transparent so that
        // background shows through.
        llRoot.setBackgroundColor(Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.backgroundColor, GarrimexConfig.ThemeColors.backgroundAlpha));

        mProgressBar = get("garrimex_progress_bar");
        mAttachedForm = get("garrimex_btn_form");
        mRecommendedFaqs = get("garrimex_rv_recommend");
        mEvaluateView = get("garrimex_evaluate_faq");
        mServiceEntrance = get("garrimex_cs_entrance");

        mWebView = get("garrimex_web_view");
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // set normal webview configuration
        GarriMexWebViewClient webViewClient = new GarriMexWebViewClient(getContext(), mWebView, mProgressBar, true);
        mWebView.setWebViewClient(webViewClient);
        // The host fragment is set on the injector before it injects into the web view and client.
        WebViewInjector.getInstance().setHostFragment(this).inject(mWebView, webViewClient);
        mWebView.setWebChromeClient(new GarriMexWebChromeClient(this, mProgressBar));

        if (intentMode == 4) {
            mPresenter.prepareFAQNotification();
        }
    }

    /**
     * Returns false when the web view used the back press to go back in its own history, and true
     * when the caller should handle it.
     */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the web view's local storage before logging the close.
        BridgeUtil.clearLocalStorage(mWebView);
        ActionTracker.INSTANCE.log(205);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the entrance that a failed rating revealed earlier.
        if (showEntranceAfterEvaluated) {
            mServiceEntrance.setVisibility(View.VISIBLE);
        }
        if (mAttachedForm != null) {
            // If a ticket became active while the form button was showing, the button is hidden
            // and the user is sent on to customer service.
            if (mAttachedForm.getVisibility() == View.VISIBLE && TicketStatusTracker.isTicketActive) {
                mAttachedForm.setVisibility(View.GONE);
                if (csEntrance != null)
                    csEntrance.onIntentToCustomerService(getMergedBundle(), getFaqFlowListener(), this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mProgressBar != null) {
            mProgressBar.hide();
        }
    }

    @Override
    public void refreshQuestionContent(final FaqContentEntity faq, String sectionId, String key) {
        // The base class is updated first, and a null article falls through to showEmpty.
        super.refreshQuestionContent(faq, sectionId, key);
        if (faq != null) {
            if (mAttachedForm != null) {
                // The form button shows only when no ticket is active and the article has both a
                // form title and a form URL.
                if (TicketStatusTracker.isTicketActive
                        || TextUtils.isEmpty(faq.getFormTitle())
                        || TextUtils.isEmpty(faq.getFormUrl())) {
                    mAttachedForm.setVisibility(View.GONE);
                } else {
                    mAttachedForm.setVisibility(View.VISIBLE);
                    mAttachedForm.setText(faq.getFormTitle());
                    mAttachedForm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = getMergedBundle();
                            // Opens the formatted form URL through page event 1009, then sends a
                            // login POST with no callback.
                            String formUrl = FormUrl.getFormattedFormUrl(faq.getFormUrl());
                            bundle.putString("intent_url", formUrl);
                            EventBus.getDefault().post(new PageHoppingEvent(1009, bundle));

                            JSONObject params = ResponseHelper.getLoginParams();
                            GarriMexRequest.getInstance().requestPostByJson(ApiConfig.loginUrl, params, null);
                        }
                    });
                }
            }

            if (mEvaluateView != null) {
                mEvaluateView.setFaqData(faq.getFaqTitle(), faq.getFaqMainId(), faq.getFaqContentId());
                // State 1 applies only when rating is enabled in config and the presenter allows
                // the footer for this article and update time. Otherwise state 2 applies.
                if (GarrimexConfig.DefaultLimits.evaluateEnabled && mPresenter.shouldShowQuestionFooter(faq.getFaqMainId(), faq.getLastUpdateTime())) {
                    mEvaluateView.setEvaluateState(1);
                } else {
                    mEvaluateView.setEvaluateState(2);
                }

                mEvaluateView.setOnGarriMexEvaluateViewCallback(new GarriMexEvaluateView.OnGarriMexEvaluateViewCallback() {
                    @Override
                    public void onEvaluated(boolean succeed) {
                        // The entrance appears only after a failed rating and only when the
                        // "faq_support_moment" argument contains "4". A missing argument defaults
                        // to "" and never matches.
                        if (!succeed
                                && FaqCacheContentFragment.this.getArguments() != null
                                && FaqCacheContentFragment.this.getArguments().getString(
                                "faq_support_moment", "")
                                .contains("4")) {
                            if (mServiceEntrance != null) {
                                mServiceEntrance.setVisibility(View.VISIBLE);
                            }
                            showEntranceAfterEvaluated = true;
                        }
                        // Recorded whether or not the rating succeeded.
                        FaqHelper.INSTANCE.afterFaqEvaluated(faq.getFaqMainId(), faq.getLastUpdateTime());
                    }
                });
            }

            String html = DomainSupportHelper.getAdjustedUrl(faq.getFaqContent());
            // Only a bare "<body>" tag is rewritten. It gets a transparent background and the
            // theme text color at full alpha.
            html = html.replace("<body>", String.format("<body style=\"background-color: transparent; %s\">", String.format("color: rgba(%s, %s, %s, %s)",
                    Styles.getColorRGB(GarrimexConfig.ThemeColors.textColor)[0],
                    Styles.getColorRGB(GarrimexConfig.ThemeColors.textColor)[1],
                    Styles.getColorRGB(GarrimexConfig.ThemeColors.textColor)[2],
                    1)));
            // This exact grey div style is given the theme text color at 0.3 alpha instead.
            html = html.replace("<div style='font-size:14px;color:#CCCCCC;'>", String.format("<div style='font-size:14px; %s'>", String.format("color: rgba(%s, %s, %s, %s)", Styles.getColorRGB(GarrimexConfig.ThemeColors.textColor)[0], Styles.getColorRGB(GarrimexConfig.ThemeColors.textColor)[1], Styles.getColorRGB(GarrimexConfig.ThemeColors.textColor)[2], .3)));
            // start mp4/mov sources at 0.01s: the fragment ends a quoted address, after its query
            html = html.replaceAll("(?i)(\\.(mp4|mov)(\\?[^\"'#\\s<>]*)?)(?=[\"'])", "$1#t=0.01");
            // Scaling runs after the color edits, so the injected div's 14px is scaled too, for
            // example to 21.0px at a 1.5 scale.
            html = scaleFaqContent(html, "font-size");

            if (mWebView != null) {
                // A null base URL is passed, so relative links resolve against no page.
                mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }
        } else {
            showEmpty();
        }
    }
}
