/*
 * Shows the details of a refund request for one order and lets the other party accept or refuse
 * it. The order passed in the intent fills the header fields, then a POST using the stored login
 * token and user id fetches the refund record. That record is parsed into an OrderRefundInfo and
 * handed to a Handler, which fills the texts and both photo rows. userType chooses the layout: 1
 * hides the accept and refuse buttons and shows the state of its own request, 2 shows them.
 * Accepting posts an agree request with the loaded refund id; refusing opens OrderRefundNO with
 * the loaded record.
 */
package com.zy.part_timejob.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.vo.OrderRefundInfo;
import com.zy.part_timejob.vo.OrderformInfo;
import com.zy.part_timejob.vo.UserWall;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRefundDesActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = "OrderRefundDesActivity";
	private ImageView back;
	private TextView title, refundHint, orderformNum, orderformTitle,
			orderformPrice, callNum, refundPrice, refundReaseon, refundExplain,
			refundReaseonLee, refundExplain_lee, sub, cancle;
	private LinearLayout refundWalls, refundWallsLee, refundAcceptLayout,
			refundLee;
	private OrderformInfo mOrderform;
	private DisplayImageOptions options;
	private SharedPreferences loginPf;
	private String aToken;
	private long userID;
	private OrderRefundInfo mInfo;
	/**
	 * Page name reported to MobclickAgent; onResume starts and onPause ends the page with it, so
	 * each visit is recorded as one page view.
	 */
	private final String mPageName = "OrderformStateActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order must be present under this key, because initData and the refund request both
		// dereference it before anything else is shown.
		mOrderform = (OrderformInfo) getIntent().getSerializableExtra(
				"orderfrom_refundDes");
		setContentView(R.layout.order_refund_des);
		// initView must run before initData, since initData writes into the views it binds.
		initView();
		initData();
		// Built before the request starts, because addWalls passes these options to every
		// thumbnail it loads; memory and disk caching let repeated thumbnails be reused.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		loginPf = getSharedPreferences("zayi_login", MODE_PRIVATE);
		// Without stored login data the token is empty and the id is 0, and the request is still
		// sent with those values.
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);
		// widthPix and heightPix are not declared in this class and come from the inherited state;
		// they are sent with the refund id of the order.
		getRefundDes(URLContent.REFUNDS_APPLYDES_URL,
				DataParams.getOrderRefundDesParams(aToken, mOrderform.refundID,
						userID, widthPix, heightPix));

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * Appends one thumbnail per entry to the given row and never clears the row, so each call adds
	 * more views. Each view is a quarter of the screen width wide and fills the row height, with a
	 * 10 px right margin; on a 1080 px wide screen that gives 270 px thumbnails. A null or empty
	 * list adds nothing.
	 */
	private void addWalls(final ArrayList<UserWall> walls,
			LinearLayout wallLayout) {
		if (walls == null || walls.size() == 0) {
			return;
		}
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		for (int i = 0; i < walls.size(); i++) {
			// Captured per iteration so each click listener opens the viewer at its own position,
			// while the whole list is passed so the viewer can reach the other photos.
			final int index = i;
			ImageView addPhoto = new ImageView(this);
			LinearLayout.LayoutParams addPhotoLP = new LinearLayout.LayoutParams(
					mDisplayMetrics.widthPixels / 4,
					LinearLayout.LayoutParams.MATCH_PARENT);
			addPhotoLP.rightMargin = 10;
			addPhoto.setLayoutParams(addPhotoLP);
			addPhoto.setCropToPadding(true);
			addPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
			wallLayout.addView(addPhoto);
			// Only the thumbnail URL is shown here; the big URL stays in the list for
			// WallsBigActivity.
			ImageLoader.getInstance().displayImage(walls.get(index).wallUrl,
					addPhoto, options);
			addPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent wallsIntent = new Intent(OrderRefundDesActivity.this,
							WallsBigActivity.class);
					wallsIntent.putExtra("index", index);
					wallsIntent.putExtra("walls_info", walls);
					startActivity(wallsIntent);
				}
			});
		}
	}

	/**
	 * Posts the request and, only when resultCode is 1, builds an OrderRefundInfo and sends it to
	 * the handler. Any other code, a failed request or a parse error leaves only the order header
	 * on screen and mInfo stays null.
	 */
	private void getRefundDes(String url, RequestParams params) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response=" + response.toString());
				try {
					// Every field is read with a throwing getter, so one missing key drops the
					// whole record through the JSONException branch.
					if (response.getInt("resultCode") == 1) {
						OrderRefundInfo info = new OrderRefundInfo();
						JSONObject obj = response.getJSONObject("resultData");
						info.refundID = obj.getLong("refundId");
						// The price arrives as a double and is narrowed to float.
						info.refundPrice = (float) obj.getDouble("refundPrice");
						info.refundApplyReasonCode = obj
								.getInt("applyCauseCode");
						info.refundApplyReasonValue = obj
								.getString("applyCause");
						info.refundApplyExplain = obj
								.getString("applyDescription");
						info.applyWalls = new ArrayList<UserWall>();
						JSONArray applies = obj.getJSONArray("applyImgs");
						for (int i = 0; i < applies.length(); i++) {
							UserWall apply = new UserWall();
							JSONObject applyObj = applies.getJSONObject(i);
							apply.wallUrl = applyObj.getString("thumbnailImg");
							apply.wallBigUrl = applyObj.getString("img");
							info.applyWalls.add(apply);
						}
						info.refundApplierID = obj.getLong("applyUserId");
						info.refundRefuseReasonCode = obj
								.getInt("refuseCauseCode");
						info.refundRefuseReasonValue = obj
								.getString("refuseCause");
						info.refundRefuseExplain = obj
								.getString("refuseDescription");
						info.refuseWalls = new ArrayList<UserWall>();
						JSONArray refuses = obj.getJSONArray("refuseImgs");
						for (int i = 0; i < refuses.length(); i++) {
							UserWall refuse = new UserWall();
							JSONObject refuseObj = refuses.getJSONObject(i);
							refuse.wallUrl = refuseObj.getString("thumbnailImg");
							refuse.wallBigUrl = refuseObj.getString("img");
							info.refuseWalls.add(refuse);
						}
						info.refundRefuserID = obj.getLong("refuseUserId");
						info.customerDes = obj
								.getString("customerServiceDescription");
						// customerPrice is not read from the response; it is copied from
						// refundPrice.
						info.customerPrice = info.refundPrice;
						info.refundResultCode = obj.getInt("refundResult");
						info.refundResultValue = obj
								.getString("refundResultDesc");
						// The record is handed over in a Message so all view updates happen in
						// handleMessage; the Handler was created during activity construction and
						// so is bound to that thread's looper.
						Message msg = new Message();
						msg.obj = info;
						handler.sendMessage(msg);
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

	// Fills the refund details on the UI thread once they are loaded
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Stored in mInfo so the accept and refuse buttons can use it. The order number comes
			// from the intent's order, because the parsing sets none.
			mInfo = (OrderRefundInfo) msg.obj;
			mInfo.orderformNum = mOrderform.orderformNum;
			// For userType 1 a refundResultCode of 1 shows the waiting state; any other code
			// reveals the refusal section and the refused state. userType 2 gets a fixed title and
			// hint, and any other value leaves both unchanged.
			if (mOrderform.userType == 1) {
				if (mInfo.refundResultCode == 1) {
					title.setText("退款状态：等待对方确认");
					refundHint.setText(getResources().getString(
							R.string.order_refund_des_applying));
				} else {
					refundLee.setVisibility(View.VISIBLE);
					title.setText("退款状态：对方已拒绝");
					refundHint.setText(getResources().getString(
							R.string.order_refund_des_applied));
				}
			} else if (mOrderform.userType == 2) {
				title.setText("退款申请");
				refundHint.setText(getResources().getString(
						R.string.order_refund_des_lee));
			}
			refundPrice.setText(String.valueOf(mInfo.refundPrice) + "元");
			refundReaseon.setText(mInfo.refundApplyReasonValue);
			refundExplain.setText(mInfo.refundApplyExplain);
			// Both photo rows are filled for either user type; an empty list simply adds no
			// thumbnails.
			addWalls(mInfo.applyWalls, refundWalls);
			refundReaseonLee.setText(mInfo.refundRefuseReasonValue);
			refundExplain_lee.setText(mInfo.refundRefuseExplain);
			addWalls(mInfo.refuseWalls, refundWallsLee);
		}
	};

	private void initData() {
		orderformNum.setText("订单号：" + mOrderform.orderformNum);
		orderformTitle.setText("标题：" + mOrderform.orderformTitle);
		orderformPrice.setText("订单金额：" + mOrderform.orderformPrice + "元");
		// userType 1 hides the accept and refuse buttons, 2 shows them, and any other value keeps
		// the visibility set in the layout.
		if (mOrderform.userType == 1) {
			refundAcceptLayout.setVisibility(View.GONE);
		} else if (mOrderform.userType == 2) {
			refundAcceptLayout.setVisibility(View.VISIBLE);
		}
		// The customer phone is read from a static field of MainActivity at this moment; later
		// changes to it are not reflected.
		callNum.setText("客服电话：" + MainActivity.customerPhone);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		refundHint = (TextView) findViewById(R.id.order_refund_hint);
		orderformNum = (TextView) findViewById(R.id.order_refund_orderform_num);
		orderformTitle = (TextView) findViewById(R.id.order_refund_pro_title);
		orderformPrice = (TextView) findViewById(R.id.order_refund_orderform_price);
		callNum = (TextView) findViewById(R.id.order_refund_call);
		refundPrice = (TextView) findViewById(R.id.order_refund_price_unit);
		refundReaseon = (TextView) findViewById(R.id.order_refund_reason);
		refundExplain = (TextView) findViewById(R.id.order_refund_explain);
		refundReaseonLee = (TextView) findViewById(R.id.order_refund_reason_lee);
		refundExplain_lee = (TextView) findViewById(R.id.order_refund_explain_lee);
		refundWalls = (LinearLayout) findViewById(R.id.rder_refund_photo_layout);
		refundWallsLee = (LinearLayout) findViewById(R.id.rder_refund_photo_layout_lee);
		refundLee = (LinearLayout) findViewById(R.id.reder_refund_lee);
		refundAcceptLayout = (LinearLayout) findViewById(R.id.order_refund_accept_layout);
		sub = (TextView) findViewById(R.id.order_refund_sub);
		cancle = (TextView) findViewById(R.id.order_refund_cancle);
		sub.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	@Override
	protected void initialize() {
		// Base class hook; this screen sets mIsTop to false.
		mIsTop = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.order_refund_cancle:
			// Hands the loaded refund record to the refusal screen, which takes the decision from
			// there.
			Intent onIntent = new Intent(this, OrderRefundNO.class);
			onIntent.putExtra("refund_info", mInfo);
			startActivity(onIntent);
			break;
		case R.id.order_refund_sub:
			// The refund details may not be loaded yet
			if (mInfo != null) {
				subRefund(URLContent.REFUNDS_AGREE_URL,
						DataParams.getOrderRefundAgreeParams(aToken, mInfo.refundID,
								userID));
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Posts the agree request; only a resultCode of 1 triggers finishAllChildrenPage from the base
	 * class, while other codes and failures leave the screen open without feedback.
	 */
	private void subRefund(String url, RequestParams params) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response=" + response.toString());
				try {
					if (response.getInt("resultCode") == 1) {
						finishAllChildrenPage();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
}
