/*
 * Builds and submits a labour/service offer from one editable page. onCreate picks how the page
 * starts. A positive template code sends a server request, and its JSON is parsed into a
 * ReleaseInfo and posted to handler, which shows the template text as hints. A code of -1 takes a
 * ReleaseInfo from the intent, and initData shows its values as text. Dialogs, child screens
 * (through onActivityResult) and photo picks (through leeHandler) all update the shared
 * mReleaseInfo and the matching views. The submit click checks the visible text, compresses the
 * wall photos into cache files, copies the text into mReleaseInfo and posts getRequestParams
 * through sub, while onResume keeps the token, user ID and location IDs for that submit up to
 * date.
 */
package com.zy.part_timejob.activity;

import android.app.Activity;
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
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zy.part_timejob.view.TitleModifyDialog;
import com.zy.part_timejob.view.UnitDialog;
import com.zy.part_timejob.vo.AddressInfo;
import com.zy.part_timejob.vo.Area;
import com.zy.part_timejob.vo.City;
import com.zy.part_timejob.vo.ReleaseInfo;
import com.zy.part_timejob.vo.UserAptitude;
import com.zy.part_timejob.vo.UserEduInfo;
import com.zy.part_timejob.vo.UserSufferInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import net.bither.util.NativeUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布劳务
 * 
 */
public class ReleaseMainLeeActivity extends BaseActivity implements OnClickListener {

	/**
	 * Tag passed to PLog when the template and submit responses are logged.
	 */
	private String TAG = "ReleaseMainLerActivity";
	private RelativeLayout mTop;
	private TextView money;
	private TextView modifyMoney;
	private ImageView point;
	private TextView modifyTitle;
	private ImageView photo;
	private TextView nickName;
	private TextView grade;
	private TextView firmCheck;
	private TextView selfCheck;
	private TextView classicName;
	private TextView resumerIcon;
	private TextView resumer;
	private TextView year;
	private TextView sex;
	private TextView jobSuffer;
	private TextView eduIcon;
	private TextView edu;
	private TextView atituleIcon;
	private TextView atitule;
	private EditText title;
	private TextView firmName;
	private TextView firmDes;
	private TextView placeIcon;
	private TextView place;
	private TextView timeIcon;
	private TextView timeExplain;
	private TextView timeHint;
	private TextView timeDes;
	private TextView altoghterTime;
	private TextView interview;
	private TextView validate;
	private TextView applyFor;
	private TextView placeDes;
	private LinearLayout mpotoWall;
	private LinearLayout wallScroll;
	private ImageView addPhoto;
	private ImageView back;
	/**
	 * Taken from mMapView after initView; overlyMap clears it and refills it with one marker per
	 * address.
	 */
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	/**
	 * Shared instance held by MyApplication; this screen sets its options, starts it in onCreate
	 * and stops it in onDestroy.
	 */
	private LocationClient mLocationClient;

	/**
	 * Request codes for the photo wall's camera and gallery picks; onActivityResult turns both
	 * into a 809 message for leeHandler.
	 */
	private final int WALLS_CAMERA = 27;
	private final int WALLS_GALLERY = 28;
	/**
	 * Side length in pixels of each square wall thumbnail, read from a dimension in initWall;
	 * initData and leeHandler both size views with it, so initWall has to run first.
	 */
	private int wallsWidth;

	/**
	 * Filled on each submit with one compressed file per wall photo, in view order, and sent as
	 * the "files" parameter; stays null until the first submit that passes the text checks.
	 */
	private File[] files = null;

	/**
	 * Request codes for the header image: the camera, the crop step that follows it, and the
	 * gallery pick that crops in one step.
	 */
	private final int TOP_CAMERA = 1229;
	private final int TOP_GALLERY = 1230;
	private final int TOP_RESULT = 1231;
	// 拍照的照片墙文件序号：每张照片一个文件，从3开始，不与恢复的照片和上传的压缩文件(0-2)重名
	private int wallIndex = 3;
	private PopupWindowSelf topPopup;
	/**
	 * One cache file holds the header image in every path: camera output, gallery crop output,
	 * crop result, the re-saved server image and the compressed copy from leeHandler. Once it is
	 * written, the file is stored as mTop's tag, and getRequestParams sends it as imgFile only
	 * when that tag is set.
	 */
	private String TOP_PHOTO_NAME = "LEE_TOP.jpg";
	private PopupWindowSelf wallPopup;
	/**
	 * Read from the intent: a positive value is the template ID to fetch, and -1 means a
	 * ReleaseInfo comes in the intent; with the default 0 neither branch in onCreate runs and
	 * mReleaseInfo stays null.
	 */
	private int templateCode;
	private DisplayImageOptions options;
	private UnitDialog.Builder unitBilder;
	private TitleModifyDialog.Builder titleBilder;
	/**
	 * False until the help overlay has been dismissed once; the release_lee click stores true
	 * under help_release_lee.
	 */
	private boolean isReleaseLeeFirst;
	private SharedPreferences mPreference;
	private long userID;
	/**
	 * Login token, read again in each onResume and sent as rtoken.
	 */
	private String aToken;
	/**
	 * The one model that every editor reads and writes. Several activity results replace it with
	 * the copy the child screen returns, so later code sees only what that copy holds.
	 */
	private ReleaseInfo mReleaseInfo;
	private SharedPreferences loginPf;
	private LoadingDialog loading;
	private LinearLayout mView;
	private ScrollView scrollView;
	private CustomerDialog.Builder mBuilder;
	private View hideView;
	private View empty;
	/**
	 * Second-level category code from the intent, sent with the template request.
	 */
	private int classicID;
	/**
	 * Location names and coordinates copied from MyApplication in onResume. The names are matched
	 * to cityID and areaID, and streetName, lat and lon go into the submit place string.
	 */
	private String cityName;
	private String areaName;
	private String streetName;
	private double lat;
	private double lon;

	/**
	 * Location options applied in initLocation: high-accuracy mode and gcj02 coordinates.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;

	private String tempcoor = "gcj02";
	/**
	 * Empty until onResume finds the city and area names in the city list; if either is still
	 * empty at submit, a fixed place string is sent instead.
	 */
	private String cityID = "";
	private String areaID = "";
	private final String mPageName = "ReleaseLeeMainActivity";

	/**
	 * Header bitmap decoded in leeHandler; onDestroy recycles it.
	 */
	private Bitmap topBitmap;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK has to be initialised before setContentView inflates the layout, because the
		// layout contains a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.release_main_lee);
		// 百度地图定位
		mLocationClient = ((MyApplication) getApplication()).mLocationClient;
		// The options must be set before start, so initLocation runs first.
		initLocation();
		mLocationClient.start();
		// 获取模板的代码
		Intent intent = getIntent();
		// Both extras default to 0 when absent; templateCode decides which start path runs below.
		templateCode = intent.getIntExtra("template_code", 0);
		classicID = intent.getIntExtra("classic_code", 0);
		loading = new LoadingDialog(this, "数据加载中...");
		mBuilder = new CustomerDialog.Builder(this);
		// 获取登录信息
		loginPf = getSharedPreferences("zayi_login", MODE_PRIVATE);
		// 0 when no user is logged in; onResume reads both login values again.
		userID = loginPf.getLong("login_userID", 0);
		// Image loader options: memory and disk caching, EXIF orientation applied, and RGB_565
		// decoding, which takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// 起初化对话框
		unitBilder = new UnitDialog.Builder(this);
		titleBilder = new TitleModifyDialog.Builder(this);
		mPreference = getSharedPreferences("help_world", MODE_PRIVATE);
		isReleaseLeeFirst = mPreference.getBoolean("help_release_lee", false);
		// 初始化控件
		initView();
		// Until the overlay has been tapped once, it covers the page on each visit and the scroll
		// view is disabled.
		if (!isReleaseLeeFirst) {
			mView.setVisibility(View.VISIBLE);
			scrollView.setEnabled(false);
		}
		// Needs mMapView, so it must come after initView; the map opens at zoom level 10 with no
		// zoom buttons.
		mBaiduMap = mMapView.getMap();
		// 不显示缩放按钮
		mMapView.showZoomControls(false);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(10));
		// 初始化照片展示墙
		initWall();
		// 如果是有模板的按照模板请求
		if (templateCode > 0) {
			// Asynchronous: mReleaseInfo stays null until handler receives the parsed template,
			// and only then is the form shown (or the empty view, on failure).
			getTemplateLee(URLContent.RELEASE_TEMPLATE_URL, DataParams.getReleaseTemplateParams(templateCode, classicID, userID, widthPix, heightPix));
		} else if (templateCode == -1) {
			mReleaseInfo = (ReleaseInfo) getIntent().getSerializableExtra("temp_release_info");
			// 详情页和我的发布传来的信息没有工作经验和教育背景对象，经验和学历的编辑页及其返回结果都要用到
			if (mReleaseInfo.sufferInfo == null) {
				mReleaseInfo.sufferInfo = new UserSufferInfo();
				mReleaseInfo.sufferInfo.aptitudes = new ArrayList<UserAptitude>();
			}
			if (mReleaseInfo.edus == null) {
				mReleaseInfo.edus = new ArrayList<UserEduInfo>();
			}
			// Unlike the template path, the form and publish button are shown here at once, since
			// no request is pending.
			scrollView.setVisibility(View.VISIBLE);
			applyFor.setVisibility(View.VISIBLE);
			initData();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 头部图片
		if (mReleaseInfo.userTopUrl != null && !mReleaseInfo.userTopUrl.equals("")) {
			// Header image of the saved posting. While loading and on failure the default drawable
			// shows. On success the bitmap becomes mTop's background and is re-saved as JPEG at
			// quality 100 into TOP_PHOTO_NAME, and that file is set as mTop's tag, so a submit
			// without a new header uploads the current one again. A write failure is only logged
			// and leaves the tag unset.
			ImageLoader.getInstance().loadImage(mReleaseInfo.userTopUrl, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					mTop.setBackgroundResource(R.drawable.pro_top);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					mTop.setBackgroundResource(R.drawable.pro_top);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
					mTop.setBackground(new BitmapDrawable(loadedImage));

					try {
						// 保存图片到缓存
						File file = new File(getExternalCacheDir(), TOP_PHOTO_NAME);
						FileOutputStream fos = new FileOutputStream(file);
						loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
						fos.close();
						mTop.setTag(file);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
		if (mReleaseInfo.releaseIcon != null && !mReleaseInfo.releaseIcon.equals("")) {
			// The avatar is shown cropped to a circle by PhotoUitil.toRoundBitmap; if loading
			// fails, the layout's default image stays.
			ImageLoader.getInstance().loadImage(mReleaseInfo.releaseIcon, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					photo.setImageBitmap(PhotoUitil.toRoundBitmap(loadedImage));
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});

		}
		// Maps the credit grade to one of eleven star drawables in half-point steps. 0 gives the
		// first, each further 0.5 moves one step, values above 4 and below 5 give the tenth, and
		// exactly 5 gives the eleventh. Example: 2.3 is above 2 and at most 2.5, so sart_actor6. A
		// grade below 0 or above 5 matches no branch and keeps the layout's image.
		if (mReleaseInfo.workGrade == 0) {
			point.setImageResource(R.drawable.sart_actor1);
		} else if (mReleaseInfo.workGrade > 0 && mReleaseInfo.workGrade <= 0.5) {
			point.setImageResource(R.drawable.sart_actor2);
		} else if (mReleaseInfo.workGrade > 0.5 && mReleaseInfo.workGrade <= 1) {
			point.setImageResource(R.drawable.sart_actor3);
		} else if (mReleaseInfo.workGrade > 1 && mReleaseInfo.workGrade <= 1.5) {
			point.setImageResource(R.drawable.sart_actor4);
		} else if (mReleaseInfo.workGrade > 1.5 && mReleaseInfo.workGrade <= 2) {
			point.setImageResource(R.drawable.sart_actor5);
		} else if (mReleaseInfo.workGrade > 2 && mReleaseInfo.workGrade <= 2.5) {
			point.setImageResource(R.drawable.sart_actor6);
		} else if (mReleaseInfo.workGrade > 2.5 && mReleaseInfo.workGrade <= 3) {
			point.setImageResource(R.drawable.sart_actor7);
		} else if (mReleaseInfo.workGrade > 3 && mReleaseInfo.workGrade <= 3.5) {
			point.setImageResource(R.drawable.sart_actor8);
		} else if (mReleaseInfo.workGrade > 3.5 && mReleaseInfo.workGrade <= 4) {
			point.setImageResource(R.drawable.sart_actor9);
		} else if (mReleaseInfo.workGrade > 4 && mReleaseInfo.workGrade < 5) {
			point.setImageResource(R.drawable.sart_actor10);
		} else if (mReleaseInfo.workGrade == 5) {
			point.setImageResource(R.drawable.sart_actor11);
		}
		// 出价
		if (mReleaseInfo.releaseIsPrice == 1) {
			// Price text by bid mode: 1 is a single price, 2 a range, 3 negotiable. Example: mode
			// 2 with min 50, max 80 and unit "X/h" gives "￥50.0-80.0X/h", because the prices are
			// floating-point. Any other mode leaves the text unchanged.
			money.setText("￥" + mReleaseInfo.releaseMinPrice + mReleaseInfo.releasePriceUnit);
		} else if (mReleaseInfo.releaseIsPrice == 2) {
			money.setText("￥" + mReleaseInfo.releaseMinPrice + "-" + mReleaseInfo.releaseMaxPrice + mReleaseInfo.releasePriceUnit);
		} else if (mReleaseInfo.releaseIsPrice == 3) {
			money.setText("价格待协商");
		}
		// 标题
		title.setText(mReleaseInfo.releaseTitle);
		// 发布人
		nickName.setText(mReleaseInfo.releaser);
		// 星级
		grade.setText("" + mReleaseInfo.workGrade);
		// Each badge shows only for status 1; the shared row hideView is made visible only when
		// both are 1, and it is never hidden here.
		if (mReleaseInfo.firmStatus == 1) {
			// 企业身份认证
			firmCheck.setVisibility(View.VISIBLE);
		} else {
			firmCheck.setVisibility(View.GONE);
		}
		if (mReleaseInfo.selfStatus == 1) {
			// 自己身份认证
			selfCheck.setVisibility(View.VISIBLE);
		} else {
			selfCheck.setVisibility(View.GONE);
		}
		if (mReleaseInfo.firmStatus == 1 && mReleaseInfo.selfStatus == 1) {
			hideView.setVisibility(View.VISIBLE);
		}
		// 二级分类
		classicName.setText(mReleaseInfo.releaseSenClassic);
		// 简历
		resumer.setText(mReleaseInfo.releaseResume);
		// 年龄
		year.setText(mReleaseInfo.releaseAge + "岁");
		// Age and sex start as shown (flag 1) whatever the source, and the year and sex clicks can
		// turn them off. The experience, education and qualification flags instead follow whether
		// their text is non-empty, and the education and qualification views are hidden when it is
		// empty.
		mReleaseInfo.releaseIsAge = 1;
		// 性别
		sex.setText(mReleaseInfo.releaseSex);
		mReleaseInfo.releaseIsSex = 1;
		// 工作经验
		jobSuffer.setText(mReleaseInfo.releaseSuffer);
		if (mReleaseInfo.releaseSuffer != null && !mReleaseInfo.releaseSuffer.equals("")) {
			mReleaseInfo.releaseIsSuffer = 1;
		} else {
			mReleaseInfo.releaseIsSuffer = 0;
		}
		// 教育背景
		if (mReleaseInfo.releaseEduBg != null && !mReleaseInfo.releaseEduBg.equals("")) {
			edu.setText(mReleaseInfo.releaseEduBg);
			mReleaseInfo.releaseIsEduBg = 1;
		} else {
			edu.setVisibility(View.GONE);
			mReleaseInfo.releaseIsEduBg = 0;
		}
		// 个人资质
		if (mReleaseInfo.releaseAptitude != null && !mReleaseInfo.releaseAptitude.equals("")) {
			atitule.setText(mReleaseInfo.releaseAptitude);
			mReleaseInfo.releaseIsAptitude = 1;
		} else {
			atitule.setVisibility(View.GONE);
			mReleaseInfo.releaseIsAptitude = 0;
		}
		// 公司信息
		firmName.setText(mReleaseInfo.releaseFirmName);
		// The company description view is shown only when its text is non-empty.
		if (mReleaseInfo.releaseFirmDes != null && !mReleaseInfo.releaseFirmDes.equals("")) {
			firmDes.setVisibility(View.VISIBLE);
			firmDes.setText(mReleaseInfo.releaseFirmDes);
		} else {
			firmDes.setVisibility(View.GONE);
		}

		place.setText(mReleaseInfo.releasePlaceExpain);
		// Mode 1 lists the places. Each address adds a display line "city area street" and an ID
		// entry "cityID+areaID+street+lat+lon". Example: two addresses give two lines joined by a
		// newline and "c1+a1+s1+lat1+lon1,c2+a2+s2+lat2+lon2". The ID string becomes
		// releasePlaceIDS, which is sent as workPlace, and overlyMap marks each address. Mode 2
		// hides the list and the map; other modes change neither.
		if (mReleaseInfo.releaseIsPlace == 1) {
			placeDes.setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.VISIBLE);
			// 新的地址的显示
			StringBuilder placeResult = new StringBuilder();
			StringBuilder palceValueResult = new StringBuilder();
			for (int i = 0; i < mReleaseInfo.mAddresses.size(); i++) {
				placeResult.append(mReleaseInfo.mAddresses.get(i).city).append(mReleaseInfo.mAddresses.get(i).area).append(mReleaseInfo.mAddresses.get(i).street);
				// 查询的地址ID
				palceValueResult.append(mReleaseInfo.mAddresses.get(i).cityID).append("+").append(mReleaseInfo.mAddresses.get(i).areaID).append("+").append(mReleaseInfo.mAddresses.get(i).street).append("+").append(mReleaseInfo.mAddresses.get(i).lat).append("+").append(mReleaseInfo.mAddresses.get(i).lon);
				if (i != mReleaseInfo.mAddresses.size() - 1) {
					placeResult.append("\n");
					palceValueResult.append(",");
				}
			}
			mReleaseInfo.releasePlaceIDS = palceValueResult.toString();
			overlyMap(mReleaseInfo.mAddresses);
			placeDes.setText(placeResult.toString());

		} else if (mReleaseInfo.releaseIsPlace == 2) {
			placeDes.setVisibility(View.GONE);
			mMapView.setVisibility(View.GONE);
		}
		timeExplain.setText(mReleaseInfo.releaseTimeExplain);
		// Dates come as comma-separated groups of '+'-separated dates, and times as one
		// comma-separated entry per group. The times are split with limit -1, so empty entries,
		// trailing ones included, keep their positions. Each date gets its own line, followed by
		// five spaces and its group's time. Example: date "d1+d2,d3" and time "t1,t2" give "d1
		// t1", "d2     t1" and "d3     t2" on three lines. With no time, only the dates are
		// listed.
		if (mReleaseInfo.releaseIsTime == 2) {
			timeHint.setVisibility(View.VISIBLE);
			timeDes.setVisibility(View.VISIBLE);
			timeHint.setText("有时间范围要求");
			// 有时间范围要求
			String[] agileDateTemp = mReleaseInfo.releaseDate.split(",");
			String[] agileTimeTemp = null;
			if (mReleaseInfo.releaseTime != null && !mReleaseInfo.releaseTime.equals("")) {
				agileTimeTemp = mReleaseInfo.releaseTime.split(",", -1);
			}
			StringBuilder agileDataBuilder = new StringBuilder();
			for (int i = 0; i < agileDateTemp.length; i++) {
				String[] agileDatas = agileDateTemp[i].split("\\+");
				for (int j = 0; j < agileDatas.length; j++) {
					agileDataBuilder.append(agileDatas[j]);
					if (agileTimeTemp != null && agileTimeTemp.length > 0) {
						agileDataBuilder.append("     ").append(agileTimeTemp[i]);
					}

					if (j != agileDatas.length - 1) {
						agileDataBuilder.append("\n");
					}
				}
				if (i != agileDateTemp.length - 1) {
					agileDataBuilder.append("\n");
				}

			}
			timeDes.setText(agileDataBuilder.toString());
		} else if (mReleaseInfo.releaseIsTime == 3) {
			// Same layout as mode 2 but with the fixed-time hint; any other mode leaves both views
			// as they are.
			timeHint.setVisibility(View.VISIBLE);
			timeDes.setVisibility(View.VISIBLE);
			timeHint.setText("不可变的指定工作时间");
			String[] agileDateTemp = mReleaseInfo.releaseDate.split(",");
			String[] agileTimeTemp = null;
			if (mReleaseInfo.releaseTime != null && !mReleaseInfo.releaseTime.equals("")) {
				agileTimeTemp = mReleaseInfo.releaseTime.split(",", -1);
			}
			StringBuilder agileDataBuilder = new StringBuilder();
			for (int i = 0; i < agileDateTemp.length; i++) {
				String[] agileDatas = agileDateTemp[i].split("\\+");
				for (int j = 0; j < agileDatas.length; j++) {
					agileDataBuilder.append(agileDatas[j]);
					if (agileTimeTemp != null && agileTimeTemp.length > 0) {
						agileDataBuilder.append("     ").append(agileTimeTemp[i]);
					}

					if (j != agileDatas.length - 1) {
						agileDataBuilder.append("\n");
					}
				}
				if (i != agileDateTemp.length - 1) {
					agileDataBuilder.append("\n");
				}
			}
			timeDes.setText(agileDataBuilder.toString());
		}
		// Workload: both bounds 0 means negotiable; otherwise only the maximum is shown with its
		// unit, e.g. max 8 and unit "h" gives "8h".
		if (mReleaseInfo.releaseMaxDo == 0 && mReleaseInfo.releaseMinDo == 0) {
			altoghterTime.setText("待协商");
		} else {
			altoghterTime.setText(mReleaseInfo.releaseMaxDo + mReleaseInfo.releaseDoUnit);
		}
		interview.setText(mReleaseInfo.releaseInterview);
		validate.setText(mReleaseInfo.releaseInfoValidity + "天");
		// Rebuilds the wall from the saved images. Each thumbnail is a square of wallsWidth with
		// 10 px right padding. Its tag stays null until the image loads; then a compressed copy is
		// written to releasemainlee_<position>.jpg, and that file's Uri becomes the tag the submit
		// reads.
		wallScroll.removeAllViews();
		for (int i = 0; i < mReleaseInfo.mWalls.size(); i++) {
			final int index = i;
			final ImageView walls = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wallsWidth, wallsWidth);
			walls.setLayoutParams(lp);
			walls.setPadding(0, 0, 10, 0);
			walls.setScaleType(ImageView.ScaleType.FIT_XY);
			walls.setCropToPadding(true);
			ImageLoader.getInstance().loadImage(mReleaseInfo.mWalls.get(i).wallBigUrl, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					walls.setImageBitmap(loadedImage);
					int quality = PhotoUitil.getBitmapQualitiy(loadedImage);
					// 图片压缩
					File firmFile = new File(getExternalCacheDir(), "releasemainlee_" + index + ".jpg");
					NativeUtil.compressBitmap(loadedImage, quality, firmFile.getAbsolutePath(), true);
					Uri uri = Uri.fromFile(firmFile);
					walls.setTag(uri);

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});

			wallScroll.addView(walls);
			walls.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a thumbnail asks for confirmation before removing it; after removal
					// the add button shows again whenever the count is not three.
					mBuilder.setTitle("").setMessage("是否删除该展示图片").setState(1).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 标签通常是图片的Uri，只有位图才回收
							if (walls.getTag() instanceof Bitmap) {
								((Bitmap) walls.getTag()).recycle();
							}
							wallScroll.removeView(walls);
							if (wallScroll.getChildCount() != 3) {
								addPhoto.setVisibility(View.VISIBLE);
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					}).createDialog().show();
				}
			});
		}
		// The add button is hidden when the wall already holds three photos.
		if (wallScroll.getChildCount() == 3) {
			addPhoto.setVisibility(View.GONE);
		}
		applyFor.setText("发布");

	}

	/**
	 * 获取模板
	 * 
	 * @param url
	 * @param params
	 */

	private void getTemplateLee(String url, RequestParams params) {
		// Template request. The loading dialog opens on start. On HTTP failure, on a resultCode
		// other than 1, or when any JSON field is missing or of the wrong type, the dialog closes
		// and the empty view replaces the form and button.
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				if (loading != null) {
					loading.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (loading != null) {
					loading.dismiss();
				}
				scrollView.setVisibility(View.GONE);
				applyFor.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response=" + response);
				try {
					// Each getX call below throws when its key is missing, so one absent field
					// sends the whole response to the catch.
					int state = response.getInt("resultCode");
					if (state == 1) {
						ReleaseInfo info = new ReleaseInfo();
						JSONObject obj = response.getJSONObject("resultData");
						JSONObject product = obj.getJSONObject("product");
						info.releaseClassicID = product.getInt("parentCategoryId");
						info.releaseClassic = product.getString("parentCategoryName");
						info.releaseSenClassicID = product.getInt("categoryId");
						info.releaseSenClassic = product.getString("categoryName");
						info.releaseSenClassicTYPE = product.getInt("categoryType");
						// Template suggestions go into the *Temp fields, which handler shows only
						// as hints. The real title, description, place and time fields stay unset
						// until the user types or returns from an editor.
						info.releaseTitleTemp = product.getString("title");
						info.releaseIsPlace = product.getInt("workPlaceType");
						info.releasePlaceExpainTemp = product.getString("workPlaceDesc");
						info.releaseIsTime = product.getInt("workTimeType");
						info.releaseTimeExplainTemp = product.getString("workTimeDesc");
						info.releaseInfoValidity = product.getInt("expDays");
						info.releaseIsPrice = product.getInt("bidMode");
						info.releaseMinPrice = (float) product.getDouble("minPrice");
						info.releaseMaxPrice = (float) product.getDouble("maxPrice");
						info.releasePriceUnit = product.getString("priceUnit");
						info.releaseDoUnit = product.getString("workloadUnit");
						info.releaseMinDo = product.getInt("minWorkloadManHour");
						info.releaseMaxDo = product.getInt("maxWorkloadManHour");
						info.releasePriceExplainTemp = product.getString("priceDesc");
						info.releaseInterviewID = product.getInt("requireAudition");
						// Interview codes 1 and 2 get their labels; any other code leaves
						// releaseInterview null.
						if (info.releaseInterviewID == 1) {
							info.releaseInterview = "能参加面试";
						} else if (info.releaseInterviewID == 2) {
							info.releaseInterview = "不能参加面试";
						}
						info.releaseResumeTemp = product.getString("requireOffice");
						JSONObject userObj = obj.getJSONObject("user");
						info.releaser = userObj.getString("nickName");
						info.releaseIcon = userObj.getString("headImg");
						info.workGrade = (float) userObj.getDouble("creditLevel");
						info.selfStatus = userObj.getInt("userStatue");
						info.firmStatus = userObj.getInt("companyStatus");
						info.releaseAge = userObj.getInt("age");
						info.releaseSexID = userObj.getInt("genderCode");
						// Gender codes 1 and 2 get their labels; any other code leaves releaseSex
						// null.
						if (info.releaseSexID == 1) {
							info.releaseSex = "男";
						} else if (info.releaseSexID == 2) {
							info.releaseSex = "女";
						}
						info.releaseFirmName = userObj.getString("companyName");
						info.releaseFirmDes = userObj.getString("companyInfo");
						info.sufferInfo = new UserSufferInfo();
						info.releaseSuffer = userObj.getString("jobExp");

						// sufferInfo mirrors the experience text and code, so the experience
						// editor starts from them.
						info.sufferInfo.suffer = info.releaseSuffer;
						info.sufferInfo.sufferID = userObj.getInt("jobExpCode");

						// Each education entry becomes a UserEduInfo and a display line
						// "school-degree", or just the degree when the school is empty, and the
						// lines are joined by newlines. Example: two entries, the second without a
						// school, give "S-D1\nD2". An empty array gives "", and initData or
						// handler then hides the education view.
						JSONArray edus = userObj.getJSONArray("educationViewList");
						info.edus = new ArrayList<UserEduInfo>();
						StringBuilder eduBuilder = new StringBuilder();
						for (int i = 0; i < edus.length(); i++) {
							JSONObject eduObj = edus.getJSONObject(i);
							UserEduInfo eduInfo = new UserEduInfo();
							eduInfo.eduSchool = eduObj.getString("school");
							eduInfo.eduDegree = eduObj.getString("eduName");
							eduInfo.eduDegreeID = eduObj.getInt("eduCode");
							eduInfo.isShowEdu = eduObj.getInt("isShow");
							eduInfo.eduID = eduObj.getInt("id");

							info.edus.add(eduInfo);
							String degree = eduObj.getString("eduName");
							String school = eduObj.getString("school");
							if (school != null && !school.equals("")) {
								eduBuilder.append(school).append("-").append(degree);
							} else {
								eduBuilder.append(degree);
							}
							if (i != edus.length() - 1) {
								eduBuilder.append("\n");
							}
						}
						// 教育背景
						info.releaseEduBg = eduBuilder.toString();

						// Each skill adds its name as one line of the qualification text, and a
						// UserAptitude with its ID, visibility flag and name to
						// sufferInfo.aptitudes.
						JSONArray apptitules = userObj.getJSONArray("userSkillList");
						info.sufferInfo.aptitudes = new ArrayList<UserAptitude>();
						StringBuilder apptitulesBuilder = new StringBuilder();
						for (int i = 0; i < apptitules.length(); i++) {
							JSONObject apptituleObj = apptitules.getJSONObject(i);
							String apptitutlStr = apptituleObj.getString("skillName");
							apptitulesBuilder.append(apptitutlStr);
							if (i != apptitules.length() - 1) {
								apptitulesBuilder.append("\n");
							}
							UserAptitude aptitudeInfo = new UserAptitude();
							aptitudeInfo.userAptitudeID = apptituleObj.getInt("id");
							aptitudeInfo.isShowAptitude = apptituleObj.getInt("isShow");

							aptitudeInfo.userAptitude = apptituleObj.getString("skillName");

							info.sufferInfo.aptitudes.add(aptitudeInfo);
						}
						// 资质
						info.releaseAptitude = apptitulesBuilder.toString();
						// The parsed object goes to handler, which fills the views and closes the
						// loading dialog; the dialog stays open until then.
						Message msg = new Message();
						msg.obj = info;
						handler.sendMessage(msg);
					} else {
						if (loading != null) {
							loading.dismiss();
						}
						scrollView.setVisibility(View.GONE);
						applyFor.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					if (loading != null) {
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
	 * Fills the form from a freshly parsed template. The suggestions are set as hints rather than
	 * text, so the price, title, description, place and time fields stay empty and the submit
	 * check makes the user fill each one.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			scrollView.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			applyFor.setVisibility(View.VISIBLE);
			mReleaseInfo = (ReleaseInfo) msg.obj;
			// templateType records which template the posting came from and is sent with it;
			// releaseType is set to 1 only here.
			mReleaseInfo.templateType = templateCode;
			mReleaseInfo.releaseType = 1;
			// 头像
			if (mReleaseInfo.releaseIcon != null && !mReleaseInfo.releaseIcon.equals("")) {
				ImageLoader.getInstance().loadImage(mReleaseInfo.releaseIcon, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						photo.setImageBitmap(PhotoUitil.toRoundBitmap(loadedImage));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

			}
			if (mReleaseInfo.workGrade == 0) {
				point.setImageResource(R.drawable.sart_actor1);
			} else if (mReleaseInfo.workGrade > 0 && mReleaseInfo.workGrade <= 0.5) {
				point.setImageResource(R.drawable.sart_actor2);
			} else if (mReleaseInfo.workGrade > 0.5 && mReleaseInfo.workGrade <= 1) {
				point.setImageResource(R.drawable.sart_actor3);
			} else if (mReleaseInfo.workGrade > 1 && mReleaseInfo.workGrade <= 1.5) {
				point.setImageResource(R.drawable.sart_actor4);
			} else if (mReleaseInfo.workGrade > 1.5 && mReleaseInfo.workGrade <= 2) {
				point.setImageResource(R.drawable.sart_actor5);
			} else if (mReleaseInfo.workGrade > 2 && mReleaseInfo.workGrade <= 2.5) {
				point.setImageResource(R.drawable.sart_actor6);
			} else if (mReleaseInfo.workGrade > 2.5 && mReleaseInfo.workGrade <= 3) {
				point.setImageResource(R.drawable.sart_actor7);
			} else if (mReleaseInfo.workGrade > 3 && mReleaseInfo.workGrade <= 3.5) {
				point.setImageResource(R.drawable.sart_actor8);
			} else if (mReleaseInfo.workGrade > 3.5 && mReleaseInfo.workGrade <= 4) {
				point.setImageResource(R.drawable.sart_actor9);
			} else if (mReleaseInfo.workGrade > 4 && mReleaseInfo.workGrade < 5) {
				point.setImageResource(R.drawable.sart_actor10);
			} else if (mReleaseInfo.workGrade == 5) {
				point.setImageResource(R.drawable.sart_actor11);
			}
			// 出价
			if (mReleaseInfo.releaseIsPrice == 1) {
				// The price is only a hint here; money gets real text only from the price screen's
				// result, so a submit needs a visit there first.
				money.setHint("￥" + mReleaseInfo.releaseMinPrice + mReleaseInfo.releasePriceUnit);
			} else if (mReleaseInfo.releaseIsPrice == 2) {
				money.setHint("￥" + mReleaseInfo.releaseMinPrice + "-" + mReleaseInfo.releaseMaxPrice + mReleaseInfo.releasePriceUnit);
			} else if (mReleaseInfo.releaseIsPrice == 3) {
				money.setHint("价格待协商");
			}
			// 标题
			title.setHint(mReleaseInfo.releaseTitleTemp);
			// 发布人
			nickName.setText(mReleaseInfo.releaser);
			// 星级
			grade.setText("" + mReleaseInfo.workGrade);
			if (mReleaseInfo.firmStatus == 1) {
				// 企业身份认证
				firmCheck.setVisibility(View.VISIBLE);
			} else {
				firmCheck.setVisibility(View.GONE);
			}
			if (mReleaseInfo.selfStatus == 1) {
				// 自己身份认证
				selfCheck.setVisibility(View.VISIBLE);
			} else {
				selfCheck.setVisibility(View.GONE);
			}
			if (mReleaseInfo.firmStatus == 1 && mReleaseInfo.selfStatus == 1) {
				hideView.setVisibility(View.VISIBLE);
			}
			// 二级分类
			classicName.setText(mReleaseInfo.releaseSenClassic);
			// 简历
			resumer.setHint(mReleaseInfo.releaseResumeTemp);
			// 年龄
			year.setText(mReleaseInfo.releaseAge + "岁");
			mReleaseInfo.releaseIsAge = 1;
			// 性别
			sex.setText(mReleaseInfo.releaseSex);
			mReleaseInfo.releaseIsSex = 1;
			// 工作经验
			jobSuffer.setText(mReleaseInfo.releaseSuffer);
			if (mReleaseInfo.releaseSuffer != null && !mReleaseInfo.releaseSuffer.equals("")) {
				mReleaseInfo.releaseIsSuffer = 1;
			} else {
				mReleaseInfo.releaseIsSuffer = 0;
			}
			// 教育背景
			if (mReleaseInfo.releaseEduBg != null && !mReleaseInfo.releaseEduBg.equals("")) {
				edu.setText(mReleaseInfo.releaseEduBg);
				mReleaseInfo.releaseIsEduBg = 1;
			} else {
				edu.setVisibility(View.GONE);
				mReleaseInfo.releaseIsEduBg = 0;
			}
			// 个人资质
			if (mReleaseInfo.releaseAptitude != null && !mReleaseInfo.releaseAptitude.equals("")) {
				atitule.setText(mReleaseInfo.releaseAptitude);
				mReleaseInfo.releaseIsAptitude = 1;
			} else {
				atitule.setVisibility(View.GONE);
				mReleaseInfo.releaseIsAptitude = 0;
			}
			// 公司信息
			firmName.setText(mReleaseInfo.releaseFirmName);
			if (mReleaseInfo.releaseFirmDes != null && !mReleaseInfo.releaseFirmDes.equals("")) {
				firmDes.setVisibility(View.VISIBLE);
				firmDes.setText(mReleaseInfo.releaseFirmDes);
			} else {
				firmDes.setVisibility(View.GONE);
			}
			// 说明地点
			if (mReleaseInfo.releasePlaceExpainTemp != null && !mReleaseInfo.releasePlaceExpainTemp.equals("")) {
				// A template with no place description hides the place view.
				place.setHint(mReleaseInfo.releasePlaceExpainTemp);
				place.setVisibility(View.VISIBLE);
			} else {
				place.setVisibility(View.GONE);
			}

			timeExplain.setHint(mReleaseInfo.releaseTimeExplainTemp);
			if (mReleaseInfo.releaseMaxDo == 0 && mReleaseInfo.releaseMinDo == 0) {
				altoghterTime.setText("待协商");
			} else {
				altoghterTime.setText(mReleaseInfo.releaseMaxDo + mReleaseInfo.releaseDoUnit);
			}
			interview.setText(mReleaseInfo.releaseInterview);
			validate.setText(mReleaseInfo.releaseInfoValidity + "天");
			applyFor.setText("发布");
			// On the template path, the loading dialog opened by the request is closed here.
			if (loading != null) {
				loading.dismiss();
			}

		};
	};

	@Override
	public void onClick(View v) {
		// One dispatcher for every view registered in initView, the overlay included. Each case
		// either toggles a flag through a dialog, opens a child screen whose result comes back in
		// onActivityResult, or submits.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.work_des_apply_for_one:
			// Submit place from the current location, as cityID+areaID+street+lat+lon. Example:
			// IDs "A" and "B", street "S", lat 30.5 and lon 120.25 give "A+B+S+30.5+120.25". If
			// either ID is empty, a fixed place string in the same five-part form is used instead.
			StringBuilder placeBuilder = new StringBuilder();
			placeBuilder.append(cityID).append("+").append(areaID).append("+").append(streetName).append("+").append(lat).append("+").append(lon);
			if (cityID == null || cityID.equals("") || (areaID == null || areaID.equals(""))) {
				mReleaseInfo.releaseLerPlace = "110100+110101+天安门+39.541140+116.232988";
			} else {
				mReleaseInfo.releaseLerPlace = placeBuilder.toString();
			}
			// The checks run in order: price, title, description, place, time, and only the first
			// one that fails gets a dialog. The title must have 4 to 20 characters: lengths 3 and
			// 21 fail, 4 and 20 pass.
			if (TextUtils.isEmpty(money.getText()) || TextUtils.isEmpty(title.getText()) || (title.getText().toString().length() <= 3 || title.getText().toString().length() >= 21) || TextUtils.isEmpty(resumer.getText()) || TextUtils.isEmpty(place.getText()) || TextUtils.isEmpty(timeExplain.getText())) {
				if (TextUtils.isEmpty(money.getText())) {
					mBuilder.setTitle("").setMessage("请填写您的出价").setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).createDialog().show();
				} else if (TextUtils.isEmpty(title.getText()) || title.getText().toString().length() > 20 || title.getText().toString().length() < 4) {
					mBuilder.setTitle("").setMessage("标题不能为空，且内容在4-20字以内").setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).createDialog().show();
				} else if (TextUtils.isEmpty(resumer.getText())) {
					mBuilder.setTitle("").setMessage("请填写技能和服务描述").setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).createDialog().show();
				} else if (TextUtils.isEmpty(place.getText())) {
					mBuilder.setTitle("").setMessage("请填写可工作地点").setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).createDialog().show();
				} else if (TextUtils.isEmpty(timeExplain.getText())) {
					mBuilder.setTitle("").setMessage("请填工作时间说明").setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).createDialog().show();
				}
			} else {
				if (loading != null) {
					loading.dismiss();
				}
				// There is one file slot per photo in the wall, in view order. Each child's tag
				// must be a Uri (set at 499 and 1594). Each image is decoded again and written to
				// releasemainlee_<i>.jpg, so slot i reuses the cache name of position i. If any
				// step throws, a dialog is shown and no request is sent.
				files = new File[wallScroll.getChildCount()];
				if (wallScroll.getChildCount() > 0) {
					try {
						for (int i = 0; i < wallScroll.getChildCount(); i++) {
							Uri fileUrl = (Uri) ((ImageView) wallScroll.getChildAt(i)).getTag();
							Bitmap map = PhotoUitil.decodeUri(ReleaseMainLeeActivity.this, fileUrl);
							int quality = PhotoUitil.getBitmapQualitiy(map);
							// 图片压缩
							File firmFile = new File(getExternalCacheDir(), "releasemainlee_" + i + ".jpg");
							NativeUtil.compressBitmap(map, quality, firmFile.getAbsolutePath(), true);
							if (map != null) {
								map.recycle();
							}
							files[i] = firmFile;
						}
					} catch (Exception e) {
						e.printStackTrace();
						mBuilder.setTitle("").setMessage("图片处理失败，请重新选择").setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).createDialog().show();
						// Leaves the switch, so after a failed photo nothing is copied or sent.
						break;
					}
				}
				// The typed text is copied into the model just before the request is built, since
				// getRequestParams reads only mReleaseInfo.
				mReleaseInfo.releaseTitle = title.getText().toString();
				mReleaseInfo.releaseResume = resumer.getText().toString();
				mReleaseInfo.releasePlaceExpain = place.getText().toString();
				mReleaseInfo.releaseTimeExplain = timeExplain.getText().toString();
				// Any exception while building or posting is only logged; if building fails, no
				// request goes out.
				try {
					sub(URLContent.RELEASE_LEE, getRequestParams());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.work_des_top:
			// Popup for choosing the header; topOnClickListener handles its buttons.
			topPopup = new PopupWindowSelf(ReleaseMainLeeActivity.this, topOnClickListener, "拍照", "从相册选择", "取消");
			topPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.work_des_price_modify:
			// The price editor gets the whole model; its result replaces mReleaseInfo and derives
			// the workload unit again.
			Intent priceIntent = new Intent(this, ReleasePriceActivity.class);
			priceIntent.putExtra("release_info", mReleaseInfo);
			startActivityForResult(priceIntent, ConstantUtil.RELEASE_PRICE_RESULT);
			break;
		case R.id.work_des_titile_modify:
			// The title dialog reports the saved text through this handler, which stores it, shows
			// it and marks the title as changed. The dialog is prefilled with the current title
			// and shows the template title as its hint.
			android.os.Handler titleHandler = new android.os.Handler() {

				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					mReleaseInfo.releaseTitle = (String) msg.obj;
					title.setText(mReleaseInfo.releaseTitle);
					modifyTitle.setText("已修改");
				};
			};
			titleBilder.setMessage(mReleaseInfo.releaseTitle).setMessageHint(mReleaseInfo.releaseTitleTemp).setResults(titleHandler).setPositiveButton("保存", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).createDialog().show();
			break;
		case R.id.work_des_self_name_modify:
			Intent dutyIntent = new Intent(this, ReleaseResumeActivity.class);
			dutyIntent.putExtra("release_info", mReleaseInfo);
			startActivityForResult(dutyIntent, ConstantUtil.RELEASE_RESUME_RESULT);
			break;
		case R.id.work_des_year:
			// Age flag: yes sets 1 and restores the text, no sets 0 and clears it, and the value
			// is sent as showAge. The sex case below works the same way and is sent as showSex.
			mBuilder.setTitle("您是否在发布中显示年龄？").setMessage("").setState(1).setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mReleaseInfo.releaseIsAge = 1;
					year.setText(mReleaseInfo.releaseAge + "岁");
					dialog.dismiss();
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mReleaseInfo.releaseIsAge = 0;
					year.setText("");
					dialog.dismiss();
				}
			}).createDialog().show();
			break;
		case R.id.work_des_sex:
			mBuilder.setTitle("您是否在发布中显示性别？").setMessage("").setState(1).setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mReleaseInfo.releaseIsSex = 1;
					sex.setText(mReleaseInfo.releaseSex);
					dialog.dismiss();
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mReleaseInfo.releaseIsSex = 0;
					sex.setText("");
					dialog.dismiss();
				}
			}).createDialog().show();
			break;
		case R.id.work_des_job_suffer:
			// With experience text, only its visibility is toggled; without it, the experience
			// editor opens with sufferInfo and its result comes back as MYSUFFER_RESULT.
			if (mReleaseInfo.releaseSuffer != null && !mReleaseInfo.releaseSuffer.equals("")) {
				mBuilder.setTitle("您是否在发布中显示工作经验？").setMessage("").setState(1).setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mReleaseInfo.releaseIsSuffer = 1;
						jobSuffer.setText(mReleaseInfo.releaseSuffer);
						dialog.dismiss();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mReleaseInfo.releaseIsSuffer = 0;
						jobSuffer.setText("");
						dialog.dismiss();
					}
				}).createDialog().show();
			} else {
				Intent sufferIntent = new Intent(this, MySufferAptitudeActivity.class);
				sufferIntent.putExtra("suffer_info", mReleaseInfo.sufferInfo);
				startActivityForResult(sufferIntent, ConstantUtil.MYSUFFER_RESULT);
			}

			break;
		case R.id.worklee_des_edu_degree_icon:
			// Same pattern for education: toggle when text exists, otherwise open the education
			// editor with the current list.
			if (mReleaseInfo.releaseEduBg != null && !mReleaseInfo.releaseEduBg.equals("")) {
				mBuilder.setTitle("您是否在发布中显示教育背景？").setMessage("").setState(1).setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mReleaseInfo.releaseIsEduBg = 1;
						edu.setVisibility(View.VISIBLE);
						edu.setText(mReleaseInfo.releaseEduBg);
						dialog.dismiss();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mReleaseInfo.releaseIsEduBg = 0;
						edu.setVisibility(View.GONE);
						dialog.dismiss();
					}
				}).createDialog().show();
			} else {
				Intent eduIntent = new Intent(ReleaseMainLeeActivity.this, MyEductionBGActivity.class);
				eduIntent.putExtra("edu_info", mReleaseInfo.edus);
				startActivityForResult(eduIntent, ConstantUtil.MYEDU_RESULT);
			}

			break;
		case R.id.work_des_aptitude_icon:
			// Qualifications toggle the same way; without text they open the same editor as
			// experience with the same request code, so one result case updates both.
			if (mReleaseInfo.releaseAptitude != null && !mReleaseInfo.releaseAptitude.equals("")) {
				mBuilder.setTitle("您是否在发布中显示个人资质？").setMessage("").setState(1).setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mReleaseInfo.releaseIsAptitude = 1;
						atitule.setVisibility(View.VISIBLE);
						atitule.setText(mReleaseInfo.releaseAptitude);
						dialog.dismiss();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mReleaseInfo.releaseIsAptitude = 0;
						atitule.setVisibility(View.GONE);
						dialog.dismiss();
					}
				}).createDialog().show();
			} else {
				Intent sufferIntent = new Intent(this, MySufferAptitudeActivity.class);
				sufferIntent.putExtra("suffer_info", mReleaseInfo.sufferInfo);
				startActivityForResult(sufferIntent, ConstantUtil.MYSUFFER_RESULT);
			}
			break;
		case R.id.worklee_des_firm_icon:
			// The company editor gets the model and a page marker; its result replaces the model
			// and refreshes the name and description.
			Intent firmIntent = new Intent(ReleaseMainLeeActivity.this, FirmCheckedActivity.class);
			firmIntent.putExtra("company_page", ConstantUtil.COMPANY_Release_ACTIVITY);
			firmIntent.putExtra("release_info", mReleaseInfo);
			startActivityForResult(firmIntent, ConstantUtil.RELEASE_FIRM_RESULT);
			break;
		case R.id.worklee_des_worked_palce_modify:
			// The place editor's result rebuilds the address list, the ID string and the map
			// markers.
			Intent placeIntent = new Intent(this, ReleasePlaceLerActivity.class);
			placeIntent.putExtra("release_info", mReleaseInfo);
			startActivityForResult(placeIntent, ConstantUtil.RELEASE_PLACELER_RESULT);
			break;
		case R.id.worklee_des_time_modify:
			// The time editor's result rebuilds the date and time lines.
			Intent timeIntent = new Intent(this, ReleaseTimeActivity.class);
			timeIntent.putExtra("release_info", mReleaseInfo);
			startActivityForResult(timeIntent, ConstantUtil.RELEASE_TIME_RESULT);
			break;
		case R.id.worklee_des_control:
			Handler personHandler = new Handler() {

				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Min and max workload are both set to the entered number, so after an edit
					// they are always equal. Text that is not an int, such as a number outside int
					// range, leaves the workload as it was.
					try {
						mReleaseInfo.releaseMinDo = Integer.parseInt((String) msg.obj);
						mReleaseInfo.releaseMaxDo = Integer.parseInt((String) msg.obj);
					} catch (NumberFormatException e) {
						return;
					}
					altoghterTime.setText((String) msg.obj + mReleaseInfo.releaseDoUnit);
				};
			};
			// The workload dialog is prefilled with the current minimum and unit; personHandler
			// receives the text the user enters.
			unitBilder.setTitle("您可以提供的工作量").setMessage(mReleaseInfo.releaseMinDo + "").setValue(mReleaseInfo.releaseDoUnit).setResults(personHandler).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).createDialog().show();
			break;
		case R.id.worklee_des_interview:
			// Codes 1 and 2 match the ones parsed from the template and are sent as
			// requireAudition.
			mBuilder.setTitle("您是否能参加面试？").setMessage("").setState(1).setPositiveButton("参加", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					interview.setText("能参加面试");
					mReleaseInfo.releaseInterviewID = 1;
					mReleaseInfo.releaseInterview = "能参加面试";

				}
			}).setNegativeButton("不参加", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					interview.setText("不能参加面试");
					mReleaseInfo.releaseInterviewID = 2;
					mReleaseInfo.releaseInterview = "不能参加面试";
				}
			}).createDialog().show();
			break;
		case R.id.work_des_validity_value:
			// The validity popup posts what 1, with the label in obj and the number of days in
			// arg1; other messages are ignored. Inside this case the local variable hides the
			// field of the same name.
			Handler handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (msg.what == 1) {
						validate.setText((String) msg.obj);
						mReleaseInfo.releaseInfoValidity = msg.arg1;
					}
				};
			};
			PopupWindowValidity validity = new PopupWindowValidity(ReleaseMainLeeActivity.this, ConstantUtil.VALIDIYY_DATE, handler);
			validity.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.release_lee:
			// Saved with commit, which writes synchronously, so later visits skip the overlay.
			SharedPreferences.Editor ed = mPreference.edit();
			ed.putBoolean("help_release_lee", true).commit();
			mView.setVisibility(View.GONE);
			scrollView.setEnabled(true);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are picked by request code. The photo cases also check RESULT_OK, while the
		// editor cases act whenever data is non-null.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case WALLS_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				// The camera wrote to releasemainlee_<wallIndex>.jpg when it was launched. The
				// post-increment reads that name and sends the next capture to a new file: the
				// first capture fills _3, the next _4.
				File file = new File(getExternalCacheDir(), "releasemainlee_" + wallIndex++ + ".jpg");
				Uri imageFileUri = Uri.fromFile(file);
				Message msg = new Message();
				msg.what = 809;
				msg.obj = imageFileUri;
				leeHandler.sendMessage(msg);
			}
			break;
		case WALLS_GALLERY:
			if (resultCode == Activity.RESULT_OK) {
				// A gallery pick keeps the provider's Uri as the thumbnail's tag; no copy is made.
				Uri uri = data.getData();
				Message msg = new Message();
				msg.what = 809;
				msg.obj = uri;
				leeHandler.sendMessage(msg);
			}
			break;

		case TOP_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				// The camera output is cropped next, and TOP_RESULT then reads the same file.
				PhotoUitil.cropTop(ReleaseMainLeeActivity.this, Uri.fromFile(new File(getExternalCacheDir(), TOP_PHOTO_NAME)), TOP_RESULT);
			}
			break;
		case TOP_GALLERY:
			if (resultCode == Activity.RESULT_OK) {
				// The gallery intent asked the picker to write its crop straight to this file, so
				// the file is read as it is.
				File file = new File(getExternalCacheDir(), TOP_PHOTO_NAME);
				Uri imageFileUri = Uri.fromFile(file);
				Message msg = new Message();
				msg.obj = imageFileUri;
				msg.what = 808;
				leeHandler.sendMessage(msg);
			}
			break;
		case TOP_RESULT:
			if (resultCode == Activity.RESULT_OK) {
				Uri imageFileUri = Uri.fromFile(new File(getExternalCacheDir(), TOP_PHOTO_NAME));
				Message msg = new Message();
				msg.obj = imageFileUri;
				msg.what = 808;
				leeHandler.sendMessage(msg);
			}
			break;
		case ConstantUtil.MYSUFFER_RESULT:
			if (data != null) {
				// The experience text and code are written into the existing sufferInfo rather
				// than replacing it. Qualifications are replaced only when the returned list is
				// non-empty; otherwise the old list stays, and the text below is rebuilt from it.
				UserSufferInfo userInfo = (UserSufferInfo) data.getSerializableExtra("my_suffer_result");
				mReleaseInfo.sufferInfo.suffer = userInfo.suffer;
				mReleaseInfo.sufferInfo.sufferID = userInfo.sufferID;
				jobSuffer.setText(userInfo.suffer);
				if (userInfo.aptitudes != null && userInfo.aptitudes.size() > 0) {
					mReleaseInfo.sufferInfo.aptitudes.clear();
					mReleaseInfo.sufferInfo.aptitudes.addAll(userInfo.aptitudes);
					atitule.setVisibility(View.VISIBLE);
				}
				StringBuilder sufferBuilder = new StringBuilder();
				for (int i = 0; i < mReleaseInfo.sufferInfo.aptitudes.size(); i++) {
					sufferBuilder.append(mReleaseInfo.sufferInfo.aptitudes.get(i).userAptitude);
					if (i != mReleaseInfo.sufferInfo.aptitudes.size() - 1) {
						sufferBuilder.append("\n");
					}
				}
				atitule.setText(sufferBuilder.toString());
				// Both shown flags are set to 1 after any return from this editor.
				mReleaseInfo.releaseIsSuffer = 1;
				mReleaseInfo.releaseIsAptitude = 1;
			}
			break;
		case ConstantUtil.MYEDU_RESULT:
			if (data != null) {
				// The education list is refilled in place, and each line reads "degree-school".
				// Example: one entry with degree "D" and school "S" gives "D-S".
				ArrayList<UserEduInfo> eduInfos = (ArrayList<UserEduInfo>) data.getSerializableExtra("my_edu_result");
				mReleaseInfo.edus.clear();
				mReleaseInfo.edus.addAll(eduInfos);
				edu.setVisibility(View.VISIBLE);
				StringBuilder eduBuilder = new StringBuilder();
				for (int i = 0; i < mReleaseInfo.edus.size(); i++) {
					eduBuilder.append(mReleaseInfo.edus.get(i).eduDegree).append("-").append(mReleaseInfo.edus.get(i).eduSchool);
					if (i != mReleaseInfo.edus.size() - 1) {
						eduBuilder.append("\n");
					}
				}
				edu.setText(eduBuilder.toString());
				mReleaseInfo.releaseIsEduBg = 1;
			}
			break;
		case ConstantUtil.RELEASE_PRICE_RESULT:
			if (data != null) {
				// The model is replaced by the price screen's copy. For modes 1 and 2 the workload
				// unit is the price unit without its first character, e.g. "X/h" gives "/h"; mode
				// 3 keeps the copy's unit.
				mReleaseInfo = (ReleaseInfo) data.getSerializableExtra("release_info");
				if (mReleaseInfo.releaseIsPrice == 1) {
					money.setText("￥" + mReleaseInfo.releaseMinPrice + mReleaseInfo.releasePriceUnit);
					mReleaseInfo.releaseDoUnit = mReleaseInfo.releasePriceUnit.substring(1, mReleaseInfo.releasePriceUnit.length());
				} else if (mReleaseInfo.releaseIsPrice == 2) {
					money.setText("￥" + mReleaseInfo.releaseMinPrice + "-" + mReleaseInfo.releaseMaxPrice + mReleaseInfo.releasePriceUnit);
					mReleaseInfo.releaseDoUnit = mReleaseInfo.releasePriceUnit.substring(1, mReleaseInfo.releasePriceUnit.length());
				} else if (mReleaseInfo.releaseIsPrice == 3) {
					money.setText("价格待协商");
				}
				modifyMoney.setText("已修改");

			}
			break;
		case ConstantUtil.RELEASE_FIRM_RESULT:
			if (data != null) {
				mReleaseInfo = (ReleaseInfo) data.getSerializableExtra("release_info");
				firmName.setText(mReleaseInfo.releaseFirmName);
				if (mReleaseInfo.releaseFirmDes != null && !mReleaseInfo.releaseFirmDes.equals("")) {
					firmDes.setVisibility(View.VISIBLE);
					firmDes.setText(mReleaseInfo.releaseFirmDes);
				} else {
					firmDes.setVisibility(View.GONE);
				}
			}
			break;
		case ConstantUtil.RELEASE_RESUME_RESULT:
			if (data != null) {
				mReleaseInfo = (ReleaseInfo) data.getSerializableExtra("release_info");
				resumer.setText(mReleaseInfo.releaseResume);
				resumerIcon.setText("已修改");
			}
			break;
		case ConstantUtil.RELEASE_TIME_RESULT:
			if (data != null) {
				mReleaseInfo = (ReleaseInfo) data.getSerializableExtra("release_info");
				timeIcon.setText("已修改");
				timeExplain.setText(mReleaseInfo.releaseTimeExplain);
				// Time editor result: same date and time layout as in initData, and the view is
				// marked as changed.
				if (mReleaseInfo.releaseIsTime == 2) {
					timeHint.setVisibility(View.VISIBLE);
					timeDes.setVisibility(View.VISIBLE);
					timeHint.setText("有时间范围要求");
					// 有时间范围要求
					String[] agileDateTemp = mReleaseInfo.releaseDate.split(",");
					String[] agileTimeTemp = null;
					if (mReleaseInfo.releaseTime != null && !mReleaseInfo.releaseTime.equals("")) {
						agileTimeTemp = mReleaseInfo.releaseTime.split(",", -1);
					}
					StringBuilder agileDataBuilder = new StringBuilder();
					for (int i = 0; i < agileDateTemp.length; i++) {
						String[] agileDatas = agileDateTemp[i].split("\\+");
						for (int j = 0; j < agileDatas.length; j++) {
							agileDataBuilder.append(agileDatas[j]);
							if (agileTimeTemp != null && agileTimeTemp.length > 0) {
								agileDataBuilder.append("     ").append(agileTimeTemp[i]);
							}

							if (j != agileDatas.length - 1) {
								agileDataBuilder.append("\n");
							}
						}
						if (i != agileDateTemp.length - 1) {
							agileDataBuilder.append("\n");
						}

					}
					timeDes.setText(agileDataBuilder.toString());

				} else if (mReleaseInfo.releaseIsTime == 3) {
					timeHint.setVisibility(View.VISIBLE);
					timeDes.setVisibility(View.VISIBLE);
					timeHint.setText("不可变的指定工作时间");
					String[] agileDateTemp = mReleaseInfo.releaseDate.split(",");
					String[] agileTimeTemp = null;
					if (mReleaseInfo.releaseTime != null && !mReleaseInfo.releaseTime.equals("")) {
						agileTimeTemp = mReleaseInfo.releaseTime.split(",", -1);
					}
					StringBuilder agileDataBuilder = new StringBuilder();
					for (int i = 0; i < agileDateTemp.length; i++) {
						String[] agileDatas = agileDateTemp[i].split("\\+");
						for (int j = 0; j < agileDatas.length; j++) {
							agileDataBuilder.append(agileDatas[j]);
							if (agileTimeTemp != null && agileTimeTemp.length > 0) {
								agileDataBuilder.append("     ").append(agileTimeTemp[i]);
							}

							if (j != agileDatas.length - 1) {
								agileDataBuilder.append("\n");
							}
						}
						if (i != agileDateTemp.length - 1) {
							agileDataBuilder.append("\n");
						}
					}
					timeDes.setText(agileDataBuilder.toString());
				}
			}
			break;
		case ConstantUtil.RELEASE_PLACELER_RESULT:
			if (data != null) {
				// The place editor's result rebuilds the list, releasePlaceIDS and the map markers
				// the same way initData does.
				mReleaseInfo = (ReleaseInfo) data.getSerializableExtra("release_info");
				place.setText(mReleaseInfo.releasePlaceExpain);
				if (mReleaseInfo.releaseIsPlace == 1) {
					placeDes.setVisibility(View.VISIBLE);
					mMapView.setVisibility(View.VISIBLE);
					// 新的地址的显示
					StringBuilder placeResult = new StringBuilder();
					StringBuilder palceValueResult = new StringBuilder();
					for (int i = 0; i < mReleaseInfo.mAddresses.size(); i++) {
						placeResult.append(mReleaseInfo.mAddresses.get(i).city).append(mReleaseInfo.mAddresses.get(i).area).append(mReleaseInfo.mAddresses.get(i).street);
						// 查询的地址ID
						palceValueResult.append(mReleaseInfo.mAddresses.get(i).cityID).append("+").append(mReleaseInfo.mAddresses.get(i).areaID).append("+").append(mReleaseInfo.mAddresses.get(i).street).append("+").append(mReleaseInfo.mAddresses.get(i).lat).append("+").append(mReleaseInfo.mAddresses.get(i).lon);
						if (i != mReleaseInfo.mAddresses.size() - 1) {
							placeResult.append("\n");
							palceValueResult.append(",");
						}
					}
					mReleaseInfo.releasePlaceIDS = palceValueResult.toString();
					overlyMap(mReleaseInfo.mAddresses);
					placeDes.setText(placeResult.toString());

				} else if (mReleaseInfo.releaseIsPlace == 2) {
					placeDes.setVisibility(View.GONE);
					mMapView.setVisibility(View.GONE);
				}
				placeIcon.setText("已修改");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 获取提交的参数
	 * 
	 * @return
	 * @throws Exception
	 */

	private RequestParams getRequestParams() throws Exception {
		// Builds the submit form from mReleaseInfo, the login values and the files prepared by the
		// submit click, so it must run after that click has set releaseLerPlace and files. Null
		// place IDs, dates and times are sent as empty strings. files may be an empty array when
		// the wall is empty, and imgFile is added only when mTop holds a file tag.
		RequestParams obj = new RequestParams();
		obj.put("rtoken", aToken);
		obj.put("parentCategoryId", mReleaseInfo.releaseClassicID);
		obj.put("categoryId", mReleaseInfo.releaseSenClassicID);
		obj.put("userId", userID);
		obj.put("title", mReleaseInfo.releaseTitle);
		obj.put("releaseUserNickname", mReleaseInfo.releaser);
		obj.put("releasePlace", mReleaseInfo.releaseLerPlace);
		obj.put("companyFlag", mReleaseInfo.releaseIsFirm);
		obj.put("companyName", mReleaseInfo.releaseFirmName);
		obj.put("companyInfo", mReleaseInfo.releaseFirmDes);
		obj.put("workPlaceType", mReleaseInfo.releaseIsPlace);
		PLog.e(TAG, "工作地点=" + mReleaseInfo.releasePlaceIDS);
		if (mReleaseInfo.releasePlaceIDS != null && !mReleaseInfo.releasePlaceIDS.equals("")) {
			obj.put("workPlace", mReleaseInfo.releasePlaceIDS);
		} else {
			obj.put("workPlace", "");
		}
		obj.put("workPlaceDesc", mReleaseInfo.releasePlaceExpain);
		obj.put("workTimeType", mReleaseInfo.releaseIsTime);
		obj.put("workTimeDesc", mReleaseInfo.releaseTimeExplain);
		if (mReleaseInfo.releaseDate != null && !mReleaseInfo.releaseDate.equals("")) {
			obj.put("workDate", mReleaseInfo.releaseDate);
		} else {
			obj.put("workDate", "");
		}
		if (mReleaseInfo.releaseTime != null && !mReleaseInfo.releaseTime.equals("")) {
			obj.put("workTime", mReleaseInfo.releaseTime);
		} else {
			obj.put("workTime", "");
		}
		obj.put("expDays", mReleaseInfo.releaseInfoValidity);
		obj.put("bidMode", mReleaseInfo.releaseIsPrice);
		obj.put("minPrice", mReleaseInfo.releaseMinPrice);
		obj.put("maxPrice", mReleaseInfo.releaseMaxPrice);
		obj.put("priceUnit", mReleaseInfo.releasePriceUnit);
		obj.put("priceDesc", mReleaseInfo.releasePriceExplain);
		obj.put("minWorkloadManHour", mReleaseInfo.releaseMinDo);
		obj.put("maxWorkloadManHour", mReleaseInfo.releaseMaxDo);
		obj.put("workloadUnit", mReleaseInfo.releaseDoUnit);
		obj.put("requireAudition", mReleaseInfo.releaseInterviewID);
		obj.put("introduction", mReleaseInfo.releaseResume);
		obj.put("showSex", mReleaseInfo.releaseIsSex);
		obj.put("showAge", mReleaseInfo.releaseIsAge);
		obj.put("showExp", mReleaseInfo.releaseIsSuffer);
		obj.put("showEdu", mReleaseInfo.releaseIsEduBg);
		obj.put("showQualification", mReleaseInfo.releaseIsAptitude);
		obj.put("templateType", mReleaseInfo.templateType);
		// 文件
		obj.put("files", files);
		if (mTop.getTag() != null) {
			obj.put("imgFile", (File) mTop.getTag());
		}
		return obj;
	}

	/**
	 * 发布承保、劳务
	 * 
	 * @param url
	 * @param entity
	 */

	private void sub(String url, RequestParams entity) {
		// The loading dialog opens on start and closes in onFinish as well. resultCode 1 opens the
		// success screen with the share link and the model; success_page is 1 for category type 2,
		// 2 for type 1, and absent otherwise. resultCode 2 opens the login screen, after which
		// onResume reloads the token and user ID. Other codes and HTTP failures show nothing.
		HttpUtil.post(url, entity, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response" + response.toString());
				try {
					int state = response.getInt("resultCode");
					if (loading != null) {
						loading.dismiss();
					}
					if (state == 1) {
						JSONObject obj = response.getJSONObject("resultData");
						// 分享的地址
						String shareUrl = obj.getString("shareUrl");
						Intent successIntent = new Intent(ReleaseMainLeeActivity.this, SuccessActionActivity.class);
						successIntent.putExtra("success_shareurl", shareUrl);
						if (mReleaseInfo.releaseSenClassicTYPE == 2) {
							successIntent.putExtra("success_page", 1);
						} else if (mReleaseInfo.releaseSenClassicTYPE == 1) {
							successIntent.putExtra("success_page", 2);
						}
						successIntent.putExtra("success_info", mReleaseInfo);
						startActivity(successIntent);
						finishAllChildrenPage();
					} else if (state == 2) {
						Intent leeIntent = new Intent(ReleaseMainLeeActivity.this, LoginActivity.class);
						startActivity(leeIntent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (loading != null) {
						loading.dismiss();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loading != null) {
					loading.dismiss();
				}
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
	 * 初始化照片墙
	 */
	private void initWall() {
		// Replaces the wallScroll found in initView with a new horizontal row added to mpotoWall,
		// followed by the add button; from here on, thumbnails go into this row.
		wallsWidth = getResources().getDimensionPixelSize(R.dimen.mydata_photo_wall_height);

		wallScroll = new LinearLayout(this);
		LinearLayout.LayoutParams wallParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		wallScroll.setLayoutParams(wallParams);
		wallScroll.setOrientation(LinearLayout.HORIZONTAL);
		wallScroll.setGravity(Gravity.CENTER);
		mpotoWall.addView(wallScroll);

		addPhoto = new ImageView(this);
		addPhoto.setImageResource(R.drawable.upload_img_bg);
		LinearLayout.LayoutParams addPhotoLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addPhoto.setLayoutParams(addPhotoLP);

		mpotoWall.addView(addPhoto);
		addPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap creates a new popup, whose buttons go to wallOnClickListener.
				wallPopup = new PopupWindowSelf(ReleaseMainLeeActivity.this, wallOnClickListener, "拍照", "从相册选择", "取消");
				wallPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	/**
	 * 图片的处理结果
	 */
	private Handler leeHandler = new Handler() {
		// 808 carries a header image Uri and 809 a wall image Uri; any exception in either case is
		// only logged and leaves the page as it was.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 808:
				try {
					Uri uri = (Uri) msg.obj;
					// The header is decoded, shown as mTop's background and compressed over
					// TOP_PHOTO_NAME, and that file becomes mTop's tag for upload.
					topBitmap = PhotoUitil.decodeUri(ReleaseMainLeeActivity.this, uri);
					mTop.setBackground(new BitmapDrawable(topBitmap));
					int quality = PhotoUitil.getBitmapQualitiy(topBitmap);
					// 图片压缩
					File firmFile = new File(getExternalCacheDir(), TOP_PHOTO_NAME);
					NativeUtil.compressBitmap(topBitmap, quality, firmFile.getAbsolutePath(), true);
					mTop.setTag(firmFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 809:
				try {
					Uri uri = (Uri) msg.obj;
					// The full image is loaded, shrunk with PhotoUitil.compressImage for display,
					// and the full bitmap is recycled at once. The thumbnail keeps the source Uri
					// as its tag, so the submit decodes again from the source.
					Bitmap wallBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
					final Bitmap evaBitmap = PhotoUitil.compressImage(wallBitmap);
					wallBitmap.recycle();
					final ImageView walls = new ImageView(ReleaseMainLeeActivity.this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wallsWidth, wallsWidth);
					walls.setLayoutParams(lp);
					walls.setPadding(0, 0, 10, 0);
					walls.setScaleType(ImageView.ScaleType.FIT_XY);
					walls.setCropToPadding(true);
					walls.setImageBitmap(evaBitmap);
					walls.setTag(uri);
					wallScroll.addView(walls);
					walls.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Unlike server images, these thumbnails are removed on tap without
							// confirmation, and their display bitmap is recycled.
							if (evaBitmap != null) {
								evaBitmap.recycle();
							}
							wallScroll.removeView(walls);
							if (wallScroll.getChildCount() != 3) {
								addPhoto.setVisibility(View.VISIBLE);
							}
						}

					});
					// At three photos the add button is hidden.
					if (wallScroll.getChildCount() == 3) {
						addPhoto.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};

	};

	private OnClickListener wallOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			wallPopup.dismiss();
			switch (v.getId()) {
			case R.id.mypopuwindow_first:
				// The camera output is named with the current wallIndex; onActivityResult reads
				// that name and moves the index on.
				PhotoUitil.camera(ReleaseMainLeeActivity.this, WALLS_CAMERA, "releasemainlee_" + wallIndex + ".jpg");
				break;
			case R.id.mypopuwindow_second:
				PhotoUitil.gallery(ReleaseMainLeeActivity.this, WALLS_GALLERY);
				break;
			default:
				break;
			}
		}
	};

	private OnClickListener topOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			topPopup.dismiss();
			// Both header options target TOP_PHOTO_NAME and overwrite any earlier header in the
			// cache.
			File file = new File(getExternalCacheDir(), TOP_PHOTO_NAME);
			Uri imageFileUri = Uri.fromFile(file);
			switch (v.getId()) {
			case R.id.mypopuwindow_first:
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
				startActivityForResult(openCameraIntent, TOP_CAMERA);
				break;
			case R.id.mypopuwindow_second:
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				intent.putExtra("crop", "true");
				// Gallery pick with crop extras: aspect 43:25, output 1080x624 pixels in JPEG,
				// written to the file instead of being returned as data.
				intent.putExtra("aspectX", 43);
				intent.putExtra("aspectY", 25);
				// outputX outputY 是裁剪图片宽高
				intent.putExtra("outputX", 1080);
				intent.putExtra("outputY", 624);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", false);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", true); // no face detection
				startActivityForResult(intent, TOP_GALLERY);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initialize() {
		this.mIsTop = false;
	}

	/**
	 * Binds the views and registers this activity as their click listener; every id registered
	 * here has a case in onClick. wallScroll is bound here, but initWall replaces it.
	 */
	private void initView() {
		mView = (LinearLayout) findViewById(R.id.release_lee);
		empty = findViewById(R.id.empty);
		findViewById(R.id.title).setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		mTop = (RelativeLayout) findViewById(R.id.work_des_top);
		point = (ImageView) findViewById(R.id.work_des_star);
		money = (TextView) findViewById(R.id.work_des_price);
		modifyMoney = (TextView) findViewById(R.id.work_des_price_modify);
		title = (EditText) findViewById(R.id.work_des_titile);
		modifyTitle = (TextView) findViewById(R.id.work_des_titile_modify);
		photo = (ImageView) findViewById(R.id.work_des_photo);
		// The avatar is sized from the base class's widthPix and heightPix and centred below the
		// title-modify view.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPix, heightPix);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = getResources().getDimensionPixelSize(R.dimen.workler_padding_t_b);
		params.addRule(RelativeLayout.BELOW, modifyTitle.getId());
		photo.setLayoutParams(params);
		photo.setCropToPadding(true);
		photo.setScaleType(ImageView.ScaleType.FIT_XY);
		nickName = (TextView) findViewById(R.id.work_des_user_call);
		grade = (TextView) findViewById(R.id.work_des_grade);
		firmCheck = (TextView) findViewById(R.id.work_des_firm_check);
		selfCheck = (TextView) findViewById(R.id.work_des_self_check);
		classicName = (TextView) findViewById(R.id.work_des_light);
		resumerIcon = (TextView) findViewById(R.id.work_des_self_name_modify);
		resumer = (TextView) findViewById(R.id.work_des_self_des);
		year = (TextView) findViewById(R.id.work_des_year);
		sex = (TextView) findViewById(R.id.work_des_sex);
		jobSuffer = (TextView) findViewById(R.id.work_des_job_suffer);
		eduIcon = (TextView) findViewById(R.id.worklee_des_edu_degree_icon);
		edu = (TextView) findViewById(R.id.worklee_des_edu_doc);
		atituleIcon = (TextView) findViewById(R.id.work_des_aptitude_icon);
		atitule = (TextView) findViewById(R.id.work_des_aptitude);
		firmName = (TextView) findViewById(R.id.worklee_des_firm_icon);
		firmDes = (TextView) findViewById(R.id.worklee_des_firm_des);
		placeIcon = (TextView) findViewById(R.id.worklee_des_worked_palce_modify);
		place = (TextView) findViewById(R.id.worklee_des_worked_palce_des);
		placeDes = (TextView) findViewById(R.id.work_des_no_limit);
		mMapView = (MapView) findViewById(R.id.work_des_little_map);
		timeIcon = (TextView) findViewById(R.id.worklee_des_time_modify);
		timeExplain = (TextView) findViewById(R.id.worklee_des_time_des);
		timeHint = (TextView) findViewById(R.id.work_des_time_array_hit);
		timeDes = (TextView) findViewById(R.id.work_des_time_array);
		altoghterTime = (TextView) findViewById(R.id.worklee_des_control);
		interview = (TextView) findViewById(R.id.worklee_des_interview);
		mpotoWall = (LinearLayout) findViewById(R.id.worklee_des_photo_wall);
		wallScroll = (LinearLayout) findViewById(R.id.worklee_des_photo_layout);
		validate = (TextView) findViewById(R.id.work_des_validity_value);
		applyFor = (TextView) findViewById(R.id.work_des_apply_for_one);
		hideView = findViewById(R.id.work_des_check);
		scrollView = (ScrollView) findViewById(R.id.workler_scroll);
		mView.setOnClickListener(this);
		back.setOnClickListener(this);
		mTop.setOnClickListener(this);
		modifyMoney.setOnClickListener(this);
		modifyTitle.setOnClickListener(this);
		resumerIcon.setOnClickListener(this);
		year.setOnClickListener(this);
		sex.setOnClickListener(this);
		jobSuffer.setOnClickListener(this);
		eduIcon.setOnClickListener(this);
		atituleIcon.setOnClickListener(this);
		firmName.setOnClickListener(this);
		placeIcon.setOnClickListener(this);
		timeIcon.setOnClickListener(this);
		altoghterTime.setOnClickListener(this);
		interview.setOnClickListener(this);
		validate.setOnClickListener(this);
		applyFor.setOnClickListener(this);
	}

	/**
	 * 初始化百度地图
	 */
	private void initLocation() {
		// High-accuracy mode, gcj02 coordinates, a location request every 1000 ms, and address
		// data in the results.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 设置返回的坐标类型
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// The login values are read again on every resume, so a return from the login screen takes
		// effect before the next submit.
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);
		cityName = ((MyApplication) getApplication()).cityName;
		areaName = ((MyApplication) getApplication()).areaName;
		streetName = ((MyApplication) getApplication()).streetName;
		lat = ((MyApplication) getApplication()).lat;
		lon = ((MyApplication) getApplication()).lon;
		// Matches the location's city name against MainActivity's city list, then its area name
		// among that city's areas. A match sets cityID and areaID, and no match keeps their
		// earlier values; with no city name or an empty list nothing changes.
		if (cityName != null && !cityName.equals("") && MainActivity.context.mCityData != null && MainActivity.context.mCityData.size() > 0) {
			ArrayList<City> cityList = MainActivity.context.mCityData;
			for (int i = 0; i < cityList.size(); i++) {
				if (cityName.equals(cityList.get(i).cityName)) {
					cityID = cityList.get(i).cityID;
					ArrayList<Area> areaList = cityList.get(i).mAreaData.get(cityList.get(i).cityID);
					for (int j = 0; j < areaList.size(); j++) {
						if (areaName.equals(areaList.get(j).areaName)) {
							areaID = areaList.get(j).areaID;
						}
					}
				}
			}
		}

		// 统计分析

		MobclickAgent.onPageStart(mPageName); // 统计页面
		// Page and session statistics, paired with the calls in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The map view is paused and resumed with the activity and destroyed with it, as the map
		// SDK requires.
		mMapView.onPause();
		// 统计分析
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		// 停止百度定位
		if (mLocationClient != null) {
			// Stops the shared location client that onCreate started.
			mLocationClient.stop();
		}

		// Frees the last header bitmap decoded in leeHandler.
		if (topBitmap != null) {
			topBitmap.recycle();
		}

	}

	/**
	 * 百度地图的叠加
	 * 
	 * @param mAddresses
	 */
	private void overlyMap(ArrayList<AddressInfo> mAddresses) {
		// Adds one marker per address. Earlier markers are cleared first.
		mBaiduMap.clear();
		// Each address gets a marker at its lat and lon with the same icon; the map camera is not
		// moved.
		ArrayList<LatLng> mList = new ArrayList<LatLng>();
		for (int i = 0; i < mAddresses.size(); i++) {
			mList.add(new LatLng(mAddresses.get(i).lat, mAddresses.get(i).lon));
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
			OverlayOptions option = new MarkerOptions().position(mList.get(i)).icon(bitmap);
			mBaiduMap.addOverlay(option);
		}
	}

}
