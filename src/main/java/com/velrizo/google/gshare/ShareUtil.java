/*
 * Builds ACTION_SEND intents for text, links and images and starts them from an activity
 * registered earlier through getInstance. The activity is held only softly, so every share
 * silently does nothing when none was registered or it has been collected. Links are sent as text,
 * and images go out through a FileProvider content URI.
 */
package com.velrizo.google.gshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * Hands text, links and pictures to another app with a send intent: to the given package, or to
 * the system's share sheet when the package is null.
 */
public class ShareUtil {
    /**
     * Starts empty, so shares made before getInstance do nothing.
     */
    private static SoftReference<Activity> activity = new SoftReference<>(null);

    /**
     * Returns nothing; each call replaces the held activity.
     */
    public static void getInstance(Activity activity) {
        ShareUtil.activity = new SoftReference<>(activity);
    }

    public static void shareText(String packageName, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send(packageName, intent);
    }

    public static void shareUrl(String packageName, String text, String url) {
        // A null text sends the URL alone; otherwise the two are joined with one space, so text Hi
        // and url u give Hi u, with no subject.
        shareText(packageName, null, text == null ? url : text + " " + url);
    }

    /** The picture goes out through the app's FileProvider ("<package>.gshare"). */
    public static void shareImg(String packageName, String imagePath) {
        Activity context = activity.get();
        if (context == null) {
            return;
        }
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for that provider.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".gshare", new File(imagePath));
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        send(packageName, intent);
    }

    private static void send(String packageName, Intent intent) {
        Activity context = activity.get();
        if (context == null) {
            return;
        }
        if (packageName != null) {
            // With a package set, startActivity throws ActivityNotFoundException if no activity in
            // that app handles the intent.
            context.startActivity(intent.setPackage(packageName));
        } else {
            // With no package the chooser opens without a title.
            context.startActivity(Intent.createChooser(intent, null));
        }
    }
}
