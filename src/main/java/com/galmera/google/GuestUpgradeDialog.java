/*
 * Shows a dialog that cannot be cancelled and offers to bind a guest account to one of several
 * login channels. onCreate turns each recognised id in the given array into a button through
 * setBindShow, setLoginBtnShow and addButtonView. The first three buttons fill the main row and
 * any further ones go to a second row. A tap first checks that Config is initialised and that a
 * "LoginType" preference is stored. It then either starts GHCApi.my_login for the chosen channel
 * and dismisses the dialog, or, for email and Apple, opens a follow-up dialog that is given this
 * one. The close icon reports a fixed code to the shared result handler and dismisses.
 */
package com.galmera.google;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmera.android.utils.SharedPreferencesUtil;
import com.galmera.android.utils.log.Log;
import com.galmera.android.utils.ui.ToastUtil;
import com.galmera.gcore.R;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.ErrorCode;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.galmera.google.config.LoginConfig;
import com.galmera.google.login.AppleLoginDialog;
import com.w3l.flora_internation_core.Dialog.BaseDialog;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.json.JSONArray;

public class GuestUpgradeDialog extends BaseDialog implements View.OnClickListener {

    private final String TAG = "GHome-GuestUpgradeDialog";
    /**
     * A soft reference lets the context be reclaimed; get() then returns null. The handler is held
     * strongly: often nothing else holds it, and the close icon and each login report to it.
     */
    private final SoftReference<Context> context;
    private final GHCApi.ResultHandler handler;
    /**
     * Main button row. It receives the first three buttons.
     */
    private LinearLayout llHorizontalBind;
    /**
     * Second button row. It is hidden until a fourth button is added.
     */
    private LinearLayout llHorizontalBindMore;
    private LayoutInflater inflater;
    /**
     * These three fields point at the views of the most recently added button only.
     * setLoginBtnShow fills them in right after addButtonView, so that call order is required.
     */
    private ImageView ivBind;
    private TextView tvBtnName;
    private LinearLayout llBindButton;
    /**
     * May be null or empty. In that case onCreate adds no buttons.
     */
    private JSONArray companyIds;
    /**
     * Number of buttons already added; addButtonView reads it before it is incremented, so the
     * first button sees 0.
     */
    private int showBtnNum = 0;

    /**
     * Only stores its arguments. Views are looked up and buttons built later, in onCreate.
     */
    public GuestUpgradeDialog(Context context, int themeResId, GHCApi.ResultHandler handler, JSONArray companyIds) {
        super(context, themeResId);
        this.context = new SoftReference<>(context);
        this.handler = handler;
        this.companyIds = companyIds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every lookup here dereferences context.get(), so the context must still be alive when
        // the dialog is created.
        setContentView(ResourceFinder.getLayoutId(context.get(), "g_ghome_guest_upgrade"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        inflater = LayoutInflater.from(context.get());
        llHorizontalBind = findViewById(ResourceFinder.getId(context.get(), "ll_horizontal_bind"));
        llHorizontalBindMore = findViewById(ResourceFinder.getId(context.get(), "ll_horizontal_bind_more"));
        // The inflater and both rows are assigned above, and addButtonView needs them, so this
        // call must come after those lookups.
        if (companyIds != null && companyIds.length() > 0) {
            this.setBindShow(companyIds);
        }
        findViewById(ResourceFinder.getId(context.get(), "iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same constant serves as the result code and as the key for
                // ErrorCode.getErrMsg, and an empty map is passed as the data. Dismissing follows
                // the report.
                handler.handleResult(-10869512, ErrorCode.getErrMsg(-10869512), new HashMap<>());
                dismiss();
            }
        });
    }

    /**
     * Closes the given dialog only if it is still showing, through the Apple path. The dialog
     * argument must be non-null.
     */
    public static void dismissWhenShowing(GuestUpgradeDialog dialog, boolean firstBind) {
        dialog.dismissAfterAppleBind(firstBind);
    }

    /**
     * Same behaviour as dismissWhenShowing, but routed through the email path.
     */
    public static void dismissIfShowing(GuestUpgradeDialog dialog, boolean firstBind) {
        dialog.dismissAfterEmailBind(firstBind);
    }

    private void dismissAfterEmailBind(boolean firstBind) {
        // The isShowing check means a dialog that is already gone is not dismissed again.
        if (isShowing()) {
            dismiss();
        }
    }

    private void dismissAfterAppleBind(boolean firstBind) {
        if (isShowing()) {
            dismiss();
        }
    }

    private void addButtonView() {
        // Inflating with a null parent drops the root layout's own layout_ attributes. That is why
        // explicit params, wrap-content wide and match-parent high, are set just below.
        View view = inflater.inflate(R.layout.g_ghome_horizontal_btn, null);
        llBindButton = view.findViewById(ResourceFinder.getId(context.get(), "rl_login_button"));
        tvBtnName = view.findViewById(ResourceFinder.getId(context.get(), "tv_btn_name"));
        ivBind = view.findViewById(ResourceFinder.getId(context.get(), "iv_bind"));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        // The first three buttons go into the main row, the rest into the second row
        if (showBtnNum < 3) {
            // The second row is hidden on each of the first three additions and shown from the
            // fourth on. For example, five ids place three buttons in the main row and two in the
            // second row.
            llHorizontalBindMore.setVisibility(View.GONE);
            llHorizontalBind.addView(view);
        } else {
            llHorizontalBindMore.setVisibility(View.VISIBLE);
            llHorizontalBindMore.addView(view);
        }
        // The listener goes on the inner rl_login_button view, which is also where setLoginBtnShow
        // puts the tag that onClick reads.
        llBindButton.setOnClickListener(this);
    }

    // Maps company ids to the login channels whose bind buttons are shown
    private void setBindShow(JSONArray companyIds) {
        try {
            // Buttons appear in array order. Ids not listed below are skipped, and a repeated id
            // adds a second, identical button.
            for (int i = 0; i < companyIds.length(); i++) {
                String channel = companyIds.getString(i);
                String channelName = "";
                if ("506".equals(channel)) {
                    channelName = "line";
                } else if ("502".equals(channel)) {
                    channelName = "google";
                } else if ("505".equals(channel)) {
                    channelName = "twitter";
                } else if ("503".equals(channel)) {
                    channelName = "facebook";
                } else if ("588".equals(channel)) {
                    channelName = "email";
                } else if ("504".equals(channel)) {
                    channelName = "apple";
                } else {
                    continue;
                }
                setLoginBtnShow(channelName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, but it must run after onCreate has set the inflater and rows, and channel must be
     * non-null. Each known name adds exactly one button with a tag from 1 to 6 matching a case in
     * onClick. Unknown names add nothing.
     */
    public void setLoginBtnShow(String channel) {
        if (channel.equals("line")) {
            this.addButtonView();
            ivBind.setImageDrawable(context.get().getResources().getDrawable(R.drawable.icon_line));
            tvBtnName.setText("Line");
            llBindButton.setTag(1);
            // Counted after addButtonView so row placement uses the count before this button.
            showBtnNum++;
        }

        if (channel.equals("google")) {
            this.addButtonView();
            ivBind.setImageDrawable(context.get().getResources().getDrawable(R.drawable.icon_google));
            tvBtnName.setText("Google");
            llBindButton.setTag(2);
            showBtnNum++;
        }

        if (channel.equals("twitter")) {
            this.addButtonView();
            ivBind.setImageDrawable(context.get().getResources().getDrawable(R.drawable.icon_twitter));
            tvBtnName.setText("Twitter");
            llBindButton.setTag(3);
            showBtnNum++;
        }

        if (channel.equals("facebook")) {
            this.addButtonView();
            ivBind.setImageDrawable(context.get().getResources().getDrawable(R.drawable.icon_facebook));
            tvBtnName.setText("Facebook");
            llBindButton.setTag(4);
            showBtnNum++;
        }

        if (channel.equals("email")) {
            this.addButtonView();
            ivBind.setImageDrawable(context.get().getResources().getDrawable(R.drawable.icon_email));
            tvBtnName.setText("Email");
            llBindButton.setTag(5);
            showBtnNum++;
        }

        if (channel.equals("apple")) {
            this.addButtonView();
            ivBind.setImageDrawable(this.context.get().getResources().getDrawable(R.drawable.icon_apple));
            tvBtnName.setText("Apple");
            llBindButton.setTag(6);
            showBtnNum++;
        }
    }

    @Override
    public void onClick(View view) {
        // The Integer tag set in setLoginBtnShow is unboxed here; a view without one would fail
        // the cast.
        switch ((int) view.getTag()) {
            case 1:
                Log.debug(this.TAG, SharedPreferencesUtil.getSharedPreferencesValue(this.context.get(), "LoginType", ""));
                // Initialisation is checked first, so when both checks fail the user sees only the
                // not-initialised message.
                if (!Config.initOK()) {
                    ToastUtil.showMessage(this.context.get(), ResourceFinder.getString(this.context.get(), "gl_not_init"));
                    return;
                } else if ("".equals(SharedPreferencesUtil.getSharedPreferencesValue(this.context.get(), "LoginType", ""))) {
                    ToastUtil.showMessage(this.context.get(), ResourceFinder.getString(this.context.get(), "gl_not_login_error"));
                    return;
                } else {
                    // Config is told which login to use before my_login runs.
                    Config.setILogin(LoginConfig.mLineLogin);
                    // The cast requires the stored context to be an Activity that has not been
                    // reclaimed.
                    GHCApi.my_login((Activity) this.context.get(), true, handler);
                    if (isShowing()) {
                        this.dismiss();
                    }
                    return;
                }
            case 2:
                Log.debug(this.TAG, SharedPreferencesUtil.getSharedPreferencesValue(this.context.get(), "LoginType", ""));
                if (!Config.initOK()) {
                    ToastUtil.showMessage(this.context.get(), ResourceFinder.getString(this.context.get(), "gl_not_init"));
                    return;
                } else if ("".equals(SharedPreferencesUtil.getSharedPreferencesValue(this.context.get(), "LoginType", ""))) {
                    ToastUtil.showMessage(this.context.get(), ResourceFinder.getString(this.context.get(), "gl_not_login_error"));
                    return;
                } else {
                    Config.setILogin(LoginConfig.mGoogleLogin);
                    GHCApi.my_login((Activity) this.context.get(), true, handler);
                    if (isShowing()) {
                        this.dismiss();
                    }
                    return;
                }
            case 3:
                Log.debug(this.TAG, SharedPreferencesUtil.getSharedPreferencesValue(this.context.get(), "LoginType", ""));
                if (!Config.initOK()) {
                    ToastUtil.showMessage(this.context.get(), ResourceFinder.getString(this.context.get(), "gl_not_init"));
                    return;
                } else if ("".equals(SharedPreferencesUtil.getSharedPreferencesValue(this.context.get(), "LoginType", ""))) {
                    ToastUtil.showMessage(this.context.get(), ResourceFinder.getString(this.context.get(), "gl_not_login_error"));
                    return;
                } else {
                    Config.setILogin(LoginConfig.mTwitterLogin);
                    GHCApi.my_login((Activity) this.context.get(), true, handler);
                    if (isShowing()) {
                        this.dismiss();
                    }
                    return;
                }
            case 4:
                Log.debug(this.TAG, SharedPreferencesUtil.getSharedPreferencesValue(this.context.get(), "LoginType", ""));
                if (!Config.initOK()) {
                    ToastUtil.showMessage(this.context.get(), ResourceFinder.getString(this.context.get(), "gl_not_init"));
                    return;
                } else if ("".equals(SharedPreferencesUtil.getSharedPreferencesValue(this.context.get(), "LoginType", ""))) {
                    ToastUtil.showMessage(this.context.get(), ResourceFinder.getString(this.context.get(), "gl_not_login_error"));
                    return;
                } else {
                    Config.setILogin(LoginConfig.mLoginFacebook);
                    GHCApi.my_login((Activity) this.context.get(), true, handler);
                    if (isShowing()) {
                        this.dismiss();
                    }
                    return;
                }
            case 5:
                Log.debug(this.TAG, SharedPreferencesUtil.getSharedPreferencesValue(this.context.get(), "LoginType", ""));
                if (!Config.initOK()) {
                    ToastUtil.showMessage(this.context.get(), ResourceFinder.getString(this.context.get(), "gl_not_init"));
                    return;
                } else if ("".equals(SharedPreferencesUtil.getSharedPreferencesValue(this.context.get(), "LoginType", ""))) {
                    ToastUtil.showMessage(this.context.get(), ResourceFinder.getString(this.context.get(), "gl_not_login_error"));
                    return;
                } else {
                    // This dialog stays open underneath. The status object is given this dialog,
                    // and the handler also goes to the email dialog.
                    GuestBindEmailDialog bindEmailDialog = new GuestBindEmailDialog(this.context.get(), this.handler, new GuestUpgradeBindEmailStatus(this));
                    bindEmailDialog.show();
                    return;
                }
            case 6:
                Log.debug(this.TAG, SharedPreferencesUtil.getSharedPreferencesValue(this.context.get(), "LoginType", ""));
                if (!Config.initOK()) {
                    ToastUtil.showMessage(this.context.get(), ResourceFinder.getString(this.context.get(), "gl_not_init"));
                    return;
                } else if ("".equals(SharedPreferencesUtil.getSharedPreferencesValue(this.context.get(), "LoginType", ""))) {
                    ToastUtil.showMessage(this.context.get(), ResourceFinder.getString(this.context.get(), "gl_not_login_error"));
                    return;
                } else {
                    // The Apple login is set in Config before the Apple dialog opens. As with
                    // email, this dialog is passed along in a status object rather than dismissed
                    // here.
                    Config.setILogin(LoginConfig.mAppleLogin);
                    AppleLoginDialog appleLoginDialog = new AppleLoginDialog(this.context.get(), this.handler, true, new GuestUpgradeAppleBindStatus(this));
                    appleLoginDialog.show();
                    return;
                }
        }
    }
}
