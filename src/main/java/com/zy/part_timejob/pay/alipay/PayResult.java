/*
 * Pulls the resultStatus code out of the raw text a payment call returns; the status stays null
 * when the text is empty or lacks the field.
 */
package com.zy.part_timejob.pay.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：PayTask.pay 返回 "resultStatus={..};memo={..};result={..}"
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String key = "resultStatus={";
        int start = rawResult.indexOf(key);
        if (start >= 0) {
            start += key.length();
            // Takes the text up to the first closing brace after the key, so
            // "resultStatus={6001};memo={}" gives "6001"; with no closing brace the status stays
            // null.
            int end = rawResult.indexOf("}", start);
            if (end >= 0) {
                resultStatus = rawResult.substring(start, end);
            }
        }
    }

    /**
     * "9000" 支付成功，"8000" 等待确认，其他为失败
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
