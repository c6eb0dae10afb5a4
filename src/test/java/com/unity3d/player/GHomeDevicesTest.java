/*
 * Runs the game's SDK calls through the activity GHomeGame sets up: QR-code login on another
 * device, tracking, sharing, local notifications by alarm, device information and the event log.
 * The servers are local, and the tests read back their request paths, QR-code states and log
 * records. prepareDevice installs DeviceHost. await and awaitRecord idle the looper up to 20
 * seconds until a condition holds or a matching record appears. openScanner carries a camera grant
 * through to the scanner, and loggedIn runs initialise then guestLogin.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.NativeProtocol;
import com.galmera.ghomecore.config.Config;
import com.galmera.google.qrcode.QRCodeScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tellanix.ghomelog.DurationManager;
import com.tellanix.ghomelog.GalmeRaLog;
import com.tellanix.ghomelog.GalmeRaLogConfig;
import com.tellanix.ghomelog.RecordSaver;
import com.velrizo.google.gdutil.GDUtil;
import com.velrizo.google.gpush.GPush;
import com.velrizo.google.gpush.NotifyObject;
import com.velrizo.google.gshare.GShare;
import com.velrizo.google.gshare.GShareChannel;
import com.velrizo.google.gshare.GShareResultCode;

import devicehost.DeviceHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * The game's calls of QR login, tracking, sharing, local notifications, device information and
 * the event log, run through its activity against the stand-in servers, the phone's
 * part handed in by DeviceHost.
 */
@RunWith(RobolectricTestRunner.class)
public class GHomeDevicesTest extends GHomeGame {
    @Override
    void prepareDevice() {
        // Installs DeviceHost on the application that the game and scanner activities share.
        DeviceHost.install(RuntimeEnvironment.getApplication());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Idles until done holds or 20 seconds pass; the assertion after the loop fails the test
        // on a timeout instead of returning quietly.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void loggedIn() throws InterruptedException {
        initialise();
        guestLogin();
    }

    /** The player allows the camera; the scanner opens on the game's activity. */
    private QRCodeScanActivity openScanner() {
        // Scanning needs the camera, so the game first asks for it with request code 157. The
        // grant is then set on the application and replayed to the game with that code and a
        // granted result.
        ghome.scanQRCode(game, callback());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(157, shadowOf(game).getLastRequestedPermission().requestCode);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        game.onRequestPermissionsResult(157, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The scanner is built from the intent the game started, so whatever extras the game put
        // there reach it.
        return Robolectric.buildActivity(QRCodeScanActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private void tap(Dialog dialog, String name) {
        // Views are found by resource name, so the names passed in must match the dialog's layout.
        dialog.findViewById(id(name)).performClick();
    }

    private JSONObject awaitRecord(String key, String value) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            // logRecords is filled off the test thread, so it is read under its own lock. The
            // first record in list order whose field equals value is returned; otherwise the
            // search repeats until the deadline.
            synchronized (server.logRecords) {
                for (JSONObject record : server.logRecords) {
                    if (value.equals(record.optString(key))) {
                        return record;
                    }
                }
            }
        }
        throw new AssertionError("no record with " + key + "=" + value);
    }

    /** Another device shows a code; the player scans it and confirms the login there. */
    @Test
    public void scanningAQrCodeConfirmsTheLoginOnTheOtherDevice() throws Exception {
        loggedIn();
        String code = server.showQrCode();
        QRCodeScanActivity scanner = openScanner();
        DeviceHost.showQrCode(scanner, code);
        // By the time the confirm dialog is up, the scanner is finishing and the server holds the
        // code as scanned. The confirm tap then ends in 0 and moves the code to confirmed.
        Dialog confirm = DeviceHost.awaitDialog("QRCodeLoginConfirmDialog");
        assertTrue(scanner.isFinishing());
        assertEquals("scanned", server.qrCodes.get(code));
        tap(confirm, "login_confirm");
        assertEquals(0, awaitCode(3));
        assertEquals("confirmed", server.qrCodes.get(code));
    }

    /** An empty scan ends the scanner with -10869632 and asks nothing; closing the confirm dialog cancels the code. */
    @Test
    public void anEmptyScanOrAClosedConfirmDialogEndTheQrLogin() throws Exception {
        loggedIn();
        openScanner().handleDecode(new Result("", null, null, BarcodeFormat.QR_CODE));
        assertEquals(-10869632, awaitCode(3));
        // The pause gives a stray scan request time to reach the server, so finding no
        // /web/qrcode/scan path means none was sent.
        Thread.sleep(300);
        assertFalse(server.paths.contains("/web/qrcode/scan"));

        String code = server.showQrCode();
        DeviceHost.showQrCode(openScanner(), code);
        // Closing reports its failure code at once, while the server's cancellation arrives later,
        // so that state is awaited rather than asserted.
        tap(DeviceHost.awaitDialog("QRCodeLoginConfirmDialog"), "login_close");
        assertEquals(-10869633, awaitCode(4));
        await(() -> "cancelled".equals(server.qrCodes.get(code)));
    }

    /** The tracking init gets the device's trace id and the media to report to; an event reaches Facebook's app events and the log. */
    @Test
    public void trackingInitThenAnEventReachesFacebookAndTheLog() throws Exception {
        initialise();
        // With debug logging of app events switched on, the SDK writes each event it creates to
        // the log, where ShadowLog keeps it under FacebookSDK.AppEvents.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // Cleared so the wait below sees the id this tracking init fetches, not one left by an
        // earlier test.
        Config.ADTRACEID = "";
        ghome.trackConfigureWithParameters(game, "1001");
        await(() -> !Config.ADTRACEID.isEmpty());
        assertEquals(32, Config.ADTRACEID.length());
        Map<String, String> event = new HashMap<>();
        // These are the game's own event and parameter keys. The assertion shows them turned into
        // the SDK's standard names, fb_mobile_purchase and fb_currency, with the value USD kept.
        event.put("facebookEventName", "facebookAppEventNamePurchased");
        event.put("facebookEventParameters", "{\"facebookAppEventParameterNameCurrency\":\"USD\"}");
        ghome.trackEventWithParameters(game, event);
        String created = ShadowLog.getLogsForTag("FacebookSDK.AppEvents").toString();
        assertTrue(created, created.contains("\"_eventName\":\"fb_mobile_purchase\"") && created.contains("\"fb_currency\":\"USD\""));
        // The same event also reaches the log host as a trackEvent record whose params hold the
        // game's event name.
        assertTrue(awaitRecord("method", "trackEvent").getString("params").contains("facebookAppEventNamePurchased"));
    }

    /** Text to the system's sheet, a link to WhatsApp, a picture to the sheet, a link to Facebook's share screen. */
    @Test
    public void sharingReachesTheSheetTheAppsAndFacebook() throws Exception {
        List<String> shared = new ArrayList<>();
        // Installing both packages makes the apps present; without them an app channel reports
        // ChannelNotInstall, as the next test shows.
        for (String app : new String[]{"com.whatsapp", "com.facebook.katana"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(game.getPackageManager()).installPackage(info);
        }
        GShare.shareTextWithChannel(GShareChannel.GHShareChannelSystem, "Join me", (c, code, m) -> shared.add(c + ":" + code));
        Intent sheet = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        // The system channel wraps the text intent in a chooser, so the text is read from the
        // chooser's EXTRA_INTENT.
        assertEquals("Join me", sheet.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        GShare.shareUrlWithChannel(GShareChannel.GHShareChannelWhatsApp, "Join me", "https://example.org/j", (c, code, m) -> shared.add(c + ":" + code));
        Intent whatsapp = shadowOf(game).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // An app channel targets the app's package and joins text and URL with one space in
        // EXTRA_TEXT.
        assertEquals("Join me https://example.org/j", whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        File picture = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 4 by 4 PNG gives the image share an existing file to send.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GShare.shareImageWithChannel(GShareChannel.GHShareChannelSystem, picture.getPath(), (c, code, m) -> shared.add(c + ":" + code));
        Uri stream = shadowOf(game).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI under the share provider's authority, with its
        // absolute path appended after /root.
        assertEquals("content://com.galmera.gcore.gshare/root" + picture.getPath(), stream.toString());
        GShare.shareUrlWithChannel(GShareChannel.GHShareChannelFacebook, "Join me", "https://example.org/j", (c, code, m) -> shared.add(c + ":" + code));
        ShadowActivity.IntentForResult facebook = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
        // The player closes Facebook's share screen: its result as that screen sets it.
        game.onActivityResult(facebook.requestCode, Activity.RESULT_CANCELED, NativeProtocol.createProtocolResultIntent(facebook.intent, null, new FacebookOperationCanceledException()));
        // Each share reports through its own listener in call order; only the closed share screen
        // reports Cancel.
        assertEquals("[GHShareChannelSystem:GShareResultSuccess, GHShareChannelWhatsApp:GShareResultSuccess, "
                + "GHShareChannelSystem:GShareResultSuccess, GHShareChannelFacebook:GShareResultCancel]", shared.toString());
    }

    /** Each refusal reaches the listener with its code. */
    @Test
    public void sharingRefusalsReachTheListener() {
        List<GShareResultCode> codes = new ArrayList<>();
        // One refusal per call, in order: no channel, empty text, no URL, an image file that does
        // not exist, text to the Facebook channel, and an app channel whose app this test has not
        // installed.
        GShare.shareTextWithChannel(null, "x", (c, code, m) -> codes.add(code));
        GShare.shareTextWithChannel(GShareChannel.GHShareChannelSystem, "", (c, code, m) -> codes.add(code));
        GShare.shareUrlWithChannel(GShareChannel.GHShareChannelWhatsApp, "x", null, (c, code, m) -> codes.add(code));
        GShare.shareImageWithChannel(GShareChannel.GHShareChannelSystem, "/no/such.png", (c, code, m) -> codes.add(code));
        GShare.shareTextWithChannel(GShareChannel.GHShareChannelFacebook, "x", (c, code, m) -> codes.add(code));
        GShare.shareTextWithChannel(GShareChannel.GHShareChannelWhatsApp, "x", (c, code, m) -> codes.add(code));
        assertEquals("[GShareResultUnknowChannel, GShareResultTextNull, GShareResultURLNull, GShareResultImageNull, "
                + "GShareResultIDisableShareType, GShareResultChannelNotInstall]", codes.toString());
    }

    /** Permission asked, the settings opened, a notification scheduled by alarm is posted when it goes off, then cleared. */
    @Test
    public void aNotificationScheduledByAlarmIsPostedThenCleared() throws Exception {
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications start disabled, so the check asks for the permission and the first
        // schedule below is refused with the permission message.
        shadowOf(notifications).setNotificationsEnabled(false);
        GPush.init(game, "game");
        GPush.isHavaNotification(game, true);
        assertEquals(GPush.NOTIFICATIONS_REQUEST_CODE, shadowOf(game).getLastRequestedPermission().requestCode);
        // Drops intents started earlier so the next one read is the settings screen.
        shadowOf(game).clearNextStartedActivities();
        GPush.openNotificationSettingsForApp(game);
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(game.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        List<String> scheduled = new ArrayList<>();
        // Refused while notifications are off, giving scheduled.get(0).
        GPush.notifyByAlarm(game, Collections.singletonMap(7, new NotifyObject()), (code, m, n) -> scheduled.add(code + " " + m));
        shadowOf(notifications).setNotificationsEnabled(true);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        NotifyObject energy = energy();
        GPush.notifyByAlarm(game, Collections.singletonMap(7, energy), (code, m, n) -> scheduled.add(code + " " + m));
        // The same object rescheduled as type 9, a minute after 7, leaves two alarms. The fourth
        // call, an empty NotifyObject under key 8, fails on its parameters and becomes
        // scheduled.get(3).
        energy.type = 9;
        energy.firstTime += 60000;
        GPush.notifyByAlarm(game, Collections.singletonMap(9, energy), (code, m, n) -> scheduled.add(code + " " + m));
        GPush.notifyByAlarm(game, Collections.singletonMap(8, new NotifyObject()), (code, m, n) -> scheduled.add(code + " " + m));
        assertEquals("-10869998 请开启通知权限", scheduled.get(0));
        assertEquals("0 SUCCESS", scheduled.get(1));
        assertTrue(scheduled.get(3).startsWith("-10869998 参数错误"));
        // Firing the next alarm posts notification 7 with its title and a content intent for
        // ProxyActivity.
        DeviceHost.fireNextAlarm(game);
        Notification posted = shadowOf(notifications).getNotification(7);
        assertEquals("Energy full", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ProxyActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // Clearing 7 with both flags removes its message and its alarm, leaving type 9's single
        // alarm, which clearing all then removes.
        GPush.clearOneNotifyMsgAndAlarm(game, 7, true, true);
        assertEquals(0, shadowOf(notifications).size());
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        GPush.clearAllNotifyMsgAndAlarm(game, true, true);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /** The game's notification 7, due in a minute, opening its activity. */
    private static NotifyObject energy() {
        NotifyObject energy = new NotifyObject();
        energy.type = 7;
        energy.title = "Energy full";
        energy.content = "Come back and play";
        energy.firstTime = System.currentTimeMillis() + 60000;
        energy.icon = android.R.drawable.ic_dialog_info;
        energy.importanceType = 3;
        energy.activityClass = ProxyActivity.class;
        return energy;
    }

    /** Without the exact-alarm permission the game is told no alarm was set; alarms or messages alone are cleared apart. */
    @Test
    public void aMissingExactAlarmPermissionIsReportedAndAlarmsAndMessagesAreClearedApart() throws Exception {
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        GPush.init(game, "game");
        NotifyObject energy = energy();
        List<String> scheduled = new ArrayList<>();
        // With exact alarms disallowed, the game opens the system's request screen, hears a
        // failure code and sets no alarm.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        GPush.notifyByAlarm(game, Collections.singletonMap(7, energy), (code, m, n) -> scheduled.add(code + " " + m));
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(game).getNextStartedActivity().getAction());
        assertTrue(scheduled.toString(), scheduled.get(0).startsWith("-10869998 "));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        GPush.notifyByAlarm(game, Collections.singletonMap(7, energy), (code, m, n) -> scheduled.add(code + " " + m));
        energy.type = 8;
        GPush.notifyByAlarm(game, Collections.singletonMap(8, energy), (code, m, n) -> scheduled.add(code + " " + m));
        // Types 7 and 8 are both scheduled. Firing one posts notification 7, as the later clear of
        // 7 shows, and leaves the other alarm pending.
        DeviceHost.fireNextAlarm(game);
        // The first flag covers messages and the second alarms. false, true removes the pending
        // alarm and keeps the posted message; true, false on 7 then removes only that message.
        GPush.clearAllNotifyMsgAndAlarm(game, false, true);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(1, shadowOf(notifications).size());
        GPush.clearOneNotifyMsgAndAlarm(game, 7, true, false);
        assertEquals(0, shadowOf(notifications).size());
    }

    /** The device information JSON holds what the shipped configuration switches on. */
    @Test
    public void deviceInformationFollowsTheShippedConfiguration() throws Exception {
        GDUtil.init(game, "1001");
        JSONObject info = new JSONObject(GDUtil.getDeviceInfo());
        assertEquals("1001", info.getString("ghome_app_id"));
        assertEquals("Android", info.getString("device_os"));
        assertEquals("union", info.getString("ghome_channel_id_main"));
        // Compared with the SDK level the test runs under, not a fixed number.
        assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), info.getString("system_version_sdk_int"));
        assertTrue(info.getString("app_trace_id").startsWith("Android_GDUtil_AppTraceId_"));
        assertTrue(info.has("screen_width") && info.has("zone_offset") && info.has("system_local_time"));
    }

    /** The SDK's events, an error and the time spent in the game's activity reach the log host. */
    @Test
    public void eventsErrorsAndPlayTimeReachTheLogHost() throws Exception {
        initialise();
        // The init event carries the app id the game passed in.
        assertEquals("1001", awaitRecord("event_name", "GHome.init").getString("appId"));
        // Pause, resume, a stay of at least 50 ms, then pause again: the second pause reports a
        // duration of 50 ms or more.
        controller.pause().resume();
        Thread.sleep(50);
        controller.pause();
        // Other activities of earlier runs may report their play time too: this one's is looked for.
        JSONObject played = awaitRecord("ctx_id", ProxyActivity.class.getName() + "null");
        assertEquals("onPause", played.getString("event_name"));
        assertTrue(played.getLong("duration") >= 50);
        GalmeRaLog.reportError(game, "boom");
        // The error's record carries a 32-character crashmd5 alongside the crash text.
        assertEquals(32, awaitRecord("crashinfo", "boom").getString("crashmd5").length());
    }

    /** With records cached in files, an error is kept in a file of its own, which the next event's upload sends. */
    @Test
    public void aCachedErrorIsUploadedWithTheNextEvent() throws Exception {
        initialise();
        GalmeRaLogConfig.IS_CACHE = true;
        // IS_CACHE is static, so the finally block restores it whether or not the record arrives.
        try {
            GalmeRaLog.reportError(game, "cached boom");
            GalmeRaLog.onEvent(game, "level", new HashMap<>());
            // The error is looked for only after onEvent has run, with nothing asserted between
            // the two calls.
            assertEquals(32, awaitRecord("crashinfo", "cached boom").getString("crashmd5").length());
        } finally {
            GalmeRaLogConfig.IS_CACHE = false;
        }
    }

    /** Spans started on another thread while the activity's pause ends them all break nothing. */
    @Test
    public void spansStartedWhileAllAreEndedBreakNothing() throws Exception {
        initialise();
        DurationManager durations = DurationManager.getInstance();
        // Twenty open spans for endAll to end.
        for (int i = 0; i < 20; i++) {
            durations.startEvent("level " + i);
        }
        CountDownLatch started = new CountDownLatch(1);
        AtomicBoolean paused = new AtomicBoolean();
        // Keeps starting bonus spans with new names until paused is set. The latch lets endAll
        // start only after at least one has begun, so the two overlap.
        Thread other = new Thread(() -> {
            for (int i = 0; !paused.get(); i++) {
                durations.startEvent("bonus", "t" + i);
                started.countDown();
            }
        });
        other.start();
        started.await();
        try {
            // The test passes if endAll returns without throwing; finally stops and joins the
            // thread either way.
            durations.endAll(RecordSaver.getInstance(game));
        } finally {
            paused.set(true);
            other.join();
        }
    }
}
