// Stand-in for the Umeng social SDK's UMSsoHandler: takes a platform's sign-in (SSO) result back
// from onActivityResult. Sign-in is not rebuilt, so no implementation exists.
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {

	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
