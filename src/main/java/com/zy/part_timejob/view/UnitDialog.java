/*
 * Builds a themed dialog with a title, an editable text field, a unit label and an optional
 * confirm button. The Builder setters store values and return the builder for chaining, and
 * createDialog inflates the layout, fills the views from those values and wires the button. On a
 * click, the button sends the entered text to the handler given to setResults, or the initial
 * message if the field is empty. It then calls the positive listener with BUTTON_POSITIVE. A
 * handler must be set whenever a listener is set, because the click uses it without a check.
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

public class UnitDialog extends Dialog {

    public UnitDialog(Context context) {
        super(context);
    }

    /**
     * createDialog uses this constructor to apply its custom theme.
     */
    public UnitDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the settings until createDialog reads them, so the setters may be called in any order
     * before that call.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String OKTxt;
	    /**
	     * Assigned in createDialog and read by the click listener, so it stays null until a dialog
	     * has been built.
	     */
	    EditText ed;
        String message;
        private String value;
        /**
         * Receives one Message per confirm click, with obj holding the text.
         */
        Handler handler;
        DialogInterface.OnClickListener OKClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setResults(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        /**
         * A null text hides the button even if a listener is given. A text with a null listener
         * shows a button that does nothing on click.
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.OKTxt = positiveButtonText;
            this.OKClickListener = listener;
            return this;
        }

        public UnitDialog createDialog() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final UnitDialog dialog = new UnitDialog(context, R.style.CustomerDialogTheme);

            View v = inflater.inflate(R.layout.unit_dialog, null);
            dialog.addContentView(v, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            if (title != null) {
                ((TextView) v.findViewById(R.id.customer_edit_title)).setText(title);
            }

            ed = (EditText) v
                    .findViewById(R.id.customer_edit_content);
            // A null message leaves the field empty.
            ed.setText(message);

            if (value != null) {
                ((TextView) v.findViewById(R.id.customerdialog_unit)).setText(value);
            }

            if (OKTxt != null) {
                ((TextView) v.findViewById(R.id.customer_edit_ok)).setText(OKTxt);
                if (OKClickListener != null) {
                    ((TextView) v.findViewById(R.id.customer_edit_ok))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Send the entered text, or the initial message if nothing was entered
                                    Message msg = new Message();
                                    // An empty field falls back to message, so the handler gets the
                                    // starting message, or null if setMessage was never called.
                                    if(TextUtils.isEmpty(ed.getText())){
                                        msg.obj = message;
                                    } else {
                                        msg.obj = ed.getText().toString();
                                    }
                                    // The handler gets the message before the listener runs. The
                                    // dialog is not dismissed here, so closing it is left to the
                                    // listener, which receives the dialog.
                                    handler.sendMessage(msg);
                                    OKClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // Without button text, the button is removed from the layout rather than left
                // blank.
                v.findViewById(R.id.customer_edit_ok).setVisibility(View.GONE);
            }

            dialog.setContentView(v);
            return dialog;
        }
    }
}
