/*
 * Loads the logged-in user's credit summary from the server each time the screen resumes and shows
 * it as a star image, a score and five figures. The network callback parses the JSON into a
 * UserCreditInfo and posts it to the Handler. The Handler's handleMessage fills the views and
 * keeps the object in creditInfo for later taps. Each figure has an info icon that shows a hint
 * string in an AlertDialog, and tapping the figure itself opens a related screen or dialog. The
 * loading dialog is shown in onStart and dismissed on each way the request can end.
 */
package com.zy.part_timejob.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.vo.UserCreditInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCreditActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void initialize() {
		this.mIsTop = false;
	}

	/**
	 * Page name reported to the Umeng analytics page start and end calls in onResume and onPause.
	 */
	private final String mPageName = "CreaditActivity";
	
	private String TAG = "MyCreditActivity";
	private ImageView back;
	private TextView title;
	private ImageView creditStar;
	private TextView creditGrade;
	private TextView reputably;
	private TextView turnover;
	private TextView data;
	private TextView response;
	private TextView breach;
	private LoadingDialog loading;
	private CustomerDialog.Builder mBuilder;
	private SharedPreferences loginPf;
	private long userID;
	private String aToken;
	private TextView reputablyIcon;
	private TextView turnoverIcon;
	private TextView dataIcon;
	private TextView responseIcon;
	private TextView breachIcon;
	/**
	 * One AlertDialog.Builder is reused for every hint; each tap sets a new message and creates a
	 * fresh dialog from it.
	 */
	private AlertDialog.Builder alert;
	/**
	 * Null until the first successful load reaches the Handler; the activity-description tap
	 * checks for this.
	 */
	private UserCreditInfo creditInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_credit);
		initView();
		mBuilder = new CustomerDialog.Builder(this);
		loading = new LoadingDialog(MyCreditActivity.this, "数据加载中...");
		loginPf = getSharedPreferences("zayi_login", 0);
		alert = new AlertDialog.Builder(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);
		// Fetching again on every resume refreshes the figures after returning from screens such
		// as MyDataActivity or LoginActivity, using the token just read above.
		getCreateToNet(URLContent.CREDIT_URL, UserParams.getCreditparams(aToken,userID));
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		title.setText("我的信用");
		back.setOnClickListener(this);
		creditStar = (ImageView) findViewById(R.id.my_credit_star);
		creditGrade = (TextView) findViewById(R.id.my_credit_garde);
		reputably = (TextView) findViewById(R.id.my_credit_reputably);
		turnover = (TextView) findViewById(R.id.my_credit_turnover);
		data = (TextView) findViewById(R.id.my_credit_data);
		response = (TextView) findViewById(R.id.my_credit_response);
		breach = (TextView) findViewById(R.id.my_credit_breach);
		reputablyIcon = (TextView) findViewById(R.id.my_credit_reputably_icon);
		turnoverIcon = (TextView) findViewById(R.id.my_credit_turnover_icon);
		dataIcon = (TextView) findViewById(R.id.my_credit_data_icon);
		responseIcon = (TextView) findViewById(R.id.my_credit_response_icon);
		breachIcon = (TextView) findViewById(R.id.my_credit_breach_icon);
		reputablyIcon.setOnClickListener(this);
		turnoverIcon.setOnClickListener(this);
		dataIcon.setOnClickListener(this);
		responseIcon.setOnClickListener(this);
		breachIcon.setOnClickListener(this);
		reputably.setOnClickListener(this);
		turnover.setOnClickListener(this);
		data.setOnClickListener(this);
		response.setOnClickListener(this);
		breach.setOnClickListener(this);
	}
	
	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and may update views. msg.obj must be a UserCreditInfo.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			creditInfo = (UserCreditInfo) msg.obj;
			// Maps the score to one of eleven star images in half-point steps. Exactly 0 gives
			// credit_1, each range (n, n+0.5] up to 4 gives the next image, (4, 5) gives credit_10
			// and exactly 5 gives credit_11. For example, 3.2 falls in (3, 3.5] and shows
			// credit_8. A score below 0 or above 5 matches no branch and leaves the current image.
			if(creditInfo.creditNum == 0){
				creditStar.setImageResource(R.drawable.credit_1);
			}else if(creditInfo.creditNum > 0 && creditInfo.creditNum <= 0.5){
				creditStar.setImageResource(R.drawable.credit_2);
			}else if(creditInfo.creditNum > 0.5 && creditInfo.creditNum <= 1){
				creditStar.setImageResource(R.drawable.credit_3);
			}else if(creditInfo.creditNum > 1 && creditInfo.creditNum <= 1.5){
				creditStar.setImageResource(R.drawable.credit_4);
			}else if(creditInfo.creditNum > 1.5 && creditInfo.creditNum <= 2){
				creditStar.setImageResource(R.drawable.credit_5);
			}else if(creditInfo.creditNum > 2 && creditInfo.creditNum <= 2.5){
				creditStar.setImageResource(R.drawable.credit_6);
			}else if(creditInfo.creditNum > 2.5 && creditInfo.creditNum <= 3){
				creditStar.setImageResource(R.drawable.credit_7);
			}else if(creditInfo.creditNum > 3 && creditInfo.creditNum <= 3.5){
				creditStar.setImageResource(R.drawable.credit_8);
			}else if(creditInfo.creditNum > 3.5 && creditInfo.creditNum <= 4){
				creditStar.setImageResource(R.drawable.credit_9);
			}else if(creditInfo.creditNum > 4 && creditInfo.creditNum < 5){
				creditStar.setImageResource(R.drawable.credit_10);
			}else if(creditInfo.creditNum == 5){
				creditStar.setImageResource(R.drawable.credit_11);
			}
			creditGrade.setText(""+(float)creditInfo.creditNum);
			// The rates arrive as fractions and are truncated, not rounded, to whole percents:
			// 0.856 becomes (int)85.6 = 85, shown as 85%. The data and breach rates below work the
			// same way.
			reputably.setText((int)(creditInfo.evulationNum*100) + "%");
			turnover.setText(""+creditInfo.turnOverNum);
			data.setText((int)(creditInfo.dataNum*100) + "%");
			response.setText(creditInfo.activeStr);
			breach.setText((int)(creditInfo.breachNum*100) + "%");
			// The Handler can run after onFinish has already dismissed the dialog; dismissing here
			// again keeps it closed once the figures are shown.
			if(loading != null){
				loading.dismiss();
			}
		};
	};
	
	/**
	 * Posts the credit request. Only result code 1 yields data, which is parsed in the callback
	 * and handed to the Handler for display.
	 */
	private void getCreateToNet(String url, RequestParams params) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(loading != null){
					loading.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response="+response.toString());
				int state;
				try {
					state = response.getInt("resultCode");
					if(state == 1){
						// All seven resultData keys are required. A missing one throws
						// JSONException, which is caught below, and no figures are shown.
						JSONObject obj = response.getJSONObject("resultData");
						UserCreditInfo credit = new UserCreditInfo();
						credit.creditNum = obj.getDouble("creditScore");
						credit.turnOverNum = obj.getInt("dealCount");
						credit.evulationNum = obj.getDouble("fineAppraiseRate");
						credit.dataNum = obj.getDouble("infoComplete");
						credit.breachNum = obj.getDouble("renegeRate");
						credit.activeStr = obj.getString("userLiveness");
						credit.activeStrDes = obj.getString("userLivenessDesc");
						// Passing the parsed object through the Handler keeps all view updates in
						// handleMessage.
						Message msg = new Message();
						msg.obj = credit;
						handler.sendMessage(msg);
					}else if(state == 2){
						if(loading != null){
							loading.dismiss();
						}
						Intent loginIntent = new Intent(MyCreditActivity.this,
								LoginActivity.class);
						startActivity(loginIntent);
					}else{
						if(loading != null){
							loading.dismiss();
						}
					}
				} catch (JSONException e) {
					if(loading != null){
						loading.dismiss();
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(loading != null){
					loading.dismiss();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				if(loading != null){
					loading.show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.my_credit_reputably_icon:
			alert.setMessage(getResources().getString(R.string.my_credit_reputably_icon_hint)).create().show();
			break;
		case R.id.my_credit_reputably:
			Intent evaluaIntent = new Intent(this,MyEvaluationActivity.class);
			evaluaIntent.putExtra("self_ID", userID);
			evaluaIntent.putExtra("more_page", 0);
			startActivity(evaluaIntent);
			break;
		case R.id.my_credit_turnover_icon:
			alert.setMessage(getResources().getString(R.string.my_credit_turnover_icon_hint)).create().show();
			break;
		case R.id.my_credit_turnover:
			// The dialog quotes the turnover count as it is currently displayed. Its positive
			// button calls setOrderForm on MainActivity's static context first and then
			// finishAllChildrenPage.
			mBuilder.setMessage("您的成交量是:"+turnover.getText().toString()).setState(1)
			.setPositiveButton("查看订单成交记录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					MainActivity.context.setOrderForm();
					finishAllChildrenPage();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).createDialog().show();
			break;
		case R.id.my_credit_data_icon:
			alert.setMessage(getResources().getString(R.string.my_credit_data_icon_hint)).create().show();
			break;
		case R.id.my_credit_data:
			Intent dataIntent = new Intent(this,MyDataActivity.class);
			startActivity(dataIntent);
			break;
		case R.id.my_credit_response_icon:
			alert.setMessage(getResources().getString(R.string.my_credit_response_icon_hint)).create().show();
			break;
		case R.id.my_credit_response:
			// 信用数据尚未加载成功
			if(creditInfo == null){
				break;
			}
			// Shows the activity description, which handleMessage stores but does not put on
			// screen.
			mBuilder.setMessage(creditInfo.activeStrDes).setState(2)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).createDialog().show();
			break;
		case R.id.my_credit_breach_icon:
			alert.setMessage(getResources().getString(R.string.my_credit_breach_icon_hint)).create().show();
			break;
		case R.id.my_credit_breach:
			Intent breachIntent = new Intent(this,MyBreachActivity.class);
			// Passes the formatted breach text, such as 12%, rather than the raw rate. Before the
			// data loads, this is whatever text the layout holds.
			breachIntent.putExtra("mybreach_result", breach.getText().toString());
			startActivity(breachIntent);
			break;
		default:
			break;
		}
	}
	
}
