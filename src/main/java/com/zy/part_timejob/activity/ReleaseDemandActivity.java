/*
 * Shows a grid of top-level categories fetched from the server. Tapping one opens a dialog of its
 * subcategories, taken from the category data held by MainActivity.context. Choosing a subcategory
 * checks the login flags saved in the "zayi_login" preferences and opens the release form, the
 * identity registration prompt or the quick login page. The network callback parses the response
 * into CategoryInfo objects and passes them through the handler, which replaces the grid's backing
 * list and refreshes the adapter.
 */
package com.zy.part_timejob.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.CategorySenAdapter;
import com.zy.part_timejob.adapter.ReleaseDemandAdapter;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.vo.CategoryInfo;
import com.zy.part_timejob.vo.CategorySeInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ReleaseDemandActivity
 * @Description: 发布需求
 */
public class ReleaseDemandActivity extends BaseActivity{

	private String TAG = "ReleaseDemandActivity";
	private TextView title;
	
	private GridView mGridView;
	private ArrayList<CategoryInfo> mCategoryDatas;
	private ArrayList<CategorySeInfo> mSeDatas;
	private ReleaseDemandAdapter mCategoryAdapter;
	private CustomerDialog.Builder mBuilder;
	
	private final String mPageName = "ReleaseDemandActivity";	//每个Activity的页面Name，用于统计友盟数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_demand);
		
		mBuilder = new CustomerDialog.Builder(this);
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("发布需求");
		mGridView = (GridView)findViewById(R.id.release_demand);
		// A transparent selector removes the grid's default pressed highlight.
		mGridView.setSelector(new ColorDrawable(0));  
		mCategoryDatas = new ArrayList<CategoryInfo>();
		// The adapter keeps a reference to mCategoryDatas, so the handler fills this same list
		// instead of assigning a new one.
		mCategoryAdapter = new ReleaseDemandAdapter(this, mCategoryDatas,widthPix);
		mGridView.setAdapter(mCategoryAdapter);
		// The request reuses the home poster parameters built from the screen width and height.
		// The grid stays empty until the response arrives, and stays empty if it fails.
		getHotCategory(URLContent.HOME_HOTCATEGORY,DataParams.getHomePosterParams(widthPix, heightPix));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
            @Override  
            public void onItemClick(AdapterView<?> parent, final View view,final int position, long id) {  
               ReleaseDemandAdapter.ViewHolder holder = (ReleaseDemandAdapter.ViewHolder)view.getTag();
               // The category ID comes from the tag on the holder's categoryName view; the cast
               // expects an Integer there.
               final int categoryID = (Integer) holder.categoryName.getTag();
               mSeDatas = new ArrayList<CategorySeInfo>();
               mSeDatas.clear();
               // If the shared category data is null or empty, the tap does nothing and no dialog
               // opens.
               if(MainActivity.context.mCategoryData != null && MainActivity.context.mCategoryData.size()>0){
           		for(int i=0; i<MainActivity.context.mCategoryData.size(); i++){
           			if(MainActivity.context.mCategoryData.get(i).categoryID == categoryID){
           				// The subcategory list is fetched by passing the category ID to get, not
           				// the loop index.
           				ArrayList<CategorySeInfo> infos = MainActivity.context.mCategoryData.get(i).categorySeList.get(categoryID);
		        		for (int j=0; j<infos.size(); j++) {
		        			// The entry named "全部" is skipped so the dialog lists only concrete
		        			// subcategories; if several top-level entries share the ID, their
		        			// lists are appended in order.
		        			if(!infos.get(j).categorySeName.equals("全部")){
		        				mSeDatas.add(infos.get(j));
		        			}
						}
           			}
           		}
           		//加载二级分类
           		AlertDialog.Builder builder = new AlertDialog.Builder(ReleaseDemandActivity.this);
     			builder.setAdapter(new CategorySenAdapter(ReleaseDemandActivity.this, mSeDatas), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// which indexes mSeDatas directly, which works because the dialog's
						// adapter is built over that same list.
						CategorySeInfo seInfo = mSeDatas.get(which);
						// Login state is read on every choice, so changes made on the login or
						// identity pages since this activity opened are picked up.
						SharedPreferences pf = getSharedPreferences("zayi_login", MODE_PRIVATE);
						boolean isLogin = pf.getBoolean("isLogin", false);//是否登陆的状态
			 			int userState = pf.getInt("user_state",0);//用户状态
			 			if(isLogin){
			 				// Only a stored state above 1 may publish; a missing key defaults to
			 				// 0, so states 0 and 1 get the registration prompt instead.
			 				if(userState >1){
			 					Intent mIntent = new Intent(ReleaseDemandActivity.this, ReleaseMainLerActivity.class);
								mIntent.putExtra("template_code",1);
								mIntent.putExtra("classic_code",seInfo.categorySeID);
								startActivity(mIntent);
			 				}else{
		 						mBuilder.setMessage("您还没进行身份登记，" +
		 								"为保证体验安全可靠，请完成登记后发布")
		 						.setState(2)
		 						.setPositiveButton("现在去登记", new DialogInterface.OnClickListener() {
		 							@Override
		 							public void onClick(DialogInterface dialog, int which) {
		 								dialog.dismiss();
		                                Intent identityIntent = new Intent(ReleaseDemandActivity.this, IdentityActivity.class);
		                                identityIntent.putExtra("identity_page", ConstantUtil.IDENTITY_ACTIVITY);
		                                startActivity(identityIntent);
		 							}
		 						}).createDialog().show();
		 					}
			 			}else{
				 				//前往登陆页面
				 				Intent loginIntent = new Intent(ReleaseDemandActivity.this,LoginQuickActivity.class);
		                        // login_page 2 marks this page as the origin; the every-person
		                        // page sends 1.
		                        loginIntent.putExtra("login_page", 2);
		                        startActivity(loginIntent);
				 		}
					}
				}).show();

           	}
            } 
        });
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
	
	@Override
	protected void initialize() {
		mIsTop = false;
	}
	
	
	/**
	 * 获取发布需求的分类列表
	 */
	private void getHotCategory(String url,RequestParams params){
		HttpUtil.get(url, params,
			new JsonHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "hotCategory= "+ response.toString());
				try {
					// Any other resultCode is ignored and the grid keeps its current contents.
					if (response.getInt("resultCode") ==1 ) {
						JSONArray objs = response.getJSONArray("resultData");
						ArrayList<CategoryInfo> infos = new ArrayList<CategoryInfo>();
						for (int i = 0; i < objs.length(); i++) {
							JSONObject obj = objs.getJSONObject(i);
							CategoryInfo info = new CategoryInfo();
							// A missing key throws JSONException, which is caught below, so one
							// bad element discards the whole list and no message is sent.
							info.categoryID = obj.getInt("id");
							info.categoryName = obj.getString("name");
							info.categoryDes = obj.getString("desc");
							info.categoryUrl = obj.getString("imgUrl");
							info.categoryResource = obj.getString("descImgUrl");
							infos.add(info);
						}
						Message msg = new Message();
						msg.what = 2;
						msg.obj = infos;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		}
		);
	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch the adapter. msg.what is not checked: every message is treated as a category
	 * list.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mCategoryDatas.clear();
			mCategoryDatas.addAll((ArrayList<CategoryInfo>)msg.obj);
			mCategoryAdapter.notifyDataSetChanged();
		}
	};

}
