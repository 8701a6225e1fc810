/*
 * Shows a list of text labels, each with a checkbox whose state lives in the shared static array
 * ConstantUtil.flag, indexed by row position. Binding restores a row's checkbox from that array. A
 * user toggle writes the new value back and sends a message with obj 1 to the handler set through
 * setHandler.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.tools.ConstantUtil;

public class DialogAllCheckAdapter extends BaseAdapter {

	/**
	 * Labels indexed by position. ConstantUtil.flag is indexed by the same position, so it must be
	 * at least this long.
	 */
	private String[] mData;
	private Activity mActivity;
	/**
	 * Must be set with setHandler before any box is toggled, since each toggle sends to it.
	 */
	private Handler mHandler;

	public DialogAllCheckAdapter(String[] data, Activity activity) {
		this.mData = data;
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.dialog_all_check_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text colour is reset on every bind, so a recycled row never keeps a colour from
		// elsewhere.
		holder.content.setTextColor(Color.parseColor("#303030"));
		holder.content.setText(mData[position]);
		// The listener is removed before setChecked. Otherwise restoring a recycled row's state
		// would fire the previous row's listener, which would overwrite that row's flag and send
		// an extra message.
		holder.box.setOnCheckedChangeListener(null);
		holder.box.setChecked(ConstantUtil.flag[position]);
		holder.box
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Writes to the shared static array, so the choices stay available to
						// other code after the adapter is gone.
						ConstantUtil.flag[position] = isChecked;
						Message msg = new Message();
						msg.obj = 1;
						mHandler.sendMessage(msg);
					}
				});
		return convertView;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public class ViewHolder {
		public TextView content;
		public CheckBox box;

		public ViewHolder(View view) {
			content = (TextView) view
					.findViewById(R.id.dialog_all_item_content);
			box = (CheckBox) view.findViewById(R.id.dialog_all_item_check);
		}
	}
}
