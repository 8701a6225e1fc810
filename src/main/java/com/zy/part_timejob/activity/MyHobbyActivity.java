/*
 * Lets the user build a list of interest chips and post it to the server. onCreate copies the
 * shared category tree from MainActivity, without the first entry at each level, for the category
 * popup. initView fills the chip row from the passed-in user data and the example grid from its
 * common hobbies. Chips come from existing hobbies, taps on examples, and what==1 messages from
 * the popup through handler, and addHobby creates every one of them, tagging each with its
 * CategorySeInfo. The save button reads those tags back and posts the IDs; on success it returns
 * the names and entries to the caller.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.AutoLinearLayout;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.FlowLayout;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.view.PopupWindowCategory;
import com.zy.part_timejob.vo.CategoryInfo;
import com.zy.part_timejob.vo.CategorySeInfo;
import com.zy.part_timejob.vo.UserDataInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHobbyActivity extends BaseActivity implements OnClickListener {
	private ImageView back;
	private TextView title;
	private UserDataInfo userDataInfo;
	private AutoLinearLayout autoLinear;
	private TextView selectHobby;
	private FlowLayout hobbyExample;
	private PopupWindowCategory popul;
	/**
	 * Trimmed copy of the category tree handed to PopupWindowCategory. It is built from new
	 * objects, so the popup never receives MainActivity's own list.
	 */
	private ArrayList<CategoryInfo> mcategoryData;
	private Button save;
	private LoadingDialog loading;
	private SharedPreferences loginPf;
	private String aToken;
	private long userID;
	private CustomerDialog.Builder mBuilder;
	private String TAG = "MyHobbyActivity";
	private TextView noSelected;
	/**
	 * Pixel width of one example cell. It is set in onCreate before initView uses it.
	 */
	private int width;
	private final String mPageName = "MyHobbysActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhobby);
		userDataInfo = (UserDataInfo) getIntent().getSerializableExtra("hobby_info");
		//处理自定义类的集合公共类
		mcategoryData = new ArrayList<CategoryInfo>();
		// Index 0 of the category list and of each sub-list is skipped. From 4 categories only
		// items 1 to 3 are copied, and a sub-list of 5 keeps items 1 to 4. Each source category
		// must hold a sub-list under its own categoryID, because that is the key the inner list is
		// read from.
		if(MainActivity.context.mCategoryData != null && MainActivity.context.mCategoryData.size()>0){
			ArrayList<CategoryInfo> mDatas = MainActivity.context.mCategoryData;
			for (int i = 0; i < mDatas.size(); i++) {
				if(i+1 != mDatas.size() ){
					CategoryInfo info = new CategoryInfo();
					info.categoryID  = mDatas.get(i+1).categoryID;
					info.categoryName = mDatas.get(i+1).categoryName;
					info.categorySeList = new HashMap<Integer, ArrayList<CategorySeInfo>>();
					ArrayList<CategorySeInfo> mSeInfos = new ArrayList<CategorySeInfo>();
					ArrayList<CategorySeInfo> mSeData =mDatas.get(i+1).categorySeList.get(mDatas.get(i+1).categoryID);
					for (int j = 0; j < mSeData.size(); j++) {
						if(j+1 != mSeData.size()){
							CategorySeInfo seInfo = new CategorySeInfo();
							seInfo.categorySeID = mSeData.get(j+1).categorySeID;
							seInfo.categorySeName = mSeData.get(j+1).categorySeName;
							seInfo.categorySeTYPe = mSeData.get(j+1).categorySeTYPe;
							mSeInfos.add(seInfo);
						}
					}
					info.categorySeList.put(info.categoryID, mSeInfos);
					mcategoryData.add(info);
				}
			}
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width left after both side margins and both top margins is split into two columns,
		// less half the single right margin. With 720 px and margins of 20, 10 and 10, that is
		// (720-40-20)/2-5 = 325 px.
		width = (dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.myhobby_common_margin_l_r)*2 -getResources().getDimensionPixelSize(R.dimen.myhobby_common_margin_t)*2)/2-getResources().getDimensionPixelSize(R.dimen.myhobby_single_margin_r)/2;
		initView();
		mBuilder = new CustomerDialog.Builder(this);
		loading = new LoadingDialog(this,"数据上传中...");
		loginPf = getSharedPreferences("zayi_login", MODE_PRIVATE);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The token and ID are read on every resume, not once. A save therefore uses whatever is
		// stored when the page comes back to the front, for example after the login screen opened
		// on result code 2.
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);
		MobclickAgent.onPageStart(mPageName); //统计页面
	    MobclickAgent.onResume(this); //统计时长
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	    MobclickAgent.onPause(this);
	}


	private void initView(){
		title = (TextView)findViewById(R.id.title);
		title.setText("我的兴趣点");
		back = (ImageView)findViewById(R.id.back);
		autoLinear = (AutoLinearLayout)findViewById(R.id.auto_linear);
		selectHobby = (TextView)findViewById(R.id.myhobby_select);
		hobbyExample = (FlowLayout)findViewById(R.id.hobby_example);
		save = (Button)findViewById(R.id.myhobby_sub);
		noSelected = (TextView)findViewById(R.id.myhobby_no_selectd);
		back.setOnClickListener(this);
		selectHobby.setOnClickListener(this);
		save.setOnClickListener(this);
		// Each existing hobby becomes a removable chip; with none, the empty label shows in place
		// of the chip row. commonHobbys is read without a check, so the passed UserDataInfo must
		// carry that list.
		if (userDataInfo.myHobbys != null && userDataInfo.myHobbys.size()>0) {
			for (int i = 0; i < userDataInfo.myHobbys.size(); i++) {
				addHobby(userDataInfo.myHobbys.get(i));
			}
		}else {
			noSelected.setVisibility(View.VISIBLE);
			autoLinear.setVisibility(View.GONE);
		}
		addHobbyExample(userDataInfo.commonHobbys.size());
	}
	
	/**
	 * Adds dataLength cells of the precomputed column width to the flow layout. Each tap appends a
	 * chip for that entry through addHobby, and tapping the same cell again adds another chip,
	 * since nothing here filters repeats.
	 */
	private void addHobbyExample(int dataLength) {
		for (int i = 0; i < dataLength; i++) {
			TextView ts = new TextView(this);
			LinearLayout.LayoutParams tsParams = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
			ts.setLayoutParams(tsParams);
			ts.setTextColor(Color.parseColor("#303030"));
			ts.setGravity(Gravity.CENTER);
			ts.setSingleLine(true);
			ts.setBackgroundResource(R.drawable.red_line_layout_bg);
			ts.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
			ts.setText(userDataInfo.commonHobbys.get(i).categorySeName);
			ts.setPadding(5, 10, 5, 10);
			final CategorySeInfo info = userDataInfo.commonHobbys.get(i);
			/**
			 * 点击事件
			 */
			ts.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addHobby(info);
				}
			});
			hobbyExample.addView(ts);
		}
	}

	
	@Override
	protected void initialize() {
		mIsTop = false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:finish();	
			break;
		case R.id.myhobby_select:
			// A new popup is built on every tap. It is given handler, so picks arrive as messages
			// rather than direct calls.
			popul =new PopupWindowCategory(this ,mcategoryData,handler);
			popul.showAtLocation(v, 113, 0, 0);
			break;
		case R.id.myhobby_sub:
			// Chips are read back from the row's own children in order, so the row must hold only
			// chips made by addHobby. With IDs 3 and 7 named A and B, builder becomes "[3,7]" and
			// value becomes "A,B".
			if (autoLinear.getChildCount() != 0) {
				StringBuilder builder = new StringBuilder();
				StringBuilder value = new StringBuilder();
				ArrayList<CategorySeInfo>  infos = new ArrayList<CategorySeInfo>();
				builder.append("[");
				for (int i = 0; i < autoLinear.getChildCount(); i++) {
					View view = autoLinear.getChildAt(i);
					CategorySeInfo seInfo = (CategorySeInfo) view.getTag();
					infos.add(seInfo);
					value.append(seInfo.categorySeName);
					builder.append(seInfo.categorySeID);
					if (i != autoLinear.getChildCount()-1) {
						builder.append(",");
						value.append(",");
					}
				}
				builder.append("]");
				PLog.e("----", builder.toString());
				// value and infos are carried into the response handler so they are returned only
				// if the server accepts the change.
				subHobbysToNet(URLContent.MYDATA_HOBBYINFO, UserParams.getEditHOBBYINFO(aToken, userID, builder.toString()),value.toString(),infos);
			}else {
				// An empty row is not sent; a one-button dialog asks for at least one hobby
				// instead.
				mBuilder.setMessage("请添加兴趣点!")
						.setState(2)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).createDialog().show();
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * The loading dialog and a disabled save button cover the request. Failure, success and finish
	 * each dismiss the dialog and re-enable the button.
	 */
	private void subHobbysToNet(String url , RequestParams params ,final String value , final ArrayList<CategorySeInfo> datas){
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			public void onStart() {
				super.onStart();
				if (loading != null) {
					loading.show();
				}
				save.setEnabled(false);
			};
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (loading != null) {
					loading.dismiss();
				}
				save.setEnabled(true);
			}

			public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG,"response=" + response.toString());
				if (loading != null) {
					loading.dismiss();
				}
				save.setEnabled(true);
				try {
					// Code 2 opens the login screen but leaves this page open with its chips. Any
					// other code shows resultMsg. A missing key throws JSONException, which is
					// only printed, so the page stays as it was.
					int state = response.getInt("resultCode");
					String msg = response.getString("resultMsg");
					// On success the joined names and the chosen entries are handed back under
					// result code MYHOBBY_RESULT, then the page closes.
					if (state == 1) {//成功
						Intent intent =  new Intent();
						intent.putExtra("myhobby_vaules", value);
						intent.putExtra("myhobby_datas", datas);
						setResult(ConstantUtil.MYHOBBY_RESULT, intent);
						finish();
					}else if(state == 2){//登录超时
						Intent loginIntent = new Intent(MyHobbyActivity.this,LoginActivity.class);
						startActivity(loginIntent);
					}else {//其他异常失败返回
						mBuilder.setMessage(msg).setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).createDialog().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if (loading != null) {
					loading.dismiss();
				}
				save.setEnabled(true);
			}
			
		});
	}
	
	
	/**
	 * Receives picks from PopupWindowCategory. Only what == 1 is handled, and msg.obj must then be
	 * a CategorySeInfo. The Handler is created with the activity on the main thread, so chips are
	 * added on the UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CategorySeInfo info = (CategorySeInfo) msg.obj;
				addHobby(info);
			}
		}
	};
	
	
	/**
	 * The tag set on the row is what the save button reads back, so it must sit on the row itself
	 * and not on its text or icon.
	 */
	private void addHobby(CategorySeInfo info){
		noSelected.setVisibility(View.GONE);
		autoLinear.setVisibility(View.VISIBLE);
		final LinearLayout lin = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lin.setLayoutParams(lp);
		lin.setOrientation(LinearLayout.HORIZONTAL);
		lin.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		lin.setTag(info);
		
		TextView ts = new TextView(this);
		LinearLayout.LayoutParams tsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		ts.setLayoutParams(tsParams);
		ts.setText(info.categorySeName);
		ts.setTextColor(Color.parseColor("#f42553"));
		ts.setGravity(Gravity.CENTER);
		ts.setPadding(20, 0, 10, 0);
		ts.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
		lin.addView(ts);
		ImageView hobbyDel = new ImageView(this);
		LinearLayout.LayoutParams hobbyDelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		hobbyDelParams.rightMargin = 10;
		hobbyDelParams.leftMargin = 20;
		hobbyDel.setLayoutParams(hobbyDelParams);
		hobbyDel.setImageResource(R.drawable.hobby_delete);
		lin.addView(hobbyDel);
		autoLinear.addView(lin);
		// Tapping anywhere on the chip, not only the icon, removes it. Removing the last chip
		// swaps the empty label back in, undoing the first two lines of this method.
		lin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				autoLinear.removeView(lin);
				if (autoLinear.getChildCount() == 0) {
					noSelected.setVisibility(View.VISIBLE);
					autoLinear.setVisibility(View.GONE);
				}
			}
		});
	}
}
