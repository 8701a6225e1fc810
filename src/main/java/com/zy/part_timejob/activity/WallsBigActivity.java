/*
 * Pages through a user's wall images at full width, with a row of page dots. onCreate calls
 * initView first so that the ViewPager and dot container exist. It then reads the starting index
 * and the UserWall list from the intent and builds the image options before initData runs.
 * initData creates one ImageView and one dot per wall, installs the adapter and enables the
 * starting dot. MyPageChangeListener then moves the enabled state from the previous dot to the
 * newly selected one.
 */
package com.zy.part_timejob.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.WallVPAdapter;
import com.zy.part_timejob.vo.UserWall;

import java.util.ArrayList;

public class WallsBigActivity extends BaseActivity {
	
	
	private ViewPager vp;
	private TextView title;
	private ImageView back;
	
	private int index;
	private ArrayList<UserWall> walls;
	/**
	 * Page views handed to the adapter, one per wall, in list order.
	 */
	private ArrayList<View> view;
	private WallVPAdapter adapter;
	/**
	 * Dots in the same order as the pages, so pager position i maps to mPointView.get(i).
	 */
	private ArrayList<ImageView> mPointView;
	
	private LinearLayout mLayout;
	
	private DisplayImageOptions options;
	
	/**
	 * Copy of index, used as the first page and as the listener's starting previous position.
	 */
	private int currentIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wall_big);
		
		initView();
		
		Intent intent = getIntent();
		index = intent.getIntExtra("index", 0);
		walls = (ArrayList<UserWall>) intent.getSerializableExtra("walls_info");
		
		currentIndex = index;
		
		// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
		// pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true) 
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		initData();
	}
	
	private void initData() 
	{
		view = new ArrayList<View>();
		mPointView = new ArrayList<ImageView>();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each page is exactly one screen wide and fills the pager's height.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(dm.widthPixels, LinearLayout.LayoutParams.MATCH_PARENT);
		for(int i = 0;i<walls.size();i++)
		{
			ImageView mImageView = new ImageView(this);
			mImageView.setLayoutParams(mParams);
			
			// Loading runs asynchronously, so the view joins the page list at once and the image
			// appears later.
			ImageLoader.getInstance().displayImage(walls.get(i).wallBigUrl, mImageView, options);
			view.add(mImageView);
			
			//显示分页圆点
			LinearLayout mLinear = (LinearLayout) View.inflate(this, R.layout.point, null);

			ImageView imgPoint = (ImageView) mLinear.findViewById(R.id.point);
			// 默认情况下都不可用
			imgPoint.setEnabled(false);
			// 设置圆点资源
			imgPoint.setImageResource(R.drawable.gdpoint);

			mLayout.setGravity(Gravity.CENTER);
			mLayout.setPadding(5, 0, 5, 0);
			mLayout.addView(mLinear);
			
			// Gives the dot row a dark backdrop, with alpha then set to 50 out of 255.
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			dw.setAlpha(50);
			mLayout.setBackgroundDrawable(dw);
			
			mPointView.add(imgPoint);
		}
		adapter = new WallVPAdapter(view);
		vp.setAdapter(adapter);
		// The dot at currentIndex must exist. An index outside 0 to walls.size()-1, which includes
		// any index when the list is empty, makes mPointView.get throw.
		vp.setCurrentItem(currentIndex);
		//当前页面的圆点设为可用
		mPointView.get(currentIndex).setEnabled(true);

		// The listener is created after currentIndex is set, because its field initializer copies
		// that value.
		vp.setOnPageChangeListener(new MyPageChangeListener());
		
	}

	private void initView() 
	{
		title = (TextView) findViewById(R.id.title);
		title.setText("查看大图");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		vp = (ViewPager) findViewById(R.id.wall_vp);
		mLayout = (LinearLayout) findViewById(R.id.wall_point);
	}

	@Override
	protected void initialize() {
		mIsTop = false;
	}
	
	class MyPageChangeListener implements ViewPager.OnPageChangeListener
	{
		/**
		 * Copied from currentIndex when the listener is built, so the first page change disables
		 * the starting dot.
		 */
		int proviousPosition = currentIndex;
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Example: starting at page 2 and swiping to page 3 disables dot 2, enables dot 3 and
			// records 3 for the next change.
			mPointView.get(proviousPosition).setEnabled(false);
			mPointView.get(position).setEnabled(true);
			//此时当前页面为之前的页面,替换成现在的页面
			proviousPosition  = position;
		}

	}

}
