/*
 * Binds OrderformInfo records to orderform_item rows, each showing a rounded icon, title, partner,
 * price, trade time and state. Clicking a row opens OrderformDesActivity with the order's ID. The
 * icon view's tag holds the whole OrderformInfo and serves two readers. The asynchronous
 * ImageLoader callback compares the loaded URL with the tagged record's orderformUrl before
 * applying the bitmap, and onItemClick takes the record from the same tag. Rows are recycled
 * through a ViewHolder kept as the row's tag.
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
import com.zy.part_timejob.activity.OrderformDesActivity;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.vo.OrderformInfo;

import java.util.ArrayList;

public class OrderformAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	private Activity mContent;
	private ArrayList<OrderformInfo> mData;
	private DisplayImageOptions options;
	/**
	 * Pixel edge of the square icon, applied in ViewHolder.
	 */
	private int w_h;
	
	
	public OrderformAdapter(Activity mContent,ArrayList<OrderformInfo> mData, int w_h) {
		super();
		this.mContent = mContent;
		this.mData=mData;
		this.w_h=w_h;
		// Shared display options. Memory and disk caching let re-shown rows reuse fetched bitmaps,
		// EXIF orientation is honoured, and RGB_565 halves bitmap memory.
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

		if (view == null) {
			view = mContent.getLayoutInflater().inflate(
					R.layout.orderform_item, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Cleared first so a recycled row does not keep the previous order's icon while the new
		// one loads, or when this order has no URL.
		viewHolder.itemImage.setImageDrawable(null);
		// Only null or an exact empty string counts as missing here; a whitespace-only URL is
		// still passed to the loader.
		if(mData.get(index).orderformUrl!=null&&!mData.get(index).orderformUrl.equals("")){
			viewHolder.itemImage.setTag(mData.get(index));
			ImageLoader.getInstance().loadImage(
                	mData.get(index).orderformUrl,
                    options,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        }

                        @Override
                        public void onLoadingComplete(String imgKey, View convertView, Bitmap bitmap) {
                        	// only apply the bitmap if the view still shows this url
                        	if(viewHolder.itemImage.getTag()!=null&&imgKey.equals(((OrderformInfo) viewHolder.itemImage.getTag()).orderformUrl)){
                        		viewHolder.itemImage.setImageBitmap(PhotoUitil.toRoundBitmap(bitmap));
                        	}
                            
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                        }
                    });
		}
		// The image tag holds the row's OrderformInfo (also for rows without a url): the image
		// callback checks its url and onItemClick casts this tag to OrderformInfo.
		viewHolder.itemImage.setTag(mData.get(index));
		viewHolder.itemTitle.setText(mData.get(index).orderformTitle);
		viewHolder.itemPartnet.setText("合作方 : "+mData.get(index).orderformPartner);
		// A price of 0 shows 待协商. Any other value is printed after ￥ with no unit, e.g. 120 gives
		// 订单价格 : ￥120.
		if(mData.get(index).orderformPrice==0){
			viewHolder.itemPrice.setText("订单价格 : "+"待协商");
		}else{
			viewHolder.itemPrice.setText("订单价格 : ￥"+mData.get(index).orderformPrice);
		}
		
		viewHolder.itemTradeTime.setText(mData.get(index).orderformTradeTime);
		viewHolder.itemState.setText(mData.get(index).orderformState);
		
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's tag is the ViewHolder from getView, and its icon tag holds the bound
		// OrderformInfo.
		ViewHolder vh=(ViewHolder) view.getTag();
		OrderformInfo info=(OrderformInfo) vh.itemImage.getTag();
		
		Intent mIntent =new Intent(mContent,OrderformDesActivity.class);
		mIntent.putExtra("orderform_Id", info.orderformID);
		// Started with plain startActivity, so no result comes back to this Activity.
		this.mContent.startActivity(mIntent);
		
	}
	
	public class ViewHolder{
		public ImageView itemImage;
		public TextView itemTitle;
		public TextView itemPartnet;
		public TextView itemPrice;
		public TextView itemTradeTime;
		public TextView itemState;
		
		public ViewHolder(View view) {
			itemImage = (ImageView) view.findViewById(R.id.orderform_item_icon);
			// Square w_h icon pinned to the left and centred vertically. It is offset by the
			// orderform_list_margin_t top margin and the orderform_list_margin_l_r left margin.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w_h,
					w_h);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.topMargin=mContent.getResources()
					.getDimensionPixelSize(R.dimen.orderform_list_margin_t);
			params.leftMargin=mContent.getResources()
					.getDimensionPixelSize(R.dimen.orderform_list_margin_l_r);
			itemImage.setLayoutParams(params);

			itemImage.setCropToPadding(true);
			itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
			
			itemTitle =(TextView) view.findViewById(R.id.orderform_item_title);
			itemPartnet = (TextView) view.findViewById(R.id.orderform_item_partner);
			itemPrice =(TextView) view.findViewById(R.id.orderform_item_price);
			itemTradeTime=(TextView) view.findViewById(R.id.orderform_item_tradetime);
			itemState =(TextView) view.findViewById(R.id.orderform_item_state);
		}
	}

	

}
