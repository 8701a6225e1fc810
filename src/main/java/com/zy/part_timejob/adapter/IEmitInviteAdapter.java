/*
 * Binds a list of EmitInviteInfo records to i_emit_invite_item rows, each showing a rounded photo,
 * a title, a state name and a price line whose prefix depends on pageState. Clicking a row opens
 * IEmitInviteDesActivity. getView stores each row's record on the title view's tag, and
 * onItemClick reads it back through the ViewHolder kept on the clicked row, so a row only yields
 * the right record after getView has bound it. Photos load asynchronously through the shared
 * ImageLoader, and the URL kept as the photo view's tag decides whether a finished load may still
 * be applied to a recycled row.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.IEmitInviteDesActivity;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.vo.EmitInviteInfo;

import java.util.ArrayList;

/***
 * 根据页面状态显示不同的出价/报价信息
 */
public class IEmitInviteAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private Activity mContent;
	private ArrayList<EmitInviteInfo> mData;

	private DisplayImageOptions options;
	/**
	 * Selects the price prefix and the detail-screen mode. 3 shows 您的出价 and sends 3, and 4 shows
	 * 您的报价 and sends 4. Any other value leaves the price line empty and adds no mode extra to the
	 * Intent.
	 */
	private int pageState;
	/**
	 * Edge length in pixels of the square photo, applied to each inflated row in ViewHolder.
	 */
	private int w_h;

	public IEmitInviteAdapter(Activity mContent,
			ArrayList<EmitInviteInfo> mData, int mState, int w_h) {
		super();

		this.mContent = mContent;
		this.mData = mData;
		pageState = mState;
		this.w_h = w_h;
		// Every load shares these options. Memory and disk caching let rows that scroll back into
		// view reuse the fetched bitmap, and RGB_565 uses half the memory of ARGB_8888 but drops
		// transparency.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup arg2) {
		View view = convertView;
		ViewHolder viewHolder;

		// A new row is inflated only when no recycled view is passed in. Otherwise the ViewHolder
		// stored as the view tag is reused, which avoids repeating the findViewById lookups.
		if (view == null) {
			view = mContent.getLayoutInflater().inflate(
					R.layout.i_emit_invite_item, null);
			viewHolder = new ViewHolder(view);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Null, empty or whitespace-only URLs count as missing. The URL goes onto the photo tag
		// before loading starts, so the callback can tell whether this view has since been rebound
		// to another row.
		if (mData.get(index).emitInviteURL != null
				&& !mData.get(index).emitInviteURL.trim().equals("")) {
			viewHolder.itemPhoto.setTag(mData.get(index).emitInviteURL);
			ImageLoader.getInstance().loadImage(
					mData.get(index).emitInviteURL, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
						}

						@Override
						public void onLoadingComplete(String imgKey,
								View convertView, Bitmap bitmap) {
							// only apply the bitmap if the view still shows this url
							if (viewHolder.itemPhoto.getTag() != null
									&& viewHolder.itemPhoto.getTag().equals(
											imgKey)) {
								viewHolder.itemPhoto
										.setImageBitmap(PhotoUitil
												.toRoundBitmap(bitmap));
							}
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});

		} else {
			// Clearing the tag makes any pending load for this recycled view fail the tag check,
			// and the bitmap is cleared so no earlier row's photo stays visible.
			viewHolder.itemPhoto.setTag(null);
			viewHolder.itemPhoto.setImageBitmap(null);
		}

		// onItemClick reads this record back from the title tag to get the emit ID for the detail
		// screen.
		viewHolder.itemTitel.setTag(mData.get(index));
		viewHolder.itemTitel.setText(mData.get(index).emitInviteTitle);

		viewHolder.itemState.setText(mData.get(index).emitInviteStateName);
		StringBuilder builder = new StringBuilder();
		if (pageState == 3) {
			builder.append("您的出价:");
			// A price of 0 is shown as negotiable rather than ￥0. Any other price is printed after
			// ￥ and followed by the unit string, e.g. 50 gives ￥50 plus the unit.
			if (mData.get(index).emitInvitePrice == 0) {
				builder.append("价格协商");
			} else {
				builder.append("￥").append(mData.get(index).emitInvitePrice)
						.append(mData.get(index).emitInvitePriceUnit);
			}

		} else if (pageState == 4) {
			builder.append("您的报价:");
			if (mData.get(index).emitInvitePrice == 0) {
				builder.append("价格协商");
			} else {
				builder.append("￥").append(mData.get(index).emitInvitePrice)
						.append(mData.get(index).emitInvitePriceUnit);
			}
		}

		viewHolder.itemPrice.setText(builder.toString());

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked view is the row root, whose tag is the ViewHolder set in getView.
		ViewHolder vh = (ViewHolder) view.getTag();

		EmitInviteInfo info = (EmitInviteInfo) vh.itemTitel.getTag();

		Intent mIntent = new Intent(mContent, IEmitInviteDesActivity.class);
		mIntent.putExtra("emit_id", info.emitInviteID);
		if (pageState == 3) {
			mIntent.putExtra("i_receive_invite_des", 3);
		} else if (pageState == 4) {
			mIntent.putExtra("i_receive_invite_des", 4);
		}

		// Started for a result with request code 10008, so the outcome comes back to the hosting
		// Activity's onActivityResult.
		mContent.startActivityForResult(mIntent, 10008);

	}

	public class ViewHolder {
		public ImageView itemPhoto;

		public TextView itemTitel;
		public TextView itemPrice;
		public TextView itemState;
		public TextView itemPayTime;

		public ViewHolder(View view) {
			itemPhoto = (ImageView) view
					.findViewById(R.id.i_emit_invite_photo);
			itemTitel = (TextView) view
					.findViewById(R.id.i_emit_invite_item_title);
			itemPrice = (TextView) view
					.findViewById(R.id.i_emit_invite_item_price);

			itemState = (TextView) view
					.findViewById(R.id.i_emit_invite_item_state);

			itemPayTime = (TextView) view
					.findViewById(R.id.i_emit_invite_item_pay_time);
			
			// Makes the photo a w_h by w_h square pinned to the left edge and centred vertically
			// in the RelativeLayout row. FIT_XY then stretches the rounded bitmap to fill that
			// square.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w_h, w_h);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			itemPhoto.setLayoutParams(params);

			itemPhoto.setCropToPadding(true);
			itemPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}

}
