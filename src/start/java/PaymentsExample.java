/*
 * Plays one payment or account job end to end inside Robolectric. play starts a local GHomeServer,
 * builds the game's ProxyActivity, points DeviceHost at the server, initialises the SDK, logs the
 * player in, then dispatches on the job name. Every SDK callback is collected in the shared
 * results list, and seen counts how many callbacks have been waited for so far. Each SDK call
 * therefore has to be followed by exactly one wait, in the order the callbacks arrive. Player
 * actions are played by polling for up to 30 seconds for the latest dialog or the next started
 * activity, then clicking views looked up by resource name.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.galmera.android.utils.SharedPreferencesUtil;
import com.galmera.ghomecore.login.LoginActivity;
import com.galmera.google.GuestBindEmailDialog;
import com.galmera.google.GuestUpgradeDialog;
import com.galmera.google.SelectModeDialog;
import com.galmera.google.api.GCoreGHome;
import com.galmera.google.deleteaccount.LogoffDialog;
import com.galmera.google.deleteaccount.LogoffJsBridge;
import com.galmera.google.supplement.SupplementDialog;
import com.galmera.google.supplement.SupplementJsBridge;
import com.galmera.google.supplement.SupplementTipDialog;
import com.unity3d.player.GamePayModule;
import com.unity3d.player.PagePlayer;
import com.unity3d.player.ProxyActivity;
import com.velrizo.sdk.GHome;
import com.velrizo.sdk.UnionPayActivity;

import localserver.GHomeServer;

import org.json.JSONArray;
import devicehost.DeviceHost;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The payment and account jobs of the start (./start ghome-payments <job> <appId> <areaId>
 * [guest|line]): the game's activity starts the SDK against the stand-in servers, the game
 * initialises and the player logs in as guest or through LINE, then the job runs as the game and
 * the player run it, each callback the game receives being printed. Jobs: union-pay, module-pay, refund,
 * bind, logoff.
 */
final class PaymentsExample {
    /**
     * Set first in play and read later by modulePay, refund, bind and logoff for payments,
     * refunds, the mailbox and the revoke URL, then stopped at the very end.
     */
    private static GHomeServer server;
    /**
     * The resumed ProxyActivity that every SDK call receives; id resolves view names against its
     * package.
     */
    private static Activity game;
    /**
     * Never cleared, so its size counts every callback of the run; login and next compare that
     * size with seen to tell whether the awaited callback has come.
     */
    private static final List<String> results = new ArrayList<>();
    /** How many callbacks the game has waited for. */
    private static int seen;
    /** Whether the player logs in through LINE (else as guest). */
    private static boolean line;

    private PaymentsExample() {
    }

    /**
     * channel is compared with equals, so a null channel throws before anything starts; only
     * "line" selects LINE, and any other value means guest. Checked exceptions from the run are
     * rethrown wrapped in IllegalStateException.
     */
    static void run(String job, String appId, String areaId, String channel) {
        // Must be set before play, because login and answerLine read it while the job runs.
        line = channel.equals("line");
        try {
            play(job, appId, areaId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void play(String job, String appId, String areaId) throws Exception {
        server = GHomeServer.start(0);
        System.out.println("stand-in servers at " + server.url());
        // setup drives the activity through create, start and resume, so the SDK gets a live,
        // resumed activity.
        ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup();
        game = controller.get();
        GHome ghome = GHome.getInstance();
        // Done before any initialize call, so every request the SDK makes from here on goes to the
        // local server.
        DeviceHost.pointAt(server.url());
        GamePayModule module = new GamePayModule();
        // Only union-pay initialises through GHome without the pay module. All other jobs register
        // module with GCoreGHome, which is what lets module-pay and refund inspect module.payments
        // and swap its billing.
        if (job.equals("union-pay")) {
            System.out.println("game calls initialize(" + appId + ")");
            ghome.initialize(game, appId, GHomeExample.printer("initialize", results));
        } else {
            System.out.println("game calls GCoreGHome.initialize(" + appId + ") with its pay module");
            GCoreGHome.getInstance().initialize(game, appId, module, GHomeExample.printer("initialize", results));
        }
        // seen goes from 0 to 1 here, and the wait ends once the initialize callback is in
        // results.
        next();
        login(ghome);
        // The product id is the appId with ".gem60" appended; an appId of 1001 gives "1001.gem60".
        String product = appId + ".gem60";
        switch (job) {
            case "union-pay":
                unionPay(ghome, areaId, product);
                break;
            case "module-pay":
                modulePay(module, areaId, product);
                break;
            case "refund":
                refund(ghome, module, areaId, product);
                break;
            case "bind":
                bind(ghome);
                break;
            case "logoff":
                logoff(ghome, appId);
                break;
            // An unknown job still reaches the teardown below, so the activity is destroyed and
            // the server stopped.
            default:
                System.out.println("no such job: " + job);
        }
        // The UI thread is drained after destroy, and work still in flight gets a second before
        // the server is stopped.
        controller.pause().stop().destroy();
        GHomeExample.idle();
        Thread.sleep(1000);
        server.stop();
    }

    /**
     * The game logs in; the player taps Guest (or LINE, which LINE's app answers) when the login
     * dialog shows, or the refund page asks.
     */
    private static void login(GHome ghome) throws Exception {
        System.out.println("game calls login");
        ghome.login(game, GHomeExample.printer("login", results));
        // login advances seen itself instead of calling next, because it has to answer dialogs and
        // screens while it waits.
        seen++;
        long end = System.currentTimeMillis() + 30000;
        // The loop ends when the login callback arrives or after 30 seconds; running out of time
        // is not reported.
        while (results.size() < seen && System.currentTimeMillis() < end) {
            GHomeExample.idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof SelectModeDialog && dialog.isShowing()) {
                System.out.println("player taps " + (line ? "Line" : "Guest") + " on the login dialog");
                // Clicks the view tagged 5 in LINE mode and the one tagged 3 otherwise, found
                // under the dialog's content view.
                dialog.findViewById(android.R.id.content).findViewWithTag(line ? 5 : 3).performClick();
            }
            // A showing refund page during login, as on the refund job's second login, is answered
            // by paying its first order.
            if (dialog instanceof SupplementDialog && dialog.isShowing()) {
                makeUp((SupplementDialog) dialog);
            }
            // getNextStartedActivity consumes the intent, so each LoginActivity request is built
            // and answered only once.
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                // For a guest login, building and idling the screen is enough; in LINE mode the
                // LINE request it makes is answered.
                LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
                GHomeExample.idle();
                if (line) {
                    answerLine(screen);
                }
            }
        }
    }

    /** The union payment page, in two of GHome.pay's forms: closed unpaid, then paid and closed. */
    private static void unionPay(GHome ghome, String areaId, String product) throws Exception {
        System.out.println("game calls pay(trace-1, " + areaId + ", " + product + ")");
        // The pay callback for trace-1 is not awaited until the page is closed unpaid; next then
        // takes it.
        ghome.pay(game, "trace-1", areaId, product, GHomeExample.printer("pay", results));
        UnionPayActivity page = paymentPage();
        WebView web = page.findViewById(id("webview_union"));
        String url = shadowOf(web).getLastLoadedUrl();
        // The first href in the fetched page body is the link the player taps.
        String link = PagePlayer.find(PagePlayer.fetch(url, null), "href=\"([^\"]+)\"");
        System.out.println("player taps the page's link " + link);
        // The link is passed straight to the page's WebViewClient as if tapped, and the client
        // hands it to another app through a new started intent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        Intent other = shadowOf(page).getNextStartedActivity();
        System.out.println("handed to another app: " + other.getAction() + " " + other.getData());
        System.out.println("player closes the payment page without paying");
        page.findViewById(id("iv_close")).performClick();
        next();

        // Second pay overload: orderType 1 and the ext string "level 3" go with the order.
        System.out.println("game calls pay(trace-2, " + areaId + ", " + product + ", orderType 1, ext \"level 3\")");
        ghome.pay(game, "trace-2", areaId, product, 1, "level 3", GHomeExample.printer("pay", results));
        page = paymentPage();
        // PagePlayer.submit acts on the URL the second page loaded; the string it returns is only
        // printed.
        String paid = PagePlayer.submit(shadowOf((WebView) page.findViewById(id("webview_union"))).getLastLoadedUrl());
        System.out.println("player taps Pay on the page: " + paid);
        System.out.println("player closes the payment page");
        page.findViewById(id("iv_close")).performClick();
        next();
    }

    /**
     * Polls up to 30 seconds for the next activity the game starts and builds it as the payment
     * page, printing the URL its webview loaded.
     */
    private static UnionPayActivity paymentPage() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            GHomeExample.idle();
            next = shadowOf(game).getNextStartedActivity();
        }
        UnionPayActivity page = Robolectric.buildActivity(UnionPayActivity.class, next).setup().get();
        System.out.println("payment page shows " + shadowOf((WebView) page.findViewById(id("webview_union"))).getLastLoadedUrl());
        return page;
    }

    /** Through the game's pay module: unpaid, one at a time, the birthday asked, then paid. */
    private static void modulePay(GamePayModule module, String areaId, String product) throws Exception {
        GCoreGHome sdk = GCoreGHome.getInstance();
        System.out.println("game calls GCoreGHome.pay(trace-1, " + areaId + ", " + product + "); its billing charges nothing");
        // The module's billing charges nothing at first, so this pay ends without a charge;
        // module.payments shows what the module was asked.
        sdk.pay(game, "trace-1", areaId, product, GHomeExample.printer("pay", results));
        next();
        System.out.println("pay module was asked: " + module.payments);

        // From here the module bills through the server's pay, and the server demands a birthday
        // before it accepts a payment.
        module.billing = server::pay;
        server.birthdayRequired = true;
        System.out.println("game's billing now charges; the server wants a birthday before paying");
        System.out.println("game calls GCoreGHome.pay(trace-2, ...) and at once pay(trace-3, ...)");
        // Two pays are issued back to back but only one wait follows; the second callback is taken
        // by the wait after the birthday is confirmed, so the two waits pair with the two pays.
        sdk.pay(game, "trace-2", areaId, product, GHomeExample.printer("pay", results));
        sdk.pay(game, "trace-3", areaId, product, GHomeExample.printer("pay", results));
        next();
        long end = System.currentTimeMillis() + 30000;
        View save = null;
        // The birthday picker's Save button is searched for in the game activity's views until it
        // appears or 30 seconds pass.
        while (save == null && System.currentTimeMillis() < end) {
            GHomeExample.idle();
            save = game.findViewById(id("btn_save"));
        }
        System.out.println("birthday picker shows; player taps Save, then confirms");
        save.performClick();
        // After Save, the latest dialog is the confirmation, and its confirm view is clicked.
        ShadowDialog.getLatestDialog().findViewById(id("tv_dialog_confirm")).performClick();
        next();
        System.out.println("pay module was asked: " + module.payments);
    }

    /** A paid order is refunded; paying again and logging in again show the refund page. */
    private static void refund(GHome ghome, GamePayModule module, String areaId, String product) throws Exception {
        module.billing = server::pay;
        System.out.println("game pays through its pay module (its billing charges)");
        GCoreGHome.getInstance().pay(game, "trace-1", areaId, product, GHomeExample.printer("pay", results));
        next();
        // The order id is the second space-separated word of the first recorded payment; an entry
        // "x 123 y" gives "123". An entry with one word would throw.
        String order = module.payments.get(0).split(" ")[1];
        System.out.println("the store refunds order " + order + ": " + server.refund(order));
        System.out.println("game calls querySupplementOrderList");
        ghome.querySupplementOrderList(game, GHomeExample.printer("querySupplementOrderList", results));
        next();

        System.out.println("game pays again");
        // No wait follows this pay: the refund page shows first, and the callback is taken by the
        // wait after the tip is answered.
        GCoreGHome.getInstance().pay(game, "trace-2", areaId, product, GHomeExample.printer("pay", results));
        SupplementDialog refundPage = null;
        long end = System.currentTimeMillis() + 30000;
        while (refundPage == null && System.currentTimeMillis() < end) {
            GHomeExample.idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Stays null until the latest dialog is a showing SupplementDialog.
            refundPage = dialog instanceof SupplementDialog && dialog.isShowing() ? (SupplementDialog) dialog : null;
        }
        System.out.println("refund page shows " + shadowOf((WebView) refundPage.findViewById(id("webview_supplement"))).getLastLoadedUrl());
        System.out.println("player closes it and taps Switch account on the tip");
        refundPage.findViewById(id("iv_close")).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        System.out.println("tip shows: " + (tip instanceof SupplementTipDialog));
        // The tip's cancel view is the one the player taps to switch account.
        tip.findViewById(id("tv_dialog_cancel")).performClick();
        next();

        System.out.println("game logs out, then logs in again");
        ghome.logout(game, GHomeExample.printer("logout", results));
        next();
        // This login finds the refund page and pays through makeUp before its callback is counted.
        login(ghome);
        System.out.println("game calls querySupplementOrderList");
        ghome.querySupplementOrderList(game, GHomeExample.printer("querySupplementOrderList", results));
        next();
    }

    /** The refund page at login: it lists the orders to make up and the player pays the first. */
    private static void makeUp(SupplementDialog refundPage) throws Exception {
        WebView web = refundPage.findViewById(id("webview_supplement"));
        System.out.println("refund page shows " + shadowOf(web).getLastLoadedUrl());
        // The page's JavaScript interface is fetched by name, and its methods are called directly,
        // as the page's script would call them.
        SupplementJsBridge bridge = (SupplementJsBridge) shadowOf(web).getJavascriptInterface("supplementJsBridge");
        bridge.GetSupplementList("{}", "onList");
        // PagePlayer.script returns what the bridge passed to the page callback named onList.
        String list = PagePlayer.script(web, "onList");
        System.out.println("page lists: " + list);
        System.out.println("player taps Pay on the first order");
        // The first listed order is paid; an empty list makes getJSONObject throw.
        bridge.SupplementPay(new JSONArray(list).getJSONObject(0).toString(), "onPaid");
        long end = System.currentTimeMillis() + 30000;
        // Paying closes the refund page, and the loop waits up to 30 seconds for that.
        while (refundPage.isShowing() && System.currentTimeMillis() < end) {
            GHomeExample.idle();
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "; refund page closed: " + !refundPage.isShowing());
    }

    /** The bind dialog offers the unbound channels; the player binds LINE, then an e-mail, then closes. */
    private static void bind(GHome ghome) throws Exception {
        System.out.println("game calls bindAccount");
        GuestUpgradeDialog dialog = bindDialog(ghome);
        System.out.println("player taps Line");
        // In the bind dialog the view tagged 1 is LINE, and the one tagged 5 is e-mail.
        button(dialog, 1).performClick();
        GHomeExample.idle();
        // The LoginActivity the tap started is built from its intent and answered as LINE would
        // answer.
        answerLine(Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get());
        next();

        System.out.println("game calls bindAccount");
        dialog = bindDialog(ghome);
        System.out.println("player taps Email");
        button(dialog, 5).performClick();
        GHomeExample.idle();
        GuestBindEmailDialog form = (GuestBindEmailDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(id("et_email"))).setText("ada@example.org");
        System.out.println("player types ada@example.org and taps Send code");
        form.findViewById(id("tv_send_code")).performClick();
        long end = System.currentTimeMillis() + 30000;
        // The verification code is read from the server's mailbox as soon as it is stored there,
        // polling for up to 30 seconds.
        while (!server.mailbox.containsKey("ada@example.org") && System.currentTimeMillis() < end) {
            GHomeExample.idle();
        }
        String code = server.mailbox.get("ada@example.org");
        System.out.println("mail received: code " + code + "; player types it and a password, and taps Submit");
        ((EditText) form.findViewById(id("et_code"))).setText(code);
        ((EditText) form.findViewById(id("et_password"))).setText("s3cret-pass");
        form.findViewById(id("btn_submit")).performClick();
        next();

        System.out.println("game calls bindAccount");
        dialog = bindDialog(ghome);
        System.out.println("player closes the dialog");
        // Closing the dialog without binding still produces a bindAccount callback, awaited by
        // next.
        dialog.findViewById(id("iv_close")).performClick();
        next();
    }

    /** LINE's login screen, which the login screen asked for, answers with its user U4711 as the LINE app would. */
    private static void answerLine(LoginActivity login) {
        // Drains the next plain started-activity entry before the for-result request is read.
        shadowOf(login).getNextStartedActivity();
        Intent lineScreen = shadowOf(login).getNextStartedActivityForResult().intent;
        System.out.println("LINE login screen asked: " + lineScreen.getAction() + "; LINE answers with its user U4711");
        // Returns RESULT_OK with the token and user id extras to the login screen for the request
        // it made.
        shadowOf(login).receiveResult(lineScreen, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "line-token").putExtra("user_id", "U4711"));
    }

    /**
     * Calls bindAccount and polls for up to 30 seconds for a showing GuestUpgradeDialog, printing
     * the buttons of both rows. It throws if no dialog shows.
     */
    private static GuestUpgradeDialog bindDialog(GHome ghome) throws Exception {
        ghome.bindAccount(game, GHomeExample.printer("bindAccount", results));
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            GHomeExample.idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof GuestUpgradeDialog && dialog.isShowing()) {
                List<String> names = new ArrayList<>();
                for (ViewGroup row : rows((GuestUpgradeDialog) dialog)) {
                    names.add(GHomeExample.buttons(row));
                }
                System.out.println("bind dialog offers: " + String.join(" | ", names));
                return (GuestUpgradeDialog) dialog;
            }
        }
        throw new IllegalStateException("no bind dialog");
    }

    /** The bind dialog's button of a channel (its tag). */
    private static View button(GuestUpgradeDialog dialog, int tag) {
        // Looks in the first row first; if neither row has the tag, the null from the second row
        // is returned.
        View button = rows(dialog).get(0).findViewWithTag(tag);
        return button != null ? button : rows(dialog).get(1).findViewWithTag(tag);
    }

    private static List<ViewGroup> rows(GuestUpgradeDialog dialog) {
        List<ViewGroup> rows = new ArrayList<>();
        // The dialog lays its channel buttons out in these two rows, and bindDialog and button
        // both search them in this order.
        rows.add(dialog.findViewById(id("ll_horizontal_bind")));
        rows.add(dialog.findViewById(id("ll_horizontal_bind_more")));
        return rows;
    }

    /** The revoke page; the player first keeps the account, then deletes it. */
    private static void logoff(GHome ghome, String appId) throws Exception {
        // The first pass keeps the account and the second deletes it, so logoff is called twice,
        // with one wait per pass.
        for (boolean delete : new boolean[]{false, true}) {
            System.out.println("game calls logoff(" + appId + ")");
            ghome.logoff(game, appId, GHomeExample.printer("logoff", results));
            GHomeExample.idle();
            // After idling, the latest dialog is expected to be the revoke page.
            LogoffDialog dialog = (LogoffDialog) ShadowDialog.getLatestDialog();
            WebView web = dialog.findViewById(id("webview_logoff"));
            System.out.println("revoke page shows " + shadowOf(web).getLastLoadedUrl());
            LogoffJsBridge bridge = (LogoffJsBridge) shadowOf(web).getJavascriptInterface("logoffJsBridge");
            bridge.GHomeUnregisterGetWebTicket("{}", "onTicket");
            // The ticket is read from the JSON the bridge passed to onTicket, and it is needed
            // later to confirm the deletion.
            String ticket = new JSONObject(PagePlayer.script(web, "onTicket")).getString("ticket");
            System.out.println("page got its web ticket " + ticket);
            if (!delete) {
                System.out.println("player taps Keep my account");
                // Code -2 is what the keep path sends back; -3 starts the delete path.
                bridge.RevokeCallback("{\"code\":-2}");
            } else {
                System.out.println("player taps Delete my account; the page hides the close button and confirms");
                bridge.RevokeCallback("{\"code\":-3}");
                GHomeExample.idle();
                System.out.println("close button shown: " + (dialog.findViewById(id("iv_close")).getVisibility() == View.VISIBLE));
                // The deletion is confirmed by posting the URL-encoded ticket as a form body to
                // the server's revoke confirm endpoint.
                JSONObject reply = new JSONObject(PagePlayer.fetch(server.url() + "/revoke/confirm",
                        "ticket=" + URLEncoder.encode(ticket, "UTF-8")));
                System.out.println("server answers " + reply);
                // The server's code and message are passed back to the bridge as the page's final
                // result.
                bridge.RevokeCallback(new JSONObject().put("code", reply.getInt("code")).put("msg", reply.getString("message")).toString());
            }
            next();
        }
        // Reads the stored UserId, with an empty default, and the SDK's login flag after deletion.
        System.out.println("stored user id now \"" + SharedPreferencesUtil.getSharedPreferencesValue(game, "UserId", "")
                + "\", logged in: " + GCoreGHome.isLogin);
    }

    /** Runs the UI thread until the game has its next callback. */
    private static void next() {
        try {
            // Pre-increment: seen goes from n to n+1, and the wait ends once results holds n+1
            // entries.
            GHomeExample.waitFor(results, ++seen);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int id(String name) {
        // getIdentifier returns 0 for an unknown name, so findViewById on the result gives null.
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }
}
