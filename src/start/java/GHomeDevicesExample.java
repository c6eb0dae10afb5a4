/*
 * Drives the SDK through a chain of device features on one game activity, each step waiting on the
 * one before it. A local GHomeServer backs every request, and DeviceHost supplies phone behaviour
 * and is pointed at that server's url. One shared results list counts finished callbacks:
 * GHomeExample.waitFor blocks until it reaches the next expected count (1 for initialize, 2 for
 * login, 3 for the QR login, 4 for tracking init). Robolectric shadows play the user's part by
 * clicking views, granting permissions and firing alarms, and they let the code read started
 * intents, posted notifications and server state.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.login.LoginActivity;
import com.galmera.google.SelectModeDialog;
import com.galmera.google.purchase.PurchaseQuantityCallback;
import com.galmera.google.qrcode.QRCodeScanActivity;
import com.unity3d.player.ProxyActivity;
import com.velrizo.google.gdutil.GDUtil;
import com.velrizo.google.gpush.GPush;
import com.velrizo.google.gpush.NotifyObject;
import com.velrizo.google.gshare.GShare;
import com.velrizo.google.gshare.GShareChannel;
import com.velrizo.sdk.GHome;

import devicehost.DeviceHost;
import localserver.GHomeServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The GHome device jobs (./start ghome-devices <appId> <confirm|cancel>): after initialising
 * and a guest login, the player logs in another device by its QR code (answering its confirm
 * dialog), the game sets up tracking and tracks a purchase, shares a text, schedules a local
 * notification that goes off, reads the device information, and the event log's records, the time
 * played among them, reach the log host. The phone's part comes from DeviceHost.
 */
final class GHomeDevicesExample {
    private GHomeDevicesExample() {
    }

    /**
     * Wraps every checked exception from the scenario in an IllegalStateException, so callers need
     * no throws clause.
     */
    static void run(String appId, String answer) {
        try {
            play(appId, answer);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void play(String appId, String answer) throws Exception {
        GHomeServer server = GHomeServer.start(0);
        // DeviceHost is installed on the application before the game activity is built, so the
        // activity starts on a device that already has it.
        DeviceHost.install(RuntimeEnvironment.getApplication());
        ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup();
        Activity game = controller.get();
        GHome ghome = GHome.getInstance();
        DeviceHost.pointAt(server.url());
        List<String> results = new ArrayList<>();
        ghome.initialize(game, appId, GHomeExample.printer("initialize", results));
        // Idles the main looper until the initialize callback has added the first line, for up to
        // 30 seconds. It returns silently on timeout, so a missing callback only shows in later
        // steps.
        GHomeExample.waitFor(results, 1);
        ghome.login(game, GHomeExample.printer("login", results));
        ((SelectModeDialog) DeviceHost.awaitDialog("SelectModeDialog")).llVerticalLogin.findViewWithTag(3).performClick();
        System.out.println("player taps Guest");
        // Tapping a login mode makes the game start LoginActivity. The intent is taken from the
        // game's shadow and the activity is built from it, because Robolectric does not launch
        // started activities by itself.
        Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        GHomeExample.waitFor(results, 2);

        // The server issues the code another device would show. Its entry in server.qrCodes is
        // printed before and after the confirm, so the change of state can be seen.
        String code = server.showQrCode();
        System.out.println("Another device shows the QR code " + code + "; game calls scanQRCode");
        ghome.scanQRCode(game, GHomeExample.printer("scanQRCode", results));
        GHomeExample.idle();
        System.out.println("camera permission asked (request " + shadowOf(game).getLastRequestedPermission().requestCode + "); player allows");
        // Robolectric shows no permission dialog. CAMERA is first granted on the shadow
        // application, so later permission checks pass, and then the result is delivered to the
        // activity directly.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        game.onRequestPermissionsResult(157, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // With the permission granted, the SDK starts QRCodeScanActivity, which is built from the
        // next started intent in the same way as LoginActivity above.
        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        System.out.println("scanner open; the camera sees the code");
        // DeviceHost hands the code to the open scanner in place of a camera frame; the confirm
        // dialog is then awaited.
        DeviceHost.showQrCode(scanner, code);
        Dialog confirm = DeviceHost.awaitDialog("QRCodeLoginConfirmDialog");
        System.out.println("confirm dialog shows (server: code " + server.qrCodes.get(code) + "); player taps " + answer);
        // The answer picks the button: "confirm" clicks login_confirm and any other value clicks
        // login_close. Both ids are resolved by name from the game package's resources.
        confirm.findViewById(game.getResources().getIdentifier("confirm".equals(answer) ? "login_confirm" : "login_close",
                "id", game.getPackageName())).performClick();
        // A third result means the scanQRCode callback arrived. The half-second sleep leaves time
        // for the server side before the code's state is read again.
        GHomeExample.waitFor(results, 3);
        Thread.sleep(500);
        System.out.println("server: code " + server.qrCodes.get(code));

        System.out.println("Game calls trackConfigureWithParameters, then tracks a purchase");
        // Only invokingServerInitApiResult reports back: it adds "tracking" as the fourth result,
        // which waitFor(results, 4) waits for. The other callbacks are left empty.
        ghome.trackConfigureWithParameters(game, appId, new HashMap<>(), new PurchaseQuantityCallback() {
            public void directDeeplinkReceived(Uri uri) {
            }

            public boolean deferredDeeplinkReceived(Uri uri) {
                return false;
            }

            public void eventTrackingSucceeded(Map<String, String> data) {
            }

            public void eventTrackingFailed(Map<String, String> data) {
            }

            public void invokingServerInitApiResult(int code, String message, Map<String, String> data) {
                System.out.println("[game] tracking init: code=" + code + " data=" + data);
                results.add("tracking");
            }

            public void attributionChanged(Map<String, String> data) {
            }
        });
        GHomeExample.waitFor(results, 4);
        // Config.ADTRACEID is read only after tracking init has answered.
        System.out.println("trace id " + Config.ADTRACEID);
        // The purchase is described by two string entries: an event name and its parameters as a
        // JSON string. The call gives no callback, so its record is looked for later among the log
        // host's trackEvent records.
        Map<String, String> purchase = new HashMap<>();
        purchase.put("facebookEventName", "facebookAppEventNamePurchased");
        purchase.put("facebookEventParameters", "{\"facebookAppEventParameterNameCurrency\":\"USD\"}");
        ghome.trackEventWithParameters(game, purchase);

        System.out.println("Game shares a text to the system's sheet");
        GShare.shareTextWithChannel(GShareChannel.GHShareChannelSystem, "Play with me in game " + appId,
                (channel, result, message) -> System.out.println("[game] share " + channel + ": " + result + " " + message));
        // The started intent carries the inner share intent under EXTRA_INTENT, and the shared
        // text sits in that inner intent's EXTRA_TEXT.
        Intent sheet = shadowOf(game).getNextStartedActivity();
        System.out.println("sheet opens: " + sheet.getAction() + " with \""
                + sheet.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT) + "\"");

        System.out.println("Game schedules a notification in one minute");
        // Exact alarms are allowed on the shadow alarm manager before anything is scheduled, so
        // the notification can be set as an exact alarm.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        GPush.init(game, "game");
        NotifyObject energy = new NotifyObject();
        energy.type = 1;
        energy.title = "Energy full";
        energy.content = "Come back and play";
        // firstTime is an absolute time in epoch milliseconds: now plus 60000, which is one
        // minute.
        energy.firstTime = System.currentTimeMillis() + 60000;
        energy.icon = android.R.drawable.ic_dialog_info;
        energy.importanceType = 3;
        energy.activityClass = ProxyActivity.class;
        GPush.notifyByAlarm(game, Collections.singletonMap(1, energy),
                (result, message, notify) -> System.out.println("[game] notifyByAlarm: " + result + " " + message));
        // fireNextAlarm runs the scheduled alarm at once instead of waiting the minute. The posted
        // notification is then read from the shadow notification manager under id 1.
        DeviceHost.fireNextAlarm(game);
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(1);
        System.out.println("the alarm goes off; posted: " + posted.extras.getString(Notification.EXTRA_TITLE) + " / "
                + posted.extras.getString(Notification.EXTRA_TEXT));
        // Both notifications and alarms are cleared, and the printed count shows what the
        // notification manager still holds.
        GPush.clearAllNotifyMsgAndAlarm(game, true, true);
        System.out.println("game clears all: " + shadowOf(notifications).size() + " notifications left");

        System.out.println("Game reads the device information");
        GDUtil.init(game, appId);
        System.out.println(GDUtil.getDeviceInfo());

        System.out.println("The player leaves the game, comes back, plays for a second and leaves again");
        // These lifecycle calls play the player leaving and coming back. After one second of play,
        // the second pause and stop end the session, and the sleep and idle give the SDK time to
        // send its records.
        controller.pause().stop().restart().start().resume();
        Thread.sleep(1000);
        controller.pause().stop();
        Thread.sleep(500);
        GHomeExample.idle();
        // The iteration holds the list's lock, so records added meanwhile do not disturb it.
        synchronized (server.logRecords) {
            System.out.println("the log host has " + server.logRecords.size() + " records, among them:");
            for (JSONObject record : server.logRecords) {
                // Only play-time records (those with a duration) and trackEvent records are
                // printed. The first kind shows ctx_id and duration in ms, the second its params.
                if (record.has("duration") || "trackEvent".equals(record.optString("method"))) {
                    System.out.println("  " + record.getString("event_name") + " " + (record.has("duration")
                            ? record.getString("ctx_id") + " played " + record.getLong("duration") + " ms" : record.getString("params")));
                }
            }
        }
        // The activity is destroyed before the server stops.
        controller.destroy();
        server.stop();
    }
}
