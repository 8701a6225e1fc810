/*
 * Lets a user send a company name, description and business-licence photo for review, or edit
 * company details that were passed in. The "company_page" extra picks one of three modes, which
 * initView sets up and onClick follows. The photo comes from the camera or gallery through
 * onActivityResult and bitmapHander, which show it and keep its Uri as the image view's tag. sub()
 * later reads that tag back. subFirmInfo and editFirmToNet post to the server and then finish the
 * page or show a dialog, depending on resultCode. A Release-mode save makes no request and returns
 * the edited ReleaseInfo to the caller.
 */
package com.zy.part_timejob.activity;

import android.app.Activity;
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.view.PopupWindowSelf;
import com.zy.part_timejob.vo.ReleaseInfo;
import com.zy.part_timejob.vo.UserFirmInfo;

import java.io.File;

import net.bither.util.NativeUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司审核页面
 */
public class FirmCheckedActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "IDCheckCompanyActivity";
    private final String mPageName = "FirmCheckActivity";
    private TextView title;
    private ImageView back;
    private PopupWindowSelf popupFirm;
    private ImageView lincese;
    private Button submit;
    private EditText cpName;
    private EditText cpDes;
    /**
     * One file name in the external cache dir serves two uses: the camera writes its capture
     * there, and sub() writes the compressed upload there.
     */
    private static String FIRM_PHOTO_NAME = "firm.jpg";
    /**
     * Request codes handed to PhotoUitil.camera and PhotoUitil.gallery, which onActivityResult
     * matches to tell the two sources apart.
     */
    private static final int FIRM_CAMERA = 17;
    private static final int FIRM_GALLERY = 18;
    private File firmFile;
    private CustomerDialog.Builder mBuilder;
    private SharedPreferences loginPf;
    private String aToken;
    private long userID;
    private LinearLayout linceseLayout;
    /**
     * Mode chosen by the caller. It is compared with ConstantUtil.COMPANY_CHECK_ACTIVITY,
     * COMPANY_INFO_ACTIVITY and COMPANY_Release_ACTIVITY, and defaults to 0 when the extra is
     * missing.
     */
    private int activityPage;
    /**
     * Set only in info mode, from the "firmInfo_info" extra.
     */
    private UserFirmInfo firmInfo;
    /**
     * Set only in Release mode, from the "release_info" extra, and sent back to the caller edited
     * when the user saves.
     */
    private ReleaseInfo mReleaseInfo;
    private LoadingDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before initView(), which branches on activityPage to set the title,
        // button text and editable state.
        activityPage = getIntent().getIntExtra("company_page", 0);
        setContentView(R.layout.check_company);
        initView();
        mBuilder = new CustomerDialog.Builder(FirmCheckedActivity.this);
        loading = new LoadingDialog(FirmCheckedActivity.this, "数据上传中...");
        loginPf = this.getSharedPreferences("zayi_login", Context.MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token and user id are read again on every resume, not once in onCreate, so a login
        // started after a resultCode of 2 is picked up when the user comes back.
        aToken = loginPf.getString("login_atoken", "");
        userID = loginPf.getLong("login_userID", 0);
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(FirmCheckedActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(FirmCheckedActivity.this);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 拍照结果
            case FIRM_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera result carries no data. The picture is read from the fixed cache
                    // file that PhotoUitil.camera was told to write, so this path must match the
                    // one used there.
                    File file = new File(FirmCheckedActivity.this.getExternalCacheDir(), FIRM_PHOTO_NAME);
                    Uri uri = Uri.fromFile(file);
                    Message msg = new Message();
                    // The message codes 89 (camera) and 88 (gallery) are the only two bitmapHander
                    // handles. Both end up doing the same decode and display.
                    msg.what = 89;
                    msg.obj = uri;
                    bitmapHander.sendMessage(msg);
                }
                break;
            case FIRM_GALLERY:
                // A gallery result is only used when data is non-null, because the picked image's
                // Uri comes from data.getData().
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData(); // 相册图片的Uri
                    Message msg = new Message();
                    msg.what = 88;
                    msg.obj = uri;
                    bitmapHander.sendMessage(msg);
                }
                break;
        }
    }

    /**
     * Loads the full bitmap from the Uri, shows a compressed copy and recycles the original.
     * Setting the Uri as the tag marks the licence as chosen. sub() needs the tag to be non-null
     * and decodes from it again. If loading fails, only the stack trace is printed, and the
     * previous image and tag stay as they were.
     */
    private Handler bitmapHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bit = null;
            switch (msg.what) {
                case 88:// 相册
                    try {
                        Uri uri = (Uri) msg.obj;
                        bit = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        Bitmap newBit = PhotoUitil.compressImage(bit);
                        bit.recycle();
                        lincese.setImageBitmap(newBit);
                        lincese.setTag(uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 89:// 拍照
                    try {
                        Uri uri = (Uri) msg.obj;
                        bit = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        Bitmap newBit = PhotoUitil.compressImage(bit);
                        bit.recycle();
                        lincese.setImageBitmap(newBit);
                        lincese.setTag(uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        lincese = (ImageView) findViewById(R.id.check_company_lincese);
        submit = (Button) findViewById(R.id.check_company_lincese_submit);
        cpName = (EditText) findViewById(R.id.check_company_name);
        cpDes = (EditText) findViewById(R.id.check_company_des);
        linceseLayout = (LinearLayout) findViewById(R.id.check_company_lincese_layout);
        // If the mode matches none of the three constants, the title and button keep their layout
        // defaults and a submit click does nothing.
        if (activityPage == ConstantUtil.COMPANY_CHECK_ACTIVITY) {
            title.setText("核实企业身份");
            submit.setText("提交");
            linceseLayout.setVisibility(View.VISIBLE);
        } else if (activityPage == ConstantUtil.COMPANY_INFO_ACTIVITY) {
            title.setText("企业信息");
            submit.setText("保存");
            linceseLayout.setVisibility(View.GONE);
            // Info mode needs the caller to pass "firmInfo_info". isVerify 0 leaves the fields and
            // the button editable. isVerify 1 locks the fields and hides the button. Any other
            // value only hides the licence layout.
            firmInfo = (UserFirmInfo) getIntent().getSerializableExtra("firmInfo_info");
            if (firmInfo.isVerify == 0) {
                cpName.setEnabled(true);
                cpDes.setEnabled(true);
                cpName.setText(firmInfo.firmName);
                cpDes.setText(firmInfo.firmDes);
                submit.setEnabled(true);
            } else if (firmInfo.isVerify == 1) {
                cpName.setEnabled(false);
                cpDes.setEnabled(false);
                cpName.setText(firmInfo.firmName);
                cpDes.setText(firmInfo.firmDes);
                submit.setEnabled(false);
                submit.setVisibility(View.INVISIBLE);
            }
        } else if (activityPage == ConstantUtil.COMPANY_Release_ACTIVITY) {
            title.setText("企业信息");
            submit.setText("保存");
            linceseLayout.setVisibility(View.GONE);
            mReleaseInfo = (ReleaseInfo) getIntent().getSerializableExtra("release_info");
            // firmStatus 1 makes the page read-only and hides the save button. Any other value
            // keeps it editable.
            if (mReleaseInfo.firmStatus == 1) {
                cpName.setEnabled(false);
                cpDes.setEnabled(false);
                cpName.setText(mReleaseInfo.releaseFirmName);
                cpDes.setText(mReleaseInfo.releaseFirmDes);
                submit.setEnabled(false);
                submit.setVisibility(View.INVISIBLE);
            } else {
                cpName.setEnabled(true);
                cpDes.setEnabled(true);
                cpName.setText(mReleaseInfo.releaseFirmName);
                cpDes.setText(mReleaseInfo.releaseFirmDes);
                submit.setEnabled(true);
            }
        }
        back.setOnClickListener(this);
        lincese.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        mIsTop = false;// 非主页面
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_company_lincese:
                popupFirm = new PopupWindowSelf(FirmCheckedActivity.this, popupFirmOnClick, "拍照", "从相册选择", "取消");
                // The popup is anchored to the clicked licence view: findViewById on a view
                // returns the view itself when the id matches. It shows at the bottom centre of
                // the window.
                popupFirm.showAtLocation((View) v.findViewById(R.id.check_company_lincese), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.check_company_lincese_submit:
                // Only check mode checks the inputs and uploads a photo. Info mode sends the name
                // and description as typed, with no empty check and no trimming.
                if (activityPage == ConstantUtil.COMPANY_CHECK_ACTIVITY) {
                	sub();
                }else if (activityPage == ConstantUtil.COMPANY_INFO_ACTIVITY) {
                	editFirmToNet(URLContent.MYDATA_FITMINFO,UserParams.getEditFirm(aToken, userID, cpName.getText().toString(), cpDes.getText().toString()));
                }else if (activityPage == ConstantUtil.COMPANY_Release_ACTIVITY) {
                	// Release mode makes no request. The edits go into the received ReleaseInfo,
                	// which comes back under "release_info" with result code RELEASE_FIRM_RESULT.
                	mReleaseInfo.releaseFirmName = cpName.getText().toString();
                	mReleaseInfo.releaseFirmDes = cpDes.getText().toString();
                	Intent intent = new Intent();
        			intent.putExtra("release_info", mReleaseInfo);
        			setResult(ConstantUtil.RELEASE_FIRM_RESULT, intent);
        			FirmCheckedActivity.this.finish();
                }
                break;
            case R.id.back:
                FirmCheckedActivity.this.finish();
                break;
        }
    }

	/**
	 * 修改企业信息
	 * @param url		地址
	 * @param params	参数
	 */
	private void editFirmToNet(String url, RequestParams params) {
	// Sends the edited name and description. onStart shows the loading dialog and disables submit,
	// so repeat taps are blocked until a callback enables it again.
	HttpUtil.post(url, params, new JsonHttpResponseHandler() {
	    @Override
	    public void onStart() {
	        super.onStart();
			if (loading != null) {
				loading.show();
			}
			submit.setEnabled(false);
	    }
	
	    @Override
	    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
	        super.onFailure(statusCode, headers, throwable, errorResponse);
			if (loading != null) {
				loading.dismiss();
			}
			submit.setEnabled(true);
		}
	
		@Override
	    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	        super.onSuccess(statusCode, headers, response);
	        PLog.e(TAG, "response=" + response.toString());
			if (loading != null) {
				loading.dismiss();
			}
			submit.setEnabled(true);
	        try {
	            int state = response.getInt("resultCode");
	            String msg = response.getString("resultMsg");
				// Code 1 returns a new UserFirmInfo with only the name and description set, under
				// "myfirm_info_result" with code MYFIRM_RESULT. Code 2 opens login and leaves this page
				// open. Any other code shows the server's resultMsg.
				if (state == 1) {// 设置成功
					Intent intent = new Intent();
					UserFirmInfo firmInfo = new UserFirmInfo();
					firmInfo.firmName = cpName.getText().toString();
					firmInfo.firmDes = cpDes.getText().toString();
					intent.putExtra("myfirm_info_result", firmInfo);
					setResult(ConstantUtil.MYFIRM_RESULT, intent);
					FirmCheckedActivity.this.finish();
				} else if (state == 2) {
					if (loading != null) {
						loading.dismiss();
					}
					submit.setEnabled(true);
					Intent loginIntent = new Intent(FirmCheckedActivity.this,LoginActivity.class);
					startActivity(loginIntent);
				} else {
					mBuilder.setMessage(msg).setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
			if (loading != null) {
				loading.dismiss();
			}
			submit.setEnabled(true);
		}
	
	});
	}	

    /**
     * 提交企业信息
     */
    private void subFirmInfo(String url, RequestParams params) {
        // Posts the check request. Unlike editFirmToNet, the loading dialog and the disabled
        // button are set up earlier by sub(), and onStart adds nothing.
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
			}

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
				if (loading != null) {
					loading.dismiss();
				}
				submit.setEnabled(true);
			}

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                try {
                    int state = response.getInt("resultCode");
                    String msg = response.getString("resultMsg");
					if (state == 1) {
						if (loading != null) {
							loading.dismiss();
						}
						submit.setEnabled(true);
						// On success the user must confirm before leaving. The confirm button
						// dismisses the dialog, then calls setHome on MainActivity.context and
						// finishAllChildrenPage, so this page is not finished directly.
						mBuilder.setTitle("提交成功!").setMessage("24小时之内回复").setState(3).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					            dialog.dismiss();
					            MainActivity.context.setHome();
					            finishAllChildrenPage();
					        }
					    }).createDialog().show();
					} else if (state == 2) {
						if (loading != null) {
							loading.dismiss();
						}
						submit.setEnabled(true);
						Intent loginIntent = new Intent(FirmCheckedActivity.this,LoginActivity.class);
						startActivity(loginIntent);
					} else {
						if (loading != null) {
							loading.dismiss();
						}
						submit.setEnabled(true);
						mBuilder.setMessage(msg).setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					            dialog.dismiss();
					        }
					    }).createDialog().show();
					}
                } catch (JSONException e) {
                    // On a parse error the loading dialog is dismissed and submit is enabled here
                    // as well, and onFinish then repeats the same two steps.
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

        });
    }

    /**
     * 选择营业执照图片来源
     */
    private View.OnClickListener popupFirmOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before either choice is acted on, so picking "cancel" only
            // closes it.
            popupFirm.dismiss();
            switch (v.getId()) {
                case R.id.mypopuwindow_first: // 拍照
                    PhotoUitil.camera(FirmCheckedActivity.this, FIRM_CAMERA, FIRM_PHOTO_NAME);
                    break;
                case R.id.mypopuwindow_second: // 相册选择
                    PhotoUitil.gallery(FirmCheckedActivity.this, FIRM_GALLERY);
                    break;
                default:
                    break;
            }
        }
    };

	
	
    /**
     * 提交数据
     */
    private void sub() {
        // Checks the inputs in a set order: name, then description, then licence photo. When
        // several are missing, only the first one gets a dialog, so the user fixes them one at a
        // time.
        if (!TextUtils.isEmpty(cpName.getText())
                && !TextUtils.isEmpty(cpDes.getText())
                && lincese.getTag() != null) {
        	if (loading != null) {
				loading.show();
			}
        	submit.setEnabled(false);
            try {
                Uri fileUrl = (Uri) lincese.getTag();
                // When the photo came from the camera, the Uri points at the same cache file that
                // the compressed output goes to next. The decode happens first, so the source is
                // read before it is overwritten.
                Bitmap map = PhotoUitil.decodeUri(FirmCheckedActivity.this, fileUrl);
                // PhotoUitil picks the quality from the decoded bitmap, and NativeUtil writes a
                // JPEG at that quality to firmFile, which is the file that gets uploaded.
                int quality = PhotoUitil.getBitmapQualitiy(map);
                firmFile = new File(getExternalCacheDir(), FIRM_PHOTO_NAME);
                NativeUtil.compressBitmap(map, quality, firmFile.getAbsolutePath(), true);
                if (map != null) {
                    map.recycle();
                }
                // 提交企业审核数据
                subFirmInfo(URLContent.IDENTITY_COMPANYCHECK,
                        UserParams.getFirmCheckParams(aToken, userID, cpName.getText().toString().trim(), cpDes.getText()
                                .toString().trim(), firmFile));
            } catch (Exception e) {
                // A decode, compress or params failure here never reaches the network, so the
                // loading dialog and the button have to be reset in this block.
                e.printStackTrace();
                if (loading != null) {
                    loading.dismiss();
                }
                submit.setEnabled(true);
            }
        } else if (TextUtils.isEmpty(cpName.getText())) {
            mBuilder.setMessage("请填写企业名称").setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		        }
		    }).createDialog().show();
		} else if (TextUtils.isEmpty(cpDes.getText())) {
	        mBuilder.setMessage("请描述企业详情").setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        }).createDialog().show();
        } else if (lincese.getTag() == null) {
	        mBuilder.setMessage("请上传企业营业执照").setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        }).createDialog().show();

        }
    }
}
