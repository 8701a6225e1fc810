/*
 * Lets the user pick a city and returns it to the calling activity as a `City` in the
 * "current_city" extra, with result code `CITY_RESULT`. `onCreate` configures and starts the
 * location client held by the application object. It then builds the list from `MainActivity`'s
 * city data and exposes the located-city text view through the application's `mCity` field.
 * Tapping a list row returns that row's `City`. Tapping the located-city row builds a `City` from
 * the shown text and looks up its ID by name. `onDestroy` stops the client and clears the shared
 * view reference.
 */
package com.zy.part_timejob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.activity.base.MyApplication;
import com.zy.part_timejob.adapter.HomeLocAdapter;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.vo.City;

import java.util.ArrayList;

public class HomeLocActivity extends BaseActivity implements View.OnClickListener{
	private LocationClient mLocationClient;
	private TextView title,locCity;
	private ImageView back;
	private LinearLayout locLayout;
	private ListView mCityView;
	private ArrayList<City> mData;
	private HomeLocAdapter mAdapter;

	/**
	 * Options applied by `initLocation`; the mode and coordinate-type string are passed to the
	 * location library unchanged.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy; 
	private String tempcoor = "gcj02";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // The client belongs to the application object, not this activity, and `onDestroy` stops
        // it. `initLocation` runs before `start` so the options are in place when locating begins.
        mLocationClient = ((MyApplication)getApplication()).mLocationClient;  
        initLocation();
        mLocationClient.start();  
		
		setContentView(R.layout.home_loc);
		// Entry 0 of the source is not shown; a new "全国" entry with an empty `cityID` takes its
		// slot. For example, source [A, B, C] gives [全国, B, C]. A null or empty source gives an
		// empty list.
		if (MainActivity.context.mCityData==null
				||MainActivity.context.mCityData.size()<=0) {
			mData=new ArrayList<City>();
		}else {
			mData=new ArrayList<City>();
			for (int i = 0; i < MainActivity.context.mCityData.size(); i++) {
				if (i==0) {
					City item=new City();
					item.cityName="全国";
					item.cityID="";
					mData.add(item);
				}else {
					mData.add(MainActivity.context.mCityData.get(i));
				}
			}
		}
		initView();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationClient!=null) {
			mLocationClient.stop();
		}
		// Reference comparison: the field is cleared only if it still holds this instance's view,
		// so another instance that has since stored its own view keeps it.
		if (((MyApplication)getApplication()).mCity==locCity) {
			((MyApplication)getApplication()).mCity=null;
		}
	}

	private void initLocation(){  
	      
        LocationClientOption option = new LocationClientOption();  
        option.setLocationMode(tempMode);  
        option.setCoorType(tempcoor);  
        int span=1000;  
        option.setScanSpan(span);  
        option.setIsNeedAddress(true);  
        mLocationClient.setLocOption(option);  
	      
	}
	
	private void initView() {
		title=(TextView) findViewById(R.id.title);
		title.setText("城市选择");
		back=(ImageView) findViewById(R.id.back);
		locLayout=(LinearLayout) findViewById(R.id.home_loc_layout);
		locCity=(TextView) findViewById(R.id.home_loc_place);
		mCityView=(ListView) findViewById(R.id.home_loc_list);

		((MyApplication)getApplication()).mCity=locCity;
		//绑定监听事件
		back.setOnClickListener(this);
		locLayout.setOnClickListener(this);
	}
	
	private void initData(){
		if (mData!=null) {
			mAdapter=new HomeLocAdapter(mData,this);
		}
		mCityView.setAdapter(mAdapter);
		mCityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The chosen `City` comes from the tag on the row holder's item view, not from the
				// position argument. This relies on `HomeLocAdapter` setting those tags.
				HomeLocAdapter.ViewHolder holder=(HomeLocAdapter.ViewHolder) arg1.getTag();
				City item = (City) holder.item.getTag();
				Intent locIntent =new Intent();
				locIntent.putExtra("current_city", item);
				// The caller must check result code CITY_RESULT and read the City from the "current_city"
				// extra.
				setResult(ConstantUtil.CITY_RESULT, locIntent);
				finish();
			}
		});
		
	}
	
	@Override
	protected void initialize() {
		mIsTop=false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.home_loc_layout:
			City cityTwo=new City();
			// The text shown is used as the name. `cityID` is filled only on an exact name match,
			// and a later match overwrites an earlier one. This loop also checks index 0, which
			// the list skips. With no match or no city data, `cityID` keeps `City`'s default.
			cityTwo.cityName=locCity.getText().toString();
			if (MainActivity.context.mCityData==null
					||MainActivity.context.mCityData.size()<=0) {
			}else {
				for (int i = 0; i < MainActivity.context.mCityData.size(); i++) {
					if (cityTwo.cityName!=null
							&&cityTwo.cityName.equals(MainActivity.context.mCityData.get(i).cityName)) {
						cityTwo.cityID=MainActivity.context.mCityData.get(i).cityID;
					}
				}
			}
			Intent locIntent =new Intent();
			locIntent.putExtra("current_city", cityTwo);
			setResult(ConstantUtil.CITY_RESULT, locIntent);
			finish();
			break;
		default:
			break;
		}
	}

	

	
}
