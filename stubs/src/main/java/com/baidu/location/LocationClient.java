// Stand-in for the Baidu location SDK's LocationClient (the device's location): the fix comes from
// the system property "part_timejob.location", formatted "lat,lng,city,district,street" (e.g.
// "39.9,116.4,北京市,东城区,东华门街道"). Without it (or when it cannot be read) the client reports a
// failed fix with no city, as a real client without a fix does. Each start() reports one fix to the
// registered listeners through the main Looper, after the caller's current work; stop() drops a
// fix not yet reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {

	public static final String LOCATION_PROPERTY = "part_timejob.location";

	private final ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption mOption;
	private boolean mStarted;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			BDLocation location = readLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mReport);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	private static BDLocation readLocation() {
		String value = System.getProperty(LOCATION_PROPERTY);
		if (value != null) {
			String[] parts = value.split(",", -1);
			if (parts.length == 5) {
				try {
					return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
							parts[2].trim(), parts[3].trim(), parts[4].trim());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return new BDLocation(0, 0, null, null, null);
	}
}
