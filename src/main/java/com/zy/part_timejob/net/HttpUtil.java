/*
 * Sends every request through one shared asynchronous HTTP client and gives each request its own
 * context layered over the shared one. Callers choose a form POST, a GET or a POST with a JSON
 * body, and receive the outcome through the handler they pass.
 */
package com.zy.part_timejob.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求：整个应用共用一个AsyncHttpClient，回调在发起请求的线程（UI线程）上执行
 */
public class HttpUtil {

	/**
	 * Created once when the class loads, so every call in the process goes through this one client
	 * and its settings.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		// 每个请求用自己的HttpContext（共享的那个作为父级）：HttpClient把当前连接记在context里，
		// 共用一个context时同时发出的请求会拿到别的请求已经释放的连接
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
				Context context) {
			// Attributes read from the new context fall back to the shared parent, while anything
			// set during this request stays on the child and is dropped with it.
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
					contentType, responseHandler, context);
		}
	};

	/**
	 * 表单POST（参数里有File时按multipart上传）
	 */
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		// A RequestParams holding a File switches the body to multipart; otherwise the params are
		// form-encoded.
		client.post(url, params, handler);
	}

	/**
	 * GET，参数拼在URL后面
	 */
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}

	/**
	 * POST一个JSON字符串(StringEntity)
	 */
	public static void post(Context context, String url, HttpEntity entity,
			AsyncHttpResponseHandler handler) {
		// The content type is fixed to application/json, so the entity should hold JSON text.
		client.post(context, url, entity, "application/json", handler);
	}
}
