/*
 * Shows a login picker that cannot be cancelled, with an agreement checkbox and links to the
 * service and privacy texts; its buttons come from a string of digit flags passed to the
 * constructor. onCreate binds the views and builds the agreement span, then setLoginShow reads the
 * flag string and calls setLoginBtnShow, which inflates one row per enabled method through
 * addButtonView and tags the row with a number. onClick reads that tag, sets the matching login
 * type on Config, and then either starts GHCApi.my_login or opens the email or Apple dialog,
 * handing over the held result handler. The first four rows fill the main list, and any further
 * rows go to a second list that the More link swaps in.
 */
package com.galmera.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmera.android.utils.ColorHelper;
import com.galmera.android.utils.CommonDialog;
import com.galmera.android.utils.MySpannableString;
import com.galmera.android.utils.SharedPreferencesUtil;
import com.galmera.android.utils.SystemInfo;
import com.galmera.gcore.R;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.login.AgreementDialog;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.galmera.google.config.LoginConfig;
import com.galmera.google.login.AppleLoginDialog;
import com.galmera.google.login.email.EmailLoginDialog;
import com.galmera.google.utils.ThreadUtil;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * Also acts as the click listener for every inflated login row; the rows differ only by their
 * integer tag.
 */
public class SelectModeDialog extends Dialog implements View.OnClickListener {

    private final String TAG = "GHome-" + SelectModeDialog.class.getSimpleName();

    /**
     * The context and the handler are held as soft references, so each use goes through get();
     * onClick checks both for null before starting a login.
     */
    final SoftReference<Context> context;
    /**
     * String of '0' and '1' flags that setLoginShow reads from its last character backward; null
     * or empty adds no buttons.
     */
    private final String loginType;
    private final SoftReference<GHCApi.ResultHandler> handler;

    private CheckBox agreementCb;
    private MySpannableString agreementSpan;
    /**
     * Holds the most recently opened agreement page; each tap on a link replaces it with a new
     * AgreementDialog.
     */
    private AgreementDialog agreementDialog;

    /**
     * These three point at the row most recently inflated by addButtonView and are overwritten on
     * every call.
     */
    public RelativeLayout rlLoginButton;
    public ImageView ivLogin;
    public TextView tvBtnName;
    private LayoutInflater inflater;
    public LinearLayout llVerticalBtn;
    public LinearLayout llVerticalLogin;
    public LinearLayout llVerticalLoginBack;
    public TextView tvMore;
    /**
     * True while the second button list is shown; the More link toggles it.
     */
    public boolean isShowBack;
    /**
     * Set by setLoginShow; setLoginBtnShow adds nothing while it is false.
     */
    public boolean isShowVerticalBtn;
    /**
     * Number of rows added so far; it decides which list the next row joins and whether More is
     * shown.
     */
    public int showBtnNum = 0;
    /**
     * Time of the previous tap on the version label in milliseconds, and the length of the current
     * run of quick taps.
     */
    long time = 0;
    int count = 1;

    /**
     * The context must be an Activity, because the login paths cast it to Activity.
     */
    public SelectModeDialog(Context context, int themeResId, String loginType, GHCApi.ResultHandler handler) {
        super(context, themeResId);
        this.context = new SoftReference<>(context);
        this.loginType = loginType;
        this.handler = new SoftReference<>(handler);
    }

    /**
     * Builds agreementSpan from the full agreement text and makes the service and privacy
     * substrings clickable; each tap opens a fresh AgreementDialog in the light theme with the
     * matching URL.
     */
    private void agreementInit(String lang) {

        agreementSpan = new MySpannableString(ResourceFinder.getString(context.get(), "gl_agreement"));

        agreementSpan.setTextClick(context.get(), ResourceFinder.getString(context.get(), "gl_agreement_service"), new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementDialog = new AgreementDialog(context.get(), ResourceFinder.getStyleId(context.get(), "gl_app_theme_light"));
                agreementDialog.setContentUrl(Config.AGREEMENT_URL_SERVICE);
                agreementDialog.show();
            }
        });

        agreementSpan.setTextClick(context.get(), ResourceFinder.getString(context.get(), "gl_agreement_privacy"), new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementDialog = new AgreementDialog(context.get(), ResourceFinder.getStyleId(context.get(), "gl_app_theme_light"));
                agreementDialog.setContentUrl(Config.AGREEMENT_URL_PRIVACY);
                agreementDialog.show();
            }
        });

        // Colors both link substrings with the blue span color; these are the same two strings
        // passed to setTextClick above.
        agreementSpan.setTextStyle(ColorHelper.getColor(context.get(),
                        ResourceFinder.getColorId(context.get(), "gl_span_blue_text")),
                new String[]{ResourceFinder.getString(context.get(), "gl_agreement_service"),
                        ResourceFinder.getString(context.get(), "gl_agreement_privacy")});
    }

    /**
     * Shown when a login row is tapped while the agreement box is unchecked; it repeats the same
     * two links over the read-agreement text and offers a confirm button.
     */
    private void showNoCheckDialog() {
        MySpannableString readSpan = new MySpannableString(ResourceFinder.getString(context.get(), "gl_read_agreement"));
        readSpan.setTextClick(context.get(), ResourceFinder.getString(context.get(), "gl_agreement_service"), new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementDialog = new AgreementDialog(context.get(), ResourceFinder.getStyleId(context.get(), "gl_app_theme_light"));
                agreementDialog.setContentUrl(Config.AGREEMENT_URL_SERVICE);
                agreementDialog.show();
            }
        });

        readSpan.setTextClick(context.get(), ResourceFinder.getString(context.get(), "gl_agreement_privacy"), new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementDialog = new AgreementDialog(context.get(), ResourceFinder.getStyleId(context.get(), "gl_app_theme_light"));
                agreementDialog.setContentUrl(Config.AGREEMENT_URL_PRIVACY);
                agreementDialog.show();
            }
        });

        readSpan.setTextStyle(ColorHelper.getColor(context.get(),
                        ResourceFinder.getColorId(context.get(), "gl_span_blue_text")),
                new String[]{ResourceFinder.getString(context.get(), "gl_agreement_service"),
                        ResourceFinder.getString(context.get(), "gl_agreement_privacy")});

        new CommonDialog.Builder(context.get())
                .setDescribe2(readSpan)
                .setHighlightColor(0)
                .setConfirmStr(ResourceFinder.getString(context.get(), "gl_check"))
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View which) {
                        // Stores the acceptance directly; the setChecked call below also fires the
                        // checkbox listener, which writes the same true value again.
                        SharedPreferencesUtil.setSharedPreferences(context.get(), "agreement_checkbox_selected", true);
                        agreementCb.setChecked(true);
                    }
                })
                .showCloseBtn(true)
                .create().show();
    }

    /**
     * Views must be looked up before setLoginShow runs, since it needs inflater, both button
     * lists, llVerticalBtn and tvMore.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceFinder.getLayoutId(context.get(), "g_ghome_select_mode"));
        setCanceledOnTouchOutside(false);//点击外部Dialog不消失
        // The back key does not close it either; only the close icon or a login choice dismisses
        // the dialog.
        setCancelable(false);

        inflater = LayoutInflater.from(context.get());//初始化查找布局文件内部类的对象

        TextView tvVersion = findViewById(ResourceFinder.getId(context.get(), "tv_version"));
        tvVersion.setText("V" + Config.SDK_VERSION);

        llVerticalBtn = findViewById(ResourceFinder.getId(context.get(), "ll_vertical_btn"));
        llVerticalLogin = findViewById(ResourceFinder.getId(context.get(), "ll_vertical_login"));
        llVerticalLoginBack = findViewById(ResourceFinder.getId(context.get(), "ll_vertical_login_back"));
        tvMore = findViewById(ResourceFinder.getId(context.get(), "tv_more"));
        agreementCb = findViewById(ResourceFinder.getId(context.get(), "cb_login_agreement"));

        String lang = SystemInfo.getSysLang(context.get());
        // Must run before the agreement TextView is filled further down, because that step reads
        // agreementSpan.
        agreementInit(lang);

        // A null or empty loginType skips button creation entirely, so llVerticalBtn keeps
        // whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(loginType)) {
            setLoginShow(loginType);
        }

        findViewById(ResourceFinder.getId(context.get(), "iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports the same error code as declining the guest warning, with an
                // empty map, before dismissing.
                handler.get().handleResult(-10869501, ErrorCode.getErrMsg(-10869501), new HashMap<String, String>());
                dismiss();
            }
        });

        tvVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //仅调试模式下生效：快速连续点击5次后生成或清除GUID
                if (Config.debug != 1) {
                    return;
                }

                // Taps less than 500 ms apart extend the run, and any slower tap restarts it at 1;
                // taps at 0, 300, 600, 900 and 1200 ms give counts 1 to 5.
                long now = new Date().getTime();
                if (now - time < 500) {
                    count++;
                } else {
                    count = 1;
                }
                time = now;

                // Fires only on exactly the fifth quick tap; a sixth quick tap makes count 6 and
                // does nothing until the run restarts.
                if (count == 5) {
                    ThreadUtil.runOnUiThread(() -> {
                        ClipboardManager cmb = (ClipboardManager) context.get().getSystemService(Context.CLIPBOARD_SERVICE);
                        String guid = SharedPreferencesUtil.getSharedPreferencesValue(context.get(), "gpop_guid", "");
                        // Toggles the stored GUID: when none is saved, a random UUID is stored and
                        // copied to the clipboard; otherwise both the preference and the clipboard
                        // are cleared.
                        if (TextUtils.isEmpty(guid)) {
                            guid = String.valueOf(UUID.randomUUID());
                            SharedPreferencesUtil.setSharedPreferences(context.get(), "gpop_guid", guid);
                            cmb.setText(guid);
                            Toast.makeText(context.get(), "GUID已保存到粘贴板", Toast.LENGTH_SHORT).show();
                        } else {
                            cmb.setText("");
                            SharedPreferencesUtil.setSharedPreferences(context.get(), "gpop_guid", "");
                            Toast.makeText(context.get(), "GUID已清除", Toast.LENGTH_SHORT).show();
                        }
                    }, 1000);

                }
            }
        });

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShowBack starts false, so the first tap switches to the second list and
                // relabels the link to Back.
                isShowBack =! isShowBack;
                if (isShowBack) {
                    tvMore.setText("<< Back");
                    llVerticalLogin.setVisibility(View.GONE);
                    llVerticalLoginBack.setVisibility(View.VISIBLE);
                } else {
                    tvMore.setText("More >>");
                    llVerticalLogin.setVisibility(View.VISIBLE);
                    llVerticalLoginBack.setVisibility(View.GONE);
                }
            }
        });

        TextView textView = findViewById(ResourceFinder.getId(context.get(), "tv_agreement"));
        // agreementSpan was built earlier by agreementInit.
        textView.setText(agreementSpan);
        // 设置Textview响应超链接
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // 设置Textview的点击状态色为null，否则点击后会有背景色显示
        textView.setHighlightColor(0);

        // The box is checked before the listener is attached, so this default does not write the
        // agreement preference.
        agreementCb.setChecked(true);
        agreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every later change, including the one made from the unchecked-agreement dialog,
                // is saved under agreement_checkbox_selected.
                SharedPreferencesUtil.setSharedPreferences(context.get(), "agreement_checkbox_selected", isChecked);
            }
        });
    }

    @Override
    public void onClick(View view) {

        // An unchecked agreement blocks every login row and leaves this dialog open.
        if (!agreementCb.isChecked()) {
            showNoCheckDialog();
            return;
        }

        // Either soft reference may have been cleared, and the login calls below need both.
        if (context.get() == null || handler.get() == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Dialog dialog;

        // Tag numbers set in setLoginBtnShow: 1 google, 2 facebook, 3 guest, 4 twitter, 5 line, 6
        // email, 7 apple; any other tag matches no case and only dismisses.
        switch ((int) view.getTag()) {

            case 1:
                // Config.setILogin picks which login GHCApi.my_login runs, so it must come before
                // the call; the same pattern repeats for each tag.
                Config.setILogin(LoginConfig.mGoogleLogin);
                GHCApi.my_login((Activity) context.get(), false, handler.get());
                break;
            case 2:
                Config.setILogin(LoginConfig.mLoginFacebook);
                GHCApi.my_login((Activity) context.get(), false, handler.get());
                break;
            case 3:
                //游客提示，如果关闭提示，直接使用原先的登录流程
                if (Config.isShowGuestRemark == 1) {
                    // Warns before a guest login; this picker is dismissed right after the warning
                    // is shown, so the warning's buttons alone decide the outcome.
                    dialog = new CustomDialog.Builder(context.get())
                            .setTitle(ResourceFinder.getString(context.get(), "gl_guest_warn"))
                            .setLeftString(ResourceFinder.getString(context.get(), "gl_guest_cancel"))
                            .setLeftOnClickListener(new CustomDialog.DialogOnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View pressView) {
                                    // Declining cancels the warning and reports the same code as
                                    // the close icon.
                                    dialog.cancel();
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    handler.get().handleResult(-10869501, ErrorCode.getErrMsg(-10869501), hashMap);
                                }
                            })
                            .setRightString(ResourceFinder.getString(context.get(), "gl_guest_confirm"))
                            .setRightOnClickListener(new CustomDialog.DialogOnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View pressView) {
                                    // Confirming runs the guest login exactly as it runs when the
                                    // warning is turned off.
                                    Config.setILogin(LoginConfig.mGuestLogin);
                                    GHCApi.my_login((Activity) context.get(), false, handler.get());
                                    dialog.cancel();
                                }
                            })
                            .create();
                    dialog.show();
                } else {
                    Config.setILogin(LoginConfig.mGuestLogin);
                    GHCApi.my_login((Activity) context.get(), false, handler.get());
                }
                break;
            case 4:
                Config.setILogin(LoginConfig.mTwitterLogin);
                GHCApi.my_login((Activity) context.get(), false, handler.get());
                break;
            case 5:
                Config.setILogin(LoginConfig.mLineLogin);
                GHCApi.my_login((Activity) context.get(), false, handler.get());
                break;
            case 6:
                Config.setILogin(LoginConfig.mEmailLogin);
                // The email and Apple paths open their own dialogs only after init; otherwise
                // Config.noInit receives the handler instead.
                if (Config.initOK()) {
                    dialog = new EmailLoginDialog(context.get(), handler.get());
                    dialog.show();
                } else {
                    Config.noInit(handler.get());
                }
                break;
            case 7:
                Config.setILogin(LoginConfig.mAppleLogin);
                if (Config.initOK()) {
                    dialog = new AppleLoginDialog(context.get(), handler.get());
                    dialog.show();
                } else {
                    Config.noInit(handler.get());
                }

                break;
        }

        // Every login choice closes the picker, including an unknown tag; only the
        // unchecked-agreement path returns earlier.
        if (isShowing()) {
            dismiss();
        }
    }

    public void addButtonView() {
        // Requires onCreate to have run, since inflater and both lists are set there.
        View inflate = inflater.inflate(R.layout.g_ghome_vertical_btn, null);  //使用layout来生成一个view 用于填充同类型的多个条目
        rlLoginButton = inflate.findViewById(ResourceFinder.getId(context.get(), "rl_login_button"));
        tvBtnName = inflate.findViewById(ResourceFinder.getId(context.get(), "tv_btn_name"));
        ivLogin = inflate.findViewById(ResourceFinder.getId(context.get(), "iv_login"));
        // 布局充满父控件
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inflate.setLayoutParams(params);
        // Rows 0 to 3 fill the main list and row 4 onward goes to the second list; with six rows
        // that is four and two.
        if (showBtnNum < 4) {
            llVerticalLogin.addView(inflate);  //动态添加view
        } else {
            llVerticalLoginBack.addView(inflate);
        }
        // 监听事件
        rlLoginButton.setOnClickListener(this);
    }

    public void setLoginBtnShow(String type) {
        // Each branch appends a new row, sets the icon, label and tag on the fields addButtonView
        // just replaced, and bumps showBtnNum. Nothing happens unless isShowVerticalBtn is true
        // and the type matches one of the seven names.
        if (type.equals("line") && isShowVerticalBtn) {
            addButtonView();
            ivLogin.setImageDrawable(context.get().getResources().getDrawable(R.drawable.gl_line_icon));
            tvBtnName.setText(context.get().getResources().getText(R.string.gl_login_line));
            rlLoginButton.setTag(5);
            showBtnNum += 1;
        }
        if (type.equals("google") && isShowVerticalBtn) {
            addButtonView();
            ivLogin.setImageDrawable(context.get().getResources().getDrawable(R.drawable.gl_g_icon));
            tvBtnName.setText(context.get().getResources().getText(R.string.gl_login_google));
            rlLoginButton.setTag(1);
            showBtnNum += 1;
        }
        if (type.equals("guest") && isShowVerticalBtn) {
            addButtonView();
            ivLogin.setImageDrawable(context.get().getResources().getDrawable(R.drawable.gl_icon_guest));
            tvBtnName.setText(context.get().getResources().getText(R.string.gl_login_guest));
            rlLoginButton.setTag(3);
            showBtnNum += 1;
        }
        if (type.equals("twitter") && isShowVerticalBtn) {
            addButtonView();
            ivLogin.setImageDrawable(context.get().getResources().getDrawable(R.drawable.gl_tw_icon));
            tvBtnName.setText(context.get().getResources().getText(R.string.gl_login_tw));
            rlLoginButton.setTag(4);
            showBtnNum += 1;
        }
        if (type.equals("facebook") && isShowVerticalBtn) {
            addButtonView();
            ivLogin.setImageDrawable(context.get().getResources().getDrawable(R.drawable.gl_fb_icon));
            tvBtnName.setText(context.get().getResources().getText(R.string.gl_login_fb));
            rlLoginButton.setTag(2);
            showBtnNum += 1;
        }
        if (type.equals("email") && isShowVerticalBtn) {
            addButtonView();
            ivLogin.setImageDrawable(context.get().getResources().getDrawable(R.drawable.icon_email));
            tvBtnName.setText(context.get().getResources().getText(R.string.gl_login_email));
            rlLoginButton.setTag(6);
            showBtnNum += 1;
        }
        if (type.equals("apple") && isShowVerticalBtn) {
            addButtonView();
            ivLogin.setImageDrawable(context.get().getResources().getDrawable(R.drawable.gl_apple_icon));
            tvBtnName.setText(context.get().getResources().getText(R.string.gl_login_apple));
            rlLoginButton.setTag(7);
            showBtnNum += 1;
        }
    }

    public void setLoginShow(String type) {
        // Makes the row area visible and enables setLoginBtnShow before any row is added.
        llVerticalBtn.setVisibility(View.VISIBLE);
        isShowVerticalBtn = true;
        // Each flag is a character counted from the end: 1st guest, 2nd facebook, 3rd google, 4th
        // apple, 6th twitter, 7th line, 8th email; the 5th is not read. Each check is skipped when
        // the string is shorter than its position. Rows are added in the order of the checks
        // below, not by position, so "1011" yields facebook, guest, apple.
        if (type.length() >= 3) {
            if (type.charAt(type.length() - 3) == '1') {
                setLoginBtnShow("google");
            }
        }
        if (type.length() >= 2) {
            if (type.charAt(type.length() - 2) == '1') {
                setLoginBtnShow("facebook");
            }
        }
        if (type.length() >= 1) {
            if (type.endsWith("1")) {
                setLoginBtnShow("guest");
            }
        }
        if (type.length() >= 6) {
            if (type.charAt(type.length() - 6) == '1') {
                setLoginBtnShow("twitter");
            }
        }
        if (type.length() >= 7) {
            if (type.charAt(type.length() - 7) == '1') {
                setLoginBtnShow("line");
            }
        }
        if (type.length() >= 8) {
            if (type.charAt(type.length() - 8) == '1') {
                // The email flag adds a row only when at least one of the two email login modes is
                // switched on in Config.
                if (Config.emailPwdLogin != 0 || Config.emailCodeLogin != 0) {
                    setLoginBtnShow("email");
                }
            }
        }
        if (type.length() >= 4) {
            if (type.charAt(type.length() - 4) == '1') {
                setLoginBtnShow("apple");
            }
        }
        // More is shown only with five or more rows, which is when the second list has content;
        // with exactly four rows it stays invisible but keeps its space.
        if (showBtnNum > 4) {
            tvMore.setVisibility(View.VISIBLE);
        } else {
            tvMore.setVisibility(View.INVISIBLE);
        }
    }
}
