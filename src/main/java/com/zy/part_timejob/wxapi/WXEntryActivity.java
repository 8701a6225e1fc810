package com.zy.part_timejob.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享接收页面
 *
 */

public class WXEntryActivity extends WXCallbackActivity {
}
