/*
 * Builds the order string for a mobile Alipay payment and signs it with the merchant's RSA private
 * key. The order text, the signature and the sign-type text come from three separate methods, and
 * the caller joins them.
 */
package com.zy.part_timejob.pay.alipay;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单信息的拼接与签名
 */
public class AlipayPayUtil {
    // 商户PID、商户收款账号、商户私钥（PKCS8）：商户自己的值不在代码中，为空时订单不签名，支付宝不会受理
    public static final String PARTNER = "";
    public static final String SELLER = "";
    public static final String RSA_PRIVATE = "";

    /**
     * 创建订单信息
     */
    public static String getOrderInfo(long outTradeNo, String subject, String body, float price, String notifyUrl) {
        // Each field is written as key="value" and fields are joined with &; for example,
        // outTradeNo 1001 and price 1.5f give out_trade_no="1001" and total_fee="1.5".
        StringBuilder orderInfo = new StringBuilder();
        orderInfo.append("partner=\"").append(PARTNER).append("\"");
        orderInfo.append("&seller_id=\"").append(SELLER).append("\"");
        orderInfo.append("&out_trade_no=\"").append(outTradeNo).append("\"");
        orderInfo.append("&subject=\"").append(subject).append("\"");
        orderInfo.append("&body=\"").append(body).append("\"");
        // The float is written through its own toString, so 0.1f appears as "0.1".
        orderInfo.append("&total_fee=\"").append(price).append("\"");
        orderInfo.append("&notify_url=\"").append(notifyUrl).append("\"");
        orderInfo.append("&service=\"mobile.securitypay.pay\"");
        orderInfo.append("&payment_type=\"1\"");
        // The charset declared here matches the UTF-8 bytes that sign() hashes.
        orderInfo.append("&_input_charset=\"utf-8\"");
        return orderInfo.toString();
    }

    /**
     * 对订单信息进行RSA签名；没有商户私钥时返回空串
     */
    public static String sign(String content) {
        if (TextUtils.isEmpty(RSA_PRIVATE)) {
            return "";
        }
        try {
            // The key text must be Base64 of a PKCS#8-encoded RSA private key; anything else
            // throws and ends in the catch below.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            // SHA1withRSA is the algorithm behind the "RSA" sign type that getSignType reports.
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(privateKey);
            // The content is hashed as UTF-8 bytes, so non-ASCII subject or body text is signed as
            // the same bytes the charset field declares.
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 signature on one line, so no newline characters end up
            // inside the request.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a malformed key or a missing algorithm, is printed and gives
            // the same empty result as having no key.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 签名方式
     */
    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
