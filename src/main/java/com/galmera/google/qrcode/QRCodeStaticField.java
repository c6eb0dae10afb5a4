/*
 * Three process-wide static fields. The references are soft, so get() can return null once the
 * callback or activity has been collected.
 */
package com.galmera.google.qrcode;

import android.app.Activity;

import com.galmera.google.api.IGHomeApi;

import java.lang.ref.SoftReference;

/**
 * What the QR login carries from scanQRCode to the scanner and the confirm dialog: the game's
 * callback, its activity and the scene sent with each request.
 */
public class QRCodeStaticField {
    public static SoftReference<IGHomeApi.Callback> qrcodeCallback = new SoftReference<>(null);
    public static SoftReference<Activity> qrcodeActivity = new SoftReference<>(null);
    /**
     * Empty until set.
     */
    public static String qrcodeExtend = "";
}
