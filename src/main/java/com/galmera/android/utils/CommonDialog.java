/*
 * Builds a modal dialog with up to three text blocks, a confirm button, an optional cancel button
 * and an optional close icon. Callers fill a Builder through chained setters. create() then
 * inflates the layout, hides each view whose text is empty, and wires the buttons so the caller's
 * callback runs before the dialog is cancelled. The static createDlg helpers wrap the Builder for
 * a message-with-buttons dialog and turn off cancelling, and showDlg also shows the result. Unless
 * a custom key listener is given, the Back key is consumed and the dialog stays open.
 */
package com.galmera.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.w3l.flora_internation_core.Dialog.BaseDialog;
import com.w3l.flora_internation_core.utils.NoFastClickListener;

public class CommonDialog extends BaseDialog {
	/**
	 * Defaults to the runtime class's simple name, so a subclass reports its own name. create()
	 * replaces it with a fixed label when the first description matches the agreement string
	 * resource.
	 */
	protected String pageName = getClass().getSimpleName();

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Only a non-empty cancelStr adds a cancel button. With null or "" the cancel listener is
	 * dropped, and create() hides the button and its placeholder. setCancelable(false) stops the
	 * dialog's own Back handling from cancelling it.
	 */
	public static CommonDialog createDlg(Context context, String describe, CommonDialog.OnClickListener confirListener, String confirmStr, CommonDialog.OnClickListener cancel, String cancelStr, CommonDialog.OnClickListener esc) {
		CommonDialog dlg = null;
		Builder dlgBuilder = new Builder(context).setDescribe1(describe).setConfirmOnClickListener(confirListener).setConfirmStr(confirmStr).setCloseKeyListener(esc);
		if (null != cancelStr && cancelStr.length() > 0) {
			dlgBuilder.setCancelOnClickListener(cancel).setCancelStr(cancelStr);
		}

		dlg = dlgBuilder.create();
		dlg.setCancelable(false);
		return dlg;
	}

	/**
	 * Produces the same dialog as the seven-argument overload.
	 */
	public static CommonDialog createDlg(Context context, String describe, CommonDialog.OnClickListener confirListener, String confirmStr, CommonDialog.OnClickListener cancel, String cancelStr, CommonDialog.OnClickListener esc, boolean showDaoyuAd) {
		CommonDialog dlg = null;
		Builder dlgBuilder = new Builder(context).setDescribe1(describe).setConfirmOnClickListener(confirListener).setConfirmStr(confirmStr).setCloseKeyListener(esc);
		if (null != cancelStr && cancelStr.length() > 0) {
			dlgBuilder.setCancelOnClickListener(cancel).setCancelStr(cancelStr);
		}

		dlg = dlgBuilder.create();
		dlg.setCancelable(false);
		return dlg;
	}

	/**
	 * Adds showClose to the seven-argument form. When it is true the close icon is visible, and
	 * esc runs on a tap before the dialog is cancelled.
	 */
	public static CommonDialog createDlg(Context context, String describe, CommonDialog.OnClickListener confirListener, String confirmStr, CommonDialog.OnClickListener cancel, String cancelStr, CommonDialog.OnClickListener esc, boolean showDaoyuAd, boolean showClose) {
		CommonDialog dlg = null;
		Builder dlgBuilder = new Builder(context).setDescribe1(describe).setConfirmOnClickListener(confirListener).setConfirmStr(confirmStr).setCloseKeyListener(esc).showCloseBtn(showClose);
		if (null != cancelStr && cancelStr.length() > 0) {
			dlgBuilder.setCancelOnClickListener(cancel).setCancelStr(cancelStr);
		}

		dlg = dlgBuilder.create();
		dlg.setCancelable(false);
		return dlg;
	}

	/**
	 * Builds through the seven-argument createDlg, so the close icon stays hidden, then shows the
	 * dialog at once.
	 */
	public static void showDlg(Context context, String describe, CommonDialog.OnClickListener confirListener, String confirmStr, CommonDialog.OnClickListener cancel, String cancelStr, CommonDialog.OnClickListener esc) {
		CommonDialog dlg = createDlg(context, describe, confirListener, confirmStr, cancel, cancelStr, esc);

		if (dlg != null) {
			dlg.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so outside touches never dismiss the dialog, even when it is
		// built through the Builder without the createDlg helpers.
		this.setCanceledOnTouchOutside(false);
	}

	public static class Builder {
		private String title;
		private String describe0;
		private String describe1;
		private String describe2;
		private String remind;
		private SpannableString remindSpan;
		private String confirmStr;
		private String cancelStr;
		private String advice;
		private SpannableString describeSpan1;
		private SpannableString describeSpan2;
		/**
		 * -1 means no highlight colour was given, and create() then leaves the TextView's default
		 * highlight.
		 */
		private int highLightColor = -1;
		private Context context;
		OnClickListener confirmOnClickListener = null;
		OnClickListener cancelOnClickListener = null;
		OnClickListener closelOnClickListener = null;
		private boolean showDaoyuAd = false;

		/**
		 * When null, create() installs a listener that swallows Back.
		 */
		private DialogInterface.OnKeyListener backKeyOnClickListener = null;
		private boolean showClose = false;

		public Builder(Context context) {
			this.context = context;
		}

		public CommonDialog create() {
			// Each call builds a fresh dialog, so one Builder can produce several independent
			// dialogs. setContentView must come before the findViewById calls, which search this
			// content view with ids looked up by name through ResourceFinder.
			final CommonDialog commonDialog = new CommonDialog(context, ResourceFinder.getStyleId(context, "gl_app_theme_light"));
			commonDialog.setContentView(ResourceFinder.getLayoutId(context, "gl_dialog_common2"));
			TextView tvConfirm = (TextView) commonDialog.findViewById(ResourceFinder.getId(context, "tv_dialog_confirm"));
			TextView tvCancel = (TextView) commonDialog.findViewById(ResourceFinder.getId(context, "tv_dialog_cancel"));
			View cancelPlaceholder = commonDialog.findViewById(ResourceFinder.getId(context, "view_dialog_cancel_placeholder"));
			ImageView iv_close = (ImageView) commonDialog.findViewById(ResourceFinder.getId(context, "iv_close"));
			if (showClose) {
				iv_close.setVisibility(View.VISIBLE);
			} else {
				iv_close.setVisibility(View.GONE);
			}
			// The handler is attached even when the icon is hidden. The close listener receives a
			// null view, and the dialog is cancelled afterwards whether or not a listener exists.
			iv_close.setOnClickListener(new NoFastClickListener() {
				@Override
				public void onNoFastClick(View v) {
					if (closelOnClickListener != null) {
						closelOnClickListener.onClick(commonDialog, null);
					}
					commonDialog.cancel();
				}
			});

			if (TextUtils.isEmpty(this.confirmStr)) {
				tvConfirm.setVisibility(View.GONE);
			} else {
				tvConfirm.setText(this.confirmStr);
				// With no confirm listener the button is shown but gets no handler, so tapping it
				// does not close the dialog.
				if (confirmOnClickListener != null) {
					tvConfirm.setOnClickListener(new NoFastClickListener() {
						@Override
						public void onNoFastClick(View v) {
							// The callback runs before cancel(), so the dialog is still showing
							// inside it.
							confirmOnClickListener.onClick(commonDialog, v);
							commonDialog.cancel();
						}
					});
				}
				tvConfirm.setVisibility(View.VISIBLE);
			}

			// The placeholder view always shares the cancel button's visibility.
			if (TextUtils.isEmpty(this.cancelStr)) {
				tvCancel.setVisibility(View.GONE);
				cancelPlaceholder.setVisibility(View.GONE);
			} else {
				tvCancel.setText(this.cancelStr);
				// Without a cancel listener the button still cancels the dialog, through a plain
				// View.OnClickListener.
				tvCancel.setOnClickListener((cancelOnClickListener != null) ? new NoFastClickListener() {
					@Override
					public void onNoFastClick(View v) {
						cancelOnClickListener.onClick(commonDialog, v);
						commonDialog.cancel();
					}
				} : new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commonDialog.cancel();
					}
				});
				tvCancel.setVisibility(View.VISIBLE);
				cancelPlaceholder.setVisibility(View.VISIBLE);
			}

			ScrollView sv_des0 = (ScrollView) commonDialog.findViewById(ResourceFinder.getId(context, "sv_des_0"));
			TextView des0 = (TextView) commonDialog.findViewById(ResourceFinder.getId(context, "tv_dialog_des_0"));
			TextView des1 = (TextView) commonDialog.findViewById(ResourceFinder.getId(context, "tv_dialog_des_1"));
			TextView des2 = (TextView) commonDialog.findViewById(ResourceFinder.getId(context, "tv_dialog_des_2"));

			// LinkMovementMethod lets ClickableSpan ranges in the second description, such as
			// those added by MySpannableString.setTextClick, receive taps. Only this TextView gets
			// it.
			des2.setMovementMethod(LinkMovementMethod.getInstance());
			if (highLightColor != -1) {
				des2.setHighlightColor(highLightColor);
			}

			// The first description sits inside a ScrollView, so the whole scroller is hidden when
			// that text is empty.
			if (TextUtils.isEmpty(this.describe0)) {
				sv_des0.setVisibility(View.GONE);
			} else {
				sv_des0.setVisibility(View.VISIBLE);
				des0.setText(describe0);
			}

			if (TextUtils.isEmpty(describe1) && TextUtils.isEmpty(describeSpan1)) {
				des1.setVisibility(View.GONE);
			} else {
				// A non-empty plain string wins over the span: with describe1 "Hi" and a span also
				// set, "Hi" is shown. The span is used only when describe1 is null or empty.
				des1.setText(TextUtils.isEmpty(describe1) ? describeSpan1 : describe1);
				des1.setVisibility(View.VISIBLE);
				// Compares the shown text with the string resource gl_read_agreement, and only an
				// equal match renames pageName.
				if (des1.getText().equals(ResourceFinder.getString(context, "gl_read_agreement"))) {
					commonDialog.pageName = "用户服务协议确认页";
				}
			}

			if (TextUtils.isEmpty(describe2) && TextUtils.isEmpty(describeSpan2)) {
				des2.setVisibility(View.GONE);
			} else {
				des2.setText(TextUtils.isEmpty(describe2) ? describeSpan2 : describe2);
				des2.setVisibility(View.VISIBLE);
			}

			DialogInterface.OnKeyListener keyListener = this.backKeyOnClickListener;
			if (keyListener == null) {
				keyListener = new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Any event with the Back key code, down or up, returns true and is
						// consumed, so Back neither closes nor cancels the dialog. Other keys pass
						// on.
						if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 点击返回键无反应
							return true;
						}
						return false; // 默认返回 false
					}
				};
			}
			// A listener from setBackKeyListener replaces this default fully. If it returns false
			// for Back, the dialog's own Back handling applies, which cancels it unless
			// setCancelable(false) was called.
			commonDialog.setOnKeyListener(keyListener);

			return commonDialog;
		}

		/**
		 * 设置建议
		 */
		public Builder setAdvice(String advice) {
			this.advice = advice;
			return this;
		}

		/**
		 * 设置返回按键点击事件
		 */
		public Builder setBackKeyListener(DialogInterface.OnKeyListener listener) {
			this.backKeyOnClickListener = listener;
			return this;
		}

		/**
		 * 设置取消按钮的点击事件
		 */
		public Builder setCancelOnClickListener(CommonDialog.OnClickListener listener) {
			this.cancelOnClickListener = listener;
			return this;
		}

		/**
		 * 设置取消按钮的显示内容
		 */
		public Builder setCancelStr(String cancelStr) {
			this.cancelStr = cancelStr;
			return this;
		}

		/**
		 * 设置关闭按钮的点击事件
		 */
		public Builder setCloseKeyListener(CommonDialog.OnClickListener listener) {
			// Stores the listener for a click on the close icon, not for a key.
			this.closelOnClickListener = listener;
			return this;
		}

		/**
		 * 设置确认按钮的点击事件
		 */
		public Builder setConfirmOnClickListener(CommonDialog.OnClickListener listener) {
			this.confirmOnClickListener = listener;
			return this;
		}

		/**
		 * 设置确定按钮的显示内容
		 */
		public Builder setConfirmStr(String confirmStr) {
			this.confirmStr = confirmStr;
			return this;
		}

		/**
		 * 设置正文内容
		 */
		public Builder setDescribe0(String describe0) {
			this.describe0 = describe0;
			return this;
		}

		/**
		 * 设置正文内容
		 */
		public Builder setDescribe1(String describe) {
			this.describe1 = describe;
			return this;
		}

		/**
		 * 设置正文内容
		 */
		public Builder setDescribe1(SpannableString describe) {
			// The String overload of setDescribe1 takes precedence over this span when both are
			// set.
			this.describeSpan1 = describe;
			return this;
		}

		/**
		 * 设置正文内容
		 */
		public Builder setDescribe2(String describe) {
			this.describe2 = describe;
			return this;
		}

		/**
		 * 设置正文内容
		 */
		public Builder setDescribe2(SpannableString describe) {
			this.describeSpan2 = describe;
			return this;
		}

		/**
		 * 设置高亮颜色
		 */
		public Builder setHighlightColor(int color) {
			this.highLightColor = color;
			return this;
		}

		public Builder setRemind(SpannableString remind) {
			this.remindSpan = remind;
			return this;
		}

		public Builder setRemind(String remind) {
			this.remind = remind;
			return this;
		}

		/**
		 * 设置标题
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder showCloseBtn(boolean showCloseBtn) {
			// The close icon is hidden unless this is set to true.
			this.showClose = showCloseBtn;
			return this;
		}

		public Builder showDaoyuAd() {
			this.showDaoyuAd = true;
			return this;
		}
	}

	/**
	 * Receives the dialog and the tapped view. The view is null when the close icon triggers the
	 * call.
	 */
	public interface OnClickListener {
		void onClick(Dialog dialog, View v);
	}
}
