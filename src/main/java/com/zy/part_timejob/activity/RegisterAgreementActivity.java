/*
 * Shows the user agreement: a titled page with a back button and a WebView that loads the bundled
 * agreement.html asset.
 */
package com.zy.part_timejob.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;

public class RegisterAgreementActivity extends BaseActivity implements View.OnClickListener {
	// 标题
	private TextView title;
	// 返回
	private ImageView back;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_agreement);

		init();
		// Must follow init(), which assigns web; the file is read from the app's assets folder.
		web.loadUrl("file:///android_asset/agreement.html");
	}

	private void init() {
		title = (TextView) findViewById(R.id.title);
		title.setText("杂役APP使用协议");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		web = (WebView) findViewById(R.id.register_agreement);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		default:

			break;
		}
	}

	@Override
	protected void initialize() {
		// Base-class hook; this screen sets mIsTop to false.
		mIsTop = false;
	}
}
