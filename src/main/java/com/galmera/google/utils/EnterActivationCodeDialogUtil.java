/*
 * Shows a non-cancelable dialog where the user enters an activation code, which is posted to the
 * server before control returns to the caller's ResultHandler. A text watcher keeps the trimmed
 * input in the code field. The submit button checks it and posts it as activeCode, then on code 0
 * dismisses the dialog and forwards the stored loginMap. The close button asks for confirmation,
 * then clears the stored token and UserId and reports an error code with an empty map.
 * setEditTextHintWithSize gives the input hint its own text size.
 */
package com.galmera.google.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.android.utils.CommonDialog;
import com.w3l.flora_internation_core.utils.NoFastClickListener;
import com.w3l.flora_internation_core.utils.ResourceHelper;
import com.galmera.android.utils.SharedPreferencesUtil;
import com.galmera.android.utils.StringUtil;
import com.galmera.android.utils.net.HttpConfig;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.login.LoginResponse;
import com.galmera.ghomecore.util.GHomeRequest;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.w3l.flora_internation_core.Dialog.BaseDialog;
import com.galmera.google.login.email.GToast;

import java.util.HashMap;
import java.util.Map;

public class EnterActivationCodeDialogUtil extends BaseDialog {
    private static final String TAG = "GHome-" + EnterActivationCodeDialogUtil.class.getSimpleName();
    final Activity activity;
    final GHCApi.ResultHandler handler;
    /**
     * Holds the trimmed input and stays null until the user first edits the field.
     */
    String code;
    /**
     * Static, so each construction replaces the map that any instance forwards after a successful
     * activation.
     */
    static Map<String, String> loginMap = new HashMap<>();

    public EnterActivationCodeDialogUtil(Activity activity, GHCApi.ResultHandler handler, Map<String, String> loginMap) {
        super(activity, ResourceHelper.getId(activity, "R.style.GLCustomDialog"));
        this.activity = activity;
        this.handler = handler;
        EnterActivationCodeDialogUtil.loginMap = loginMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceFinder.getLayoutId(activity, "gl_dialog_activation_code"));
        // Back and outside touches cannot close the dialog, so the buttons are the only way out.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        ImageView iv_close = findViewById(ResourceFinder.getId(activity, "iv_close"));
        // iv_close is looked up again below as close, the same view, and the later
        // setOnClickListener replaces this handler with the confirmation flow.
        iv_close.setOnClickListener(this::handleCloseClick);

        EditText et_code = findViewById(ResourceFinder.getId(activity, "et_code"));
        ImageView close = findViewById(ResourceFinder.getId(activity, "iv_close"));
        TextView tv_main = findViewById(ResourceFinder.getId(activity, "tv_main"));

        // The hint is shown at 11 dp while typed text keeps the size set for the field in the
        // layout.
        setEditTextHintWithSize(et_code, ResourceFinder.getString(activity, "gl_activation_code_title"), 11);
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saving the trimmed text means input made only of spaces counts as empty at
                // submit.
                code = s.toString().trim();
            }
        });
        tv_main.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Submitting with no code shows the code prompt again as a toast and sends
                // nothing.
                if (StringUtil.isEmpty(code)) {
                    GToast.showToast(activity, ResourceFinder.getString(activity, "gl_activation_code_title"), false);
                    return;
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("activeCode", code);
                    LoginResponse loginResponse = new LoginResponse();
                    // Inside the callback, the parameter code hides the field of the same name, so
                    // the checks below test the server's result code.
                    GHomeRequest.PostSecurity(activity, Domain.HOST + "/nation/account/innerUserActivate", map,
                            loginResponse, new GHCApi.ResultHandler() {
                                @Override
                                public void handleResult(int code, String msg, Map<String, String> data) {
                                    if (code == 0) {
                                        // Only success closes the dialog; on failure it stays open
                                        // with the entered code so the user can correct it.
                                        dismiss();
                                        handler.handleResult(code, msg, loginMap);
                                    } else {
                                        GToast.showToast(activity, msg, false);
                                    }
                                }
                            }, true);
                }
            }
        });
        close.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                new CommonDialog.Builder(activity)
                        .setDescribe2(ResourceFinder.getString(activity, "gl_choose_year_month_close_tip_tag"))
                        .setHighlightColor(0)
                        .setConfirmStr(ResourceFinder.getString(activity, "gl_guest_confirm"))
                        .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                // Leaving without activating drops the session by blanking
                                // HttpConfig.TOKEN and the saved UserId, then reports the error
                                // code with an empty map instead of loginMap.
                                HttpConfig.TOKEN = "";
                                SharedPreferencesUtil.setSharedPreferences(activity, "UserId", "");
                                dismiss();
                                if (handler != null) {
                                    handler.handleResult(-10869501, ErrorCode.getErrMsg(-10869501), new HashMap<String, String>());
                                }
                            }
                        })
                        .setCancelStr(ResourceFinder.getString(activity, "gl_guest_cancel"))
                        .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {

                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /***
     * 关闭弹框
     * @param view
     */
    private void handleCloseClick(View view) {
        // Only reached while its listener is still attached to iv_close; it dismisses without
        // reporting to handler.
        this.dismiss();
    }

    /**
     * --------------------------------------
     * 方法说明
     * - 输入框设置文字大小
     * ---------
     *
     * @param editText
     * @param hintText
     * @param textSizeSp
     */

    public static void setEditTextHintWithSize(EditText editText, String hintText, int textSizeSp) {
        // A null or empty hint leaves the field's current hint unchanged.
        if (!TextUtils.isEmpty(hintText)) {
            SpannableString spannableString = new SpannableString(hintText);
            // The second argument true makes the size count in density-independent pixels, so 11
            // means 11 dp.
            AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(textSizeSp, true);
            spannableString.setSpan(textSize, 0, hintText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setHint(new SpannedString(spannableString));
        }
    }
}
