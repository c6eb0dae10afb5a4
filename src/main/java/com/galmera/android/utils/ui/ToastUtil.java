/*
 * Shows toasts from any thread by posting to a main-looper Handler and reusing one shared Toast,
 * so a new message replaces the current text instead of stacking. synObj guards the shared toast
 * field.
 */
package com.galmera.android.utils.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 显示工具.
 */
public class ToastUtil {
	private static final Handler handler;
	private static Toast toast = null;
	private static final Object synObj;
	static {
		handler = new Handler(Looper.getMainLooper());
		toast = null;
		synObj = new Object();
	}

	public static void showMessage(final Context act, final String msg) {
		if(act == null || act.getApplicationContext() == null){
			return;
		}

		// The application context is passed, so the shared toast holds no reference to the
		// caller's Activity.
		showMessage(act.getApplicationContext(), msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示消息.
	 * @param act 上下文
	 * @param msg 消息内容
	 * @param len 显示时间长度
	 */
	public static void showMessage(final Context act, final String msg, final int len) {
		handler.post(new Runnable() {
			public void run() {
				synchronized (synObj) {
					// Once created, the toast is reused with new text and duration, and the
					// context of later calls is ignored.
					if (toast != null) {
						toast.setText(msg);
						toast.setDuration(len);
					} else {
						if(act == null){
							// A null context matters only before the first toast exists; then
							// nothing is shown.
							return;
						}
						toast = Toast.makeText(act, msg, len);
					}

					toast.show();
				}
			}

		});
	}
}
