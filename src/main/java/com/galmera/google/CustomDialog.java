/*
 * Builds a two-button message dialog whose parts are chosen before it is built. Builder setters
 * only store the title, description, button labels and click listeners; create() then fills the
 * layout, hides each text view whose value is empty, and attaches the listeners. Back presses and
 * outside touches never close it, so the button listeners, which receive the dialog, are the way
 * to dismiss it. After a 64 ms delay on the main thread, create() copies the content view's size
 * onto a background view.
 */
package com.galmera.google;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3l.flora_internation_core.utils.ResourceHelper;
import com.galmera.gcore.R;
import com.w3l.flora_internation_core.utils.ResourceFinder;

public class CustomDialog extends Dialog {
    private static final String TAG = "GHome-CustomDialog";

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Converts dp to pixels by multiplying by screen density and adding 0.5 before truncation,
     * which rounds to the nearest pixel: 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
     */
    private static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Setters return the builder for chaining and touch no views. Only create() builds anything,
     * so values set after create() do not reach a dialog already returned.
     */
    public static class Builder {

        private Context context;
        private String title;
        private String descript;
        private String leftString;
        private String rightString;
        /**
         * Assigned in create(). The click wrappers built there read this field when a button is
         * tapped, not when they are created.
         */
        private CustomDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CustomDialog.Builder setDescript(String descript) {
            this.descript = descript;
            return this;
        }

        public CustomDialog.Builder setLeftString(String string) {
            this.leftString = string;
            return this;
        }

        public CustomDialog.Builder setLeftOnClickListener(CustomDialog.DialogOnClickListener onClickListener) {
            this.leftOnClickListener = onClickListener;
            return this;
        }

        public CustomDialog.Builder setRightString(String string) {
            this.rightString = string;
            return this;
        }

        public CustomDialog.Builder setRightOnClickListener(CustomDialog.DialogOnClickListener onClickListener) {
            this.rightOnClickListener = onClickListener;
            return this;
        }

        /**
         * When null, the matching button gets no click handler, and tapping it does nothing.
         */
        private CustomDialog.DialogOnClickListener leftOnClickListener;
        private CustomDialog.DialogOnClickListener rightOnClickListener;

        public CustomDialog create() {
            // The theme id is resolved by name at run time through ResourceHelper rather than
            // through the generated R class.
            dialog = new CustomDialog(context, ResourceHelper.getId(context, "R.style.GLCustomDialog"));
            Log.d(TAG, "style = " + ResourceHelper.getId(context, "R.style.GLCustomDialog"));
            dialog.setContentView(R.layout.g_ghome_custom_dialog);
            // With both outside-touch and back-key cancelling off, only code that calls dismiss on
            // the dialog, such as a button listener, can close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            TextView tvTitle = dialog.findViewById(ResourceHelper.getId(context, "R.id.tv_custom_dialog_title"));
            if (!TextUtils.isEmpty(this.title)) {
                tvTitle.setText(this.title);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            TextView tvDes = dialog.findViewById(ResourceHelper.getId(context, "R.id.tv_custom_dialog_descript"));
            if (!TextUtils.isEmpty(descript)) {
                tvDes.setText(this.descript);
                tvDes.setVisibility(View.VISIBLE);
            } else {
                tvDes.setVisibility(View.GONE);
            }

            TextView tvLeft = dialog.findViewById(ResourceHelper.getId(context, "R.id.tv_custom_dialog_left"));
            // The divider is hidden as soon as either label is empty, so it shows only between two
            // visible buttons.
            View line = dialog.findViewById(ResourceHelper.getId(context, "R.id.tv_custom_dialog_line"));
            if (!TextUtils.isEmpty(leftString)) {
                tvLeft.setText(this.leftString);
                tvLeft.setVisibility(View.VISIBLE);
            } else {
                tvLeft.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }

            TextView tvRight = dialog.findViewById(ResourceHelper.getId(context, "R.id.tv_custom_dialog_right"));
            if (!TextUtils.isEmpty(rightString)) {
                tvRight.setText(this.rightString);
                tvRight.setVisibility(View.VISIBLE);
            } else {
                tvRight.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }

            if (leftOnClickListener != null) {
                // The wrapper hands the listener both the dialog and the tapped view. Nothing here
                // dismisses the dialog, so the listener must do it.
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leftOnClickListener.onClick(dialog, v);
                    }
                });
            }
            if (rightOnClickListener != null) {
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rightOnClickListener.onClick(dialog, v);
                    }
                });
            }

            // Looked up with ResourceFinder by bare name, unlike the "R.id." strings passed to
            // ResourceHelper above.
            final View dialogView = dialog.findViewById(ResourceFinder.getId(context, "view_custom_dialog"));
            // Size the background view to the content once the dialog has been laid out
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The width and height are whatever the view reports when the runnable runs;
                    // before layout they are 0. The new params are RelativeLayout params, so the
                    // background view's parent must be a RelativeLayout.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogView.getWidth(), dialogView.getHeight());
                    dialog.findViewById(ResourceFinder.getId(context, "view_custom_dialog_bg")).setLayoutParams(params);
                }
            }, 64);
            return dialog;
        }
    }

    /**
     * Receives the dialog along with the clicked view, so the callback can dismiss the dialog
     * without holding its own reference.
     */
    public interface DialogOnClickListener {
        public void onClick(Dialog dialog, View view);

    }
}
