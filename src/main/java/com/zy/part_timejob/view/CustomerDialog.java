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
 * 自定义提示框，只通过Builder创建。
 * state 1：确定+取消两个按钮；state 2：一个按钮；state 3：一个按钮的成功提示（标题用红色）。
 * The buttons do not dismiss the dialog themselves: the listeners close it.
 */
public class CustomerDialog extends Dialog {

	public CustomerDialog(Context context) {
		super(context);
	}

	public CustomerDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * One Builder is usually kept per screen and reused, so every value stays until it is set
	 * again (callers clear the title with setTitle("")).
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private int state;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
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

		public Builder setState(int state) {
			this.state = state;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * An empty title or message is hidden.
		 */
		public CustomerDialog createDialog() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomerDialog dialog = new CustomerDialog(context,
					R.style.CustomerDialogTheme);
			// Inflated against a parent so the root keeps its width from the layout.
			View v = inflater.inflate(R.layout.customer_dialog,
					new LinearLayout(context), false);

			TextView titleView = (TextView) v.findViewById(R.id.customerdialog_title);
			showText(titleView, title);
			if (state == 3) {
				titleView.setTextColor(context.getResources().getColor(R.color.text_red));
			}
			showText((TextView) v.findViewById(R.id.customerdialog_content), message);

			if (state == 1) {
				v.findViewById(R.id.customerdialog_single_layout).setVisibility(View.GONE);
				setButton(dialog, (TextView) v.findViewById(R.id.customerdialog_ok),
						positiveButtonText, positiveButtonClickListener,
						DialogInterface.BUTTON_POSITIVE);
				setButton(dialog, (TextView) v.findViewById(R.id.customerdialog_cancle),
						negativeButtonText, negativeButtonClickListener,
						DialogInterface.BUTTON_NEGATIVE);
			} else {
				v.findViewById(R.id.customerdialog_more_layout).setVisibility(View.GONE);
				setButton(dialog, (TextView) v.findViewById(R.id.customerdialog_single_ok),
						positiveButtonText, positiveButtonClickListener,
						DialogInterface.BUTTON_POSITIVE);
			}

			dialog.setContentView(v, v.getLayoutParams());
			return dialog;
		}
	}

	/**
	 * An empty text hides the view.
	 */
	static void showText(TextView view, String text) {
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
		}
	}

	/**
	 * A null text keeps the layout's word on the button. A button without a listener just closes
	 * the dialog.
	 */
	static void setButton(final Dialog dialog, TextView button, String text,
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
