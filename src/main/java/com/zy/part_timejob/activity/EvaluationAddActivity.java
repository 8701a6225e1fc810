/*
 * Lets the user rate a finished order, attach up to three photos and post the rating to the
 * server. onCreate reads the order passed in the Intent and the login token and user ID saved in
 * preferences, fills the header, and binds the grid of impression tags; tapping a tag toggles it
 * and keeps mSelects in step. Photos come from the camera or the gallery through onActivityResult,
 * which hands each image Uri to evaluationHandler to build a thumbnail in wallsLayout. The submit
 * branch of onClick recompresses each thumbnail's image into the cache directory, checks the
 * required fields, and calls sub to post everything in one request.
 */
package com.zy.part_timejob.activity;

import android.app.AlertDialog;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.EvaluationImpressAdapter;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.view.MyGridView;
import com.zy.part_timejob.view.PopupWindowSelf;
import com.zy.part_timejob.vo.MySortInfo;
import com.zy.part_timejob.vo.OrderformInfo;

import java.io.File;
import java.util.ArrayList;

import net.bither.util.NativeUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles most taps in its own onClick; the add-photo button and the photo popup use
 * their own listeners.
 */
public class EvaluationAddActivity extends BaseActivity implements OnClickListener {
    //日志打印
    private String TAG = "EvaluationAddActivity";
    //提示对话框
    private CustomerDialog.Builder mBuilder;
    //进度条提示框
    private LoadingDialog loading;
    //登陆数据存储
    private SharedPreferences loginPf;
    //登陆凭证
    private String aToken;
    //用户ID
    private  long userID;
    //头像配置
    private DisplayImageOptions options;
    //订单信息
    private OrderformInfo mInfo;
    //控件
    private ImageView icon;
    /**
     * report is the tap-to-dial complaint link, and sub is the submit button, which the request
     * callbacks in sub() disable while a post is running.
     */
    private TextView nickname,productTitel,report,sub;
    /**
     * The three boxes behave as one radio group: onClick checks the tapped one and clears the
     * other two, and the submit step maps whichever is checked to level.
     */
    private CheckedTextView good,gernal,bad;
    /**
     * Each bar must be above zero before anything is posted; the first bar still at zero gets its
     * own prompt.
     */
    private RatingBar cooperation,depcited,recommand_status;//合作态度、描述相符、推荐程度
    private EditText deceipt;//评语
    /**
     * Grid of impression tags; each cell is a CheckedTextView whose tag holds its MySortInfo.
     */
    private MyGridView fellList;//感觉列表
    /**
     * Info icons that open explanation dialogs for the recommendation bar and the report link.
     */
    private ImageView recommandAlert,reportAlert;
    private TextView titel;
    private ImageView back;

    //图片墙
    private final int WALLS_CAMERA = 27;
    /**
     * Request codes for the camera and gallery screens, passed out by wallOnClickListener and
     * matched in onActivityResult; WALLS_CAMERA above is the camera one.
     */
    private final int WALLS_GALLERY = 28;
    /**
     * A new popup is built on every tap of addPhoto, and wallOnClickListener dismisses it before
     * acting.
     */
    private PopupWindowSelf wallPopup;
    /**
     * Number used in the camera file name evaluation_<index>.jpg. The handler sets it to the
     * thumbnail count after each photo, so it is 0 for the first shot and 1 once one thumbnail
     * exists.
     */
    private int wallIndex;
    /**
     * Holds one ImageView per chosen photo, each tagged with its source Uri; the submit step reads
     * the photos back through these tags.
     */
    private LinearLayout wallsLayout;
    /**
     * Opens the photo popup; the handler hides it once three thumbnails exist.
     */
    private ImageView addPhoto;
    private LinearLayout photoLayout;
    /**
     * Side length in pixels of each square thumbnail, read from a dimension resource in initWall.
     */
    private int wallsWidth;
    //评价项适配器
    private EvaluationImpressAdapter mAdapter;
    //评论项数据
    private ArrayList<MySortInfo> mData;
    //被选中的评论项
    private ArrayList<MySortInfo> mSelects;
    //提交参数
    private String impressNums;
    /**
     * Set only in the submit branch from the checked box; if none is checked it keeps its old
     * value, but validation then stops the post.
     */
    private int level;//1好评，2中评，3差评
    //评价图片
    private File[] files = null;
    /**
     * initView and initWall must run before the header text and the adapter are set, because they
     * fill the view fields used below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation_add);
        // The caller must put the order under this key; every later use of mInfo assumes it is
        // present.
        mInfo = (OrderformInfo) this.getIntent().getSerializableExtra("orderfrom_evaluation");
        loading = new LoadingDialog(this,"提交评价内容中...");
        mBuilder = new CustomerDialog.Builder(this);
        // Reads the saved login; missing keys give an empty token and user ID 0, and those values
        // are still sent on submit.
        loginPf = getSharedPreferences("zayi_login",0);
        aToken = loginPf.getString("login_atoken", "");
        userID = loginPf.getLong("login_userID",0);
        // Caches in memory and on disk, honours EXIF orientation and decodes to RGB_565, which
        // uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        initView();
        initWall();
        productTitel.setText(mInfo.orderformTitle);
        nickname.setText(mInfo.orderformPartner);
        // The partner avatar is fetched only when a URL is present; otherwise the icon keeps the
        // image from the layout.
        if (mInfo.orderformUrl != null && !mInfo.orderformUrl.equals("")) {
            ImageLoader.getInstance().loadImage(mInfo.orderformUrl,
                    options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String mImageUrl, View arg1) {

                        }

                        @Override
                        public void onLoadingFailed(String mImageUrl,
                                                    View arg1, FailReason arg2) {

                        }

                        @Override
                        public void onLoadingComplete(String mImageUrl,
                                                      View arg1, Bitmap arg2) {
                            // Only a completed load sets the icon, as a round bitmap; start,
                            // failure and cancel leave it unchanged.
                            icon.setImageBitmap(PhotoUitil.toRoundBitmap(arg2));
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                        }
                    });
        }
        // userType picks the tag list from MainActivity.context: 2 uses feelListLee and 1 uses
        // feelListLer; any other value leaves mData null when it is handed to the adapter.
        if (mInfo.userType == 2){
            mData = MainActivity.context.feelListLee;
        }else  if (mInfo.userType == 1){
            mData = MainActivity.context.feelListLer;
        }
        mAdapter = new EvaluationImpressAdapter(mData,this);
        fellList.setAdapter(mAdapter);
        // Starts empty on each launch and changes only through the grid clicks below.
        mSelects = new ArrayList<>();
        fellList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes every cell is a CheckedTextView carrying its MySortInfo as tag.
                CheckedTextView textView = (CheckedTextView) view;
                MySortInfo info = (MySortInfo) textView.getTag();
                textView.toggle();
                // Writes the new check state into the map returned by
                // EvaluationImpressAdapter.getIsSelected, keyed by the cell position.
                EvaluationImpressAdapter.getIsSelected().put(position,textView.isChecked());
                // mSelects mirrors the checked cells: a tag is added on check and removed on
                // uncheck, so tapping it twice leaves it out. Its order is the order in which tags
                // were checked, and that order is kept in the IDs sent.
                if (textView.isChecked()){
                    mSelects.add(info);
                }else {
                    mSelects.remove(info);
                }
            }
        });
    }

    /**
     * 查找控件
     */
    private void initView(){
        back = (ImageView)findViewById(R.id.back);
        icon = (ImageView)findViewById(R.id.evaluation_add_icon);
        // Sizes the avatar from the widthPix and heightPix values inherited from BaseActivity and
        // pins it top-centre, with a top margin taken from resources.
        RelativeLayout.LayoutParams ick = new RelativeLayout.LayoutParams(widthPix,heightPix);
        ick.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ick.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ick.topMargin = this.getResources().getDimensionPixelSize(R.dimen.evaluation_add_padding_t_b);
        icon.setLayoutParams(ick);
        // FIT_XY stretches the avatar to the fixed size, and cropping to padding keeps it inside
        // the view's padding.
        icon.setCropToPadding(true);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        recommandAlert = (ImageView)findViewById(R.id.evaluation_add_alert);
        reportAlert = (ImageView)findViewById(R.id.evaluation_add_report_alert);
        titel = (TextView)findViewById(R.id.title);
        nickname = (TextView)findViewById(R.id.evaluation_add_called);
        productTitel = (TextView)findViewById(R.id.evaluation_add_title);
        sub = (TextView)findViewById(R.id.evaluation_add_sub);
        report = (TextView)findViewById(R.id.evaluation_add_report);

        good = (CheckedTextView)findViewById(R.id.evaluation_add_good);
        gernal = (CheckedTextView)findViewById(R.id.evaluation_add_gernal);
        bad = (CheckedTextView)findViewById(R.id.evaluation_add_bad);

        cooperation = (RatingBar)findViewById(R.id.evaluation_add_coopeartion);
        depcited = (RatingBar)findViewById(R.id.evaluation_add_depcited);
        recommand_status = (RatingBar)findViewById(R.id.evaluation_add_recommanded);

        deceipt = (EditText)findViewById(R.id.evaluation_add_depcite);

        fellList = (MyGridView)findViewById(R.id.evaluation_add_feel_list);

        photoLayout = (LinearLayout)findViewById(R.id.evaluation_add_photo_layout);
        // Every view listed here sends its taps to onClick; a view with no case there does nothing
        // when tapped.
        titel.setText("添加评价");
        back.setOnClickListener(this);
        icon.setOnClickListener(this);
        recommandAlert.setOnClickListener(this);
        reportAlert.setOnClickListener(this);
        titel.setOnClickListener(this);
        productTitel.setOnClickListener(this);
        sub.setOnClickListener(this);
        report.setOnClickListener(this);
        good.setOnClickListener(this);
        gernal.setOnClickListener(this);
        bad.setOnClickListener(this);
    }
    /*
         * 图片墙
         */
    private void initWall() {
        // The same dimension later sets both the width and the height of each thumbnail.
        wallsWidth = this.getResources().getDimensionPixelSize(R.dimen.mydata_photo_wall_height);
        wallsLayout = new LinearLayout(this);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wallsLayout.setLayoutParams(llp);
        wallsLayout.setOrientation(LinearLayout.HORIZONTAL);
        wallsLayout.setGravity(Gravity.CENTER);
        // wallsLayout is added before addPhoto, so the add button sits after the row of thumbnails
        // inside photoLayout.
        photoLayout.addView(wallsLayout);

        addPhoto = new ImageView(this);
        addPhoto.setImageResource(R.drawable.upload_img_bg);
        LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addPhoto.setLayoutParams(alp);
        photoLayout.addView(addPhoto);
        addPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's three buttons are camera, gallery and cancel, in that order;
                // wallOnClickListener tells them apart by view ID.
                wallPopup = new PopupWindowSelf(EvaluationAddActivity.this, wallOnClickListener,"拍照", "从相册选择", "取消");
                wallPopup.showAtLocation(v,	Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            }
        });
    }
    private OnClickListener wallOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing first closes the popup whichever button was hit, including cancel, which
            // falls through to default.
            wallPopup.dismiss();
            switch (v.getId()) {
                case R.id.mypopuwindow_first:
                    // The camera is given the name evaluation_<wallIndex>.jpg, and
                    // onActivityResult rebuilds a file of the same name under getExternalCacheDir,
                    // so wallIndex must not change between the two.
                    PhotoUitil.camera(EvaluationAddActivity.this, WALLS_CAMERA,"evaluation_"+wallIndex+".jpg");
                    break;
                case R.id.mypopuwindow_second:
                    PhotoUitil.gallery(EvaluationAddActivity.this, WALLS_GALLERY);
                    break;
                default:
                    break;
            }
        }
    };
    /*
     * 照片处理
     */
    private Handler evaluationHandler = new Handler(){

        // Message 330 carries a photo Uri from onActivityResult; other codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 330:
                    try {
                        Uri uri = (Uri)msg.obj;
                        // Decodes the full image through the content resolver, keeps only the
                        // compressed copy and recycles the original to free its pixels.
                        Bitmap map = MediaStore.Images.Media.getBitmap(EvaluationAddActivity.this.getContentResolver(),
                                uri);
                        Bitmap eva = PhotoUitil.compressImage(map);
                        map.recycle();
                        ImageView wall = new ImageView(EvaluationAddActivity.this);
                        // Square thumbnail with 10 px of right padding as a gap; cropToPadding
                        // keeps the stretched image out of that gap.
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(wallsWidth, wallsWidth);
                        wall.setLayoutParams(llp);
                        wall.setPadding(0, 0, 10, 0);
                        wall.setScaleType(ImageView.ScaleType.FIT_XY);
                        wall.setCropToPadding(true);
                        wall.setImageBitmap(eva);
                        // The submit step reads this Uri back, so every thumbnail must carry one.
                        wall.setTag(uri);
                        wallsLayout.addView(wall);
                        // The count is checked after the new view is added. With one thumbnail
                        // wallIndex becomes 1, with two it becomes 2, and with three the add
                        // button is hidden, which caps the row at three photos.
                        if (wallsLayout.getChildCount() == 0) {
                            wallIndex = 0;
                        } else if (wallsLayout.getChildCount() == 1) {
                            wallIndex = 1;
                        } else if (wallsLayout.getChildCount() == 2) {
                            wallIndex = 2;
                        } else if (wallsLayout.getChildCount() == 3) {
                            addPhoto.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both kinds of result are sent to evaluationHandler as message 330, so one code path
        // builds every thumbnail; results other than RESULT_OK are dropped.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case WALLS_CAMERA:
                if (resultCode == RESULT_OK) {
                    // Rebuilds the camera output file from the current wallIndex, the same name
                    // that was passed to PhotoUitil.camera.
                    File f = new File(getExternalCacheDir(),"evaluation_"+wallIndex+".jpg");
                    Uri uri = Uri.fromFile(f);
                    Message msg = new Message();
                    msg.what = 330;
                    msg.obj = uri;
                    evaluationHandler.sendMessage(msg);
                }
                break;
            case WALLS_GALLERY:
                if (resultCode == RESULT_OK) {
                    // The gallery returns the picked image's Uri in the result Intent.
                    Uri uri = data.getData();
                    Message msg = new Message();
                    msg.what = 330;
                    msg.obj = uri;
                    evaluationHandler.sendMessage(msg);
                }
                break;
            default:
                break;
        }

    }
    @Override
    protected void initialize() {
        // Sets the inherited mIsTop flag to false for this screen.
        mIsTop = false;
    }

    @Override
    public void onClick(View v) {
        // One handler for every view registered in initView.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // Tapping any of the three boxes checks it and clears the others, so at most one is
            // ever checked; tapping the checked box again leaves it checked.
            case R.id.evaluation_add_good:
                good.setChecked(true);
                gernal.setChecked(false);
                bad.setChecked(false);
                break;
            case R.id.evaluation_add_gernal:
                good.setChecked(false);
                gernal.setChecked(true);
                bad.setChecked(false);
                break;
            case R.id.evaluation_add_bad:
                good.setChecked(false);
                gernal.setChecked(false);
                bad.setChecked(true);
                break;
            case R.id.evaluation_add_alert:
                // Explains the recommendation score in a plain dialog.
                new AlertDialog.Builder(this).setMessage("推荐度是什么？\n如果您还有类似兼职，是否还希望雇他/她？如果别人有类似兼职需要，您是否愿意推荐他/她去做？从1-5颗星，根据您的推荐程度打分即可！").create().show();
                break;
            case R.id.evaluation_add_sub:
                //压缩图片
                files = new File[wallsLayout.getChildCount()];
                if (wallsLayout.getChildCount() > 0) {
                    try {
                        // Each photo is decoded from its tagged Uri, given a quality by
                        // getBitmapQualitiy and written by NativeUtil to evaluation_<i>.jpg in the
                        // external cache, so photo i is uploaded from that file.
                        for (int i = 0; i < wallsLayout.getChildCount(); i++) {
                            ImageView iv = (ImageView) wallsLayout
                                    .getChildAt(i);
                            Uri fileUrl = (Uri) iv.getTag();
                            Bitmap bitmap = PhotoUitil.decodeUri(EvaluationAddActivity.this, fileUrl);
                            int q = PhotoUitil.getBitmapQualitiy(bitmap);
                            File myIcon = new File(getExternalCacheDir(),"evaluation_"+i+".jpg");
                            NativeUtil.compressBitmap(bitmap, q, myIcon.getAbsolutePath(), true);
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            files[i] = myIcon;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mBuilder.setTitle(
                                "").setMessage(
                                "图片处理失败，请重试").setState(
                                2).setPositiveButton("确 定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                }).createDialog().show();
                        return;
                    }
                }
                // Joins the selected tag IDs in selection order, with commas between them and none
                // at the end; for example, IDs 5 then 12 give "5,12". With no selection the value
                // is an empty string.
                if (mSelects.size()>0){
                    StringBuilder sb = new StringBuilder();
                    for (int i=0;i<mSelects.size();i++){
                        sb.append(mSelects.get(i).sortID);
                        if (i !=mSelects.size()-1){
                            sb.append(",");
                        }
                    }
                    impressNums = (sb.toString());
                }else{
                    impressNums = "";
                }
                if (good.isChecked()){
                    level = 1;
                }else if (gernal.isChecked()){
                    level = 2;
                }else if (bad.isChecked()){
                    level = 3;
                }
                // Posts only when a level is chosen, all three ratings are above zero and the
                // comment is not empty. Otherwise the else-if chain below prompts for the first
                // missing item, in that same order.
                if ((good.isChecked() || gernal.isChecked() || bad.isChecked()) && cooperation.getRating() > 0 && depcited.getRating() > 0 && recommand_status.getRating() > 0 && !TextUtils.isEmpty(deceipt.getText())) {
                    try {
                        sub(URLContent.ADD_EVALUATION_URL,UserParams.addEvaluationParams(aToken,mInfo.orderformID,userID,mInfo.orderformUserID,mInfo.productID,level,cooperation.getRating(),depcited.getRating(),recommand_status.getRating(), deceipt.getText().toString(),impressNums,files));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if (!good.isChecked() && !gernal.isChecked() && !bad.isChecked()){
                    mBuilder.setTitle(
                            "").setMessage(
                            "请选择“好评”、“中评”、“差评”其中的一个").setState(
                            2).setPositiveButton("确 定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            }).createDialog().show();
                }else if (cooperation.getRating() == 0){
                    mBuilder.setTitle(
                            "").setMessage(
                            "请给合作态度打分").setState(
                            2).setPositiveButton("确 定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            }).createDialog().show();
                }else if (depcited.getRating() == 0){
                    mBuilder.setTitle(
                            "").setMessage(
                            "请给描述相符打分").setState(
                            2).setPositiveButton("确 定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            }).createDialog().show();
                }else if (recommand_status.getRating() == 0){
                    mBuilder.setTitle(
                            "").setMessage(
                            "请给您的推荐程度打分").setState(
                            2).setPositiveButton("确 定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            }).createDialog().show();
                }else if (TextUtils.isEmpty(deceipt.getText())){
                    mBuilder.setTitle(
                            "").setMessage(
                            "请填写评语").setState(
                            2).setPositiveButton("确 定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            }).createDialog().show();
                }
                break;
            case R.id.evaluation_add_report:
                // Dials the customer-service number held in MainActivity.customerPhone when it is
                // set; ACTION_DIAL opens the dialer with the number filled in but does not place
                // the call.
                String  number = MainActivity.customerPhone;
                if (number != null){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.evaluation_add_report_alert:
                // Explains what a report is in a plain dialog.
                new AlertDialog.Builder(this).setMessage("什么是举报？\n如果您在交易过程中，发现对方有欺诈、冒用身份以及其他不法行为，请进行举报，若查实将严惩直至封禁账号。").create().show();
                break;
        }
    }
    /**
     * 提交评价
     */
    private void sub(final String url,final RequestParams params){
        // Posts through HttpUtil with a JSON response handler; the callbacks show and hide the
        // loading dialog and switch the submit button off and on around the request.
        HttpUtil.post(url,
                params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if(loading!=null){
                            loading.show();
                        }
                        // Disabling sub here blocks a second submission while this one is running.
                        sub.setEnabled(false);
                    }
                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(i, headers, throwable, errorResponse);
                        // On a failed request the button is re-enabled and the dialog closed, but
                        // no message is shown.
                        sub.setEnabled(true);
                        if(loading!=null){
                            loading.dismiss();
                        }
                        sub.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        PLog.e(TAG, "response=" + response.toString());
                        try {
                            // The server's resultCode decides the outcome: 1 shows a success
                            // dialog whose button calls finishAllChildrenPage, and any other value
                            // only re-enables submit, with no message. A response without
                            // resultCode throws JSONException, which is logged.
                            int state = response.getInt("resultCode");
                            if(loading!=null){
                                loading.dismiss();
                            }
                            if(state == 1) {
                                mBuilder.setTitle(
                                        "").setMessage(
                                        "评价成功").setState(
                                        2).setPositiveButton("确 定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                sub.setEnabled(true);
                                                EvaluationAddActivity.finishAllChildrenPage();
                                            }
                                        }).createDialog().show();
                            }else {
                                sub.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // onFinish runs after success or failure, so the loading dialog always
                        // closes here and the submit button is re-enabled, even after a successful
                        // post.
                        super.onFinish();
                        if(loading!=null){
                            loading.dismiss();
                        }
                        sub.setEnabled(true);
                    }
                });
    }
}
