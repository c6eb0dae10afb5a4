package com.galmera.android.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog whose content comes from a caller-supplied layout, filled in by Builder.
 */
public class YouYunDialog extends Dialog {

	/**
	 * Builder class for creating YouYunDialog dialog
	 */
	public static class Builder {
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private String positiveButtonText;
		private String message;

		/**
		 * show() casts the views found under titleId and messageId to TextView, and those under
		 * positiveButtonId and negativeButtonId to Button. The layout must contain views of those
		 * types under these ids.
		 */
		private int layoutId, titleId, messageId, positiveButtonId, negativeButtonId;
		private int styleId;
		private String title;
		private Context context;

		/**
		 * Creates a builder for a dialog with the given style, layout and
		 * view ids.
		 * 
		 * @param context
		 *            the parent context
		 */
		public Builder(Context context, int styleId, int layoutId, int titleId,
				int messageId, int positiveButtonId, int negativeButtonId) {
			this.context = context;
			this.styleId = styleId;
			this.layoutId = layoutId;
			this.titleId = titleId;
			this.messageId = messageId;
			this.positiveButtonId = positiveButtonId;
			this.negativeButtonId = negativeButtonId;
		}

		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = context.getString(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 */
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = context.getString(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Create and show the custom dialog
		 */
		public void show() {
			// Each call inflates the layout and shows a new dialog instance.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final YouYunDialog dialog = new YouYunDialog(context, styleId);
			View layout = inflater.inflate(layoutId, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			if (title != null)
				((TextView) layout.findViewById(titleId)).setText(title);

			// set the dialog message
			if (message != null) {
				((TextView) layout.findViewById(messageId)).setText(message);
			}

			// set the positive button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(positiveButtonId))
						.setText(positiveButtonText);
				// With text but no listener, the button is visible but has no click handler set
				// here, so tapping it does not close the dialog.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(positiveButtonId))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(
											dialog, DialogInterface.BUTTON_POSITIVE);
									// The dialog is dismissed only after the listener returns, so
									// the listener still sees it showing.
									dialog.dismiss();
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(positiveButtonId).setVisibility(View.GONE);
			}

			// set the negative button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(negativeButtonId))
						.setText(negativeButtonText);
				// Same rule as the positive button: a null listener leaves the button without a
				// click handler set here.
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(negativeButtonId))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(
											dialog, DialogInterface.BUTTON_NEGATIVE);
									dialog.dismiss();
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(negativeButtonId).setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			dialog.show();
		}
	}

	/**
	 * Initialize dialog with theme
	 * 
	 * @param context
	 * @param theme
	 */
	public YouYunDialog(Context context, int theme) {
		super(context, theme);
	}

	public YouYunDialog(Context context) {
		super(context);
	}
}
