/*
 * Shows on a map every address carried by the ReleaseInfo passed under "seek_map", with one marker
 * per address, and pops up an address label when a marker is tapped. onCreate initializes the map
 * SDK before inflating the layout, then overlyMap fills marks in the same order as mAddressInfos.
 * The marker click handler relies on that shared index to find the matching address. The MapView's
 * lifecycle is forwarded from onResume, onPause and onDestroy.
 */
package com.zy.part_timejob.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.vo.AddressInfo;
import com.zy.part_timejob.vo.ReleaseInfo;

import java.util.ArrayList;

public class SeeBigMapActivity extends BaseActivity{
      	
      	private TextView title;
      	private ImageView back;
      	private MapView mMapView;
      	private BaiduMap mBaiduMap;
      	/**
      	 * Markers added by overlyMap; marks.get(i) belongs to mAddressInfos.get(i), and the click
      	 * handler depends on this pairing.
      	 */
      	private ArrayList<Marker> marks;
      	private ArrayList<AddressInfo> mAddressInfos;
      	
      	@Override
      	protected void onCreate(Bundle savedInstanceState) {
      		super.onCreate(savedInstanceState);	
      		// The SDK is initialized before setContentView inflates the layout that contains the
      		// MapView.
      		SDKInitializer.initialize(getApplicationContext());
            setContentView(R.layout.release_map);
            
            // The extra is cast straight to ReleaseInfo; if the intent has no "seek_map" extra,
            // the cast yields null and reading mAddresses throws a NullPointerException.
            mAddressInfos =
            ((ReleaseInfo) getIntent().getSerializableExtra("seek_map")).mAddresses;
            
            title = (TextView) findViewById(R.id.title);
            title.setText("查看位置信息");
            
            back = (ImageView) findViewById(R.id.back);
            back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
            
        	mMapView = (MapView) findViewById(R.id.release_map);
        	mBaiduMap = mMapView.getMap();
        	//设置地图类型
        	mBaiduMap.setMapType(1); 
        	//设置地图缩放级别
        	MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(10.0f);
        	mBaiduMap.setMapStatus(msu);
        	// The list is created before overlyMap runs, because overlyMap appends to it.
        	marks = new ArrayList<Marker>();
        	overlyMap(mAddressInfos);        	
        	
        	//覆盖物点击事件
        	mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(Marker clickedMarker) {
					// Finds the clicked marker by reference identity, then uses its position i to
					// read the address at the same index in mAddressInfos.
					for(int i = 0;i<marks.size();i++)
					{
						if(clickedMarker==marks.get(i))
						{
							Button button = new Button(getApplicationContext());
			    			button.setBackgroundResource(R.drawable.popup);
			    			// The label joins city, area and street with no separator between
			    			// them.
			    			button.setText(mAddressInfos.get(i).city+mAddressInfos.get(i).area+mAddressInfos.get(i).street);
			    			button.setTextColor(Color.parseColor("#000000"));
			    			// Tapping the popup label closes the info window again.
			    			button.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									mBaiduMap.hideInfoWindow();
								}
							});
			    			InfoWindow mInfoWindow = new InfoWindow(button, marks.get(i).getPosition(), -47);
			    			//显示InfoWindow
			    			mBaiduMap.showInfoWindow(mInfoWindow);
						}
					}
					return false;
				}
			});
        	
		}
      	/**
      	 * Adds one marker per address in list order and records each one in marks, so index i
      	 * stays aligned with mData; an empty list adds no markers.
      	 */
      	private void overlyMap(ArrayList<AddressInfo> mData)
    	{

    		for(int i = 0; i < mData.size(); i++){
		        //定义Maker坐标点
		        LatLng point = new LatLng(mData.get(i).lat, mData.get(i).lon);
		        //构建Marker图标
		        BitmapDescriptor bitmap = BitmapDescriptorFactory
		            .fromResource(R.drawable.icon_gcoding);
		        //构建MarkerOption，用于在地图上添加Marker
		        OverlayOptions option = new MarkerOptions()
		            .position(point)
		            .icon(bitmap);
		        //在地图上添加Marker，并显示
		        Marker marker = (Marker) mBaiduMap.addOverlay(option);
		        // The cast relies on addOverlay returning a Marker for MarkerOptions.
		        marks.add(marker);
    		}

    	}
      	
      	@Override
      	protected void onDestroy() {
      		super.onDestroy();
      		// Forwards destruction so the map view can release its resources.
      		mMapView.onDestroy();
      	}
      	
      	@Override
      	protected void onResume() {
      		super.onResume();
      		mMapView.onResume();
      	}
      	
      	@Override
      	protected void onPause() {
      		super.onPause();
      		mMapView.onPause();
      	}
      	
      	@Override
      	protected void initialize() 
      	{
      		// Sets the base-class flag mIsTop to false for this screen.
      		mIsTop = false;
      	}
}
