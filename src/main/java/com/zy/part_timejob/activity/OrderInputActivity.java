/*
 * Lets the user enter the price for an order whose price the two parties agree between themselves,
 * then passes the order on to OrderPayActivity. onCreate reads the OrderformInfo from the intent,
 * builds the image options and calls initView, which fills in the product header and loads the
 * image as a round bitmap. Pressing the submit view checks the amount entered. A valid amount is
 * written into orderformPrice and the order goes to the payment screen with state 4. An invalid
 * amount opens an error dialog instead.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.tools.MobileUtil;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.vo.OrderformInfo;

public class OrderInputActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page name reported to MobclickAgent; onResume and onPause use the same string so each page
     * start pairs with its page end.
     */
    private final String mPageName = "OrderformInputActivity";
    private ImageView back;
    private TextView title;
    private ImageView icon;
    private TextView proTitel;
    private TextView proNickname;
    private TextView proPrice;
    private EditText price;
    private TextView sub;
    private DisplayImageOptions options;
    private CustomerDialog.Builder mBuilder;
    private OrderformInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_inputprice);
        mBuilder = new CustomerDialog.Builder(this);
        // Precondition: the intent carries an OrderformInfo under order_pay_orderform, because
        // initView reads its fields directly.
        mInfo = (OrderformInfo) getIntent().getSerializableExtra("order_pay_orderform");
        // Caches images in memory and on disk and decodes them as RGB_565, which uses two bytes
        // per pixel instead of four.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setText("付款");
        back.setOnClickListener(this);
        icon = (ImageView) findViewById(R.id.order_inputprice_pro_icon);
        // Sizes the product icon from widthPix and heightPix, which come from BaseActivity, and
        // pins it to the top left of its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPix, heightPix);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        icon.setLayoutParams(params);
        icon.setCropToPadding(true);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        proTitel = (TextView) findViewById(R.id.order_inputprice_pro_title);
        proNickname = (TextView) findViewById(R.id.order_inputprice_pro_nickname);
        proPrice = (TextView) findViewById(R.id.order_inputprice_pro_price);
        price = (EditText) findViewById(R.id.order_inputprice_price);
        sub = (TextView) findViewById(R.id.order_inputprice_sub);
        sub.setOnClickListener(this);

        // Loading is skipped when the image URL is null or empty; the icon then keeps what the
        // layout gives it.
        if (mInfo.orderformUrl != null && !mInfo.orderformUrl.equals("")) {
            ImageLoader.getInstance().loadImage(mInfo.orderformUrl, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The image is loaded without being bound to a view, so the rounded bitmap is
                    // set by hand once loading is complete. Failed or cancelled loads leave the
                    // icon unchanged.
                    icon.setImageBitmap(PhotoUitil.toRoundBitmap(loadedImage));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        proTitel.setText(mInfo.orderformTitle);
        proNickname.setText(mInfo.orderformPartner);
        // The listed price always reads as negotiable here, because the actual amount comes from
        // the field below.
        proPrice.setText("双方协商");
    }

    @Override
    protected void initialize() {
        mIsTop = false;
    }

    @Override
    public void onClick(View v) {
        Intent payIntent = null;
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.order_inputprice_sub:
            // An empty field, or text that MobileUtil.isFloatNum rejects once trimmed, opens the
            // error dialog; its button also clears the field.
            if (TextUtils.isEmpty(price.getText()) || !MobileUtil.isFloatNum(price.getText().toString().trim())) {
                mBuilder.setTitle("").setMessage("填写的金额必须是数字").setState(2)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                price.setText("");
                            }
                        }).createDialog().show();
            } else {
                // Float.parseFloat ignores leading and trailing whitespace, so untrimmed text that
                // passed the trimmed check still parses; for example " 12.5 " becomes 12.5f.
                mInfo.orderformPrice = Float.parseFloat(price.getText().toString());
                payIntent = new Intent(this,OrderPayActivity.class);
                payIntent.putExtra("order_pay_state", 4);
                payIntent.putExtra("order_pay_orderform", mInfo);
                startActivity(payIntent);
                // Finishing here means that going back from the payment screen does not return to
                // this price form.
                finish();
            }
            break;
        }

    }
}
