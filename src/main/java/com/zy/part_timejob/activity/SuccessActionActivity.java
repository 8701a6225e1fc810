/*
 * Shows a confirmation screen after a release is published and lets the user share it through the
 * Umeng social controller. onCreate reads the page type, share URL and ReleaseInfo from the intent
 * and creates the controller, then calls initView. initView passes that controller to
 * ShareUtil.setShareContent, so the order matters. Tapping the share text limits the panel to four
 * platforms and opens it. onActivityResult forwards SSO authorization results to the matching
 * handler, and onDestroy clears the controller's listeners.
 */
package com.zy.part_timejob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.tools.ShareUtil;
import com.zy.part_timejob.vo.ReleaseInfo;

public class SuccessActionActivity extends BaseActivity {
        	private TextView successTitle;
        	private TextView successContent;
        	private TextView share;
        	
        	/**
        	 * Page variant chosen by the caller. Values 1 and 2 share a homepage with fixed
        	 * wording; 3 and 4 share the release's title and duty. Any other value, including the
        	 * default 0, keeps the layout's texts and sets no share content.
        	 */
        	private int successPage;
        	
        	//友盟分享
        	private UMSocialService mController;
        	
        	private TextView title;
        	
        	private ReleaseInfo mInfo;
        	private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mIntent = getIntent();
        successPage = mIntent.getIntExtra("success_page", 0);
        
        url = mIntent.getStringExtra("success_shareurl");
        
        mInfo = (ReleaseInfo) mIntent.getSerializableExtra("success_info");
        
        setContentView(R.layout.success);
        // Assigned before initView, because initView hands mController to ShareUtil.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        initView();
     // 配置需要分享的相关平台
		ShareUtil.configPlatforms(mController, this, url);
    }
        	
    private void initView()
    {
    	findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	title = (TextView) findViewById(R.id.title);
    	title.setVisibility(View.GONE);
    	successTitle = (TextView) findViewById(R.id.sucess_title);
    	successContent = (TextView) findViewById(R.id.sucess_content);
    	share = (TextView) findViewById(R.id.success_share);
    	// Pages 1 and 2 set the same share content and differ only in the body text. Pages 3 and 4
    	// do the same with the release's own title and duty.
    	if(successPage==1)
    	{
    		share.setText("分享您的服务商店主页");
    		successTitle.setText("恭喜您！发布成功");
    		successContent.setText("如有人查看您的联系方式，您将会收到新订单。请随时关注APP推送的系统通知（请勿关闭手机推送），并可在订单中查看对方电话联系对方。");
    		// The share title is built from the releaser's name. For pages 1 to 4, mInfo must not
    		// be null, or this line throws.
    		ShareUtil.setShareContent(mController, this, url, mInfo.releaseIcon, "踩一踩"+mInfo.releaser+"的主页", "找明白人，上杂役。小技能解决大问题。");
    	}
    	else if(successPage==2)
    	{
    		share.setText("分享您的服务商店主页");
    		successTitle.setText("恭喜您！发布成功");
    		successContent.setText("您可以：\n1.关注系统推送的消息或随时到“我收到的邀请”查看雇主投来的邀请。\n2.从中选中您想成交的邀请，并等待该雇主托管支付薪酬到平台。\n3.雇主托管薪酬后，会为双方生成订单。您可以从“订单”中获取雇主联系方式并积极联系雇主完成线下交易。");
    		ShareUtil.setShareContent(mController, this, url, mInfo.releaseIcon, "踩一踩"+mInfo.releaser+"的主页", "找明白人，上杂役。小技能解决大问题。");
    	}
    	else if(successPage==3)
    	{
    		share.setText("分享您的招贤榜");
    		successTitle.setText("恭喜您！发布成功");
    		successContent.setText("您可以：\n1.关注系统推送的消息或随时到“我收到的申请”查看杂役投来的申请。\n2.从申请中选中您需要的，并托管支付薪酬到平台。\n3.从“订单”中获取对方联系方式并积极联系交易对方完成线下交易。");
    		ShareUtil.setShareContent(mController, this, url, mInfo.releaseIcon, mInfo.releaseTitle, mInfo.releaseDuty);
    	}
    	else if(successPage==4)
    	{
    		share.setText("分享您的招贤榜");
    		successTitle.setText("恭喜您！发布成功");
    		successContent.setText("如有人查看您的联系方式，您将会收到新订单。请随时关注APP推送的系统通知（请勿关闭手机推送），并可在订单中查看对方电话联系对方。");
    		ShareUtil.setShareContent(mController, this, url, mInfo.releaseIcon, mInfo.releaseTitle, mInfo.releaseDuty);
    	}
    	// The platform list is set again on every tap, just before the share panel opens.
    	share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//分享
				mController
				.getConfig()
				.setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
				mController.openShare(SuccessActionActivity.this, false);  
			}
		});
    }

	@Override
	protected void initialize() 
	{
		mIsTop = false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		/** SSO授权回调 */
		
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
		
				.getSsoHandler(requestCode);
		
		if (ssoHandler != null) {
			
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the listeners held by the controller's config when the screen ends.
		mController.getConfig().cleanListeners();
	}
}
