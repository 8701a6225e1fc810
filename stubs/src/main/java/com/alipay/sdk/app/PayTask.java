// Stand-in for the Alipay SDK's PayTask (billing service, not rebuilt): no payment can be made
// here, so pay() answers unpaid, in the SDK's result form "resultStatus={..};memo={..};result={..}"
// with status 6001 (the payment was not completed). Only a test's own call to setPaidForTest(true)
// makes it answer paid (status 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean sPaidForTest;

	public PayTask(Activity activity) {
	}

	/** Runs on a worker thread, as the real one must. */
	public String pay(String payInfo) {
		if (sPaidForTest) {
			return "resultStatus={9000};memo={};result={" + payInfo + "}";
		}
		return "resultStatus={6001};memo={未支付};result={}";
	}

	/** For tests only: true makes every later pay() answer paid, until set back to false. */
	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}
}
