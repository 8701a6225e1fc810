/*
 * Shows and edits the signed-in user's profile. onCreate reads a token and user id from the
 * "zayi_login" preferences and posts them to the profile endpoint. getMyData parses the JSON reply
 * into a UserDataInfo, writes part of it back to those preferences, and passes the object to the
 * handle Handler, which fills the views and stores it in mDataInfo. Section clicks open editor
 * screens for a result, and onActivityResult merges each returned value into mDataInfo and the
 * matching views. Avatar and photo-wall images go from camera or gallery through onActivityResult
 * to iconHandler, which writes a compressed cache file and uploads it with subIcon or subWalls.
 * Long-pressing a wall photo deletes it through delWalls, and the two toggles post show flags
 * through changeState.
 */
package com.zy.part_timejob.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.AptituleAdapter;
import com.zy.part_timejob.adapter.EduAdapter;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.ListViewForScrollView;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.view.PopupWindowSelf;
import com.zy.part_timejob.vo.Area;
import com.zy.part_timejob.vo.CategorySeInfo;
import com.zy.part_timejob.vo.UserAptitude;
import com.zy.part_timejob.vo.UserBasicInfo;
import com.zy.part_timejob.vo.UserConstrInfo;
import com.zy.part_timejob.vo.UserDataInfo;
import com.zy.part_timejob.vo.UserEduInfo;
import com.zy.part_timejob.vo.UserFirmInfo;
import com.zy.part_timejob.vo.UserIntroduInfo;
import com.zy.part_timejob.vo.UserSufferInfo;
import com.zy.part_timejob.vo.UserWall;

import java.io.File;
import java.util.ArrayList;

import net.bither.util.NativeUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDataActivity extends BaseActivity implements OnClickListener{
	/**
	 * Tag for the PLog lines that print each server response.
	 */
	private String TAG = "MyDataActivity";
	
	/**
	 * Request codes for the avatar flow. Camera and gallery results both lead to a crop, and the
	 * crop's result comes back under MYDATA_RESULT. MYDATA_PHOTO_NAME is the file in the external
	 * cache dir that the camera case crops from and that the compressed avatar is written to
	 * before upload.
	 */
	private final int MYDATA_CAMERA = 17;
	private final int MYDATA_GALLERY = 18;
	private final int MYDATA_RESULT = 19;
	private String MYDATA_PHOTO_NAME = "my_data_photo.jpg";
	/**
	 * Request codes for the photo wall. This flow has no crop step. WALLS_PHOTO_NAME is the file
	 * name handed to the camera, and the WALLS_CAMERA case reads the same name back.
	 */
	private final int WALLS_CAMERA = 27;
	private final int WALLS_GALLERY = 28;
	private String WALLS_PHOTO_NAME = "walls_photo.jpg";
	/**
	 * onPageStart and onPageEnd both get this one constant, so each pair of calls names the same
	 * page.
	 */
	private final String mPageName = "MyDataActivity";
	
	private TextView title;
	private ImageView back;

	private TextView nickName;
	private TextView lightspot;
	private TextView introductionSelf;
	private TextView year;
	private TextView sex;
	private TextView userName;
	private TextView idCard;
	private TextView mobileNum;
	private TextView weChatNum;
	private TextView moreContact;
	private TextView firmName;
	private TextView firmDes;
	private TextView myselfHobbydes;
	private TextView placedes;
	private TextView suffer;
	
	/**
	 * Custom list views for education entries and skills. Their adapters are created in handle
	 * once the profile has loaded.
	 */
	private ListViewForScrollView eduLists;
	private ListViewForScrollView aptituleLists;
	
	/**
	 * photo shows the round-cropped avatar, and headLayout gets a blurred copy of the same bitmap
	 * as its background.
	 */
	private ImageView photo;
	private LinearLayout headLayout;
	
	// 亲们所能看到的自我详细信息
	private RelativeLayout introInfo; 
	/**
	 * Each of these rows opens an editor screen through onClick. The view id picks the target
	 * activity and the request code.
	 */
	private RelativeLayout basicnewsInfo;
	private RelativeLayout checkselfMsgInfo;
	private RelativeLayout contactMsgInfo;
	private RelativeLayout companyInfo;
	private RelativeLayout myselfHobbyInfo;
	private RelativeLayout placeInfo;
	private RelativeLayout educationBGInfo;
	private RelativeLayout sufferANDAptitudeInfo;
	// 开关年龄、性别显示
	private ToggleButton yearOpen;
	private ToggleButton sexOpen;
	// 形象墙
	private LinearLayout photoWallLayout;
	private ImageView addPhoto;
	private LinearLayout wallsLayout;
	
	private PopupWindowSelf wallPopup; // 上传图片
	/**
	 * Pixel size of the mydata_photo_wall_height dimension. It is sent as both the width and the
	 * height of wall thumbnails in the profile request.
	 */
	private int wallsWidth;
	
	/**
	 * These adapters wrap the very list objects held in mDataInfo. onActivityResult clears and
	 * refills those lists in place, then calls notifyDataSetChanged. Replacing a list object
	 * instead would leave the adapter showing stale data.
	 */
	private EduAdapter eduAdapter;
	private AptituleAdapter aptituleAdapter;
	
	/**
	 * Only one of these two is visible at a time. Every failure path of getMyData shows empty and
	 * hides scrollView; the success path in handle does the reverse.
	 */
	private View empty;
	private ScrollView scrollView;
	
	/**
	 * A new popup is built on each avatar tap. photoitemsOnClick dismisses it through this field,
	 * so the field must point at the popup currently shown.
	 */
	private PopupWindowSelf photoPopu;
	private LoadingDialog loading;
	private CustomerDialog.Builder mBuilder;
	
	/**
	 * Read at startup for the token and user id, and written after a successful profile load with
	 * age, sex, firm, education, skill and contact values.
	 */
	private SharedPreferences loginPf;
	private DisplayImageOptions options;
	/**
	 * aToken falls back to "" and userID to 0 when not stored. Every request in this class sends
	 * both values.
	 */
	private String aToken;
	private long userID;
	/**
	 * Stays null until handle processes MYDATA_HANDLE_GETNEWS. Most click cases and result cases
	 * read its fields, so they depend on that load having succeeded.
	 */
	private UserDataInfo mDataInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. getMyData runs last because its callbacks use loading, options and
		// the views found by initView. widthPix and heightPix are not declared here, so they are
		// inherited.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydata);
		initView();
		loading = new LoadingDialog(MyDataActivity.this, "数据加载中...");
		mBuilder = new CustomerDialog.Builder(MyDataActivity.this);
		loginPf = getSharedPreferences("zayi_login", Context.MODE_PRIVATE);
		
		wallsWidth = getResources().getDimensionPixelSize(R.dimen.mydata_photo_wall_height);
		// Shared display options for the avatar loadImage and the wall displayImage calls. Images
		// are cached in memory and on disk, EXIF orientation is applied, and RGB_565 stores 2
		// bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);
		// Fetches the full profile. Success flows into handle, and failure shows the empty view.
		getMyData(URLContent.MYDATA_MAIN, UserParams.getMyDataParams(aToken, userID, widthPix, heightPix, wallsWidth, wallsWidth));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Opens the analytics page record for mPageName. onPause closes it with the same name.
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
	 * Looks up every view, builds the photo-wall row in code, and routes all section clicks to
	 * this activity's onClick. addPhoto has its own listener instead.
	 */
	private void initView(){
		title = (TextView) findViewById(R.id.title);
		title.setText("个人资料");
		back = (ImageView) findViewById(R.id.back);
		
		nickName = (TextView) findViewById(R.id.mydata_nickname);
		lightspot = (TextView) findViewById(R.id.mydata_lightspot);
		introductionSelf = (TextView) findViewById(R.id.mydata_self_introduction);
		year = (TextView) findViewById(R.id.mydata_year);
		sex = (TextView) findViewById(R.id.mydata_sex);
		userName = (TextView) findViewById(R.id.mydata_name);
		idCard = (TextView) findViewById(R.id.mydata_idcard);
		mobileNum = (TextView) findViewById(R.id.mydata_mobile);
		weChatNum = (TextView) findViewById(R.id.mydata_webchat);
		moreContact = (TextView) findViewById(R.id.mydata_more_contact);
		firmName = (TextView) findViewById(R.id.mydata_firm_name);
		firmDes = (TextView) findViewById(R.id.mydata_firm_des);
		myselfHobbydes = (TextView) findViewById(R.id.mydata_myself_hobby_des);	
		placedes = (TextView) findViewById(R.id.mydata_place_des);
		suffer = (TextView) findViewById(R.id.mydata_suffer);
		eduLists = (ListViewForScrollView) findViewById(R.id.mydata_education_list);
		aptituleLists = (ListViewForScrollView) findViewById(R.id.mydata_aptitude_list);
		
		photo = (ImageView) findViewById(R.id.mydata_photo);
		headLayout = (LinearLayout) findViewById(R.id.mydata_head_bg);
		
		
		introInfo = (RelativeLayout) findViewById(R.id.mydata_introlayout);
		basicnewsInfo = (RelativeLayout) findViewById(R.id.mydata_basiclayout);
		checkselfMsgInfo = (RelativeLayout) findViewById(R.id.mydata_checkselflayout);
		contactMsgInfo = (RelativeLayout) findViewById(R.id.mydata_contactlayout);
		companyInfo = (RelativeLayout) findViewById(R.id.mydata_companylayout);
		myselfHobbyInfo = (RelativeLayout) findViewById(R.id.mydata_hobbylayout);
		placeInfo = (RelativeLayout) findViewById(R.id.mydata_placelayout);
		educationBGInfo = (RelativeLayout) findViewById(R.id.mydata_educationlayout);
		sufferANDAptitudeInfo = (RelativeLayout) findViewById(R.id.mydata_sufferlayout);
		// 开关年龄、性别显示
		yearOpen = (ToggleButton) findViewById(R.id.mydata_year_open);
		sexOpen = (ToggleButton) findViewById(R.id.mydata_sex_open);
		// 形象墙
		photoWallLayout = (LinearLayout) findViewById(R.id.mydata_photo_wall_layout);
		// Thumbnails live in their own child layout. That way handle and delWalls can call
		// removeAllViews on it without also removing the addPhoto button.
		wallsLayout = new LinearLayout(MyDataActivity.this);
		LinearLayout.LayoutParams wallParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		wallsLayout.setLayoutParams(wallParams);
		wallsLayout.setOrientation(LinearLayout.HORIZONTAL);
		wallsLayout.setGravity(Gravity.CENTER);
		photoWallLayout.addView(wallsLayout);
		addPhoto = new ImageView(MyDataActivity.this);
		addPhoto.setImageResource(R.drawable.upload_img_bg);
		LinearLayout.LayoutParams addPhotoLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		addPhoto.setLayoutParams(addPhotoLP);
		photoWallLayout.addView(addPhoto);
		// Each tap builds a fresh popup and stores it in wallPopup, because wallOnClickListener
		// dismisses whatever that field holds.
		addPhoto.setOnClickListener(new OnClickListener() { // 点击添加照片
			@Override
			public void onClick(View v) {
				wallPopup = new PopupWindowSelf(MyDataActivity.this,
						wallOnClickListener, "拍照", "从相册选择", "取消");
				wallPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		
		
		// All of these share onClick, which switches on the view id.
		back.setOnClickListener(this);
		photo.setOnClickListener(this);
		nickName.setOnClickListener(this);
		introInfo.setOnClickListener(this);
		basicnewsInfo.setOnClickListener(this);
		yearOpen.setOnClickListener(this);
		sexOpen.setOnClickListener(this);
		checkselfMsgInfo.setOnClickListener(this);
		contactMsgInfo.setOnClickListener(this);
		companyInfo.setOnClickListener(this);
		myselfHobbyInfo.setOnClickListener(this);
		placeInfo.setOnClickListener(this);
		educationBGInfo.setOnClickListener(this);
		sufferANDAptitudeInfo.setOnClickListener(this);
		
		empty = findViewById(R.id.empty);
		scrollView = (ScrollView) findViewById(R.id.mydata_scroll);
	}
	
	@Override
	protected void initialize() {
		mIsTop = false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.mydata_photo:
			photoPopu = new PopupWindowSelf(MyDataActivity.this,
					photoitemsOnClick, "拍照", "从相册选择", "取消");
			// v is the avatar view itself. View.findViewById returns the view when its own id
			// matches, so the popup is anchored at the avatar.
			photoPopu.showAtLocation((View) v.findViewById(R.id.mydata_photo),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			
		case R.id.mydata_nickname:
			// The trimmed current nickname is passed so the editor starts from it. The result
			// returns under MYNICKNAME_RESULT.
			String nick = nickName.getText().toString().trim();
			Intent nameIntent = new Intent(MyDataActivity.this,MyNickNameActivity.class);
			nameIntent.putExtra("nick_name_value", nick);
			startActivityForResult(nameIntent, ConstantUtil.MYNICKNAME_RESULT);
			break;
			
		case R.id.mydata_introlayout:
			Intent introIntent = new Intent(MyDataActivity.this,MyIntroActivity.class);
			// Reads mDataInfo.introdu, which exists only after the profile load.
			introIntent.putExtra("intro_info",mDataInfo.introdu);
			startActivityForResult(introIntent, ConstantUtil.MYINTROSELF_RESULT);
			break;
		// Basic info and self verification open the same screen with request code MYBASIINFO_RESULT, so both
		// results land in one case.
		case R.id.mydata_basiclayout: // 基础信息
			Intent basicIntent = new Intent(MyDataActivity.this,IdentityActivity.class);
			basicIntent.putExtra("identity_page", ConstantUtil.MYSELFINFO_ACTIVITY);
			basicIntent.putExtra("basic_info", mDataInfo.basic);
			startActivityForResult(basicIntent, ConstantUtil.MYBASIINFO_RESULT);
			break;
		case R.id.mydata_year_open: // 年龄显示开关接口
			// A ToggleButton flips its checked state before the click listener runs, so isChecked
			// here is the new state: 1 for checked, 0 otherwise.
			int year = 0;
			if(yearOpen.isChecked()){
				year = 1;
			}else{
				year = 0;
			}
			// The year flag sits in the fourth of the twelve trailing int slots, and every other
			// slot is -1. changeState records or rolls back the toggle depending on the reply.
			changeState(URLContent.MYDATA_CHANGE_STATE, UserParams.getChangeParams(aToken, userID, -1, -1, -1, year, -1, -1, -1, -1, -1, -1, -1, -1));
			break;
		case R.id.mydata_sex_open: // 性别显示开关接口
			int sex = 0;
			if(sexOpen.isChecked()){
				sex = 1;
			}else{
				sex = 0;
			}
			// Same call as the year toggle, but the sex flag goes in the fifth trailing slot.
			changeState(URLContent.MYDATA_CHANGE_STATE, UserParams.getChangeParams(aToken, userID, -1, -1, -1, -1, sex, -1, -1, -1, -1, -1, -1, -1));
			break;
		case R.id.mydata_checkselflayout: // 自己验证
			Intent checkselfIntent = new Intent(MyDataActivity.this,IdentityActivity.class);
			checkselfIntent.putExtra("identity_page", ConstantUtil.MYSELFINFO_ACTIVITY);
			checkselfIntent.putExtra("basic_info", mDataInfo.basic);
			startActivityForResult(checkselfIntent, ConstantUtil.MYBASIINFO_RESULT);
			break;
		case R.id.mydata_contactlayout: // 联系方式
			Intent contractIntent = new Intent(MyDataActivity.this,MyContractMsgActivity.class);
			contractIntent.putExtra("constract_info", mDataInfo.constr);
			startActivityForResult(contractIntent, ConstantUtil.MYCONTRACT_RESULT);
			break;
		case R.id.mydata_companylayout: // 开店企业
			Intent companyIntent = new Intent(MyDataActivity.this,FirmCheckedActivity.class);
			companyIntent.putExtra("company_page", ConstantUtil.COMPANY_INFO_ACTIVITY);
			companyIntent.putExtra("firmInfo_info", mDataInfo.firm);
			startActivityForResult(companyIntent, ConstantUtil.MYFIRM_RESULT);
			break;
		case R.id.mydata_hobbylayout: // 我的爱好
			Intent hobbyIntent = new Intent(MyDataActivity.this,MyHobbyActivity.class);
			// The hobby and place screens both get the whole mDataInfo rather than one section of
			// it.
			hobbyIntent.putExtra("hobby_info", mDataInfo);
			startActivityForResult(hobbyIntent, ConstantUtil.MYHOBBY_RESULT);
			break;
		case R.id.mydata_placelayout: // 出现地点页面
			Intent placeIntent = new Intent(MyDataActivity.this,MyPlaceActivity.class);
			placeIntent.putExtra("place_info", mDataInfo);
			startActivityForResult(placeIntent, ConstantUtil.MYPLACE_RESULT);
			break;
		case R.id.mydata_educationlayout: // 教育背景
			Intent eduIntent = new Intent(MyDataActivity.this,MyEductionBGActivity.class);
			eduIntent.putExtra("edu_info", mDataInfo.edus);
			startActivityForResult(eduIntent, ConstantUtil.MYEDU_RESULT);
			break;
		case R.id.mydata_sufferlayout: // 个人经历 和 个人技能
			Intent sufferIntent = new Intent(MyDataActivity.this,MySufferAptitudeActivity.class);
			sufferIntent.putExtra("suffer_info", mDataInfo.sufferInfo);
			startActivityForResult(sufferIntent, ConstantUtil.MYSUFFER_RESULT);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MYDATA_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				// The directory is created if it is missing. The photo at MYDATA_PHOTO_NAME inside
				// it is then passed to crop with MYDATA_RESULT, the case below that reads the
				// cropped bitmap.
				File dirFile = getExternalCacheDir();
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				File file = new File(dirFile, MYDATA_PHOTO_NAME);
				PhotoUitil.crop(MyDataActivity.this, Uri.fromFile(file),MYDATA_RESULT);
			}
			break;

		case MYDATA_GALLERY:
			if (resultCode == Activity.RESULT_OK&& data != null) {
				Uri uri = data.getData();
				// A gallery pick is cropped the same way as a camera shot, using the picked Uri.
				PhotoUitil.crop(MyDataActivity.this, uri, MYDATA_RESULT);
			}
			break;

		case MYDATA_RESULT:
			if (resultCode == Activity.RESULT_OK&& data != null) {
				try {
					// The cropped bitmap arrives as the "data" extra. It is posted to iconHandler
					// for compression, display and upload.
					Bitmap bitmap = data.getParcelableExtra("data");
					Message msg = new Message();
					msg.what = MYDATA_HANDLE_1;
					msg.obj = bitmap;
					iconHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case WALLS_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				
				// Wall photos skip cropping. The camera file's Uri goes straight to iconHandler
				// under WALLS_HANDLE.
				File wallFileTemp = new File(getExternalCacheDir(),WALLS_PHOTO_NAME);
				Uri uri = Uri.fromFile(wallFileTemp);
				Message msg = new Message();
				msg.what = WALLS_HANDLE;
				msg.obj = uri;
				iconHandler.sendMessage(msg);
			}
			break;
		case WALLS_GALLERY:
			if (resultCode == Activity.RESULT_OK&& data != null) {
				Uri uri = data.getData();
				Message msg = new Message();
				msg.what = WALLS_HANDLE;
				msg.obj = uri;
				iconHandler.sendMessage(msg);
			}

			break;
			
			
		case ConstantUtil.MYHOBBY_RESULT:
			if(data != null){
				// clear plus addAll keeps the same list object that other screens receive through
				// mDataInfo.
				mDataInfo.myHobbys.clear();
				mDataInfo.myHobbys.addAll((ArrayList<CategorySeInfo>)data.getSerializableExtra("myhobby_datas"));
				myselfHobbydes.setText(data.getStringExtra("myhobby_vaules"));// 我的爱好 结果
			}
			break;
		case ConstantUtil.MYSUFFER_RESULT:
			if(data != null){
				UserSufferInfo userInfo = (UserSufferInfo) data.getSerializableExtra("my_suffer_result");
				// Fields are copied into the existing sufferInfo rather than replacing it. This
				// keeps the aptitudes list that aptituleAdapter wraps, so notifyDataSetChanged
				// shows the new skills.
				mDataInfo.sufferInfo.suffer = userInfo.suffer;
				mDataInfo.sufferInfo.sufferID = userInfo.sufferID;
				suffer.setText(userInfo.suffer); // 个人经历
				mDataInfo.sufferInfo.aptitudes.clear();
				mDataInfo.sufferInfo.aptitudes.addAll(userInfo.aptitudes);
				aptituleAdapter.notifyDataSetChanged(); // 个人技能
			}
			break;
		case ConstantUtil.MYEDU_RESULT:
			if(data != null){
				ArrayList<UserEduInfo> eduInfos = (ArrayList<UserEduInfo>) data.getSerializableExtra("my_edu_result");
				// Refilling the same edus list that eduAdapter was built on lets
				// notifyDataSetChanged redraw the education rows.
				mDataInfo.edus.clear();
				mDataInfo.edus.addAll(eduInfos);
				eduAdapter.notifyDataSetChanged();
			}
			break;
		case ConstantUtil.MYPLACE_RESULT:
			if(data != null){
				mDataInfo.places.clear();
				mDataInfo.places.addAll((ArrayList<Area>)data.getSerializableExtra("myplace_datas"));
				placedes.setText(data.getStringExtra("myplace_vaules")); // 出现地点
			}
			break;
			
			
			
		case ConstantUtil.MYFIRM_RESULT:
			if(data != null){
				// The firm object is replaced wholesale. Only the name and description views show
				// it.
				mDataInfo.firm = (UserFirmInfo) data.getSerializableExtra("myfirm_info_result");
				firmName.setText(mDataInfo.firm.firmName);
				firmDes.setText(mDataInfo.firm.firmDes);
			}
			break;
		case ConstantUtil.MYCONTRACT_RESULT:
			if(data != null){
				// A count of 0 shows the fixed label, and any other count shows the number itself,
				// so 3 shows "3". mDataInfo.constantNum is not updated here.
				int contractNum = data.getIntExtra("mycontract_num", 0);
				mDataInfo.constr = (UserConstrInfo) data.getSerializableExtra("mycontract_result");
				weChatNum.setText(mDataInfo.constr.wechat); // 微信
				if(contractNum == 0){
					moreContact.setText("更多联系方式");
				}else{
					moreContact.setText(contractNum + "");
				}
			}
			break;
		case ConstantUtil.MYINTROSELF_RESULT:
			if(data != null){
				mDataInfo.introdu = (UserIntroduInfo) data.getSerializableExtra("myintrodu_result");
				lightspot.setText(mDataInfo.introdu.selfLightspot);
				// Joins introduction, offer and wish text with newlines, the same format handle
				// uses on first load.
				introductionSelf.setText(mDataInfo.introdu.selfIntrodu + "\n"
						+mDataInfo.introdu.selfIntroduAdvantage + "\n"
						+ mDataInfo.introdu.selfIntroduAdvantaged);
			}
			break;
		case ConstantUtil.MYNICKNAME_RESULT:
			if(data != null){
				nickName.setText(data.getStringExtra("mynickname_result"));
			}
			break;
		case ConstantUtil.MYBASIINFO_RESULT:
			if(data != null){
				// Replaces the whole basic object. The two show toggles and their isShow flags are
				// not touched in this case.
				mDataInfo.basic = (UserBasicInfo) data.getSerializableExtra("basic_infos");
				year.setText(mDataInfo.basic.year + "");
				sex.setText(mDataInfo.basic.sex);
				userName.setText(mDataInfo.basic.realName);
				idCard.setText(mDataInfo.basic.IDCard);
			}
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Handles the image messages posted from onActivityResult. Both cases write a compressed
	 * JPEG-style file to the external cache dir and upload it, and any exception is only printed.
	 */
	private Handler iconHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MYDATA_HANDLE_1: 
				try {
					Bitmap bit = (Bitmap) msg.obj;
					// newBitmap is made before bit is recycled. Every later display call uses
					// newBitmap, because bit is unusable after recycle.
					Bitmap newBitmap = PhotoUitil.compressImage(bit);
					// The quality is worked out from the original bitmap, and the original is what
					// NativeUtil writes to MYDATA_PHOTO_NAME.
					int quality = PhotoUitil.getBitmapQualitiy(bit);
					File firmFile = new File(getExternalCacheDir(),MYDATA_PHOTO_NAME);
					NativeUtil.compressBitmap(bit,quality, firmFile.getAbsolutePath(),true);
					if(bit != null){
						bit.recycle();
					}
					// The view updates locally before the upload finishes; subIcon does not change
					// the view afterwards.
					photo.setImageBitmap(PhotoUitil.toRoundBitmap(newBitmap));
					// 头部背景
					Drawable drawable = PhotoUitil.BoxBlurFilter(newBitmap);
					headLayout.setBackground(drawable);
					// 提交 修改后的头像
					subIcon(URLContent.MYSELF_ICON, UserParams.getMyselfIconParams(aToken, userID, firmFile));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case WALLS_HANDLE:
				try {
					Uri uri = (Uri) msg.obj;
					// Loads the picked or captured image at full size through the content
					// resolver, then writes it with a quality derived from that same bitmap.
					Bitmap wallBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
					int quality = PhotoUitil.getBitmapQualitiy(wallBitmap);
					File firmFile = new File(getExternalCacheDir(),MYDATA_PHOTO_NAME);
					NativeUtil.compressBitmap(wallBitmap,quality, firmFile.getAbsolutePath(),true);
					if(wallBitmap != null){
						wallBitmap.recycle();
					}
					// The uploaded file is the one just written. On success subWalls appends the
					// new wall entry.
					subWalls(URLContent.MYDATA_ADDPHOTO, UserParams.getUploadIMGINFO(aToken, userID, firmFile));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	
	
	private OnClickListener wallOnClickListener = new OnClickListener() { // 形象墙
		@Override
		public void onClick(View v) {
			// The popup is dismissed before the picker launches, whichever row was tapped.
			wallPopup.dismiss();
			switch (v.getId()) {
			// The first row opens the camera and the second opens the gallery. The cancel row has
			// its own id and falls to default.
			case R.id.mypopuwindow_first:
				PhotoUitil.camera(MyDataActivity.this, WALLS_CAMERA, WALLS_PHOTO_NAME);
				break;
			case R.id.mypopuwindow_second:
				PhotoUitil.gallery(MyDataActivity.this, WALLS_GALLERY);
				break;

			default:
				break;
			}

		}
	};
	private OnClickListener photoitemsOnClick = new OnClickListener() { // 个人头像
		@Override
		public void onClick(View v) {
			// Same three-row popup as the wall popup, but using the avatar request codes, so
			// results land in the MYDATA_* cases.
			photoPopu.dismiss();
			switch (v.getId()) {
			case R.id.mypopuwindow_first:
				PhotoUitil.camera(MyDataActivity.this, MYDATA_CAMERA, MYDATA_PHOTO_NAME);
				break;
			case R.id.mypopuwindow_second:
				PhotoUitil.gallery(MyDataActivity.this, MYDATA_GALLERY);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Uploads one wall photo with a loading dialog shown. On resultCode 1 it builds a UserWall
	 * from resultData, appends it to mDataInfo.walls and draws only that new thumbnail.
	 */
	private void subWalls(String url, RequestParams param){
		HttpUtil.post(url, param, new JsonHttpResponseHandler(){
			
			@Override
			public void onStart() {
				super.onStart();
				// 显示 加载 影像
				if(loading != null){
					loading.show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// 隐藏 加载 影像
				if(loading != null){
					loading.dismiss();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response="+response.toString());
				// 隐藏 加载 影像
				if(loading != null){
					loading.dismiss();
				}
				try {
					int state = response.getInt("resultCode");
					if(state == 1){
						UserWall userwall = new UserWall();
						JSONObject obj = response.getJSONObject("resultData");
						userwall.wallID = obj.getInt("id");
						userwall.wallUrl = obj.getString("photoUrl");
						userwall.wallBigUrl = obj.getString("bigPhotoUrl");
						mDataInfo.walls.add(userwall);
						// size-1 is the new entry's position in mDataInfo.walls. initWall captures
						// it as the index WallsBigActivity opens at.
						initWall(mDataInfo.walls.size()-1, userwall);
						// From 15 photos on, the add button is hidden. delWalls shows it again
						// when the count drops below 15.
						if(mDataInfo.walls.size() >= 15){
							addPhoto.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// 隐藏 加载 影像
				if(loading != null){
					loading.dismiss();
				}
			}
		});
	}
	
	
	/**
	 * Uploads the new avatar file. The avatar view was already updated in iconHandler; code 2
	 * opens the login screen without finishing this one.
	 */
	private void subIcon(String url, RequestParams param){
		HttpUtil.post(url, param, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				// 显示 加载 影像
				if(loading != null){
					loading.show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// 隐藏 加载 影像
				if(loading != null){
					loading.dismiss();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response="+response.toString());
				// 隐藏 加载 影像
				if(loading != null){
					loading.dismiss();
				}
				try {
					int state = response.getInt("resultCode");
					if(state == 1){
					}else if(state == 2){ // 跳转 登陆 业务
						if(loading != null){
							loading.dismiss();
						}
						Intent loginIntent = new Intent(MyDataActivity.this,LoginActivity.class);
						startActivity(loginIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 隐藏 加载 影像
					if(loading != null){
						loading.dismiss();
					}
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// 隐藏 加载 影像
				if(loading != null){
					loading.dismiss();
				}
			}
		});
	}
	
	
	/**
	 * Posts the profile request and parses the whole reply on code 1. Any missing key makes
	 * getString or getInt throw JSONException, which shows the empty view. Code 2 opens login and
	 * finishes; any other code shows the empty view.
	 */
	private void getMyData(String url, RequestParams param){
		HttpUtil.post(url, param, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				// 显示 加载 影像
				if(loading != null){
					loading.show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// 隐藏 加载 影像
				if(loading != null){
					loading.dismiss();
				}
				
				// A network or HTTP failure swaps the content for the empty view. No retry is made
				// here.
				empty.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response="+response.toString());
				try {
					int state = response.getInt("resultCode");
					if(state == 1){
						JSONObject obj = response.getJSONObject("resultData");
						UserDataInfo dataInfo = new UserDataInfo();
						dataInfo.selfIconUrl = obj.getString("hurl"); // 头像
						dataInfo.selfNickname = obj.getString("nickName"); // 用户昵称
						JSONObject introduObj = obj.getJSONObject("personalInfo");
						dataInfo.introdu = new UserIntroduInfo();
						dataInfo.introdu.selfLightspot = introduObj.getString("oneWord"); //标签一句话
						// isShow fields are int flags read with getInt. handle and changeState
						// treat 1 as shown.
						dataInfo.introdu.isShowLightspot = introduObj.getInt("showOneWord");
						dataInfo.introdu.selfIntrodu = introduObj.getString("userDescription"); // 个人介绍
						dataInfo.introdu.isShowIntrodu = introduObj.getInt("showUserDescription"); // 是否显示个人介绍
						dataInfo.introdu.selfIntroduAdvantage = introduObj.getString("userSupplyDescription"); // 我能提供
						dataInfo.introdu.selfIntroduAdvantaged = introduObj.getString("userDemandDescription"); // 我想得到
						
						
						JSONObject basicObj = obj.getJSONObject("personalVerifiedInfo");
						dataInfo.basic = new UserBasicInfo();
						dataInfo.basic.year = basicObj.getString("age"); // 年龄
						dataInfo.basic.isShowYear = basicObj.getInt("showAge"); // 是否显示年龄
						dataInfo.basic.sex = basicObj.getString("gender"); // 性别
						dataInfo.basic.isShowSex = basicObj.getInt("showGender"); // 是否显示性别
						dataInfo.basic.birthDay = basicObj.getString("birthday");
						dataInfo.basic.realName = basicObj.getString("realName"); // 真实姓名
						dataInfo.basic.IDCard = basicObj.getString("cardId"); // 身份证号码
						
						JSONObject constrObj = obj.getJSONObject("contactInfo");
						dataInfo.constr = new UserConstrInfo();
						dataInfo.constr.mobile = constrObj.getString("phoneNumber"); // 手机
						dataInfo.constr.wechat = constrObj.getString("wechatNumber"); // 微信
						dataInfo.constr.otherMobile = constrObj.getString("backUpPhoneNumber"); // 备用手机
						dataInfo.constr.telephone = constrObj.getString("homePhoneNumber"); // 固定电话
						dataInfo.constr.email = constrObj.getString("email"); // 邮箱
						dataInfo.constr.tencent = constrObj.getString("qqNumber"); // QQ
						// Count of extra contact methods. handle shows the number when it is
						// non-zero, and the fixed label when it is 0.
						dataInfo.constantNum = constrObj.getInt("more"); // 更多联系方式数目
						
						
						JSONObject firmObj = obj.getJSONObject("companyInfo");
						dataInfo.firm = new UserFirmInfo();
						dataInfo.firm.isVerify = firmObj.getInt("isVerify");
						dataInfo.firm.firmName = firmObj.getString("companyName"); //公司名字
						dataInfo.firm.isShowFirmName = firmObj.getInt("showCompanyName");
						dataInfo.firm.firmDes = firmObj.getString("companyDescription");
						dataInfo.firm.isShowFirmDes = firmObj.getInt("showCompanyDescription");
						
						
						
						JSONObject hobbyObj = obj.getJSONObject("interestInfo");
						dataInfo.hobby = hobbyObj.getString("interestView");
						dataInfo.isShowHobby = hobbyObj.getInt("showInterest");
						JSONArray myHobbyObjs = hobbyObj.getJSONArray("interestList");
						dataInfo.myHobbys = null;
						dataInfo.myHobbys = new ArrayList<CategorySeInfo>();
						for(int i = 0;i< myHobbyObjs.length();i++){
							CategorySeInfo hobby = new CategorySeInfo();
							JSONObject myHobbyObj = myHobbyObjs.getJSONObject(i);
							hobby.categorySeID = myHobbyObj.getInt("id");
							hobby.categorySeName = myHobbyObj.getString("name");
							dataInfo.myHobbys.add(hobby);
						}
						
						// 常用的爱好
						dataInfo.commonHobbys = null;
						dataInfo.commonHobbys = new ArrayList<CategorySeInfo>();
						JSONArray commonHobbyObjs = hobbyObj.getJSONArray("commonInterestList");
						for(int i = 0;i< commonHobbyObjs.length();i++){
							CategorySeInfo hobby = new CategorySeInfo();
							JSONObject myHobbyObj = commonHobbyObjs.getJSONObject(i);
							hobby.categorySeID = myHobbyObj.getInt("id");
							hobby.categorySeName = myHobbyObj.getString("name");
							dataInfo.commonHobbys.add(hobby);
						}
						
						
						// Each address entry becomes an Area with districtCode as its id and the
						// address text as its name.
						JSONObject placeObj = obj.getJSONObject("address"); // 出现地点
						dataInfo.place = placeObj.getString("addressView");
						dataInfo.isShowPlace = placeObj.getInt("showAddress");
						JSONArray myPlaceObjs = placeObj.getJSONArray("addressList");
						dataInfo.places = null;
						dataInfo.places = new ArrayList<Area>();
						for(int i = 0;i< myPlaceObjs.length();i++){
							Area place = new Area();
							JSONObject myPlaceObj = myPlaceObjs.getJSONObject(i);
							place.areaID = myPlaceObj.getString("districtCode"); // 地址ID
							place.areaName = myPlaceObj.getString("address"); // 地址名字
							dataInfo.places.add(place);
						}
						
						
						/**
						 * 教育背景List
						 */
						JSONObject educationObj = obj.getJSONObject("educationInfo");
						JSONArray eduObjs = educationObj.getJSONArray("educationViewList");
						dataInfo.edus = null;
						dataInfo.edus = new ArrayList<UserEduInfo>();
						// Builds two parallel strings for preferences. For entries {degree "A",
						// school ""} with id 3 and {degree "B", school "S"} with id 7, eduValues
						// is "A\nB-S" and eduIDs is "3+7".
						StringBuilder eduValues = new StringBuilder();
						StringBuilder eduIDs = new StringBuilder();
						for(int i = 0;i< eduObjs.length();i++){
							JSONObject eduObj = eduObjs.getJSONObject(i);
							UserEduInfo eduInfo = new UserEduInfo();
							eduInfo.eduSchool = eduObj.getString("school"); // 学校
							eduInfo.eduDegree = eduObj.getString("eduName"); // 学历
							eduInfo.eduDegreeID = eduObj.getInt("eduCode"); // 学历ID
							eduInfo.isShowEdu = eduObj.getInt("isShow"); // 是否显示
							eduInfo.eduID = eduObj.getInt("id"); // 序列中ID
							dataInfo.edus.add(eduInfo);
							
							
							// With no school, only the degree name is used, so no dangling "-"
							// appears.
							if(eduInfo.eduSchool == null || eduInfo.eduSchool.equals("")){
								eduValues.append(eduInfo.eduDegree);
							}else{
								eduValues.append(eduInfo.eduDegree).append("-").append(eduInfo.eduSchool);
							}
							
							eduIDs.append(eduInfo.eduID);
							// Separators go only between entries, never after the last. An empty
							// array leaves both strings as "".
							if(i != eduObjs.length()-1){
								eduValues.append("\n");
								eduIDs.append("+");
							}
						}
						
						
						JSONObject sufferObj = obj.getJSONObject("jobExpAndSkillInfo");
						dataInfo.sufferInfo = new UserSufferInfo();
						dataInfo.sufferInfo.isShowSuffer = sufferObj.getInt("showJobExp"); // 是否显示个人经历
						dataInfo.sufferInfo.sufferID = sufferObj.getInt("jobExpCode"); // 个人经历ID
						dataInfo.sufferInfo.suffer = sufferObj.getString("jobExp"); // 个人经历
						
						
						/**
						 * 个人技能List
						 */
						JSONArray apptitudeObjs = sufferObj.getJSONArray("userSkillList");
						dataInfo.sufferInfo.aptitudes = null;
						dataInfo.sufferInfo.aptitudes = new ArrayList<UserAptitude>();
						// Same joining as education. Skills "x" and "y" with ids 4 and 9 give
						// "x\ny" and "4+9".
						StringBuilder apValues = new StringBuilder();
						StringBuilder apIDs = new StringBuilder();
						for(int i = 0;i< apptitudeObjs.length();i++){
							JSONObject aptitudeObj = apptitudeObjs.getJSONObject(i);
							UserAptitude aptitudeInfo = new UserAptitude();
							aptitudeInfo.userAptitudeID = aptitudeObj.getInt("id"); // 个人技能ID
							aptitudeInfo.isShowAptitude = aptitudeObj.getInt("isShow"); // 是否显示个人技能
							aptitudeInfo.userAptitude = aptitudeObj.getString("skillName"); // 个人技能
							
							dataInfo.sufferInfo.aptitudes.add(aptitudeInfo);
							apValues.append(aptitudeInfo.userAptitude);
							apIDs.append(aptitudeInfo.userAptitudeID);
							if(i != apptitudeObjs.length()-1){
								apValues.append("\n");
								apIDs.append("+");
							}
						}
						
						// Copies part of the parsed profile into the login preferences, presumably
						// for other screens. This happens before the walls are parsed, so a walls
						// parse error comes after these values are already committed.
						SharedPreferences.Editor et = loginPf.edit();
						PLog.e(TAG, "性别="+dataInfo.basic.sex);
						et.putString("age", dataInfo.basic.year);
						et.putString("sex", dataInfo.basic.sex);
						// sex_ID is written only for the two recognized values, 1 and 2. Any other
						// gender text leaves the previously stored sex_ID in place.
						if(dataInfo.basic.sex.trim().equals("男")){
							et.putInt("sex_ID", 1);
						}else if(dataInfo.basic.sex.trim().equals("女")){
							et.putInt("sex_ID", 2);
						}
						if(dataInfo.firm.isVerify == 1){ // firm_state 存企业认证状态码(4 = 已认证)，不是 isVerify
							et.putInt("firm_state", 4);
						}
						et.putString("firm_name", dataInfo.firm.firmName);
						et.putString("firm_des", dataInfo.firm.firmDes);
						et.putString("edu_values", eduValues.toString());
						et.putString("edu_IDs", eduIDs.toString());
						et.putString("suffer", dataInfo.sufferInfo.suffer);
						et.putInt("suffer_ID",dataInfo.sufferInfo.sufferID);
						et.putString("aptitule_values", apValues.toString());
						et.putString("aptitule_IDs", apIDs.toString());
						et.putString("wechat", dataInfo.constr.wechat);
						et.putString("otherMobile", dataInfo.constr.otherMobile);
						et.putString("telephone", dataInfo.constr.telephone);
						et.putString("email", dataInfo.constr.email);
						et.putString("tencent", dataInfo.constr.tencent);
						et.putInt("constr_num", dataInfo.constantNum);
						// commit writes synchronously before the walls are parsed.
						et.commit();
						
						
						
						/**
						 * 形象墙List
						 */
						dataInfo.walls = null;
						dataInfo.walls = new ArrayList<UserWall>();
						JSONArray wallObjs = obj.getJSONArray("photoWall");
						for(int i = 0;i< wallObjs.length();i++){
							JSONObject wallObj = wallObjs.getJSONObject(i);
							UserWall wallInfo = new UserWall();
							wallInfo.wallID = wallObj.getInt("id");
							wallInfo.wallUrl = wallObj.getString("photoUrl");
							wallInfo.wallBigUrl = wallObj.getString("bigPhotoUrl");
							dataInfo.walls.add(wallInfo);
						}
						// The parsed object is handed to handle, which assigns mDataInfo and fills
						// the views. Until then the loading dialog stays up.
						Message msg = new Message();
						msg.what = MYDATA_HANDLE_GETNEWS;
						msg.obj = dataInfo;
						handle.sendMessage(msg);
					}else if(state == 2){
						if(loading != null){
							loading.dismiss();
						}
						Intent loginIntent = new Intent(MyDataActivity.this,LoginActivity.class);
						startActivity(loginIntent);
						MyDataActivity.this.finish();
					}else{
						// 隐藏 加载 影像
						if(loading != null){
							loading.dismiss();
						}
						
						empty.setVisibility(View.VISIBLE);
						scrollView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					// 隐藏 加载 影像
					if(loading != null){
						loading.dismiss();
					}
					
					empty.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// 隐藏 加载 影像
				if(loading != null){
					loading.dismiss();
				}
			}
		});
	}
	
	
	/**
	 * What codes for the two Handlers. MYDATA_HANDLE_1 and WALLS_HANDLE go to iconHandler and
	 * MYDATA_HANDLE_GETNEWS goes to handle, so the small value 1 never meets the image cases.
	 */
	private final int MYDATA_HANDLE_1 = 111111;
	private final int MYDATA_HANDLE_GETNEWS = 1;
	private final int WALLS_HANDLE  = 111112;
	/**
	 * Fills every view from the parsed profile, stores it in mDataInfo, rebuilds the wall
	 * thumbnails and closes the loading dialog.
	 */
	private Handler handle = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case MYDATA_HANDLE_GETNEWS:
				empty.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				mDataInfo = (UserDataInfo) msg.obj;
				// org.json's getString returns the text "null" for a JSON null, so that string is
				// rejected along with null and "".
				if(mDataInfo.selfIconUrl != null && !mDataInfo.selfIconUrl.equals("")
				    && !mDataInfo.selfIconUrl.equals("null")){
					// Loads the avatar asynchronously. On completion it sets the round avatar and
					// the blurred header, and on failure the views are left as they were.
					ImageLoader.getInstance().loadImage(mDataInfo.selfIconUrl, options, new ImageLoadingListener(){
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							photo.setImageBitmap(PhotoUitil.toRoundBitmap(loadedImage));
							Drawable drawable = PhotoUitil.BoxBlurFilter(loadedImage);
							headLayout.setBackground(drawable);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}
				 
				nickName.setText(mDataInfo.selfNickname); // 昵称
				lightspot.setText(mDataInfo.introdu.selfLightspot); // 标签一句话
				introductionSelf.setText(mDataInfo.introdu.selfIntrodu + "\n"
						+mDataInfo.introdu.selfIntroduAdvantage + "\n"
						+ mDataInfo.introdu.selfIntroduAdvantaged); // 个人介绍
				// An empty age leaves the year view at its layout default.
				if(mDataInfo.basic.year != null
				   && !mDataInfo.basic.year.equals("")){ // 年龄模块
					year.setText(mDataInfo.basic.year + "");
				}
				if(mDataInfo.basic.isShowYear == 1){
					yearOpen.setChecked(true);
				}else{
					yearOpen.setChecked(false);
				}
				sex.setText(mDataInfo.basic.sex); // 性别模块
				if(mDataInfo.basic.isShowSex == 1){
					sexOpen.setChecked(true);
			    }else{
			    	sexOpen.setChecked(false);
			    }
				userName.setText(mDataInfo.basic.realName);
				idCard.setText(mDataInfo.basic.IDCard);
				mobileNum.setText(mDataInfo.constr.mobile); // 手机号码
				weChatNum.setText(mDataInfo.constr.wechat); // 微信
				if(mDataInfo.constantNum != 0){
					moreContact.setText(mDataInfo.constantNum + ""); // 更多联系方式
				}else{
					moreContact.setText("更多联系方式");
				}
				firmName.setText(mDataInfo.firm.firmName); // 开店公司名称
				firmDes.setText(mDataInfo.firm.firmDes); // 开店公司描述
				myselfHobbydes.setText(mDataInfo.hobby); //个人爱好
				placedes.setText(mDataInfo.place); // 出现地点
				// Adapters are recreated on each load over the fresh lists. Later edits refill
				// these same lists in onActivityResult.
				eduAdapter = new EduAdapter(MyDataActivity.this, mDataInfo.edus);
				eduLists.setAdapter(eduAdapter); // 教育背景
				
				suffer.setText(mDataInfo.sufferInfo.suffer); // 个人经历
				aptituleAdapter = new AptituleAdapter(MyDataActivity.this, mDataInfo.sufferInfo.aptitudes);
				aptituleLists.setAdapter(aptituleAdapter); // 个人技能
				
				// Clears old thumbnails before rebuilding, so a repeated load does not duplicate
				// them.
				wallsLayout.removeAllViews();
				for(int i = 0;i<mDataInfo.walls.size();i++){
					initWall(i,mDataInfo.walls.get(i)); //形象墙
				}
				// The add button is hidden only at exactly 15 photos here, while subWalls hides it
				// at 15 or more.
				if(mDataInfo.walls.size() == 15){
					addPhoto.setVisibility(View.GONE);
				}
				
				if(loading != null){ // 关闭进度条
					loading.dismiss();
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Adds one square thumbnail to wallsLayout. A tap opens WallsBigActivity at the captured index
	 * with the whole wall list, and a long press asks for confirmation, then deletes the photo
	 * through delWalls.
	 */
	private void initWall(final int index,final UserWall userWall){
		final ImageView walls = new ImageView(MyDataActivity.this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.mydata_photo_wall_height),
				getResources().getDimensionPixelSize(R.dimen.mydata_photo_wall_height));
		// 10 pixels, not dp, separate neighbouring thumbnails.
		lp.rightMargin = 10;
		walls.setLayoutParams(lp);
		walls.setCropToPadding(true);
		walls.setScaleType(ScaleType.FIT_XY);
		wallsLayout.addView(walls);
		
		// Rejects null, "" and the text "null", as handle does for the avatar URL; a rejected URL
		// leaves a blank thumbnail.
		if(userWall.wallUrl != null && !userWall.wallUrl.equals("")
		   && !userWall.wallUrl.equals("null")){
			ImageLoader.getInstance().displayImage(userWall.wallUrl, walls, options);
		}
		walls.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent wallsIntent = new Intent(MyDataActivity.this,WallsBigActivity.class);
				// index is fixed when the view is built. delWalls rebuilds every thumbnail after a
				// removal so each captured index matches the entry's new position.
				wallsIntent.putExtra("index", index);
				wallsIntent.putExtra("walls_info", mDataInfo.walls);
				startActivity(wallsIntent);
			}
			
		});
		walls.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mBuilder.setMessage("是否删除该图片!").setState(1).setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						PLog.e(TAG, "index="+index);
						// Sends the wall's server id. The UserWall object is passed too, so the
						// success path can remove it from mDataInfo.walls.
						delWalls(URLContent.MYDATA_DELPHOTO, UserParams.getDelPhotoParams(aToken, userID, userWall.wallID),userWall,walls);
					}
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).createDialog().show();
				return true;
			}
		});
	}
	
	/**
	 * Deletes one wall photo without a loading dialog. On code 1 it removes the entry and redraws
	 * all thumbnails. Code 2 opens login, and any other code shows resultMsg in a dialog.
	 */
	private void delWalls(String url, RequestParams param, final UserWall wallInfo,final ImageView singleView){
		HttpUtil.post(url, param, new JsonHttpResponseHandler(){
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response="+response.toString());
				try {
					// resultMsg is read before the code, so a reply without it throws and nothing
					// changes.
					String msg = response.getString("resultMsg");
					int state = response.getInt("resultCode");
					if(state == 1){
						// After removal every thumbnail is rebuilt. If there were 3 photos and the
						// one at index 1 is deleted, the former index 2 is rebuilt as index 1.
						mDataInfo.walls.remove(wallInfo);
						wallsLayout.removeAllViews();
						for(int i = 0;i<mDataInfo.walls.size();i++){
							initWall(i,mDataInfo.walls.get(i)); //形象墙
						}
						// Deleting below the 15-photo limit makes the add button available again.
						if(mDataInfo.walls.size() < 15){
							addPhoto.setVisibility(View.VISIBLE);
						}
					}else if(state == 2){
						Intent loginIntent = new Intent(MyDataActivity.this,LoginActivity.class);
						startActivity(loginIntent);
					}else{
						mBuilder.setMessage(msg).setState(2).setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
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
		});
	}
	
	/**
	 * Sends a show or hide flag. Code 1 records the toggle states, code 2 opens the login screen,
	 * and a failed request puts both toggles back to the last recorded states.
	 */
	private void changeState(String url, RequestParams parmas){
		HttpUtil.post(url, parmas, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int state = response.getInt("resultCode");
					if(state == 1){
						// Both flags are recorded from the current toggles. These recorded values
						// are what onFailure restores.
						mDataInfo.basic.isShowYear = yearOpen.isChecked() ? 1 : 0;
						mDataInfo.basic.isShowSex = sexOpen.isChecked() ? 1 : 0;
					}else if(state == 2){
						Intent loginIntent = new Intent(MyDataActivity.this,LoginActivity.class);
						startActivity(loginIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Restores both toggles from the last recorded flags, which undoes the flip the
				// click made.
				yearOpen.setChecked(mDataInfo.basic.isShowYear == 1);
				sexOpen.setChecked(mDataInfo.basic.isShowSex == 1);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
		
	}
}
