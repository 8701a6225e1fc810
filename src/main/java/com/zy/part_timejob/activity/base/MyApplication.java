package com.zy.part_timejob.activity.base;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;

/**
 * Owns the shared location client. Pages set the options and start or stop it; each fix is kept
 * here (city, area, street, lat, lon), shown in mCity when a page has set it, and stored in
 * SharedPreferences "loc_at" as the floats "lat" and "lng" that the lists sort by.
 */
public class MyApplication extends Application {

	public LocationClient mLocationClient;
	// 定位城市显示控件（城市选择页设置）
	public TextView mCity;
	public String cityName, areaName, streetName;
	public double lat, lon;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);

		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	/**
	 * 定位回调. A fix without a city (no fix) changes nothing, so the last known place stays.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || location.getCity() == null) {
				return;
			}
			cityName = location.getCity();
			areaName = location.getDistrict();
			streetName = location.getStreet();
			lat = location.getLatitude();
			lon = location.getLongitude();
			if (mCity != null) {
				mCity.setText(cityName);
			}
			SharedPreferences.Editor ed = getSharedPreferences("loc_at", MODE_PRIVATE).edit();
			ed.putFloat("lat", (float) lat);
			ed.putFloat("lng", (float) lon);
			ed.commit();
		}
	}
}
