/*
 * Builds the welcome-screen request from just an image width and height, sent as img_w and img_h,
 * without a token or common fields.
 */
package com.zy.part_timejob.net;

import com.loopj.android.http.RequestParams;

/**
 * 存储共有的请求参数(不需要权限)
 * 
 */
public class PublicParams {

	/**
	 * 获得欢迎页面请求消息
	 * 
	 * @return
	 */
	public static RequestParams getWelcometParams(int width, int height) {
		RequestParams params = new RequestParams();
		params.put("img_w", width);
		params.put("img_h", height);
		return params;
	}
}
