/*
 * Builds a themed dialog with two number fields for a range, a title, an optional hint line, a
 * unit label and an OK button. Callers set texts and listeners on the Builder, then call
 * createDialog, which inflates the layout and wires them in. Tapping OK turns the fields into ints
 * and posts them as arg1 and arg2 of a Message to the Handler given through setResults. It then
 * calls the positive listener. The dialog does not dismiss itself here, so closing it is left to
 * that listener.
 */
package com.zy.part_timejob.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zy.part_timejob.R;

public class RangeWorklerDialog extends Dialog {
	public RangeWorklerDialog(Context context) {
		super(context);
	}

	public RangeWorklerDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private  String title;
		private String hint, value;
		private String  startText ;
		private String  endText ;
		/**
		 * Assigned in createDialog and read by the OK click handler when it later runs.
		 */
		EditText startEdit,endEdit;
		Handler handler;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Must be called before OK is tapped, since the click handler sends to this handler
		 * without checking it.
		 */
		public Builder setResults(Handler handler) {

			this.handler = handler;
			return this;

		}

		/**
		 * Prefills the start field. It is also parsed as the lower bound when both fields are
		 * empty and no hint is set.
		 */
		public Builder setStart(String message) {
			this.startText = message;
			return this;
		}
		public Builder setEnd(String message) {
			this.endText = message;
			return this;
		}
	

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setHint(String hint) {
			this.hint = hint;
			return this;
		}

		public Builder setValue(String value) {
			this.value = value;
			return this;
		}

		private String OKTxt;
		private DialogInterface.OnClickListener OKClickListener;

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.OKTxt = positiveButtonText;
			this.OKClickListener = listener;
			return this;
		}

		public RangeWorklerDialog createDialog() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final RangeWorklerDialog dialog = new RangeWorklerDialog(context,
					R.style.CustomerDialogTheme);
			View v = inflater.inflate(R.layout.rang_worker_dialog, null);
			dialog.addContentView(v, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            
			if (title != null) {
				((TextView) v.findViewById(R.id.customer_edit_title))
						.setText(title);
			}
			
			// A null or empty hint hides the hint view; the same check later decides whether two
			// empty fields default to 18 to 60.
			if (hint != null&&!hint.equals("")) {
				((TextView) v.findViewById(R.id.customer_edit_hint))
						.setText(hint);
			}else{
				((TextView) v.findViewById(R.id.customer_edit_hint)).setVisibility(8);
			}
			startEdit = ((EditText) v.findViewById(R.id.customer_edit_start));
			startEdit.setText(startText);
			endEdit = ((EditText) v.findViewById(R.id.customer_edit_end));
			endEdit.setText(endText);
			if (value != null) {
				((TextView) v.findViewById(R.id.customerdialog_unit))
						.setText(value);
			}
			// Without button text the OK view is hidden; with text but no listener it shows but
			// does nothing when tapped.
			if (OKTxt != null) {
				((TextView) v.findViewById(R.id.customer_edit_ok))
						.setText(OKTxt);
				if (OKClickListener != null) {
					((TextView) v.findViewById(R.id.customer_edit_ok))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Text that is not an int, such as a number outside int range,
									// leaves the dialog open and sends nothing.
									Message msg= new Message() ;
									try {
										// a single filled field is used for both ends of the range
										if(!TextUtils.isEmpty(startEdit.getText().toString())&&!TextUtils.isEmpty(endEdit.getText().toString())){
											msg.arg1=Integer.parseInt(startEdit.getText().toString());
											msg.arg2=Integer.parseInt(endEdit.getText().toString());
										}else if(!TextUtils.isEmpty(startEdit.getText().toString())&&TextUtils.isEmpty(endEdit.getText().toString())){
											msg.arg1=Integer.parseInt(startEdit.getText().toString());
											msg.arg2=Integer.parseInt(startEdit.getText().toString());
										}else if(TextUtils.isEmpty(startEdit.getText().toString())&&!TextUtils.isEmpty(endEdit.getText().toString())){
											msg.arg1=Integer.parseInt(endEdit.getText().toString());
											msg.arg2=Integer.parseInt(endEdit.getText().toString());
										}else if(TextUtils.isEmpty(startEdit.getText().toString())&&TextUtils.isEmpty(endEdit.getText().toString())){
											// With a hint, two empty fields mean 18 to 60. Without
											// one, startText and endText are parsed, so both must have been
											// set as integers.
											if (hint != null&&!hint.equals("")) {
												msg.arg1=18 ;
												msg.arg2=60 ;
											}else{
											msg.arg1=Integer.parseInt(startText);
											msg.arg2=Integer.parseInt(endText);
										}
										}
									} catch (NumberFormatException e) {
										return;
									}
									
									// The Message is posted before the listener runs, so the
									// handler already has the range when the listener acts.
									handler.sendMessage(msg);
									OKClickListener
											.onClick(dialog,
													DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				v.findViewById(R.id.customer_edit_ok).setVisibility(View.GONE);
			}
			dialog.setContentView(v);
			return dialog;
		}
	}
}
