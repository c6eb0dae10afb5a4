/*
 * Shows one quoted message in a dialog that slides up from the bottom of the screen. The single
 * enum instance holds the current dialog and is also its click listener and EventBus subscriber.
 * show checks the message, builds and themes the dialog, and renders the content through
 * RichSlicer in preview mode. It then registers for events and displays the dialog. While the
 * dialog is showing, orientation events reset its height, and dismissal unregisters the instance
 * and drops the dialog reference.
 */
package net.garrimex.ui.cs.viewer;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.common.AppConfig;
import net.garrimex.core.ui.dialog.AlertDialog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import net.garrimex.data.event.OrientationChangeEvent;
import net.garrimex.data.model.rpa.msg.BotMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.model.rpa.msg.utils.RichSlicer;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public enum QuotedMessageViewer implements View.OnClickListener {

    /**
     * Because the enum has one constant, every caller of show shares the same dialog field and the
     * same EventBus registration.
     */
    INSTANCE;

    /**
     * Set by each successful show and cleared by the dismiss listener, but only when the dialog
     * being dismissed is still the current one.
     */
    private AlertDialog dialog = null;

    @Override
    public void onClick(View view) {
        // The null check covers a click that arrives after the dismiss listener has already
        // cleared the field.
        if (view.getId() == ResResolver.getViewId("garrimex_iv_close") && dialog != null) {
            dialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComing(OrientationChangeEvent event) {
        if (dialog != null && dialog.isShowing()) {
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            final WindowManager.LayoutParams attributes = window.getAttributes();
            // The height is recalculated because the screen height changes on rotation; for
            // example, a screen 2000 pixels tall gives a height of 1450.
            attributes.height = (int) (Styles.getScreenHeight(dialog.getContext()) * 0.725);
            window.setAttributes(attributes);
        }
    }

    /**
     * Show Quoted Msg
     *
     * @param message msg
     */
    public void show(final Context context, Message message) {
        // A null message or empty content shows a toast and returns, so no dialog is built and the
        // field keeps its previous value.
        if (message == null || TextUtils.isEmpty(message.getContent())) {
            Toast.makeText(context, "Can't display an empty quote message", Toast.LENGTH_SHORT).show();
            return;
        }
        // Captured so that the anonymous dismiss listener refers to the enum instance and not to
        // itself.
        final QuotedMessageViewer viewer = this;
        dialog = new AlertDialog.Builder(context)
                .setContentView(ResResolver.getLayoutId("garrimex_dia_quoted_message"))
                .setGravity(Gravity.BOTTOM)
                .fromBottom(true)
                .setCancelableOntheOutside(true)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // The guard lets dismissal run even when the instance is not registered.
                        if (EventBus.getDefault().isRegistered(viewer)) {
                            EventBus.getDefault().unregister(viewer);
                        }
                        // The closed dialog, and the screen it was built on, are no longer held.
                        if (viewer.dialog == dialogInterface) {
                            viewer.dialog = null;
                        }
                    }
                })
                .setWidthAndHeight(-1, 500)
                .setHeightByDevice()
                .create();
        // Each lookup expects the inflated layout to contain the named id; a missing id would fail
        // on first use of the view.
        RelativeLayout root = dialog.findViewById(ResResolver.getViewId("garrimex_rl_root"));
        root.setBackgroundColor(Styles.getColor(GarrimexConfig.ThemeColors.backgroundColor));
        TextView tvTitle = dialog.findViewById(ResResolver.getViewId("garrimex_tv_title"));
        Styles.reRenderTextView(tvTitle, ResResolver.getString("details"));
        ImageView ivClose = dialog.findViewById(ResResolver.getViewId("garrimex_iv_close"));
        ivClose.setOnClickListener(this);
        Styles.reRenderImageView(ivClose, "garrimex_svg_ic_close_dialog");
        View view = dialog.findViewById(ResResolver.getViewId("garrimex_v_divider"));
        view.setBackgroundColor(Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.foregroundColor, .1f));
        TextView logo = dialog.findViewById(ResResolver.getViewId("garrimex_logo"));
        logo.setVisibility(AppConfig.hideLogo ? View.GONE : View.VISIBLE);
        LinearLayout llMessageContainer = dialog.findViewById(ResResolver.getViewId("garrimex_message_container"));
        RichSlicer richSlicer = new RichSlicer(context);
        richSlicer.setDisplayMode(RichSlicer.DISPLAY_MODE_PREVIEW);
        // Each show builds a new dialog, so the container starts empty and receives this one
        // rendered message view.
        View messageView = richSlicer.getRichTextMsg(message);
        llMessageContainer.addView(messageView);
        // EventBus throws if a subscriber registers twice, so this guard covers a show call made
        // while an earlier dialog is still open.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        dialog.show();
    }

    /**
     * Callback contract that takes a bot message and a flag saying whether it was rated helpful.
     */
    public interface OnFaqEvaluateListener {

        void onEvaluated(BotMessage message, boolean isHelpFul);
    }
}
