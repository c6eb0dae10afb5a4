/*
 * Supplies from outside what Robolectric's shadows leave to the caller. install prepares a fresh
 * application's permission, media info and Facebook SDK provider, and pointAt sends every GHome
 * host setting to one URL. showQrCode draws a QR code into a camera preview frame, awaitDialog
 * polls for a dialog by class name, and fireNextAlarm fires an alarm and runs the service it
 * starts. showQrCode needs the scanner activity on screen with CameraManager's camera already
 * open.
 */
package devicehost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.galmera.google.zxing.camera.CameraManager;
import com.velrizo.sdk.GHome;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The phone's part that Robolectric, Android's host here, leaves out: the picture in front of the
 * camera, the speaker, the alarm clock firing, and what installing and starting an app does (the
 * normal permissions granted, the libraries' start-up providers run). The start and the tests hand
 * these to the program as a device would.
 */
public final class DeviceHost {
    private DeviceHost() {
    }

    /**
     * Installed and started: INTERNET granted, the speaker plays a sound of 200 ms, and the Facebook
     * SDK starts through its own provider (an app's merged manifest declares it) with the app id and
     * client token of the manifest.
     */
    public static void install(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Every data source reports a 200 ms length and no preparation delay, so any source a
        // player is given has known media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Set before the provider below starts the SDK.
        FacebookSdk.setFacebookDomain("facebook.invalid"); // Facebook's servers stay out of reach
        // The authority is the package name plus ".FacebookInitProvider", the form the SDK's
        // manifest entry gives it.
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
    }

    /** The game's settings: every host of the SDK points at the stand-in servers. */
    public static void pointAt(String url) {
        GHome ghome = GHome.getInstance();
        ghome.setBizHostConfig(url);
        ghome.setPayHostConfig(url);
        ghome.setLogHostConfig(url);
        ghome.setPicHostConfig(url);
        ghome.setSupplementHostConfig(url);
    }

    /** The scanner's preview surface comes up and the camera's next frame shows the QR code of the text. */
    public static void showQrCode(Activity scanner, String text) throws ReflectiveOperationException, WriterException {
        SurfaceView view = scanner.findViewById(scanner.getResources().getIdentifier("scanner_view", "id", scanner.getPackageName()));
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // A copy of the callbacks is walked, so a surfaceCreated that adds or removes callbacks
        // does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // CameraManager keeps the opened camera in a private field named camera; reflection reads
        // it from the singleton to get the preview size and to feed its preview callback.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn at the preview size, so it covers the frame pixel for pixel.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // A YUV 4:2:0 frame holds width*height luminance bytes followed by half as many chroma
        // bytes; 640x480 gives 307,200 + 153,600 = 460,800. Only the luminance part is filled, and
        // chroma stays 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become 0 and light ones 255; (byte) 255 is stored as -1 and reads
                // back as 255 when taken unsigned.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Hands the frame to the preview callback the scanner set on the camera, as its next
        // frame.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Waits, running the main looper, until the screen shows a dialog of the class (its simple name). */
    public static Dialog awaitDialog(String className) throws InterruptedException {
        // Polls for up to 30 seconds, running the main looper each round; only the most recent
        // dialog is checked, so one still showing beneath it is never returned.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.getClass().getSimpleName().equals(className)) {
                return dialog;
            }
        }
        throw new IllegalStateException("no " + className + " shows");
    }

    /** The next alarm goes off and the service that its intent names runs it. */
    @SuppressWarnings("unchecked")
    public static void fireNextAlarm(Context context) throws ClassNotFoundException {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // peekNextScheduledAlarm gives the alarm due next without removing it, and fireAlarm sends
        // its intent.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        shadowOf(alarms).fireAlarm(alarm);
        // The fired alarm is expected to have started a service; its intent is taken from the
        // started-services queue, and the class is loaded by the component's name.
        Intent started = shadowOf((Application) context.getApplicationContext()).getNextStartedService();
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
        // Builds the service with that intent, runs onCreate, then onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(service, started).create().startCommand(0, 1);
    }
}
