/*
 * Binds EmitInviteInfo records to i_receive_invite_item rows, each showing a rounded user photo, a
 * name line labelled by role, a price line and the state name. Every getView call first clears the
 * photo and its tag. For a non-blank URL it then tags the photo with that URL and starts an
 * asynchronous ImageLoader load. The load's callback applies the rounded bitmap only if the tag
 * still matches. The adapter handles no clicks itself.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zy.part_timejob.R;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.vo.EmitInviteInfo;

import java.util.ArrayList;

public class IReceiveInviteAdapter extends BaseAdapter{
	private Activity mContent;
	private ArrayList<EmitInviteInfo> mData;
	private DisplayImageOptions options;
	private int w_h;
	private int mState;//1:inviter 2:applicant
	
	
	public IReceiveInviteAdapter(Activity mContent,
			ArrayList<EmitInviteInfo> mData, int state, int w_h) {
		super();
		this.mContent = mContent;
		this.mData = mData;
		this.mState = state;
		// Pixel size of the square photo, applied once per inflated row in ViewHolder.
		this.w_h=w_h;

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
	public View getView(final int index, View convertView, ViewGroup arg2) {
		View view = convertView;
		ViewHolder viewHolder;

		if (view == null) {
			view = mContent.getLayoutInflater().inflate(
					R.layout.i_receive_invite_item, null);
			viewHolder = new ViewHolder(view);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Reset before every bind so a recycled row never shows the previous row's photo. It also
		// makes a pending load for the old URL fail the tag check in onLoadingComplete.
		viewHolder.itemPhoto.setTag(null);
		viewHolder.itemPhoto.setImageDrawable(null);
		// Null, empty or whitespace-only URLs are treated as absent and leave the photo empty.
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

		}
		
		// The record is kept on the name view's tag, but nothing in this adapter reads it back.
		viewHolder.itemName.setTag(mData.get(index));
		StringBuilder builder=new StringBuilder();
		// Any mState other than 1 or 2 gives an empty name line, even when emitUserName is set.
		if(mState==2){
			builder.append("申请人:").append(mData.get(index).emitUserName);
		}else if(mState==1){
			builder.append("邀请人:").append(mData.get(index).emitUserName);
		}
		viewHolder.itemName.setText(builder.toString());
		
		StringBuilder priceStr=new StringBuilder();
		// A price of 0 means negotiable and shows 待协商. Otherwise, e.g. 80 gives 出价: ￥80 followed
		// by the unit string.
		if(mData.get(index).emitInvitePrice==0){
			viewHolder.itemPrice.setText("待协商");
		}else{
			priceStr.append("出价: ￥").append(mData.get(index).emitInvitePrice).append(mData.get(index).emitInvitePriceUnit);
			viewHolder.itemPrice.setText(priceStr.toString());
		}
		
		viewHolder.itemState.setText(mData.get(index).emitInviteStateName);
		
		return view;
	}
	
	public class ViewHolder {
		public TextView itemName;
		public TextView itemPrice;
		public TextView itemState;
		public ImageView itemPhoto;
		
		public ViewHolder(View view) {
			itemName = (TextView) view
					.findViewById(R.id.i_receive_invite_item_user);
			itemPrice = (TextView) view
					.findViewById(R.id.i_receive_invite_item_price);

			itemState = (TextView) view
					.findViewById(R.id.i_receive_invite_item_state);

			itemPhoto =(ImageView) view.findViewById(R.id.i_receive_invite_item_photo);
			
			// Square w_h by w_h photo pinned to the left and centred vertically. FIT_XY stretches
			// the rounded bitmap across it.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w_h,
					w_h);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			itemPhoto.setLayoutParams(params);

			itemPhoto.setCropToPadding(true);
			itemPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
}
