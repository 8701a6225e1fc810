/*
 * Shows the about screen with a fixed title and routes taps. The back icon closes the screen, the
 * contact row opens RelationActivity, and the notice text opens RegisterAgreementActivity.
 * onCreate sets the content view before init runs, because the findViewById lookups in init only
 * resolve once the about layout is inflated.
 */
package com.zy.part_timejob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private ImageView back;
	private RelativeLayout help;
	private TextView notice;
	private RelativeLayout relationUs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		init();
	}
	/**
	 * Binds every clickable view to this activity's single onClick handler, so all navigation is
	 * decided by view id there.
	 */
	private void init(){
		title = (TextView)findViewById(R.id.title);
		title.setText("关于杂役");
		back = (ImageView) findViewById(R.id.back);
		help = (RelativeLayout) findViewById(R.id.about_helplayout);
		relationUs =(RelativeLayout) findViewById(R.id.about_calllayout);
		notice = (TextView) findViewById(R.id.about_notice);
		back.setOnClickListener(this);
		help.setOnClickListener(this);
		notice.setOnClickListener(this);
		relationUs.setOnClickListener(this);
	}
	@Override
	protected void initialize() {
		mIsTop=false;
	}
	@Override
	public void onClick(View v) {
		// Ids not matched by a case fall through to default and are ignored.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.about_calllayout:
			Intent relation = new Intent(AboutActivity.this,RelationActivity.class);
			startActivity(relation);
			break;
		case R.id.about_notice:
			Intent noticeIntent = new Intent(AboutActivity.this,RegisterAgreementActivity.class);
			startActivity(noticeIntent);
			break;
		default:
			break;
		}
	}

}
