// Stand-in for the Baidu map SDK's GeoCoder (a search server that cannot be had here): it answers
// every geocode request as a service that finds nothing would, with a GeoCodeResult whose error is
// RESULT_NOT_FOUND and no location. Like the real service, the answer arrives later, through the
// main Looper, and goes to the listener set at that time.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public void geocode(GeoCodeOption option) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					GeoCodeResult result = new GeoCodeResult();
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					mListener.onGetGeoCodeResult(result);
				}
			}
		});
	}
}
