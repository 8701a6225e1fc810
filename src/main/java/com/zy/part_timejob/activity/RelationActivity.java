/*
 * Fetches the support phone number with its own request and shows it. Tapping the phone row opens
 * the dialer with that number once it has arrived, and the back arrow closes the page.
 */
package com.zy.part_timejob.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系我们：从服务器取客服电话并显示，点击电话一栏打开拨号界面。
 */
public class RelationActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "RelationActivity";
	private TextView title;
	private ImageView back;
	private RelativeLayout phoneLayout;
	private TextView phone;
	/**
	 * This stays null until a reply with resultCode 1 sets it, and onClick checks it before
	 * dialing.
	 */
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relation);
		initView();
		getContactUs(URLContent.CONTANT_US, new RequestParams());
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(ConstantUtil.RELATION_TITLE);
		back = (ImageView) findViewById(R.id.back);
		phoneLayout = (RelativeLayout) findViewById(R.id.relation_phone_layout);
		phone = (TextView) findViewById(R.id.relation_phone);
		back.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
	}

	@Override
	protected void initialize() {
		mIsTop = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.relation_phone_layout:
			// Nothing to dial until the number has arrived.
			if (phoneNumber != null && !phoneNumber.equals("")) {
				// ACTION_DIAL only fills in the dialer, so no call permission is needed and the
				// user still has to press call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	// 获取客服电话
	private void getContactUs(String url, RequestParams params) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response=" + response.toString());
				try {
					// Any other code, or a reply without resultData or phoneNumber, leaves the row
					// as the layout shows it and keeps dialing disabled.
					int state = response.getInt("resultCode");
					if (state == 1) {
						phoneNumber = response.getJSONObject("resultData").getString("phoneNumber");
						phone.setText(phoneNumber);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
}
