package com.zy.part_timejob.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zy.part_timejob.R;

/**
 * 下架提示框：标题、说明和上下排列的三个按钮（下架 / 下架并修改 / 不下架），只通过Builder创建。
 * The buttons do not dismiss the dialog themselves: the listeners close it.
 */
public class ShutDownDialog extends Dialog {

	public ShutDownDialog(Context context) {
		super(context);
	}

	public ShutDownDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String neutralButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener neutralButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(String neutralButtonText,
				DialogInterface.OnClickListener listener) {
			this.neutralButtonText = neutralButtonText;
			this.neutralButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public ShutDownDialog createDialog() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ShutDownDialog dialog = new ShutDownDialog(context,
					R.style.CustomerDialogTheme);
			View v = inflater.inflate(R.layout.shutdown_dialog,
					new LinearLayout(context), false);

			TextView titleView = (TextView) v.findViewById(R.id.shutdown_title);
			if (TextUtils.isEmpty(title)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setText(title);
			}
			TextView messageView = (TextView) v.findViewById(R.id.shutdown_message);
			if (TextUtils.isEmpty(message)) {
				messageView.setVisibility(View.GONE);
			} else {
				messageView.setText(message);
			}

			setButton(dialog, (TextView) v.findViewById(R.id.shutdown_positive),
					positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (TextView) v.findViewById(R.id.shutdown_neutral),
					neutralButtonText, neutralButtonClickListener,
					DialogInterface.BUTTON_NEUTRAL);
			setButton(dialog, (TextView) v.findViewById(R.id.shutdown_negative),
					negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);

			dialog.setContentView(v, v.getLayoutParams());
			return dialog;
		}

		/**
		 * A null text keeps the layout's word on the button. A button without a listener just
		 * closes the dialog.
		 */
		private void setButton(final Dialog dialog, TextView button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text != null) {
				button.setText(text);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
