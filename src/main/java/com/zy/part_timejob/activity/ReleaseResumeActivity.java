/*
 * Lets the user write the skills and service description for a ReleaseInfo passed in under the
 * "release_info" extra, then hands the edited object back to the caller. onCreate reads the extra
 * before initView, because initView fills the text box and its hint from that object. The submit
 * click handler is the only path that sets a result. onResume and onPause bracket the visible time
 * for the analytics page name.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.vo.ReleaseInfo;

public class ReleaseResumeActivity extends BaseActivity
{
	private final String	mPageName	= "ReleaseLeeResumeActivity";

	private TextView		title;
	private ImageView		back;

	private EditText		contents;
	private TextView		sub;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_resume);

		// The caller must supply a ReleaseInfo under this key, because initView reads its fields
		// without a null check.
		mReleaseInfo = (ReleaseInfo) getIntent().getSerializableExtra("release_info");
		initView();
		// The builder is only used from the submit click handler, so creating it after initView
		// still comes before any use.
		mBuilder = new CustomerDialog.Builder(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Page start and end are paired on mPageName, so the time recorded for this page runs from
		// resume to pause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void initView()
	{
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Back closes the screen without setResult, so the caller gets the default
				// canceled result and the typed text is discarded.
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("工作技能与服务描述");

		sub = (TextView) findViewById(R.id.release_resume_sub);
		contents = (EditText) findViewById(R.id.release_resume_content);
		// A previously saved description is put back as editable text; an empty string counts as
		// absent.
		if (mReleaseInfo.releaseResume != null && !mReleaseInfo.releaseResume.equals(""))
		{
			contents.setText(mReleaseInfo.releaseResume);
		}
		if (mReleaseInfo.releaseResumeTemp != null && !mReleaseInfo.releaseResumeTemp.equals(""))
		{
			// The temp value is shown only as a hint, so it is not returned unless the user
			// actually types text.
			contents.setHint(mReleaseInfo.releaseResumeTemp);
		}

		sub.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Empty input never leaves the screen. Only non-empty text is written back and
				// returned with result code RELEASE_RESUME_RESULT under the same "release_info" key.
				if (!TextUtils.isEmpty(contents.getText()))
				{
					mReleaseInfo.releaseResume = contents.getText().toString();
					Intent mIntent = new Intent();
					mIntent.putExtra("release_info", mReleaseInfo);
					setResult(ConstantUtil.RELEASE_RESUME_RESULT, mIntent);
					finish();
				}
				else
				{
					// The dialog only dismisses itself, leaving the screen open with the input box
					// for another try.
					mBuilder.setTitle("").setMessage("请填写技能和服务描述").setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).createDialog().show();

				}

			}
		});
	}

	@Override
	protected void initialize()
	{
		// This BaseActivity hook only clears the inherited mIsTop flag for this screen.
		mIsTop = false;
	}

	private CustomerDialog.Builder mBuilder;
	/**
	 * The one ReleaseInfo that is read in onCreate, updated on submit and returned to the caller.
	 */
	private ReleaseInfo				mReleaseInfo;

}
