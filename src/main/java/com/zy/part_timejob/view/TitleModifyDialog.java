package com.zy.part_timejob.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zy.part_timejob.R;

/**
 * 文字编辑框（修改标题、填写留言、回复评价），只通过Builder创建。
 * The OK button sends the typed text as msg.obj to the handler given to setResults, then calls
 * the positive listener, which closes the dialog.
 */
public class TitleModifyDialog extends Dialog {

	public TitleModifyDialog(Context context) {
		super(context);
	}

	public TitleModifyDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String messageHint;
		private String OKTxt;
		private Handler handler;
		private DialogInterface.OnClickListener OKClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setResults(Handler handler) {
			this.handler = handler;
			return this;
		}

		/**
		 * 输入框中原有的文字
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * 输入框为空时的提示
		 */
		public Builder setMessageHint(String messageHint) {
			this.messageHint = messageHint;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.OKTxt = positiveButtonText;
			this.OKClickListener = listener;
			return this;
		}

		public TitleModifyDialog createDialog() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final TitleModifyDialog dialog = new TitleModifyDialog(context,
					R.style.CustomerDialogTheme);
			View v = inflater.inflate(R.layout.title_modify_dialog,
					new LinearLayout(context), false);

			final EditText ed = (EditText) v.findViewById(R.id.title_modify_content);
			ed.setText(message);
			ed.setHint(messageHint);
			if (message != null) {
				ed.setSelection(ed.getText().length());
			}

			setOkButton(dialog, (TextView) v.findViewById(R.id.title_modify_ok), OKTxt, ed, handler,
					OKClickListener);

			dialog.setContentView(v, v.getLayoutParams());
			return dialog;
		}
	}

	/**
	 * OK sends the typed text to the handler, then runs the listener (without one it closes the
	 * dialog). A null text keeps the layout's word on the button.
	 */
	static void setOkButton(final Dialog dialog, TextView ok, String text, final EditText ed,
			final Handler handler, final DialogInterface.OnClickListener listener) {
		if (text != null) {
			ok.setText(text);
		}
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The handler gets the text before the listener runs.
				if (handler != null) {
					Message msg = new Message();
					msg.obj = ed.getText().toString();
					handler.sendMessage(msg);
				}
				if (listener != null) {
					listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				} else {
					dialog.dismiss();
				}
			}
		});
	}
}
