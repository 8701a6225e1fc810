/*
 * Binds account records to list rows. Inflated rows are reused through a Holder kept in the view
 * tag. Each row shows an icon chosen by the record's type, the amount after a currency label, the
 * date, and the source text. The adapter reads the caller's list on every call, so after the list
 * changes the caller must notify the adapter to refresh.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.vo.AccountInfo;

import java.util.ArrayList;

public class AccountAdapter extends BaseAdapter {

	private Activity mContent;
	/**
	 * The caller's list as passed in. The count and every row read from it directly.
	 */
	private ArrayList<AccountInfo> mData;

	public AccountAdapter(Activity content, ArrayList<AccountInfo> data) {
		this.mContent = content;
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row is inflated only when none is recycled. Otherwise the Holder stored in the tag
		// is reused and every field is overwritten below.
		if (convertView == null) {
			convertView = mContent.getLayoutInflater().inflate(
					R.layout.myaccount_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Only types 1 and 2 have an icon; other types show none, so a recycled row keeps no old icon.
		if (mData.get(position).type == 1) {
			holder.itemIcon.setImageResource(R.drawable.account_add);
		} else if (mData.get(position).type == 2) {
			holder.itemIcon.setImageResource(R.drawable.account_mouse);
		} else {
			holder.itemIcon.setImageDrawable(null);
		}
		// The amount appears in whatever form the price value prints as when concatenated.
		holder.itemTitle.setText("金额：￥" + mData.get(position).price);
		holder.itemDate.setText(mData.get(position).date);
		holder.itemReason.setText("来自：" + mData.get(position).des);
		return convertView;
	}

	public class Holder {
		public ImageView itemIcon;
		public TextView itemTitle;
		public TextView itemDate;
		public TextView itemReason;

		/**
		 * The four views are looked up once per inflated row, not on each bind.
		 */
		public Holder(View v) {
			itemIcon = (ImageView) v.findViewById(R.id.myaccount_item_icon);
			itemTitle = (TextView) v.findViewById(R.id.myaccount_item_price);
			itemReason = (TextView) v.findViewById(R.id.myaccount_item_des);
			itemDate = (TextView) v.findViewById(R.id.myaccount_item_date);
		}
	}
}
