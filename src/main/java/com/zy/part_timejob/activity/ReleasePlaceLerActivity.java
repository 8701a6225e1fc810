/*
 * Lets the user choose where a posted job takes place: either the whole-region option or a list of
 * specific addresses, with an optional explanation text. A ReleaseInfo arrives in the
 * "release_info" extra, and initData restores its earlier choice and address rows. New addresses
 * are built from a city dialog, an area dialog and a typed street. The street text is geocoded
 * with Baidu's GeoCoder. The three input fields carry their chosen City, Area and "lat+lon" string
 * in their view tags, and the add button reads these. Each added row keeps its AddressInfo as its
 * tag. On save the rows are read back in order into ReleaseInfo, which is returned with result
 * code RELEASE_PLACELER_RESULT.
 */
package com.zy.part_timejob.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.AreaAdapter;
import com.zy.part_timejob.adapter.CityAdapter;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.vo.AddressInfo;
import com.zy.part_timejob.vo.Area;
import com.zy.part_timejob.vo.City;
import com.zy.part_timejob.vo.ReleaseInfo;

import java.util.ArrayList;

/*******************************************************************
 * @Description:发布-工作地点-选择
 *******************************************************************/
public class ReleasePlaceLerActivity extends BaseActivity implements OnClickListener {
    // 页面title
    private TextView title;
    // 页面回退键
    private ImageView back;
    // 完成按钮
    private Button save;
    // 全地区选择
    private CheckedTextView all;
    // 指定地区选择
    private CheckedTextView single;
    // 指定地点容器
    private LinearLayout assignPlaceLayout;
    // 地点说明
    private EditText placeExplainDes;
    // 添加地点按钮
    private TextView addPlace;
    // 容器列表
    private LinearLayout mapLayout;
    // 添加地址容器
    private LinearLayout addPlaceDesLayout;
    // 城市EditText
    private EditText city;
    // 地区EditText
    private EditText area;
    // 街道EditText
    private EditText street;

    /**
     * One builder reused for every warning dialog on this screen; each use sets its message, state
     * and button again before creating a new dialog.
     */
    private CustomerDialog.Builder mBuilder;

    /**
     * Record received from the caller and sent back on save; its fields are overwritten in place,
     * so the returned object is the same one that was read.
     */
    private ReleaseInfo mReleaseInfo;

    /**
     * Copy of MainActivity.context.mCityData without the cities whose cityID is blank after
     * trimming; it backs the city picker dialog.
     */
    private ArrayList<City> mCityData;

    private String TAG = "ReleasePlaceLerActivity";

    /**
     * Single geocoder created in onCreate and reused for every street edit; its result listener is
     * set again on each text change.
     */
    private GeoCoder mSearch = null;

    /**
     * Page name reported to MobclickAgent in onResume and onPause, so start and end events pair up
     * under the same name.
     */
    private final String mPageName = "ReleaseLerPlaceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Baidu SDK is initialized before the layout is set and before GeoCoder.newInstance is
        // called below.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release_place_ler);
        mSearch = GeoCoder.newInstance();
        // initData dereferences this without a null check, so callers must always pass the
        // "release_info" extra.
        mReleaseInfo = (ReleaseInfo) getIntent().getSerializableExtra("release_info");
        mCityData = new ArrayList<City>();
        // Filters out cities with an empty or whitespace-only cityID. For example, three cities
        // where one has cityID "  " leave two in the picker. Each entry's cityID must be non-null
        // for trim() to run.
        if (MainActivity.context.mCityData != null && MainActivity.context.mCityData.size() > 0) {
            for (int i = 0; i < MainActivity.context.mCityData.size(); i++) {
                if (!MainActivity.context.mCityData.get(i).cityID.trim().equals("")) {
                    mCityData.add(MainActivity.context.mCityData.get(i));

                }
            }
        }
        // initView must run before initData: initData uses the check views and the explanation
        // field, and addPlaceView appends to addPlaceDesLayout, which addView creates.
        mBuilder = new CustomerDialog.Builder(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics library can time this page.
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }

    /**
     * Restores the earlier choice. releaseIsPlace 1 means specific addresses and 2 means all. Any
     * other value leaves both options unchecked, so save does nothing until the user picks one.
     */
    private void initData() {
        if (mReleaseInfo.releaseIsPlace == 1) {
            single.setChecked(true);
            assignPlaceLayout.setVisibility(View.VISIBLE);
            // With value 1, mAddresses must be non-null. Each address becomes a row labelled
            // city+area+street, joined with no separator. For example, "X市", "Y区" and "Z路1号" give
            // "X市Y区Z路1号", the same format the add button uses.
            for (int i = 0; i < mReleaseInfo.mAddresses.size(); i++) {
                StringBuilder placeBuilder = new StringBuilder();
                placeBuilder.append(mReleaseInfo.mAddresses.get(i).city).append(mReleaseInfo.mAddresses.get(i).area).append(mReleaseInfo.mAddresses.get(i).street);
                addPlaceView(placeBuilder.toString(), mReleaseInfo.mAddresses.get(i));
            }
        } else if (mReleaseInfo.releaseIsPlace == 2) {
            all.setChecked(true);
        }
        // The saved explanation is restored only when non-empty. The separate temp value is shown
        // only as a hint, so it is never submitted unless typed.
        if (mReleaseInfo.releasePlaceExpain != null && !mReleaseInfo.releasePlaceExpain.equals("")) {
            placeExplainDes.setText(mReleaseInfo.releasePlaceExpain);

        }
        if (mReleaseInfo.releasePlaceExpainTemp != null && !mReleaseInfo.releasePlaceExpainTemp.equals("")) {
            placeExplainDes.setHint(mReleaseInfo.releasePlaceExpainTemp);
        }
    }

    /**
     * Looks up the static views and routes back, save, the two options and the add button to this
     * activity's onClick. The city, area and street inputs are built in code by addView.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("工作地点");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        save = (Button) findViewById(R.id.release_place_ler_save);
        save.setOnClickListener(this);
        all = (CheckedTextView) findViewById(R.id.release_place_ler_all);
        single = (CheckedTextView) findViewById(R.id.release_place_ler_single);
        assignPlaceLayout = (LinearLayout) findViewById(R.id.release_place_ler_single_layout);
        single.setOnClickListener(this);
        all.setOnClickListener(this);
        placeExplainDes = (EditText) findViewById(R.id.release_place_ler_explain);
        addPlace = (TextView) findViewById(R.id.release_place_ler_add);
        mapLayout = (LinearLayout) findViewById(R.id.release_place_ler_map_layout);
        addPlace.setOnClickListener(this);
        // addView appends to mapLayout, so mapLayout must be found before this call.
        addView();
    }

    /**
     * Builds the address input area in code inside mapLayout. It first adds the vertical container
     * for added rows, then a horizontal row with the city and area pickers, then the street row.
     * Because of this order, added addresses appear above the inputs.
     */
    private void addView() {
        addPlaceDesLayout = new LinearLayout(this);
        LayoutParams addPlaceDesParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addPlaceDesLayout.setLayoutParams(addPlaceDesParams);
        addPlaceDesLayout.setOrientation(LinearLayout.VERTICAL);
        mapLayout.addView(addPlaceDesLayout);

        LinearLayout prLayout = new LinearLayout(this);
        LayoutParams prParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        prParams.topMargin = this.getResources().getDimensionPixelSize(R.dimen.release_place_assign_layout_margin_t);
        prLayout.setLayoutParams(prParams);
        prLayout.setOrientation(LinearLayout.HORIZONTAL);
        mapLayout.addView(prLayout);


        // 选择城市布局
        RelativeLayout cityLayout = new RelativeLayout(this);
        // Width 0 with weight 1 on both picker boxes makes the city and area boxes split the row
        // equally; only the city box has a right margin, which spaces them apart.
        LinearLayout.LayoutParams cityLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        cityLayoutParams.weight = 1;
        cityLayoutParams.rightMargin = this.getResources().getDimensionPixelSize(R.dimen.release_place_btn_margin);
        cityLayout.setLayoutParams(cityLayoutParams);
        cityLayout.setBackgroundResource(R.drawable.gray_line_layout_bg);
        cityLayout.setClickable(true);
        prLayout.addView(cityLayout);

        ImageView cityImg = new ImageView(this);
        cityImg.setImageResource(R.drawable.spinner_arrows);
        RelativeLayout.LayoutParams cityImgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cityImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cityImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cityImg.setLayoutParams(cityImgParams);
        // These numeric ids only serve RelativeLayout rules within each box; of them, only
        // desIcon's id is referenced, by the street field's RIGHT_OF rule.
        cityImg.setId(1);
        cityImg.setPadding(4, 0, 5, 0);
        cityLayout.addView(cityImg);

        city = new EditText(this);
        RelativeLayout.LayoutParams cityParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        cityParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cityParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        city.setLayoutParams(cityParams);
        city.setId(2);
        city.setTextColor(Color.parseColor("#303030"));
        city.setHintTextColor(Color.parseColor("#999999"));
        city.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.content_java_size));
        city.setHint(this.getResources().getString(R.string.myplace_city));
        city.setBackground(null);
        city.setPadding(4, this.getResources().getDimensionPixelSize(R.dimen.release_place_padding_t_b), 0,
                this.getResources().getDimensionPixelSize(R.dimen.release_place_padding_t_b));
        // The city field is disabled so it can only be filled through the dialog. This keeps its
        // text and its City tag in step, which the area picker and the add button rely on.
        city.setEnabled(false);
        cityLayout.addView(city);

        // 选择地区布局
        RelativeLayout areaLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams areaLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        areaLayoutParams.weight = 1;
        areaLayout.setLayoutParams(areaLayoutParams);
        areaLayout.setBackgroundResource(R.drawable.gray_line_layout_bg);
        areaLayout.setClickable(true);
        prLayout.addView(areaLayout);

        ImageView areaImg = new ImageView(this);
        areaImg.setImageResource(R.drawable.spinner_arrows);
        RelativeLayout.LayoutParams areaImgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        areaImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        areaImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        areaImg.setLayoutParams(areaImgParams);
        areaImg.setId(3);
        areaImg.setPadding(4, 0, 5, 0);
        areaLayout.addView(areaImg);

        area = new EditText(this);
        RelativeLayout.LayoutParams areaParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        areaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        areaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        area.setLayoutParams(areaParams);
        area.setId(4);
        area.setTextColor(Color.parseColor("#303030"));
        area.setHintTextColor(Color.parseColor("#999999"));
        area.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.content_java_size));
        area.setHint(this.getResources().getString(R.string.myplace_area));
        area.setBackground(null);
        area.setPadding(4, this.getResources().getDimensionPixelSize(R.dimen.release_place_padding_t_b), 0,
                this.getResources().getDimensionPixelSize(R.dimen.release_place_padding_t_b));
        // Disabled like the city field, so the area text always comes with an Area tag set by a
        // dialog.
        area.setEnabled(false);
        areaLayout.addView(area);

        // Tapping the city box opens a city list. Choosing a city immediately opens the area list
        // for that city, so one tap sequence fills both fields.
        cityLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ReleasePlaceLerActivity.this).setTitle("选择市").setAdapter(new CityAdapter(ReleasePlaceLerActivity.this, mCityData), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        city.setText(mCityData.get(which).cityName);
                        city.setTag(mCityData.get(which));
                        // The area text and tag are cleared when a city is picked. Without this,
                        // an area from a previously chosen city could stay beside the new city.
                        area.setText(null);
                        area.setTag(null);
                        dialog.cancel();
                        AlertDialog.Builder builder = new AlertDialog.Builder(ReleasePlaceLerActivity.this);
                        // A city's areas are looked up in its own mAreaData map, keyed by that
                        // city's cityID.
                        final ArrayList<Area> mAreas = mCityData.get(which).mAreaData.get(mCityData.get(which).cityID);
                        builder.setTitle("选择区").setAdapter(new AreaAdapter(ReleasePlaceLerActivity.this, mAreas), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                area.setText(mAreas.get(which).areaName);
                                area.setTag(mAreas.get(which));
                                dialog.cancel();

                            }
                        }).show();
                    }
                }).show();
            }
        });
        // Reopens only the area list. It does nothing until a city is chosen, and it reads the
        // City object from the city field's tag, which the city dialog always sets together with
        // the text.
        areaLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(city.getText())) {
                    final City cInfo = (City) city.getTag();
                    final ArrayList<Area> mAreas = cInfo.mAreaData.get(cInfo.cityID);
                    new AlertDialog.Builder(ReleasePlaceLerActivity.this).setTitle("选择区").setAdapter(new AreaAdapter(ReleasePlaceLerActivity.this, mAreas), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            area.setText(mAreas.get(which).areaName);
                            area.setTag(mAreas.get(which));
                            dialog.cancel();

                        }
                    }).show();

                }
            }
        });


        // 详细街道布局
        RelativeLayout desLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams desLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        desLayoutParams.topMargin = this.getResources().getDimensionPixelSize(R.dimen.release_place_assign_layout_margin_t);
        desLayout.setLayoutParams(desLayoutParams);
        desLayout.setBackgroundResource(R.drawable.gray_line_layout_bg);
        mapLayout.addView(desLayout);

        TextView desIcon = new TextView(this);
        RelativeLayout.LayoutParams desIconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        desIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        desIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        desIconParams.leftMargin = this.getResources().getDimensionPixelSize(R.dimen.release_place_assign_layout_margin_t);
        desIcon.setLayoutParams(desIconParams);
        desIcon.setId(5);
        desIcon.setTextColor(Color.parseColor("#303030"));
        desIcon.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.content_java_size));
        desIcon.setText(this.getResources().getString(R.string.release_place_assign_des_icon));
        desIcon.setPadding(0, this.getResources().getDimensionPixelSize(R.dimen.release_t_b), 0,
                this.getResources().getDimensionPixelSize(R.dimen.release_t_b));
        desLayout.addView(desIcon);

        street = new EditText(this);
        RelativeLayout.LayoutParams desParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        desParams.addRule(RelativeLayout.RIGHT_OF, desIcon.getId());
        desParams.addRule(RelativeLayout.CENTER_VERTICAL);
        street.setLayoutParams(desParams);
        street.setId(6);
        street.setTextColor(Color.parseColor("#303030"));
        street.setHintTextColor(Color.parseColor("#999999"));
        street.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.content_java_size));
        street.setHint(this.getResources().getString(R.string.release_place_assign_des));
        street.setBackground(null);
        street.setPadding(5, this.getResources().getDimensionPixelSize(R.dimen.release_t_b), 0,
                this.getResources().getDimensionPixelSize(R.dimen.release_t_b));
        desLayout.addView(street);


        // Every edit of the street text starts a new geocode for city text + area text + street
        // text and stores the result on the street field's tag.
        street.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PLog.e(TAG, "地址" + area.getText().toString() + s);
                // Clearing the tag first drops coordinates computed for an earlier text. If the
                // add button is pressed before a new result arrives, the address is created
                // without lat/lon being set.
                street.setTag(null);
                // 发起Geo搜索获取经纬度
                mSearch.geocode(new GeoCodeOption().city(city.getText().toString()).address(area.getText().toString() + s.toString()));

                // The listener is assigned after geocode is called and replaced on each keystroke;
                // every instance behaves the same, writing to the street tag.
                mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {


                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                        }
                    }

                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {
                        // Only a non-null result with NO_ERROR stores coordinates. They are saved
                        // as the string "latitude+longitude", for example "31.23+121.47", which
                        // the add handler splits on '+'.
                        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                            PLog.e(TAG, "latitude=" + result.getLocation().latitude
                                    + "--longitude" + result.getLocation().longitude);
                            // 经纬度以"纬度+经度"形式暂存
                            street.setTag(result.getLocation().latitude + "+" + result.getLocation().longitude);


                        }
                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    protected void initialize() {
        // Overrides BaseActivity's initialize hook, setting its mIsTop flag to false for this
        // screen.
        mIsTop = false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id for the back, option, add and save views registered in
        // initView.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The two options are kept mutually exclusive by hand. Hiding the specific-address
            // container keeps its rows, so switching back shows them again until save.
            case R.id.release_place_ler_all:
                all.setChecked(true);
                single.setChecked(false);
                assignPlaceLayout.setVisibility(View.GONE);
                break;
            case R.id.release_place_ler_single:
                all.setChecked(false);
                single.setChecked(true);
                assignPlaceLayout.setVisibility(View.VISIBLE);
                break;
            // An address is added only when city, area and street are all non-empty. Otherwise the
            // else branch reports the first missing field.
            case R.id.release_place_ler_add:
                if (!TextUtils.isEmpty(city.getText())
                        && !TextUtils.isEmpty(area.getText())
                        && !TextUtils.isEmpty(street.getText())) {
                    // These tags are set by the dialogs together with the non-empty text checked
                    // above, so they hold the chosen City and Area here.
                    City cityInfo = (City) city.getTag();
                    Area areaInfo = (Area) area.getTag();
                    StringBuilder desBuilder = new StringBuilder();
                    desBuilder.append(cityInfo.cityName).append(areaInfo.areaName).append(street.getText().toString());
                    AddressInfo address = new AddressInfo();
                    address.cityID = cityInfo.cityID;
                    address.city = cityInfo.cityName;
                    address.areaID = areaInfo.areaID;
                    address.area = areaInfo.areaName;
                    address.street = street.getText().toString();
                    String temp = (String) street.getTag();
                    if (temp != null && !temp.equals("")) {
                        // '+' must be escaped because split takes a regex, and limit -1 keeps
                        // empty trailing pieces. For example, "31.23+121.47" gives ["31.23",
                        // "121.47"]. Each piece is parsed as a float, so digits beyond float
                        // precision are lost.
                        String[] temps = temp.split("\\+", -1);
                        address.lat = Float.parseFloat(temps[0]);
                        address.lon = Float.parseFloat(temps[1]);
                    }

                    addPlaceView(desBuilder.toString(), address);
                    // Clearing the street text also fires the text watcher, which clears the tag
                    // and geocodes again. The next address therefore starts without stale
                    // coordinates. City and area stay selected for adding another street.
                    street.setText(null);
                } else {
                    // The checks run in the order city, area, street, and each one returns after
                    // showing its dialog, so only one message appears per click.
                    if (TextUtils.isEmpty(city.getText())) {
                        mBuilder.setMessage("请选择城市!").setState(2).setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).createDialog().show();
                        return;
                    }
                    if (TextUtils.isEmpty(area.getText())) {
                        mBuilder.setMessage("请选择区/县!").setState(2).setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).createDialog().show();
                        return;
                    }
                    if (TextUtils.isEmpty(street.getText())) {
                        mBuilder.setMessage("请输入街道地址信息!").setState(2).setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).createDialog().show();
                        return;
                    }
                }
                break;
            case R.id.release_place_ler_save:
                // Whole-region choice: the explanation is stored and mAddresses is set to null, so
                // any rows still on screen are discarded from the result.
                if (all.isChecked()) {
                    mReleaseInfo.releaseIsPlace = 2;
                    mReleaseInfo.releasePlaceExpain = placeExplainDes.getText().toString();
                    mReleaseInfo.mAddresses = null;
                    Intent placeIntent = new Intent();
                    placeIntent.putExtra("release_info", mReleaseInfo);
                    setResult(ConstantUtil.RELEASE_PLACELER_RESULT, placeIntent);
                    finish();
                } else if (single.isChecked()) {
                    // Specific choice requires at least one address row. With zero rows a warning
                    // is shown and the screen stays open.
                    if (addPlaceDesLayout.getChildCount() == 0) {
                        mBuilder.setMessage("请添加地址!").setState(2).setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).createDialog().show();
                        return;
                    }

                    mReleaseInfo.releaseIsPlace = 1;
                    mReleaseInfo.releasePlaceExpain = placeExplainDes.getText().toString();
                    mReleaseInfo.mAddresses = new ArrayList<AddressInfo>();
                    // The address list is rebuilt from the row tags in display order, so deleted
                    // rows are left out and the on-screen order is kept.
                    for (int i = 0; i < addPlaceDesLayout.getChildCount(); i++) {
                        View view = addPlaceDesLayout.getChildAt(i);
                        mReleaseInfo.mAddresses.add((AddressInfo) view.getTag());
                    }
                    Intent placeIntent = new Intent();
                    placeIntent.putExtra("release_info", mReleaseInfo);
                    setResult(ConstantUtil.RELEASE_PLACELER_RESULT, placeIntent);
                    finish();
                }
                break;
            // If neither option is checked, save falls through with no result and the screen stays
            // open.
            default:
                break;
        }
    }

    /**
     * @param des          描述
     * @param addressInfo 地址信息
     * @Description:添加地点描述
     */
    private void addPlaceView(String des, AddressInfo addressInfo) {
        // Builds one bordered row: the label on the left and a delete icon on the right. The row
        // is appended to addPlaceDesLayout, so the container's children are the address list save
        // reads.
        final RelativeLayout placeDesLayout = new RelativeLayout(this);
        // The AddressInfo is kept on the row itself. This tag is what the save handler casts and
        // collects, so the tag must stay an AddressInfo.
        placeDesLayout.setTag(addressInfo);
        LinearLayout.LayoutParams placeDesLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        placeDesLayoutParams.topMargin = this.getResources().getDimensionPixelSize(R.dimen.release_place_assign_layout_margin_t);
        placeDesLayout.setLayoutParams(placeDesLayoutParams);
        placeDesLayout.setBackgroundResource(R.drawable.gray_line_layout_bg);
        addPlaceDesLayout.addView(placeDesLayout);

        TextView placeDes = new TextView(this);
        placeDes.setText(des);

        RelativeLayout.LayoutParams placeDesParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        placeDesParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        placeDesParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        placeDesParams.leftMargin = this.getResources().getDimensionPixelSize(R.dimen.release_place_assign_layout_margin_t);
        placeDes.setLayoutParams(placeDesParams);
        // Ids are only used for layout rules inside this row. Reusing 5 and 3 from addView does
        // not conflict with those rules, which are resolved per parent RelativeLayout.
        placeDes.setId(5);
        placeDes.setTextColor(Color.parseColor("#303030"));
        placeDes.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.content_java_size));
        placeDes.setPadding(0, this.getResources().getDimensionPixelSize(R.dimen.release_t_b), 0,
                this.getResources().getDimensionPixelSize(R.dimen.release_t_b));
        placeDesLayout.addView(placeDes);

        ImageView delPlaceDesImg = new ImageView(this);
        delPlaceDesImg.setImageResource(R.drawable.hobby_delete);
        RelativeLayout.LayoutParams delPlaceDesParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        delPlaceDesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        delPlaceDesParams.addRule(RelativeLayout.CENTER_VERTICAL);
        delPlaceDesImg.setLayoutParams(delPlaceDesParams);
        delPlaceDesImg.setId(3);
        delPlaceDesImg.setPadding(10, 10, 10, 10);
        placeDesLayout.addView(delPlaceDesImg);

        // Deleting removes this row view from the container. That alone drops its AddressInfo from
        // the next save, since no other list of addresses is kept.
        delPlaceDesImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addPlaceDesLayout.removeView(placeDesLayout);

            }
        });

    }

}
