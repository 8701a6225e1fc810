// Stand-in for the Baidu map SDK's SDKInitializer: the real one loads the map engine and checks the
// app key before a MapView is made. The stand-in map needs neither, so this does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
