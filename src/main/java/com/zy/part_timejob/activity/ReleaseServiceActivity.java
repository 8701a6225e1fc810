/*
 * Shows a grid of sub-categories and opens a release screen for the one the user taps, after
 * checking login and user state. initView collects the sub-category lists of categories 77 and 78
 * from MainActivity.context.mCategoryData, drops the entries named "全部", and binds the rest to a
 * ReleaseServiceAdapter. On a tap, a user who is not logged in goes to LoginQuickActivity. A
 * user_state of 1 or less gets a dialog that leads to IdentityActivity, and any higher state opens
 * ReleaseMainLeeActivity with template code 2 and the tapped sub-category ID.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.ReleaseServiceAdapter;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.vo.CategorySeInfo;

import java.util.ArrayList;

public class ReleaseServiceActivity extends BaseActivity
{
	private final String			mPageName	= "ReleaseServiceActivity";

	private TextView				title;
	private GridView				mGridView;
	private ReleaseServiceAdapter	serviceAdapter;
	private ArrayList<CategorySeInfo> mSeDatas;
	private CustomerDialog.Builder mBuilder;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_service);
		
		mBuilder = new CustomerDialog.Builder(this);

		initView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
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
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("兜售服务项目");

		mGridView = (GridView) findViewById(R.id.release_service);

		mSeDatas = new ArrayList<CategorySeInfo>();

		// If the shared category list is null or empty, no adapter is set and the grid stays
		// empty, though the click listener below is still attached.
		if (MainActivity.context.mCategoryData != null
				&& MainActivity.context.mCategoryData.size() > 0)
		{
			// Items are added in the order the categories appear in mCategoryData, so if 78 comes
			// before 77, the items of 78 come first.
			for (int i = 0; i < MainActivity.context.mCategoryData.size(); i++)
			{
				if (MainActivity.context.mCategoryData.get(i).categoryID == 77)
				{
					// categorySeList is keyed by the category's own ID, so the list for 77 is
					// fetched with key 77.
					ArrayList<CategorySeInfo> infos = MainActivity.context.mCategoryData.get(i).categorySeList.get(77);
					for (int j = 0; j < infos.size(); j++)
					{
						// Only the entries named "全部" are skipped; every other sub-category of 77
						// and 78 becomes a grid cell.
						if (!infos.get(j).categorySeName.equals("全部"))
						{
							mSeDatas.add(infos.get(j));
						}
					}
				}
				else if (MainActivity.context.mCategoryData.get(i).categoryID == 78)
				{
					ArrayList<CategorySeInfo> infos = MainActivity.context.mCategoryData.get(i).categorySeList.get(78);
					for (int j = 0; j < infos.size(); j++)
					{
						if (!infos.get(j).categorySeName.equals("全部"))
						{
							mSeDatas.add(infos.get(j));
						}
					}
				}
			}

			serviceAdapter = new ReleaseServiceAdapter(this, mSeDatas);
			mGridView.setSelector(new ColorDrawable(0)); // 去掉点击效果
			mGridView.setAdapter(serviceAdapter);
		}

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// The tapped CategorySeInfo is read from the cell view's tag, not by position from
				// mSeDatas.
				CategorySeInfo seInfo = (CategorySeInfo) arg1.getTag();
				
				// The preferences are read on every tap, so logging in or registering elsewhere
				// takes effect without reopening this screen; missing keys count as logged out
				// with state 0.
				SharedPreferences pf = getSharedPreferences("zayi_login", MODE_PRIVATE);
				boolean isLogin = pf.getBoolean("isLogin", false);
				int userState = pf.getInt("user_state",
						0);
				if(isLogin)
				{
					// For example, state 1 shows the registration dialog, while state 2 opens the
					// release screen.
					if(userState > 1)
					{
						// This screen is not finished, so going back from the release screen
						// returns to the grid.
						Intent mIntent = new Intent(ReleaseServiceActivity.this, ReleaseMainLeeActivity.class);
						mIntent.putExtra("template_code", 2);
						mIntent.putExtra("classic_code", seInfo.categorySeID);
						startActivity(mIntent);
					}
					else
					{
						mBuilder
						.setMessage(
								"您还没进行身份登记，为保证体验安全可靠，请完成登记后发布")
						.setState(2)
						.setPositiveButton("现在去登记",
								new android.content.DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{
										dialog.dismiss();
										Intent identityIntent = new Intent(
												ReleaseServiceActivity.this,
												IdentityActivity.class);
										// The identity_page extra passes
										// ConstantUtil.IDENTITY_ACTIVITY to IdentityActivity.
										identityIntent
												.putExtra(
														"identity_page",
														ConstantUtil.IDENTITY_ACTIVITY);
										startActivity(identityIntent);

									}
								}).createDialog().show();
						
					}
				}
				else
				{
					Intent loginIntent = new Intent(
							ReleaseServiceActivity.this,
							LoginQuickActivity.class);
					// The login screen gets login_page 1, and the tapped item is not passed on, so
					// the user must tap again after logging in.
					loginIntent.putExtra("login_page",
							1);
					startActivity(loginIntent);
				}

				
			}
		});
	}

	@Override
	protected void initialize()
	{
		// As in the other release screens, this hook only clears the inherited mIsTop flag.
		mIsTop = false;
	}

}
