import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import helpdeskserver.HelpDeskServer;

import java.util.function.BooleanSupplier;

import net.garrimex.common.ApiConfig;
import net.garrimex.event.AsyncEventListener;
import net.garrimex.event.Dispatcher;
import net.garrimex.event.EventType;
import net.garrimex.init.GarriMexSupport;
import net.garrimex.ui.GarriMexActivity;
import net.garrimex.ui.faq.FaqCacheContentFragment;
import net.garrimex.ui.webkit.GarriMexWebView;
import net.garrimex.ui.widget.GarriMexButton;
import net.garrimex.utils.ResResolver;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/**
 * ./start helpdesk: the game opens the help desk for a player against the stand-in server
 * (stubs/helpdeskserver), on its ticket list or on an FAQ article, which the player reads, rates,
 * whose form the player opens and inside which the player goes back. Prints what the game receives
 * and what the screen shows.
 */
final class HelpDeskExample {
    private final HelpDeskServer server;
    private GarriMexActivity screen;

    HelpDeskExample(HelpDeskServer server) {
        this.server = server;
    }

    static void run(String appId, String appKey, String userId, String articleId) {
        HelpDeskServer server = null;
        try {
            server = HelpDeskServer.start();
            new HelpDeskExample(server).open(appId, appKey, userId, articleId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    private void open(String appId, String appKey, String userId, String articleId) throws Exception {
        server.addApp(appId, appKey);
        ApiConfig.setDomain(server.domain());
        System.out.println("help desk server: " + server.domain());
        AsyncEventListener game = (payload, ack) -> {
            System.out.println("[game] event " + payload);
            if (payload.contains("\"eventType\":" + EventType.LOG_UPLOAD.ordinal() + "}")) {
                System.out.println("[game] answers with its log");
                ack.acknowledge("{\"content\":\"game log: player " + userId + " in level 3\"}");
            }
        };
        for (EventType type : EventType.values()) {
            Dispatcher.getInstance().register(type, game);
        }
        Dispatcher.getInstance().unregister(EventType.URL_CLICK);
        Dispatcher.getInstance().unregister(EventType.ENTERPRISE_AUTH);
        if (articleId == null) {
            String code = server.addTicket(userId, "Lost my items", "My sword vanished after the update.");
            server.addAgentReply(code, "Mia", "We are looking into it.");
        } else {
            server.putArticle(new JSONObject().put("faqMainId", articleId).put("faqContentId", articleId + "-1")
                    .put("title", "How do I recover my account?").put("lastUpdateTime", 1700000000000L)
                    .put("content", "<html><body><h1>Recover your account</h1><p style=\"font-size: 14px;\">Open Settings, then Account.</p>"
                            + "<div style='font-size:14px;color:#CCCCCC;'>Updated for version 2</div><img src=\"/img/steps.png\"></body></html>")
                    .put("formTitle", "Still stuck? Tell us").put("formUrl", server.domain() + "/form/recover"));
        }

        Activity gameActivity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("game opens the help desk for " + userId + (articleId == null ? "" : " on article " + articleId));
        GarriMexSupport.show(gameActivity, appId, appKey, userId, articleId);
        Intent shown = shadowOf(gameActivity).getNextStartedActivity();
        screen = Robolectric.buildActivity(GarriMexActivity.class, shown).setup().get();
        if (articleId == null) {
            showTicketList();
        } else {
            readArticle();
        }
    }

    private void showTicketList() {
        RecyclerView list = waitForView("garrimex_rv_ticket", () -> ((RecyclerView) find("garrimex_rv_ticket")).getChildCount() > 0);
        System.out.println("screen title: " + text("garrimex_tv_title"));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("ticket: " + text(row, "garrimex_tv_name") + " | " + text(row, "garrimex_tv_status")
                    + (row.findViewById(ResResolver.getViewId("garrimex_v_unread_status")).getVisibility() == View.VISIBLE ? " | unread" : ""));
        }
    }

    private void readArticle() {
        GarriMexWebView article = waitForView("garrimex_web_view", () -> shadowWeb("garrimex_web_view").getLastLoadDataWithBaseURL() != null);
        System.out.println("screen title: " + text("garrimex_tv_title"));
        System.out.println("article HTML: " + shadowWeb("garrimex_web_view").getLastLoadDataWithBaseURL().data);
        System.out.println("footer: " + text("garrimex_evaluate_faq"));

        System.out.println("player taps Yes");
        View evaluate = find("garrimex_evaluate_faq");
        ((android.view.ViewGroup) ((android.view.ViewGroup) evaluate).getChildAt(1)).getChildAt(0).performClick();
        waitFor(() -> text("garrimex_evaluate_faq").contains("Thanks"), "the rating");
        System.out.println("footer: " + text("garrimex_evaluate_faq"));

        GarriMexButton form = (GarriMexButton) find("garrimex_btn_form");
        System.out.println("player taps the form button \"" + form.getText() + "\"");
        form.performClick();
        waitFor(() -> screen.getWebPage() != null && server.received.stream().anyMatch(r -> r.path.equals("/api/auth/login")), "the form");
        GarriMexWebView formPage = screen.getWebPage();
        System.out.println("web page: " + shadowOf(formPage).getLastLoadedUrl());
        System.out.println("the form page asks for the game's log");
        shadowOf(formPage).getWebViewClient().shouldOverrideUrlLoading(formPage, "garrimex://uploadLog");
        waitFor(() -> server.received.stream().anyMatch(r -> r.path.equals("/api/log/upload")), "the log upload");
        screen.onBackPressed();
        System.out.println("player presses back: web page " + (screen.getWebPage() == null ? "closed" : "still open"));

        System.out.println("player follows a link inside the article");
        // The history a real web view keeps: the article's page, then the link (Robolectric's keeps none by itself).
        shadowOf(article).pushEntryToHistory("about:blank");
        article.loadUrl(server.domain() + "/faq/more");
        shadowOf(article).pushEntryToHistory(server.domain() + "/faq/more");
        screen.onBackPressed();
        Fragment page = screen.getSupportFragmentManager().findFragmentById(ResResolver.getViewId("garrimex_fl_container"));
        System.out.println("player presses back: " + (page instanceof FaqCacheContentFragment && !screen.isFinishing()
                ? "back inside the article, help desk still open" : "help desk left"));
        for (HelpDeskServer.Received r : server.received) {
            System.out.println("server received " + r.path + " " + r.body);
        }
    }

    private <T extends View> T waitForView(String name, BooleanSupplier ready) {
        waitFor(() -> find(name) != null && ready.getAsBoolean(), name);
        return find(name);
    }

    void waitFor(BooleanSupplier done, String what) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        return (T) screen.findViewById(ResResolver.getViewId(name));
    }

    private ShadowWebView shadowWeb(String name) {
        return shadowOf((android.webkit.WebView) find(name));
    }

    private String text(String name) {
        return text(screen.getWindow().getDecorView(), name);
    }

    /** The texts of the view and its children. */
    static String text(View root, String name) {
        View view = root.findViewById(ResResolver.getViewId(name));
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
