/*
 * Binds a list of CategoryInfo entries to inflated release_demand_item rows, showing a name, a
 * description, a small icon and a large icon for each. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag, which sizes both icons once when the row is first inflated.
 * The large icon is fetched with ImageLoader.loadImage and set by hand in a callback, guarded by a
 * URI tag. The small icon is bound directly with displayImage. Both use one shared set of caching
 * options built in the constructor.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zy.part_timejob.R;
import com.zy.part_timejob.vo.CategoryInfo;

import java.util.ArrayList;

public class ReleaseDemandAdapter extends BaseAdapter {
	/**
	 * Activity used both for inflating rows and, inside ViewHolder, for reading the screen width.
	 */
	private Activity mContent;
	private ArrayList<CategoryInfo> mData;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	/**
	 * Side length in pixels of the square small icon, taken from the constructor.
	 */
	private int w_h;

	public ReleaseDemandAdapter(Activity ac, ArrayList<CategoryInfo> data, int w) {
		mData = data;
		mInflater = ac.getLayoutInflater();
		mContent = ac;
		// Images are cached in memory and on disk and rotated per EXIF data; RGB_565 uses 2 bytes
		// per pixel and no alpha, so it takes half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		w_h = w;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows, so the list shows nothing instead of
		// failing.
		return mData != null && mData.size() != 0 ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder iconHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.release_demand_item, null);
			convertView.setTag(iconHolder = new ViewHolder(convertView));
		} else {
			iconHolder = (ViewHolder) convertView.getTag();
		}

		// The large icon is tagged with the URI it should show; a recycled row gets a new tag
		// before the asynchronous load below finishes.
		iconHolder.categoryBigIcon.setTag(mData.get(position).categoryResource);

		final ViewHolder holder = iconHolder;
		ImageLoader.getInstance().loadImage(mData.get(position).categoryResource, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {

			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				// Only the bitmap whose URI still matches the tag is shown, so a late result for a
				// row's earlier position cannot overwrite the current image.
				if (arg0.equals(holder.categoryBigIcon.getTag())) {
					holder.categoryBigIcon.setImageBitmap(arg2);
				}
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}

		});

		// The category ID rides on the title view and is replaced on every bind, so a recycled row
		// never keeps another item's ID.
		iconHolder.categoryName.setTag(mData.get(position).categoryID);
		iconHolder.categoryName.setText(mData.get(position).categoryName);

		iconHolder.categoryDes.setText(mData.get(position).categoryDes);

		// displayImage binds the URL to the view itself, so the small icon needs no manual tag
		// check.
		ImageLoader.getInstance().displayImage(mData.get(position).categoryUrl, iconHolder.categoryIcon, options);

		return convertView;
	}

	/**
	 * Built once per inflated row; it also fixes icon sizes, so that work is not repeated when
	 * rows are recycled.
	 */
	public class ViewHolder {
		public ImageView categoryIcon;
		public ImageView categoryBigIcon;
		public TextView categoryName;
		public TextView categoryDes;

		public ViewHolder(View v) {
			categoryBigIcon = (ImageView) v.findViewById(R.id.release_demand_item_icon);
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			mContent.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
			// Square side is half the screen width, e.g. a 1080-pixel-wide display gives a 540×540
			// large icon.
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(mDisplayMetrics.widthPixels / 2,
					mDisplayMetrics.widthPixels / 2);
			categoryBigIcon.setLayoutParams(layout);

			categoryIcon = (ImageView) v.findViewById(R.id.category_item_icon);

			// The small icon is a w_h square, centered vertically and pinned to the right edge of
			// its RelativeLayout parent.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w_h, w_h);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			categoryIcon.setLayoutParams(params);

			categoryName = (TextView) v.findViewById(R.id.category_item_title);

			categoryDes = (TextView) v.findViewById(R.id.category_item_des);

		}
	}
}
