/*
 * Robolectric tests that drive the help desk screen against a local HelpDeskServer, checking what
 * the game hears through the Dispatcher and what the server receives. setUp starts the server with
 * app1/key1, points ApiConfig at it, resets the static AppConfig, UserSession and
 * TicketStatusTracker fields and the dispatcher's listeners, then subscribes a listener that
 * records every event. Each test launches GarriMexActivity through GarriMexSupport.show from a
 * host activity. It then polls with waitFor, which idles the main looper between checks, and
 * inspects server.received and the recorded events. tearDown destroys every screen opened and
 * stops the server.
 */
package net.garrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import helpdeskserver.HelpDeskServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.garrimex.common.ApiConfig;
import net.garrimex.common.AppConfig;
import net.garrimex.common.UserSession;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.logic.cs.TicketStatusTracker;
import net.garrimex.core.net.http.util.interceptor.signing.RequestSigner;
import net.garrimex.event.AsyncEventListener;
import net.garrimex.event.Dispatcher;
import net.garrimex.event.EventType;
import net.garrimex.init.GarriMexSupport;
import net.garrimex.ui.GarriMexActivity;
import net.garrimex.utils.ResResolver;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The help desk as the game opens it, against the stand-in server: open for a player, an FAQ
 * article, headers, signature, encryption and logging, events and acknowledgements.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpDeskTest {
    private HelpDeskServer server;
    /**
     * Copy-on-write because the listener may add events from another thread while the test thread
     * streams the list.
     */
    private final List<JSONObject> gameEvents = new CopyOnWriteArrayList<>();
    /**
     * Every controller opened by open(), so tearDown can take each one through its lifecycle even
     * when a test opens several screens.
     */
    private final List<ActivityController<?>> screens = new CopyOnWriteArrayList<>();
    /**
     * Records each payload as JSON and never calls the ack, so these three event types get no
     * answer from the game.
     */
    private final AsyncEventListener game = (payload, ack) -> gameEvents.add(JsonHelper.getJsonObject(payload));

    @Before
    public void setUp() throws Exception {
        server = HelpDeskServer.start();
        server.addApp("app1", "key1");
        // Sends all help desk requests to this test's server, which listens on a fresh domain each
        // time.
        ApiConfig.setDomain(server.domain());
        // These static fields survive from test to test in one JVM, so each is reset; an empty
        // auth token makes the first opening fetch a new one.
        AppConfig.appId = "";
        AppConfig.appKey = "";
        AppConfig.encryptionDisabled = false;
        AppConfig.enterpriseAuthEnabled = false;
        UserSession.userId = "";
        UserSession.authToken = "";
        TicketStatusTracker.isTicketActive = false;
        // Drops listeners from earlier tests, such as the ENTERPRISE_AUTH and LOG_UPLOAD handlers,
        // so they cannot answer in this one.
        Dispatcher.getInstance().eventMap.clear();
        for (EventType type : new EventType[]{EventType.USER_LOGIN, EventType.INITIALIZATION, EventType.UNREAD_TASK_COUNT}) {
            Dispatcher.getInstance().register(type, game);
        }
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Robolectric records the intent GarriMexSupport.show starts but does not launch it, so the
     * screen is built from the host's next started intent. A null articleId leads to the ticket
     * list, as the first test expects.
     */
    private GarriMexActivity open(String userId, String articleId) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GarriMexSupport.show(game, "app1", "key1", userId, articleId);
        ActivityController<GarriMexActivity> screen = Robolectric.buildActivity(GarriMexActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper each round so posted callbacks and
     * responses can run. On timeout the assertion message lists each received path with its body.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out; server received " + server.received.stream().map(r -> r.path + r.body).toList(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private long requests(String path) {
        return server.received.stream().filter(r -> r.path.equals(path)).count();
    }

    /**
     * eventType is stored as the enum ordinal; value is compared with equals, so its boxed type
     * must match what JSONObject parsed (Integer 1, Boolean true).
     */
    private boolean gameGot(EventType type, String key, Object value) {
        return gameEvents.stream().anyMatch(e -> e.optInt("eventType") == type.ordinal() && value.equals(e.opt(key)));
    }

    /** The token is fetched once and reused, the game hears of the login and the page opens with it. */
    @Test
    public void opensForPlayerWithTokenFetchedThenReused() throws Exception {
        // One ticket with an agent reply is what makes the unread count reported to the game equal
        // 1.
        String code = server.addTicket("p1", "Lost items", "My sword vanished");
        server.addAgentReply(code, "Mia", "Looking into it");
        GarriMexActivity screen = open("p1", null);
        waitFor(() -> gameGot(EventType.UNREAD_TASK_COUNT, "taskCount", 1) && gameGot(EventType.INITIALIZATION, "isSuccess", true)
                && gameGot(EventType.USER_LOGIN, "code", 1));
        // The second request received must already carry the token the session now holds, as a
        // Bearer value.
        assertEquals("Bearer " + UserSession.authToken, server.received.get(1).headers.get("authentication"));
        waitFor(() -> ((ViewGroup) screen.findViewById(ResResolver.getViewId("garrimex_rv_ticket"))).getChildCount() == 1);

        // Clearing the events makes the wait below see only the second opening's login.
        gameEvents.clear();
        open("p1", null);
        waitFor(() -> gameGot(EventType.USER_LOGIN, "code", 1) && requests("/api/task/list") == 2);
        // Two list loads but a single token request: the token fetched the first time is reused by
        // the second screen.
        assertEquals(1, requests("/api/auth/token"));
    }

    /** Themed HTML, a rating that is remembered, the form with the player's login, back inside the page. */
    @Test
    public void readsRatesAndLeavesAnArticle() throws Exception {
        // Font size in px and a relative image path, so the rewriting of both can be checked
        // below.
        server.putArticle(new JSONObject().put("faqMainId", "A1").put("faqContentId", "A1-1").put("title", "Recover")
                .put("lastUpdateTime", 5L).put("formTitle", "Tell us").put("formUrl", server.domain() + "/form")
                .put("content", "<body><p style='font-size:10px;'>Hi</p><img src=\"/i.png\"></body>"));
        GarriMexActivity screen = open("p2", "A1");
        waitFor(() -> screen.findViewById(ResResolver.getViewId("garrimex_web_view")) != null
                && shadowOf((WebView) screen.findViewById(ResResolver.getViewId("garrimex_web_view"))).getLastLoadDataWithBaseURL() != null);
        WebView article = screen.findViewById(ResResolver.getViewId("garrimex_web_view"));
        String html = shadowOf(article).getLastLoadDataWithBaseURL().data;
        // The body tag gets a transparent background and the text colour added.
        assertTrue(html, html.contains("<body style=\"background-color: transparent; color: rgba(51, 51, 51, 1)\">"));
        // 10px comes back as 10.0px, and "/i.png" is made absolute with the server domain.
        assertTrue(html, html.contains("font-size:10.0px") && html.contains("src=\"" + server.domain() + "/i.png\""));

        ViewGroup footer = screen.findViewById(ResResolver.getViewId("garrimex_evaluate_faq"));
        ((ViewGroup) footer.getChildAt(1)).getChildAt(0).performClick();
        waitFor(() -> requests("/api/faq/evaluate") == 1 && ((ViewGroup) footer.getChildAt(1)).getChildAt(0).getVisibility() == View.GONE);
        assertTrue(server.received.stream().anyMatch(r -> r.body.contains("\"helpful\":true")));

        screen.findViewById(ResResolver.getViewId("garrimex_btn_form")).performClick();
        // Opening the form triggers one /api/auth/login before the page loads.
        waitFor(() -> screen.getWebPage() != null && requests("/api/auth/login") == 1);
        // The form URL gets appId, userId and the original language appended as query parameters.
        assertEquals(server.domain() + "/form?appId=app1&userId=p2&lang=" + AppConfig.originLanguage,
                shadowOf(screen.getWebPage()).getLastLoadedUrl());
        // Back closes the form page first, leaving the article screen open.
        screen.onBackPressed();
        assertEquals(null, screen.getWebPage());

        // Two history entries let the article go back exactly once.
        shadowOf(article).pushEntryToHistory("about:blank");
        shadowOf(article).pushEntryToHistory(server.domain() + "/more");
        // The first back steps the article's history instead of closing the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertFalse(article.canGoBack());
        // With no history left, back finishes the activity.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        GarriMexActivity again = open("p2", "A1");
        waitFor(() -> requests("/api/faq/content") == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The rating given above is remembered, so a new screen for the same article hides the
        // footer.
        assertEquals(View.GONE, again.findViewById(ResResolver.getViewId("garrimex_evaluate_faq")).getVisibility());
    }

    /** The server accepts the signature, reads the encrypted body, sees the headers; the log masks the token. */
    @Test
    public void requestsCarryHeadersSignatureEncryptionAndAreLogged() throws Exception {
        ShadowLog.clear();
        server.putArticle(new JSONObject().put("faqMainId", "A1").put("title", "T").put("content", "<body>x</body>"));
        open("p3", "A1");
        waitFor(() -> requests("/api/faq/content") == 1);
        // Index 1 is the FAQ content request, the one after the first.
        HelpDeskServer.Received faq = server.received.get(1);
        // x-ev is present while encryption is on; the last check shows it is dropped when
        // encryption is disabled.
        assertEquals("1.0", faq.headers.get("x-ev"));
        assertEquals("1.0", faq.headers.get("x-av"));
        assertEquals("5.6.9", faq.headers.get("sdkversion"));
        assertEquals("app1", faq.headers.get("appid"));
        // The recorded body is readable JSON, so the server decrypted what it got.
        assertTrue(faq.body.contains("\"faqMainId\":\"A1\""));
        waitFor(() -> ShadowLog.getLogsForTag("GarriMex").stream().anyMatch(l -> l.msg.contains("/api/faq/content")));
        String log = ShadowLog.getLogsForTag("GarriMex").stream().filter(l -> l.msg.contains("/api/faq/content")).findFirst().get().msg;
        // The log pretty-prints the body with ": " and shows the authentication header as ***
        // instead of the token.
        assertTrue(log, log.contains("\"faqMainId\": \"A1\"") && log.contains("\"authentication\": \"***\"") && !log.contains(UserSession.authToken));

        AppConfig.encryptionDisabled = true;
        open("p3", "A1");
        waitFor(() -> requests("/api/faq/content") == 2);
        assertEquals(null, server.received.get(server.received.size() - 1).headers.get("x-ev"));
    }

    /** The signature covers appId, nonce, timestamp and the body, keyed by the app key and time. */
    @Test
    public void signsWhatIsSentWithTheAppKey() throws Exception {
        AppConfig.appId = "A";
        AppConfig.appKey = "K";
        Request post = new Request.Builder().url("https://h/x?b=2&a=1").post(RequestBody.create("{\"q\":1}", MediaType.get("application/json"))).build();
        // Worked example for POST: the string appId=A&nonce=N&timestamp=7&body={"q":1} is followed
        // by sha256("K7"), the app key joined with the timestamp, and the whole is hashed.
        assertEquals(sha256("appId=A&nonce=N&timestamp=7&body={\"q\":1}" + sha256("K7")), RequestSigner.sign(post, "N", 7));
        Request get = new Request.Builder().url("https://h/x?b=2&a=1").build();
        // For GET the query parameters are signed sorted by name, so b=2&a=1 becomes a=1&b=2&,
        // with a trailing &.
        assertEquals(sha256("appId=A&nonce=N&timestamp=7&a=1&b=2&" + sha256("K7")), RequestSigner.sign(get, "N", 7));
        AppConfig.appKey = "other";
        // Only the app key changes here, and the signature no longer matches.
        assertFalse(sha256("appId=A&nonce=N&timestamp=7&a=1&b=2&" + sha256("K7")).equals(RequestSigner.sign(get, "N", 7)));
    }

    /** The game hands in the enterprise token and, asked by a page, its log, cut to the limit; it hears of links. */
    @Test
    public void gameAnswersEnterpriseTokenAndLogUpload() throws Exception {
        // With enterprise auth on, the SDK asks the game for a token; the log limit of 5 lets the
        // cut be seen.
        AppConfig.enterpriseAuthEnabled = true;
        AppConfig.maxLogContentLength = 5;
        Dispatcher.getInstance().register(EventType.ENTERPRISE_AUTH, (payload, ack) -> ack.acknowledge("{\"token\":\"ent-42\"}"));
        Dispatcher.getInstance().register(EventType.LOG_UPLOAD, (payload, ack) -> ack.acknowledge("{\"content\":\"0123456789\"}"));
        server.putArticle(new JSONObject().put("faqMainId", "A1").put("title", "T").put("content", "<body>x</body>")
                .put("formTitle", "Form").put("formUrl", server.domain() + "/form"));
        GarriMexActivity screen = open("p4", "A1");
        waitFor(() -> screen.findViewById(ResResolver.getViewId("garrimex_btn_form")) != null
                && screen.findViewById(ResResolver.getViewId("garrimex_btn_form")).getVisibility() == View.VISIBLE);
        // The first request carries the token the game acknowledged, as serverToken.
        assertTrue(server.received.get(0).body.contains("\"serverToken\":\"ent-42\""));
        waitFor(() -> gameGot(EventType.USER_LOGIN, "code", 1));

        screen.findViewById(ResResolver.getViewId("garrimex_btn_form")).performClick();
        waitFor(() -> screen.getWebPage() != null);
        shadowOf(screen.getWebPage()).getWebViewClient().shouldOverrideUrlLoading(screen.getWebPage(), "garrimex://uploadLog");
        waitFor(() -> requests("/api/log/upload") == 1);
        // The 10-character log "0123456789" is cut to the limit of 5, giving "01234".
        assertTrue(server.received.stream().anyMatch(r -> r.path.equals("/api/log/upload") && r.body.equals("{\"content\":\"01234\"}")));
        // setUp does not reset this static limit, so it is set back here.
        AppConfig.maxLogContentLength = 1000;

        Dispatcher.getInstance().register(EventType.URL_CLICK, game);
        // showUrl reaches the game as a URL_CLICK event carrying the url.
        GarriMexSupport.showUrl("https://example.org/a");
        waitFor(() -> gameGot(EventType.URL_CLICK, "url", "https://example.org/a"));
    }

    /**
     * Lowercase hex of the UTF-8 SHA-256 digest; %02x formats a byte without sign, so -1 becomes
     * "ff".
     */
    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
