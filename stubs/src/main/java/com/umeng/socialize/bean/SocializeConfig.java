// Stand-in for the Umeng social SDK's SocializeConfig: the share board's settings. It keeps the
// platforms the board offers. Sign-in (SSO) is not rebuilt, so no SSO handler is ever registered
// and getSsoHandler finds none; no listeners are registered either.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

	private static final SocializeConfig sConfig = new SocializeConfig();

	private final List<SHARE_MEDIA> mPlatforms = new ArrayList<SHARE_MEDIA>();

	public static SocializeConfig getSocializeConfig() {
		return sConfig;
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		mPlatforms.clear();
		mPlatforms.addAll(Arrays.asList(platforms));
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return mPlatforms;
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	public void cleanListeners() {
	}
}
