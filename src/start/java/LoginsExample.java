/*
 * Runs one login scenario, chosen by a job name, against a local GHomeServer. play sets up the
 * device and server, initialises the SDK and adjusts server state for the job: an activation code,
 * birthday collection, a pending deletion, or a first e-mail registration followed by logout. It
 * then calls login with the job, which opens the mode dialog, clicks the channel's button, and
 * polls, answering whatever dialog, screen or picker appears until the login callback adds one
 * more line to the shared results. server, game and results are static fields, so id and login
 * rely on play having set game first.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import com.galmera.android.utils.CommonDialog;
import com.galmera.ghomecore.login.AgreementDialog;
import com.galmera.ghomecore.login.LoginActivity;
import com.galmera.google.SelectModeDialog;
import com.galmera.google.deleteaccount.LoginCancleTipDialog;
import com.galmera.google.login.AppleLoginDialog;
import com.galmera.google.login.email.EmailLoginDialog;
import com.galmera.google.login.email.PicCaptchaDialog;
import com.galmera.google.utils.EnterActivationCodeDialogUtil;
import com.unity3d.player.ProxyActivity;
import com.velrizo.sdk.GHome;

import devicehost.DeviceHost;

import localserver.GHomeServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The login jobs of the start (./start ghome-login <appId> <job>): the game initialises and calls
 * login; the player taps a button on the login dialog and goes on as a new player would. The
 * device has no Google, Facebook, Twitter, LINE or Apple account, so those sign-ins end as the SDK
 * reports them; e-mail, the agreement, and what the server asks after a login (activation code,
 * birthday, an account being deleted) run through to the game's login callback.
 */
final class LoginsExample {
    /**
     * The order defines the login buttons' tags: a channel's tag is its index plus one, so google
     * is 1, guest 3 and apple 7.
     */
    private static final List<String> BUTTONS = List.of("google", "facebook", "guest", "twitter", "line", "email", "apple");
    private static GHomeServer server;
    private static Activity game;
    /**
     * Shared by all SDK callbacks of the run and never cleared, so login waits for the size it had
     * before plus one.
     */
    private static final List<String> results = new ArrayList<>();

    private LoginsExample() {
    }

    /**
     * The idle and the extra second after play leave time for pending work before the finally
     * block stops the server, which it also does when the scenario fails.
     */
    static void run(String appId, String job) {
        try {
            play(appId, job);
            GHomeExample.idle();
            Thread.sleep(1000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            server.stop();
        }
    }

    private static void play(String appId, String job) throws Exception {
        server = GHomeServer.start(0);
        server.loginType = "11111111";
        // The device: no credential service, and the app's content providers start with it.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        DeviceHost.install(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(ProxyActivity.class).setup().get();
        GHome ghome = GHome.getInstance();
        DeviceHost.pointAt(server.url());
        ghome.initialize(game, appId, GHomeExample.printer("initialize", results));
        GHomeExample.waitFor(results, 1);

        // Jobs that need server state set it up before the final login. activation and birthday
        // only change the server, while deleting and email first complete a whole guest or e-mail
        // login and a logout.
        if (job.equals("activation")) {
            server.activationCodes.add("BETA-" + appId);
            System.out.println("the studio hands out the activation code BETA-" + appId);
        } else if (job.equals("birthday")) {
            server.collectBirthday = true;
            System.out.println("the game asks players for their birthday");
        } else if (job.equals("deleting")) {
            login("guest");
            ghome.logout(game, GHomeExample.printer("logout", results));
            GHomeExample.waitFor(results, 3);
            // results holds the initialize line at 0 and the guest login line at 1. The regex
            // keeps only the digits after "userid=", so a line containing "userid=123," gives
            // "123"; a line without a match comes back unchanged.
            String userId = results.get(1).replaceAll(".*userid=(\\d+).*", "$1");
            server.deleting.add(userId);
            System.out.println("the player asked to delete account " + userId);
        } else if (job.equals("email")) {
            login("email");
            ghome.logout(game, GHomeExample.printer("logout", results));
            // The logout callback is awaited as one more result than those already collected.
            GHomeExample.waitFor(results, results.size() + 1);
            // The final login reuses the registered account: "email-password" makes the e-mail
            // dialog take the password path.
            job = "email-password";
        }
        login(job);
    }

    /** The game calls login; the player goes through the login dialog for the job. */
    private static void login(String job) throws Exception {
        // expected is taken before login is called, so it counts only this call's callback.
        int expected = results.size() + 1;
        System.out.println("game calls login");
        GHome.getInstance().login(game, GHomeExample.printer("login", results));
        SelectModeDialog modes = await(SelectModeDialog.class);
        System.out.println("login dialog shows: " + GHomeExample.buttons(modes.llVerticalLogin) + " | More: "
                + GHomeExample.buttons(modes.llVerticalLoginBack));
        // The part of the job before the first dash picks the channel when it names a button, so
        // "email-password" uses email. Jobs such as activation, birthday, deleting and agreement
        // fall back to guest.
        String channel = BUTTONS.contains(job.split("-")[0]) ? job.split("-")[0] : "guest";
        // Buttons are searched by tag across the dialog's whole content view, so one can be found
        // in either list.
        View button = modes.findViewById(android.R.id.content).findViewWithTag(BUTTONS.indexOf(channel) + 1);
        // The agreement job first unticks the box so that the tap raises a prompt. The prompt's
        // first link opens the agreement page, which is fetched over HTTP and then closed. The
        // prompt's confirm is tapped, and the box's state is printed.
        if (job.equals("agreement")) {
            System.out.println("player unticks the agreement box and taps " + name(button));
            modes.findViewById(id("cb_login_agreement")).performClick();
            button.performClick();
            CommonDialog prompt = await(CommonDialog.class);
            TextView text = prompt.findViewById(id("tv_dialog_des_2"));
            System.out.println("prompt: " + text.getText());
            // Takes the first ClickableSpan in the prompt text; this throws unless the text is
            // Spanned and holds at least one link.
            ClickableSpan link = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0];
            System.out.println("player taps its first link");
            link.onClick(text);
            GHomeExample.idle();
            AgreementDialog agreement = (AgreementDialog) ShadowDialog.getLatestDialog();
            WebView page = agreement.findViewById(id("webview_agreement"));
            String url = shadowOf(page).getLastLoadedUrl();
            System.out.println("the agreement page loads: " + url + " " + fetch(url));
            // onPageFinished is called by hand because the shadow web view never finishes loading
            // a page by itself.
            shadowOf(page).getWebViewClient().onPageFinished(page, url);
            System.out.println("agreement dialog showing: " + agreement.isShowing() + "; the player closes it");
            agreement.findViewById(id("iv_close")).performClick();
            System.out.println("player taps " + ((TextView) prompt.findViewById(id("tv_dialog_confirm"))).getText() + " on the prompt");
            prompt.findViewById(id("tv_dialog_confirm")).performClick();
            System.out.println("agreement box ticked: " + ((CheckBox) modes.findViewById(id("cb_login_agreement"))).isChecked());
        }
        System.out.println("player taps " + name(button));
        button.performClick();
        // handled records every dialog and save button already acted on, so one that
        // getLatestDialog still returns is not answered twice.
        Set<Object> handled = new HashSet<>();
        // The loop stops after 30 seconds without an error. Each pass idles, then handles a
        // started LoginActivity, the birthday picker and the latest showing dialog, in that order.
        long end = System.currentTimeMillis() + 30000;
        while (results.size() < expected && System.currentTimeMillis() < end) {
            GHomeExample.idle();
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null) {
                shadowOf(game).getNextStartedActivityForResult();
                LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
                GHomeExample.idle();
                // A sign-in screen started for a result is answered with RESULT_CANCELED and no
                // data, as when the user backs out.
                ShadowActivity.IntentForResult provider = shadowOf(screen).getNextStartedActivityForResult();
                if (provider != null) {
                    ComponentName screenName = provider.intent.getComponent();
                    System.out.println("the sign-in screen opens (" + (screenName == null ? provider.intent.getAction() : screenName.getClassName())
                            + "); with no account on the device the player goes back");
                    shadowOf(screen).receiveResult(provider.intent, Activity.RESULT_CANCELED, null);
                }
            }
            View save = game.findViewById(id("btn_save"));
            // The birthday picker sits in the game's own view tree, not in a dialog; handled.add
            // makes sure its save button is pressed only once.
            if (save != null && save.isShown() && handled.add(save)) {
                ((DatePicker) ((ViewGroup) game.findViewById(id("timepicker"))).getChildAt(0)).updateDate(1990, 4, 7);
                System.out.println("the birthday picker shows; the player picks 1990-05-07 and taps " + ((TextView) save).getText());
                save.performClick();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A missing, dismissed or already handled dialog ends the pass. CommonDialog is tested
            // last, so any dialog matching an earlier type is handled by that branch.
            if (dialog == null || !dialog.isShowing() || !handled.add(dialog)) {
                continue;
            } else if (dialog instanceof EmailLoginDialog) {
                email((EmailLoginDialog) dialog, job.equals("email-password"));
            } else if (dialog instanceof PicCaptchaDialog) {
                System.out.println("the picture captcha shows; the player solves it");
                completePage(dialog.findViewById(id("webView")), "jsBridge");
            } else if (dialog instanceof AppleLoginDialog) {
                System.out.println("the Apple page opens: " + shadowOf((WebView) dialog.findViewById(id("webview_supplement"))).getLastLoadedUrl()
                        + "; with no Apple account the player goes back");
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (dialog instanceof EnterActivationCodeDialogUtil) {
                // Uses the first code the server holds, which the activation job added in play.
                String code = server.activationCodes.iterator().next();
                System.out.println("the activation code dialog shows; the player enters " + code);
                ((TextView) dialog.findViewById(id("et_code"))).setText(code);
                dialog.findViewById(id("tv_main")).performClick();
            } else if (dialog instanceof LoginCancleTipDialog) {
                TextView enter = dialog.findViewById(id("tv_login"));
                System.out.println("the account is being deleted; the player taps " + enter.getText());
                enter.performClick();
            } else if (dialog instanceof CommonDialog) {
                TextView confirm = dialog.findViewById(id("tv_dialog_confirm"));
                System.out.println(((TextView) dialog.findViewById(id("tv_dialog_des_2"))).getText() + " The player taps " + confirm.getText());
                confirm.performClick();
            }
        }
    }

    /** The player fills the e-mail dialog: a new player registers with a code, a returning one uses the password. */
    private static void email(EmailLoginDialog dialog, boolean returning) throws Exception {
        // Collects the labels of the e-mail options that are VISIBLE, in the array's order.
        List<String> offers = new ArrayList<>();
        for (String view : new String[]{"tv_send_code", "btn_password_login", "btn_code_login", "tv_register", "tv_reset_password"}) {
            if (dialog.findViewById(id(view)).getVisibility() == View.VISIBLE) {
                offers.add(String.valueOf(((TextView) dialog.findViewById(id(view))).getText()));
            }
        }
        System.out.println("the e-mail dialog offers: " + String.join(", ", offers));
        ((TextView) dialog.findViewById(id("et_email"))).setText("ada@example.org");
        if (returning) {
            ((TextView) dialog.findViewById(id("et_password"))).setText("wrong-pass");
            System.out.println("player types ada@example.org and a wrong password, and taps Log in");
            // The toast count before the click lets the loop wait until a new toast appears.
            int toasts = ShadowToast.shownToastCount();
            dialog.findViewById(id("btn_password_login")).performClick();
            while (ShadowToast.shownToastCount() == toasts) {
                GHomeExample.idle();
            }
            System.out.println("toast: " + ((TextView) ShadowToast.getLatestToast().getView().findViewById(id("toast_show"))).getText());
            ((TextView) dialog.findViewById(id("et_password"))).setText("s3cret-pass");
            System.out.println("player types the right password and taps Log in again");
            dialog.findViewById(id("btn_password_login")).performClick();
            return;
        }
        System.out.println("player types ada@example.org and taps " + ((TextView) dialog.findViewById(id("tv_send_code"))).getText());
        dialog.findViewById(id("tv_send_code")).performClick();
        // The server keeps the sent code in its mailbox under the address; the loop idles until it
        // is there.
        while (!server.mailbox.containsKey("ada@example.org")) {
            GHomeExample.idle();
        }
        String code = server.mailbox.get("ada@example.org");
        System.out.println("the mail with the code " + code + " arrives; player types it and a password, and taps "
                + ((TextView) dialog.findViewById(id("tv_register"))).getText());
        ((TextView) dialog.findViewById(id("et_code"))).setText(code);
        ((TextView) dialog.findViewById(id("et_password"))).setText("s3cret-pass");
        dialog.findViewById(id("tv_register")).performClick();
        // The dialog closing marks the registration as done.
        while (dialog.isShowing()) {
            GHomeExample.idle();
        }
    }

    /** The player completes the page a web view shows: its script calls the bridge, as the page's button does. */
    static void completePage(WebView page, String bridge) throws Exception {
        // The page's HTML is fetched again from its last loaded URL. The answer is the text
        // between "var answer = " (13 characters) and the first ";</script>", so "var answer =
        // 42;</script>" yields "42".
        String html = fetch(shadowOf(page).getLastLoadedUrl());
        String answer = html.substring(html.indexOf("var answer = ") + 13, html.indexOf(";</script>"));
        // The object registered under the bridge name is called through its AuthCallback(String)
        // method by reflection, as the page's button would call it; setAccessible is there in case
        // that class is not public.
        Object js = shadowOf(page).getJavascriptInterface(bridge);
        Method callback = js.getClass().getMethod("AuthCallback", String.class);
        callback.setAccessible(true);
        callback.invoke(js, answer);
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole response body and decodes it as UTF-8.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Keeps pumping the looper until the latest dialog is a showing instance of the type, then
     * returns it cast to that type.
     */
    private static <T extends Dialog> T await(Class<T> type) throws InterruptedException {
        while (true) {
            GHomeExample.idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
    }

    /**
     * Resolves a view id by name in the game's package, so it needs play to have set game.
     */
    private static int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    /**
     * A login button's label is the text of its tv_btn_name TextView.
     */
    private static String name(View button) {
        return String.valueOf(((TextView) button.findViewById(id("tv_btn_name"))).getText());
    }
}
