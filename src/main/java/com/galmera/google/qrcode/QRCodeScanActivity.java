/*
 * Runs the camera scan screen for a login QR code and hands an accepted code on to
 * QRCodeLoginConfirmDialog. onResume calls scanInit, which opens the camera at once if the preview
 * surface still exists, and otherwise waits for surfaceCreated; hasSurface tracks which case
 * applies. initCamera creates a CaptureActivityHandler, and decoded results come back through
 * handleDecode. handleDecode beeps, vibrates and posts the code key to the scan endpoint. On
 * success it finishes this activity and shows the dialog over the activity stored in
 * QRCodeStaticField; on failure it reports the server code through the shared callback. The close
 * button and the back key send a cancel request for any code already scanned.
 */
package com.galmera.google.qrcode;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.w3l.flora_internation_core.utils.ResourceHelper;
import com.galmera.android.utils.StringUtil;
import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.util.GHomeRequest;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.galmera.google.api.GHomeApiBase;
import com.galmera.google.zxing.camera.CameraManager;
import com.galmera.google.zxing.decoding.CaptureActivityHandler;
import com.galmera.google.zxing.decoding.InactivityTimer;
import com.galmera.google.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * This activity opens the camera and scans a login QR code. It draws a
 * viewfinder to help the user place the barcode correctly, and then shows a
 * login confirm dialog when the server accepts the scanned code.
 *
 */
public class QRCodeScanActivity extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = "GHome-QRCodeScanActivity";

	/**
	 * The handler is set to null in onPause and created again by initCamera or by the delayed task
	 * in handleDecode.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * This stays empty until a decode succeeds, and a non-empty value makes close and back send a
	 * cancel request.
	 */
	private String mCodeKey = "";
	private String mPrompt = "";

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding lets the next start() replay the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	private void initBeepSound() {
		// The player is built only once. If setup throws IOException it stays null, and
		// playBeepSoundAndVibrate then skips the sound.
		if (playBeep && mediaPlayer == null) {
			// This makes the hardware volume keys adjust the music stream that the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					ResourceFinder.getRawId(this, "zxbeep"));
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				final float BEEP_VOLUME = 0.10f;
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceFinder.getLayoutId(this,
				"g_qrcodescan_activity"));

		// CameraManager must be initialised here before scanInit and onPause call
		// CameraManager.get().
		CameraManager.init(getApplication());
		viewfinderView = findViewById(ResourceFinder.getId(
				this, "viewfinder_content"));
		TextView buttonClose = findViewById(ResourceFinder.getId(
				this, "btn_close"));
		buttonClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The click already arrives on the UI thread, so runOnUiThread runs this block at
				// once.
				runOnUiThread(new Runnable() {
					public void run() {
						if (!StringUtil.isEmpty(mCodeKey)) {
							// 通知后台取消登录
							reportCancelLogin(mCodeKey);
						}
						// 关闭回调
						Map<String, String> resultData = new HashMap<>();
						resultData.put("qrdata","");
						finish();
						GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity.get(), QRCodeStaticField.qrcodeCallback.get(),
								-10869633,ErrorCode.getErrMsg(-10869633),resultData,"scanQRCode");
					}
				});
			}
		});
		// surfaceCreated later sets this flag, and scanInit reads it to decide whether to wait for
		// the surface.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		scanInit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Decoding is stopped and the handler dropped before the camera driver closes, so no
		// decode runs against a closed camera.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	private void scanInit() {
		SurfaceView surfaceView = findViewById(ResourceFinder
				.getId(this, "scanner_view"));
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// A surface that survived the pause is reused directly. Otherwise this activity registers
		// for surfaceCreated, which opens the camera.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
		// Both values are reset to null before any CaptureActivityHandler is built from them.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is enabled only in normal ringer mode, so silent or vibrate mode turns it off.
		// A null audio service leaves it on.
		if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;

	public void surfaceCreated(SurfaceHolder holder) {
		// The guard opens the camera only once per surface lifetime, even if the callback repeats.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the camera fails to open, the method returns without creating a handler, so no
		// scanning starts and no error is reported.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException | RuntimeException e) {
			return;
		}
		// An existing handler is kept, so reopening the camera does not create a second one.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public void handleDecode(Result result) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();

		this.mCodeKey = result.getText();
		// An empty decoded text is reported with -10869632, and the activity closes without
		// contacting the server.
		if (StringUtil.isEmpty(mCodeKey)) {
			// 扫描错误
			GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity.get(), QRCodeStaticField.qrcodeCallback.get(),
					-10869632,ErrorCode.getErrMsg(-10869632),new HashMap<String, String>(),"scanQRCode");
			finish();
			return;
		}
		Map<String, String> postData = new HashMap<>();
		postData.put("codeKey", this.mCodeKey);
		postData.put("scene", QRCodeStaticField.qrcodeExtend);
		GHomeRequest.PostNoSign(this, Domain.HOST + "/web/qrcode/scan", postData, new GHCApi.ResultHandler() {
			public void handleResult(int code, String errMsg, Map<String, String> data) {
				if (code == 0) {
					// If the reply has code 0 but null data, nothing further happens and the
					// activity stays open.
					if (data != null) {
						try {
							// The server reply carries a JSON string under "data", and its
							// "prompt" field becomes the dialog's first argument.
							String jsonData =data.get("data");
							JSONObject jsonObject = new JSONObject(jsonData);
							// 确认登录弹框
							mPrompt = jsonObject.optString("prompt");
							// The activity finishes with no transition animation. The dialog
							// attaches to the activity stored in QRCodeStaticField rather than to
							// this finishing one.
							finish();
							overridePendingTransition(0, 0);
							QRCodeLoginConfirmDialog dialog = new QRCodeLoginConfirmDialog(
									QRCodeStaticField.qrcodeActivity.get(), ResourceHelper.getId(QRCodeScanActivity.this, "R.style.GLCustomDialog"));
							dialog.setInitData(mPrompt, mCodeKey);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						} catch (Exception e) {
							Log.error(TAG, e.getMessage());
						}
					}
				} else {
					GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity.get(), QRCodeStaticField.qrcodeCallback.get(),
							code, errMsg, new HashMap<String, String>(), "scanQRCode");
					finish();
				}
			}
		},false);

		// This runs whether or not the server has replied. After 1000 ms it builds a new
		// CaptureActivityHandler, which replaces the previous one and restarts scanning.
		new Handler(this.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				handler = null;
				handler = new CaptureActivityHandler(QRCodeScanActivity.this, decodeFormats,
						characterSet);
			}
		}, 1000L);
	}

	/**
	 * 播放提示音并振动.
	 */
	private void playBeepSoundAndVibrate() {
		if (this.playBeep && this.mediaPlayer != null) {
			this.mediaPlayer.start();
		}
		if (this.vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			if (vibrator != null) {
				// The vibration lasts VIBRATE_DURATION, which is 200 ms.
				vibrator.vibrate(VIBRATE_DURATION);
			}
		}
	}

	private void reportCancelLogin(String codeKey) {
		Log.debug(TAG, "call reportCancelLogin");
		// 通知后台取消登录
		Map<String, String> postData = new HashMap<>();
		postData.put("scene", QRCodeStaticField.qrcodeExtend);
		postData.put("codeKey", codeKey);
		GHomeRequest.PostNoSign(this, Domain.HOST + "/web/qrcode/cancel", postData, new GHCApi.ResultHandler() {
			// The cancel reply is ignored.
			public void handleResult(int code, String errMsg, Map<String, String> data) {}
		},false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the cancel request and a -10869633 callback that carries an extra empty
		// "respcode" and an empty callback name. The key event still passes to super for default
		// back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (!StringUtil.isEmpty(mCodeKey)) {
						// 通知后台取消登录
						reportCancelLogin(mCodeKey);
					}
					Map<String, String> resultData = new HashMap<>();
					resultData.put("respcode","");
					resultData.put("qrdata","");
					GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity.get(), QRCodeStaticField.qrcodeCallback.get(),
							-10869633,ErrorCode.getErrMsg(-10869633),resultData,"");
				}
			});
		}
		return super.onKeyDown(keyCode, event);
	}
}
