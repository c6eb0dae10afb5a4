/*
 * Gives every GHome job test the same start and the same ways to wait. Before each test it clears
 * the SDK's statics, starts a GHomeServer, lets a subclass seed the device through prepareDevice,
 * builds ProxyActivity and points DeviceHost at the server's URL. After each test it pumps the
 * main looper briefly, then stops the server. Every callback from callback() lands in the shared
 * results list in arrival order, so awaitCode, data, initialise and guestLogin name a result by
 * its 1-based position, taken as results.size() + 1 before the call. All waiting is idle() in a
 * loop against a deadline.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.galmera.android.utils.net.HttpConfig;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.login.LoginActivity;
import com.galmera.ghomecore.pay.PayInternalHandler;
import com.galmera.google.SelectModeDialog;
import com.galmera.google.api.GCoreGHome;
import com.galmera.google.api.IGHomeApi;
import com.tellanix.ghomelog.GalmeRaLog;
import com.tellanix.ghomelog.RecordSaver;
import com.tellanix.ghomelog.UploadManager;
import com.velrizo.sdk.GHome;

import devicehost.DeviceHost;

import localserver.GHomeServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What the GHome job tests share: the game's activity (ProxyActivity, which starts SdkActivity)
 * against the stand-in servers, the callbacks the game receives, and waiting for them.
 */
abstract class GHomeGame {
    GHomeServer server;
    ActivityController<ProxyActivity> controller;
    ProxyActivity game;
    final GHome ghome = GHome.getInstance();
    /**
     * Each entry is {code, message, data}; the list is synchronized because callbacks may be added
     * from the SDK's threads while the test thread reads its size.
     */
    final List<Object[]> results = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startGame() throws Exception {
        // Runs before the activity is built, so the activity's creation sees a cleared SDK rather
        // than the previous test's state.
        resetSdk();
        server = GHomeServer.start(0);
        // Called after the server is up but before the activity's setup, so anything a subclass
        // stores here is already in place when the activity is created.
        prepareDevice();
        // setup() takes the activity through create, start and resume, so the game is in the
        // foreground before any GHome call.
        controller = Robolectric.buildActivity(ProxyActivity.class).setup();
        game = controller.get();
        DeviceHost.pointAt(server.url());
    }

    /** What the device holds before the game starts. */
    void prepareDevice() throws Exception {
    }

    /** The SDK as a new process has it (Robolectric keeps static fields from test to test). */
    static void resetSdk() throws Exception {
        // Each assignment puts back a static the SDK changes while it runs; fields the test can't
        // assign directly are set through setStatic.
        Config.initStat = Config.NO_INIT;
        Config.mModePay = null;
        Config.emailRegister = Config.emailResetPwd = Config.emailPwdLogin = Config.emailCodeLogin = 1;
        PayInternalHandler.mAsyncInProgress = false;
        HttpConfig.RANDOM_KEY = "";
        HttpConfig.TOKEN = "";
        GCoreGHome.isLogin = false;
        setStatic(GCoreGHome.class, "canLogin", true);
        setStatic(GalmeRaLog.class, "saver", null);
        setStatic(RecordSaver.class, "instance", null);
        setStatic(UploadManager.class, "instance", null);
    }

    /**
     * Lets the requests still under way finish before the server goes: one answered by a stopped
     * server would reset the SDK's key in the next test (the SDK's threads outlive a test here).
     */
    @After
    public void stopServer() throws InterruptedException {
        // Each idle() sleeps 10 ms, so this runs the looper roughly thirty times over about 300 ms
        // before the server goes.
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; ) {
            idle();
        }
        server.stop();
    }

    /**
     * getDeclaredField finds only fields declared on cls itself, private ones included; set(null,
     * value) works only because the field is static.
     */
    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs every task now due on the main looper, then sleeps 10 ms so the SDK's threads can post
     * more; every wait loop here therefore polls at about 10 ms.
     */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    IGHomeApi.Callback callback() {
        // Stores the result whichever call it answers, so tests tell results apart only by their
        // position in the list.
        return (code, message, data) -> results.add(new Object[]{code, message, data});
    }

    /** Runs the UI thread until the n-th callback (1-based) has come, and returns its code. */
    int awaitCode(int n) throws InterruptedException {
        // Waits up to 20 s; if fewer than n results came, results.get(n - 1) throws
        // IndexOutOfBoundsException and the test fails there. For example, with two results
        // stored, awaitCode(3) waits for the third.
        long end = System.currentTimeMillis() + 20000;
        while (results.size() < n && System.currentTimeMillis() < end) {
            idle();
        }
        return (int) results.get(n - 1)[0];
    }

    @SuppressWarnings("unchecked")
    Map<String, String> data(int n) {
        // The cast is unchecked, so a data object of another type fails only when one of its
        // values is read.
        return (Map<String, String>) results.get(n - 1)[2];
    }

    /** The latest dialog once it is one of the type and showing. */
    <T extends Dialog> T await(Class<T> type) throws InterruptedException {
        // Only the most recent dialog is checked: if a later dialog covers the wanted one, this
        // keeps polling and fails after 20 s with an AssertionError naming the type.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    int id(String name) {
        // Resolves a view id by its resource name in the game's package; getIdentifier gives 0
        // when there is no such id.
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    void initialise() throws InterruptedException {
        // The position this call's result will take, counted before the call so earlier results
        // aren't mistaken for it.
        int n = results.size() + 1;
        ghome.initialize(game, "1001", callback());
        assertEquals(0, awaitCode(n));
    }

    /** The player taps Guest on the login dialog; the login screen it opens runs. */
    void tapGuest() throws InterruptedException {
        // Tag 3 picks the Guest choice in llVerticalLogin.
        await(SelectModeDialog.class).llVerticalLogin.findViewWithTag(3).performClick();
        idle();
        // Robolectric records the started intent instead of launching it, so the test checks the
        // target class and builds LoginActivity from that intent itself.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, next).setup();
    }

    void guestLogin() throws InterruptedException {
        int n = results.size() + 1;
        // login has to come first, because it is what opens the dialog that tapGuest waits for.
        ghome.login(game, callback());
        tapGuest();
        assertEquals(0, awaitCode(n));
    }
}
