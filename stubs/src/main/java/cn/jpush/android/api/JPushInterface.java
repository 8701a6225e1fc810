// Stand-in for the JPush SDK's JPushInterface (push service): there is no push server here, so
// nothing is received. Setting an alias answers success at once, so the caller's code runs on;
// notification builders are kept by id.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

public class JPushInterface {

	private static final HashMap<Integer, BasicPushNotificationBuilder> sBuilders = new HashMap<Integer, BasicPushNotificationBuilder>();

	public static void init(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		callback.gotResult(0, alias, tags);
	}

	public static void setPushNotificationBuilder(int builderId, BasicPushNotificationBuilder builder) {
		sBuilders.put(builderId, builder);
	}

	/** The builder last set under the id, for tests. */
	public static BasicPushNotificationBuilder builderForTest(int builderId) {
		return sBuilders.get(builderId);
	}
}
