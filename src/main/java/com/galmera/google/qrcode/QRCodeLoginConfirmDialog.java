/*
 * Shows a modal confirm dialog for a scanned login code and reports the user's choice through the
 * shared callback held in QRCodeStaticField. setInitData stores the code key, and both button
 * handlers read it when they are tapped. Close sends a cancel request when a key is set, then
 * reports -10869633 with an empty "qrdata". Confirm posts the key and scene to the confirm
 * endpoint, dismisses the dialog, and forwards the server's code, message and data on the UI
 * thread. The owning activity is held through a SoftReference, and each handler reaches it through
 * context.get().
 */
package com.galmera.google.qrcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.android.utils.StringUtil;
import com.galmera.android.utils.log.Log;
import com.galmera.android.utils.net.HttpConfig;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.util.GHomeRequest;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.galmera.google.api.GHomeApiBase;
import com.galmera.google.utils.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class QRCodeLoginConfirmDialog extends Dialog {
	private static final String TAG = "GHome-QRCodeLoginConfirmDialog";
	/**
	 * Each context.get() below assumes the referenced activity has not been cleared.
	 */
	private final SoftReference<Activity> context;
	private int initLayoutId;
	private String mLoginGameName;
	private String mQrCodeStr;

	QRCodeLoginConfirmDialog(Activity context, int themeResId) {
		super(context, themeResId);
		this.context = new SoftReference(context);
		this.setOwnerActivity(context);
		// The layout id is resolved by name here, and onCreate later inflates it with
		// setContentView.
		this.initLayoutId = ResourceFinder.getLayoutId(context, "g_qrcode_login_confirm");
	}

	private void init() {
		final ImageView btnClose = findViewById(ResourceFinder.getId(this.context.get(), "login_close"));
		final TextView btnSure = findViewById(ResourceFinder.getId(this.context.get(), "login_confirm"));
		ImageView iv_logo = findViewById(ResourceFinder.getId(context.get(),"iv_logo"));

		// The logo view is hidden when no brand logo URL is configured and loaded only when one
		// is.
		if(StringUtil.isEmpty(Config.BRAND_LOGO)){
			iv_logo.setVisibility(View.GONE);
		}else {
			iv_logo.setVisibility(View.VISIBLE);
			ImageLoader.showImage(context.get(),iv_logo,Config.BRAND_LOGO,true);
		}

		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A cancel request goes to the server only if a code key was set, but the closing
				// callback fires in either case.
				if (!StringUtil.isEmpty(mQrCodeStr)) {
					reportCancelLogin();
				}
				// 关闭回调
				Map<String, String> resultData = new HashMap<>();
				resultData.put("qrdata","");
				GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity.get(), QRCodeStaticField.qrcodeCallback.get(),
						-10869633, ErrorCode.getErrMsg(-10869633), resultData, "scanQRCode");

				dismiss();
			}
		});

		btnSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 确认登录
				Map<String, String> postData = new HashMap<>();
				postData.put("codeKey", mQrCodeStr);
				postData.put("scene", QRCodeStaticField.qrcodeExtend);
				GHomeRequest.PostNoSign(context.get(), Domain.HOST + "/web/qrcode/confirm", postData, new GHCApi.ResultHandler() {
					public void handleResult(final int code, final String errMsg, final Map<String, String> data) {
						// The reply handler dismisses the dialog first and then posts the callback
						// to the UI thread, because the callback needs the activity's UI thread.
						dismiss();
						context.get().runOnUiThread(new Runnable() {
							public void run() {
								if (code == 0) {
									GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity.get(), QRCodeStaticField.qrcodeCallback.get(), 0
											, ErrorCode.getErrMsg(0), data,"scanQRCode");
									// The token is cleared only after the success callback has
									// been delivered, never on an error reply.
									HttpConfig.TOKEN = "";
								} else {
									GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity.get(), QRCodeStaticField.qrcodeCallback.get(), code
											, errMsg,data,"scanQRCode");
								}
							}
						});
					}
				}, false);
			}
		});
	}

	private void reportCancelLogin() {
		Log.debug(TAG, "call reportCancelLogin");
		// 通知后台取消登录
		Map<String, String> postData = new HashMap<>();
		postData.put("scene", QRCodeStaticField.qrcodeExtend);
		postData.put("codeKey", mQrCodeStr);
		GHomeRequest.PostNoSign(context.get(), Domain.HOST + "/web/qrcode/cancel", postData, new GHCApi.ResultHandler() {
			// The cancel reply is ignored, so a failed cancel does not block closing the dialog.
			public void handleResult(int code, String errMsg, Map<String, String> data) {}
		}, false);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(this.initLayoutId);
		this.init();
	}

	/**
	 * Consuming the back key means it cannot dismiss the dialog. With touch-outside cancel turned
	 * off by the caller, only the two buttons close it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The code key stored here is read at click time by both button handlers, so it must be set
	 * before either button is tapped.
	 */
	void setInitData(String loginGameName, String qrCodeStr) {
		mLoginGameName = loginGameName;
		mQrCodeStr = qrCodeStr;
	}
}
