/*
 * Drives each login route end to end under Robolectric, from the game's ghome.login call to the
 * code and data its callback hands back, and checks which paths the server saw. Most tests tap a
 * numbered button in SelectModeDialog through login, then use signInScreen to run the
 * LoginActivity that the tap started and feed a result into the provider screen it launched. The
 * email, Apple and deletion flows work their own dialogs or web bridges instead. The server
 * switches and GoogleAccountProvider's static fields are shared by every call in a test, so each
 * is set before the step that reads it.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.facebook.AccessToken;
import com.facebook.login.LoginClient;
import com.galmera.android.utils.CommonDialog;
import com.galmera.android.utils.SharedPreferencesUtil;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.login.AgreementDialog;
import com.galmera.ghomecore.login.LoginActivity;
import com.galmera.google.SelectModeDialog;
import com.galmera.google.deleteaccount.LoginCancleTipDialog;
import com.galmera.google.login.AppleLoginDialog;
import com.galmera.google.login.email.EmailLoginDialog;
import com.galmera.google.login.email.PicCaptchaDialog;
import com.galmera.google.utils.EnterActivationCodeDialogUtil;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import devicehost.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.Executor;

/**
 * The login jobs, each from the game's login call, the player going through the login
 * dialog, against the stand-in servers. Sign-in services answer as a device without an account,
 * unless the test hands in the provider's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends GHomeGame {
    @Override
    void prepareDevice() {
        server.loginType = "11111111";
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        DeviceHost.install(RuntimeEnvironment.getApplication());
        AccessToken.setCurrentAccessToken(null);
    }

    /** The game calls login and the player taps a button of the login dialog (1 google ... 7 apple; 0 none yet). */
    private SelectModeDialog login(int button) throws InterruptedException {
        ghome.login(game, callback());
        SelectModeDialog dialog = await(SelectModeDialog.class);
        if (button > 0) {
            // The route buttons carry their number as an Integer view tag, which findViewWithTag
            // matches with equals on the boxed int. Button 0 taps nothing and leaves the dialog
            // open for a test that works it itself.
            dialog.findViewById(android.R.id.content).findViewWithTag(button).performClick();
        }
        return dialog;
    }

    /** The login screen that a tap opened runs; returns the sign-in screen it asks for, if any. */
    private ShadowActivity.IntentForResult signInScreen(ShadowActivity[] screen) throws InterruptedException {
        // The tap's work is posted, so it must run before the game's started activities are read.
        idle();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Drops the for-result entry that the same LoginActivity start left, so the game's
        // for-result queue holds nothing stale for a later step.
        shadowOf(game).getNextStartedActivityForResult();
        // Builds the screen from the very intent the game sent, so its extras choose the route,
        // and setup takes it through create, start and resume. The shadow goes back through
        // screen[0] so the caller can later call receiveResult on it.
        screen[0] = shadowOf(Robolectric.buildActivity(LoginActivity.class, next).setup().get());
        idle();
        // This may be null when the route starts no screen for a result; the Google and guest
        // callers ignore it.
        return screen[0].getNextStartedActivityForResult();
    }

    /**
     * Play services' credential provider with the device's Google account (none: null). It answers
     * at once, or once the player has chosen (answer), and not after the request was cancelled.
     */
    public static class GoogleAccountProvider implements CredentialProvider {
        /**
         * The fields are static because the credential library builds the provider itself, from
         * the class name in the service metadata, through the Context constructor. A test sets
         * them before the login that reads them.
         */
        static String account;
        /**
         * When true, the answer is held back until a test runs it, which models a player who is
         * still choosing an account.
         */
        static boolean choosing;
        static int requests;
        /**
         * Holds only the latest request's answer, because each request overwrites it.
         */
        static Runnable answer;

        public GoogleAccountProvider(Context context) {
        }

        @Override
        public boolean isAvailableOnDevice() {
            return true;
        }

        @Override
        public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal signal, Executor executor,
                                    CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
            requests++;
            // Cancellation is checked when the answer runs, not when it is built, so an answer
            // released after the request was cancelled reaches no callback.
            answer = () -> {
                if (signal.isCanceled()) {
                    return;
                }
                if (account == null) {
                    callback.onError(new NoCredentialException());
                } else {
                    callback.onResult(new GetCredentialResponse(new GoogleIdTokenCredential.Builder()
                            .setId(account).setIdToken("google-id-token-of-ada").build()));
                }
            };
            if (!choosing) {
                executor.execute(answer);
            }
        }

        /**
         * Neither create nor clear ever answers its callback.
         */
        @Override
        public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal signal, Executor executor,
                                       CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        }

        @Override
        public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal signal, Executor executor,
                                      CredentialManagerCallback<Void, ClearCredentialException> callback) {
        }
    }

    /**
     * No credential provider, or no Google account (asked once more with the sign-in button),
     * ends in the SDK's own code; an account chosen after the player left the login screen is
     * dropped; with a Google account the ID token logs in.
     */
    @Test
    public void googleLogsInWithTheIdTokenElseEndsInItsOwnCode() throws Exception {
        initialise();
        login(1);
        signInScreen(new ShadowActivity[1]);
        // results holds one entry per callback, and awaitCode(2) waits for the second one, because
        // the first is presumably initialise's.
        assertEquals(-10869500, awaitCode(2));
        // results is zero-based, so get(1) is the Google failure just awaited, and its message
        // ends in the bracketed hex code.
        assertTrue(((String) results.get(1)[1]).endsWith("(0x1000004)"));

        // Registers GoogleAccountProvider the way the credential library finds a provider: a
        // service in the app's own package whose metadata names the provider class under
        // CREDENTIAL_PROVIDER_KEY.
        ServiceInfo service = new ServiceInfo();
        service.packageName = game.getPackageName();
        service.name = "GooglePlayServicesCredentials";
        service.metaData = new Bundle();
        service.metaData.putString("androidx.credentials.CREDENTIAL_PROVIDER_KEY", GoogleAccountProvider.class.getName());
        shadowOf(game.getPackageManager()).addOrUpdateService(service);
        // Resets the provider's static state before the first pass that counts requests.
        GoogleAccountProvider.account = null;
        GoogleAccountProvider.choosing = false;
        GoogleAccountProvider.requests = 0;
        login(1);
        signInScreen(new ShadowActivity[1]);
        assertEquals(-10869500, awaitCode(3));
        // Exactly 2 requests for one login: the first and one more. Both answered
        // NoCredentialException before -10869500 came back.
        assertEquals(2, GoogleAccountProvider.requests);

        GoogleAccountProvider.account = "ada@example.org";
        // The provider now holds its answer, so the request stays open while the player leaves the
        // screen.
        GoogleAccountProvider.choosing = true;
        login(1);
        idle();
        shadowOf(game).getNextStartedActivityForResult();
        // signInScreen is not used here, because this pass keeps the ActivityController to drive
        // the back press and the full teardown itself.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // The code comes from leaving the screen, the same code a Facebook back-out gives, before
        // the provider has answered.
        assertEquals(-10869501, awaitCode(4));
        // Releases the held answer only now. results.size() staying at 4 shows that the late
        // answer gave the game no further callback.
        GoogleAccountProvider.answer.run();
        idle();
        assertEquals(4, results.size());

        // The same account now answers at once, so its ID token goes on to the server.
        GoogleAccountProvider.choosing = false;
        login(1);
        signInScreen(new ShadowActivity[1]);
        assertEquals(0, awaitCode(5));
        assertEquals("google", data(5).get("accountType"));
        assertEquals("false", data(5).get("isGuest"));
        // server.paths records each request path, so this shows the token reached nationlogin.
        assertTrue(server.paths.contains("/nation/account/nationlogin"));
    }

    /** Facebook's login screen; backing out cancels, its token logs in. */
    @Test
    public void facebookLogsInWithTheAccessTokenOfItsLoginScreen() throws Exception {
        initialise();
        login(2);
        ShadowActivity[] screen = new ShadowActivity[1];
        ShadowActivity.IntentForResult facebook = signInScreen(screen);
        // Button 2 makes LoginActivity start Facebook's own FacebookActivity for a result.
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
        // RESULT_CANCELED with no data is what backing out of that screen hands back.
        screen[0].receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        assertEquals(-10869501, awaitCode(2));

        login(2);
        facebook = signInScreen(screen);
        // Reads the LoginClient.Request that the SDK put in the intent, so the token below carries
        // the same application id and permissions.
        LoginClient.Request request = facebook.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // Expires 3600000 ms, one hour, after now, so the token is still valid when the route
        // reads it.
        AccessToken token = new AccessToken("facebook-token-of-ada", request.getApplicationId(), "10001", request.getPermissions(),
                null, null, null, new Date(System.currentTimeMillis() + 3600000), null, null);
        // createTokenResult under the LoginFragment result key builds the answer that a successful
        // FacebookActivity returns.
        screen[0].receiveResult(facebook.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token)));
        assertEquals(0, awaitCode(3));
        assertEquals("facebook", data(3).get("accountType"));
        // A successful login also stores its route under LoginType in the shared preferences.
        assertEquals("facebook", SharedPreferencesUtil.getSharedPreferencesValue(game, "LoginType", ""));
    }

    /** Twitter's authorisation answers a session, whose token and user log in. */
    @Test
    public void twitterLogsInWithTheSessionOfItsAuthorisation() throws Exception {
        initialise();
        login(4);
        ShadowActivity[] screen = new ShadowActivity[1];
        ShadowActivity.IntentForResult twitter = signInScreen(screen);
        // The session comes back as extras tk, ts, user_id and screen_name, with user_id put as a
        // long (42L), not a string.
        screen[0].receiveResult(twitter.intent, Activity.RESULT_OK, new Intent().putExtra("tk", "twitter-token")
                .putExtra("ts", "twitter-secret").putExtra("user_id", 42L).putExtra("screen_name", "ada"));
        assertEquals(0, awaitCode(2));
        assertEquals("twitter", data(2).get("accountType"));
        assertTrue(server.paths.contains("/nation/account/twitterlogin"));
    }

    /** LINE's login screen answers a token and user id, which log in. */
    @Test
    public void lineLogsInWithTheTokenOfItsLoginScreen() throws Exception {
        initialise();
        login(5);
        ShadowActivity[] screen = new ShadowActivity[1];
        ShadowActivity.IntentForResult line = signInScreen(screen);
        // Both values come back as plain string extras with RESULT_OK.
        screen[0].receiveResult(line.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "line-token").putExtra("user_id", "U42"));
        assertEquals(0, awaitCode(2));
        assertEquals("line", data(2).get("accountType"));
        assertTrue(server.paths.contains("/nation/account/linelogin"));
    }

    /**
     * Looks the field up in the dialog by resource name, so the view must be a TextView or a
     * subclass such as an EditText.
     */
    private void type(Dialog dialog, String view, String text) {
        ((TextView) dialog.findViewById(id(view))).setText(text);
    }

    /**
     * Runs an action and then polls for up to 20000 ms, 20 seconds, until the toast count rises
     * above the count taken before the action. Counting first keeps a toast from an earlier step
     * from being taken for this one.
     */
    private String nextToast(Runnable action) throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        action.run();
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.shownToastCount() == shown && System.currentTimeMillis() < end) {
            idle();
        }
        // Reads the toast's own view, which must hold a toast_show TextView.
        return String.valueOf(((TextView) ShadowToast.getLatestToast().getView().findViewById(id("toast_show"))).getText());
    }

    /** A new player registers with the mailed code; a wrong password asks for the picture captcha next time (a volume key leaves its page). */
    @Test
    public void emailRegistersThenAsksForTheCaptchaAfterAWrongPassword() throws Exception {
        // With the emailResetPwd switch at 0, the dialog must hide the reset-password link, which
        // is checked as soon as it opens.
        server.emailSwitches.put("emailResetPwd", 0);
        initialise();
        login(6);
        EmailLoginDialog dialog = await(EmailLoginDialog.class);
        assertEquals(View.GONE, dialog.findViewById(id("tv_reset_password")).getVisibility());
        type(dialog, "et_email", "ada@example.org");
        // Waiting for the toast that answers the send means the server has mailed the code before
        // it is read from server.mailbox.
        nextToast(() -> dialog.findViewById(id("tv_send_code")).performClick());
        type(dialog, "et_code", server.mailbox.get("ada@example.org"));
        type(dialog, "et_password", "s3cret-pass");
        dialog.findViewById(id("tv_register")).performClick();
        assertEquals(0, awaitCode(2));
        assertEquals("email", data(2).get("accountType"));

        // The logout is callback 3, so the next login opens the mode dialog afresh.
        ghome.logout(game, callback());
        assertEquals(0, awaitCode(3));
        login(6);
        EmailLoginDialog again = await(EmailLoginDialog.class);
        type(again, "et_email", "ada@example.org");
        type(again, "et_password", "wrong-pass");
        // The failed attempt is kept against this address, so the next password login asks for the
        // captcha even though the password is right.
        assertEquals("wrong e-mail or password", nextToast(() -> again.findViewById(id("btn_password_login")).performClick()));
        type(again, "et_password", "s3cret-pass");
        again.findViewById(id("btn_password_login")).performClick();
        PicCaptchaDialog captcha = await(PicCaptchaDialog.class);
        WebView page = captcha.findViewById(id("webView"));
        // With the page able to go back, a goBack would happen if the volume key were taken as
        // back, so zero goBack calls shows that the key was left alone.
        shadowOf(page).setCanGoBack(true);
        captcha.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, shadowOf(page).getGoBackInvocations());
        // Fetches the captcha page from its loaded URL to read the answer embedded in it.
        String html = new String(new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Object bridge = shadowOf(page).getJavascriptInterface("jsBridge");
        // AuthCallback is found by name on the bridge object's class, and setAccessible covers a
        // class that is not public.
        Method authCallback = bridge.getClass().getMethod("AuthCallback", String.class);
        authCallback.setAccessible(true);
        // Skips the 13 characters of "var answer = " and takes the text up to ";</script>". For
        // example, "var answer = {...};</script>" yields "{...}", which is handed to the bridge as
        // the page would.
        authCallback.invoke(bridge, html.substring(html.indexOf("var answer = ") + 13, html.indexOf(";</script>")));
        assertEquals(0, awaitCode(4));
        // The same userid as the registration shows the captcha login reached the account made
        // earlier.
        assertEquals(data(2).get("userid"), data(4).get("userid"));
        assertTrue(server.paths.contains("/nation/account/picChecklogin"));
    }

    /** The Apple page's bridge hands Apple's answer on, or its failure; backing out cancels. */
    @Test
    public void appleLogsInWithTheAnswerOfItsPage() throws Exception {
        initialise();
        login(7);
        AppleLoginDialog page = await(AppleLoginDialog.class);
        // The page's bridge is found under the name appleLoginJsBridge on the webview_supplement
        // view.
        Object bridge = shadowOf((WebView) page.findViewById(id("webview_supplement"))).getJavascriptInterface("appleLoginJsBridge");
        Method authCallback = bridge.getClass().getMethod("AuthCallback", String.class);
        authCallback.setAccessible(true);
        // A JSON code of 1 takes the failure path, which reports -10869500 to the game.
        authCallback.invoke(bridge, "{\"code\":1}");
        assertEquals(-10869500, awaitCode(2));

        login(7);
        page = await(AppleLoginDialog.class);
        // The second dialog has a new page and a new bridge object, so the bridge is looked up
        // again, while the Method from the first pass is reused because the class is the same.
        bridge = shadowOf((WebView) page.findViewById(id("webview_supplement"))).getJavascriptInterface("appleLoginJsBridge");
        // On success the data field is itself a JSON string, hence the escaped inner quotes around
        // appleUserId and appleToken.
        authCallback.invoke(bridge, "{\"code\":0,\"data\":\"{\\\"appleUserId\\\":\\\"001.ada\\\",\\\"appleToken\\\":\\\"apple-token\\\"}\"}");
        assertEquals(0, awaitCode(3));
        assertEquals("apple", data(3).get("accountType"));
        assertEquals("apple", SharedPreferencesUtil.getSharedPreferencesValue(game, "LoginType", ""));
    }

    /** The agreement links open their pages; an unticked box asks to read them before a login. */
    @Test
    public void unreadAgreementIsAskedForBeforeALogin() throws Exception {
        initialise();
        SelectModeDialog modes = login(0);
        TextView text = modes.findViewById(id("tv_agreement"));
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[1].onClick(text);
        idle();
        AgreementDialog agreement = (AgreementDialog) ShadowDialog.getLatestDialog();
        WebView page = agreement.findViewById(id("webview_agreement"));
        assertEquals(Config.AGREEMENT_URL_PRIVACY, shadowOf(page).getLastLoadedUrl());
        // Robolectric loads no page, so onPageFinished is called by hand before the dialog is
        // checked as showing.
        shadowOf(page).getWebViewClient().onPageFinished(page, Config.AGREEMENT_URL_PRIVACY);
        assertTrue(agreement.isShowing());
        agreement.findViewById(id("iv_close")).performClick();

        CheckBox box = modes.findViewById(id("cb_login_agreement"));
        // After this click the box is unticked, so the guest tap below brings up the prompt
        // instead of a login.
        box.performClick();
        View guest = modes.findViewById(android.R.id.content).findViewWithTag(3);
        guest.performClick();
        CommonDialog prompt = await(CommonDialog.class);
        // The prompt opens over the mode dialog rather than replacing it.
        assertTrue(modes.isShowing());
        prompt.findViewById(id("tv_dialog_confirm")).performClick();
        // Confirming ticks the box for the player, so the next guest tap goes on to LoginActivity.
        assertTrue(box.isChecked());
        guest.performClick();
        signInScreen(new ShadowActivity[1]);
        assertEquals(0, awaitCode(2));
    }

    /** The server asks for an activation code, then a birthday, before the login reaches the game. */
    @Test
    public void activationCodeAndBirthdayWhenTheServerAsks() throws Exception {
        // Only BETA-1 is added, so the BETA-0 typed below is refused.
        server.activationCodes.add("BETA-1");
        server.collectBirthday = true;
        initialise();
        login(3);
        signInScreen(new ShadowActivity[1]);
        EnterActivationCodeDialogUtil activation = await(EnterActivationCodeDialogUtil.class);
        type(activation, "et_code", "BETA-0");
        assertEquals("invalid activation code", nextToast(() -> activation.findViewById(id("tv_main")).performClick()));
        type(activation, "et_code", "BETA-1");
        Thread.sleep(1100); // the button takes one tap a second
        activation.findViewById(id("tv_main")).performClick();
        long end = System.currentTimeMillis() + 20000;
        // The birthday page is a view in the game activity's own window, so the test polls for its
        // btn_save for up to 20 seconds.
        while (game.findViewById(id("btn_save")) == null && System.currentTimeMillis() < end) {
            idle();
        }
        // Fewer than 2 results means the login has not yet reached the game while the birthday is
        // being asked.
        assertTrue(results.size() < 2);
        ((DatePicker) ((ViewGroup) game.findViewById(id("timepicker"))).getChildAt(0)).updateDate(1990, 4, 7);
        game.findViewById(id("btn_save")).performClick();
        // Saving asks for confirmation in a CommonDialog before the login goes on.
        await(CommonDialog.class).findViewById(id("tv_dialog_confirm")).performClick();
        assertEquals(0, awaitCode(2));
        // Button 3 is the guest route, hence isGuest is true.
        assertEquals("true", data(2).get("isGuest"));
        assertTrue(server.paths.contains("/nation/account/reportUserInfo"));
    }

    /** A login of an account being deleted: entering cancels the deletion, returning logs out. */
    @Test
    public void accountBeingDeletedEntersOrReturns() throws Exception {
        initialise();
        login(3);
        signInScreen(new ShadowActivity[1]);
        assertEquals(0, awaitCode(2));
        String userId = data(2).get("userid");
        server.deleting.add(userId);
        // ghome.login is called directly, not through login(), because the stored account skips
        // the mode dialog and brings up the deletion tip instead.
        ghome.login(game, callback());
        await(LoginCancleTipDialog.class).findViewById(id("tv_login")).performClick();
        assertEquals(0, awaitCode(3));
        assertEquals(userId, data(3).get("userid"));
        assertEquals("guest", SharedPreferencesUtil.getSharedPreferencesValue(game, "LoginType", ""));

        // The user is added again so that the second login brings up the tip once more.
        server.deleting.add(userId);
        ghome.login(game, callback());
        await(LoginCancleTipDialog.class).findViewById(id("tv_login_return")).performClick();
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 seconds until the stored UserId is emptied, which marks the logout.
        while (!SharedPreferencesUtil.getSharedPreferencesValue(game, "UserId", "").isEmpty() && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals("", SharedPreferencesUtil.getSharedPreferencesValue(game, "UserId", ""));
        // Still 3 results: returning hands the game no login callback.
        assertEquals(3, results.size());
        // With no stored account left, a login opens the mode dialog again, and login(0) waits for
        // it.
        login(0);
    }
}
