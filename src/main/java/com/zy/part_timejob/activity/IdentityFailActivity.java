/*
 * Shows the failed-identity screen with the shared title bar. The back arrow and the modify button
 * both end the activity, so control goes back to whichever screen started it.
 */
package com.zy.part_timejob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;

/**
 * 身份认证：身份信息登记失败。说明可能的原因，"返回修改"回到登记页面重新填写。
 */
public class IdentityFailActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView back;
    private Button modify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.identityfail);
        initView();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("身份认证");
        back = (ImageView) findViewById(R.id.back);
        // The modify button has the identityfail_back id, so onClick handles it the same way as
        // the back arrow.
        modify = (Button) findViewById(R.id.identityfail_back);

        back.setOnClickListener(this);
        modify.setOnClickListener(this);
    }

    /**
     * 初始化
     */
    @Override
    protected void initialize() {
        // Marks this as a sub page for BaseActivity, unlike MainActivity, which sets mIsTop to
        // true.
        mIsTop = false;
    }

    @Override
    public void onClick(View v) {
        // Both close this screen, which returns to the registration form with its fields kept.
        switch (v.getId()) {
        case R.id.back:
        case R.id.identityfail_back:
            // finish is called with no result set.
            finish();
            break;

        default:
            break;
        }

    }

}
