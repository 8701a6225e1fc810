/*
 * Collects front and back photos of an identity card from the camera or the gallery, previews
 * them, then compresses both and posts them with the stored login token and user ID. Tapping
 * either image opens a popup. The choice starts a camera or gallery request whose request code
 * names the side and the source. `onActivityResult` turns each result into a `Uri` and sends it to
 * `idHandler`. The handler decodes a preview and stores the `Uri` in the image view's tag. Submit
 * requires both tags, writes compressed copies to the external cache and calls `subIDCardCheck`.
 * That method's callbacks show loading, lock the button during the request and branch on the
 * server's `resultCode`. The token and user ID are reread from the "zayi_login" preferences on
 * every `onResume`.
 */
package com.zy.part_timejob.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.view.PopupWindowSelf;

import java.io.File;

import net.bither.util.NativeUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDCardUploadActivity extends BaseActivity implements View.OnClickListener{
	private String TAG="IDUploadIDCardActivity";
	/**
	 * Page name reported to the analytics agent in `onResume` and `onPause`.
	 */
	private final String mPageName="IDCardCheckActivity";
	// 标题
	private TextView title;
	private ImageView back;
	//身份证
	private ImageView front,verso;
	//提交
	private Button submit;
	//身份证条件筛选pop
	private static final int FORNT_CAMERA=0X11;
	/**
	 * Request codes 17, 18, 27 and 28 tell `onActivityResult` which side and which source produced
	 * a result, so all four must stay distinct.
	 */
	private static final int FORNT_GALLERY=0X12;
	private static final int VERSO_CAMERA=27;
	private static final int VERSO_GALLERY=28;
	private PopupWindowSelf popupFornt,popupVerso;
	/**
	 * Names of the camera output files in the external cache dir. Submit writes the compressed
	 * upload files under the same names and directory.
	 */
	private static String FORNT_PHOTO_NAME="font.jpg";
	private static String VERSO_PHOTO_NAME="verso.jpg";
	private CustomerDialog.Builder mBuilder;
	private File forntFile,versoFile;

	// 加载动画
	private LoadingDialog loading;

	//登录状态
	private SharedPreferences loginPf;
	private String aToken;
	private long userID;
	@Override
	protected void onResume() {
		super.onResume();
		// Reread on each resume so a login made elsewhere, such as the `LoginActivity` opened on
		// `resultCode` 2, is used by the next submit. Missing keys give "" and 0.
		aToken=loginPf.getString("login_atoken", "");
		userID=loginPf.getLong("login_userID", 0);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_idcard);
		mBuilder=new CustomerDialog.Builder(this);
		initView();
		loading = new LoadingDialog(this, "数据上传中...");
		// Set in `onCreate`, which runs before `onResume` reads from it.
		loginPf=getSharedPreferences("zayi_login", Context.MODE_PRIVATE);
	}

	private void initView() {
		title=(TextView) findViewById(R.id.title);
		title.setText("上传身份证照片");
		back=(ImageView) findViewById(R.id.back);

		front=(ImageView) findViewById(R.id.upload_idcard_front);
		verso=(ImageView) findViewById(R.id.upload_idcard_verso);
		submit=(Button) findViewById(R.id.upload_idcard_submit);
		//绑定监听事件
		back.setOnClickListener(this);
		front.setOnClickListener(this);
		verso.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	protected void initialize() {
		mIsTop=false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击返回
		case R.id.back:
			finish();
			break;
		case R.id.upload_idcard_front:
			popupFornt=new PopupWindowSelf(this, popupForntOnClick, "拍照", "从相册选择", "取消");
			// `findViewById` on `v` with its own ID returns `v` itself, so the popup is anchored
			// to the tapped image.
			popupFornt.showAtLocation((View) v.findViewById(R.id.upload_idcard_front), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.upload_idcard_verso:
			popupVerso=new PopupWindowSelf(this, popupVersoOnClick, "拍照", "从相册选择", "取消");
			popupVerso.showAtLocation((View) v.findViewById(R.id.upload_idcard_verso), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.upload_idcard_submit:
			// A tag is set only after `idHandler` has decoded a preview, so a non-null tag means a
			// picture was chosen and shown.
			if (front.getTag()!=null
					&&verso.getTag()!=null) {
				if (loading != null) {
					loading.dismiss();
				}
				submit.setEnabled(true);
				try {
					//身份证正面
					Uri forntUri = (Uri) front.getTag();
					// The full image is decoded again from the stored `Uri` rather than from the
					// preview. Each bitmap gets its own quality value and is recycled after being
					// written. Any exception on either side skips the upload and only prints the
					// trace.
					Bitmap forntMap=PhotoUitil.decodeUri(IDCardUploadActivity.this, forntUri);
					int forntQuality = PhotoUitil.getBitmapQualitiy(forntMap);
					forntFile = new File(getExternalCacheDir(),FORNT_PHOTO_NAME);
					NativeUtil.compressBitmap(forntMap,forntQuality, forntFile.getAbsolutePath(),true);
					if(forntMap!=null){
						forntMap.recycle();
					}
					//身份证反面
					Uri versoUri = (Uri) verso.getTag();
					Bitmap versoMap=PhotoUitil.decodeUri(IDCardUploadActivity.this, versoUri);
					int quality = PhotoUitil.getBitmapQualitiy(versoMap);
					versoFile = new File(getExternalCacheDir(),VERSO_PHOTO_NAME);
					NativeUtil.compressBitmap(versoMap,quality, versoFile.getAbsolutePath(),true);
					if(versoMap!=null){
						versoMap.recycle();
					}
					//请求提交
					subIDCardCheck(URLContent.IDENTITY_UPLOAD
							,UserParams.getUploadingRequestParams(aToken, userID
									,forntFile,versoFile));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (front.getTag()==null) {
				mBuilder.setTitle("温馨提示").setMessage("请上传身份证正面照片")
				.setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).createDialog().show();
			}
			else if(verso.getTag()==null) {
				mBuilder.setTitle("温馨提示").setMessage("请上传身份证反面照片").setState(2)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).createDialog().show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 拍照或上传
	 */
	private View.OnClickListener popupForntOnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before dispatch. The first button opens the camera, the
			// second the gallery, and any other button just closes the popup.
			popupFornt.dismiss();
			switch (v.getId()) {
			case R.id.mypopuwindow_first:
				PhotoUitil.camera(IDCardUploadActivity.this, FORNT_CAMERA, FORNT_PHOTO_NAME);
				break;
			case R.id.mypopuwindow_second:
				PhotoUitil.gallery(IDCardUploadActivity.this, FORNT_GALLERY);
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener popupVersoOnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popupVerso.dismiss();
			switch (v.getId()) {
			case R.id.mypopuwindow_first:
				PhotoUitil.camera(IDCardUploadActivity.this, VERSO_CAMERA, VERSO_PHOTO_NAME);
				break;
			case R.id.mypopuwindow_second:
				PhotoUitil.gallery(IDCardUploadActivity.this, VERSO_GALLERY);
				break;
			default:
				break;
			}
		}
	};


	/**
	 * 获取照片结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A camera result is read from the file named in `PhotoUitil.camera` inside the external
		// cache dir. A gallery result needs non-null data to supply the `Uri`. Front results are
		// sent as message 0xdc and back results as 0xde.
		switch (requestCode) {
		case FORNT_CAMERA:
			if (resultCode == RESULT_OK) {
				File picture = new File(getExternalCacheDir(),FORNT_PHOTO_NAME);
				Uri uri=Uri.fromFile(picture);
				Message msg=new Message();
				msg.what=0xdc;
				msg.obj=uri;
				idHandler.sendMessage(msg);
			}
			break;
		case FORNT_GALLERY:
			if (resultCode == RESULT_OK && data != null) {
				Uri uri=data.getData();
				Message msg=new Message();
				msg.what=0xdc;
				msg.obj=uri;
				idHandler.sendMessage(msg);
			}
			break;
		case VERSO_CAMERA:
			if (resultCode == RESULT_OK) {
				File picture = new File(getExternalCacheDir(),VERSO_PHOTO_NAME);
				Uri uri=Uri.fromFile(picture);
				Message msg=new Message();
				msg.what=0xde;
				msg.obj=uri;
				idHandler.sendMessage(msg);
			}
			break;
		case VERSO_GALLERY:
			if (resultCode == RESULT_OK && data != null) {
				Uri uri=data.getData();
				Message msg=new Message();
				msg.what=0xde;
				msg.obj=uri;
				idHandler.sendMessage(msg);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Created during activity construction on the main thread, so messages run there and may
	 * update the image views.
	 */
	private Handler idHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0xdc:
				try {
					Uri uri=(Uri) msg.obj;
					// The full bitmap is loaded, reduced by `compressImage` for the preview, then
					// recycled. The tag is set only after the preview is shown, so a failure here
					// leaves the previous tag and keeps submit blocked until a picture succeeds.
					Bitmap forntBitmap=MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
					Bitmap forntBit=PhotoUitil.compressImage(forntBitmap);
					forntBitmap.recycle();
					//显示预览图片
					front.setImageBitmap(forntBit);
					front.setTag(uri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 0xde:
				try {
					Uri uri=(Uri) msg.obj;
					Bitmap versoBitmap=MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
					Bitmap versoBit=PhotoUitil.compressImage(versoBitmap);
					versoBitmap.recycle();
					verso.setImageBitmap(versoBit);
					verso.setTag(uri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	private void subIDCardCheck(String url,RequestParams mUserParams){
		// The async client calls `onStart` first, then success or failure, then `onFinish`.
		// `onFinish` always dismisses loading and re-enables submit, so that also covers failures.
		HttpUtil.post(url, mUserParams, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				// This overload only delegates, so no message is shown for this failure.
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response="+response.toString());
				try {
					// `resultCode` 1 shows a success dialog that closes child pages and switches
					// `MainActivity` to home. 2 opens the login screen. Any other value shows
					// `resultMsg`. A missing key throws `JSONException`, which restores the button
					// and dialog state.
					int state=response.getInt("resultCode");
					String msg=response.getString("resultMsg");
					if (loading != null) {
						loading.dismiss();
					}
					submit.setEnabled(true);
					if (state==1) {
						mBuilder.setTitle("提交成功!").setMessage("24小时之内回复").setState(2)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finishAllChildrenPage();
								MainActivity.context.setHome();
							}
						}).createDialog().show();
					}else if (state==2) {
						Intent loginIntent=new Intent(IDCardUploadActivity.this, LoginActivity.class);
						startActivity(loginIntent);
					}else {
						mBuilder.setMessage(msg).setState(2)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).createDialog().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (loading != null) {
						loading.dismiss();
					}
					submit.setEnabled(true);
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if (loading != null) {
					loading.dismiss();
				}
				submit.setEnabled(true);
			}
			@Override
			public void onStart() {
				super.onStart();
				if (loading != null) {
					loading.show();
				}
				// Disabling submit while the request runs blocks a second upload until `onFinish`.
				submit.setEnabled(false);
			}
		});
	}

}
