/*
 * Plays payment and account jobs as a player would: it clicks views, answers activity results and
 * calls the JS bridge methods the SDK's pages would call. start() sets each test up with init as
 * result 1 and login as result 2. Init goes through GHome, or through GCoreGHome with
 * GamePayModule, whose payments list and billing hook let a test see and steer what the module is
 * asked to pay. PagePlayer fetches pages from the server, submits forms and reads what a page's
 * script was handed, so the web flows run without a browser.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.android.utils.SharedPreferencesUtil;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.contants.ErrorCode;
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
import com.velrizo.sdk.UnionPayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's payment and account jobs, run as the game and the player run them:
 * through its activity against the stand-in servers, the game's own pay module handed in where
 * a job pays through one, the pages' scripts played through their JS bridges.
 */
@RunWith(RobolectricTestRunner.class)
public class GHomePaymentsTest extends GHomeGame {
    /**
     * One module per test: it is handed to the SDK in start, and its billing is swapped later, so
     * each pay call uses whatever billing is set at that moment.
     */
    private final GamePayModule module = new GamePayModule();

    /**
     * Initialises, through GCoreGHome with the game's pay module when one is given, and logs in:
     * through LINE, its app answering, or as guest.
     */
    private void start(GHCApi.IGPay payModule, boolean line) throws InterruptedException {
        if (payModule == null) {
            initialise();
        } else {
            // With a module, init goes through GCoreGHome's overload that takes it; either way
            // init must be result 1 with code 0.
            GCoreGHome.getInstance().initialize(game, "1001", payModule, callback());
            assertEquals(0, awaitCode(1));
        }
        ghome.login(game, callback());
        // Whichever path signs in, the login's result must be number 2 with code 0.
        signIn(line);
        assertEquals(0, awaitCode(2));
    }

    private void signIn(boolean line) throws InterruptedException {
        if (!line) {
            tapGuest();
            return;
        }
        // The tag-5 view in the dialog's content is the button for the line path; the intent
        // carries the access_token and user_id it answers with.
        lineAnswers(await(SelectModeDialog.class).findViewById(android.R.id.content).findViewWithTag(5),
                new Intent().putExtra("access_token", "line-token").putExtra("user_id", "U7"));
    }

    /** The player taps LINE (on the login or bind dialog); LINE's login screen answers with the result (null: backed out). */
    private void lineAnswers(View button, Intent result) throws InterruptedException {
        button.performClick();
        idle();
        // The click makes the game start LoginActivity, which is built from that intent. It in
        // turn starts one plain activity, skipped here, and one for a result, which is answered
        // with RESULT_OK and the given intent (null acts as backing out).
        ShadowActivity login = shadowOf(Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get());
        login.getNextStartedActivity();
        login.receiveResult(login.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    private UnionPayActivity paymentPage() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        Intent next = null;
        // The pay call starts UnionPayActivity only after its request returns, so this polls for
        // up to 20 s for the game's next started activity.
        while (next == null && System.currentTimeMillis() < end) {
            idle();
            next = shadowOf(game).getNextStartedActivity();
        }
        return Robolectric.buildActivity(UnionPayActivity.class, next).setup().get();
    }

    /** Loading the page itself (mainFrame) or an image on it fails. */
    private static void loadFails(WebView web, boolean mainFrame) {
        // The request answers only isForMainFrame and getUrl: the page's last loaded URL for the
        // main frame, that URL plus /logo.png otherwise. Every other method returns null.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> switch (method.getName()) {
                    case "isForMainFrame" -> mainFrame;
                    case "getUrl" -> Uri.parse(shadowOf(web).getLastLoadedUrl() + (mainFrame ? "" : "/logo.png"));
                    default -> null;
                });
        // The error goes straight to the WebView's own client, as a failed host lookup would.
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
    }

    private String pageUrl(UnionPayActivity page) {
        return shadowOf((WebView) page.findViewById(id("webview_union"))).getLastLoadedUrl();
    }

    /** Each of GHome.pay's forms shows the payment page, which loads no plain-HTTP content; leaving it asks the order's status (unpaid 1, paid 0). */
    @Test
    public void unionPayAnswersTheOrderStatusWhenThePageIsLeft() throws Exception {
        start(null, true);
        // First pay form, on an account signed in through the line path.
        ghome.pay(game, "t1", "7", "1001.gem60", callback());
        UnionPayActivity page = paymentPage();
        WebView web = page.findViewById(id("webview_union"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // Takes the first href from the page as the server serves it; the client must claim that
        // link and pass it on to another activity as the intent's data.
        String link = PagePlayer.find(PagePlayer.fetch(pageUrl(page), null), "href=\"([^\"]+)\"");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(page).getNextStartedActivity().getDataString());
        // Closing the unpaid page ends the pay call as result 3, with code 1 and the message
        // checked below.
        page.findViewById(id("iv_close")).performClick();
        assertEquals(1, awaitCode(3));
        assertEquals("The order is not paid.", results.get(2)[1]);

        ghome.pay(game, "t2", "7", "1001.gem60", "level 3", callback());
        page = paymentPage();
        // Second pay form, with an extra string; submitting the page's form returns the paid page,
        // so closing afterwards gives code 0.
        assertEquals("<html><body><p>Paid.</p></body></html>", PagePlayer.submit(pageUrl(page)));
        page.findViewById(id("iv_close")).performClick();
        assertEquals(0, awaitCode(4));

        // Third pay form, which takes an extra int as well as the string.
        ghome.pay(game, "t3", "7", "1001.gem300", 1, "level 4", callback());
        page = paymentPage();
        PagePlayer.submit(pageUrl(page));
        // The player presses back: the page stays until the order's status has come.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back is held off while the status request runs; the page finishes only once result 5 has
        // come.
        assertFalse(page.isFinishing());
        assertEquals(0, awaitCode(5));
        assertTrue(page.isFinishing());
        assertEquals("The order is paid.", results.get(4)[1]);
    }

    /** The game's module pays the server's order; one payment at a time; the birthday asked first. */
    @Test
    public void payModulePaysTheOrderOneAtATimeAfterTheBirthday() throws Exception {
        start(module, false);
        GCoreGHome sdk = GCoreGHome.getInstance();
        sdk.pay(game, "t1", "7", "1001.gem60", callback());
        // Before billing is set, the module is still handed the server's order (P plus digits) but
        // the payment ends with -10869509.
        assertEquals(-10869509, awaitCode(3));
        assertTrue(module.payments.get(0), module.payments.get(0).matches("order P\\d+ area 7 product 1001.gem60"));

        module.billing = server::pay;
        // With a birthday required, t2 goes on to the birthday picker, while t3 and t4, asked
        // while it is under way, are refused at once as results 4 and 5.
        server.birthdayRequired = true;
        sdk.pay(game, "t2", "7", "1001.gem60", callback());
        sdk.pay(game, "t3", "7", "1001.gem60", callback());
        sdk.pay(game, "t4", "7", "1001.gem60", callback());
        assertEquals(-10869505, awaitCode(4));
        assertEquals(-10869505, awaitCode(5));
        View save = null;
        // Waits, with no deadline, until the picker's btn_save is in the activity's view tree.
        while (save == null) {
            idle();
            save = game.findViewById(id("btn_save"));
        }
        // A payment asked while the picker shows gets its own picker; t2 goes on for its own caller.
        ViewGroup content = game.findViewById(android.R.id.content);
        // A second picker shows up as an extra child of the content view, so the child count taken
        // here tells when t5's picker has been added.
        int shown = content.getChildCount();
        List<Integer> later = new ArrayList<>();
        sdk.pay(game, "t5", "7", "1001.gem60", (code, message, data) -> later.add(code));
        for (long end = System.currentTimeMillis() + 20000; content.getChildCount() == shown && System.currentTimeMillis() < end; ) {
            idle();
        }
        // Save, then confirm, finishes t2 as result 6. Exactly two payments reach the module, and
        // t5's caller has heard nothing so far.
        save.performClick();
        ShadowDialog.getLatestDialog().findViewById(id("tv_dialog_confirm")).performClick();
        assertEquals(0, awaitCode(6));
        assertEquals(2, module.payments.size());
        assertTrue(module.payments.get(1), module.payments.get(1).matches("order P\\d+ area 7 product 1001.gem60"));
        assertTrue(later.isEmpty());

        // A billing that throws ends the payment with -10869510.
        module.billing = order -> {
            throw new IllegalStateException("billing service gone");
        };
        sdk.pay(game, "t6", "7", "1001.gem60", callback());
        assertEquals(-10869510, awaitCode(7));
    }

    /** A refunded order is listed, shows the refund page on paying, and is made up on it at login (an image failing to load leaves the page). */
    @Test
    public void refundPageMakesUpRefundedOrders() throws Exception {
        start(module, true);
        module.billing = server::pay;
        GCoreGHome.getInstance().pay(game, "t1", "7", "1001.gem60", callback());
        assertEquals(0, awaitCode(3));
        // The recorded line reads "order P... area 7 product ...", so its second word is the order
        // number.
        String order = module.payments.get(0).split(" ")[1];
        assertTrue(server.refund(order));
        ghome.querySupplementOrderList(game, callback());
        assertEquals(0, awaitCode(4));
        // supplementOrderList is a JSON string; its first entry must be the refunded order.
        assertEquals(order, new JSONArray(data(4).get("supplementOrderList")).getJSONObject(0).getString("payOrderNo"));

        // With a refunded order outstanding, paying shows SupplementDialog instead. Closing it and
        // cancelling the tip ends t2 with -10869546.
        GCoreGHome.getInstance().pay(game, "t2", "7", "1001.gem60", callback());
        await(SupplementDialog.class).findViewById(id("iv_close")).performClick();
        await(SupplementTipDialog.class).findViewById(id("tv_dialog_cancel")).performClick();
        assertEquals(-10869546, awaitCode(5));

        ghome.logout(game, callback());
        assertEquals(0, awaitCode(6));
        // After logging out and in again, the refund page opens by itself once login finishes.
        ghome.login(game, callback());
        signIn(true);
        SupplementDialog refundPage = await(SupplementDialog.class);
        WebView web = refundPage.findViewById(id("webview_supplement"));
        // A failed image must leave the WebView shown.
        loadFails(web, false);
        assertEquals(View.VISIBLE, web.getVisibility());
        SupplementJsBridge bridge = (SupplementJsBridge) shadowOf(web).getJavascriptInterface("supplementJsBridge");
        // GetSupplementList answers by calling the named page function; PagePlayer.script returns
        // what onList was called with.
        bridge.GetSupplementList("{}", "onList");
        JSONObject listed = new JSONArray(PagePlayer.script(web, "onList")).getJSONObject(0);
        assertEquals(order, listed.getString("payOrderNo"));
        // Making up the listed order finishes as result 7 with accountType line, closes the page
        // and empties the server's list.
        bridge.SupplementPay(listed.toString(), "onPaid");
        assertEquals(0, awaitCode(7));
        assertEquals("line", data(7).get("accountType"));
        assertFalse(refundPage.isShowing());
        ghome.querySupplementOrderList(game, callback());
        assertEquals(0, awaitCode(8));
        assertEquals("[]", data(8).get("supplementOrderList"));
    }

    private GuestUpgradeDialog bindDialog() throws InterruptedException {
        ghome.bindAccount(game, callback());
        return await(GuestUpgradeDialog.class);
    }

    /** The dialog offers the unbound channels; LINE (backed out, then bound) and an e-mail bind; then none left. */
    @Test
    public void bindAccountBindsTheUnboundChannels() throws Exception {
        // Set before start, so the guest account logs in under this loginType and its bind dialog
        // offers the buttons used below.
        server.loginType = "11000001";
        start(null, false);
        // Backing out of the tag-1 channel gives -10869512, with a message that joins that code's
        // text and -10869501's.
        lineAnswers(bindDialog().findViewById(id("ll_horizontal_bind")).findViewWithTag(1), null);
        assertEquals(-10869512, awaitCode(3));
        assertEquals(ErrorCode.getErrMsg(-10869512) + ", " + ErrorCode.getErrMsg(-10869501), results.get(2)[1]);
        lineAnswers(bindDialog().findViewById(id("ll_horizontal_bind")).findViewWithTag(1), new Intent().putExtra("access_token", "token").putExtra("user_id", "U1"));
        assertEquals(0, awaitCode(4));
        assertEquals("true", data(4).get("isBind"));
        // The bound account keeps the guest's userid from result 2.
        assertEquals(data(2).get("userid"), data(4).get("userid"));

        GuestUpgradeDialog dialog = bindDialog();
        // The channel just bound is no longer offered; tag 5 opens the e-mail bind form.
        assertEquals(null, dialog.findViewById(id("ll_horizontal_bind")).findViewWithTag(1));
        dialog.findViewById(id("ll_horizontal_bind")).findViewWithTag(5).performClick();
        GuestBindEmailDialog form = await(GuestBindEmailDialog.class);
        ((EditText) form.findViewById(id("et_email"))).setText("ada@example.org");
        form.findViewById(id("tv_send_code")).performClick();
        // Waits, with no deadline, until the server has mailed a code to that address.
        while (!server.mailbox.containsKey("ada@example.org")) {
            idle();
        }
        ((EditText) form.findViewById(id("et_password"))).setText("s3cret-pass");
        ((EditText) form.findViewById(id("et_code"))).setText("wrong");
        form.findViewById(id("btn_submit")).performClick();
        // A wrong code shows a toast and leaves the form open; the real code from server.mailbox
        // then binds as result 5 and closes both dialogs.
        while (ShadowToast.getLatestToast() == null) {
            idle();
        }
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(id("toast_show"));
        assertEquals("the verification code is wrong", toast.getText().toString());
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(id("et_code"))).setText(server.mailbox.get("ada@example.org"));
        form.findViewById(id("btn_submit")).performClick();
        assertEquals(0, awaitCode(5));
        assertFalse(form.isShowing());
        assertFalse(dialog.isShowing());

        // With every channel bound, bindAccount is refused at once with -10869517.
        ghome.bindAccount(game, callback());
        assertEquals(-10869517, awaitCode(6));
    }

    /** The revoke page (only its own load failing shows the retry panel): kept (-2) or closed, the deletion cancelled; deleted, the stored credentials cleared. */
    @Test
    public void logoffDeletesTheAccountThroughTheRevokePage() throws Exception {
        start(null, true);
        ghome.logoff(game, "1001", callback());
        LogoffDialog dialog = await(LogoffDialog.class);
        WebView web = dialog.findViewById(id("webview_logoff"));
        // A failed image leaves the page shown, while a failed main-frame load brings up the
        // rl_load panel.
        loadFails(web, false);
        assertEquals(View.VISIBLE, web.getVisibility());
        loadFails(web, true);
        assertEquals(View.VISIBLE, dialog.findViewById(id("rl_load")).getVisibility());
        LogoffJsBridge bridge = (LogoffJsBridge) shadowOf(web).getJavascriptInterface("logoffJsBridge");
        // Code -2 from the page ends logoff with -10869518; closing and confirming does the same
        // below.
        bridge.RevokeCallback("{\"code\":-2}");
        assertEquals(-10869518, awaitCode(3));

        ghome.logoff(game, "1001", callback());
        await(LogoffDialog.class).findViewById(id("iv_close")).performClick();
        ShadowDialog.getLatestDialog().findViewById(id("tv_dialog_confirm")).performClick();
        assertEquals(-10869518, awaitCode(4));

        ghome.logoff(game, "1001", callback());
        dialog = await(LogoffDialog.class);
        web = dialog.findViewById(id("webview_logoff"));
        // The revoke page is loaded from the server's /revoke path with a query string.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/revoke?"));
        bridge = (LogoffJsBridge) shadowOf(web).getJavascriptInterface("logoffJsBridge");
        bridge.GHomeUnregisterGetWebTicket("{}", "onTicket");
        String ticket = new JSONObject(PagePlayer.script(web, "onTicket")).getString("ticket");
        // Code -3 hides the close button but keeps the dialog open, so the player can't leave
        // while the deletion goes on.
        bridge.RevokeCallback("{\"code\":-3}");
        idle();
        assertEquals(View.GONE, dialog.findViewById(id("iv_close")).getVisibility());
        assertTrue(dialog.isShowing());
        // Posts the page's ticket to /revoke/confirm as the page would, and hands the server's
        // code back through the bridge; 0 clears the stored credentials and the login flag.
        JSONObject reply = new JSONObject(PagePlayer.fetch(server.url() + "/revoke/confirm", "ticket=" + ticket));
        bridge.RevokeCallback(new JSONObject().put("code", reply.getInt("code")).toString());
        assertEquals(0, awaitCode(5));
        assertEquals("", SharedPreferencesUtil.getSharedPreferencesValue(game, "UserId", ""));
        assertEquals("", SharedPreferencesUtil.getSharedPreferencesValue(game, "AutoKey", ""));
        assertFalse(GCoreGHome.isLogin);
        assertFalse(dialog.isShowing());
    }
}
