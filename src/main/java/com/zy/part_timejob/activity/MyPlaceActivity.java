/*
 * Lets the user build a list of activity places, one removable chip per area, and submit it to the
 * server. Cities come from the list already loaded in MainActivity, and the incoming "place_info"
 * extra seeds chips for places saved before. Choosing a city opens an area dialog, and the add
 * button turns the City and Area kept in the two text views' tags into a chip in autoLinear.
 * Submit reads the chips back in order and posts their area IDs with the token and user ID read in
 * onResume. On success it returns the labels and Area list to the caller.
 */
package com.zy.part_timejob.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.AreaAdapter;
import com.zy.part_timejob.adapter.CityAdapter;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.AutoLinearLayout;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.vo.Area;
import com.zy.part_timejob.vo.City;
import com.zy.part_timejob.vo.UserDataInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：添加活动地址
 *
 */
public class MyPlaceActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "MyPlaceActivity";
	private ImageView back;
	private Button sub;
	private AutoLinearLayout autoLinear;
	private TextView cityEt, areaEt, addPlace;
	private RelativeLayout cityLayout, areaLayout;
	private CustomerDialog.Builder mBuilder;
	private LoadingDialog loading;
	/**
	 * Copy of MainActivity's city list without entries whose trimmed cityID is empty; the city
	 * dialog's positions index into this list.
	 */
	private ArrayList<City> mCityData;
	private UserDataInfo mDataInfo;
	private SharedPreferences loginPf;
	private long userID;
	private String aToken;
	private TextView title;
	
	private final String mPageName = "MyPlaceActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myplace);
		mCityData = new ArrayList<City>();
		
		// Guarded so a missing or empty source list leaves mCityData empty, which makes a tap on
		// the city row do nothing.
		if(MainActivity.context.mCityData != null && MainActivity.context.mCityData.size() > 0) {
			for (int i = 0; i < MainActivity.context.mCityData.size(); i++) {
				if(!MainActivity.context.mCityData.get(i).cityID.trim().equals("")) {
					mCityData.add(MainActivity.context.mCityData.get(i));
				}
			}
		}
		
		// Must carry a UserDataInfo with a non-null places list, because initView reads it without
		// a null check.
		mDataInfo = (UserDataInfo) getIntent().getSerializableExtra("place_info");
		mBuilder = new CustomerDialog.Builder(this);
		loading = new LoadingDialog(this, "数据上传中...");
		loginPf = getSharedPreferences("zayi_login", MODE_PRIVATE);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than once, so a login done in LoginActivity after a
		// resultCode 2 is used on the next submit.
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);
		MobclickAgent.onPageStart(mPageName); // 统计页面
	    MobclickAgent.onResume(this); // 统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("活动地点");
		back = (ImageView) this.findViewById(R.id.back);
		autoLinear = (AutoLinearLayout) this.findViewById(R.id.auto_linear);
		addPlace = (TextView) findViewById(R.id.myplace_add);
		cityLayout = (RelativeLayout) findViewById(R.id.myplace_city_layout);
		areaLayout = (RelativeLayout) findViewById(R.id.myplace_area_layout);
		cityEt = (TextView) this.findViewById(R.id.myplace_city);
		areaEt = (TextView) this.findViewById(R.id.myplace_area);
		sub = (Button) this.findViewById(R.id.myplace_sub);

		back.setOnClickListener(this);
		addPlace.setOnClickListener(this);
		sub.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);

		// Saved places have no City object, so their chips show only the area name; the Area is
		// still stored as the chip tag for submit.
		for (int i = 0; i < mDataInfo.places.size(); i++) {
			addPlace(null, mDataInfo.places.get(i));
		}
	}

	@Override
	protected void initialize() {
		this.mIsTop = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.myplace_city_layout:
			// Picking a city chains straight into the area dialog for that city, so one pass
			// through the dialogs sets both fields.
			if(mCityData.size() > 0) {
				new AlertDialog.Builder(MyPlaceActivity.this).setTitle("选择市")
				.setAdapter(new CityAdapter(MyPlaceActivity.this, mCityData), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cityEt.setText(mCityData.get(which).cityName);
						cityEt.setTag(mCityData.get(which));
						dialog.cancel();

						AlertDialog.Builder areaBuilder = new AlertDialog.Builder(MyPlaceActivity.this);
						// Areas are looked up in the chosen city's own mAreaData map under its
						// cityID.
						final ArrayList<Area> mAreas = mCityData.get(which).mAreaData.get(mCityData.get(which).cityID);
						areaBuilder.setTitle("选择区")
						.setAdapter(new AreaAdapter(MyPlaceActivity.this, mAreas), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								areaEt.setText(mAreas.get(which).areaName);
								areaEt.setTag(mAreas.get(which));
								dialog.cancel();
							}
						}).show();
					}
				}).show();
			}
			break;
		case R.id.myplace_area_layout:
			// The area picker opens only once a city name is shown, since the City tag set by the
			// city dialog supplies the area list.
			if(!TextUtils.isEmpty(cityEt.getText())) {
				City cInfo = (City) cityEt.getTag();
				final ArrayList<Area> mAreas = cInfo.mAreaData.get(cInfo.cityID);
				new AlertDialog.Builder(MyPlaceActivity.this).setTitle("选择区")
				.setAdapter(new AreaAdapter(MyPlaceActivity.this, mAreas), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						areaEt.setText(mAreas.get(which).areaName);
						areaEt.setTag(mAreas.get(which));
						dialog.cancel();
					}
				}).show();
			} 
			break;
		case R.id.myplace_add:
			// isDigitsOnly serves as the "not chosen yet" test; the city is checked first and each
			// branch breaks, so at most one prompt shows.
			if (TextUtils.isDigitsOnly(cityEt.getText()) || TextUtils.isDigitsOnly(areaEt.getText())) 
			{
				if (TextUtils.isDigitsOnly(cityEt.getText())) {
					mBuilder.setMessage("请选择市!").setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).createDialog().show();
					break;
				}
				if (TextUtils.isDigitsOnly(areaEt.getText())) {
					mBuilder.setMessage("请选择区!").setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).createDialog().show();
					break;
				}
			} else {
				// Both tags come from the dialogs. Nothing here checks for an area already listed,
				// so adding the same area twice gives two chips and two IDs on submit.
				addPlace((City)cityEt.getTag(), (Area)areaEt.getTag());
			}
			break;
		case R.id.myplace_sub:
			if (autoLinear.getChildCount() != 0) {
				StringBuilder builder = new StringBuilder();
				StringBuilder value = new StringBuilder();
				final ArrayList<Area> datas = new ArrayList<Area>();
				builder.append("[");
				// Rebuilds the submission from the chips in display order: each chip's first child
				// is its label and its tag is its Area. Example: chips "X" (areaID 5) and "Y"
				// (areaID 9) give builder "[5,9]" and value "X,Y", with commas only between items.
				for (int i = 0; i < autoLinear.getChildCount(); i++) {
					LinearLayout view = (LinearLayout) autoLinear.getChildAt(i);
					TextView t = (TextView) view.getChildAt(0);
					
					Area areaInfo = (Area) view.getTag();
					value.append(t.getText().toString());
					builder.append(areaInfo.areaID);
					
					// New Area objects take the displayed label as their name, so a chip added on
					// this screen returns the city name plus the area name.
					Area data = new Area();
					data.areaID = areaInfo.areaID;
					data.areaName = t.getText().toString();
					datas.add(data);
					if (i != autoLinear.getChildCount() - 1) {
						builder.append(",");
						value.append(",");
					}
				}
				builder.append("]");
				PLog.e("----", builder.toString());
				subHobbysToNet(URLContent.MYDATA_PLACEINFO, UserParams.getEditPlaceINFO(aToken, userID, builder.toString()), value.toString(), datas);
			} else {
				mBuilder.setMessage("请添加地址!").setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).createDialog().show();
			}
			break;
		}
	}

	/**
	 * Builds one horizontal chip, a label (prefixed with the city name when a City is given)
	 * followed by a delete icon, and appends it to autoLinear. The Area tag set here is what
	 * submit reads back, so area must not be null.
	 */
	private void addPlace(City city, final Area area) {
		final LinearLayout lin = new LinearLayout(this);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lin.setLayoutParams(lp);
		lin.setOrientation(LinearLayout.HORIZONTAL);
		lin.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		lin.setTag(area);

		TextView ts = new TextView(this);
		android.widget.LinearLayout.LayoutParams tsParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ts.setLayoutParams(tsParams);
		ts.setTextColor(Color.parseColor("#f42553"));
		ts.setGravity(Gravity.CENTER);
		ts.setPadding(20, 0, 10, 0);
		ts.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
		if(city != null) {
			ts.setText(city.cityName + area.areaName );
		} else {
			ts.setText(area.areaName );
		}
		lin.addView(ts);

		ImageView hobbyDel = new ImageView(this);
		android.widget.LinearLayout.LayoutParams hobbyDelParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hobbyDelParams.rightMargin = 10;
		hobbyDelParams.leftMargin = 20;
		hobbyDel.setLayoutParams(hobbyDelParams);
		hobbyDel.setImageResource(R.drawable.hobby_delete);
		lin.addView(hobbyDel);
		autoLinear.addView(lin);

		// The listener is on the whole chip, so a tap on either the label or the icon removes it.
		lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autoLinear.removeView(lin);
			}
		});
	}

	/**
	 * 网络数据
	 * @param url
	 * @param params
	 */
	private void subHobbysToNet(String url, RequestParams params, final String values, final ArrayList<Area> datas) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (MyPlaceActivity.this.loading != null) {
					MyPlaceActivity.this.loading.show();
				}
				// Disabling submit stops a second post from being sent while this one is in
				// flight.
				MyPlaceActivity.this.sub.setEnabled(false);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Only undoes the loading state; the user sees no message and can tap submit
				// again.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (MyPlaceActivity.this.loading != null) {
					MyPlaceActivity.this.loading.dismiss();
				}
				MyPlaceActivity.this.sub.setEnabled(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response="+response.toString());
				if (MyPlaceActivity.this.loading != null) {
					MyPlaceActivity.this.loading.dismiss();
				}
				MyPlaceActivity.this.sub.setEnabled(true);

				// A missing resultCode or resultMsg key lands in the catch, which only prints the
				// stack trace and leaves the screen open.
				try {
					int state = response.getInt("resultCode");
					String msg = response.getString("resultMsg");
					// resultCode 1 returns result code MYPLACE_RESULT with the joined labels and Area list
					// and closes the screen; 2 opens login and keeps this screen; any other code
					// shows the server's resultMsg.
					if (state == 1) {
						Intent intent = new Intent();
						intent.putExtra("myplace_vaules", values);
						intent.putExtra("myplace_datas", datas);
						setResult(ConstantUtil.MYPLACE_RESULT, intent);
						MyPlaceActivity.this.finish();
					} else if (state == 2) {
						Intent orderformIntent = new Intent(MyPlaceActivity.this, LoginActivity.class);
						MyPlaceActivity.this.startActivity(orderformIntent);
					} else {
						MyPlaceActivity.this.mBuilder.setMessage(msg).setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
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
				// Runs after either success or failure and repeats the same cleanup, so the dialog
				// and button are reset whichever callback ends the request.
				super.onFinish();
				if (MyPlaceActivity.this.loading != null) {
					MyPlaceActivity.this.loading.dismiss();
				}
				MyPlaceActivity.this.sub.setEnabled(true);
			}
		});
	}
}
