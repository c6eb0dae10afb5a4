/*
 * Drives the public GHome calls end to end and checks both the codes handed to the game's
 * callbacks and what the SDK leaves behind: shared preferences, Config and GCoreGHome statics,
 * Domain hosts, request headers and what the server recorded. Results are numbered across the
 * whole test, so after initialise and guestLogin the next callback is number 3. Between steps,
 * several tests reset Config.initStat or change a server switch to send the same call down another
 * branch.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.galmera.android.utils.SharedPreferencesUtil;
import com.galmera.android.utils.net.HttpConfig;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.login.Login;
import com.galmera.ghomecore.login.LoginActivity;
import com.galmera.ghomecore.util.GHomeRequest;
import com.galmera.google.SelectModeDialog;
import com.galmera.google.api.GCoreGHome;
import com.galmera.google.config.LoginConfig;
import com.google.firebase.messaging.MessageForwardingService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The game's GHome jobs, run as the game runs them: through its activity (ProxyActivity, which
 * starts SdkActivity) against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class GHomeJobsTest extends GHomeGame {
    /**
     * Polls for up to 20 s for a record with event_name GHomeInternationallifeCycle and the given
     * method. The lock on server.logRecords is held only during a scan, so the server can append
     * between polls. A timeout returns false, and the caller's assertTrue then reports the
     * method's name.
     */
    private boolean logged(String method) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            synchronized (server.logRecords) {
                for (JSONObject record : server.logRecords) {
                    if ("GHomeInternationallifeCycle".equals(record.optString("event_name")) && method.equals(record.optString("method"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Every lifecycle call of the game's activity reaches GHome. */
    @Test
    public void gameActivityForwardsItsLifecycleToGHome() throws Exception {
        // Checked before any GHome call, so the value under GHome_SDK_Enging must be stored while
        // the activity is being created.
        assertEquals("union", SharedPreferencesUtil.getSharedPreferencesValue(game, "GHome_SDK_Enging", ""));
        initialise();
        // One full pause-to-resume cycle, so onPause, onStop, onReStart, onStart and onResume each
        // reach GHome.
        controller.pause().stop().restart().start().resume();
        Intent push = new Intent("open").putExtra("k", "v");
        controller.newIntent(push);
        game.onActivityResult(7, 0, null);
        // The extra turns up in MessageForwardingService.lastIntent only if the activity passes
        // its new intent on to that service.
        assertEquals("v", MessageForwardingService.lastIntent.getStringExtra("k"));
        // The denied camera permission must make the SDK show a dialog whose title is the
        // zx_camera_permission_tips string.
        game.onRequestPermissionsResult(157, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        Dialog tips = ShadowDialog.getLatestDialog();
        int title = game.getResources().getIdentifier("tv_custom_dialog_title", "id", game.getPackageName());
        assertEquals(game.getString(game.getResources().getIdentifier("zx_camera_permission_tips", "string", game.getPackageName())),
                ((TextView) tips.findViewById(title)).getText().toString());
        controller.pause().stop().destroy();
        // Names must match exactly, onReStart included; each is awaited separately, for up to 20 s
        // apiece.
        for (String method : new String[]{"onPause", "onStop", "onReStart", "onStart", "onResume", "onNewIntent", "onActivityResult", "onDestroy"}) {
            assertTrue(method, logged(method));
        }
    }

    /** The handshake, client config and agreement URLs (none set: the defaults); refused; with the servers down, -10869560. */
    @Test
    public void initialiseHandshakesAndLoadsTheClientConfig() throws Exception {
        initialise();
        // Result 1 is the first initialise, because nothing was called before it in this test.
        Map<String, String> data = data(1);
        assertTrue(Config.initOK());
        // With no agreement URLs set, both are built from server.url(), an /agreement path and
        // lang=en; privacyAgreementUr is the key exactly as the SDK fills it.
        assertEquals(server.url() + "/agreement/privacy?lang=en", data.get("privacyAgreementUr"));
        assertEquals(server.url() + "/agreement/service?lang=en", data.get("userServiceAgreementUrl"));
        // The data entry is itself a JSON string; its deviceIdServ must equal what getSdkDeviceId
        // reports afterwards.
        assertEquals(new JSONObject(data.get("data")).getString("deviceIdServ"), GCoreGHome.getSdkDeviceId(game));
        assertEquals(Config.AGREEMENT_URL_PRIVACY, data.get("privacyAgreementUr"));
        long end = System.currentTimeMillis() + 20000;
        // The token can arrive after the init callback, so this polls for up to 20 s until
        // HttpConfig.TOKEN is non-empty.
        while (HttpConfig.TOKEN.isEmpty() && System.currentTimeMillis() < end) {
            idle();
        }
        assertFalse(HttpConfig.TOKEN.isEmpty());

        // Each rerun first sets initStat back to NO_INIT, as resetSdk does. With agreementPages
        // off, init must still succeed as result 2.
        server.agreementPages = false;
        Config.initStat = Config.NO_INIT;
        ghome.initialize(game, "1001", callback());
        assertEquals(0, awaitCode(2));
        assertTrue(Config.initOK());
        // With the app listed in closedApps, init is refused with -10869541 (result 3) and initOK
        // turns false.
        server.closedApps.add("1001");
        Config.initStat = Config.NO_INIT;
        ghome.initialize(game, "1001", callback());
        assertEquals(-10869541, awaitCode(3));
        assertFalse(Config.initOK());

        // With the server stopped, init ends in -10869560 as result 4.
        server.stop();
        Config.initStat = Config.NO_INIT;
        ghome.initialize(game, "1001", callback());
        assertEquals(-10869560, awaitCode(4));
        assertFalse(Config.initOK());
    }

    /** Not initialised; auto-login with the stored key; already running; cancelled. */
    @Test
    public void loginAutoLogsInWithTheStoredKeyElseShowsTheDialog() throws Exception {
        // Login before initialise is refused as result 1, so initialise and guestLogin take
        // results 2 and 3.
        ghome.login(game, callback());
        assertEquals(-10869540, awaitCode(1));
        initialise();
        guestLogin();
        String userId = data(3).get("userid");

        // The key stored by the guest login lets a second login finish without a dialog: the same
        // userid, but a new ticket.
        ghome.login(game, callback());
        assertEquals(0, awaitCode(4));
        assertEquals(userId, data(4).get("userid"));
        assertNotEquals(data(3).get("ticket"), data(4).get("ticket"));

        // Once AutoKey is overwritten with "stale", login shows the mode dialog instead of logging
        // in.
        SharedPreferencesUtil.setSharedPreferences(game, "AutoKey", "stale");
        ghome.login(game, callback());
        SelectModeDialog dialog = await(SelectModeDialog.class);
        // A login while that dialog is open is refused at once with -10869511 (result 5) and
        // leaves the first one pending. Closing the dialog then ends the first with -10869501
        // (result 6).
        ghome.login(game, callback());
        assertEquals(-10869511, awaitCode(5));
        dialog.findViewById(id("iv_close")).performClick();
        assertEquals(-10869501, awaitCode(6));
    }

    /** The login component's init result and the login screen's failure reach the caller, with or without a component. */
    @Test
    public void loginComponentResultsReachTheCaller() throws Exception {
        List<Integer> codes = new ArrayList<>();
        // Codes go straight into codes, not into results, and the three expected ones are checked
        // in order at the end.
        GHCApi.ResultHandler caller = (code, msg, data) -> codes.add(code);
        // Config.loginInst is global, so it is put back in finally, even if a step throws, to keep
        // later tests unaffected.
        GHCApi.ILogin given = Config.loginInst;
        try {
            Config.loginInst = LoginConfig.mGuestLogin;
            // With the guest component set, initial reports 0; with loginInst null, the second
            // call reports -10869541.
            Config.mLoginFacade.initial(game, "key", "", caller);
            Config.loginInst = null;
            Config.mLoginFacade.initial(game, "key", "", caller);
            // Once Login.mResultHandler holds the caller, a LoginActivity built without an intent
            // must finish during setup and report -10869500.
            Login.mResultHandler = new SoftReference<>(caller);
            assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
        } finally {
            Config.loginInst = given;
        }
        assertEquals("[0, -10869541, -10869500]", codes.toString());
    }

    /** The player taps Guest on the mode dialog. */
    @Test
    public void guestLoginFromTheModeDialog() throws Exception {
        initialise();
        guestLogin();
        // Result 2, because initialise took result 1.
        Map<String, String> data = data(2);
        assertEquals("true", data.get("isGuest"));
        assertFalse(data.get("userid").isEmpty());
        assertFalse(data.get("ticket").isEmpty());
        assertEquals("guest", SharedPreferencesUtil.getSharedPreferencesValue(game, "LoginType", ""));
        assertTrue(GCoreGHome.isLogin);
    }

    /** Logout clears the stored credentials, so the next login asks again. */
    @Test
    public void logoutClearsTheStoredCredentials() throws Exception {
        initialise();
        guestLogin();
        // Logout's result is 3, after initialise (1) and guestLogin (2).
        ghome.logout(game, callback());
        assertEquals(0, awaitCode(3));
        assertEquals("", SharedPreferencesUtil.getSharedPreferencesValue(game, "UserId", ""));
        assertEquals("", SharedPreferencesUtil.getSharedPreferencesValue(game, "AutoKey", ""));
        assertFalse(GCoreGHome.isLogin);
        ghome.login(game, callback());
        await(SelectModeDialog.class);
    }

    /** The area, the area and product lists, a ticket, and no product info on this channel. */
    @Test
    public void areaProductsAndTicket() throws Exception {
        initialise();
        guestLogin();
        // loginArea takes no callback; one idle() lets it run, after which the common request
        // header carries X-AREA 7.
        ghome.loginArea(game, "7");
        idle();
        assertEquals("7", GHomeRequest.getCommonHeader(game).get("X-AREA"));
        ghome.queryAreaInfo(game, callback());
        assertEquals(0, awaitCode(3));
        // The data entry is a JSON string; the server's area list has three entries.
        assertEquals(3, new JSONObject(data(3).get("data")).getJSONArray("areaList").length());
        ghome.queryProductInfo(game, callback());
        assertEquals(0, awaitCode(4));
        assertEquals("1001.gem60", new JSONObject(data(4).get("data")).getJSONArray("productList").getJSONObject(0).getString("productId"));
        ghome.getTicket(game, "1001", "7", callback());
        assertEquals(0, awaitCode(5));
        assertFalse(data(5).get("ticket").isEmpty());
        // An empty product list on this channel is answered with -10869507 rather than a list.
        ghome.getProductMsgInfo(game, new ArrayList<>(), callback());
        assertEquals(-10869507, awaitCode(6));
        // server.paths keeps every request path, which shows that loginArea reached the server.
        assertTrue(server.paths.contains("/fh/basic/loginarea"));
    }

    /** Host settings become https hosts; the gray hosts (the device id getter is in the initialise test). */
    @Test
    public void hostSettingsAndGetters() {
        ghome.setBizHostConfig("http://biz.test");
        ghome.setPayHostConfig("pay.test");
        ghome.setPicHostConfig("https://pic.test");
        ghome.setSupplementHostConfig("refund.test");
        ghome.setLogHostConfig("log.test");
        assertEquals("https://biz.test", Domain.HOST);
        assertEquals("https://pay.test", Domain.HOST_PAY);
        assertEquals("https://pic.test", Domain.WLOGIN_PIC_HOST);
        assertEquals("https://refund.test", Domain.SUPPLEMENT_URL_DEFAULT);
        assertEquals("https://log.test", Domain.GLOG_LOG_HOST);
        // The gray setting overwrites HOST and also makes the supplement URL the gray one.
        ghome.setGrayTestHost();
        assertEquals("https://api-gray.example", Domain.HOST);
        assertEquals(Domain.SUPPLEMENT_URL_GRAY, Domain.SUPPLEMENT_URL_DEFAULT);
    }
}
