/*
 * Lists, as tappable labels in a flow layout, every subcategory of the top-level categories with
 * IDs 76, 77, 78 and 79, taken from MainActivity.context's category data. Tapping a label checks
 * the saved login flags and opens the release form with template code 3, the identity registration
 * prompt or the quick login page. Nothing is shown when the shared category data is null or empty.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.FlowLayout;
import com.zy.part_timejob.vo.CategoryInfo;
import com.zy.part_timejob.vo.CategorySeInfo;

import java.util.ArrayList;

/**
 * @ClassName: ReleaseEveryActivity
 * @Description: 经营者发布模块之首页之发布人人接私活
 */

public class ReleaseEveryActivity extends BaseActivity {

	private TextView title;

	private FlowLayout releaseEvery;
	private ArrayList<CategorySeInfo> mSeDatas;
	private CustomerDialog.Builder mBuilder;

	private final String mPageName = "ReleaseEveryActivity";	//每个Activity的页面Name，用于统计友盟数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_every);
		// One builder is shared by all label listeners.
		mBuilder = new CustomerDialog.Builder(this);
		initView();
	}

	@Override
	protected void initialize() {
		mIsTop = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);	//统计页面
		MobclickAgent.onResume(this);		//统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);	//onPageEnd在onPause之前调用
		MobclickAgent.onPause(this);
	}
	
	private void initView() {
		findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		title = (TextView) findViewById(R.id.title);
		title.setText("人人接私活");
		releaseEvery = (FlowLayout) findViewById(R.id.release_every);
		mSeDatas = new ArrayList<CategorySeInfo>();
		// The four loops below run in a fixed order, so labels appear grouped by category 76, then
		// 77, 78 and 79, with each group in its source order.
		if(MainActivity.context.mCategoryData != null && MainActivity.context.mCategoryData.size()>0)
		{
    		ArrayList<CategoryInfo> categoryInfos = MainActivity.context.mCategoryData;
    		for (int i = 0; i < categoryInfos.size(); i++) {
    			if(categoryInfos.get(i).categoryID ==76){
    				// The list is fetched by passing the category ID to get; entries named "全部"
    				// are dropped below so only concrete subcategories become labels.
    				ArrayList<CategorySeInfo> infos = categoryInfos.get(i).categorySeList.get(76);
	        		for (int j=0; j<infos.size(); j++) {
	        			if(!infos.get(j).categorySeName.equals("全部")){
	        				mSeDatas.add(infos.get(j));
	        			}
					}
    			}
    		}
    		for (int i = 0; i < categoryInfos.size(); i++) {
    			if(categoryInfos.get(i).categoryID ==77){
    				ArrayList<CategorySeInfo> infos = categoryInfos.get(i).categorySeList.get(77);
	        		for (int j=0; j<infos.size(); j++) {
	        			if(!infos.get(j).categorySeName.equals("全部")){
	        				mSeDatas.add(infos.get(j));
	        			}
					}
    			}
    		}
    		for (int i = 0; i < categoryInfos.size(); i++) {
    			if(categoryInfos.get(i).categoryID ==78){
    				ArrayList<CategorySeInfo> infos = categoryInfos.get(i).categorySeList.get(78);
	        		for (int j=0; j<infos.size(); j++) {
	        			if(!infos.get(j).categorySeName.equals("全部")){
	        				mSeDatas.add(infos.get(j));
	        			}
					}
    			}
    		}
    		for (int i = 0; i < categoryInfos.size(); i++) {
    			if(categoryInfos.get(i).categoryID ==79){
    				ArrayList<CategorySeInfo> infos = categoryInfos.get(i).categorySeList.get(79);
	        		for (int j=0; j<infos.size(); j++) {
	        			if(!infos.get(j).categorySeName.equals("全部")){
	        				mSeDatas.add(infos.get(j));
	        			}
					}
    			}
    		}
			// If none of the four IDs is present, mSeDatas stays empty and addHobby adds nothing.
			addHobby(mSeDatas);
		}
	}
	
	private void addHobby(final ArrayList<CategorySeInfo> mData) {
		for (int i = 0; i < mData.size(); i++) {
			// A final copy of the loop index, captured by the click listener to read this label's
			// subcategory ID.
			final int index = i;
			TextView ts = new TextView(this);
			DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        
	        // Takes the screen width left after the two side margins, halves it, and subtracts
	        // half a margin for the gap, so two labels fit per row. For example, 1080 px wide with
	        // release_l_r of 30 px gives (1080 - 60) / 2 - 15 = 495.
	        int width = (dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.release_l_r)*2)/2 - getResources().getDimensionPixelSize(R.dimen.release_l_r)/2;
			LinearLayout.LayoutParams tsParams =  new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			ts.setLayoutParams(tsParams);
			ts.setTextColor(Color.parseColor("#f42553"));
			ts.setGravity(Gravity.CENTER);
			ts.setSingleLine();
			ts.setEllipsize(TextUtils.TruncateAt.END);
			ts.setBackgroundResource(R.drawable.red_line_layout_bg);
			ts.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
			ts.setText(mData.get(index).categorySeName);
			
			ts.setPadding(0, getResources().getDimensionPixelSize(R.dimen.release_t_b), 0, getResources().getDimensionPixelSize(R.dimen.release_t_b));
			releaseEvery.addView(ts);
			ts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login state is read at tap time, so logging in or registering after the page
					// opened takes effect without reopening it.
					SharedPreferences pf = getSharedPreferences("zayi_login", MODE_PRIVATE);
					boolean isLogin = pf.getBoolean("isLogin", false);//是否登陆的状态
					int userState = pf.getInt("user_state",0);//用户状态
					if(isLogin){
						// Only a stored state above 1 opens the form; a missing key defaults to 0,
						// so states 0 and 1 lead to the registration prompt.
						if(userState >1){
							Intent mIntent = new Intent(ReleaseEveryActivity.this, ReleaseMainLeeActivity.class);
							// This page sends template_code 3 to ReleaseMainLeeActivity, while the
							// demand page sends 1 to ReleaseMainLerActivity; classic_code carries
							// the chosen subcategory ID.
							mIntent.putExtra("template_code", 3);
							mIntent.putExtra("classic_code", mData.get(index).categorySeID);
							startActivity(mIntent);
						}else{
							mBuilder.setMessage("您还没进行身份登记，" +
									"为保证体验安全可靠，请完成登记后发布")
							.setState(2)
							.setPositiveButton("现在去登记", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent identityIntent = new Intent(ReleaseEveryActivity.this, IdentityActivity.class);
									identityIntent.putExtra("identity_page", ConstantUtil.IDENTITY_ACTIVITY);
									startActivity(identityIntent);
								}
							}).createDialog().show();
						}	
					}else{
						//前往登陆页面
						Intent loginIntent = new Intent(ReleaseEveryActivity.this,LoginQuickActivity.class);
						// login_page 1 identifies this page as the origin; the demand page sends
						// 2.
						loginIntent.putExtra("login_page", 1);
						startActivity(loginIntent);
					}
				}
			});
		}
	}
}
