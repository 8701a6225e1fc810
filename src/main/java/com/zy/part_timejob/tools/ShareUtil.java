/*
 * Configures a Umeng share controller: which platforms it offers, and what title, text, image and
 * link a share carries.
 */
package com.zy.part_timejob.tools;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 友盟分享的配置：分享平台（微信、朋友圈、QQ、QQ空间）及分享内容
 */
public class ShareUtil {

    /**
     * 配置分享平台
     */
    public static void configPlatforms(UMSocialService mController, Activity activity, String shareUrl) {
        // The four platforms are set in the order given, starting with WEIXIN and then
        // WEIXIN_CIRCLE.
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
    }

    /**
     * 设置分享的标题、内容、图片及点击后跳转的链接
     */
    public static void setShareContent(UMSocialService mController, Activity activity, String shareUrl, String imageUrl, String title, String content) {
        // Arguments reach the controller in the order title, content, image URL, link, which
        // differs from this method's own parameter order.
        mController.setShareContent(title, content, imageUrl, shareUrl);
    }
}
