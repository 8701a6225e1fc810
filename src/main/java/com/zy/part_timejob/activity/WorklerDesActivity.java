/*
 * Shows the detail page of one job listing, whose id arrives as the "pro_des_id" intent extra, and
 * lets the viewer act on it. onCreate sets up the map and image options and reads the login id and
 * token from the "zayi_login" preferences. It then calls getListDes, whose success callback parses
 * the JSON into a ReleaseInfo and posts it to the handler as message 11. The handler fills every
 * view and requests the first page of comments. Comment pages come back as message 111 and are
 * appended to mDataMsg, which the adapter also holds; pull-to-refresh asks for the next page
 * starting at the current count. Click handling branches on whether the viewer published the
 * listing and on its status, offering take-down, republish, delete, apply, collect, share or
 * comment, each backed by its own HTTP request.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.ProMsgAdapter;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.tools.ShareUtil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.ListViewForScrollView;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.view.ShutDownDialog;
import com.zy.part_timejob.view.TitleModifyDialog;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshScrollView;
import com.zy.part_timejob.vo.AddressInfo;
import com.zy.part_timejob.vo.DateInfo;
import com.zy.part_timejob.vo.ProMsgInfo;
import com.zy.part_timejob.vo.ReleaseInfo;
import com.zy.part_timejob.vo.TimeInfo;
import com.zy.part_timejob.vo.UserDataInfo;

import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 劳动者版
 * 商品列表详情
 * */
public class WorklerDesActivity extends BaseActivity implements
		View.OnClickListener,PullToRefreshBase.OnRefreshListener<ScrollView> {
	/**
	 * Log tag passed to every PLog call in this class.
	 */
	private String TAG = "WorklerDesActivity";
	/**
	 * Page name reported to MobclickAgent in onResume and onPause; it is the name that shows up in
	 * the statistics, whatever this class is called.
	 */
	private final String mPageName = "ProductLerActivity";
	private TextView money,desTitle,nickName ,grade,firmCheck,selfCheck,
	          other,bringIn,altogetherJob,interview,duty,
			  year,sex,eduDegree,jobSuffer,timeDes,timeArrayhint,noLimiti,
			  bounds, firmName,firmDes,likePro,validily,workedPlaceDes,mPriceExplain,timeMoreNum;
	private View hideView,empty;//企业验证和用户实名验证都通过后，hideView显示
	private PullToRefreshScrollView mScrollView;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView lightSpot,seakKind,atitule,timeArray,mRelesePro;
    private LinearLayout bottomLinear,boundsLayout,seakMoreTime,seakMap;
	private ImageView share,back,photo,point;
	private ImageView collect;
	/**
	 * proID defaults to 0 when the extra is missing; userID is 0 when nobody is logged in, and
	 * comparing it with releaseUserID decides whether the viewer sees the owner's buttons or the
	 * applicant's buttons.
	 */
	private long proID,userID;
	private RelativeLayout userLayout,mTop;
	/**
	 * The dialog builders are created once in onCreate and reconfigured on each use, so every
	 * setTitle/setState/setMessage chain has to set all the fields it depends on.
	 */
	private CustomerDialog.Builder mBuilder;
	private TitleModifyDialog.Builder writeMsgBilder;
	private ShutDownDialog.Builder mShutDownBuidler;
	/**
	 * Shared by every request callback that shows or dismisses progress; the delete branch
	 * replaces it with a dialog carrying different text, and later requests then show that dialog.
	 */
	private LoadingDialog loading;
	/**
	 * Stays null until message 11 has been handled; the click branches and the application JSON
	 * all read from it.
	 */
	private ReleaseInfo mReleaseInfo;
	private UMSocialService mController;
	/**
	 * Created together with msgAdapter in message 11 and shared with it; message 111 appends pages
	 * at the end, and writeMsg inserts a new comment at the head.
	 */
	private LinkedList<ProMsgInfo> mDataMsg;
	private TextView applyFor,applyForOther,writeMsg;
	private DisplayImageOptions options;
	private HorizontalScrollView likeScroll;
	private LinearLayout likeLayout;
    private ScrollView scrollView;
	private ListViewForScrollView msgListView;
	private ProMsgAdapter msgAdapter;
	/**
	 * 1 while only the initial comment page has been loaded, so the handler scrolls back to the
	 * top after that page; onRefresh sets it to 2, so later pages keep the scroll position.
	 */
	private int scrollStateNum =1;
	/**
	 * Login state comes from this file: "login_userID", "login_atoken", "user_state" and several
	 * profile fields read by getJsonReleaseLEE.
	 */
	private SharedPreferences loginPf;
	private String aToken;
	/**
	 * queryTime from the most recent comment response; onRefresh sends it back with the next page
	 * request.
	 */
	private long sysTime;
	/**
	 * timeHide is true while the time list is collapsed to 4 lines; timeNum is the number of date
	 * lines built in message 11 and decides whether the expand toggle appears.
	 */
	private boolean timeHide = true;
	private int timeNum;
	/**
	 * Runs on the main looper and handles two codes: 11 carries the parsed ReleaseInfo and fills
	 * the whole page, and 111 carries one page of comments to append.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 11) {
				
				// Data arrived, so the empty placeholder is replaced by the scroll content and the
				// bottom action bar; every error path does the reverse.
				empty.setVisibility(View.GONE);
				mScrollView.setVisibility(View.VISIBLE);
				bottomLinear.setVisibility(View.VISIBLE);
				
				mReleaseInfo = (ReleaseInfo) msg.obj;
				collect.setTag(mReleaseInfo.isCollection);//将是否被收藏原始状态作为一个tag属性值返回，方便控制是否需要调用收藏接口和取消收藏接口
				if (mReleaseInfo.isCollection) {
					collect.setImageResource(R.drawable.collect_sel);
				}else {
					collect.setImageResource(R.drawable.collect_nor);
				}
				// The share setup needs shareUrl, title, duty and icon from the response, which is
				// why it runs here rather than in onCreate.
				ShareUtil.configPlatforms(mController, WorklerDesActivity.this,mReleaseInfo.shareUrl);//融合分享的配置
				String title = mReleaseInfo.releaseTitle;
				String content = mReleaseInfo.releaseDuty;
				String imageURL = mReleaseInfo.releaseIcon;
				String shareURL = mReleaseInfo.shareUrl;
				ShareUtil.setShareContent(mController, WorklerDesActivity.this, shareURL, imageURL, title, content);
				
				// A fresh list and adapter are built for each detail load; the adapter also gets
				// the screen width and the publisher id. The first comment request passes 0 and 0
				// where onRefresh later passes sysTime and the loaded count, and asks for 6 items
				// instead of 10.
				mDataMsg = new LinkedList<ProMsgInfo>();
				msgAdapter = new ProMsgAdapter(WorklerDesActivity.this, mDataMsg, widthPix, mReleaseInfo.releaseUserID);
				msgListView.setAdapter(msgAdapter);
				getMsgList(URLContent.PRO_MSG_URL, DataParams.getProMsgListParams(aToken, proID, 0, 0, 6));
				
				// The header background starts as the pro_top drawable and falls back to it on
				// failure; only a completed load replaces it with the fetched bitmap, and a
				// cancelled load leaves whatever was last set.
				if (mReleaseInfo.userTopUrl != null&&!mReleaseInfo.userTopUrl.equals("")) {
					ImageLoader.getInstance().loadImage(mReleaseInfo.userTopUrl, options,
							new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							mTop.setBackgroundResource(R.drawable.pro_top);
						}
						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							mTop.setBackgroundResource(R.drawable.pro_top);
						}
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							Drawable modifyDrawable = new BitmapDrawable(loadedImage);
							
							mTop.setBackground(modifyDrawable);
						}
						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							
						}
					});
					
				}
				
				// releaseID and releaseType are filled in here rather than parsed; releaseID is
				// later sent as productId in the application JSON and as the id in the delete
				// request.
				mReleaseInfo.releaseID = proID;
				mReleaseInfo.releaseType = 2;
				// Price text by bidMode: 1 gives a single price, for example min 50 with unit "/天"
				// gives "￥50.0/天" because releaseMinPrice is a float; 2 gives a range such as
				// "￥50.0-80.0/天"; 3 means negotiable; any other mode leaves the layout's text.
				if (mReleaseInfo.releaseIsPrice == 1) {
					money.setText("￥"+mReleaseInfo.releaseMinPrice+mReleaseInfo.releasePriceUnit);
				}else if (mReleaseInfo.releaseIsPrice == 2) {
					money.setText("￥"+mReleaseInfo.releaseMinPrice+"-"+mReleaseInfo.releaseMaxPrice+mReleaseInfo.releasePriceUnit);
				}else if (mReleaseInfo.releaseIsPrice == 3) {
					money.setText("价格待协商");
				}
				
				desTitle.setText(mReleaseInfo.releaseTitle);
				nickName.setText(mReleaseInfo.releaser);
				// The publisher's avatar is shown cropped to a circle through
				// PhotoUitil.toRoundBitmap; if loading fails or is cancelled, the view keeps its
				// layout default.
				if (mReleaseInfo.releaseIcon != null&&!mReleaseInfo.releaseIcon.equals("")) {
					ImageLoader.getInstance().loadImage(mReleaseInfo.releaseIcon, options, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							photo.setImageBitmap(PhotoUitil.toRoundBitmap(loadedImage));
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});
				}
				// The star image is chosen in half-point bands: 0 gives actor1, (0,0.5] gives
				// actor2, and so on up to (4.0,5.0), which gives actor10, while exactly 5 gives
				// actor11. For example, 2.3 falls in (2.0,2.5] and shows sart_actor6. A negative
				// grade or one above 5 matches no branch and keeps the previous image.
				if (mReleaseInfo.workGrade == 0.0f) {
					point.setImageResource(R.drawable.sart_actor1);
				}else if (mReleaseInfo.workGrade > 0.0f&&mReleaseInfo.workGrade <= 0.5) {
					point.setImageResource(R.drawable.sart_actor2);
				}else if (mReleaseInfo.workGrade > 0.5f&&mReleaseInfo.workGrade <= 1.0) {
					point.setImageResource(R.drawable.sart_actor3);
				}else if (mReleaseInfo.workGrade > 1.0f&&mReleaseInfo.workGrade <= 1.5) {
					point.setImageResource(R.drawable.sart_actor4);
				}else if (mReleaseInfo.workGrade > 1.5f&&mReleaseInfo.workGrade <= 2.0) {
					point.setImageResource(R.drawable.sart_actor5);
				}else if (mReleaseInfo.workGrade > 2.0f&&mReleaseInfo.workGrade <= 2.5) {
					point.setImageResource(R.drawable.sart_actor6);
				}else if (mReleaseInfo.workGrade > 2.5f&&mReleaseInfo.workGrade <= 3.0) {
					point.setImageResource(R.drawable.sart_actor7);
				}else if (mReleaseInfo.workGrade > 3.0f&&mReleaseInfo.workGrade <= 3.5) {
					point.setImageResource(R.drawable.sart_actor8);
				}else if (mReleaseInfo.workGrade > 3.5f&&mReleaseInfo.workGrade <= 4.0) {
					point.setImageResource(R.drawable.sart_actor9);
				}else if (mReleaseInfo.workGrade > 4.0f&&mReleaseInfo.workGrade < 5.0) {
					point.setImageResource(R.drawable.sart_actor10);
				}else if (mReleaseInfo.workGrade == 5.0f) {
					point.setImageResource(R.drawable.sart_actor11);
				}
				// Concatenating a float with "" shows it with at least one decimal, for example 4
				// appears as "4.0".
				grade.setText(""+mReleaseInfo.workGrade);
				
				// firmStatus and selfStatus were already reduced to 1 or 0 in getListDes, so 1
				// here means verified.
				if (mReleaseInfo.firmStatus == 1) {
					firmCheck.setVisibility(View.VISIBLE);
				}else {
					firmCheck.setVisibility(View.GONE);
				}
				if (mReleaseInfo.selfStatus == 1) {
					selfCheck.setVisibility(View.VISIBLE);
				}else {
					selfCheck.setVisibility(View.GONE);
				}
				// Nothing in this handler sets hideView back to hidden, so it depends on the
				// layout's initial visibility when either check fails.
				if (mReleaseInfo.firmStatus == 1&&mReleaseInfo.selfStatus == 1) {
					hideView.setVisibility(View.VISIBLE);
				}
				lightSpot.setText(mReleaseInfo.releaseSenClassic);
				mPriceExplain.setText(mReleaseInfo.releasePriceExplain);
				if (mReleaseInfo.releaseFirmName != null&&!mReleaseInfo.releaseFirmName.equals("")) {
					firmName.setVisibility(View.VISIBLE);
					firmName.setText(mReleaseInfo.releaseFirmName);
				}else {
					firmName.setVisibility(View.GONE);
				}
				if (mReleaseInfo.releaseFirmDes != null&&!mReleaseInfo.releaseFirmDes.equals("")) {
					firmDes.setVisibility(View.VISIBLE);
					firmDes.setText(mReleaseInfo.releaseFirmDes);
				}else {
					firmDes.setVisibility(View.GONE);
				}
				// Number of people wanted, followed by the 人 (persons) suffix.
				bringIn.setText(mReleaseInfo.releasePersonNum+"人");
				
				// Workload text: min and max both 0 mean negotiable; equal non-zero values show
				// one number, such as 3 with unit "天" giving "3天/人"; anything else is a range, so
				// min 2 and max 5 give "2-5天/人", and min 0 with max 4 gives "0-4天/人".
				if (mReleaseInfo.releaseMinDo == 0&&mReleaseInfo.releaseMaxDo == 0) {
					altogetherJob.setText("待协商");
				}else if (mReleaseInfo.releaseMinDo != 0&&mReleaseInfo.releaseMaxDo == mReleaseInfo.releaseMinDo) {
					altogetherJob.setText(mReleaseInfo.releaseMinDo+mReleaseInfo.releaseDoUnit+"/人");
				}else {
					altogetherJob.setText(mReleaseInfo.releaseMinDo+"-"+mReleaseInfo.releaseMaxDo+mReleaseInfo.releaseDoUnit+"/人");
				}
				// Interview codes 0, 1 and 2 mean no preference, required and not required; any
				// other code leaves the text unchanged.
				if (mReleaseInfo.releaseInterviewID == 0) {
					interview.setText("不限");
				}else if (mReleaseInfo.releaseInterviewID == 1) {
					interview.setText("需要面试");
				}else if (mReleaseInfo.releaseInterviewID == 2) {
					interview.setText("不需要面试");
				}

				if (mReleaseInfo.releaseDuty != null&&!mReleaseInfo.releaseDuty.equals("")) {
					duty.setText(mReleaseInfo.releaseDuty);
				}else {
					duty.setText("无");
				}
				
				if (mReleaseInfo.releasePlaceExpain != null&&!mReleaseInfo.releasePlaceExpain.equals("")) {
					workedPlaceDes.setText(mReleaseInfo.releasePlaceExpain);
					workedPlaceDes.setVisibility(View.VISIBLE);
				}else {
					workedPlaceDes.setVisibility(View.GONE);
				}
				
				// Place type 1 shows the small map with one marker per address plus a text list;
				// the mMapView null check matters because onDestroy nulls the field, and a late
				// message would otherwise hit a destroyed view.
				if (mReleaseInfo.releaseIsPlace == 1) {//指定工作地点，在地图上标出
					noLimiti.setVisibility(View.VISIBLE);
					if (mMapView != null) {
						mMapView.setVisibility(View.VISIBLE);
						if (mReleaseInfo.mAddresses != null&&mReleaseInfo.mAddresses.size()>0) {
							
							overlyMap(mReleaseInfo.mAddresses);
						}
						
						seakMap.setVisibility(View.VISIBLE);
					}
					
					// Each address becomes city + district + street with no separator, and lines
					// are joined by "\n" without a trailing one, so two addresses give
					// "c1a1s1\nc2a2s2".
					StringBuilder placeBuilder = new StringBuilder();
					for (int i = 0; i < mReleaseInfo.mAddresses.size(); i++) {
						placeBuilder.append(mReleaseInfo.mAddresses.get(i).city).
						append(mReleaseInfo.mAddresses.get(i).area).append(mReleaseInfo.mAddresses.get(i).street);
						if (i != mReleaseInfo.mAddresses.size()-1) {
							placeBuilder.append("\n");
						}
					}
					noLimiti.setText(placeBuilder.toString());
				}else if (mReleaseInfo.releaseIsPlace == 2){//表示不限工作地点
					noLimiti.setVisibility(View.VISIBLE);
					if (mMapView != null) {
						mMapView.setVisibility(View.GONE);
					}
					seakMap.setVisibility(View.GONE);
					noLimiti.setText("工作地点不限");
				}
				
				if (mReleaseInfo.releaseTimeExplain != null&&!mReleaseInfo.releaseTimeExplain.equals("")) {
					timeDes.setText(mReleaseInfo.releaseTimeExplain);
				}else {
					timeDes.setText("");
				}
				
				// Time type 2 marks the listed times as optional and 3 as mandatory; any other
				// type hides both the hint and the list, although the list text is still built
				// below.
				if (mReleaseInfo.releaseIsTime == 2) {
					timeArrayhint.setText("以下时间灵活可选");
				}else if (mReleaseInfo.releaseIsTime == 3) {
					timeArrayhint.setText("必须在以下的时间完成工作");
				}else {
					timeArrayhint.setVisibility(View.GONE);
					timeArray.setVisibility(View.GONE);
				}
				// Each DateInfo may pack several dates in dateStr separated by '+'. The split uses
				// "\\+" because a bare + is a regex quantifier. Each part becomes its own TimeInfo
				// and display line with the entry's time: dateStr "A+B" with timeStr "T" gives
				// lines "A的T" and "B的T" and adds 2 to timeNum. These mTimes are later serialized
				// by getJsonReleaseLEE.
				StringBuilder builder = new StringBuilder();
				mReleaseInfo.mTimes = new ArrayList<TimeInfo>();
				for (int i = 0; i < mReleaseInfo.mDates.size(); i++) {
					String[] date = mReleaseInfo.mDates.get(i).dateStr.split("\\+");
					for (int j = 0; j < date.length; j++) {
						timeNum++;
						TimeInfo timeInfo = new TimeInfo();
						timeInfo.dateStr = date[j];
						builder.append(date[j]);
						if (mReleaseInfo.mDates.get(i).timeStr != null&&!mReleaseInfo.mDates.get(i).timeStr.equals("")) {
							builder.append("的").append(mReleaseInfo.mDates.get(i).timeStr);
							timeInfo.timeStr = mReleaseInfo.mDates.get(i).timeStr;
						}else {
							timeInfo.timeStr = "";
						}
						 builder.append("\n");
						 mReleaseInfo.mTimes.add(timeInfo);
					}
				}
				timeArray.setText(builder.toString());
				// More than 4 lines shows the expand control, labelled with the total count; the
				// click handler switches timeArray between 4 lines and timeNum lines.
				if (timeNum > 4) {
					seakMoreTime.setVisibility(View.VISIBLE);
					
					timeMoreNum.setText("查看全部"+timeNum+"个工作时间");
				}else {
					seakMoreTime.setVisibility(View.GONE);
				}
			
				// Age range text, for example 18 and 40 give "18-40岁".
				year.setText(mReleaseInfo.releaseMinAge+"-"+mReleaseInfo.releaseMaxAge+"岁");
				sex.setText(mReleaseInfo.releaseSex);
				eduDegree.setText(mReleaseInfo.releaseEduDegree);
				jobSuffer.setText(mReleaseInfo.releaseSuffer);
				if (mReleaseInfo.releaseAptitude != null&&!mReleaseInfo.releaseAptitude.equals("")) {
					atitule.setText(mReleaseInfo.releaseAptitude);
				}else {
					atitule.setText("无");
				}
				if (mReleaseInfo.releaseOtherDemand != null&&!mReleaseInfo.releaseOtherDemand.equals("")) {
					other.setText(mReleaseInfo.releaseOtherDemand);
				}else {
					other.setText("无");
				}
				
				// Bonus flag 1 shows the bonus block and 2 hides it; other values leave it as the
				// layout has it.
				if (mReleaseInfo.releaseIsBounds == 1) {
					boundsLayout.setVisibility(View.VISIBLE);
					bounds.setText(mReleaseInfo.releaseBounds);
				}else if (mReleaseInfo.releaseIsBounds == 2) {
					boundsLayout.setVisibility(View.GONE);
				}
				
				// expDate is inserted unchanged into the sentence "this information expires after
				// …".
				validily.setText("该信息将在"+mReleaseInfo.releaseInfoPastDue+"后失效");
				
				// Owner view: status 1 offers take-down or modify, 2 and 3 offer copy-and-publish
				// plus permanent delete, and 4 hides both buttons. Any other status leaves the
				// buttons as they were.
				if (userID == mReleaseInfo.releaseUserID) {
					if (mReleaseInfo.releaseProductState == 1) {
						applyFor.setText("下架或修改");
					}else if (mReleaseInfo.releaseProductState == 2||mReleaseInfo.releaseProductState == 3) {//已下架|审核未通过
						applyForOther.setVisibility(View.VISIBLE);
						applyFor.setText("复制并发布");
						applyForOther.setText("彻底删除");
					}else if (mReleaseInfo.releaseProductState == 4) {
						applyFor.setVisibility(View.GONE);
						applyForOther.setVisibility(View.GONE);
					}
					
				}else {
					// Non-owner view: only a listed item (status 1) shows the apply button. A
					// non-zero emitID means this user already applied. Category type 2 offers
					// instant application with contact details, while type 1 opens the application
					// form.
					if (mReleaseInfo.releaseProductState == 1) {
						applyFor.setVisibility(View.VISIBLE);
						if (mReleaseInfo.releaseSenClassicTYPE == 2) {
							if (mReleaseInfo.emitID != 0) {
								applyFor.setText("我已申请过此工作");
							}else if (mReleaseInfo.emitID == 0) {
								applyFor.setText("立刻申请并获取联系方式");
							}
						}else if (mReleaseInfo.releaseSenClassicTYPE == 1) {
							if (mReleaseInfo.emitID != 0) {
								applyFor.setText("我已申请过此工作");
							}else if (mReleaseInfo.emitID == 0) {
								applyFor.setText("填写工作申请");
							}
						}
					}else {
						applyFor.setVisibility(View.GONE);
						applyForOther.setVisibility(View.GONE);
					}
				}
				
				
				// Builds the wall of users who viewed the listing. mUserCount is the server's
				// total, while mUser holds only the avatars that were returned, so the two can
				// differ.
				if (mReleaseInfo.mUserCount > 0) {
					likePro.setVisibility(View.VISIBLE);
					likeScroll.setVisibility(View.VISIBLE);
					likePro.setText(mReleaseInfo.mUserCount+"人对这条发布感兴趣");

					DisplayMetrics mDisplayMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay()
					.getMetrics(mDisplayMetrics);
					// Cell size in pixels: (screen width − 2 × side margin − 60) / 7 using integer
					// division. For example, a width of 1080 with a 30 px margin gives (1080 − 60
					// − 60) / 7 = 137.
					int width = (mDisplayMetrics.widthPixels-WorklerDesActivity.this.getResources().getDimensionPixelSize((R.dimen.workler_margin_l_r))*2-60)/7;
					for (int i = 0; i < mReleaseInfo.mUser.size(); i++) {
						// The view is final so the anonymous listener can set the rounded bitmap
						// on it when the load completes.
						final ImageView likedImage = new ImageView(WorklerDesActivity.this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
						params.rightMargin = 10;
						likedImage.setLayoutParams(params);
						ImageLoader.getInstance().loadImage(mReleaseInfo.mUser.get(i).selfIconUrl, options, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								likedImage.setImageBitmap(PhotoUitil.toRoundBitmap(loadedImage));
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
						
						
						likeLayout.addView(likedImage);
					}
					
					// With more than 6 interested users, a grey "..." cell of the same size
					// follows the avatars.
					if (mReleaseInfo.mUserCount > 6) {
						TextView tx = new TextView(WorklerDesActivity.this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
						tx.setLayoutParams(params);
						tx.setGravity(Gravity.CENTER);
						tx.setText("...");
						tx.setTextColor(Color.parseColor("#999999"));
						likeLayout.addView(tx);
					}
				}else {
					likePro.setVisibility(View.GONE);
					likeScroll.setVisibility(View.GONE);
				}
				
				// The progress dialog shown in getListDes.onStart is dismissed only after all
				// views are filled.
				if (loading != null) {
					loading.dismiss();
				}
			}else if (msg.what == 111) {
				LinkedList<ProMsgInfo> dataValue = (LinkedList<ProMsgInfo>) msg.obj;
				mDataMsg.addAll(dataValue);
				msgAdapter.notifyDataSetChanged();
				mScrollView.onRefreshComplete();
				dataValue.clear();
				if (scrollStateNum ==1) {
					scrollView.smoothScrollTo(0, 0);
				}
			}
		};
	};

	/**
	 * The Baidu SDK is initialized before setContentView, because the inflated layout contains a
	 * MapView.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.workler_des);
		proID = getIntent().getLongExtra("pro_des_id", 0l);
		loading = new LoadingDialog(this, "数据加载中...");
		mBuilder = new CustomerDialog.Builder(this);
		mShutDownBuidler = new ShutDownDialog.Builder(this);
		writeMsgBilder = new TitleModifyDialog.Builder(this);
		loginPf = getSharedPreferences("zayi_login", MODE_PRIVATE);
		// initView has to run before getMap, because that is where mMapView is looked up.
		initView();
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		// 普通地图 
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Sets an initial zoom level of 10 before any markers are added.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(10);
		mBaiduMap.setMapStatus(u);
		// Shared options for every image load on this page: memory and disk caching, EXIF
		// orientation, and RGB_565 bitmaps, which use 2 bytes per pixel instead of 4 for
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// The touch listener goes on the MapView's first child, the surface that receives the
		// gestures.
		View view = mMapView.getChildAt(0);
        scrollView = mScrollView.getRefreshableView();
        
        mScrollView.setOnRefreshListener(this);
        //触摸地图时禁止外层ScrollView拦截事件，抬起后恢复
        view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a finger is down or moving, the outer ScrollView is told not to intercept,
				// so drags pan the map; on ACTION_UP interception is allowed again. Returning
				// false lets the map still consume the event.
				if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
				return false;
			}
        });
		mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share");
		
		// Credentials are read here for the initial request and read again in onResume, so a login
		// done in another screen applies to later clicks.
		userID = loginPf.getLong("login_userID", 0);
		aToken = loginPf.getString("login_atoken", "");
		
		// The screen and background sizes inherited from BaseActivity go into the detail request
		// along with the listing and user ids.
		getListDes(URLContent.PRO_LIST_DES, DataParams.getRequestListDes(proID, userID, widthPix, heightPix, widthBgPix, heightBgPix));
	}
	
	/**
	 * Posts the detail request and parses the reply into a ReleaseInfo. A transport failure, a
	 * resultCode other than 1, or any JSONException all dismiss progress and show the empty view.
	 * Because every getX call throws when a key is missing, one absent field sends the whole page
	 * to the empty state.
	 */
	private void getListDes(String url,RequestParams params){
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				if (loading != null) {
					loading.show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (loading != null) {
					loading.dismiss();
				}
				empty.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.GONE);
				bottomLinear.setVisibility(View.GONE);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response="+response);
				try {
					// resultCode 1 is the only success value; anything else goes to the empty
					// view.
					int state = response.getInt("resultCode");
					if (state == 1) {
						ReleaseInfo info = new ReleaseInfo();
						JSONObject obj = response.getJSONObject("resultData");
						JSONObject product = obj.getJSONObject("product");

						info.userTopUrl = product.getString("productImg");
						
						info.releaseClassicID = product.getInt("parentCategoryId");
						info.releaseClassic = product.getString("parentCategoryName");
						
						info.releaseSenClassicID = product.getInt("categoryId");
						info.releaseSenClassic = product.getString("categoryName");
				
						info.releaseSenClassicTYPE = product.getInt("categoryTypeCode");
						
						info.releaseUserID = product.getInt("userId");
						info.releaseTitle = product.getString("title");
						info.releaser = product.getString("releaseUserNickname");
						info.releaseIsFirm = product.getInt("companyFlag");
						info.releaseFirmName = product.getString("companyName");
						info.releaseFirmDes = product.getString("companyInfo");
						
						info.releaseIsPlace = product.getInt("workPlaceType");
						
						// Besides mAddresses, the addresses are flattened into releasePlace:
						// fields joined by '+' in the order city, cityCode, district,
						// districtCode, street, lat, lng, and addresses separated by ','. An empty
						// array leaves mAddresses empty and releasePlace unset.
						JSONArray aArrays = product.getJSONArray("workPlaceList");
						info.mAddresses = new ArrayList<AddressInfo>();
						if (aArrays.length() > 0) {
							StringBuilder builder = new StringBuilder();
							for (int i = 0; i < aArrays.length(); i++) {
								AddressInfo address = new AddressInfo();
								JSONObject workplace = aArrays.getJSONObject(i);
								address.cityID = workplace.getString("cityCode");
								address.city = workplace.getString("cityName");
								address.areaID = workplace.getString("districtCode");
								address.area = workplace.getString("districtName");
								address.street = workplace.getString("address");
								address.lat = workplace.getDouble("lat");
								address.lon = workplace.getDouble("lng");
								
								info.mAddresses.add(address);
								builder.append(address.city).append("+").append(address.cityID).append("+")
								.append(address.area).append("+").append(address.areaID).append("+").append(address.street)
								.append("+").append(address.lat).append("+").append(address.lon);
								if (i != aArrays.length() -1) {
									builder.append(",");
								}
							}
							info.releasePlace = builder.toString();
						}
						info.releasePlaceExpain = product.getString("workPlaceDesc");
						info.releaseIsTime = product.getInt("workTimeType");
					
						// Dates and times are kept both as DateInfo objects and as two parallel
						// comma-separated strings, so entry i of releaseDate pairs with entry i of
						// releaseTime.
						JSONArray dateArrays = product.getJSONArray("workDateTime");
						info.mDates = new ArrayList<DateInfo>();
						if(dateArrays.length() >0){
							StringBuilder dateBuilder = new StringBuilder();
							StringBuilder timeBuilder = new StringBuilder();
							for (int i = 0; i < dateArrays.length(); i++) {
								DateInfo dateInfo = new DateInfo();
								JSONObject res = dateArrays.getJSONObject(i);
								dateInfo.dateStr = res.getString("date");
								dateInfo.timeStr = res.getString("time");
								info.mDates.add(dateInfo);
								dateBuilder.append(dateInfo.dateStr);
								timeBuilder.append(dateInfo.timeStr);
								if (i != dateArrays.length() -1) {
									dateBuilder.append(",");
									timeBuilder.append(",");
								}
							}
							info.releaseDate = dateBuilder.toString();
							info.releaseTime = timeBuilder.toString();
						}
						
						
						PLog.e(TAG, "info.releaseTime="+info.releaseTime+"info.releaseDate="+info.releaseDate);
						
						info.releaseTimeExplain = product.getString("workTimeDesc");
						
						info.releaseInfoValidity = product.getInt("expDays");
						info.releaseInfoPastDue = product.getString("expDate");
						info.releaseIsPrice = product.getInt("bidMode");
						info.releaseMinPrice = (float) product.getDouble("minPrice");
						info.releaseMaxPrice = (float) product.getDouble("maxPrice");
						info.releasePriceUnit = product.getString("priceUnit");
						info.releasePriceExplain = product.getString("priceDesc");
						info.releaseIsBounds = product.getInt("hasBonus");
						info.releaseBounds = product.getString("bonusDesc");
						info.releasePersonNum = product.getInt("vacancyCount");
						info.releaseDoUnit = product.getString("workloadUnit");
						info.releaseMinDo = product.getInt("minWorkloadManHour");
						info.releaseMaxDo = product.getInt("maxWorkloadManHour");
						info.releaseMinAge = product.getInt("requireMinAge");
						info.releaseMaxAge = product.getInt("requireMaxAge");
						info.releaseSexID = product.getInt("requireSex");
						info.releaseSex = product.getString("requireSexName");
						info.releaseSufferID = product.getInt("requireExperience");
						info.releaseSuffer = product.getString("requireExperienceName");
						info.releaseEduDegreeID = product.getInt("requireEducation");
						info.releaseEduDegree = product.getString("requireEducationName");
						info.releaseInterviewID = product.getInt("requireAudition");
						// The interview code is stored as text too; the handler derives its own
						// longer labels from the same code.
						if (info.releaseInterviewID == 0) {
							info.releaseInterview = "不限";
						}else if (info.releaseInterviewID == 1) {
							info.releaseInterview = "需要";
						}else if (info.releaseInterviewID == 2) {
							info.releaseInterview = "不需要";
						}
						info.releaseAptitude = product.getString("requireQualification");
						info.releaseOtherDemand = product.getString("requireOther");
						info.releaseDuty = product.getString("requireOffice");
						info.releaseProductState = product.getInt("status");
						info.releaseProduct = product.getString("statusName");
						
						info.templateType = product.getInt("templateType");
						
						//是否收藏
						info.isCollection = product.getBoolean("isCollected");
						
						JSONObject user = obj.getJSONObject("user");
						info.releaseIcon = user.getString("headImg");
						info.workGrade = (float) user.getDouble("creditLevel");
						
						info.selfStatus = user.getInt("userStatus");
						info.firmStatus = user.getInt("companyStatus");
						
						info.lightspot = user.getString("oneWord");//一句话简介
						// Verification is reduced to a flag: userStatus 5 becomes 1 and anything
						// else 0; companyStatus 4 becomes 1 and anything else 0. The handler shows
						// the check badges only for 1.
						if (info.selfStatus == 5) {
							info.selfStatus = 1;
						}else {
							info.selfStatus = 0;
						}
						if (info.firmStatus == 4) {
							info.firmStatus = 1;
						}else {
							info.firmStatus = 0;
						}
						
						// tender.id is non-zero when this user has already applied, and orderId is
						// non-zero once an order exists; both drive the apply button's text and
						// target.
						JSONObject emit = obj.getJSONObject("tender");
						info.emitID = emit.getLong("id");		

						//订单ID
						info.orderformID = emit.getLong("orderId");
						
						//喜欢用户数
						JSONObject productBrowse = obj.getJSONObject("productBrowse");
						// userBrowseCount is the total shown in the text, and productBrowseList
						// supplies the avatars.
						info.mUserCount = productBrowse.getInt("userBrowseCount");
						JSONArray userArrays = productBrowse.getJSONArray("productBrowseList");
						info.mUser = new ArrayList<UserDataInfo>();
						for (int i = 0; i < userArrays.length(); i++) {
							JSONObject res = userArrays.getJSONObject(i);
							UserDataInfo userDataInfo = new UserDataInfo();
							userDataInfo.selfID = res.getLong("userId");
							userDataInfo.selfIconUrl = res.getString("headimg");
							info.mUser.add(userDataInfo);
						}
						info.shareUrl = obj.getString("shareUrl");//拉取分享地址
						// The parsed object goes through the handler, and all view work for it
						// happens in handleMessage code 11.
						Message msg = new Message();
						msg.what = 11;
						msg.obj = info;
						handler.sendMessage(msg);
					}else {
						if (loading != null) {
							loading.dismiss();
						}
						empty.setVisibility(View.VISIBLE);
						mScrollView.setVisibility(View.GONE);
						bottomLinear.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					if (loading != null) {
						loading.dismiss();
					}
					empty.setVisibility(View.VISIBLE);
					mScrollView.setVisibility(View.GONE);
					bottomLinear.setVisibility(View.GONE);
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
	 * Adds one marker with the icon_gcoding drawable at each address's lat/lon. mList grows in
	 * step with the loop, so mList.get(i) is the point just added. Existing overlays are not
	 * cleared first.
	 */
	private void overlyMap(ArrayList<AddressInfo> mAddresses){
		ArrayList<LatLng> mList = new ArrayList<LatLng>();
		for (int i = 0; i < mAddresses.size(); i++) {
			mList.add(new LatLng(mAddresses.get(i).lat, mAddresses.get((i)).lon));
			//构建Marker图标 
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding); 
			//构建MarkerOption，用于在地图上添加Marker 
			OverlayOptions option = new MarkerOptions() 
			.position(mList.get(i)) 
			.icon(bitmap); 
			
			//在地图上添加Marker，并显示 
			mBaiduMap.addOverlay(option); 
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view is destroyed and the field nulled, so message 11 arriving later skips its
		// map section; share listeners are removed from the Umeng config.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mController.getConfig().cleanListeners();
	}
	
	/**
	 * Besides the map and statistics lifecycle calls, this reloads userID and aToken, so returning
	 * from a login screen updates the owner check and the login checks in onClick.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		userID = loginPf.getLong("login_userID", 0);
		aToken = loginPf.getString("login_atoken", "");
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Looks up all views and wires the click listeners. The shared title bar is hidden, and the
	 * share and collect icons are shown.
	 */
	private void initView(){
		findViewById(R.id.title).setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		share = (ImageView) findViewById(R.id.share);
		collect = (ImageView) findViewById(R.id.collect);
		// Seeding the tag with false lets the Boolean cast in onClick work even before the detail
		// has loaded.
		collect.setTag(false);
		share.setVisibility(View.VISIBLE);
		collect.setVisibility(View.VISIBLE);
		
		mTop = (RelativeLayout) findViewById(R.id.work_des_top);
		userLayout = (RelativeLayout) findViewById(R.id.work_des_self_layout);
		money = (TextView) findViewById(R.id.work_des_price);
		desTitle = (TextView) findViewById(R.id.work_des_titile);
		nickName = (TextView) findViewById(R.id.work_des_user_call);
		grade = (TextView) findViewById(R.id.work_des_grade);
		photo = (ImageView) findViewById(R.id.work_des_photo);
		// The avatar gets the inherited widthPix × heightPix size, centred at the top, and FIT_XY
		// stretches it to fill that box.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPix,heightPix);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.bottomMargin = this.getResources().getDimensionPixelSize((R.dimen.workler_margin_t_b));
		photo.setLayoutParams(params);
		photo.setCropToPadding(true);
		photo.setScaleType(ImageView.ScaleType.FIT_XY);
		point = (ImageView) findViewById(R.id.work_des_star);
		firmCheck = (TextView) findViewById(R.id.work_des_firm_check);
		selfCheck = (TextView) findViewById(R.id.work_des_self_check);
		hideView = findViewById(R.id.work_des_check);
		lightSpot = (TextView) findViewById(R.id.work_des_light);
		firmName = (TextView) findViewById(R.id.work_des_firm_name);
		firmDes = (TextView) findViewById(R.id.work_des_firm_des);
		bringIn = (TextView) findViewById(R.id.work_des_bring_in_unit);
		altogetherJob = (TextView) findViewById(R.id.work_des_altogether);
		interview = (TextView) findViewById(R.id.work_des_interview);
		duty = (TextView) findViewById(R.id.work_des_duty);
		workedPlaceDes = (TextView) findViewById(R.id.work_des_worked_place_des);
		noLimiti = (TextView) findViewById(R.id.work_des_no_limit);
		mMapView = (MapView) findViewById(R.id.work_des_little_map);
		seakMap = (LinearLayout) findViewById(R.id.work_des_see_map_layout);
		seakMoreTime = (LinearLayout) findViewById(R.id.workler_des_more_time_layout);

		timeDes = (TextView) findViewById(R.id.work_des_time_des);
		timeArrayhint = (TextView) findViewById(R.id.work_des_time_array_hit);
		timeArray = (TextView) findViewById(R.id.work_des_time_array);
		timeMoreNum = (TextView) findViewById(R.id.workler_des_more_time);
		
		year = (TextView) findViewById(R.id.work_des_year);
		sex = (TextView) findViewById(R.id.work_des_sex);
		eduDegree = (TextView) findViewById(R.id.work_des_edu_degree);
		jobSuffer = (TextView) findViewById(R.id.work_des_job_suffer);
		atitule = (TextView) findViewById(R.id.work_des_aptitude);
		other = (TextView) findViewById(R.id.work_des_other);
		bounds = (TextView) findViewById(R.id.work_des_bonus);
		boundsLayout = (LinearLayout) findViewById(R.id.bounds_layout);
		validily = (TextView) findViewById(R.id.work_des_validity);
		seakKind = (TextView) findViewById(R.id.work_des_seak_more);
		applyFor = (TextView) findViewById(R.id.work_des_apply_for_one);
		applyForOther = (TextView) findViewById(R.id.work_des_apply_for_other);
		empty = findViewById(R.id.empty);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.workler_scroll);
		bottomLinear = (LinearLayout) findViewById(R.id.work_des_apply_forlayout);
		
		likePro = (TextView) findViewById(R.id.work_des_liked);
		likeScroll = (HorizontalScrollView) findViewById(R.id.worklee_des_liked_scroll);
		likeLayout  = (LinearLayout) findViewById(R.id.worklee_des_liked_wall);
		
		writeMsg = (TextView) findViewById(R.id.work_des_messaged);
		msgListView = (ListViewForScrollView) findViewById(R.id.work_des_messages);
		
		mRelesePro = (TextView) findViewById(R.id.work_des_release_pro);
		mPriceExplain = (TextView) findViewById(R.id.work_des_price_exlain);
		
		back.setOnClickListener(this);
		share.setOnClickListener(this);
		collect.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		seakMap.setOnClickListener(this);
		seakMoreTime.setOnClickListener(this);
		seakKind.setOnClickListener(this);
		applyFor.setOnClickListener(this);
		applyForOther.setOnClickListener(this);
		
		writeMsg.setOnClickListener(this);
		mRelesePro.setOnClickListener(this);
		// The header block's height is set to the inherited heightBgPix, which is also sent with
		// the detail request.
		LinearLayout.LayoutParams mTopParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, heightBgPix);
		mTop.setLayoutParams(mTopParams);
	}
	
	@Override
	protected void initialize() {
		mIsTop = false;
	}
	
	/**
	 * Results from Umeng single-sign-on logins started by the share sheet are routed to the
	 * handler registered for that request code; a null handler means the result belongs to
	 * something else.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}

	@Override
	public void onClick(View v) {
		// All clickable views registered in initView share this switch, keyed on view id.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.collect:
			// A blank or whitespace-only token counts as logged out, and a dialog offers to open
			// LoginActivity.
			if (aToken == null || aToken.trim().equals("")) {//没有登录
				mBuilder.setState(1).setMessage("如果您想要进行收藏,请先登录!")
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent loginIntent = new Intent(WorklerDesActivity.this, LoginActivity.class);
						startActivity(loginIntent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).createDialog().show();
				return;
			}
			// The tag holds the current collected state, seeded from the server when the detail
			// loads. Icon and tag flip at once, before the server answers, and flip back if the
			// request fails.
			if ((Boolean)collect.getTag()) {//原始状态 = 已收藏 --调用取消收藏接口
				modifyCollection(URLContent.DEL_COLLECTION, DataParams.getAddCollection(aToken, userID, proID),true);
				collect.setTag(false);
				collect.setImageResource(R.drawable.collect_nor);
				
			}else {//原始状态 = 为非收藏 --调用收藏接口
				modifyCollection(URLContent.ADD_COLLECTION, DataParams.getAddCollection(aToken, userID, proID),false);
				collect.setTag(true);
				collect.setImageResource(R.drawable.collect_sel);
			}
			break;
		// The share sheet is limited to WeChat, WeChat Moments, QQ and Qzone, and its content was
		// configured in message 11.
		case R.id.share:
			mController.getConfig().setPlatforms(
					SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE,
					SHARE_MEDIA.QQ,
					SHARE_MEDIA.QZONE);
			mController.openShare(this,false);
			break;
		// Owner clicks end in the owner block through its return, and a logged-out non-owner also
		// returns after the login prompt; only logged-in non-owners reach the status-1 application
		// logic below.
		case R.id.work_des_apply_for_one://申请请求 
			
			if (userID == mReleaseInfo.releaseUserID) {
				if (mReleaseInfo.releaseProductState == 1) {
					// Offers plain take-down (soldoutPrudoct) or take-down and republish
					// (soldoutPrudoctForRelease); both send the same request and differ only in
					// what happens after success.
					mShutDownBuidler.setTitle("建议您在无需继续招杂役时下架").setMessage("下架将使收到而未处理的工作申请失效，但不影响已经成交的订单。")
					.setPositiveButton("下架", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							soldoutPrudoct(URLContent.RELEASE_SOLDOUT, DataParams.getSoldOutParams(aToken, proID));
						}
					}).setNeutralButton("下架并修改(再次发布)", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							soldoutPrudoctForRelease(URLContent.RELEASE_SOLDOUT, DataParams.getSoldOutParams(aToken, proID));
						}
					}).setNegativeButton("不下架", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).createDialog().show();
				}else if (mReleaseInfo.releaseProductState == 2||mReleaseInfo.releaseProductState == 3) {//已下架|审核未通过
					// Copy-and-publish opens the publish screen with template_code −1 and the
					// whole ReleaseInfo as the template.
					Intent againIntent = new Intent(WorklerDesActivity.this,ReleaseMainLerActivity.class);
					againIntent.putExtra("template_code", -1);
					againIntent.putExtra("temp_release_info", mReleaseInfo);
					startActivity(againIntent);
				
				}
				return;
				
			}else if (userID != mReleaseInfo.releaseUserID) {
				// The logged-out prompt here opens LoginQuickActivity, while the other prompts in
				// this class open LoginActivity.
				if (aToken == null || aToken.trim().equals("")) {
					mBuilder.setState(1).setMessage("如果您想要进行投标,请先登录!")
					.setPositiveButton("登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent loginIntent = new Intent(WorklerDesActivity.this, LoginQuickActivity.class);
							startActivity(loginIntent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).createDialog().show();
					return;
				}
			}
			
			// For category type 1, an earlier application opens its detail, with mode 4; otherwise
			// registered users get the application form. For category type 2, an existing order
			// opens the order; otherwise the application is sent directly through sub. In type 2,
			// a non-zero emitID with no order matches neither branch.
			if (mReleaseInfo.releaseProductState == 1) {//上架状态
				
				if (mReleaseInfo.releaseSenClassicTYPE == 1) {//劳动雇佣
					if (mReleaseInfo.emitID != 0) {//申请过了此工作
						Intent lerEmitIntent = new Intent(WorklerDesActivity.this,IEmitInviteDesActivity.class);
						lerEmitIntent.putExtra("emit_id", mReleaseInfo.emitID);
						lerEmitIntent.putExtra("i_receive_invite_des", 4);
						startActivity(lerEmitIntent);
						
					}else if (mReleaseInfo.emitID == 0) {
						// A user_state above 1 counts as a registered identity; the default of 0
						// sends the user to the registration prompt.
						if (loginPf.getInt("user_state", 0) > 1) {
							Intent leeIntent = new Intent(WorklerDesActivity.this,JobApplyForActivity.class);
							leeIntent.putExtra("job_apply_Info", mReleaseInfo);
							startActivity(leeIntent);
						}else {
							mBuilder.setTitle("您还没有登记个人信息!").setState(2)
							.setMessage("为保障双方诚信可靠，完成登记后\n方可发出工作申请。")
							.setPositiveButton("现在去登记信息", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent mIntent = new Intent(WorklerDesActivity.this, IdentityActivity.class);
									startActivity(mIntent);
								}
							}).createDialog().show();
						}

					}
				}else if (mReleaseInfo.releaseSenClassicTYPE == 2) {//劳务承包
					if (mReleaseInfo.orderformID != 0) {//已有订单
						Intent lerEmitIntent = new Intent(WorklerDesActivity.this,OrderformDesActivity.class);
						lerEmitIntent.putExtra("orderform_Id", mReleaseInfo.orderformID);
						startActivity(lerEmitIntent);
					}else if (mReleaseInfo.emitID == 0) {
						if (loginPf.getInt("user_state", 0) > 1) {
							try {
								// The JSON is encoded as UTF-8 so Chinese field values reach the
								// server intact.
								StringEntity entityLee = new StringEntity(getJsonReleaseLEE().toString(), "utf-8");
								sub(URLContent.APPLYFOR_RELEASE, entityLee);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}else {
							mBuilder.setTitle("您还没有登记个人信息!").setState(2)
							.setMessage("为保障双方诚信可靠，完成登记后\n方可发出工作申请。")
							.setPositiveButton("现在去登记信息", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent mIntent = new Intent(WorklerDesActivity.this, IdentityActivity.class);
									startActivity(mIntent);
								}
							}).createDialog().show();
						}
						
					}
				}
				
			}
			break;
		case R.id.work_des_release_pro:
			// Publishing a similar listing needs a token and user_state above 1; it opens the
			// publish screen with template 1 and this listing's sub-category id.
			if (aToken == null || aToken.trim().equals("")) {
				Intent loginIntent = new Intent(WorklerDesActivity.this, LoginActivity.class);
				startActivity(loginIntent);
				return;
			}else if (aToken != null) {
				
				int userState = loginPf.getInt("user_state", 0);
				if (userState > 1) {
					Intent releaseLerIntent = new Intent(WorklerDesActivity.this, ReleaseMainLerActivity.class);
					releaseLerIntent.putExtra("template_code", 1);
					releaseLerIntent.putExtra("classic_code", mReleaseInfo.releaseSenClassicID);
					startActivity(releaseLerIntent);
				} else {
					
					mBuilder.setTitle("").setMessage("您还没进行身份登记，为保证体验安全可靠，请完成登记后发布")
					.setState(2).setPositiveButton("现在去登记", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent identityIntent = new Intent(WorklerDesActivity.this,IdentityActivity.class);
							identityIntent.putExtra("identity_page", ConstantUtil.IDENTITY_ACTIVITY);
							startActivity(identityIntent);
						}
					}).createDialog().show();
					return;
				}
			}
			
			break;
		case R.id.work_des_self_layout:
			Intent lerIntent = new Intent(WorklerDesActivity.this, SelfPageActivity.class);
			lerIntent.putExtra("self_ID", mReleaseInfo.releaseUserID);
			startActivity(lerIntent);
			break;
		case R.id.work_des_see_map_layout:
			Intent seemapIntent = new Intent(WorklerDesActivity.this, SeeBigMapActivity.class);
			seemapIntent.putExtra("seek_map", mReleaseInfo);
			startActivity(seemapIntent);
			break;
		case R.id.work_des_seak_more://查找更多
			Intent mIntent = new Intent(WorklerDesActivity.this, WorkingActivity.class);
			mIntent.putExtra("category_id", mReleaseInfo.releaseClassicID);
			startActivity(mIntent);
			break;
		case R.id.work_des_messaged:
			// The comment dialog returns its text through this handler. The text must be non-blank
			// and longer than 3 characters before trimming: "abc" is rejected, while "  ab "
			// passes because its raw length is 5.
			Handler writeMsgHandler = new Handler(){
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					String messageStr = (String) msg.obj;
					if (messageStr != null&&!messageStr.trim().equals("")&&messageStr.length() > 3) {
						writeMsg(URLContent.PRO_MSG_URL_ADD, DataParams.getAddProMsgParams(aToken, proID, userID, messageStr),messageStr);
					}else {
						mBuilder.setTitle("请输入大于4个字的留言")
								.setMessage("")
								.setState(2)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).createDialog().show();
					}
				}
			};
			writeMsgBilder.setMessage("").setMessageHint("请填写留言内容！").setResults(writeMsgHandler).setPositiveButton(
					"确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).createDialog().show();
			break;
		case R.id.work_des_apply_for_other://彻底删除
			// Only the owner can delete, and only for status 2 or 3; mReleaseInfo.releaseID was
			// set to proID in message 11.
			if (userID != mReleaseInfo.releaseUserID) {
				return;
			}else {
				// The shared loading dialog is replaced here, so later requests show this upload
				// text instead of the loading text.
				loading = new LoadingDialog(WorklerDesActivity.this, "数据上传中...");
				if (mReleaseInfo.releaseProductState == 2||mReleaseInfo.releaseProductState == 3) {
					subDelPrudoct(URLContent.I_RELEASE_DEL, DataParams.getDelProcuctParams(aToken, mReleaseInfo.releaseID));
				}
			}
			
			break;
		case R.id.workler_des_more_time_layout:
			// Toggles between showing all timeNum lines and the first 4, and the label switches
			// between "collapse" and "show all N work times" to match.
			if (timeNum > 4) {
				if (timeHide) {
					timeHide = false;
					timeArray.setLines(timeNum);
					timeMoreNum.setText("收起");
				}else {
					timeHide = true;
					timeArray.setLines(4);
					timeMoreNum.setText("查看全部"+timeNum+"个工作时间");
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the direct application JSON. The apply button is disabled while the request runs, and
	 * onFinish dismisses progress and re-enables it whatever the outcome. resultCode 2 sends the
	 * user to login.
	 */
	private void sub(String url,HttpEntity entity){
		HttpUtil.post(this,url, entity, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				if (loading != null) {
					loading.show();
				}
				applyFor.setEnabled(false);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (loading != null) {
					loading.dismiss();
				}
				applyFor.setEnabled(true);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response = "+response);
				try {
					int state = response.getInt("resultCode");
					if (loading != null) {
						loading.dismiss();
					}
					if (state == 1) {
						JSONObject obj = response.getJSONObject("resultData");
						// Storing the new orderId means the next apply click on this type-2
						// listing opens the order rather than applying again.
						mReleaseInfo.orderformID = obj.getLong("orderId");

						applyFor.setEnabled(true);
						applyFor.setText("我已申请过此工作");
						mBuilder.setTitle("申请成功")
						.setMessage("现在就去查看对方联系方式吧！")
						.setState(1)
						.setPositiveButton("查看订单", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent orderformIntent = new Intent(WorklerDesActivity.this,OrderformDesActivity.class);
								orderformIntent.putExtra("orderform_Id", mReleaseInfo.orderformID);
								startActivity(orderformIntent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).createDialog().show();
					}else if (state == 2) {
						Intent loginIntent = new Intent(WorklerDesActivity.this, LoginActivity.class);
						startActivity(loginIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (loading != null) {
						loading.dismiss();
					}
					applyFor.setEnabled(true);
				}
			}
			// Runs after onSuccess or onFailure, so the dismiss and re-enable here also cover
			// response codes that onSuccess does not handle.
			@Override
			public void onFinish() {
				super.onFinish();
				if (loading != null) {
					loading.dismiss();
				}
				applyFor.setEnabled(true);
			}
		});
	}
	
    /**
     * Builds the body for a direct application. The price is the listing's minimum price and the
     * workload its minimum hours; contact fields other than callPhone are empty with their show
     * flags set; profile values come from the login preferences.
     */
    private JSONObject getJsonReleaseLEE() throws Exception{
    	JSONObject obj = new JSONObject();
    	obj.put("rtoken", aToken);
    	obj.put("id", mReleaseInfo.emitID);//标书ID
		obj.put("productId",mReleaseInfo.releaseID);
		obj.put("productUserId",mReleaseInfo.releaseUserID);//发布者ID
		obj.put("applyUserId", userID);
		obj.put("price", mReleaseInfo.releaseMinPrice);//成交价格
		obj.put("workload",mReleaseInfo.releaseMinDo);//接工工时量
		// workTime joins each TimeInfo as date, two spaces, time, separated by commas. Entries
		// (A,T) and (B,"") give "A  T,B  ". With no times it is the empty string.
		StringBuilder builder = new StringBuilder();
		if (mReleaseInfo.mTimes != null&&mReleaseInfo.mTimes.size() >0) {
			for (int i = 0; i < mReleaseInfo.mTimes.size(); i++) {
				builder.append(mReleaseInfo.mTimes.get(i).dateStr).append("  ").append(mReleaseInfo.mTimes.get(i).timeStr);
				if (i != mReleaseInfo.mTimes.size()-1) {
					builder.append(",");
				}
			}
			obj.put("workTime", builder.toString());
		}else {
			obj.put("workTime", "");
		}
		obj.put("workTimeDesc", mReleaseInfo.releaseTimeExplain);
		obj.put("expDays", mReleaseInfo.releaseInfoValidity);//值单位为天

		obj.put("callPhone", loginPf.getString("user_name", ""));
		obj.put("weixin", "");
		obj.put("showWeixin", true); 
		obj.put("backupCallPhone", "");
		obj.put("showBackupCallPhone", true);
		obj.put("phone", "");
		obj.put("showPhone", true); 
		obj.put("email", "");
		obj.put("showEmail", true);
		obj.put("qq", "");
		obj.put("showQq", true);
		//身份信息
		obj.put("age",0);
		obj.put("showAge", false); 
		obj.put("sex","");
		obj.put("showSex", false); 
		obj.put("education", loginPf.getString("edu_values", ""));
		obj.put("showEducation", false);
		obj.put("experience", loginPf.getString("suffer", ""));
		obj.put("showExperience", false); 
		obj.put("qualification",loginPf.getString("aptitule_values", ""));
		obj.put("showQualification", false);
		obj.put("companyName",loginPf.getString("firm_name", ""));
		obj.put("companyInfo",loginPf.getString("firm_des", ""));
		obj.put("showCompany", 0);
		//其他必填信息
		obj.put("audition", 2);
		obj.put("advantage", "");
		
		return obj;
	}
	/**
	 * Deletes the listing. On resultCode 1 it shows the server's message and closes the screen
	 * with a result once the user confirms; 2 opens login, and any other code shows the server's
	 * message only.
	 */
	private void subDelPrudoct(String url,RequestParams params){
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (loading != null) {
					loading.dismiss();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response="+response.toString());
				if (loading != null) {
					loading.dismiss();
				}
				try {
					int state = response.getInt("resultCode");
					String msg = response.getString("resultMsg");
					// resultMsg is read before the code is checked, so a reply without it goes to
					// the catch block and shows no dialog.
					if (state == 1) {
						mBuilder.setState(2).setMessage(msg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent mIntent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("release_info_result", mReleaseInfo);
								mIntent.putExtras(bundle);
								// After a delete, the caller receives result RELEASE_DELETED_RESULT with the listing
								// under release_info_result.
								setResult(ConstantUtil.RELEASE_DELETED_RESULT, mIntent);
								finish();
							}
						}).createDialog().show();
						
					}else if (state == 2) {
						Intent loginIntent = new Intent(WorklerDesActivity.this, LoginActivity.class);
						startActivity(loginIntent);
					}else {
						mBuilder.setState(2).setMessage(msg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).createDialog().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onStart() {
				super.onStart();
				if (loading != null) {
					loading.show();
				}
			}
		});
	}
	
	/**
	 * Takes the listing down. On resultCode 1 it returns the listing to the caller and closes; 2
	 * opens login, and other codes only dismiss progress.
	 */
	private void soldoutPrudoct(String url,RequestParams parmas){
		HttpUtil.post(url, parmas, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (loading != null) {
					loading.dismiss();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response="+response.toString());
				if (loading != null) {
					loading.dismiss();
				}
				try {
					int state = response.getInt("resultCode");
					if (state == 1) {
						Intent mIntent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("release_info_result", mReleaseInfo);
						mIntent.putExtras(bundle);
						// After a take-down, the caller receives result RELEASE_DOWNED_RESULT with the listing under
						// release_info_result.
						setResult(ConstantUtil.RELEASE_DOWNED_RESULT, mIntent);
						finish();
					}else if (state == 2) {
						Intent loginIntent = new Intent(WorklerDesActivity.this, LoginActivity.class);
						startActivity(loginIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onStart() {
				super.onStart();
				if (loading != null) {
					loading.show();
				}
			}
		});
	}
	
	/**
	 * Sends the same take-down request as soldoutPrudoct, but on success also opens the publish
	 * screen pre-filled with this listing before closing.
	 */
	private void soldoutPrudoctForRelease(String url,RequestParams parmas){
		HttpUtil.post(url, parmas, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (loading != null) {
					loading.dismiss();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response="+response.toString());
				if (loading != null) {
					loading.dismiss();
				}
				try {
					int state = response.getInt("resultCode");
					if (state == 1) {
						// The same intent starts the publish screen and is returned to the caller,
						// so both receive template_code, temp_release_info and
						// release_info_result.
						Intent againIntent = new Intent(WorklerDesActivity.this,ReleaseMainLerActivity.class);
						againIntent.putExtra("template_code", -1);
						againIntent.putExtra("temp_release_info", mReleaseInfo);
						againIntent.putExtra("release_info_result", mReleaseInfo);
						// setResult comes before startActivity and finish, so the caller still
						// gets RELEASE_DOWNED_RESULT and the listing while the republish screen opens.
						setResult(ConstantUtil.RELEASE_DOWNED_RESULT, againIntent);
				
						startActivity(againIntent);
						finish();
					}else if (state == 2) {
						Intent loginIntent = new Intent(WorklerDesActivity.this, LoginActivity.class);
						startActivity(loginIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onStart() {
				super.onStart();
				if (loading != null) {
					loading.show();
				}
			}
		});
	}
	
	/**
	 * Adds or removes the collection entry. flag is true for removal and selects the success
	 * toast; on failure or an error reply it also restores the earlier collected state.
	 */
	private void modifyCollection(String url,RequestParams parmas,final boolean flag ){
		HttpUtil.post(url, parmas, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// flag is true when the listing was collected before the click, so a failure
				// restores the tag to true and the selected icon, undoing the change onClick made
				// in advance.
				collect.setTag(flag);
				collect.setImageResource(flag ? R.drawable.collect_sel : R.drawable.collect_nor);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response="+response.toString());
				try {
					int state = response.getInt("resultCode");
					if (state == 1) {
						if (flag) {
							Toast.makeText(WorklerDesActivity.this, "取消收藏",
									Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(WorklerDesActivity.this, "收藏成功",
									Toast.LENGTH_LONG).show();
						}
						
					}else {
						// Every code other than 1, including 2, restores the previous state; code
						// 2 then also opens login.
						collect.setTag(flag);
						collect.setImageResource(flag ? R.drawable.collect_sel : R.drawable.collect_nor);
					}
					if (state == 2) {
						Intent loginIntent = new Intent(WorklerDesActivity.this, LoginActivity.class);
						startActivity(loginIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
	
	/**
	 * Fetches one page of comments. Items are passed to the handler as message 111 only when the
	 * page is non-empty; an empty page, a non-1 code or a parse error just stops the refresh
	 * indicator.
	 */
	private void getMsgList(String url,RequestParams params){
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				mScrollView.onRefreshComplete();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response="+response.toString());
				try {
					int state = response.getInt("resultCode");
					// queryTime is read before resultCode is checked, so sysTime advances even on
					// a failed page, and a reply without queryTime ends in the catch block.
					sysTime = response.getLong("queryTime");
					if (state == 1) {
						JSONArray objs = response.getJSONArray("resultData");
						LinkedList<ProMsgInfo> mValues = new LinkedList<ProMsgInfo>();
						for (int i = 0; i < objs.length(); i++) {
							ProMsgInfo info = new ProMsgInfo();
							JSONObject obj = objs.getJSONObject(i);
							info.proID = proID;
							info.ID = obj.getLong("id");
							info.replierID = obj.getLong("askUserId");
							info.replyIcon = obj.getString("askUserHeadimg");
							info.replyName = obj.getString("askNickname");
							info.replyMsg = obj.getString("askContent");
							info.repliedMsg = obj.getString("replyContent");
							mValues.add(info);
						}
						if (mValues.size() > 0) {
							Message msg = new Message();
							msg.what = 111;
							msg.obj = mValues;
							handler.sendMessage(msg);
						}else {
							mScrollView.onRefreshComplete();
						}
						
					}else {
						mScrollView.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mScrollView.onRefreshComplete();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * Posts a new comment. On success it is inserted at the top of the list, using the locally
	 * typed text and the returned id, nickname and avatar; the reply text stays unset. resultCode
	 * 2 opens login.
	 */
	private void writeMsg(String url,RequestParams params,final String msgStr){
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response="+response.toString());
				try {
					int state = response.getInt("resultCode");
					if (state == 1) {
						Toast.makeText(WorklerDesActivity.this, "留言成功!", Toast.LENGTH_SHORT).show();
						JSONObject obj = response.getJSONObject("resultData");
						ProMsgInfo proMsgInfo = new ProMsgInfo();
						proMsgInfo.proID = proID;
						proMsgInfo.ID = obj.getLong("askId");
						proMsgInfo.replierID = userID;
						proMsgInfo.replyIcon = obj.getString("askUserHeadimg");
						proMsgInfo.replyName = obj.getString("askNickname");
						proMsgInfo.replyMsg = msgStr;
						// addFirst puts the newest comment above the loaded pages; this also
						// raises the count that onRefresh uses as the next offset.
						mDataMsg.addFirst(proMsgInfo);
						msgAdapter.notifyDataSetChanged();
						msgAdapter.notifyDataSetChanged();
					}else if (state == 2) {
						Intent loginIntent = new Intent(WorklerDesActivity.this, LoginActivity.class);
						startActivity(loginIntent);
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
	 * Requests the next 10 comments starting at the number already loaded, for example offset 6
	 * after the first page, and sends sysTime back with the request.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		int count = msgAdapter.getCount();
		// Marking the state as refreshing stops message 111 from scrolling back to the top.
		scrollStateNum = 2;
		getMsgList(URLContent.PRO_MSG_URL, DataParams.getProMsgListParams(aToken, proID, sysTime, count, 10));
	}
}
