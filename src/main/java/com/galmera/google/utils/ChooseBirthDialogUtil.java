/*
 * Shows a bottom picker for year, month and day, and reports the chosen birthday to the server
 * before handing control back through the caller's ResultHandler. initCustomTimePicker builds the
 * picker with a custom layout. Its save button asks for confirmation, then calls returnData, which
 * fires onTimeSelect; that posts the formatted date and, on code 0, closes the picker and forwards
 * the stored loginMap. Its close button either finishes at once with code 0 or, after a
 * confirmation, reports an error code with an empty map. Which of these happens depends on
 * fromWhere and needShowCloseTip.
 */
package com.galmera.google.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.galmera.android.utils.CommonDialog;
import com.galmera.android.utils.SharedPreferencesUtil;
import com.galmera.android.utils.net.HttpConfig;
import com.galmera.gcore.R;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.util.GHomeRequest;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.galmera.google.login.email.GToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChooseBirthDialogUtil {
    private static final String TAG = "GHome-" + ChooseBirthDialogUtil.class.getSimpleName();
    /**
     * Static, so every new instance overwrites the map that all instances forward on success or
     * direct close.
     */
    private static Map<String, String> loginMap = new HashMap<>();
    private final Activity activity;
    private final boolean needShowCloseTip;
    private final int fromWhere;
    private final GHCApi.ResultHandler handler;
    /**
     * Assigned in initCustomTimePicker and read by the listeners to dismiss the picker or pull its
     * selection, so those listeners only work after that method has run.
     */
    private TimePickerView pvCustomTime;

    //构造方法
    public ChooseBirthDialogUtil(Activity activity, int fromWhere, boolean needShowCloseTip, GHCApi.ResultHandler handler, Map<String, String> loginMap) {
        this.activity = activity;
        this.handler = handler;
        this.fromWhere = fromWhere;
        this.needShowCloseTip = needShowCloseTip;
        // Writes the static field, not an instance copy, so the latest constructed helper decides
        // which map is returned.
        ChooseBirthDialogUtil.loginMap = loginMap;
    }

    /**
     * 自定义布局
     */
    public void initCustomTimePicker() {
        // Starts from today and moves to January 1 of the current year, which becomes the date
        // shown first; Calendar months count from 0.
        Calendar startCalendar = Calendar.getInstance();
        int year = startCalendar.get(Calendar.YEAR);
        startCalendar.set(year, 0, 1);

        // The earliest selectable date (1900-01-01).
        Calendar earliestDate = Calendar.getInstance();
        earliestDate.set(1900, 0, 1);

        Calendar latestDate = Calendar.getInstance();
        // Month 11 is December, so the upper bound is the last day of the current year and no
        // later year can be picked.
        latestDate.set(year, 11, 31);

        // Each call builds a new picker and replaces pvCustomTime, so the listeners act on the
        // most recent picker.
        pvCustomTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // SimpleDateFormat without a Locale uses the device's default one; the pattern
                // gives a four-digit year and two-digit month and day, as in 1990-03-07.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String birthday = simpleDateFormat.format(date);

                Map<String, String> map = new HashMap<>();
                map.put("birthday", birthday);
                // The picker is not dismissed until the server answers, so a failed report leaves
                // it open for another try.
                GHomeRequest.PostSecurity(activity, Domain.HOST + "/nation/account/reportUserInfo", map, null, new GHCApi.ResultHandler() {
                    @Override
                    public void handleResult(int code, String msg, Map<String, String> data) {
                        // On code 0 the server's code and msg are passed on together with
                        // loginMap, not the response data; handler is called without a null check
                        // here.
                        if (code == 0) {
                            pvCustomTime.dismiss();
                            handler.handleResult(code, msg, loginMap);
                        } else {
                            // Any non-zero code only shows the server message, and nothing is
                            // reported to handler.
                            GToast.showToast(activity, msg, false);
                        }
                    }
                }, true);
            }
        }).setBgColor(Color.TRANSPARENT)
                .setTitleBgColor(Color.TRANSPARENT)
                .setTextColorCenter(Color.WHITE)
                .setTextColorOut(Color.GRAY)
                .setDate(startCalendar)
                .setRangDate(earliestDate, latestDate)
                .setLayoutRes(R.layout.g_ghome_year_month, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final Button btn_custom_time_commit = v.findViewById(R.id.btn_save);
                        final ImageView btn_custom_close = v.findViewById(R.id.iv_close);
                        btn_custom_time_commit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Saving needs a second confirmation; cancelling it does nothing,
                                // so the picker stays open with its current selection.
                                new CommonDialog.Builder(activity)
                                        .setDescribe2(ResourceFinder.getString(activity, "gl_choose_year_month_save_tip_tag"))
                                        .setHighlightColor(0)
                                        .setConfirmStr(ResourceFinder.getString(activity, "gl_guest_confirm"))
                                        .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                                            @Override
                                            public void onClick(Dialog dialog, View view) {
                                                //返回点击确定选择时间
                                                pvCustomTime.returnData();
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
                        btn_custom_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 来源为3，或来源为1且无需关闭提示时直接关闭；否则先弹出确认框
                                if (fromWhere == 3 || (fromWhere == 1 && !needShowCloseTip)) {
                                    // Code 0 and loginMap are reported just as after a successful
                                    // save, so the caller cannot tell a skipped birthday from a
                                    // saved one.
                                    pvCustomTime.dismiss();
                                    handler.handleResult(0, ErrorCode.getErrMsg(0), loginMap);
                                } else {
                                    // For fromWhere 1 the login tip is used and for 2 the payment
                                    // tip; any other value except 3 reaches this branch with an
                                    // empty tip.
                                    String tip = "";
                                    if (fromWhere == 1) {
                                        tip = ResourceFinder.getString(activity, "gl_choose_year_month_close_tip_tag");
                                    } else if (fromWhere == 2){
                                        tip = ResourceFinder.getString(activity, "gl_choose_year_month_close_tip_pay_tag");
                                    }
                                    new CommonDialog.Builder(activity)
                                            .setDescribe2(tip)
                                            .setHighlightColor(0)
                                            .setConfirmStr(ResourceFinder.getString(activity, "gl_guest_confirm"))
                                            .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                                                @Override
                                                public void onClick(Dialog dialog, View view) {
                                                    // Only source 1 drops the stored session, by
                                                    // blanking HttpConfig.TOKEN and the saved UserId.
                                                    // For example, fromWhere 1 with needShowCloseTip
                                                    // true reaches this confirm and logs the user out,
                                                    // while fromWhere 2 keeps the session.
                                                    if (fromWhere == 1) {
                                                        HttpConfig.TOKEN = "";
                                                        SharedPreferencesUtil.setSharedPreferences(activity, "UserId", "");
                                                    }
                                                    pvCustomTime.dismiss();
                                                    if (handler != null) {
                                                        // The error goes out with a fresh empty map rather
                                                        // than loginMap, so callers get no login data on
                                                        // this path.
                                                        handler.handleResult(-10869634, ErrorCode.getErrMsg(-10869634), new HashMap<String, String>());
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

                            }
                        });
                    }
                })
                .setContentTextSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(ResourceFinder.getString(activity, "gl_choose_year"), ResourceFinder.getString(activity, "gl_choose_month"), ResourceFinder.getString(activity, "gl_choose_day"), "", "", "")    //设置选择的三级单位
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(Color.TRANSPARENT)
                .isDialog(false)
                .setOutSideCancelable(false)
                .build();
        pvCustomTime.show();
    }

}
