// Stand-in for the Umeng social SDK's UMSocialService (sharing service, not rebuilt): it keeps the
// share content that the app sets; openShare, which would show the share board and hand the
// content to WeChat or QQ, only logs what would be shared.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

	private String mTitle;
	private String mText;
	private String mImageUrl;
	private String mTargetUrl;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareContent(String title, String text, String imageUrl, String targetUrl) {
		mTitle = title;
		mText = text;
		mImageUrl = imageUrl;
		mTargetUrl = targetUrl;
	}

	public void openShare(Activity activity, boolean forceSso) {
		Log.i("UMSocialService", "share " + getConfig().getPlatforms() + ": " + mTitle + " / " + mText
				+ " / " + mImageUrl + " -> " + mTargetUrl);
	}
}
