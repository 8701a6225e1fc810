/*
 * Builds a three-button prompt from the shutdown_dialog layout. The setters only store the texts
 * and listeners; createDialog inflates a new view, fills the title and message through
 * CustomerDialog.showText and binds each button through CustomerDialog.setButton. Every setter
 * must run before createDialog, since values set afterwards never reach the dialog.
 */
package com.zy.part_timejob.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

	/**
	 * Each createDialog call builds a new dialog from the values stored so far, so one Builder can
	 * produce several dialogs.
	 */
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
			// The throwaway LinearLayout root turns the layout's width and height attributes into
			// layout params without attaching the view; setContentView below passes them on.
			View v = inflater.inflate(R.layout.shutdown_dialog,
					new LinearLayout(context), false);

			CustomerDialog.showText((TextView) v.findViewById(R.id.shutdown_title), title);
			CustomerDialog.showText((TextView) v.findViewById(R.id.shutdown_message), message);

			// Each button gets its own DialogInterface constant, positive, neutral or negative,
			// matching the setter its text and listener came from.
			CustomerDialog.setButton(dialog, (TextView) v.findViewById(R.id.shutdown_positive),
					positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			CustomerDialog.setButton(dialog, (TextView) v.findViewById(R.id.shutdown_neutral),
					neutralButtonText, neutralButtonClickListener,
					DialogInterface.BUTTON_NEUTRAL);
			CustomerDialog.setButton(dialog, (TextView) v.findViewById(R.id.shutdown_negative),
					negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);

			dialog.setContentView(v, v.getLayoutParams());
			return dialog;
		}
	}
}
