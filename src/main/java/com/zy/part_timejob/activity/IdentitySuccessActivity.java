/*
 * Shows the identity verification screen, where the back button closes it and two rows open the
 * recent-browse screen and the ID card upload screen.
 */
package com.zy.part_timejob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;

/**
 * 身份认证
 */
public class IdentitySuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView back;
    private RelativeLayout browseLayout;
    private RelativeLayout checkIDCardLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.identitysuccess);
        initView();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("身份认证");
        back = (ImageView) findViewById(R.id.back);
        browseLayout = (RelativeLayout) findViewById(R.id.identitysuccess_nearest_browse_layout);
        checkIDCardLayout = (RelativeLayout) findViewById(R.id.identitysuccess_check_IDCard_layout);

        browseLayout.setOnClickListener(this);
        back.setOnClickListener(this);
        checkIDCardLayout.setOnClickListener(this);
    }

    /**
     * 初始化
     */
    @Override
    protected void initialize() {
        mIsTop = false;
    }

    @Override
    public void onClick(View v) {
        // Both rows start the new screen without finishing this one, so pressing back there
        // returns here. Only the back button finishes this activity.
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.identitysuccess_nearest_browse_layout:
            Intent browseIntent = new Intent(IdentitySuccessActivity.this, MyBrowseActivity.class);
            startActivity(browseIntent);
            break;

        case R.id.identitysuccess_check_IDCard_layout:
            // Opens the ID card upload screen with no extras, so that screen gets nothing from
            // this one.
            Intent uploadIntent = new Intent(IdentitySuccessActivity.this, IDCardUploadActivity.class);
            startActivity(uploadIntent);
            break;

        default:
            break;
        }

    }

}
