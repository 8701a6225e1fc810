/*
 * Shows a swipeable two-page intro built from two images bundled in assets. onCreate posts the
 * image list to mHandler, so the pages are built in a later main-thread message, after onCreate
 * returns. Each page is a full-size ImageView that ImageLoader fills with the cached, RGB_565
 * options. The pages are then wrapped in a GuideAdapter and set on the ViewPager. All page-change
 * callbacks are empty.
 */
package com.zy.part_timejob.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.GuideAdapter;

import java.util.ArrayList;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager gdViewPager;
    private GuideAdapter guideAdapter;
    private ArrayList<View> mViews;
    private ArrayList<String> mGuideDatas;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guide_main);
        // The images are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of
        // 4, which halves the memory each full-screen page needs.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        gdViewPager = (ViewPager) findViewById(R.id.guide_viewpager);

        ArrayList<String> datas = new ArrayList<String>();
        datas.add("assets://guide_one.png");
        datas.add("assets://guide_two.png");
        // The list reaches the handler as msg.obj, and handleMessage casts it back to
        // ArrayList<String>, so only this kind of message should be sent.
        Message msg = new Message();
        msg.obj = datas;
        mHandler.sendMessage(msg);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mGuideDatas = (ArrayList<String>) msg.obj;
            mViews = new ArrayList<View>();
            // One page per entry, so the two asset Uris give two pages in list order. FIT_XY
            // stretches each image to fill the page, without keeping its aspect ratio.
            for (int i = 0; i < mGuideDatas.size(); i++) {
                ImageView imageView = new ImageView(GuideActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                imageView.setCropToPadding(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(mGuideDatas.get(i), imageView, options);
                mViews.add(imageView);
            }
            guideAdapter = new GuideAdapter(mViews, GuideActivity.this);
            gdViewPager.setAdapter(guideAdapter);
            // The activity is registered as the page listener, but its three callbacks do nothing.
            gdViewPager.setOnPageChangeListener(GuideActivity.this);
        }
    };

    @Override
    protected void initialize() {
        mIsTop = false;// 非主页面
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
