/*
 * Builds a one-line input dialog from the edit_dialog layout. The setters only store values, and
 * createDialog puts them into a new dialog each time it is called, so every setter must run before
 * createDialog. The OK button is wired by TitleModifyDialog.setOkButton, which posts the typed
 * text to the handler and then runs the listener. The state value alone decides whether the cancel
 * button stays.
 */
package com.zy.part_timejob.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zy.part_timejob.R;

/**
 * 单行输入框（例如自定义价格单位），只通过Builder创建。
 * state 1 adds a 取消 button that only closes the dialog; state 2 has the OK button alone.
 * OK sends the typed text as msg.obj to the handler given to setResults, then calls the positive
 * listener, which closes the dialog.
 */
public class EditDialog extends Dialog {

	public EditDialog(Context context) {
		super(context);
	}

	public EditDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		/**
		 * Only 1 keeps the cancel button; any other value, including the default 0, hides it
		 * together with its divider line.
		 */
		private int state;
		private String OKTxt;
		private Handler handler;
		private DialogInterface.OnClickListener OKClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setState(int state) {
			this.state = state;
			return this;
		}

		public Builder setResults(Handler handler) {
			this.handler = handler;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * 输入框上方的说明
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.OKTxt = positiveButtonText;
			this.OKClickListener = listener;
			return this;
		}

		public EditDialog createDialog() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final EditDialog dialog = new EditDialog(context,
					R.style.CustomerDialogTheme);
			// The throwaway LinearLayout root turns the layout's own width and height attributes
			// into layout params without attaching the view; setContentView below passes those
			// params on.
			View v = inflater.inflate(R.layout.edit_dialog,
					new LinearLayout(context), false);

			CustomerDialog.showText((TextView) v.findViewById(R.id.edit_dialog_title), title);
			CustomerDialog.showText((TextView) v.findViewById(R.id.edit_dialog_message), message);

			// A null OKTxt leaves the layout's button text, a null handler skips the message, and
			// a null listener makes OK just dismiss the dialog.
			TitleModifyDialog.setOkButton(dialog, (TextView) v.findViewById(R.id.edit_dialog_ok), OKTxt,
					(EditText) v.findViewById(R.id.edit_dialog_content), handler, OKClickListener);

			View cancel = v.findViewById(R.id.edit_dialog_cancel);
			if (state == 1) {
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
			} else {
				cancel.setVisibility(View.GONE);
				v.findViewById(R.id.edit_dialog_line).setVisibility(View.GONE);
			}

			dialog.setContentView(v, v.getLayoutParams());
			return dialog;
		}
	}
}
