/*
 * Shows another user's profile page and lets the viewer share it or send an invite. onCreate reads
 * the viewed user's id from the intent, finds the views and posts a request through getSelfDes. On
 * success the JSON response is parsed into a UserDataInfo and sent to the Handler, whose
 * handleMessage fills every section of the page. mDataInfo is the state the parts share: the
 * Handler sets it, and addHobby, addHaunt, onClick and visitUser read it, so those paths depend on
 * the Handler having run first. The invite button posts through visitUser, which moves the invite
 * state to 2 on success.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.zy.part_timejob.adapter.EvaluationAdapter;
import com.zy.part_timejob.adapter.RecruitAdapter;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.tools.ShareUtil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.FlowLayout;
import com.zy.part_timejob.view.ListViewForScrollView;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.vo.Area;
import com.zy.part_timejob.vo.CategorySeInfo;
import com.zy.part_timejob.vo.EvaluationInfo;
import com.zy.part_timejob.vo.ReleaseInfo;
import com.zy.part_timejob.vo.UserBasicInfo;
import com.zy.part_timejob.vo.UserCreditInfo;
import com.zy.part_timejob.vo.UserDataInfo;
import com.zy.part_timejob.vo.UserFirmInfo;
import com.zy.part_timejob.vo.UserIntroduInfo;
import com.zy.part_timejob.vo.UserSufferInfo;
import com.zy.part_timejob.vo.UserWall;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页
 */
public class SelfPageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Labels on the "see all" rows. The Handler fills them from counts in the response, and
     * onClick switches the hobby and place labels between the count text and "收起".
     */
    private TextView seeNew, //查看最新发布信息
            seeHobby,  //查看兴趣点
            seeHaunt, //查看活动地点
            seeRefferrer, //查看更多推荐
            updateInfo; //完善个人信息
    /**
     * start and creidtStar get the same star image, which the Handler picks from creditScore in
     * half-point steps. A score of exactly 0 gives sart_actor1, and each further 0.5 (upper bound
     * inclusive) moves up one image, so 1.2 falls in (1.0, 1.5] and gives sart_actor4. Scores
     * above 4.0 and below 5.0 give sart_actor10, exactly 5.0 gives sart_actor11, and a score
     * outside 0 to 5 sets no image.
     */
    private ImageView back, share, //分享
            photo, //头像
            start, creidtStar;
    /**
     * grade shows the raw creditScore double, so 4.0 appears as "4.0". firmCheck is shown only
     * when companyStatus is 4, and selfCheck only when userStatue is 5.
     */
    private TextView nickname, grade, firmCheck, selfCheck;// 昵称,等级

    /**
     * Each of these rows is hidden by the Handler when its matching value is null or empty, so a
     * missing field removes the whole row rather than leaving a blank label.
     */
    private RelativeLayout yearLayout, sexLayout, jobsufferLayout, eduDoctorLayout,
            aptitudeLayout, headLayout; //年龄，性别，工作经验，教育水平，职业资质layout

    /**
     * praise, breach and data show rates multiplied by 100 and truncated to int, so 0.876 becomes
     * "87%". teamwork, descibe and referrer show float scores as they are.
     */
    private TextView lightspot, introdute, year, sex, jobsuffer, eduDoctor,
            aptitude, firmName, firmDes, creidtGrade, knockdown, praise, breach,
            response, data, teamwork, descibe, referrer; //口号，个人介绍，年龄，性别，工作经验，教育水平，职业资质，公司名称，公司介绍，信誉等级，成交次数，好评率，违约率，活跃度，资料完整度，合作，描述，推荐

    /**
     * The see-more rows are hidden when their list is short enough to show in full, and they are
     * also the click targets handled in onClick.
     */
    private LinearLayout seeNewLayout, seeHobbyLayout, seeHauntLayout,
            seeRefferrerLayout, wallView, wallLayout;
    private ScrollView scroll;
    private ListViewForScrollView newListView, evalualist;
    private FlowLayout hobbyShow, hauntShow;
    /**
     * Id of the profile being viewed, taken from the "self_ID" extra, or 0 when that extra is
     * missing. It is sent in the profile request and the invite request, and it is passed on to
     * the release-list and evaluation screens.
     */
    private long releaseUserID;

    /**
     * Login preferences. A "login_userID" of 0 is treated as not logged in by the invite branch of
     * onClick.
     */
    private SharedPreferences loginPf;

    /**
     * One builder serves the login prompt, the already-invited notice and the invite-sent notice.
     * Each use sets its state, title, message and buttons again before createDialog.
     */
    private CustomerDialog.Builder mBuilder;

    /**
     * Share service. Its platforms and content can only be set once the response supplies
     * shareUrl, so the Handler configures it. Its listeners are cleared in onDestroy.
     */
    private UMSocialService mController;

    private String TAG = "SelfPageActivity";

    private final String mPageName = "SelfPageActivity";

    /**
     * Built in onCreate and used for the avatar and wall thumbnails. It caches in memory and on
     * disk, honours EXIF orientation and decodes to RGB_565, which uses 2 bytes per pixel instead
     * of 4.
     */
    private DisplayImageOptions options;

    /**
     * While true, the hobby list is collapsed to at most four chips. onClick flips it each time
     * the see-all row is tapped.
     */
    private boolean hobbyHide = true;
    /**
     * The same collapse flag for the list of activity places.
     */
    private boolean placeHide = true;

    /**
     * Set once by handleMessage. Every later click branch and both chip builders dereference it.
     */
    private UserDataInfo mDataInfo;

    /**
     * Shown in the request's onStart and dismissed on success, on a parse error and again in
     * onFinish, so every path closes it.
     */
    private LoadingDialog loading;

    /**
     * empty is shown when the request fails or the response cannot be parsed. hideView is shown
     * only when both the company and self checks pass. newListLine is hidden together with the
     * see-newest row.
     */
    private View empty, newListLine, hideView;

    /**
     * Created during activity construction, so it binds to the main thread's Looper and
     * handleMessage can touch views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The only message sent in this class comes from getSelfDes and carries a fully built
            // UserDataInfo. Every sub-object read below was created there, so none of them is
            // null.
            mDataInfo = (UserDataInfo) msg.obj;

            // The share link and content are set here rather than in onCreate because shareUrl
            // arrives with the profile. The title is "踩一踩" followed by the nickname and "的主页".
            ShareUtil.configPlatforms(mController, SelfPageActivity.this, mDataInfo.shareUrl);

            ShareUtil.setShareContent(mController, SelfPageActivity.this, mDataInfo.shareUrl, mDataInfo.selfIconUrl, "踩一踩" + mDataInfo.selfNickname + "的主页", "找明白人，上杂役。小技能解决大问题。");

            // The avatar is loaded as a raw bitmap, not straight into a view, so it can be rounded
            // for the photo and blurred for the header background. An empty or null URL skips both
            // and leaves the layout defaults.
            if (mDataInfo.selfIconUrl != null && !mDataInfo.selfIconUrl.equals("")) {
                //显示照片
                ImageLoader.getInstance().loadImage(mDataInfo.selfIconUrl, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        // Rounded copy for the circular avatar.
                        photo.setImageBitmap(PhotoUitil.toRoundBitmap(loadedImage));

                        // A box-blurred copy of the same bitmap becomes the header background
                        // behind the avatar.
                        Drawable drawable = PhotoUitil.BoxBlurFilter(loadedImage);

                        headLayout.setBackground(drawable);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }

            //昵称
            nickname.setText(mDataInfo.selfNickname);

            //信誉等级
            if (mDataInfo.creditInfo.creditNum == 0.0)
                start.setImageResource(R.drawable.sart_actor1);
            else if (mDataInfo.creditInfo.creditNum > 0.0 && mDataInfo.creditInfo.creditNum <= 0.5)
                start.setImageResource(R.drawable.sart_actor2);
            else if (mDataInfo.creditInfo.creditNum > 0.5 && mDataInfo.creditInfo.creditNum <= 1.0)
                start.setImageResource(R.drawable.sart_actor3);
            else if (mDataInfo.creditInfo.creditNum > 1.0 && mDataInfo.creditInfo.creditNum <= 1.5)
                start.setImageResource(R.drawable.sart_actor4);
            else if (mDataInfo.creditInfo.creditNum > 1.5 && mDataInfo.creditInfo.creditNum <= 2.0)
                start.setImageResource(R.drawable.sart_actor5);
            else if (mDataInfo.creditInfo.creditNum > 2.0 && mDataInfo.creditInfo.creditNum <= 2.5)
                start.setImageResource(R.drawable.sart_actor6);
            else if (mDataInfo.creditInfo.creditNum > 2.5 && mDataInfo.creditInfo.creditNum <= 3.0)
                start.setImageResource(R.drawable.sart_actor7);
            else if (mDataInfo.creditInfo.creditNum > 3.0 && mDataInfo.creditInfo.creditNum <= 3.5)
                start.setImageResource(R.drawable.sart_actor8);
            else if (mDataInfo.creditInfo.creditNum > 3.5 && mDataInfo.creditInfo.creditNum <= 4.0)
                start.setImageResource(R.drawable.sart_actor9);
            else if (mDataInfo.creditInfo.creditNum > 4.0 && mDataInfo.creditInfo.creditNum < 5.0)
                start.setImageResource(R.drawable.sart_actor10);
            else if (mDataInfo.creditInfo.creditNum == 5.0)
                start.setImageResource(R.drawable.sart_actor11);

            //信誉等级
            grade.setText(mDataInfo.creditInfo.creditNum + "");

            //所在公司状态
            if (mDataInfo.firmStatus == 4)
                firmCheck.setVisibility(View.VISIBLE);
            else
                firmCheck.setVisibility(View.GONE);


            //职位描述状态
            if (mDataInfo.selfStatus == 5)
                selfCheck.setVisibility(View.VISIBLE);
            else
                selfCheck.setVisibility(View.GONE);

            //公司状态和职位描述状态都通过时，隐藏层显示
            if (mDataInfo.firmStatus == 4 && mDataInfo.selfStatus == 5)
                hideView.setVisibility(View.VISIBLE);


            //口号
            if (mDataInfo.introdu.selfLightspot != null && !mDataInfo.introdu.selfLightspot.equals(""))
                lightspot.setText(mDataInfo.introdu.selfLightspot);
            else
                lightspot.setVisibility(View.GONE);

            //最新发布
            RecruitAdapter adapter = new RecruitAdapter(SelfPageActivity.this, mDataInfo.relesaInfo, widthPix, heightBgPix);
            // RecruitAdapter also serves as the item click listener, so a tapped release is
            // handled inside the adapter.
            newListView.setAdapter(adapter);
            newListView.setOnItemClickListener(adapter);

            // The see-all row stays only when productCount is above 2; it uses the server total,
            // not the size of the returned list. With a total of 5 the label reads "查看全部5个发布中信息".
            // With 2 or fewer, the row and its divider are hidden.
            if (mDataInfo.releaseNum > 2)
                seeNew.setText("查看全部" + mDataInfo.releaseNum + "个发布中信息");
            else {
                // The divider is hidden along with the row so no stray line is left under the
                // list.
                newListLine.setVisibility(View.GONE);
                seeNewLayout.setVisibility(View.GONE);
            }

            //个人介绍
            if (mDataInfo.introdu.selfIntrodu != null && !mDataInfo.introdu.selfIntrodu.equals("") && mDataInfo.introdu.selfIntroduAdvantage != null && !mDataInfo.introdu.selfIntroduAdvantage.equals("") && mDataInfo.introdu.selfIntroduAdvantaged != null && !mDataInfo.introdu.selfIntroduAdvantaged.equals(""))
                introdute.setText(mDataInfo.introdu.selfIntrodu + "\n" + mDataInfo.introdu.selfIntroduAdvantage + "\n" + mDataInfo.introdu.selfIntroduAdvantaged);
            else
                introdute.setText("无");

            //年龄
            if (mDataInfo.basic.year != null && !mDataInfo.basic.year.equals(""))
                year.setText(mDataInfo.basic.year + "岁");
            else
                yearLayout.setVisibility(View.GONE);
            //性别
            if (mDataInfo.basic.sex != null && !mDataInfo.basic.sex.equals(""))
                sex.setText(mDataInfo.basic.sex);
            else
                sexLayout.setVisibility(View.GONE);
            //工作经验
            if (mDataInfo.sufferInfo.suffer != null && !mDataInfo.sufferInfo.suffer.equals(""))
                jobsuffer.setText(mDataInfo.sufferInfo.suffer);
            else
                jobsufferLayout.setVisibility(View.GONE);
            //职业资质
            if (mDataInfo.sufferInfo.aptitudesValues != null && !mDataInfo.sufferInfo.aptitudesValues.equals(""))
                aptitude.setText(mDataInfo.sufferInfo.aptitudesValues);
            else
                aptitudeLayout.setVisibility(View.GONE);

            //教育水平
            if (mDataInfo.eduValues != null && !mDataInfo.eduValues.equals(""))
                eduDoctor.setText(mDataInfo.eduValues);
            else
                eduDoctorLayout.setVisibility(View.GONE);

            //公司名称
            if (mDataInfo.firm.firmName != null && !mDataInfo.firm.firmName.equals("")) {
                // Visibility is set in both branches, so the row's state never depends on its
                // layout default.
                firmName.setVisibility(View.VISIBLE);
                firmName.setText(mDataInfo.firm.firmName);
            } else
                firmName.setVisibility(View.GONE);
            //公司介绍
            if (mDataInfo.firm.firmDes != null && !mDataInfo.firm.firmDes.equals("")) {
                // Same pattern for the company description.
                firmDes.setVisibility(View.VISIBLE);
                firmDes.setText(mDataInfo.firm.firmDes);
            } else
                firmDes.setVisibility(View.GONE);

            //兴趣点
            if (mDataInfo.myHobbys.size() > 4) {
                // More than four hobbies: the first four become chips and the row offers the full
                // count. With 7 hobbies that gives four chips and "查看全部7个兴趣点", and hobbyHide stays
                // true to match.
                addHobby(4);
                seeHobby.setText("查看全部" + mDataInfo.myHobbys.size() + "个兴趣点");
            } else {
                // Four or fewer: every hobby is shown and the toggle row is hidden, so the
                // collapse branch in onClick, which calls addHobby(4), is only reachable with more
                // than four entries.
                addHobby(mDataInfo.myHobbys.size());
                seeHobbyLayout.setVisibility(View.GONE);

            }

            // Same four-item threshold for activity places. The toggle row stays only when there
            // are more than four, which keeps addHaunt(4) within the list's bounds.
            if (mDataInfo.places.size() > 4) {
                addHaunt(4);
                seeHaunt.setText("查看全部" + mDataInfo.places.size() + "个活动地点");
            } else {
                // Four or fewer places are all shown, and the toggle row is hidden.
                addHaunt(mDataInfo.places.size());
                seeHauntLayout.setVisibility(View.GONE);
            }

            //图片墙
            if (mDataInfo.walls == null || mDataInfo.walls.size() == 0)
                wallView.setVisibility(View.GONE);
            else {
                // Screen metrics give the width for each wall thumbnail.
                DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
                for (int i = 0; i < mDataInfo.walls.size(); i++) {

                    // A final copy of the loop index, so each click listener opens the viewer at
                    // its own photo.
                    final int index = i;

                    ImageView addPhoto = new ImageView(SelfPageActivity.this);
                    // Each thumbnail is a quarter of the screen width, so on a 1080 px screen it
                    // is 270 px wide, and it fills the strip's height. The 10 px right margin
                    // spaces the thumbnails out.
                    LinearLayout.LayoutParams addPhotoLP = new LinearLayout.LayoutParams(mDisplayMetrics.widthPixels / 4,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    addPhotoLP.rightMargin = 10;
                    addPhoto.setLayoutParams(addPhotoLP);
                    // FIT_XY stretches each image to fill its fixed box, whatever its aspect
                    // ratio.
                    addPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
                    wallLayout.addView(addPhoto);
                    // The thumbnail uses the small wallUrl. The viewer receives the whole list,
                    // bigPhotoUrl included.
                    ImageLoader.getInstance().displayImage(mDataInfo.walls.get(index).wallUrl, addPhoto, options);

                    addPhoto.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // WallsBigActivity gets the tapped position and the full wall list.
                            // The ArrayList goes through the Serializable overload of putExtra.
                            Intent wallsIntent = new Intent(SelfPageActivity.this, WallsBigActivity.class);
                            wallsIntent.putExtra("index", index);
                            wallsIntent.putExtra("walls_info", mDataInfo.walls);
                            startActivity(wallsIntent);

                        }
                    });
                }

            }
            //信誉等级
            if (mDataInfo.creditInfo.creditNum == 0.0)
                creidtStar.setImageResource(R.drawable.sart_actor1);
            else if (mDataInfo.creditInfo.creditNum > 0.0 && mDataInfo.creditInfo.creditNum <= 0.5)
                creidtStar.setImageResource(R.drawable.sart_actor2);
            else if (mDataInfo.creditInfo.creditNum > 0.5 && mDataInfo.creditInfo.creditNum <= 1.0)
                creidtStar.setImageResource(R.drawable.sart_actor3);
            else if (mDataInfo.creditInfo.creditNum > 1.0 && mDataInfo.creditInfo.creditNum <= 1.5)
                creidtStar.setImageResource(R.drawable.sart_actor4);
            else if (mDataInfo.creditInfo.creditNum > 1.5 && mDataInfo.creditInfo.creditNum <= 2.0)
                creidtStar.setImageResource(R.drawable.sart_actor5);
            else if (mDataInfo.creditInfo.creditNum > 2.0 && mDataInfo.creditInfo.creditNum <= 2.5)
                creidtStar.setImageResource(R.drawable.sart_actor6);
            else if (mDataInfo.creditInfo.creditNum > 2.5 && mDataInfo.creditInfo.creditNum <= 3.0)
                creidtStar.setImageResource(R.drawable.sart_actor7);
            else if (mDataInfo.creditInfo.creditNum > 3.0 && mDataInfo.creditInfo.creditNum <= 3.5)
                creidtStar.setImageResource(R.drawable.sart_actor8);
            else if (mDataInfo.creditInfo.creditNum > 3.5 && mDataInfo.creditInfo.creditNum <= 4.0)
                creidtStar.setImageResource(R.drawable.sart_actor9);
            else if (mDataInfo.creditInfo.creditNum > 4.0 && mDataInfo.creditInfo.creditNum < 5.0)
                creidtStar.setImageResource(R.drawable.sart_actor10);
            else if (mDataInfo.creditInfo.creditNum == 5.0)
                creidtStar.setImageResource(R.drawable.sart_actor11);

            //信誉等级
            creidtGrade.setText(mDataInfo.creditInfo.creditNum + "");
            //成交次数
            knockdown.setText(mDataInfo.creditInfo.turnOverNum + "次");
            //好评率
            praise.setText((int) (mDataInfo.creditInfo.evulationNum * 100) + "%");
            //违约率
            breach.setText((int) (mDataInfo.creditInfo.breachNum * 100) + "%");
            //活跃度
            response.setText(mDataInfo.creditInfo.activeStr);
            //资料完整度
            data.setText((int) (mDataInfo.creditInfo.dataNum * 100) + "%");
            //合作
            teamwork.setText(mDataInfo.cooperationNum + "");
            //描述
            descibe.setText(mDataInfo.depictNum + "");
            //推荐
            referrer.setText(mDataInfo.recommendNum + "");

            // 评论
            EvaluationAdapter evaAdapter = new EvaluationAdapter(mDataInfo.evaluaInfos, SelfPageActivity.this, mDataInfo.selfID, widthPix);
            // The adapter gets the viewed user's id and screen width along with the evaluations
            // from appraiseList.
            evalualist.setAdapter(evaAdapter);
            // The see-all row stays when appraiseCount is above 1, and its text shows that server
            // total.
            if (mDataInfo.evaluationInfoNum > 1)
                seeRefferrer.setText("查看全部" + mDataInfo.evaluationInfoNum + "条评论");
            else
                seeRefferrerLayout.setVisibility(View.GONE);


            //根据状态判断显示什么
            if (mDataInfo.isVisited == 0) { //显示“完善个人资料”
                // isVisited drives the button's label, and onClick branches on the same value. 0
                // leads to MyDataActivity, 1 to sending an invite, 2 to the already-invited
                // notice. Any other value leaves the button as the layout defines it.
                updateInfo.setVisibility(View.VISIBLE);
                updateInfo.setText("完善个人资料");
            } else if (mDataInfo.isVisited == 1) { //显示“邀请他来访问我的主页”
                updateInfo.setVisibility(View.VISIBLE);
                updateInfo.setText("邀请他来访问我的主页");
            } else if (mDataInfo.isVisited == 2) { //显示“您已邀请他来访问我的主页”
                updateInfo.setVisibility(View.VISIBLE);
                updateInfo.setText("您已邀请他来访问我的主页");
            }

            //scroll滑到顶部
            scroll.smoothScrollTo(0, 10);

        }
    };

    /**
     * Order matters here. The views must exist before the request, since its callbacks touch empty
     * and scroll. loginPf and loading must be ready before getSelfDes, because the request reads
     * the login id and its onStart shows the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_page);

        // 0 is the fallback when the extra is missing, and it is then sent as the viewed user's
        // id.
        releaseUserID = getIntent().getLongExtra("self_ID", 0);

        PLog.e(TAG, "self_ID=" + releaseUserID);

        initView();

        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Kept for the lifetime of the page and reused by every dialog in onClick and visitUser.
        mBuilder = new CustomerDialog.Builder(this);

        // The Umeng share service for the "com.umeng.share" descriptor.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        // Mode 0 is Context.MODE_PRIVATE.
        loginPf = getSharedPreferences("zayi_login", 0);

        loading = new LoadingDialog(this, "数据加载中...");

        // The request carries the viewed id, the logged-in id (0 when not logged in), four width
        // and height pairs and the background size. The size fields are not declared here, so they
        // are inherited from BaseActivity.
        getSelfDes(URLContent.SELFDES_URL, UserParams.getSelfDesParams(releaseUserID,
                loginPf.getLong("login_userID", 0), widthPix, heightPix,
                widthPix, heightPix, widthPix, heightPix,
                widthPix, heightPix, widthBgPix, heightBgPix));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics page tracking, paired with the calls in onPause.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    //查找view
    private void initView() {
        // The shared header's title is hidden on this page.
        findViewById(R.id.title).setVisibility(View.GONE);

        back = (ImageView) findViewById(R.id.back);
        share = (ImageView) findViewById(R.id.share);
        // The share icon is switched on explicitly for this page.
        share.setVisibility(View.VISIBLE);

        headLayout = (RelativeLayout) findViewById(R.id.self_page_photo_layout);
        photo = (ImageView) findViewById(R.id.self_page_photo);
        start = (ImageView) findViewById(R.id.self_page_star);
        creidtStar = (ImageView) findViewById(R.id.self_page_credit_star);
        nickname = (TextView) findViewById(R.id.self_page_nickname);
        grade = (TextView) findViewById(R.id.self_page_grade);
        // Shown by the Handler only when both verification checks pass.
        hideView = findViewById(R.id.work_des_check);
        firmCheck = (TextView) findViewById(R.id.self_page_firmcheck);
        selfCheck = (TextView) findViewById(R.id.work_des_self_check);

        lightspot = (TextView) findViewById(R.id.self_page_lightspot);

        // List views meant to live inside the page's ScrollView.
        newListView = (ListViewForScrollView) findViewById(R.id.self_page_newest_array_layout);
        evalualist = (ListViewForScrollView) findViewById(R.id.self_page_evaluationlist);

        seeNew = (TextView) findViewById(R.id.self_page_see_newest);
        seeHobby = (TextView) findViewById(R.id.self_page_see_hobby);
        seeHaunt = (TextView) findViewById(R.id.self_page_see_haunt);
        seeRefferrer = (TextView) findViewById(R.id.self_page_see_refferrer);

        // Divider above the see-newest row, hidden together with that row.
        newListLine = findViewById(R.id.self_page_see_newest_layout_line);

        seeNewLayout = (LinearLayout) findViewById(R.id.self_page_see_newest_layout);
        seeHobbyLayout = (LinearLayout) findViewById(R.id.self_page_see_hobby_layout);
        seeHauntLayout = (LinearLayout) findViewById(R.id.self_page_see_haunt_layout);
        seeRefferrerLayout = (LinearLayout) findViewById(R.id.self_page_see_refferrer_layout);

        introdute = (TextView) findViewById(R.id.self_page_introduce_des);
        year = (TextView) findViewById(R.id.self_page_year);
        sex = (TextView) findViewById(R.id.self_page_sex);
        jobsuffer = (TextView) findViewById(R.id.self_page_job_suffer);
        eduDoctor = (TextView) findViewById(R.id.self_page_edu_degree_doc);
        aptitude = (TextView) findViewById(R.id.self_page_aptitude);
        firmName = (TextView) findViewById(R.id.self_page_firm_name);
        firmDes = (TextView) findViewById(R.id.self_page_firm_des);

        yearLayout = (RelativeLayout) findViewById(R.id.self_page_year_layout);
        sexLayout = (RelativeLayout) findViewById(R.id.self_page_sex_layout);
        jobsufferLayout = (RelativeLayout) findViewById(R.id.self_page_job_suffer_layout);
        eduDoctorLayout = (RelativeLayout) findViewById(R.id.self_page_edu_degree_layout);
        aptitudeLayout = (RelativeLayout) findViewById(R.id.self_page_aptitude_layout);

        // Flow layouts that hold the hobby and place chips built by addHobby and addHaunt.
        hobbyShow = (FlowLayout) findViewById(R.id.self_page_hobby_show);
        hauntShow = (FlowLayout) findViewById(R.id.self_page_haunt_show);

        // wallView is the whole photo-wall section and is hidden when there are no photos.
        // wallLayout is the strip the thumbnails are added to.
        wallView = (LinearLayout) findViewById(R.id.self_page_photo_wall_layout);
        wallLayout = (LinearLayout) findViewById(R.id.self_page_photo_wall);

        creidtGrade = (TextView) findViewById(R.id.self_page_credit_grade);
        knockdown = (TextView) findViewById(R.id.self_page_knockdown);
        praise = (TextView) findViewById(R.id.self_page_praise);
        breach = (TextView) findViewById(R.id.self_page_breach);
        response = (TextView) findViewById(R.id.self_page_response);
        data = (TextView) findViewById(R.id.self_page_data);
        teamwork = (TextView) findViewById(R.id.self_page_teamwork);
        descibe = (TextView) findViewById(R.id.self_page_descibe);
        referrer = (TextView) findViewById(R.id.self_page_referrer);

        // Empty-state view, shown only on a failed request or a parse error.
        empty = findViewById(R.id.empty);

        // Made visible only after a successful parse, so the page content stays hidden until data
        // is ready.
        scroll = (ScrollView) findViewById(R.id.self_page_scroll);

        updateInfo = (TextView) findViewById(R.id.self_page_update_info);
        // Every listener is this activity, and onClick dispatches on the view id.
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        seeNewLayout.setOnClickListener(this);
        seeHobbyLayout.setOnClickListener(this);
        seeHauntLayout.setOnClickListener(this);
        seeRefferrerLayout.setOnClickListener(this);
        updateInfo.setOnClickListener(this);

    }

    /**
     * Posts the profile request and turns the reply into a UserDataInfo. onStart shows the loading
     * dialog and onFinish closes it. Only resultCode 1 builds data and reveals the page. Any other
     * code leaves the scroll hidden and shows no empty view.
     */
    private void getSelfDes(String url, RequestParams params) {

        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A network or HTTP failure shows the empty view. The loading dialog is closed by
                // onFinish.
                empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    // resultCode 1 means success. getInt and the getters below throw JSONException
                    // when a key is missing, which sends the whole parse to the catch block.
                    int state = response.getInt("resultCode");
                    if (state == 1) {
                        JSONObject obj = response.getJSONObject("resultData");
                        UserDataInfo dataInfo = new UserDataInfo();

                        // The id comes from the intent, not the response, and is later given to
                        // EvaluationAdapter.
                        dataInfo.selfID = releaseUserID;
                        dataInfo.selfIconUrl = obj.getString("hurl");
                        dataInfo.selfNickname = obj.getString("nickName");
                        dataInfo.creditInfo = new UserCreditInfo();
                        // creditScore drives both star images, so values outside 0 to 5 leave them
                        // unset.
                        dataInfo.creditInfo.creditNum = obj.getDouble("creditScore");
                        dataInfo.creditInfo.turnOverNum = obj.getInt("dealCount");
                        dataInfo.creditInfo.evulationNum = obj.getDouble("fineAppraiseRate");
                        dataInfo.creditInfo.dataNum = obj.getDouble("userInfoCompleteRate");
                        dataInfo.creditInfo.breachNum = obj.getDouble("renegeRate");
                        dataInfo.creditInfo.activeStr = obj.getString("liveness");
                        // These scores arrive as doubles and are narrowed to float for display.
                        dataInfo.cooperationNum = (float) obj.getDouble("cooperation");
                        dataInfo.depictNum = (float) obj.getDouble("fitDescription");
                        dataInfo.recommendNum = (float) obj.getDouble("recommendationLevel");
                        // The checks in the Handler compare userStatue with 5 and companyStatus
                        // with 4.
                        dataInfo.selfStatus = obj.getInt("userStatue");
                        dataInfo.firmStatus = obj.getInt("companyStatus");
                        dataInfo.introdu = new UserIntroduInfo();
                        dataInfo.introdu.selfLightspot = obj.getString("oneWord");
                        dataInfo.introdu.selfIntrodu = obj.getString("userDesc");
                        dataInfo.introdu.selfIntroduAdvantage = obj.getString("userSupplyDescription");
                        dataInfo.introdu.selfIntroduAdvantaged = obj.getString("userDemandDescription");
                        dataInfo.firm = new UserFirmInfo();
                        dataInfo.firm.firmName = obj.getString("compName");
                        dataInfo.firm.firmDes = obj.getString("compDesc");
                        dataInfo.basic = new UserBasicInfo();
                        dataInfo.basic.year = obj.getString("age");
                        dataInfo.basic.sex = obj.getString("gender");
                        dataInfo.sufferInfo = new UserSufferInfo();
                        dataInfo.sufferInfo.suffer = obj.getString("jobExp");
                        // Skill names are joined with newlines and no trailing one, so ["A","B"]
                        // becomes "A\nB". An empty array gives "", which hides the qualification
                        // row.
                        JSONArray aptituArray = obj.getJSONArray("userSkillList");
                        StringBuilder aptitudesBuilder = new StringBuilder();
                        for (int i = 0; i < aptituArray.length(); i++) {
                            JSONObject aptituObj = aptituArray.getJSONObject(i);
                            aptitudesBuilder.append(aptituObj.getString("skillName"));
                            if (i != aptituArray.length() - 1)
                                aptitudesBuilder.append("\n");
                        }
                        dataInfo.sufferInfo.aptitudesValues = aptitudesBuilder.toString();

                        // Each education entry becomes "degree-school", or just the degree when
                        // school is blank after trimming. A degree "X" with school " " gives "X",
                        // and entries are separated by newlines.
                        StringBuilder eduBuilder = new StringBuilder();
                        JSONArray eduArray = obj.getJSONArray("educationViewList");
                        for (int i = 0; i < eduArray.length(); i++) {
                            JSONObject eduObj = eduArray.getJSONObject(i);
                            String school = eduObj.getString("school");
                            String degree = eduObj.getString("eduName");
                            if (school != null && !school.trim().equals(""))
                                eduBuilder.append(degree).append("-").append(school);
                            else
                                eduBuilder.append(degree);
                            if (i != eduArray.length() - 1)
                                eduBuilder.append("\n");
                        }
                        dataInfo.eduValues = eduBuilder.toString();

                        // The addresses are plain strings, each wrapped in an Area.
                        JSONArray placeArray = obj.getJSONArray("addressList");
                        dataInfo.places = new ArrayList<Area>();

                        for (int i = 0; i < placeArray.length(); i++) {
                            Area areaInfo = new Area();
                            areaInfo.areaName = placeArray.getString(i);

                            dataInfo.places.add(areaInfo);
                        }

                        // Interests are plain strings, each wrapped in a CategorySeInfo.
                        JSONArray hobbyArray = obj.getJSONArray("interestView");
                        dataInfo.myHobbys = new ArrayList<CategorySeInfo>();

                        for (int i = 0; i < hobbyArray.length(); i++) {
                            CategorySeInfo hobbyInfo = new CategorySeInfo();
                            hobbyInfo.categorySeName = hobbyArray.getString(i);
                            dataInfo.myHobbys.add(hobbyInfo);
                        }

                        // Each wall photo keeps both the thumbnail URL and the large URL for the
                        // viewer.
                        JSONArray wallArray = obj.getJSONArray("photoWall");
                        dataInfo.walls = new ArrayList<UserWall>();
                        for (int i = 0; i < wallArray.length(); i++) {
                            JSONObject wallObj = wallArray.getJSONObject(i);
                            UserWall wallInfo = new UserWall();
                            wallInfo.wallUrl = wallObj.getString("photoUrl");
                            wallInfo.wallBigUrl = wallObj.getString("bigPhotoUrl");
                            dataInfo.walls.add(wallInfo);
                        }

                        // productList holds the releases shown in the list. productCount, read
                        // after it, is the total used for the see-all label, and the two are not
                        // required to match.
                        JSONArray proArray = obj.getJSONArray("productList");
                        dataInfo.relesaInfo = new ArrayList<>();
                        for (int i = 0; i < proArray.length(); i++) {
                            JSONObject proObj = proArray.getJSONObject(i);
                            ReleaseInfo proInfo = new ReleaseInfo();

                            proInfo.releaseID = proObj.getInt("productId");
                            proInfo.releaseType = proObj.getInt("productType");
                            proInfo.releaseTitle = proObj.getString("productTitle");
                            proInfo.releaseSenClassic = proObj.getString("categoryName");
                            proInfo.userTopUrl = proObj.getString("productImg");
                            proInfo.city = proObj.getString("city");
                            proInfo.area = proObj.getString("district");
                            proInfo.releaseIsPrice = proObj.getInt("bidMode");
                            proInfo.releaseMinPrice = (float) proObj.getDouble("minPrice");
                            proInfo.releaseMaxPrice = (float) proObj.getDouble("maxPrice");
                            proInfo.releasePriceUnit = proObj.getString("priceUnit");

                            dataInfo.relesaInfo.add(proInfo);
                        }
                        dataInfo.releaseNum = obj.getInt("productCount");

                        // Each evaluation carries its own photo array, parsed in the inner loop,
                        // plus details of the product it refers to.
                        JSONArray evuluationArray = obj.getJSONArray("appraiseList");
                        dataInfo.evaluaInfos = new ArrayList<>();

                        for (int i = 0; i < evuluationArray.length(); i++) {

                            JSONObject evuluationObj = evuluationArray.getJSONObject(i);
                            EvaluationInfo evalutionInfo = new EvaluationInfo();
                            evalutionInfo.evaluationID = evuluationObj.getLong("id");
                            evalutionInfo.evaluationIcon = evuluationObj.getString("appraiserPhotoUrl");
                            evalutionInfo.evaluationNickname = evuluationObj.getString("appraiserName");
                            evalutionInfo.evaluationEvel = evuluationObj.getString("appraiseLevel");
                            evalutionInfo.evaluationDate = evuluationObj.getString("appraiseTime");
                            evalutionInfo.evaluationDesprict = evuluationObj.getString("appraiseContent");
                            evalutionInfo.walls = new ArrayList<UserWall>();
                            // A missing appraisePhotos key aborts the whole profile parse, not
                            // just this evaluation.
                            JSONArray evaWallsArray = evuluationObj.getJSONArray("appraisePhotos");
                            for (int j = 0; j < evaWallsArray.length(); j++) {
                                UserWall evaWallInfo = new UserWall();
                                JSONObject evaWallObj = evaWallsArray.getJSONObject(j);
                                evaWallInfo.wallUrl = evaWallObj.getString("photoUrl");
                                evaWallInfo.wallBigUrl = evaWallObj.getString("bigPhotoUrl");
                                evalutionInfo.walls.add(evaWallInfo);
                            }

                            evalutionInfo.evaluationProTitle = evuluationObj.getString("productName");
                            evalutionInfo.evaluationProID = evuluationObj.getLong("productId");
                            evalutionInfo.evaluationProClassic = evuluationObj.getString("productCategory");
                            evalutionInfo.evaluationProType = evuluationObj.getInt("productType");
                            evalutionInfo.evaluationRelpyState = evuluationObj.getInt("isAnswered");
                            evalutionInfo.evaluationRelpyed = evuluationObj.getString("appraiseAnswer");
                            evalutionInfo.evaluaterID = evuluationObj.getLong("appraiserId");

                            dataInfo.evaluaInfos.add(evalutionInfo);

                        }

                        // appraiseCount is the total shown on the see-all row. invite_status
                        // becomes isVisited, the state for the invite button.
                        dataInfo.evaluationInfoNum = obj.getInt("appraiseCount");
                        dataInfo.isVisited = obj.getInt("invite_status");
                        dataInfo.shareUrl = obj.getString("shareUrl");
                        // Closed here so the dialog is gone before the page appears. onFinish
                        // dismisses it again, which is harmless.
                        if (loading != null)
                            loading.dismiss();

                        // The page becomes visible only on this success path.
                        scroll.setVisibility(View.VISIBLE);

                        // The parsed data travels through the Handler, so the UI filling happens
                        // in handleMessage and this callback only parses.
                        Message msg = new Message();
                        msg.obj = dataInfo;
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    // Any parse error abandons the page: the loader is closed, the empty view is
                    // shown and the scroll stays hidden.
                    if (loading != null)
                        loading.dismiss();
                    empty.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the loader is always closed.
                if (loading != null)
                    loading.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shows the loader as the request begins.
                if (loading != null)
                    loading.show();
            }
        });


    }

    //add hauntShow
    private void addHaunt(int dataLenght) {

        // Old chips are cleared so each call, from the Handler or from a toggle in onClick,
        // rebuilds the list at the requested length. dataLenght must not exceed places.size().
        hauntShow.removeAllViews();

        for (int i = 0; i < dataLenght; i++) {
            TextView ts = new TextView(this);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Chip width is half the screen minus both page margins, less half the gap between
            // columns, so two chips fit per row. With a 1080 px screen, 30 px margins and a 20 px
            // gap: (1080 - 60) / 2 - 10 = 500.
            int width = ((dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.self_page_margin_l_r) * 2) / 2 - getResources().getDimensionPixelSize(R.dimen.self_page_hor) / 2);
            LinearLayout.LayoutParams tsParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            ts.setLayoutParams(tsParams);
            // One line, cut with an ellipsis, so a long place name cannot break the two-column
            // grid.
            ts.setSingleLine(true);
            ts.setEllipsize(TextUtils.TruncateAt.END);
            ts.setTextColor(Color.parseColor("#303030"));
            ts.setGravity(Gravity.CENTER);
            ts.setBackgroundResource(R.drawable.gray_line_layout_bg);
            // The pixel size of the content_java_size dimension is passed to setTextSize.
            ts.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
            ts.setText(mDataInfo.places.get(i).areaName);
            // Padding is in pixels: 5 left and right, 10 top and bottom.
            ts.setPadding(5, 10, 5, 10);
            hauntShow.addView(ts);
        }
    }

    //add hobbyShow
    private void addHobby(int dataLength) {

        // Same rebuild as addHaunt, but for hobbies. dataLength must not exceed myHobbys.size().
        hobbyShow.removeAllViews();

        for (int i = 0; i < dataLength; i++) {
            TextView ts = new TextView(this);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Same two-column width rule as for places.
            int width = ((dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.self_page_margin_l_r) * 2) / 2 - getResources().getDimensionPixelSize(R.dimen.self_page_hor) / 2);
            LinearLayout.LayoutParams tsParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            ts.setLayoutParams(tsParams);
            // Hobby chips use a lighter grey text than the place chips.
            ts.setTextColor(Color.parseColor("#7f7f7f"));
            ts.setGravity(Gravity.CENTER);
            ts.setSingleLine(true);
            ts.setEllipsize(TextUtils.TruncateAt.END);
            ts.setBackgroundResource(R.drawable.gray_line_layout_bg);
            ts.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
            // Each chip shows the category name parsed from interestView.
            ts.setText(mDataInfo.myHobbys.get(i).categorySeName);
            PLog.e(TAG, "hobby=" + mDataInfo.myHobbys.get(i).categorySeName);
            ts.setPadding(5, 10, 5, 10);
            hobbyShow.addView(ts);
        }
    }



    /**
     * Hook from BaseActivity. This page sets the inherited mIsTop flag to false.
     */
    @Override
    protected void initialize() {
        mIsTop = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the activity result on to the Umeng SSO handler for this request code, so that
        // third-party login during sharing can complete. Codes with no handler are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        //SSO授权回调
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches the listeners registered in initView by view id.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share: //分享

                // The share panel is limited to four platforms before it opens. The content itself
                // was set earlier in handleMessage.
                mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);

                mController.openShare(this, false);

                break;

            case R.id.self_page_update_info:
                // Branches on the invite state from the response, or on the 2 set by visitUser
                // after a successful invite.
                if (mDataInfo.isVisited == 0) {
                    Intent myDataIntent = new Intent(this, MyDataActivity.class);
                    startActivity(myDataIntent);
                } else if (mDataInfo.isVisited == 1) {
                    // A stored login id of 0 counts as not logged in. A prompt offers
                    // LoginActivity instead of sending the invite.
                    if (0 == loginPf.getLong("login_userID", 0)) {
                        mBuilder.setState(1).setTitle("").setMessage("如果您想要进行邀请,请先登录!")
                                .setPositiveButton("登录", new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent loginIntent = new Intent(SelfPageActivity.this, LoginActivity.class);
                                        startActivity(loginIntent);
                                    }
                                }).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).createDialog().show();
                    } else {
                        // Sends the invite using the logged-in user's id and the viewed user's id.
                        visitUser(URLContent.VISIT_SELFPAGE, UserParams.getVisitSelfPageParams(
                                loginPf.getLong("login_userID", 0), releaseUserID));
                    }
                } else if (mDataInfo.isVisited == 2) {
                    // State 2 only shows a notice that the invite was already sent today; no
                    // request is made.
                    mBuilder.setState(2).setMessage("您今天已经邀请过TA啦！明天再来吧^^").setTitle("").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).createDialog().show();
                }
                break;
            case R.id.self_page_see_newest_layout: //查看最新发布
                // The full release list for the viewed user, under the key "self_id".
                Intent newestIntent = new Intent(this, NewestRelesaseActivity.class);
                newestIntent.putExtra("self_id", releaseUserID);
                startActivity(newestIntent);
                break;
            case R.id.self_page_see_hobby_layout: //查看兴趣点
                // Expands to every hobby and changes the label to "收起". The next tap collapses
                // back to four chips and restores the count label. The row is only visible when
                // there are more than four hobbies.
                if (hobbyHide) {
                    hobbyHide = false;
                    addHobby(mDataInfo.myHobbys.size());
                    seeHobby.setText("收起");
                } else {
                    hobbyHide = true;
                    addHobby(4);
                    seeHobby.setText("查看全部" + mDataInfo.myHobbys.size() + "个兴趣点");

                }
                break;
            case R.id.self_page_see_haunt_layout://查看活动地点
                // The same expand and collapse toggle for activity places, tracked by placeHide.
                if (placeHide) {
                    placeHide = false;
                    addHaunt(mDataInfo.places.size());
                    seeHaunt.setText("收起");
                } else {
                    placeHide = true;
                    addHaunt(4);
                    seeHaunt.setText("查看全部" + mDataInfo.places.size() + "个活动地点");
                }
                break;
            case R.id.self_page_see_refferrer_layout://查看更多推荐
                // Opens the full evaluation list for this user with "more_page" set to 1.
                Intent evaluaIntent = new Intent(this, MyEvaluationActivity.class);
                evaluaIntent.putExtra("self_ID", releaseUserID);
                evaluaIntent.putExtra("more_page", 1);
                startActivity(evaluaIntent);
                break;


        }
    }

    /**
     * Posts the invite. When resultCode is 1, isVisited becomes 2 straight away, so a second tap
     * shows the already-invited notice without another request. Failures and other codes show
     * nothing.
     */
    private void visitUser(String url, RequestParams params) {

        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int resultState = response.getInt("resultCode");
                    if (resultState == 1) {
                        // Updated before the dialog, so the state is correct even if the dialog is
                        // dismissed some other way.
                        mDataInfo.isVisited = 2;
                        mBuilder.setState(2).setTitle("").setMessage("您今天邀TA来看看您的个人主页！").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The button label changes only when OK is pressed. The state
                                // itself already changed above.
                                updateInfo.setText("您已邀请他来访问我的主页");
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

    @Override
    protected void onDestroy() {
        // Clears the share service's listeners once the page is destroyed.
        super.onDestroy();
        //清除友盟分享监听
        mController.getConfig().cleanListeners();
    }
}
