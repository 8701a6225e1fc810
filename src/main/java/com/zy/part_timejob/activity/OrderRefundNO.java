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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.PopupWindowSelf;
import com.zy.part_timejob.vo.OrderRefundInfo;

import java.io.File;

import net.bither.util.NativeUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for refusing a refund: the user picks one reason, may add an explanation and up to three
 * photos, and the form is posted to the refund-refuse endpoint.
 */
public class OrderRefundNO extends BaseActivity implements View.OnClickListener {
    private String TAG = "OrderRefundNO";

    private ImageView addPhoto, back;
    private TextView title;
    private CheckedTextView reason_1, reason_2, reason_3, reason_5;
    private TextView call, sub;
    private EditText mOther, explain;
    private LinearLayout photoLayout;

    private CustomerDialog.Builder mBuilder;
    private SharedPreferences loginPf;
    private String accessToken;// 用户令牌
    private long userID;// 用户id

    private OrderRefundInfo mInfo;

    private LinearLayout wallsLayout;
    private int wallsWidth;
    private int wallIndex;
    private PopupWindowSelf wallPopup;
    private final int WALLS_CAMERA = 27;
    private final int WALLS_GALLERY = 28;
    private File[] files = null;
    private int reasonCode;
    private String reasonValue;

    private final String mPageName = "OrderformRefudeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_refund_not);
        mInfo = (OrderRefundInfo) getIntent().getSerializableExtra("refund_info");
        mBuilder = new CustomerDialog.Builder(this);
        loginPf = getSharedPreferences("zayi_login",
                Context.MODE_PRIVATE);
        // If nobody is logged in, the token falls back to "" and the id to 0, and both are sent as
        // they are.
        accessToken = loginPf.getString("login_atoken", "");
        userID = loginPf.getLong("login_userID", 0);
        initView();
        initWall();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause so the page time covers only
        // the span while the screen is visible.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    private void initView() {
        back = (ImageView)findViewById(R.id.back);
        title = (TextView)findViewById(R.id.title);
        title.setText("拒绝退款");

        reason_1 = (CheckedTextView)findViewById(R.id.order_refund_reason_first);
        reason_2 = (CheckedTextView)findViewById(R.id.order_refund_reason_second);
        reason_3 = (CheckedTextView)findViewById(R.id.order_refund_reason_thrid);
        reason_5 = (CheckedTextView)findViewById(R.id.order_refund_reason_firth_icon);

        call = (TextView)findViewById(R.id.order_refund_call);
        sub = (TextView)findViewById(R.id.order_refund_sub);
        explain = (EditText)findViewById(R.id.order_refund_explain);
        mOther = (EditText)findViewById(R.id.order_refund_reason_firth);
        photoLayout = (LinearLayout)findViewById(R.id.rder_refund_photo_layout);

        call.setText("客服电话：" + MainActivity.customerPhone);
        reason_1.setText("不接受对方的退款理由(选此项尽可能提交证据)");
        reason_2.setText("退款金额不正确");
        reason_3.setText("双方协商取消退款");
        reason_5.setText("其他");

        back.setOnClickListener(this);
        reason_1.setOnClickListener(this);
        reason_2.setOnClickListener(this);
        reason_3.setOnClickListener(this);
        reason_5.setOnClickListener(this);
        sub.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        mIsTop = false;
    }

    @Override
    public void onClick(View v) {
        // The reason views act as a radio group. A click only ever checks its own item and
        // unchecks the rest, so once any reason is picked, one stays checked.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.order_refund_reason_first:
                reason_1.setChecked(true);
                reason_2.setChecked(false);
                reason_3.setChecked(false);
                reason_5.setChecked(false);
                break;
            case R.id.order_refund_reason_second:
                reason_1.setChecked(false);
                reason_2.setChecked(true);
                reason_3.setChecked(false);
                reason_5.setChecked(false);
                break;
            case R.id.order_refund_reason_thrid:
                reason_1.setChecked(false);
                reason_2.setChecked(false);
                reason_3.setChecked(true);
                reason_5.setChecked(false);
                break;
            case R.id.order_refund_reason_firth_icon:
                reason_1.setChecked(false);
                reason_2.setChecked(false);
                reason_3.setChecked(false);
                reason_5.setChecked(true);
                break;
            case R.id.order_refund_sub:
                // The array has one slot per thumbnail, in display order. If an image fails to
                // decode or compress, a dialog is shown and nothing is sent.
                files = new File[wallsLayout.getChildCount()];
                if(wallsLayout.getChildCount()>0){
                    try {
                        for(int i=0;i<wallsLayout.getChildCount();i++){
                            ImageView wall = (ImageView)wallsLayout.getChildAt(i);
                            Uri fileUrl = (Uri)wall.getTag();

                            // The source is decoded before the compressed file is written. A
                            // camera photo at index i has the same cache file name as its output,
                            // so this order reads the original before the file is overwritten.
                            Bitmap bitmap = PhotoUitil.decodeUri(OrderRefundNO.this, fileUrl);
                            int quality = PhotoUitil.getBitmapQualitiy(bitmap);
                            File firmFile = new File(getExternalCacheDir(),"orderrefundNo_"+i+".jpg");
                            NativeUtil.compressBitmap(bitmap,quality,firmFile.getAbsolutePath(),true);
                            // The full-size bitmap is no longer needed once the compressed JPEG is
                            // on disk.
                            if(bitmap != null){
                                bitmap.recycle();
                            }
                            files[i] = firmFile;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mBuilder.setTitle("").setMessage("图片处理失败，请重试").setState(2)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).createDialog().show();
                        return;
                    }
                }

                // Maps the checked view to the code sent to the server: first → 1, second → 2,
                // third → 3, "other" → 5. reasonCode is a field and is never reset, so it keeps
                // the last selection.
                if(reason_1.isChecked()){
                    reasonCode = 1;
                    reasonValue = ConstantUtil.REASEON_REFUSE_1;
                }else if(reason_2.isChecked()){
                    reasonCode = 2;
                    reasonValue = ConstantUtil.REASEON_REFUSE_2;
                }else if(reason_3.isChecked()){
                    reasonCode = 3;
                    reasonValue = ConstantUtil.REASEON_REFUSE_3;
                } else if (reason_5.isChecked()){
                    reasonCode = 5;
                }
                // reasonCode is 0 only while no reason has ever been selected.
                if(reasonCode > 0){
                    // "Other" needs its own text, which becomes reasonValue. An empty field shows
                    // a prompt instead of submitting.
                    if(reasonCode == 5 && !TextUtils.isEmpty(mOther.getText())){
                        reasonValue = mOther.getText().toString();
                        try {
                            subRefund(URLContent.REFUNDS_REFUSE_URL,DataParams.getOrderRefundRefuseParams(accessToken, mInfo.refundID, mInfo.orderformNum, userID, reasonCode, reasonValue,
                                    explain.getText().toString(), files));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if(reasonCode == 5 && TextUtils.isEmpty(mOther.getText())){
                        mBuilder.setTitle("").setMessage("请填写其他原因").setState(2)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).createDialog().show();
                    }else{
                        try {
                            subRefund(URLContent.REFUNDS_REFUSE_URL,DataParams.getOrderRefundRefuseParams(accessToken, mInfo.refundID, mInfo.orderformNum, userID,reasonCode,reasonValue,
                                    explain.getText().toString(),files));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else if(reasonCode == 0){
                    mBuilder.setTitle("").setMessage("请选择退款原因！").setState(2)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).createDialog().show();
                }
                break;
        }
    }

    private void subRefund(String url, RequestParams params){
        HttpUtil.post(url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                try {
                    // Only resultCode 1 closes the pages. Any other result, or a missing key,
                    // leaves the screen open with nothing shown.
                    if (response.getInt("resultCode") == 1) {
                        OrderRefundNO.finishAllChildrenPage();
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

    private void initWall(){
        // Thumbnails are square, using this one dimension for both width and height.
        wallsWidth = getResources().getDimensionPixelSize(R.dimen.mydata_photo_wall_height);

        wallsLayout = new LinearLayout(this);
        LinearLayout.LayoutParams wallParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wallsLayout.setLayoutParams(wallParams);
        wallsLayout.setOrientation(LinearLayout.HORIZONTAL);
        wallsLayout.setGravity(Gravity.CENTER);
        // Thumbnails go into their own row, and the add button is appended after that row, so the
        // button always sits after the photos.
        photoLayout.addView(wallsLayout);

        addPhoto = new ImageView(this);
        addPhoto.setImageResource(R.drawable.upload_img_bg);
        LinearLayout.LayoutParams addPhotoLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addPhoto.setLayoutParams(addPhotoLP);
        photoLayout.addView(addPhoto);

        addPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wallPopup = new PopupWindowSelf(OrderRefundNO.this,wallOnClickListener,"拍照","从相册选择","取消");
                wallPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    private View.OnClickListener wallOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before the camera or gallery is launched, whichever item was
            // tapped.
            wallPopup.dismiss();
            switch (v.getId()) {
                case R.id.mypopuwindow_first:
                    // The camera writes to orderrefundNo_<wallIndex>.jpg in the external cache
                    // dir. onActivityResult rebuilds exactly this path, so both names must stay in
                    // sync.
                    PhotoUitil.camera(OrderRefundNO.this,WALLS_CAMERA,"orderrefundNo_"+wallIndex+".jpg");
                    break;
                case R.id.mypopuwindow_second:
                    PhotoUitil.gallery(OrderRefundNO.this, WALLS_GALLERY);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case WALLS_CAMERA:
                if (resultCode == RESULT_OK) {
                    File file = new File(getExternalCacheDir(),"orderrefundNo_"+wallIndex+".jpg");
                    Uri uri = Uri.fromFile(file);
                    Message msg = new Message();
                    // Camera and gallery results both go through message 330. The decode runs in a
                    // later main-thread message, not inside onActivityResult.
                    msg.what = 330;
                    msg.obj = uri;
                    refundNoHandler.sendMessage(msg);
                }
                break;
            case WALLS_GALLERY:
                if (resultCode == RESULT_OK) {
                    // For the gallery, the picked image's Uri comes from the result intent.
                    Uri uri = data.getData();
                    Message msg = new Message();
                    msg.what = 330;
                    msg.obj = uri;
                    refundNoHandler.sendMessage(msg);
                }
                break;
            default:
                break;
        }
    }

    private Handler refundNoHandler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 330:
                    try {
                        Uri uri = (Uri) msg.obj;
                        Bitmap wallBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        Bitmap evaBitmap = PhotoUitil.compressImage(wallBitmap);
                        wallBitmap.recycle();

                        ImageView walls = new ImageView(OrderRefundNO.this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wallsWidth,
                                wallsWidth);
                        walls.setLayoutParams(lp);
                        // The right padding, together with cropToPadding, leaves a 10px gap
                        // between thumbnails.
                        walls.setPadding(0, 0, 10, 0);
                        walls.setScaleType(ImageView.ScaleType.FIT_XY);
                        walls.setCropToPadding(true);
                        walls.setImageBitmap(evaBitmap);
                        // The submit handler reads this Uri back to re-read the full image for
                        // upload.
                        walls.setTag(uri);// 存储该图片的Uri
                        wallsLayout.addView(walls);

                        // After addView the count is at least 1, so wallIndex becomes the count.
                        // For example, after the first photo wallIndex is 1, and the next camera
                        // shot is saved as orderrefundNo_1.jpg. At three photos the add button is
                        // hidden, which caps the upload at three images.
                        if(wallsLayout.getChildCount() == 0){
                            wallIndex = 0;
                        }else if(wallsLayout.getChildCount() == 1){
                            wallIndex = 1;
                        }else if(wallsLayout.getChildCount() == 2){
                            wallIndex = 2;
                        }else if (wallsLayout.getChildCount() == 3) {
                            addPhoto.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
