/*
 * Builds and edits a job posting before it is published, starting from either a server template or
 * a ReleaseInfo passed in the launching intent. When template_code is above zero, getTemplateLer
 * downloads the template and the inner handler shows most of its text as hints. When it is -1,
 * initData shows the passed posting as real text. Taps then edit single fields, either in small
 * dialogs that report back through per-tap Handlers or in child activities that get mReleaseInfo
 * as an extra and return a replacement copy to onActivityResult. The header picture goes through
 * one cache file whose File is kept as the header view's tag. onResume maps the located city and
 * area names to IDs, and the publish button checks the fields, builds the form in getJsonObj and
 * posts it through sub.
 */
package com.zy.part_timejob.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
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
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.activity.base.MyApplication;
import com.zy.part_timejob.adapter.EduDegreeAdapter;
import com.zy.part_timejob.adapter.SufferAdapter;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.view.PopupWindowSelf;
import com.zy.part_timejob.view.PopupWindowValidity;
import com.zy.part_timejob.view.RangeWorklerDialog;
import com.zy.part_timejob.view.RangeYearDialog;
import com.zy.part_timejob.view.TitleModifyDialog;
import com.zy.part_timejob.view.UnitDialog;
import com.zy.part_timejob.vo.AddressInfo;
import com.zy.part_timejob.vo.Area;
import com.zy.part_timejob.vo.City;
import com.zy.part_timejob.vo.ReleaseInfo;
import com.zy.part_timejob.vo.UserEduInfo;
import com.zy.part_timejob.vo.UserSufferInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import net.bither.util.NativeUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseMainLerActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Log tag used by PLog in both network response handlers.
	 */
	private String TAG = "ReleaseMainLerActivity";
	/**
	 * Location client shared through MyApplication; initLocation configures it in onCreate before
	 * it is started, and onDestroy stops it.
	 */
	private LocationClient mLocationClient;
	//top
	private ImageView back;
	private RelativeLayout mTop;
	/**
	 * Request codes for the header picture, checked in the same onActivityResult switch as the
	 * ConstantUtil request codes, so their values must stay distinct from those.
	 */
	private final int TOP_CAMERA=1229;
	private final int TOP_GALLERY=1230;
	private final int TOP_RESULT=1231;
	/**
	 * The camera output, the gallery crop output, the downloaded header and the recompressed
	 * upload all use this one file in the external cache directory, so each new picture overwrites
	 * the last.
	 */
	private String TOP_PHOTO_NAME="LER_TOP.jpg";
	/**
	 * A new popup is made on each header tap, and topOnClickListener dismisses it before acting on
	 * the choice.
	 */
	private PopupWindowSelf topPopup;
	/**
	 * Header bitmap decoded in lerHandler; it is recycled in onDestroy.
	 */
	private Bitmap topBitmap;
	
	
	//main info
	private TextView money,modifyMoney;
	/**
	 * Editable title, read back at publish time, where its length must be 4 to 20 characters.
	 */
	private EditText title;
	/**
	 * Set to "已修改" (modified) after the title dialog saves; initView also uses its id to place the
	 * photo below it.
	 */
	private TextView modifyTitle;
	/**
	 * Shows the publisher's nickname from the posting.
	 */
	private TextView nickName;
	/**
	 * Shows the raw credit value as text, while point shows it as a star image.
	 */
	private TextView grade;
	/**
	 * Publisher avatar, drawn round by PhotoUitil.toRoundBitmap once the image loader finishes.
	 */
	private ImageView photo;
	/**
	 * Star image picked from the workGrade ladder in initData and in handler.
	 */
	private ImageView point;
	/**
	 * Verification badges, each shown only when its status field is 1.
	 */
	private TextView firmCheck,selfCheck;
	/**
	 * Made visible only when both the company and the personal status are 1.
	 */
	private View hideView;
	
	/**
	 * Shows the second-level category name.
	 */
	private TextView classicName;
	/**
	 * Company name and description; the description is hidden whenever it is null or empty.
	 */
	private TextView firmName,firmDes;
	/**
	 * Vacancy count shown with the "人" (people) suffix.
	 */
	private TextView bringIn;
	/**
	 * Per-person workload text, always built by showAltogetherJob.
	 */
	private TextView altogetherJob;
	/**
	 * Interview requirement text, either "需要面试" (interview needed) or "不需要面试" (no interview).
	 */
	private TextView interview;
	
	
	//info
	private TextView dutyIcon;
	/**
	 * Duty text; a template fills only its hint, so publishing needs real text here.
	 */
	private TextView duty;
	
	/**
	 * Tap target that opens the place editor; set to "已修改" after a place result comes back.
	 */
	private TextView placeICon;
	/**
	 * Place explanation, one of the five fields that must hold text before publishing.
	 */
	private TextView placeExplain;
	/**
	 * One line per address, shown only when the place type is 1.
	 */
	private TextView placeDes;
	/**
	 * Small map showing a marker for each address; it is hidden when the place type is 2.
	 */
	private MapView mMapView;
	/**
	 * Map controller taken from mMapView in onCreate; overlyMap adds markers to it.
	 */
	private BaiduMap mBaiduMap;
	
	/**
	 * Tap target for the time editor.
	 */
	private TextView timeIcon;
	/**
	 * Time explanation, required before publishing.
	 */
	private TextView timeExplain;
	/**
	 * Label for the time list: flexible hours for type 2, fixed hours for type 3.
	 */
	private TextView timehint;
	/**
	 * Date-and-time list built from releaseDate and releaseTime.
	 */
	private TextView timeDes;
	
	/**
	 * Age range shown as "min-max岁".
	 */
	private TextView year;
	private TextView sex;
	private TextView eduDegree;
	private TextView jobSuffer;
	private TextView modifyAtitule;
	private TextView atitule;
	private TextView modifyOther;
	private TextView other;
	private TextView boundsIcon;
	private TextView bounds;
	
	/**
	 * Validity in days, shown with the "天" (days) suffix; tapping it opens PopupWindowValidity.
	 */
	private TextView validate;
	
	/**
	 * Publish button; its text is set to "发布" (publish) once a posting is shown.
	 */
	private TextView applyFor;
	
	/**
	 * Read from the login preferences in onCreate and read again in onResume, so a login made on
	 * another page is used by the next publish.
	 */
	private long userID;
	private String aToken;
	
	/**
	 * Intent extras: a templateCode above 0 fetches a template, -1 uses the passed posting, and
	 * any other value, including the default 0, loads nothing.
	 */
	private int templateCode,classicID;
	/**
	 * The posting being edited; each child activity result replaces the whole object with the
	 * returned copy.
	 */
	private ReleaseInfo mReleaseInfo;
	
	private CustomerDialog.Builder mBuilder;
	private TitleModifyDialog.Builder titleBilder;
	private UnitDialog.Builder unitBilder;
	private RangeYearDialog.Builder yearBuilder;
	private RangeWorklerDialog.Builder rangBilder;
	/**
	 * Loading dialog with the text "数据加载中..." (loading data); it is shown from onStart of both
	 * requests.
	 */
	private LoadingDialog loading;
	/**
	 * Main content, hidden and replaced by the empty view when the template cannot be loaded.
	 */
	private ScrollView scrollView;
	private View empty;
	
	/**
	 * loginPf holds the login data; mPreference holds the first-use help flag.
	 */
	private SharedPreferences loginPf,mPreference;
	/**
	 * False until the help overlay has been dismissed once.
	 */
	private boolean isReleaseLerFirst;
	/**
	 * Education choices for the picker: the shared list minus its "全部" (all) entry.
	 */
	private ArrayList<UserEduInfo> mEduData;
	/**
	 * Experience choices; the list from MainActivity is used directly, not copied.
	 */
	private ArrayList<UserSufferInfo> mSufferData;
	/**
	 * Help overlay covering the page on first use; tapping it dismisses it for good.
	 */
	private LinearLayout mView;
	/**
	 * Image loader options with memory and disk caching, EXIF-aware decoding and RGB_565 bitmaps;
	 * built in onCreate before any load that uses them.
	 */
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate sets up the SDK, dialogs, preferences and picker lists, then loads the posting
		// by template or from the intent.
		super.onCreate(savedInstanceState);
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext  
		//注意该方法要再setContentView方法之前实现 
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.release_main_ler);
		Intent intent=getIntent();
		// Both extras default to 0, and 0 matches neither loading branch at the end of onCreate.
		templateCode=intent.getIntExtra("template_code", 0);
		classicID=intent.getIntExtra("classic_code", 0);
		
		// The location client belongs to the application, so its options and start/stop state are
		// shared with other pages that use it.
		mLocationClient = ((MyApplication)getApplication()).mLocationClient;
		
		// Options are applied before start() so the first fix already uses them.
		initLocation();
		mLocationClient.start();
		
		
		titleBilder=new TitleModifyDialog.Builder(this);
		rangBilder=new RangeWorklerDialog.Builder(this);
		yearBuilder=new RangeYearDialog.Builder(this);
		unitBilder=new UnitDialog.Builder(this);
		mBuilder=new CustomerDialog.Builder(this);
		loading=new LoadingDialog(this, "数据加载中...");
		// Mode 0 is Context.MODE_PRIVATE.
		loginPf=getSharedPreferences("zayi_login", 0);
		userID=loginPf.getLong("login_userID", 0);
		aToken=loginPf.getString("login_atoken", "");
		
		mEduData=new ArrayList<>();
		// Copies every education entry except "全部", so the picker cannot choose "all" as a
		// requirement; a null or empty source leaves the list empty.
		if(MainActivity.context.mEduDegreeInfoData!=null&&MainActivity.context.mEduDegreeInfoData.size()>0){
			ArrayList<UserEduInfo> edus=MainActivity.context.mEduDegreeInfoData;
			for(int i=0;i<edus.size();i++){
				if(!edus.get(i).eduDegree.equals("全部")){
					mEduData.add(edus.get(i));
				}
			}
		}
		
		// Falls back to an empty list so the experience dialog never gets a null adapter list.
		if(MainActivity.context.mSufferData!=null&&MainActivity.context.mSufferData.size()>0){
			mSufferData=MainActivity.context.mSufferData;
		}else{
			mSufferData=new ArrayList<>();
		}
		
		mPreference=getSharedPreferences("help_world", 0);
		// Defaults to false, so the overlay shows until the release_ler tap stores true.
		isReleaseLerFirst=mPreference.getBoolean("help_release_ler", false);
		initView();
		
		// While the overlay is up, the scroll view is disabled; the release_ler click case enables
		// it again.
		if(!isReleaseLerFirst){
			mView.setVisibility(View.VISIBLE);
			scrollView.setEnabled(false);
		}
		
		// Must follow initView, which assigns mMapView.
		mBaiduMap=mMapView.getMap();
		mMapView.showZoomControls(false);
		mBaiduMap.setMapType(1);
		// Starts the map at zoom level 10.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(10));
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Touches on the map's first child view stop the outer ScrollView from taking the gesture,
		// so dragging pans the map instead of scrolling the page.
		View view=mMapView.getChildAt(0);
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_UP gives interception back to the scroll view; every other action,
				// including a move, blocks it. Returning false lets the map still handle the
				// event.
				if(event.getAction()==MotionEvent.ACTION_UP){
					scrollView.requestDisallowInterceptTouchEvent(false);
				}else {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		// The request also carries the widthPix and heightPix values inherited from the base
		// class.
		if(templateCode>0){
			getTemplateLer(URLContent.RELEASE_TEMPLATE_URL, DataParams.getReleaseTemplateParams(templateCode,classicID, userID, widthPix, heightPix));
		}else if(templateCode==-1){
			// The posting arrives complete, so no request is made: the content is shown at once
			// and initData fills it as real text.
			mReleaseInfo=(ReleaseInfo) getIntent().getSerializableExtra("temp_release_info");
			scrollView.setVisibility(View.VISIBLE);
			applyFor.setVisibility(View.VISIBLE);
			initData();
		}
	}
	
	/**
	 * Formats the workload: min and max both 0 give "待协商" (to be negotiated); min 3 and max 3 give
	 * "3" + unit + "/人"; min 2 and max 5 give "2-5" + unit + "/人". A min of 0 with a non-zero max
	 * falls to the range form, for example "0-5".
	 */
	private void showAltogetherJob(){
		if(mReleaseInfo.releaseMinDo==0&&mReleaseInfo.releaseMaxDo==0){
			altogetherJob.setText("待协商");
		}else if(mReleaseInfo.releaseMinDo!=0&&mReleaseInfo.releaseMaxDo==mReleaseInfo.releaseMinDo){
			altogetherJob.setText(mReleaseInfo.releaseMinDo+mReleaseInfo.releaseDoUnit+"/人");
		}else{
			altogetherJob.setText(mReleaseInfo.releaseMinDo+"-"+mReleaseInfo.releaseMaxDo+mReleaseInfo.releaseDoUnit+"/人");
		}
	}
	
	/**
	 * Renders a complete posting as text, not as hints, and also rebuilds releasePlaceIDS from the
	 * address list.
	 */
	private void initData(){
		// Loads the header picture: the default drawable shows while loading and on failure; on
		// success the bitmap becomes the background and is written as JPEG at quality 100 to the
		// cache file tagged on mTop, so getJsonObj uploads it again.
		if(mReleaseInfo.userTopUrl!=null&&!mReleaseInfo.userTopUrl.equals("")){
			ImageLoader.getInstance().loadImage(mReleaseInfo.userTopUrl, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					mTop.setBackgroundResource(R.drawable.pro_top);
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					mTop.setBackgroundResource(R.drawable.pro_top);
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					mTop.setBackground(new BitmapDrawable(arg2));
					try {
						File file=new File(getExternalCacheDir(),TOP_PHOTO_NAME);
						FileOutputStream output=new FileOutputStream(file);
						arg2.compress(Bitmap.CompressFormat.JPEG, 100, output);
						output.flush();
						output.close();
						// The tag is set only after the file is written; if the write throws, the
						// tag keeps its earlier value.
						mTop.setTag(file);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			});
		}
		// Loads the avatar and crops it round; failure and cancel leave the layout's image in
		// place.
		if(mReleaseInfo.releaseIcon!=null&&!mReleaseInfo.releaseIcon.equals("")){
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
		
		// Maps the credit value to one of eleven star images in half-point steps, for example 2.3
		// is above 2 and at most 2.5, so it gets sart_actor6. Values above 4 and below 5 share
		// sart_actor10, exactly 5 gets sart_actor11, and negative values or values above 5 match
		// no branch and keep the current image.
		if(mReleaseInfo.workGrade==0){
			point.setImageResource(R.drawable.sart_actor1);
		}else if(mReleaseInfo.workGrade>0&&mReleaseInfo.workGrade<=0.5){
			point.setImageResource(R.drawable.sart_actor2);
		}else if(mReleaseInfo.workGrade>0.5&&mReleaseInfo.workGrade<=1){
			point.setImageResource(R.drawable.sart_actor3);
		}else if(mReleaseInfo.workGrade>1&&mReleaseInfo.workGrade<=1.5){
			point.setImageResource(R.drawable.sart_actor4);
		}else if(mReleaseInfo.workGrade>1.5&&mReleaseInfo.workGrade<=2){
			point.setImageResource(R.drawable.sart_actor5);
		}else if(mReleaseInfo.workGrade>2&&mReleaseInfo.workGrade<=2.5){
			point.setImageResource(R.drawable.sart_actor6);
		}else if(mReleaseInfo.workGrade>2.5&&mReleaseInfo.workGrade<=3){
			point.setImageResource(R.drawable.sart_actor7);
		}else if(mReleaseInfo.workGrade>3&&mReleaseInfo.workGrade<=3.5){
			point.setImageResource(R.drawable.sart_actor8);
		}else if(mReleaseInfo.workGrade>3.5&&mReleaseInfo.workGrade<=4){
			point.setImageResource(R.drawable.sart_actor9);
		}else if(mReleaseInfo.workGrade>4&&mReleaseInfo.workGrade<5){
			point.setImageResource(R.drawable.sart_actor10);
		}else if(mReleaseInfo.workGrade==5){
			point.setImageResource(R.drawable.sart_actor11);
		}
		
		// Price mode 1 shows one price, 2 a range and 3 "价格待协商" (price negotiable); a float min of
		// 50 prints as "￥50.0" followed by the unit. Any other mode leaves the text unchanged.
		if(mReleaseInfo.releaseIsPrice==1){
			money.setText("￥"+mReleaseInfo.releaseMinPrice+mReleaseInfo.releasePriceUnit);
		}else if(mReleaseInfo.releaseIsPrice==2){
			money.setText("￥"+mReleaseInfo.releaseMinPrice+"-"+mReleaseInfo.releaseMaxPrice+mReleaseInfo.releasePriceUnit);
		}else if(mReleaseInfo.releaseIsPrice==3){
			money.setText(""+"价格待协商");
		}
	
		// Unlike the template path, these values go into the text, so the publish check sees them
		// as filled in.
		title.setText(mReleaseInfo.releaseTitle);
		nickName.setText(mReleaseInfo.releaser);
		grade.setText(""+mReleaseInfo.workGrade);
		
		if(mReleaseInfo.firmStatus==1){
			firmCheck.setVisibility(View.VISIBLE);
		}else{
			firmCheck.setVisibility(View.GONE);
		}
		
		if(mReleaseInfo.selfStatus==1){
			selfCheck.setVisibility(View.VISIBLE);
		}else{
			selfCheck.setVisibility(View.GONE);
		}
		
		if(mReleaseInfo.firmStatus==1&&mReleaseInfo.selfStatus==1){
			hideView.setVisibility(View.VISIBLE);
		}
		
		classicName.setText(mReleaseInfo.releaseSenClassic);
		firmName.setText(mReleaseInfo.releaseFirmName);
		if(mReleaseInfo.releaseFirmDes!=null&&!mReleaseInfo.releaseFirmDes.equals("")){
			firmDes.setVisibility(View.VISIBLE);
			firmDes.setText(mReleaseInfo.releaseFirmDes);
		}else{
			firmDes.setVisibility(View.GONE);
		}
		
		// The count is an int, so 3 shows as "3人".
		bringIn.setText(mReleaseInfo.releasePersonNum+"人");
		
		showAltogetherJob();
		
		interview.setText(mReleaseInfo.releaseInterview);
		
		duty.setText(mReleaseInfo.releaseDuty);
		
		placeExplain.setText(mReleaseInfo.releasePlaceExpain);
		// Place type 1 builds two strings from mAddresses: display lines such as city+area+street
		// joined by newlines, and the upload value "cityID+areaID+street+lat+lon" entries joined
		// by commas. Two addresses give one comma; an empty list gives two empty strings.
		if(mReleaseInfo.releaseIsPlace==1){
			placeDes.setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.VISIBLE);
			StringBuilder placeResult=new StringBuilder();
			StringBuilder palceValueResult=new StringBuilder();
			for(int i=0;i<mReleaseInfo.mAddresses.size();i++){
				placeResult.append(mReleaseInfo.mAddresses.get(i).city).append(mReleaseInfo.mAddresses.get(i).area).append(mReleaseInfo.mAddresses.get(i).street);
				palceValueResult.append(mReleaseInfo.mAddresses.get(i).cityID)
				.append("+")
				.append(mReleaseInfo.mAddresses.get(i).areaID)
				.append("+")
				.append(mReleaseInfo.mAddresses.get(i).street)
				.append("+")
				.append(mReleaseInfo.mAddresses.get(i).lat)
				.append("+")
				.append(mReleaseInfo.mAddresses.get(i).lon);
				
				if(i!=mReleaseInfo.mAddresses.size()-1){
					placeResult.append("\n");
					palceValueResult.append(",");
				}
			}
			mReleaseInfo.releasePlaceIDS=palceValueResult.toString();
			// This first render adds markers without clearing the map first, unlike the place
			// result in onActivityResult.
			overlyMap(mReleaseInfo.mAddresses);
			placeDes.setText(placeResult.toString());
		}else if(mReleaseInfo.releaseIsPlace==2){
			placeDes.setVisibility(View.GONE);
			mMapView.setVisibility(View.GONE);
		}
		
		// An empty explanation leaves the view's current text in place.
		if(mReleaseInfo.releaseTimeExplain!=null&&!mReleaseInfo.releaseTimeExplain.equals("")){
			timeExplain.setText(mReleaseInfo.releaseTimeExplain);
		}
		
		// Time types 2 and 3 format the list the same way and differ only in the hint text.
		// releaseDate is split on "," into groups and each group on "+" into dates; every date
		// line gets the time at its group's index. For example, dates "d1+d2,d3" with times
		// "t1,t2" give "d1     t1", "d2     t1" and "d3     t2" on separate lines.
		if(mReleaseInfo.releaseIsTime==2){
			timehint.setVisibility(View.VISIBLE);
			timeDes.setVisibility(View.VISIBLE);
			timehint.setText("灵活安排工作时间");
			String[] agileDateTemp=mReleaseInfo.releaseDate.split(",");
			String[] agileTimeTemp=null;
			if(mReleaseInfo.releaseTime!=null&&!mReleaseInfo.releaseTime.equals("")){
				// The -1 limit keeps empty trailing entries, so an empty time stays at its index
				// and group indices still match the dates.
				agileTimeTemp=mReleaseInfo.releaseTime.split(",", -1);
			}
			StringBuilder agileDataBuilder=new StringBuilder();
			for(int i=0;i<agileDateTemp.length;i++){
				String[] agileDatas=agileDateTemp[i].split("\\+");
				for(int j=0;j<agileDatas.length;j++){
					agileDataBuilder.append(agileDatas[j]);
					if(agileTimeTemp!=null&&agileTimeTemp.length>0){
						agileDataBuilder.append("     ").append(agileTimeTemp[i]);
					}
					if(j!=agileDatas.length-1){
						agileDataBuilder.append("\n");
					}
				}
				if(i!=agileDateTemp.length-1){
					agileDataBuilder.append("\n");
				}
			}
			timeDes.setText(agileDataBuilder.toString());
		}else if(mReleaseInfo.releaseIsTime==3){
			timehint.setVisibility(View.VISIBLE);
			timeDes.setVisibility(View.VISIBLE);
			timehint.setText("必须指定工作时间");
			String[] agileDateTemp=mReleaseInfo.releaseDate.split(",");
			String[] agileTimeTemp=null;
			if(mReleaseInfo.releaseTime!=null&&!mReleaseInfo.releaseTime.equals("")){
				agileTimeTemp=mReleaseInfo.releaseTime.split(",", -1);
			}
			StringBuilder agileDataBuilder=new StringBuilder();
			for(int i=0;i<agileDateTemp.length;i++){
				String[] agileDatas=agileDateTemp[i].split("\\+");
				for(int j=0;j<agileDatas.length;j++){
					agileDataBuilder.append(agileDatas[j]);
					if(agileTimeTemp!=null&&agileTimeTemp.length>0){
						agileDataBuilder.append("     ").append(agileTimeTemp[i]);
					}
					if(j!=agileDatas.length-1){
						agileDataBuilder.append("\n");
					}
				}
				if(i!=agileDateTemp.length-1){
					agileDataBuilder.append("\n");
				}
			}
			timeDes.setText(agileDataBuilder.toString());
		}
		
		// Copies the remaining requirement fields straight from the posting as text.
		year.setText(mReleaseInfo.releaseMinAge+"-"+mReleaseInfo.releaseMaxAge+"岁");
		sex.setText(mReleaseInfo.releaseSex);
		eduDegree.setText(mReleaseInfo.releaseEduDegree);
		jobSuffer.setText(mReleaseInfo.releaseSuffer);
		atitule.setText(mReleaseInfo.releaseAptitude);
		other.setText(mReleaseInfo.releaseOtherDemand);
		bounds.setText(mReleaseInfo.releaseBounds);
		validate.setText(mReleaseInfo.releaseInfoValidity+"天");
		applyFor.setText("发布");
	}
	
	/**
	 * Posts the template request. Success with resultCode 1 parses "product" and "user" into a new
	 * ReleaseInfo and passes it to handler. HTTP failure, any other resultCode or a missing key
	 * hides the content and shows the empty view. onFinish does not dismiss loading: the failure
	 * paths and handler do that.
	 */
	private void getTemplateLer(String url,RequestParams params){
		HttpUtil.post(url, params,new JsonHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				if(loading!=null){
					loading.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(loading!=null){
					loading.dismiss();
				}
				scrollView.setVisibility(View.GONE);
				applyFor.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response="+response);
				try{
					// Only resultCode 1 carries a template. Any other code closes the loading dialog
					// and shows the empty view.
					if(response.getInt("resultCode")==1){
						// Text the user is meant to replace goes into the *Temp fields, which
						// handler shows only as hints; counts, ages, prices and names go into the
						// real fields.
						ReleaseInfo info=new ReleaseInfo();
						JSONObject obj=response.getJSONObject("resultData");
						JSONObject product=obj.getJSONObject("product");
						// Each getInt or getString throws JSONException when its key is absent,
						// which sends the whole response to the catch below.
						info.releaseClassicID=product.getInt("parentCategoryId");
						info.releaseClassic=product.getString("parentCategoryName");
						info.releaseSenClassicID=product.getInt("categoryId");
						info.releaseSenClassic=product.getString("categoryName");
						info.releaseSenClassicTYPE=product.getInt("categoryType");
						info.releaseTitleTemp=product.getString("title");
						info.releaseIsPlace=product.getInt("workPlaceType");
						info.releasePlaceExpainTemp=product.getString("workPlaceDesc");
						info.releaseIsTime=product.getInt("workTimeType");
						info.releaseTimeExplainTemp=product.getString("workTimeDesc");
						info.releaseInfoValidity=product.getInt("expDays");
						info.releaseIsPrice=product.getInt("bidMode");
						info.releaseMinPrice=(float) product.getDouble("minPrice");
						info.releaseMaxPrice=(float) product.getDouble("maxPrice");
						info.releasePriceExplainTemp=product.getString("priceDesc");
						info.releasePriceUnit=product.getString("priceUnit");
						info.releaseIsBounds=product.getInt("hasBonus");
						info.releaseBoundsTemp=product.getString("bonusDesc");
						info.releasePersonNum=product.getInt("vacancyCount");
						info.releaseDoUnit=product.getString("workloadUnit");
						info.releaseMinDo=product.getInt("minWorkloadManHour");
						info.releaseMaxDo=product.getInt("maxWorkloadManHour");
						info.releaseMinAge=product.getInt("requireMinAge");
						info.releaseMaxAge=product.getInt("requireMaxAge");
						info.releaseSexID=product.getInt("requireSex");
						// requireSex 1 gives "男" (male), 2 gives "女" (female), and any other value
						// gives "不限" (any).
						if(info.releaseSexID==1){
							info.releaseSex="男";
						}else if(info.releaseSexID==2){
							info.releaseSex="女";
						}else{
							info.releaseSex="不限";
						}
						info.releaseSufferID=product.getInt("requireExperience");
						info.releaseSuffer=product.getString("requireExperienceName");
						info.releaseEduDegreeID=product.getInt("requireEducation");
						info.releaseEduDegree=product.getString("requireEducationName");
						info.releaseInterviewID=product.getInt("requireAudition");
						// requireAudition 1 means an interview is needed and 2 means none; other
						// values leave releaseInterview unset here.
						if(info.releaseInterviewID==1){
							info.releaseInterview="需要面试";
						}else if(info.releaseInterviewID==2){
							info.releaseInterview="不需要面试";
						}
						info.releaseAptitudeTemp=product.getString("requireQualification");
						info.releaseOtherDemandTemp=product.getString("requireOther");
						info.releaseDutyTemp=product.getString("requireOffice");
						
						
						JSONObject userObj=obj.getJSONObject("user");
						info.releaser=userObj.getString("nickName");
						info.releaseIcon=userObj.getString("headImg");
						info.workGrade=(float) userObj.getDouble("creditLevel");
						info.selfStatus=userObj.getInt("userStatue");
						info.firmStatus=userObj.getInt("companyStatus");
						info.releaseFirmName=userObj.getString("companyName");
						info.releaseFirmDes=userObj.getString("companyInfo");
						
						// Passes the parsed posting to handler, which creates the views' content
						// on the thread that built this activity.
						Message msg=new Message();
						msg.obj=info;
						handler.sendMessage(msg);
					}else{
						if(loading!=null){
							loading.dismiss();
						}
						scrollView.setVisibility(View.GONE);
						applyFor.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
					}
				}catch(JSONException e){
					if(loading!=null){
						loading.dismiss();
					}
					scrollView.setVisibility(View.GONE);
					applyFor.setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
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
	 * Shows a downloaded template. It stamps templateType with templateCode and sets releaseType
	 * to 2, then fills counts, ages, names and choices as text, while price, title, duty, place,
	 * time, qualification, other and bonus get only hints. Since hints are not text, publishing
	 * fails the emptiness check until the user enters price, title, duty, place and time. No
	 * header picture is loaded and no map markers are added here.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			scrollView.setVisibility(View.VISIBLE);
			applyFor.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			mReleaseInfo=(ReleaseInfo) msg.obj;
			mReleaseInfo.templateType=templateCode;
			mReleaseInfo.releaseType=2;
			
			if(mReleaseInfo.releaseIcon!=null&&!mReleaseInfo.releaseIcon.equals("")){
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
			
			if(mReleaseInfo.workGrade==0){
				point.setImageResource(R.drawable.sart_actor1);
			}else if(mReleaseInfo.workGrade>0&&mReleaseInfo.workGrade<=0.5){
				point.setImageResource(R.drawable.sart_actor2);
			}else if(mReleaseInfo.workGrade>0.5&&mReleaseInfo.workGrade<=1){
				point.setImageResource(R.drawable.sart_actor3);
			}else if(mReleaseInfo.workGrade>1&&mReleaseInfo.workGrade<=1.5){
				point.setImageResource(R.drawable.sart_actor4);
			}else if(mReleaseInfo.workGrade>1.5&&mReleaseInfo.workGrade<=2){
				point.setImageResource(R.drawable.sart_actor5);
			}else if(mReleaseInfo.workGrade>2&&mReleaseInfo.workGrade<=2.5){
				point.setImageResource(R.drawable.sart_actor6);
			}else if(mReleaseInfo.workGrade>2.5&&mReleaseInfo.workGrade<=3){
				point.setImageResource(R.drawable.sart_actor7);
			}else if(mReleaseInfo.workGrade>3&&mReleaseInfo.workGrade<=3.5){
				point.setImageResource(R.drawable.sart_actor8);
			}else if(mReleaseInfo.workGrade>3.5&&mReleaseInfo.workGrade<=4){
				point.setImageResource(R.drawable.sart_actor9);
			}else if(mReleaseInfo.workGrade>4&&mReleaseInfo.workGrade<5){
				point.setImageResource(R.drawable.sart_actor10);
			}else if(mReleaseInfo.workGrade==5){
				point.setImageResource(R.drawable.sart_actor11);
			}
			
			// Same price formats as initData, but set as hints, so money stays empty until a price
			// result comes back.
			if(mReleaseInfo.releaseIsPrice==1){
				money.setHint("￥"+mReleaseInfo.releaseMinPrice+mReleaseInfo.releasePriceUnit);
			}else if(mReleaseInfo.releaseIsPrice==2){
				money.setHint("￥"+mReleaseInfo.releaseMinPrice+"-"+mReleaseInfo.releaseMaxPrice+mReleaseInfo.releasePriceUnit);
			}else if(mReleaseInfo.releaseIsPrice==3){
				money.setHint(""+"价格待协商");
			}
			title.setHint(mReleaseInfo.releaseTitleTemp);
			
			nickName.setText(mReleaseInfo.releaser);
			grade.setText(""+mReleaseInfo.workGrade);
			
			if(mReleaseInfo.firmStatus==1){
				firmCheck.setVisibility(View.VISIBLE);
			}else{
				firmCheck.setVisibility(View.GONE);
			}
			
			if(mReleaseInfo.selfStatus==1){
				selfCheck.setVisibility(View.VISIBLE);
			}else{
				selfCheck.setVisibility(View.GONE);
			}
			
			if(mReleaseInfo.firmStatus==1&&mReleaseInfo.selfStatus==1){
				hideView.setVisibility(View.VISIBLE);
			}
			classicName.setText(mReleaseInfo.releaseSenClassic);
			
			
			firmName.setText(mReleaseInfo.releaseFirmName);
			if(mReleaseInfo.releaseFirmDes!=null&&!mReleaseInfo.releaseFirmDes.equals("")){
				firmDes.setVisibility(View.VISIBLE);
				firmDes.setText(mReleaseInfo.releaseFirmDes);
			}else{
				firmDes.setVisibility(View.GONE);
			}
			
	
			bringIn.setText(mReleaseInfo.releasePersonNum+"人");
			
			showAltogetherJob();
			
			interview.setText(mReleaseInfo.releaseInterview);
			
			
			duty.setHint(mReleaseInfo.releaseDutyTemp);
			
			placeExplain.setHint(mReleaseInfo.releasePlaceExpainTemp);
			
			
			if(mReleaseInfo.releaseTimeExplainTemp!=null&&!mReleaseInfo.releaseTimeExplainTemp.equals("")){
				timeExplain.setHint(mReleaseInfo.releaseTimeExplainTemp);
			}
			
			
			year.setText(mReleaseInfo.releaseMinAge+"-"+mReleaseInfo.releaseMaxAge+"岁");
			sex.setText(mReleaseInfo.releaseSex);
			eduDegree.setText(mReleaseInfo.releaseEduDegree);
			jobSuffer.setText(mReleaseInfo.releaseSuffer);
			atitule.setHint(mReleaseInfo.releaseAptitudeTemp);
			other.setHint(mReleaseInfo.releaseOtherDemandTemp);
			bounds.setHint(mReleaseInfo.releaseBoundsTemp);
			validate.setText(mReleaseInfo.releaseInfoValidity+"天");
			applyFor.setText("发布");
			// Dismissing here closes the loading dialog that getTemplateLer's onStart opened.
			if(loading!=null){
				loading.dismiss();
			}
		}
	};
	
	/**
	 * Finds the views, sizes the avatar, and registers this activity as the click listener for
	 * every tappable field, so onClick dispatches them all by view id.
	 */
	private void initView(){
		mView=(LinearLayout) findViewById(R.id.release_ler);
		// Hides the shared title view that the layout includes.
		findViewById(R.id.title).setVisibility(View.GONE);
		back=(ImageView) findViewById(R.id.back);
		mTop=(RelativeLayout) findViewById(R.id.work_des_top);
		money=(TextView) findViewById(R.id.work_des_price);
		modifyMoney=(TextView) findViewById(R.id.work_des_price_modify);
		title=(EditText) findViewById(R.id.work_des_titile);
		modifyTitle=(TextView) findViewById(R.id.work_des_titile_modify);
		nickName=(TextView) findViewById(R.id.work_des_user_call);
		grade=(TextView) findViewById(R.id.work_des_grade);
		photo=(ImageView) findViewById(R.id.work_des_photo);
		// The avatar is sized widthPix by heightPix, centred horizontally below the title edit
		// label with a dimension-based top margin, and stretched with FIT_XY.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(widthPix, heightPix);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin=getResources().getDimensionPixelSize(R.dimen.workler_padding_t_b);
		params.addRule(RelativeLayout.BELOW,modifyTitle.getId());
		photo.setLayoutParams(params);
		photo.setCropToPadding(true);
		photo.setScaleType(ImageView.ScaleType.FIT_XY);
		point=(ImageView) findViewById(R.id.work_des_star);
		
		firmCheck=(TextView) findViewById(R.id.work_des_firm_check);
		selfCheck=(TextView) findViewById(R.id.work_des_self_check);
		hideView=findViewById(R.id.work_des_check);
		classicName=(TextView) findViewById(R.id.work_des_light);
		firmName=(TextView) findViewById(R.id.work_des_firm_name);
		firmDes=(TextView) findViewById(R.id.work_des_firm_des);
		bringIn=(TextView) findViewById(R.id.work_des_bring_in_unit);
		altogetherJob=(TextView) findViewById(R.id.work_des_altogether);
		interview=(TextView) findViewById(R.id.work_des_interview);
		dutyIcon=(TextView) findViewById(R.id.work_des_duty_modify);
		duty=(TextView) findViewById(R.id.work_des_duty);
		placeICon=(TextView) findViewById(R.id.work_des_worked_place_modify);
		placeExplain=(TextView) findViewById(R.id.work_des_worked_place_des);
		placeDes=(TextView) findViewById(R.id.work_des_no_limit);
		mMapView=(MapView) findViewById(R.id.work_des_little_map);
		timeIcon=(TextView) findViewById(R.id.work_des_time_modify);
		timeExplain=(TextView) findViewById(R.id.work_des_time_des);
		timehint=(TextView) findViewById(R.id.work_des_time_array_hit);
		timeDes=(TextView) findViewById(R.id.work_des_time_array);
		year=(TextView) findViewById(R.id.work_des_year);
		sex=(TextView) findViewById(R.id.work_des_sex);
		eduDegree=(TextView) findViewById(R.id.work_des_edu_degree);
		jobSuffer=(TextView) findViewById(R.id.work_des_job_suffer);
		modifyAtitule=(TextView) findViewById(R.id.work_des_aptitude_modify);
		atitule=(TextView) findViewById(R.id.work_des_aptitude);
		modifyOther=(TextView) findViewById(R.id.work_des_other_modify);
		other=(TextView) findViewById(R.id.work_des_other);
		boundsIcon=(TextView) findViewById(R.id.work_des_bonus_icon);
		bounds=(TextView) findViewById(R.id.work_des_bonus);
	
		validate=(TextView) findViewById(R.id.work_des_validity_value);
	
		applyFor=(TextView) findViewById(R.id.work_des_apply_for_one);
		
		scrollView=(ScrollView) findViewById(R.id.workler_scroll);
		empty=findViewById(R.id.empty);
		
		// The overlay's own click listener dismisses it for good through the release_ler case.
		mView.setOnClickListener(this);
		
		back.setOnClickListener(this);
		mTop.setOnClickListener(this);
		modifyMoney.setOnClickListener(this);
		modifyTitle.setOnClickListener(this);
		firmName.setOnClickListener(this);
		bringIn.setOnClickListener(this);
		altogetherJob.setOnClickListener(this);
		interview.setOnClickListener(this);
		dutyIcon.setOnClickListener(this);
		placeICon.setOnClickListener(this);
		timeIcon.setOnClickListener(this);
		year.setOnClickListener(this);
		sex.setOnClickListener(this);
		eduDegree.setOnClickListener(this);
		jobSuffer.setOnClickListener(this);
		modifyAtitule.setOnClickListener(this);
		modifyOther.setOnClickListener(this);
		boundsIcon.setOnClickListener(this);
		validate.setOnClickListener(this);
		applyFor.setOnClickListener(this);
	}

	/**
	 * Sets the inherited mIsTop flag to false for this page.
	 */
	@Override
	protected void initialize() {
		this.mIsTop=false;
	}

	/**
	 * Handles every registered view. Inline choices write to mReleaseInfo at once; the child
	 * activity cases send mReleaseInfo as "release_info" and wait for onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.work_des_apply_for_one:
			// Builds the posting place from the IDs matched in onResume and the application's
			// location, for example city "C", area "A", street "S", lat 1.5, lon 2.5 give
			// "C+A+S+1.5+2.5".
			StringBuilder placeBuilder=new StringBuilder();
			placeBuilder.append(cityID).append("+").append(areaID).append("+").append(streetName).append("+").append(lat).append("+").append(lon);
			// Both IDs must be non-empty to use the located place; otherwise a fixed default place
			// string in the same five-part form is sent.
			if(cityID!=null&&!cityID.equals("")&&areaID!=null&&!areaID.equals("")){
				mReleaseInfo.releaseLerPlace=placeBuilder.toString();
			}else{
				//定位未匹配到城市和区域时使用的默认地点
				mReleaseInfo.releaseLerPlace="110100+110101+天安门+39.541140+116.232988";
			}
			// Publishing needs non-empty money, a title of 4 to 20 characters (length greater than
			// 3 and less than 21), and non-empty duty, place explanation and time explanation.
			// These checks read view text, not hints. On success the edited texts are copied into
			// mReleaseInfo before the form is built.
			if(!TextUtils.isEmpty(money.getText())&&!TextUtils.isEmpty(title.getText())
					&&title.getText().toString().length()>3&&title.getText().toString().length()<21
					&&!TextUtils.isEmpty(duty.getText())&&!TextUtils.isEmpty(placeExplain.getText())
					&&!TextUtils.isEmpty(timeExplain.getText())){
				mReleaseInfo.releaseTitle=title.getText().toString();
				mReleaseInfo.releaseDuty=duty.getText().toString();
				mReleaseInfo.releasePlaceExpain=placeExplain.getText().toString();
				mReleaseInfo.releaseTimeExplain=timeExplain.getText().toString();
				mReleaseInfo.releaseAptitude=atitule.getText().toString();
				mReleaseInfo.releaseOtherDemand=other.getText().toString();
				mReleaseInfo.releaseBounds=bounds.getText().toString();
				// getJsonObj declares Exception; if it throws, the trace is printed and nothing is
				// sent.
				try {
					sub(URLContent.RELEASE_LER, getJsonObj());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(TextUtils.isEmpty(money.getText())){
				// The message means "please fill in your bid".
				mBuilder.setTitle("").setMessage("请填写您的出价").setState(2)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).createDialog().show();
			}else if(TextUtils.isEmpty(title.getText())||title.getText().toString().length()>20
					||title.getText().toString().length()<4){
				// The message states that the title must not be empty and must be 4 to 20
				// characters.
				mBuilder.setTitle("").setMessage("标题不能为空，且内容在4-20字以内").setState(2)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).createDialog().show();
			}else if(TextUtils.isEmpty(duty.getText())){
				// The messages in this and the next two branches ask for the duty, place and
				// working-time descriptions.
				mBuilder.setTitle("").setMessage("请填写职责描述").setState(2)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).createDialog().show();
			}else if(TextUtils.isEmpty(placeExplain.getText())){
				mBuilder.setTitle("").setMessage("请填写地点说明").setState(2)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).createDialog().show();
			}else if(TextUtils.isEmpty(timeExplain.getText())){
				mBuilder.setTitle("").setMessage("请填写工作时间说明").setState(2)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).createDialog().show();
			}
			break;
		case R.id.work_des_top:
			// Offers "拍照" (take photo), "从相册选择" (choose from album) and "取消" (cancel);
			// topOnClickListener handles the choice by view id.
			topPopup=new PopupWindowSelf(this, topOnClickListener, "拍照", "从相册选择", "取消");
			topPopup.showAtLocation(v, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.work_des_price_modify:
			// ReleasePriceActivity returns the posting under RELEASE_PRICE_RESULT, where money and
			// the workload unit are updated.
			Intent priceIntent=new Intent(this, ReleasePriceActivity.class);
			priceIntent.putExtra("release_info", mReleaseInfo);
			startActivityForResult(priceIntent, ConstantUtil.RELEASE_PRICE_RESULT);
			break;
		case R.id.work_des_titile_modify:
			// The dialog sends the new title as a String in msg.obj to this per-tap Handler, which
			// updates both the model and the EditText. The "保存" (save) button itself only
			// dismisses.
			Handler titleHandler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					mReleaseInfo.releaseTitle=(String) msg.obj;
					title.setText(mReleaseInfo.releaseTitle);
					modifyTitle.setText("已修改");
				}
			};
			titleBilder.setMessage(mReleaseInfo.releaseTitle)
			.setMessageHint(mReleaseInfo.releaseTitleTemp)
			.setResults(titleHandler)
			.setPositiveButton("保存", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).createDialog().show();
			break;
		case R.id.work_des_year:
			// The range dialog returns the minimum age in arg1 and the maximum in arg2.
			Handler ageHandler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					mReleaseInfo.releaseMinAge=msg.arg1;
					mReleaseInfo.releaseMaxAge=msg.arg2;
					year.setText(mReleaseInfo.releaseMinAge+"-"+mReleaseInfo.releaseMaxAge+"岁");
				}
			};
			yearBuilder.setTitle("年龄要求")
			.setHint("")
			.setStart(""+mReleaseInfo.releaseMinAge)
			.setEnd(""+mReleaseInfo.releaseMaxAge)
			.setValue("岁")
			.setResults(ageHandler)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).createDialog().show();
			break;
		case R.id.work_des_sex:
			// The chosen label's index is into ConstantUtil.RELEASE_DUTY_SEX, and the ID comes
			// from comparing labels: "男" gives 1, "女" gives 2, and anything else gives 0.
			AlertDialog.Builder sexBuilder=new AlertDialog.Builder(this);
			sexBuilder.setTitle("性别")
			.setItems(ConstantUtil.RELEASE_DUTY_SEX, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(ConstantUtil.RELEASE_DUTY_SEX[which].equals("男")){
						mReleaseInfo.releaseSexID=1;
					}else if(ConstantUtil.RELEASE_DUTY_SEX[which].equals("女")){
						mReleaseInfo.releaseSexID=2;
					}else{
						mReleaseInfo.releaseSexID=0;
					}
					mReleaseInfo.releaseSex=ConstantUtil.RELEASE_DUTY_SEX[which];
					sex.setText(ConstantUtil.RELEASE_DUTY_SEX[which]);
				}
			}).show();
			break;
		case R.id.work_des_job_suffer:
			// The adapter and the click index use the same mSufferData list, so "which" selects
			// the shown entry; with an empty list the dialog has no rows.
			AlertDialog.Builder jobBuilder=new AlertDialog.Builder(this);
			jobBuilder.setTitle("工作经验")
			.setAdapter(new SufferAdapter(this, mSufferData), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					jobSuffer.setText(mSufferData.get(which).suffer);
					mReleaseInfo.releaseSuffer=mSufferData.get(which).suffer;
					mReleaseInfo.releaseSufferID=mSufferData.get(which).sufferID;
				}
			}).show();
			break;
		case R.id.work_des_validity_value:
			// The validity popup reports with what 1, the display text in obj and the day count in
			// arg1; other what values are ignored.
			Handler handler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what==1){
						validate.setText((String)msg.obj);
						mReleaseInfo.releaseInfoValidity=msg.arg1;
					}
				}
			};
			PopupWindowValidity validity=new PopupWindowValidity(this, ConstantUtil.VALIDIYY_DATE, handler);
			validity.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.work_des_duty_modify:
			// The duty editor returns under RELEASE_DUTYLER_RESULT, which sets the duty text.
			Intent dutyIntent=new Intent(this, ReleaseDutyLerActivity.class);
			dutyIntent.putExtra("release_info", mReleaseInfo);
			startActivityForResult(dutyIntent, ConstantUtil.RELEASE_DUTYLER_RESULT);
			break;
		case R.id.work_des_bonus_icon:
			// "有奖金" (has bonus) sets releaseIsBounds to 1 and opens the bonus editor; "无奖金" (no
			// bonus) sets 2, clears releaseBounds and shows a "no bonus" hint.
			mBuilder.setTitle("").setMessage("是否设置奖金/提成？").setState(1)
			.setPositiveButton("有奖金", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					mReleaseInfo.releaseIsBounds=1;
					Intent boundsIntent=new Intent(ReleaseMainLerActivity.this, ReleaseBoundsActivity.class);
					boundsIntent.putExtra("release_info", mReleaseInfo);
					startActivityForResult(boundsIntent, ConstantUtil.RELEASE_BOUNDS_RESULT);
				}
			}).setNegativeButton("无奖金", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					mReleaseInfo.releaseIsBounds=2;
					mReleaseInfo.releaseBounds="";
					bounds.setHint("无奖金提成");
				}
			}).createDialog().show();
			break;
		case R.id.work_des_worked_place_modify:
			// The place editor returns under RELEASE_PLACELER_RESULT, where the address text and
			// map markers are rebuilt.
			Intent placeIntent=new Intent(this, ReleasePlaceLerActivity.class);
			placeIntent.putExtra("release_info", mReleaseInfo);
			startActivityForResult(placeIntent,ConstantUtil.RELEASE_PLACELER_RESULT);
			break;
		case R.id.work_des_time_modify:
			// The time editor returns under RELEASE_TIME_RESULT, which rebuilds the date-and-time
			// list.
			Intent timeIntent=new Intent(this, ReleaseTimeActivity.class);
			timeIntent.putExtra("release_info", mReleaseInfo);
			startActivityForResult(timeIntent, ConstantUtil.RELEASE_TIME_RESULT);
			break;
		case R.id.work_des_edu_degree:
			// The same index selects from mEduData, which already excludes "全部", so the stored
			// name and ID always come from one entry.
			AlertDialog.Builder eduBuilder=new AlertDialog.Builder(this);
			eduBuilder.setTitle("教育程度")
			.setAdapter(new EduDegreeAdapter(this, mEduData), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					eduDegree.setText(mEduData.get(which).eduDegree);
					mReleaseInfo.releaseEduDegree=mEduData.get(which).eduDegree;
					mReleaseInfo.releaseEduDegreeID=mEduData.get(which).eduDegreeID;
				}
			}).show();
			break;
		case R.id.work_des_aptitude_modify:
			// The qualification and other-requirement editors return under their own request codes
			// and set the matching text and "已修改" label.
			Intent aptitudeIntent=new Intent(this, ReleaseAptituleActivity.class);
			aptitudeIntent.putExtra("release_info", mReleaseInfo);
			startActivityForResult(aptitudeIntent, ConstantUtil.RELEASE_APTITULE_RESULT);
			break;
		case R.id.work_des_other_modify:
			Intent otherIntent=new Intent(this, ReleaseOtherActivity.class);
			otherIntent.putExtra("release_info", mReleaseInfo);
			startActivityForResult(otherIntent, ConstantUtil.RELEASE_OTHERS_RESULT);
			break;
		case R.id.work_des_bring_in_unit:
			Handler personHandler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// The count comes back as text and is parsed here. Text that is not an int,
					// such as a number outside int range, leaves the count as it was.
					try {
						mReleaseInfo.releasePersonNum=Integer.parseInt((String) msg.obj);
					} catch (NumberFormatException e) {
						return;
					}
					bringIn.setText(""+(String) msg.obj+"人");
				}
			};
			// The dialog opens with the current count, and the result comes back through
			// personHandler as text.
			unitBilder.setTitle("").setMessage(""+mReleaseInfo.releasePersonNum).setValue("人")
			.setResults(personHandler)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).createDialog().show();
			break;
		case R.id.work_des_altogether:
			// The range dialog returns the minimum workload in arg1 and the maximum in arg2, then
			// showAltogetherJob reformats the text.
			Handler workNumHandler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					mReleaseInfo.releaseMinDo=msg.arg1;
					mReleaseInfo.releaseMaxDo=msg.arg2;
					showAltogetherJob();
				}
			};
			rangBilder.setTitle("每人可申请的工作量")
			.setHint("")
			.setStart(""+mReleaseInfo.releaseMinDo)
			.setEnd(""+mReleaseInfo.releaseMaxDo)
			.setValue(mReleaseInfo.releaseDoUnit)
			.setResults(workNumHandler)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).createDialog().show();
			break;
		case R.id.work_des_interview:
			// Only a company-verified publisher (firmStatus 1) can pick either option. Otherwise
			// both buttons set "no interview" (ID 2), and "去认证" (verify now) also opens
			// FirmCheckedActivity under CHECK_FIRM_INFO, which falls to the default case in
			// onActivityResult.
			if(mReleaseInfo.firmStatus==1){
				mBuilder.setTitle("您是否需要面试申请人？")
				.setMessage("")
				.setState(1)
				.setPositiveButton("需要", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interview.setText("需要面试");
						mReleaseInfo.releaseInterviewID=1;
						mReleaseInfo.releaseInterview="需要面试";
					}
				}).setNegativeButton("不需要", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interview.setText("不需要面试");
						mReleaseInfo.releaseInterviewID=2;
						mReleaseInfo.releaseInterview="不需要面试";
					}
				}).createDialog().show();
			}else{
				mBuilder.setTitle("您没完成企业身份认证，暂时不能面试申请者。").setMessage("您可以选择不需要面试或现在去认证企业身份。认证成功之后再次邀请。").setState(1)
				.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interview.setText("不需要面试");
						mReleaseInfo.releaseInterviewID=2;
						mReleaseInfo.releaseInterview="不需要面试";
						Intent companyIntent=new Intent(ReleaseMainLerActivity.this, FirmCheckedActivity.class);
						companyIntent.putExtra("company_page", ConstantUtil.COMPANY_CHECK_ACTIVITY);
						startActivityForResult(companyIntent, ConstantUtil.CHECK_FIRM_INFO);
					}
				}).setNegativeButton("先不用", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interview.setText("不需要面试");
						mReleaseInfo.releaseInterviewID=2;
						mReleaseInfo.releaseInterview="不需要面试";
					}
				}).createDialog().show();
			}
			break;
		case R.id.work_des_firm_name:
			// FirmCheckedActivity is opened in its release mode with the posting; the returned
			// copy updates the company name and description.
			Intent firmIntent=new Intent(this, FirmCheckedActivity.class);
			firmIntent.putExtra("company_page", ConstantUtil.COMPANY_Release_ACTIVITY);
			firmIntent.putExtra("release_info", mReleaseInfo);
			startActivityForResult(firmIntent, ConstantUtil.RELEASE_FIRM_RESULT);
			break;
		case R.id.release_ler:
			// Stores the flag so onCreate skips the overlay next time, then hides the overlay and
			// enables scrolling.
			SharedPreferences.Editor ed=mPreference.edit();
			ed.putBoolean("help_release_ler", true);
			ed.commit();
			mView.setVisibility(View.GONE);
			scrollView.setEnabled(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Decodes the picked picture from the cache-file URI, shows it as the header, and writes a
	 * compressed copy back to the same file at the quality PhotoUitil picks for the bitmap. The
	 * decode happens before the file is overwritten. Any exception is printed and the tag keeps
	 * its earlier value.
	 */
	private Handler lerHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				Uri uri=(Uri) msg.obj;
				topBitmap=PhotoUitil.decodeUri(ReleaseMainLerActivity.this, uri);
				mTop.setBackground(new BitmapDrawable(topBitmap));
				
				int quality=PhotoUitil.getBitmapQualitiy(topBitmap);
				//保存图片到本地
				File firmFile = new File(getExternalCacheDir(),TOP_PHOTO_NAME);
				NativeUtil.compressBitmap(topBitmap, quality, firmFile.getAbsolutePath(), true);
				// The tag is what getJsonObj uploads as imgFile.
				mTop.setTag(firmFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Both choices write into the same cache file through EXTRA_OUTPUT. A camera shot goes to a
	 * separate crop step through TOP_CAMERA; the gallery picker is asked to crop inline at 43:25
	 * and 1080 by 624 pixels, close to that ratio (1080 / 43 * 25 is about 628).
	 */
	private View.OnClickListener topOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			topPopup.dismiss();
			//创建图片要保存的文件，此文件会被赋值为Uri给Intent
			File file=new File(getExternalCacheDir(),TOP_PHOTO_NAME);
			Uri imageFileUri=Uri.fromFile(file);
			switch (v.getId()) {
			case R.id.mypopuwindow_first:
				//照相
				Intent openCameraIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageFileUri);//指定照片要保存的路径
				startActivityForResult(openCameraIntent, TOP_CAMERA);
				break;
			case R.id.mypopuwindow_second:
				//相册
				Intent photoIntent = new Intent("android.intent.action.GET_CONTENT",null);
				photoIntent.setType("image/*");
				photoIntent.putExtra("crop", "true");
				photoIntent.putExtra("aspectX",43);// 输出是X方向的比例
				photoIntent.putExtra("aspectY", 25);//输出是Y方向的比例
				photoIntent.putExtra("outputX", 1080);//输出X方向的像素
				photoIntent.putExtra("outputY", 624);//输出Y方向的像素
				photoIntent.putExtra("scale", true);
				// With return-data false the picture is written only to EXTRA_OUTPUT, which is why
				// onActivityResult reads the file rather than the returned intent.
				photoIntent.putExtra("return-data", false);
				photoIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageFileUri);
				photoIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				photoIntent.putExtra("noFaceDetection", true);
				startActivityForResult(photoIntent, TOP_GALLERY);
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * Header codes need RESULT_OK: a camera shot is sent to PhotoUitil.cropTop with TOP_RESULT,
	 * while gallery and crop results send the file URI to lerHandler. Each child case checks only
	 * that data is present, then replaces mReleaseInfo with the returned copy and refreshes its
	 * views; a child that returns no data leaves everything as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TOP_CAMERA:
			if(resultCode==RESULT_OK){
				File tempFile=new File(getExternalCacheDir(),TOP_PHOTO_NAME);
				PhotoUitil.cropTop(ReleaseMainLerActivity.this, Uri.fromFile(tempFile), TOP_RESULT);
			}
			break;
		case TOP_GALLERY:
			if(resultCode==RESULT_OK){
				File file=new File(getExternalCacheDir(),TOP_PHOTO_NAME);
				Uri imageFileUri=Uri.fromFile(file);
				Message msg=new Message();
				msg.obj=imageFileUri;
				lerHandler.sendMessage(msg);
			}
			break;
		case TOP_RESULT:
			if(resultCode==RESULT_OK){
				File file=new File(getExternalCacheDir(),TOP_PHOTO_NAME);
				Uri imageFileUri=Uri.fromFile(file);
				Message msg=new Message();
				msg.obj=imageFileUri;
				lerHandler.sendMessage(msg);
			}
			break;
		case ConstantUtil.RELEASE_PRICE_RESULT:
			if(data!=null){
				mReleaseInfo=(ReleaseInfo) data.getSerializableExtra("release_info");
				
				if(mReleaseInfo.releaseIsPrice==1){
					money.setText("￥"+mReleaseInfo.releaseMinPrice+mReleaseInfo.releasePriceUnit);
					// The workload unit is the price unit minus its first four characters, for
					// example a six-character unit keeps its last two. Mode 3 leaves the workload
					// unit unchanged.
					mReleaseInfo.releaseDoUnit=mReleaseInfo.releasePriceUnit.substring(4,mReleaseInfo.releasePriceUnit.length());
				}else if(mReleaseInfo.releaseIsPrice==2){
					money.setText("￥"+mReleaseInfo.releaseMinPrice+"-"+mReleaseInfo.releaseMaxPrice+mReleaseInfo.releasePriceUnit);
					mReleaseInfo.releaseDoUnit=mReleaseInfo.releasePriceUnit.substring(4,mReleaseInfo.releasePriceUnit.length());
				}else if(mReleaseInfo.releaseIsPrice==3){
					money.setText(""+"价格待协商");
				}
				modifyMoney.setText("已修改");
			}
			break;
		 // Refreshes the company name, and hides the description when it is empty.
		 case ConstantUtil.RELEASE_FIRM_RESULT:
			 if(data!=null){
				 mReleaseInfo=(ReleaseInfo) data.getSerializableExtra("release_info");
				 firmName.setText(mReleaseInfo.releaseFirmName);
				 if(mReleaseInfo.releaseFirmDes!=null&&!mReleaseInfo.releaseFirmDes.equals("")){
						firmDes.setVisibility(View.VISIBLE);
						firmDes.setText(mReleaseInfo.releaseFirmDes);
					}else{
						firmDes.setVisibility(View.GONE);
					}
			 }
			break;
		case ConstantUtil.RELEASE_DUTYLER_RESULT:
			if(data!=null){
				mReleaseInfo=(ReleaseInfo) data.getSerializableExtra("release_info");
				duty.setText(mReleaseInfo.releaseDuty);
				dutyIcon.setText("已修改");
			}
			break;
		case ConstantUtil.RELEASE_APTITULE_RESULT:
			if(data!=null){
				mReleaseInfo=(ReleaseInfo) data.getSerializableExtra("release_info");
				atitule.setText(mReleaseInfo.releaseAptitude);
				modifyAtitule.setText("已修改");
			}
			break;
		case ConstantUtil.RELEASE_OTHERS_RESULT:
			if(data!=null){
				mReleaseInfo=(ReleaseInfo) data.getSerializableExtra("release_info");
				other.setText(mReleaseInfo.releaseOtherDemand);
				modifyOther.setText("已修改");
			}
			break;
		case ConstantUtil.RELEASE_BOUNDS_RESULT:
			if(data!=null){
				mReleaseInfo=(ReleaseInfo) data.getSerializableExtra("release_info");
				bounds.setText(mReleaseInfo.releaseBounds);
			}
			break;
		// Rebuilds the display lines and the comma-joined upload value the same way initData does.
		case ConstantUtil.RELEASE_PLACELER_RESULT:
			if(data!=null){
				mReleaseInfo=(ReleaseInfo) data.getSerializableExtra("release_info");
				placeExplain.setText(mReleaseInfo.releasePlaceExpain);
				if(mReleaseInfo.releaseIsPlace==1){
					placeDes.setVisibility(View.VISIBLE);
					mMapView.setVisibility(View.VISIBLE);
					StringBuilder placeResult=new StringBuilder();
					StringBuilder palceValueResult=new StringBuilder();
					for(int i=0;i<mReleaseInfo.mAddresses.size();i++){
						placeResult.append(mReleaseInfo.mAddresses.get(i).city).append(mReleaseInfo.mAddresses.get(i).area).append(mReleaseInfo.mAddresses.get(i).street);
						palceValueResult.append(mReleaseInfo.mAddresses.get(i).cityID)
						.append("+")
						.append(mReleaseInfo.mAddresses.get(i).areaID)
						.append("+")
						.append(mReleaseInfo.mAddresses.get(i).street)
						.append("+")
						.append(mReleaseInfo.mAddresses.get(i).lat)
						.append("+")
						.append(mReleaseInfo.mAddresses.get(i).lon);
						
						if(i!=mReleaseInfo.mAddresses.size()-1){
							placeResult.append("\n");
							palceValueResult.append(",");
						}
					}
					mReleaseInfo.releasePlaceIDS=palceValueResult.toString();
					// Earlier markers are cleared before markers for the returned addresses are
					// added.
					mBaiduMap.clear();
					overlyMap(mReleaseInfo.mAddresses);
					placeDes.setText(placeResult.toString());
				}else if(mReleaseInfo.releaseIsPlace==2){
					placeDes.setVisibility(View.GONE);
					mMapView.setVisibility(View.GONE);
				}
				placeICon.setText("已修改");
			}
			break;
		// Formats the date-and-time list the same way initData does, after setting the explanation
		// text from the returned posting.
		case ConstantUtil.RELEASE_TIME_RESULT:
			if(data!=null){
				mReleaseInfo=(ReleaseInfo) data.getSerializableExtra("release_info");
				timeIcon.setText("已修改");
				timeExplain.setText(mReleaseInfo.releaseTimeExplain);
				if(mReleaseInfo.releaseIsTime==2){
					timehint.setVisibility(View.VISIBLE);
					timeDes.setVisibility(View.VISIBLE);
					timehint.setText("灵活安排工作时间");
					
					String[] agileDateTemp=mReleaseInfo.releaseDate.split(",");
					String[] agileTimeTemp=null;
					if(mReleaseInfo.releaseTime!=null&&!mReleaseInfo.releaseTime.equals("")){
						agileTimeTemp=mReleaseInfo.releaseTime.split(",", -1);
					}
					StringBuilder agileDataBuilder=new StringBuilder();
					for(int i=0;i<agileDateTemp.length;i++){
						String[] agileDatas=agileDateTemp[i].split("\\+");
						for(int j=0;j<agileDatas.length;j++){
							agileDataBuilder.append(agileDatas[j]);
							if(agileTimeTemp!=null&&agileTimeTemp.length>0){
								agileDataBuilder.append("     ").append(agileTimeTemp[i]);
							}
							if(j!=agileDatas.length-1){
								agileDataBuilder.append("\n");
							}
						}
						if(i!=agileDateTemp.length-1){
							agileDataBuilder.append("\n");
						}
					}
					timeDes.setText(agileDataBuilder.toString());
				}else if(mReleaseInfo.releaseIsTime==3){
					timehint.setVisibility(View.VISIBLE);
					timeDes.setVisibility(View.VISIBLE);
					timehint.setText("必须指定工作时间");
					
					String[] agileDateTemp=mReleaseInfo.releaseDate.split(",");
					String[] agileTimeTemp=null;
					if(mReleaseInfo.releaseTime!=null&&!mReleaseInfo.releaseTime.equals("")){
						agileTimeTemp=mReleaseInfo.releaseTime.split(",", -1);
					}
					StringBuilder agileDataBuilder=new StringBuilder();
					for(int i=0;i<agileDateTemp.length;i++){
						String[] agileDatas=agileDateTemp[i].split("\\+");
						for(int j=0;j<agileDatas.length;j++){
							agileDataBuilder.append(agileDatas[j]);
							if(agileTimeTemp!=null&&agileTimeTemp.length>0){
								agileDataBuilder.append("     ").append(agileTimeTemp[i]);
							}
							if(j!=agileDatas.length-1){
								agileDataBuilder.append("\n");
							}
						}
						if(i!=agileDateTemp.length-1){
							agileDataBuilder.append("\n");
						}
					}
					timeDes.setText(agileDataBuilder.toString());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the publish form. The field names are the keys the template response uses, so a
	 * template posting goes back out under the same names. companyFlag is always 1, the token goes
	 * in as rtoken, and null or empty place, date and time values are sent as "".
	 */
	private RequestParams getJsonObj()throws Exception{
		RequestParams obj=new RequestParams();
		obj.put("rtoken", aToken);
		obj.put("parentCategoryId", mReleaseInfo.releaseClassicID);
		obj.put("categoryId", mReleaseInfo.releaseSenClassicID);
		obj.put("userId", userID);
		obj.put("title", mReleaseInfo.releaseTitle);
		obj.put("releaseUserNickname", mReleaseInfo.releaser);
		obj.put("releasePlace", mReleaseInfo.releaseLerPlace);
		obj.put("companyFlag", 1);
		obj.put("companyName", mReleaseInfo.releaseFirmName);
		obj.put("companyInfo", mReleaseInfo.releaseFirmDes);
		obj.put("workPlaceType", mReleaseInfo.releaseIsPlace);
		if(mReleaseInfo.releasePlaceIDS!=null&&!mReleaseInfo.releasePlaceIDS.equals("")){
			obj.put("workPlace", mReleaseInfo.releasePlaceIDS);
		}else{
			obj.put("workPlace", "");
		}
		obj.put("workPlaceDesc", mReleaseInfo.releasePlaceExpain);
		obj.put("workTimeType", mReleaseInfo.releaseIsTime);
		if(mReleaseInfo.releaseDate!=null&&!mReleaseInfo.releaseDate.equals("")){
			obj.put("workDate", mReleaseInfo.releaseDate);
		}else{
			obj.put("workDate", "");
		}
		
		if(mReleaseInfo.releaseTime!=null&&!mReleaseInfo.releaseTime.equals("")){
			obj.put("workTime", mReleaseInfo.releaseTime);
		}else{
			obj.put("workTime", "");
		}
		obj.put("workTimeDesc",  mReleaseInfo.releaseTimeExplain);
		obj.put("expDays", mReleaseInfo.releaseInfoValidity);
		obj.put("bidMode", mReleaseInfo.releaseIsPrice);
		obj.put("minPrice", Float.valueOf(mReleaseInfo.releaseMinPrice));
		obj.put("maxPrice", Float.valueOf(mReleaseInfo.releaseMaxPrice));
		obj.put("priceUnit",mReleaseInfo.releasePriceUnit);
		obj.put("priceDesc",  mReleaseInfo.releasePriceExplain);
		obj.put("hasBonus", mReleaseInfo.releaseIsBounds);
		obj.put("bonusDesc", mReleaseInfo.releaseBounds);
		obj.put("vacancyCount", mReleaseInfo.releasePersonNum);
		obj.put("workloadUnit", mReleaseInfo.releaseDoUnit);
		obj.put("minWorkloadManHour", mReleaseInfo.releaseMinDo);
		obj.put("maxWorkloadManHour", mReleaseInfo.releaseMaxDo);
		obj.put("requireMinAge", mReleaseInfo.releaseMinAge);
		obj.put("requireMaxAge", mReleaseInfo.releaseMaxAge);
		obj.put("requireSex", mReleaseInfo.releaseSexID);
		obj.put("requireExperience", mReleaseInfo.releaseSufferID);
		obj.put("requireEducation", mReleaseInfo.releaseEduDegreeID);
		obj.put("requireQualification", mReleaseInfo.releaseAptitude);
		obj.put("requireAudition", mReleaseInfo.releaseInterviewID);
		obj.put("requireOther", mReleaseInfo.releaseOtherDemand);
		obj.put("requireOffice",  mReleaseInfo.releaseDuty);
		obj.put("templateType", mReleaseInfo.templateType);
		// Sends the tagged header file when there is one; otherwise imgFile is an empty File
		// array.
		if(mTop.getTag()!=null){
			obj.put("imgFile",(File) mTop.getTag());
		}else{
			File[] file = new File[0];
			obj.put("imgFile",file);
		}
		return obj;
	}
	
	/**
	 * Posts the form: onStart shows loading and onFinish dismisses it. resultCode 1 opens
	 * SuccessActionActivity with the share URL and the posting, then calls the inherited
	 * finishAllChildrenPage. resultCode 2 opens LoginActivity, and onResume reloads the token when
	 * the user returns. Any other code only dismisses loading.
	 */
	private void sub(String url,RequestParams requestParams){
		HttpUtil.post(url, requestParams,new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(loading!=null){
					loading.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response"+response.toString());
				try {
					int state=response.getInt("resultCode");
					if(loading!=null){
						loading.dismiss();
					}
					if(state==1){
						JSONObject obj=response.getJSONObject("resultData");
						String shareUrl=obj.getString("shareUrl");
						
						Intent successIntent=new Intent(ReleaseMainLerActivity.this, SuccessActionActivity.class);
						successIntent.putExtra("success_shareurl", shareUrl);
						// success_page is 4 for category type 2 and 3 for type 1; other types send
						// no page extra.
						if(mReleaseInfo.releaseSenClassicTYPE==2){
							successIntent.putExtra("success_page", 4);
						}else if(mReleaseInfo.releaseSenClassicTYPE==1){
							successIntent.putExtra("success_page", 3);
						}
						successIntent.putExtra("success_info", mReleaseInfo);
						startActivity(successIntent);
						finishAllChildrenPage();
					}else if(state==2){
						Intent lerIntent=new Intent(ReleaseMainLerActivity.this, LoginActivity.class);
						startActivity(lerIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(loading!=null){
						loading.dismiss();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(loading!=null){
					loading.dismiss();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				if(loading!=null){
					loading.show();
				}
			}
			
		});
	}
	
	
	/**
	 * Applies the options to the shared client: high-accuracy mode, gcj02 coordinates and address
	 * results, with a new fix requested every 1000 ms while the client runs.
	 */
	private void initLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType(tempcoor);//可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
		int span=1000;
		option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * Coordinate type and location mode read by initLocation.
	 */
	private String tempcoor="gcj02";
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	/**
	 * Copied from MyApplication in onResume; streetName goes into the publish place string as it
	 * is.
	 */
	private String cityName,areaName,streetName;
	/**
	 * Start empty so that, until onResume finds a match, publishing uses the default place.
	 */
	private String cityID="",areaID="";
	/**
	 * Coordinates from MyApplication, read in onResume and put into the publish place string.
	 */
	private double lat,lon;
	
	/**
	 * Releases the map and location resources after the base class teardown: the location layer is
	 * turned off, the map view destroyed and dropped, the location client stopped and the header
	 * bitmap recycled.
	 */
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        if(mLocationClient!=null){
        	mLocationClient.stop();
        }
        if(topBitmap!=null){
			topBitmap.recycle();
		}
    }
	
	/**
	 * Page name reported to MobclickAgent: onPageStart in onResume and onPageEnd in onPause.
	 */
	private final String mPageName = "ReleaseLerMainActivity";
	/**
	 * Reloads the login data, resumes the map, and copies the application's location, then looks
	 * up cityID by exact city name in MainActivity's city list. For the matched city, its area
	 * list is taken from mAreaData by cityID and searched for areaName. If nothing matches, the
	 * earlier IDs, initially empty, are kept.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		userID=loginPf.getLong("login_userID", 0);
		aToken=loginPf.getString("login_atoken", "");
		mMapView.onResume();
		cityName=((MyApplication)getApplication()).cityName;
		areaName=((MyApplication)getApplication()).areaName;
		streetName=((MyApplication)getApplication()).streetName;
		lat=((MyApplication)getApplication()).lat;
		lon=((MyApplication)getApplication()).lon;
		
		if(cityName!=null&&!cityName.equals("")&&MainActivity.context.mCityData!=null&&MainActivity.context.mCityData.size()>0){
			ArrayList<City> cityList=MainActivity.context.mCityData;
			for(int i=0;i<cityList.size();i++){
				if(cityName.equals(cityList.get(i).cityName)){
					cityID=cityList.get(i).cityID;
					ArrayList<Area> areaList=cityList.get(i).mAreaData.get(cityList.get(i).cityID);
					for(int j=0;j<areaList.size();j++){
						if(areaName.equals(areaList.get(j).areaName)){
							areaID=areaList.get(j).areaID;
						}
					}
				}
			}
		}
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paused together with the activity, matching mMapView.onResume in onResume.
		mMapView.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Adds one marker per address at its lat/lon using the icon_gcoding drawable; it does not
	 * remove existing markers, so callers that redraw clear the map first.
	 */
	private void overlyMap(ArrayList<AddressInfo> mAddresses){
		//覆盖物添加
		ArrayList<LatLng> mList=new ArrayList<>();
		for(int i=0;i<mAddresses.size();i++){
			mList.add(new LatLng(mAddresses.get(i).lat, mAddresses.get(i).lon));
			BitmapDescriptor bitmap = BitmapDescriptorFactory
		            .fromResource(R.drawable.icon_gcoding);
			OverlayOptions option = new MarkerOptions()
		    .position(mList.get(i))
		    .icon(bitmap);
			mBaiduMap.addOverlay(option);
		}
	}
}
