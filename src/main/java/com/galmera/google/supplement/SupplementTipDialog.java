/*
 * Asks the user, while closing the supplement dialog with orders still pending, whether to stay or
 * switch account. Confirm only closes this prompt. The other button reports code -10869546 with
 * the change-login text to the handler when the supplement dialog was not opened from login, and
 * otherwise logs out; it then closes both this prompt and the supplement dialog.
 */
package com.galmera.google.supplement;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galmera.gcore.R;
import com.galmera.ghomecore.api.GHCApi;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.w3l.flora_internation_core.Dialog.BaseDialog;
import com.galmera.google.api.GCoreGHome;

import java.util.HashMap;

/**
 * 补单是否切换帐号 对话框
 */
public class SupplementTipDialog extends BaseDialog {

    private Activity activity;
    private SupplementDialog supplementDialog;
    private GHCApi.ResultHandler resultHandler;
    private boolean isFromLogin;
    public SupplementTipDialog(Activity context, int themeResId, SupplementDialog supplementDialog,boolean isFromLogin, GHCApi.ResultHandler callback) {
        super(context, themeResId);
        this.activity = context;
        this.supplementDialog = supplementDialog;
        this.isFromLogin = isFromLogin;
        this.resultHandler = callback;
    }

    @Override
    public void cancel() {
        // cancel and dismiss catch and print any exception from the base class, as
        // SupplementDialog does.
        try {
            super.cancel();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceFinder.getLayoutId(getContext(), "gl_dialog_supplement_tip"));
        // Outside touches do not close this prompt, so a button must be chosen.
        setCanceledOnTouchOutside(false);
        /*确定*/
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        /*切换*/
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFromLogin is true or no handler was given, the user is logged out
                // instead, with no callback passed to logout.
                if(!isFromLogin && resultHandler !=null){
                    resultHandler.handleResult(-10869546, ResourceFinder.getString(activity, "gl_supplement_change_login"), new HashMap<String,String>());
                }else {
                    GCoreGHome.getInstance().logout(activity,null);
                }
                dismiss();
                // The supplement dialog is closed as well, so switching ends the whole supplement
                // flow.
                supplementDialog.dismiss();
            }
        });
    }

}
