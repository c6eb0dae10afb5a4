/*
 * Creates, shows and dismisses ProgressDialog instances; callers keep the dialog showProgress
 * returns and later pass it to closeProgress. When the user cancels, the listener sends a back
 * key-down to the owning Activity, so cancelling acts like pressing back.
 */
package com.galmera.android.utils.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 显示进度.
 */
public class ProcessDialog {


    /**
     * 关闭进度条.
     * @param proDialog 进度条
     */
    public static void closeProgress(ProgressDialog proDialog) {
        // A null dialog is ignored, so callers may pass one that was never shown.
        if (proDialog != null) {
            proDialog.dismiss();
        }
    }


    /**
     * 显示进度条.
     * @param context 上下文对象
     * @param pType 类型
     * @param pTitle 标题
     * @param pMessage 内容
     * @param pIndeterminate 是否为不确定进度
     * @param pCancelable 是否可取消
     * @return Dialog 对象.
     */
    public static ProgressDialog showProgress(Context context, int pType, CharSequence pTitle,
                                              CharSequence pMessage, boolean pIndeterminate,
                                              boolean pCancelable) {

        ProgressDialog proDialog = new ProgressDialog(context);
        proDialog.setProgressStyle(pType);
        proDialog.setTitle(pTitle);
        proDialog.setMessage(pMessage);
        proDialog.setIndeterminate(pIndeterminate);
        proDialog.setCancelable(pCancelable);

        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // before the dialog is shown.
        proDialog.setOnCancelListener(new YouYunOnCancelListener((Activity) context));
        // The maximum is fixed at 100, so determinate progress values act as percentages.
        proDialog.setMax(100);
        proDialog.show();

        return proDialog;
    }

    /**
     * 取消进度条事件.
     */
    static class YouYunOnCancelListener implements DialogInterface.OnCancelListener {

        private Activity mContext;

         YouYunOnCancelListener(Activity context) {
            mContext = context;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Only a key-down event is sent, with no matching key-up, and the Activity's onKeyDown
            // decides what back does.
            mContext.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

}
