// Stand-in for the JPush SDK's BasicPushNotificationBuilder: the look of a push notification
// (icon, flags, sound/vibrate defaults). The stand-in only holds the values.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
