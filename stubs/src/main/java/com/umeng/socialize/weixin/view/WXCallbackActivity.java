// Stand-in for the Umeng social SDK's WXCallbackActivity: the page WeChat opens to hand back a
// share result. WeChat is not here, so there is never a result to take; the page just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
