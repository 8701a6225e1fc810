/*
 * Shows the refund record of one order. The order arrives in the launching intent under
 * "orderfrom_refundDes" and fills the header right away. Its refundID, the stored login token and
 * user ID, and the screen size are then POSTed to the refund-detail URL. A successful JSON reply
 * is parsed into an OrderRefundInfo and passed through a Handler, which fills the applicant
 * section and reveals the customer-service and refusal sections only when their data is present.
 * Image thumbnails are added to horizontal strips, and tapping one opens WallsBigActivity at that
 * image.
 */
package com.zy.part_timejob.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class OrderRefundRecordActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Tag for the PLog line that dumps each successful response.
	 */
	private String TAG = "OrderRefundRecordActivity";

	/**
	 * The same name must be passed to onPageStart and onPageEnd so MobclickAgent pairs the page
	 * visit.
	 */
	private final String mPageName = "OrderformRefundRecordActivity";

	private ImageView back;

	private TextView title;

	private LinearLayout customerLayout;

	private TextView customerResult;

	private TextView customerPrice;

	private TextView customerExplain;

	private TextView orderformNum;

	private TextView orderformTitle;

	private TextView orderformPrice;

	private TextView refundPrice;

	private TextView refundReaseon;

	private TextView refundExplain;

	private TextView refundReaseonLee;

	private TextView refundExplain_lee;

	private LinearLayout refundWalls;

	private LinearLayout refundWallsLee;

	private HorizontalScrollView scrollLer;

	private HorizontalScrollView scrollLee;

	private TextView wallIconLer;

	private TextView wallIconLee;

	private LinearLayout leeLayout;

	/**
	 * Supplies the header text, the refundID used in the request and the order number copied into
	 * mInfo.
	 */
	private OrderformInfo mOrderform;

	/**
	 * Assigned only in handleMessage, so it stays null until a reply with resultCode 1 arrives.
	 */
	private OrderRefundInfo mInfo;

	/**
	 * Shared by every thumbnail: cached in memory and on disk, decoded as RGB_565 (2 bytes per
	 * pixel instead of 4 for ARGB_8888).
	 */
	private DisplayImageOptions options;

	private SharedPreferences loginPf;

	/**
	 * Both values come from the "zayi_login" preferences, and default to "" and 0 when no login
	 * was stored.
	 */
	private String aToken;

	private long userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initData, which dereferences it, so a launch without this extra throws
		// there.
		mOrderform = (OrderformInfo) getIntent().getSerializableExtra(
				"orderfrom_refundDes");
		setContentView(R.layout.order_refund_record);

		initView();
		// Runs after initView because it writes into the views that initView looks up.
		initData();

		// Built before the request goes out, and thumbnails load only after the reply, so addWalls
		// always sees these options.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		loginPf = getSharedPreferences("zayi_login", Context.MODE_PRIVATE);
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);

		// widthPix and heightPix come from BaseActivity and are sent with the refundID that
		// selects the record.
		getRefundDes(URLContent.REFUNDS_APPLYDES_URL,
				DataParams.getOrderRefundDesParams(aToken,
						mOrderform.refundID, userID, widthPix, heightPix));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initialize() {
		mIsTop = false;
	}

	/**
	 * 添加退款申请对图片
	 * 
	 * @param walls
	 * @param layout
	 */
	private void addWalls(final ArrayList<UserWall> walls, LinearLayout layout) {
		// Null or empty lists add nothing, so the strip stays empty.
		if (walls == null || walls.size() == 0) {
			return;
		}

		// Screen width is measured on each call. Each thumbnail is a quarter of it: a 1080px
		// screen gives 270px plus a 10px right margin, so about 3.5 fit and the rest scroll.
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

		for (int i = 0; i < walls.size(); i++) {
			// Copied into a final local so each click listener keeps the position of its own
			// thumbnail.
			final int index = i;
			ImageView addPhoto = new ImageView(this);
			LinearLayout.LayoutParams addPhotoLP = new LinearLayout.LayoutParams(
					mDisplayMetrics.widthPixels / 4, LinearLayout.LayoutParams.MATCH_PARENT);
			addPhotoLP.rightMargin = 10;
			addPhoto.setLayoutParams(addPhotoLP);
			addPhoto.setCropToPadding(true);
			addPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
			layout.addView(addPhoto);
			// The thumbnail URL is shown here; the viewer gets the whole list, including
			// wallBigUrl.
			ImageLoader.getInstance().displayImage(walls.get(index).wallUrl,
					addPhoto, options);

			addPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent wallsIntent = new Intent(
							OrderRefundRecordActivity.this,
							WallsBigActivity.class);
					wallsIntent.putExtra("index", index);
					wallsIntent.putExtra("walls_info", walls);
					startActivity(wallsIntent);
				}
			});
		}
	}

	private void getRefundDes(String url, RequestParams params) {
		// Any reply other than resultCode 1 sends no message, leaving only the header from
		// initData. A missing key throws JSONException and drops the whole record, so no section
		// is filled.
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Only a toast is shown; nothing retries, and the screen keeps the header alone.
				Toast.makeText(OrderRefundRecordActivity.this, "网络异常，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response=" + response.toString());
				try {
					if (response.getInt("resultCode") == 1) {
						OrderRefundInfo info = new OrderRefundInfo();
						JSONObject obj = response.getJSONObject("resultData");
						info.refundID = obj.getLong("refundId");
						info.refundPrice = (float) obj.getDouble("refundPrice");
						info.refundApplyReasonCode = obj
								.getInt("applyCauseCode");
						info.refundApplyReasonValue = obj
								.getString("applyCause");
						info.refundApplyExplain = obj
								.getString("applyDescription");
						// 晒图
						info.applyWalls = new ArrayList<UserWall>();
						// Each entry yields a thumbnail URL and a full image URL; an empty array
						// gives an empty list.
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
						// 晒图
						info.refuseWalls = new ArrayList<UserWall>();
						JSONArray refuses = obj.getJSONArray("refuseImgs");
						for (int i = 0; i < refuses.length(); i++) {
							UserWall refuse = new UserWall();
							JSONObject refuseObj = refuses.getJSONObject(i);
							refuse.wallUrl = refuseObj
									.getString("thumbnailImg");
							refuse.wallBigUrl = refuseObj.getString("img");
							info.refuseWalls.add(refuse);
						}

						info.refundRefuserID = obj.getLong("refuseUserId");
						info.customerDes = obj
								.getString("customerServiceDescription");
						// Customer service shows the amount that was applied for, not a separate
						// value.
						info.customerPrice = info.refundPrice;
						info.refundResultCode = obj.getInt("refundResult");
						info.refundResultValue = obj
								.getString("refundResultDesc");

						// Passed to the Handler so the views are updated on the main thread, not
						// on the HTTP callback.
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

	/**
	 * Created as a field while the activity is built, so it is bound to the main looper.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mInfo = (OrderRefundInfo) msg.obj;
			// 客服处理的结果
			if (mInfo.refundResultCode > 3) {
				customerLayout.setVisibility(View.VISIBLE);
				if (mInfo.refundResultCode == 4) {
					customerResult.setText("客服处理的结果：退款");
					customerPrice.setText("退款金额：" + mInfo.customerPrice + "元");
				} else if (mInfo.refundResultCode == 5) {
					customerResult.setText("客服处理的结果：不退款");
					customerPrice.setText("退款金额：" + 0);
				}

				customerExplain.setText(mInfo.customerDes);
			}
			// 申请记录
			mInfo.orderformNum = mOrderform.orderformNum;
			title.setText("退款记录");
			refundPrice.setText(mInfo.refundPrice + "元");
			refundReaseon.setText(mInfo.refundApplyReasonValue);
			// A null or empty explanation is shown as "无".
			if (mInfo.refundApplyExplain == null
					|| mInfo.refundApplyExplain.equals("")) {
				refundExplain.setText("无");
			} else {
				refundExplain.setText(mInfo.refundApplyExplain);
			}

			// The image label and its scroll strip stay hidden unless there is at least one image.
			if (mInfo.applyWalls.size() > 0) {
				wallIconLer.setVisibility(View.VISIBLE);
				scrollLer.setVisibility(View.VISIBLE);
				addWalls(mInfo.applyWalls, refundWalls);
			}
			// 商家拒绝的理由
			if (mInfo.refundRefuseReasonValue == null
					|| mInfo.refundRefuseReasonValue.equals("")) {

			} else {
				leeLayout.setVisibility(View.VISIBLE);
				refundReaseonLee.setText(mInfo.refundRefuseReasonValue);
				if (mInfo.refundRefuseExplain == null
						|| mInfo.refundRefuseExplain.equals("")) {
					refundExplain_lee.setText("无");
				} else {
					refundExplain_lee.setText(mInfo.refundRefuseExplain);
				}
				if (mInfo.refuseWalls.size() > 0) {
					wallIconLee.setVisibility(View.VISIBLE);
					scrollLee.setVisibility(View.VISIBLE);
					addWalls(mInfo.refuseWalls, refundWallsLee);
				}
			}
		};
	};

	private void initData() {
		// Filled from the intent, so the header shows before the network reply.
		orderformNum.setText("订单号：" + mOrderform.orderformNum);
		orderformTitle.setText("标题：" + mOrderform.orderformTitle);
		orderformPrice.setText("订单金额：" + mOrderform.orderformPrice + "元");
	}

	private void initView() {

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		// 客服处理
		customerLayout = (LinearLayout) findViewById(R.id.order_refund_customerLayout);
		customerResult = (TextView) findViewById(R.id.order_refund_customer_result);
		customerPrice = (TextView) findViewById(R.id.order_refund_customer_price);
		customerExplain = (TextView) findViewById(R.id.order_refund_customer_explain);

		orderformNum = (TextView) findViewById(R.id.order_refund_orderform_num);
		orderformTitle = (TextView) findViewById(R.id.order_refund_pro_title);
		orderformPrice = (TextView) findViewById(R.id.order_refund_orderform_price);

		// 退款申请记录
		refundPrice = (TextView) findViewById(R.id.order_refund_price_unit);
		refundReaseon = (TextView) findViewById(R.id.order_refund_reason);
		refundExplain = (TextView) findViewById(R.id.order_refund_explain);
		// 商家处理
		refundReaseonLee = (TextView) findViewById(R.id.order_refund_reason_lee);
		refundExplain_lee = (TextView) findViewById(R.id.order_refund_explain_lee);
		refundWalls = (LinearLayout) findViewById(R.id.rder_refund_photo_layout);
		refundWallsLee = (LinearLayout) findViewById(R.id.rder_refund_photo_layout_lee);
		scrollLer = (HorizontalScrollView) findViewById(R.id.rder_refund_photo_hs);
		scrollLee = (HorizontalScrollView) findViewById(R.id.rder_refund_photo_hs_lee);
		wallIconLer = (TextView) findViewById(R.id.order_refund_walls);
		wallIconLee = (TextView) findViewById(R.id.order_refund_walls_lee);
		leeLayout = (LinearLayout) findViewById(R.id.order_refund_reason_icon_lee_layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes the screen.
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
