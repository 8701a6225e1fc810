/*
 * Shows the signed-in user's message list with pull-to-refresh paging, and opens a message's
 * detail screen. A pull down clears the list and requests the first ten messages. A pull up
 * requests the next ten after the items already shown. getMessageList parses each reply and posts
 * the parsed page to handler, which appends it to msgData and redraws the adapter. The token and
 * user ID used by every request are read from preferences in onResume. Tapping an unread message
 * first reports it as read through subMsgState, and the detail screen opens only after the server
 * accepts that report.
 */
package com.zy.part_timejob.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.MyMessageAdapter;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;
import com.zy.part_timejob.vo.MyMessageInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private String TAG = "MyMessageActivity";
	private final String mPageName = "MessageActivity";

	private TextView title;
	private ImageView back;
	private PullToRefreshListView mListView;
	private ArrayList<MyMessageInfo> msgData;
	private MyMessageAdapter adapter;
	private View empty;
	/**
	 * Holds "queryTime" from the latest successful reply and is sent with each pull-up request; it
	 * stays 0 until the first reply is parsed.
	 */
	private long sysTime;
	private SharedPreferences loginPf;
	private String aToken;
	private long userID;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_list);
		loginPf = getSharedPreferences("zayi_login",Context.MODE_PRIVATE);
		initView();
		// The refresh listener builds its request from aToken and userID, which onResume fills
		// only after onCreate returns, so the first refresh is deferred by one second instead of
		// being started here.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mListView.setRefreshing();
			}
		}, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so a token changed while another screen was in front is used
		// by the next request.
		aToken = loginPf.getString("login_atoken","");
		userID = loginPf.getLong("login_userID",0);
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


	private void initView()
	{
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		title.setText("我的消息");
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		empty = findViewById(R.id.empty);
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables the pull down that reloads from the start and the pull up that loads the
		// next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		msgData = new ArrayList<MyMessageInfo>();
		adapter = new MyMessageAdapter(this,msgData);
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void initialize()
	{
		mIsTop = false;
	}

	private void getMessageList(String url,RequestParams params)
	{
		HttpUtil.post(url, params, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response=" + response.toString());
				// Hidden for any reply that reaches onSuccess, even one with no messages; only
				// onFailure shows it again, and only when the list is empty.
				empty.setVisibility(View.GONE);
				try {
					sysTime = response.getLong("queryTime");
					int state = response.getInt("resultCode");
					if (state == 1) {
						// Any missing key, including those inside "extra", throws into the catch
						// below, so the whole page is dropped and even entries parsed before the
						// bad one are not shown.
						JSONArray objs = response.getJSONObject("resultData").getJSONArray("sysMessages");
						ArrayList<MyMessageInfo> msgInfos = new ArrayList<MyMessageInfo>();
						for (int i = 0; i < objs.length(); i++) {
							JSONObject obj = objs.getJSONObject(i);
							MyMessageInfo msgInfo = new MyMessageInfo();
							msgInfo.messageID = obj.getLong("id");
							msgInfo.messageTitle = obj.getString("title");
							msgInfo.messageStatus = obj.getInt("isRead");
							msgInfo.messageDes = obj.getString("message");
							msgInfo.messageSummary = obj.getString("compendium");
							msgInfo.messageIcon = obj.getString("iconUrl");
							msgInfo.messageDate = obj.getString("date");

							// "extra" carries the type code that MyMessageDesActivity switches on,
							// the target ID it opens, and the product type that chooses between
							// its labels and screens.
							msgInfo.messageType = obj.getJSONObject("extra").getInt("code");
							msgInfo.productID = obj.getJSONObject("extra").getLong("id");
							msgInfo.productType = obj.getJSONObject("extra").getInt("productType");

							msgInfos.add(msgInfo);
						}
						// An empty page posts nothing, so a pull up past the last message leaves
						// the list unchanged.
						if (msgInfos.size() > 0) {
							Message msg = new Message();
							msg.obj = msgInfos;
							handler.sendMessage(msg);
						}
						mListView.onRefreshComplete();

					} else if (state == 2) {
						// Result code 2 sends the user to LoginActivity and leaves the list as it
						// was.
						mListView.onRefreshComplete();
						Intent orderformIntent = new Intent(MyMessageActivity.this, LoginActivity.class);
						startActivity(orderformIntent);
					} else {
						mListView.onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mListView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				mListView.onRefreshComplete();
				// The empty view appears only when nothing is loaded, so a failed pull up keeps
				// the existing rows visible.
				if (msgData.isEmpty()) {
					empty.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success and failure alike, so the refresh indicator stops on every
				// outcome, even where the branches above already stopped it.
				mListView.onRefreshComplete();

			}
		});
	}

	/**
	 * PullToRefreshListView 刷新时会调用此方法
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// The list is cleared before the request, so a failed reload leaves it empty and onFailure
		// then shows the empty view.
		msgData.clear();
		adapter.notifyDataSetChanged();
		getMessageList(URLContent.MESSAGE_LIST,DataParams.getMsgList(aToken, userID, 0L, 0, 10));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// The offset is the number of rows already loaded. For example, after two full pages of 10
		// it is 20, where a pull down passes 0, and both requests ask for 10 items.
		int count = adapter.getCount();
		getMessageList(URLContent.MESSAGE_LIST,DataParams.getMsgList(aToken, userID, sysTime, count, 10));
	}

	/**
	 * Created on the main thread when the activity is constructed, so handleMessage runs there; it
	 * is the only place where msgData grows.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			ArrayList<MyMessageInfo> infos = (ArrayList<MyMessageInfo>) msg.obj;
			msgData.addAll(infos);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped message comes from the tags the adapter set on the row's holder and on its
		// title view, not from the position argument.
		MyMessageAdapter.ViewHolder holder = (MyMessageAdapter.ViewHolder) view.getTag();
		MyMessageInfo myMessageInfo = (MyMessageInfo) holder.title.getTag();
		// messageStatus 0 is treated as unread: the read report must succeed before the detail
		// opens, while a read message opens its detail at once.
		if(myMessageInfo.messageStatus == 0)
		{
			subMsgState(URLContent.MESSAGE_READ,DataParams.getModifyMsgState(aToken, myMessageInfo.messageID),myMessageInfo);
		}
		else
		{
			Intent mIntent = new Intent(MyMessageActivity.this,MyMessageDesActivity.class);
			mIntent.putExtra("message_info", myMessageInfo);
			startActivity(mIntent);
		}
	}

	/**
	 * On result code 1 it sets messageStatus to 1 on the same object held in msgData, so the row
	 * redraws as read and later taps skip this request. On failure nothing happens: the message
	 * stays unread and no detail opens.
	 */
	private void subMsgState(String url,RequestParams params,final MyMessageInfo msgInfo)
	{
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response=" + response.toString());
				try {
					int state = response.getInt("resultCode");
					if (state == 1) {
						msgInfo.messageStatus = 1;
						adapter.notifyDataSetChanged();
						Intent mIntent = new Intent(MyMessageActivity.this,MyMessageDesActivity.class);
						mIntent.putExtra("message_info", msgInfo);
						startActivity(mIntent);
					}
					// Result code 2 opens LoginActivity without changing the message's state.
					if (state == 2) {
						Intent mIntent = new Intent(MyMessageActivity.this, LoginActivity.class);
						startActivity(mIntent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);

			}

			@Override
			public void onFinish() {
				super.onFinish();

			}
		});
	}
}
