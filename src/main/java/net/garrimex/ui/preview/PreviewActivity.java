/*
 * Opens a full-screen preview built in code from the fields of a PreviewInfo, which the startAct
 * methods pack as intent extras and onCreate reads back. An image is loaded from its URL by Glide
 * into an ImageView. Any other file shows its name, its size when known, and a button that passes
 * the URL to AppInfoUtil.openWithBrowser. The extra keys below are the only link between the
 * starters and onCreate, so both sides must use the same ones.
 */
package net.garrimex.ui.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import net.garrimex.ui.preview.data.PreviewInfo;
import net.garrimex.ui.widget.GarriMexButton;
import net.garrimex.utils.AppInfoUtil;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * Shows an image of a message full screen, or a file's name and size with a download button. A
 * tap on an image closes it.
 */
public class PreviewActivity extends Activity {
    /**
     * Intent extra keys, written in intent and read in onCreate.
     */
    private static final String EXTRA_URL = "preview_url";
    private static final String EXTRA_NAME = "preview_name";
    private static final String EXTRA_SIZE = "preview_size";
    private static final String EXTRA_IMAGE = "preview_image";

    public static void startAct(Context context, PreviewInfo info) {
        Intent intent = intent(context, info);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startAct(Fragment fragment, PreviewInfo info) {
        // requireContext throws if the fragment is not attached, so call this only while it is
        // added.
        fragment.startActivity(intent(fragment.requireContext(), info));
    }

    private static Intent intent(Context context, PreviewInfo info) {
        return new Intent(context, PreviewActivity.class)
                .putExtra(EXTRA_URL, info.getUrl())
                .putExtra(EXTRA_NAME, info.getFileName())
                .putExtra(EXTRA_SIZE, info.getFileSize())
                .putExtra(EXTRA_IMAGE, info.isImage());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so the download listener can capture it; it may be null when the extra is missing.
        final String url = getIntent().getStringExtra(EXTRA_URL);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        // An intent without this extra defaults to true and shows the image.
        if (getIntent().getBooleanExtra(EXTRA_IMAGE, true)) {
            final ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            root.addView(image);
            // Glide delivers the bitmap asynchronously, and the view stays black until then or if
            // loading fails.
            Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    image.setImageBitmap(resource);
                }
            });
            // The ImageView fills the frame, so a tap anywhere on it closes the screen.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            LinearLayout file = new LinearLayout(this);
            file.setOrientation(LinearLayout.VERTICAL);
            TextView name = new TextView(this);
            // A missing size or a size of 0 drops the size in brackets, leaving only the name.
            long size = getIntent().getLongExtra(EXTRA_SIZE, 0L);
            Styles.reRenderTextView(name, getIntent().getStringExtra(EXTRA_NAME)
                    + (size > 0 ? " (" + Formatter.formatShortFileSize(this, size) + ")" : ""), Color.WHITE);
            file.addView(name);
            GarriMexButton download = new GarriMexButton(this);
            download.setText(ResResolver.getString("garrimex_download"));
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download button opens the same URL that the image branch would load.
                    AppInfoUtil.openWithBrowser(PreviewActivity.this, url);
                }
            });
            file.addView(download);
            root.addView(file);
        }
        setContentView(root);
    }
}
