/*
 * Hosts the help desk's pages in one container and reacts to EventBus posts: the token being ready
 * shows the first page, page events swap fragments or lay a web view over them, and title and
 * search events update the bar. Fragment changes go through open, which always removes the web
 * view first. The activity is registered with EventBus from onCreate until onDestroy.
 */
package net.garrimex.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.garrimex.common.UserSession;
import net.garrimex.data.event.AuthTokenReadyEvent;
import net.garrimex.data.event.OrientationChangeEvent;
import net.garrimex.data.event.PageHoppingEvent;
import net.garrimex.data.event.SearchViewVisibilityChangeEvent;
import net.garrimex.data.event.UpdateTitleEvent;
import net.garrimex.ui.faq.BaseFaqFragment;
import net.garrimex.ui.faq.FaqCacheContentFragment;
import net.garrimex.ui.task.TaskListFragment;
import net.garrimex.ui.task.detail.TaskDetailFragment;
import net.garrimex.ui.webkit.GarriMexWebView;
import net.garrimex.ui.webkit.GarriMexWebViewClient;
import net.garrimex.ui.webkit.WebViewInjector;
import net.garrimex.utils.ResResolver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The help desk's screen: a title bar with a search box over its pages. The first page (the FAQ
 * article of the extra "faq_main_id", else the ticket list) shows once the player's token is
 * ready. Page events open a web page (1009) or a ticket (1010).
 */
public class GarriMexActivity extends FragmentActivity implements BaseFaqFragment.OnFaqFlowListener {
    private TextView tvTitle;
    private EditText etSearch;
    private FrameLayout container;
    private GarriMexWebView webPage;
    /**
     * Guards showFirstPage so that onCreate and the token event never both open a page.
     */
    private boolean firstPageShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and views are looked up by resource name through ResResolver.
        setContentView(ResResolver.getLayoutId("garrimex_act_help_desk"));
        tvTitle = findViewById(ResResolver.getViewId("garrimex_tv_title"));
        etSearch = findViewById(ResResolver.getViewId("garrimex_et_search"));
        container = findViewById(ResResolver.getViewId("garrimex_fl_container"));
        findViewById(ResResolver.getViewId("garrimex_tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String query = v.getText().toString().trim();
                // Only the keyboard's search action with a non-blank query is handled; anything
                // else returns false so the default editor behaviour runs.
                if (actionId != EditorInfo.IME_ACTION_SEARCH || query.isEmpty()) {
                    return false;
                }
                Bundle bundle = new Bundle();
                bundle.putString("search_match", query);
                // The search opens an FAQ page on the back stack, so back returns to the page the
                // query was typed on.
                onIntentToQuestionContent(bundle, true);
                return true;
            }
        });
        // Registering before the token check means a token that becomes ready after the check
        // still reaches onAuthTokenReady.
        EventBus.getDefault().register(this);
        // A restored activity, or a login that has already finished, shows the page now; otherwise
        // onAuthTokenReady does it later.
        if (savedInstanceState != null || !TextUtils.isEmpty(UserSession.authToken)) {
            showFirstPage(savedInstanceState != null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthTokenReady(AuthTokenReadyEvent event) {
        showFirstPage(false);
    }

    private void showFirstPage(boolean restored) {
        if (firstPageShown) {
            return;
        }
        firstPageShown = true;
        // After recreation the fragment manager brings back the pages itself, so only the flag is
        // set.
        if (restored) {
            return;
        }
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // The first page is not added to the back stack, so back from it leaves the activity.
        open(extras.containsKey("faq_main_id") ? FaqCacheContentFragment.newInstance(extras) : TaskListFragment.newInstance(extras), false);
    }

    private void open(Fragment page, boolean addToBackStack) {
        // Any web view is removed first so it does not stay over the new page.
        closeWebPage();
        if (addToBackStack) {
            getSupportFragmentManager().beginTransaction().replace(container.getId(), page).addToBackStack(null).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(container.getId(), page).commit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageHopping(PageHoppingEvent event) {
        Bundle bundle = event.getData();
        // Only codes 1009 and 1010 are handled; other codes do nothing, and a missing address
        // loads "".
        if (event.getEventCode() == 1009) {
            openWebPage(bundle.getString("intent_url", ""));
        } else if (event.getEventCode() == 1010) {
            open(TaskDetailFragment.newInstance(bundle), true);
        }
    }

    /** A web page over the current page, until back leaves its first address. */
    private void openWebPage(String url) {
        // Only one web page exists at a time; a new one replaces the old.
        closeWebPage();
        webPage = new GarriMexWebView(this);
        GarriMexWebViewClient client = new GarriMexWebViewClient(this, webPage, null, true);
        webPage.setWebViewClient(client);
        WebViewInjector.getInstance().inject(webPage, client);
        // Added last to the FrameLayout, it draws over the fragment's view and fills the
        // container.
        container.addView(webPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webPage.loadUrl(url);
    }

    private void closeWebPage() {
        if (webPage != null) {
            container.removeView(webPage);
            // The web view is destroyed after it is removed; the field is cleared so getWebPage
            // and back handling see none.
            webPage.destroy();
            webPage = null;
        }
    }

    /** The web page on screen, or null. */
    public GarriMexWebView getWebPage() {
        return webPage;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTitle(UpdateTitleEvent event) {
        tvTitle.setText(event.getData());
        // The icon goes at the start of the title; a null icon removes any previous one.
        tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(event.getIcon(), null, null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchViewVisibilityChange(SearchViewVisibilityChangeEvent event) {
        etSearch.setVisibility(event.getData() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Subscribers get the new orientation as the value of Configuration.orientation.
        EventBus.getDefault().post(new OrientationChangeEvent(newConfig.orientation));
    }

    /** A web page goes back, then closes; an FAQ article goes back inside its page first. */
    @Override
    public void onBackPressed() {
        if (webPage != null) {
            if (webPage.canGoBack()) {
                webPage.goBack();
            } else {
                closeWebPage();
            }
            return;
        }
        Fragment page = getSupportFragmentManager().findFragmentById(container.getId());
        // The FAQ page's onBackPressed returning false means it went back inside itself, so the
        // activity stops there; true lets the back stack pop.
        if (page instanceof FaqCacheContentFragment && !((FaqCacheContentFragment) page).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps further events from reaching views that are being torn down.
        EventBus.getDefault().unregister(this);
        closeWebPage();
        super.onDestroy();
    }

    @Override
    public void onIntentToQuestionContent(Bundle bundle, boolean addToBackStack) {
        open(FaqCacheContentFragment.newInstance(bundle), addToBackStack);
    }

    @Override
    public void onIntentToCustomerService(Bundle bundle) {
        // The ticket list opened from the FAQ flow goes on the back stack, unlike the first page.
        open(TaskListFragment.newInstance(bundle), true);
    }
}
