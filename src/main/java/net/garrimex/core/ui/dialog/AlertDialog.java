/*
 * A dialog without a title whose window settings all come from a Builder. The caller sets content,
 * placement, size and dismiss behaviour, and create() applies them to the dialog's window in one
 * pass. create() does not show the dialog; the caller shows it. A Builder left at its defaults
 * gives a centred, wrap-content window that does not cancel on taps outside.
 */
package net.garrimex.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import net.garrimex.utils.Styles;

/**
 * The help desk's dialog: a content view in a window the Builder places and sizes.
 */
public class AlertDialog extends Dialog {

    private AlertDialog(Context context) {
        super(context);
        // A window feature must be requested before content is set, so this happens in the
        // constructor, ahead of create()'s setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        /**
         * create() uses whichever of the two setContentView overloads ran last.
         */
        private View contentView;
        private int gravity = Gravity.CENTER;
        private boolean fromBottom;
        private boolean cancelableOutside;
        private DialogInterface.OnDismissListener dismissListener;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutId) {
            // Inflated without a parent, so the layout's own root width and height are not
            // applied; the window size set in create() decides the size.
            contentView = View.inflate(context, layoutId, null);
            return this;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Slides in from the bottom and sits there. */
        public Builder fromBottom(boolean fromBottom) {
            // While this is true, create() ignores setGravity and always places the window at the
            // bottom.
            this.fromBottom = fromBottom;
            return this;
        }

        public Builder setCancelableOntheOutside(boolean cancelable) {
            this.cancelableOutside = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /** In pixels, or a ViewGroup.LayoutParams constant. */
        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** 72.5 % of the screen's height. */
        public Builder setHeightByDevice() {
            // For example, a screen 2000 pixels high gives a dialog 1450 pixels high; the cast
            // drops any fraction, and the width is left unchanged.
            this.height = (int) (Styles.getScreenHeight(context) * 0.725);
            return this;
        }

        public Builder fullWidth() {
            this.width = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(cancelableOutside);
            dialog.setOnDismissListener(dismissListener);
            Window window = dialog.getWindow();
            // A transparent window background, so only the content view's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(fromBottom ? Gravity.BOTTOM : gravity);
            if (fromBottom) {
                // Uses the platform's input-method window animation, which slides the window up
                // from the bottom edge.
                window.setWindowAnimations(android.R.style.Animation_InputMethod);
            }
            // The size goes on the window attributes after the content is set, and setAttributes
            // applies them; either side left unset stays WRAP_CONTENT.
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            attributes.height = height;
            window.setAttributes(attributes);
            return dialog;
        }
    }
}
