/*
 * Full-screen host activity for a login run by the object in Config.loginInst. onCreate starts
 * that login, passing the result handler from Login.mResultHandler and a callback that finishes
 * this activity. Lifecycle events and activity results are forwarded to Config.loginInst. Back
 * press reports ERROR_LOGIN_CANCELED. onDestroy stops the loading animation and calls destrory on
 * the login object.
 */
package com.galmera.ghomecore.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galmera.android.utils.log.Log;
import com.galmera.gcore.R;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.ErrorCode;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.galmera.google.utils.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity {

	private static final String TAG = "GHome-GHCore-LoginActivity";

	private AnimationDrawable loadingAnim;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.debug(TAG, "requestCode = " + requestCode + ",resultCode = " + resultCode);
		if (Config.loginInst != null) {
			// Results from screens the login object started are handed back to it before the
			// default handling runs.
			Config.loginInst.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		Log.debug(TAG, "onBackPressed");
		if (Login.mResultHandler.get() != null) {
			// Reports the cancel before finishing, so the caller always hears back even when the
			// login never completes.
			Login.mResultHandler.get().handleResult(ErrorCode.ERROR_LOGIN_CANCELED, ErrorCode.getErrMsg(ErrorCode.ERROR_LOGIN_CANCELED), new HashMap<String, String>());
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// hide title and status bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.gl_view_loading_activity);

		// The extra defaults to false when the starting intent does not set it.
		boolean isGuestUpgrade = getIntent().getBooleanExtra("isGuestUpgrade", false);
		Log.debug(TAG, "isGuestUpgrade = " + isGuestUpgrade);
		try {
			// A null Config.loginInst throws here too and is caught below, so it is reported as
			// ERROR_LOGIN_FAILED with the exception message.
			Config.loginInst.login(this, isGuestUpgrade, Login.mResultHandler.get(), new NoLeakingLoginProcess(this));
		} catch (Exception e) {
			Log.debug(TAG, "loginActivity报错  = " + e.getMessage());
			e.printStackTrace();
			if (Login.mResultHandler.get() != null) {
				Login.mResultHandler.get().handleResult(ErrorCode.ERROR_LOGIN_FAILED, e.getMessage(), new HashMap<String, String>());
			}
			finish();
			// Returning skips the spinner setup after finish has been called.
			return;
		}


		ImageView loading = (ImageView) findViewById(ResourceFinder.getId(this, "iv_wait_loading"));

		// Only these login types show the animated spinner; any other type hides the view.
		if ("google".equals(Config.loginInst.getLoginType())
				|| "twitter".equals(Config.loginInst.getLoginType())
				|| "guest".equals(Config.loginInst.getLoginType())
				|| "huawei".equals(Config.loginInst.getLoginType())
				|| "honor".equals(Config.loginInst.getLoginType())
		) {
			loading.setVisibility(View.VISIBLE);
			// The view's background must be an AnimationDrawable, or this cast throws.
			loadingAnim = (AnimationDrawable) loading.getBackground();
			loadingAnim.start();
		} else {
			loading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		Log.debug(TAG, "onDestroy");
		super.onDestroy();

		if (loadingAnim != null) {
			if (loadingAnim.isRunning()) {
				loadingAnim.stop();
			}
			loadingAnim = null;
		}

		// destroy loginInstance
		if (Config.loginInst != null) {
			// The result of the teardown is not used, so an empty handler is passed.
			Config.loginInst.destrory(this, new GHCApi.ResultHandler() {
				@Override
				public void handleResult(int code, String msg, Map<String, String> params) {
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Config.loginInst != null) {
			Config.loginInst.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Config.loginInst != null) {
			Config.loginInst.onResume();
		}
	}

	/**
	 * A static nested class holds no hidden reference to the outer activity, and the weak
	 * reference lets the activity be collected before the login ends.
	 */
	private static class NoLeakingLoginProcess implements ILoginProcess {
		WeakReference<Activity> activityWeakReference;

		public NoLeakingLoginProcess(LoginActivity activity) {
			activityWeakReference = new WeakReference<>(activity);
		}

		@Override
		public void onLoginProcessEnd() {
			ThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Activity activity = activityWeakReference.get();
					if (activity != null) {
						// The activity is finished on the UI thread after a delay of 100, and only
						// if it still exists.
						activity.finish();
					}
				}
			}, 100);
		}
	}
}
