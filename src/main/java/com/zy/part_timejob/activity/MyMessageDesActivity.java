/*
 * Shows one message handed over by the list screen and offers a follow-up action chosen by its
 * type. onCreate reads the MyMessageInfo from the "message_info" extra, initView binds the views,
 * and initData fills them and labels the action link. onClick then opens the screen for that type,
 * passing the message's productID. initData and onClick must stay in step on type codes 1 to 9.
 */
package com.zy.part_timejob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.vo.MyMessageInfo;

/**
 * 我的消息详情
 */
public class MyMessageDesActivity extends BaseActivity implements View.OnClickListener {
	private final String mPageName = "MessageDesActivity";
	private ImageView back;
	private TextView title;
	private TextView messageTitle;
	private TextView messageDes;
	private TextView sub;
	private MyMessageInfo mInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is required, because initData dereferences mInfo with no null check.
		mInfo= (MyMessageInfo) getIntent().getSerializableExtra("message_info");
		setContentView(R.layout.mymessage_des);
		// initView has to run first, because initData writes into the views that it finds.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计会话开始调用
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void initData()
	{
		messageTitle.setText(mInfo.messageTitle);
		messageDes.setText(mInfo.messageDes);
		// Type 0 hides the link. A type outside 0 to 9 leaves the link's visibility and text as
		// the layout sets them, and onClick does nothing for it.
		if(mInfo.messageType == 0)
		{
			sub.setVisibility(View.GONE);
		}
		else if(mInfo.messageType == 1)
		{
			sub.setVisibility(View.VISIBLE);
			sub.setText("个人身份核实");
		}
		else if(mInfo.messageType == 2)
		{
			sub.setVisibility(View.VISIBLE);
			sub.setText("企业身份核实");
		}
		else if(mInfo.messageType == 3)
		{
			sub.setVisibility(View.VISIBLE);
			sub.setText("查看邀请详情");
		}
		else if(mInfo.messageType == 4)
		{
			sub.setVisibility(View.VISIBLE);
			sub.setText("查看申请详情");
		}
		else if(mInfo.messageType == 5)
		{
			sub.setVisibility(View.VISIBLE);
			sub.setText("查看我的产品信息");
		}
		else if(mInfo.messageType == 6)
		{
			sub.setVisibility(View.VISIBLE);
			sub.setText("查看订单详情");
		}
		else if(mInfo.messageType == 7)
		{
			sub.setVisibility(View.VISIBLE);
			sub.setText("查看退款申请");
		}
		else if(mInfo.messageType == 8)
		{
			sub.setVisibility(View.VISIBLE);
			sub.setText("去看TA的个人主页");
		}
		else if(mInfo.messageType == 9)
		{
			sub.setVisibility(View.VISIBLE);
			// Type 9 shows the work label when productType is 2 and the employee label for any
			// other value; onClick forwards productType unchanged.
			if(mInfo.productType == 2)
			{
				sub.setText("查看与你相关的工作");
			}
			else
			{
				sub.setText("查看与你相关的雇员");
			}

		}
	}

	private void initView()
	{
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText("消息详情");
		messageTitle = (TextView) findViewById(R.id.mymessage_des_title);
		messageDes = (TextView) findViewById(R.id.mymessage_des_content);
		sub = (TextView) findViewById(R.id.mymessage_des_sub);

		back.setOnClickListener(this);
		sub.setOnClickListener(this);
	}

	@Override
	protected void initialize()
	{
		mIsTop = false;
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.mymessage_des_sub:
				if(mInfo.messageType == 1)
				{
					Intent uploadIntent = new Intent(MyMessageDesActivity.this,IDCardUploadActivity.class);
					startActivity(uploadIntent);
				}
				else if(mInfo.messageType == 2)
				{
					Intent companyIntent = new Intent(MyMessageDesActivity.this,FirmCheckedActivity.class);
					companyIntent.putExtra("company_page",ConstantUtil.COMPANY_CHECK_ACTIVITY);
					startActivity(companyIntent);
				}
				else if(mInfo.messageType == 3)
				{
					// Types 3 and 4 open the same screen and differ only in the
					// "i_receive_invite_des" value, which equals the type.
					Intent mIntent = new Intent(this,IReceiveInviteDesActivity.class);
					mIntent.putExtra("emit_id",mInfo.productID);
					mIntent.putExtra("i_receive_invite_des",3);
					startActivity(mIntent);
				}
				else if(mInfo.messageType == 4)
				{
					Intent mIntent = new Intent(this,IReceiveInviteDesActivity.class);
					mIntent.putExtra("emit_id",mInfo.productID);
					mIntent.putExtra("i_receive_invite_des",4);
					startActivity(mIntent);
				}
				else if(mInfo.messageType == 5)
				{
					// Only productType 2 and 1 lead anywhere, and both start their screen with
					// request code 905; any other product type makes the link do nothing.
					if(2 == mInfo.productType)
					{
						Intent lerIntent = new Intent(MyMessageDesActivity.this, WorklerDesActivity.class);
						lerIntent.putExtra("pro_des_id",mInfo.productID);
						startActivityForResult(lerIntent,905);
					}
					else if(1 == mInfo.productType)
					{
						Intent leeIntent = new Intent(MyMessageDesActivity.this, WorkleeDesActivity.class);
						leeIntent.putExtra("pro_des_id",mInfo.productID);
						startActivityForResult(leeIntent,905);
					}


				}
				else if(mInfo.messageType == 6)
				{
					// Types 6 and 7 open the same order screen and pass productID as the order ID.
					Intent mIntent = new Intent(MyMessageDesActivity.this,OrderformDesActivity.class);
					mIntent.putExtra("orderform_Id",mInfo.productID);
					startActivity(mIntent);
				}
				else if(mInfo.messageType == 7)
				{
					Intent mIntent = new Intent(MyMessageDesActivity.this,OrderformDesActivity.class);
					mIntent.putExtra("orderform_Id",mInfo.productID);
					startActivity(mIntent);
				}
				else if(mInfo.messageType == 8)
				{
					Intent mIntent = new Intent(MyMessageDesActivity.this,SelfPageActivity.class);
					mIntent.putExtra("self_ID",mInfo.productID);
					startActivity(mIntent);
				}
				else if(mInfo.messageType == 9)
				{
					Intent mIntent = new Intent(MyMessageDesActivity.this,WorkingActivity.class);
					mIntent.putExtra("pro_type",mInfo.productType);
					// The extra is an int, so the cast narrows the long ID and drops its high bits
					// when it is above Integer.MAX_VALUE.
					mIntent.putExtra("categorySen_ID",(int)mInfo.productID);
					startActivity(mIntent);
				}
				break;
		}

	}
}
