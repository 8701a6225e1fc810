/*
 * Robolectric tests that take refunds through their screens against the in-memory server Store,
 * using the login, order, detail and waiting helpers of AppTest. In the tests the employer applies
 * and the worker agrees, the worker refuses with a reason and a photo, and the record screen shows
 * an application, a refusal and a customer-service ruling. The refusal and record tests skip the
 * apply screen: refund() writes the refund straight into the store and links it through
 * order.refundId. refundScreen() opens the refund from the order detail and waits for its price,
 * and waitFinished() polls until a screen closes itself after a submit.
 */
package com.zy.part_timejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zy.part_timejob.activity.OrderRefundActivity;
import com.zy.part_timejob.activity.OrderRefundDesActivity;
import com.zy.part_timejob.activity.OrderRefundNO;
import com.zy.part_timejob.activity.OrderRefundRecordActivity;
import com.zy.part_timejob.activity.OrderformDesActivity;
import com.zy.part_timejob.tools.ConstantUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import server.Store;

public class RefundTest extends AppTest {

	@Test
	public void theEmployerAppliesForARefundAndTheWorkerSeesAndAgreesToIt() throws Exception {
		Store.User me = login(user("小李")), worker = user("小王");
		Store.Order order = order(me, worker, "家教A", 6, 100, 2);
		// The 200 held on the order is what the agreement splits: 80 goes back to the employer and
		// the remaining 120 to the worker, as the last two asserts check.
		order.held = 200;
		OrderformDesActivity des = detail(order);
		click(des.findViewById(R.id.orderform_des_sub_refund));
		OrderRefundActivity apply = Robolectric.buildActivity(OrderRefundActivity.class,
				started(des, OrderRefundActivity.class)).setup().get();
		// 150 is above the unit price (100) but within the order amount (200): only the reason is missing.
		((EditText) apply.findViewById(R.id.order_refund_price)).setText("150");
		click(apply.findViewById(R.id.order_refund_sub));
		// Closing the dialog leaves the form open, and nothing may reach the store yet.
		click(waitDialog("请选择退款原因！").findViewById(R.id.customerdialog_single_ok));
		assertEquals(0, store.refunds.size());

		((EditText) apply.findViewById(R.id.order_refund_price)).setText("80");
		click(apply.findViewById(R.id.order_refund_reason_second));
		((EditText) apply.findViewById(R.id.order_refund_explain)).setText("对方临时有事");
		click(apply.findViewById(R.id.order_refund_sub));
		// The screen finishes only after the submit has been handled, so the store is read after
		// this wait.
		waitFinished(apply);
		Store.Refund refund = store.refunds.get(order.refundId);
		assertEquals(80, refund.price, 0);
		assertEquals(ConstantUtil.REASEON_APPLY_2, refund.applyCause);
		// Status 8 is the state from which refundScreen opens the refund through
		// orderform_des_sub.
		assertEquals(8, order.status);

		// Switching the logged-in user makes the same order screens show the worker's side.
		login(worker);
		OrderRefundDesActivity see = refundScreen(order);
		assertEquals(Arrays.asList("双方协商取消订单", "对方临时有事"), Arrays.asList(
				text(see, R.id.order_refund_reason), text(see, R.id.order_refund_explain)));
		click(see.findViewById(R.id.order_refund_sub));
		waitFinished(see);
		// Result 2 marks the agreement; the order moves to status 2 and the held money is paid
		// out.
		assertEquals(2, refund.result);
		assertEquals(2, order.status);
		assertEquals(80, me.balance, 0);
		assertEquals(120, worker.balance, 0);
	}

	@Test
	public void theWorkerRefusesARefundWithAReasonAndPhotosAndTheEmployerSeesIt() throws Exception {
		Store.User employer = user("小李"), me = login(user("小王"));
		Store.Order order = order(employer, me, "家教A", 8, 100, 2);
		order.held = 200;
		Store.Refund refund = refund(order, employer);
		OrderRefundDesActivity see = refundScreen(order);
		// The refuse button starts OrderRefundNO, built here from the intent it started.
		click(see.findViewById(R.id.order_refund_cancle));
		OrderRefundNO no = Robolectric.buildActivity(OrderRefundNO.class, started(see, OrderRefundNO.class))
				.setup().get();
		click(no.findViewById(R.id.order_refund_sub));
		click(waitDialog("请选择退款原因！").findViewById(R.id.customerdialog_single_ok));

		click(no.findViewById(R.id.order_refund_reason_second));
		LinearLayout photos = (LinearLayout) no.findViewById(R.id.rder_refund_photo_layout);
		// The last child of the photo row opens a popup; its second entry starts an activity for
		// result, which is answered with a file URI as if a picture had been picked.
		click(photos.getChildAt(photos.getChildCount() - 1));
		click(latestPopup().getContentView().findViewById(R.id.mypopuwindow_second));
		shadowOf(no).receiveResult(shadowOf(no).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(photo()));
		// Idling the main looper lets the screen handle the result and add the thumbnail before it
		// is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((LinearLayout) photos.getChildAt(0)).getChildCount());
		((EditText) no.findViewById(R.id.order_refund_explain)).setText("已按时完成");
		click(no.findViewById(R.id.order_refund_sub));
		waitFinished(no);
		// Result 3 is a refusal; unlike an agreement it leaves the order at status 8, with cause,
		// text and one image stored.
		assertEquals(3, refund.result);
		assertEquals(ConstantUtil.REASEON_REFUSE_2, refund.refuseCause);
		assertEquals("已按时完成", refund.refuseDescription);
		assertEquals(1, refund.refuseImgs.size());
		assertEquals(8, order.status);

		login(employer);
		see = refundScreen(order);
		// The refusal reason is loaded asynchronously, so it is awaited before the title and
		// photos are read.
		waitText(see, R.id.order_refund_reason_lee, ConstantUtil.REASEON_REFUSE_2);
		assertEquals("退款状态：对方已拒绝", text(see, R.id.title));
		assertEquals(1, ((LinearLayout) see.findViewById(R.id.rder_refund_photo_layout_lee)).getChildCount());
	}

	@Test
	public void theRefundRecordShowsTheApplicationTheRefusalAndTheRuling() throws Exception {
		Store.User me = login(user("小李")), worker = user("小王");
		Store.Order order = order(me, worker, "家教A", 2, 100, 2);
		Store.Refund refund = refund(order, me);
		// Result 4 with a customer-service description stands for the ruling that the record
		// screen shows as 客服处理的结果：退款.
		refund.result = 4;
		refund.refuseCause = ConstantUtil.REASEON_REFUSE_1;
		refund.customerServiceDescription = "工作未完成";
		OrderformDesActivity des = detail(order);
		click(des.findViewById(R.id.orderform_des_refund_des));
		final OrderRefundRecordActivity record = Robolectric.buildActivity(OrderRefundRecordActivity.class,
				started(des, OrderRefundRecordActivity.class)).setup().get();
		waitText(record, R.id.title, "退款记录");
		// texts collects every text in the window, so this checks the whole record page and does
		// not depend on which view holds which line.
		assertTrue(texts(record.getWindow().getDecorView()).containsAll(Arrays.asList("80.0元",
				ConstantUtil.REASEON_APPLY_2, ConstantUtil.REASEON_REFUSE_1, "客服处理的结果：退款", "退款金额：80.0元",
				"工作未完成")));
	}

	/** An 80 yuan refund the employer asked for on the order, for reason 2. */
	private Store.Refund refund(Store.Order order, Store.User employer) {
		Store.Refund refund = new Store.Refund();
		// A fresh id from the store keeps this refund apart from any other entry in store.refunds.
		refund.id = store.nextId();
		refund.orderId = order.id;
		refund.applyUserId = employer.id;
		refund.price = 80;
		refund.applyCauseCode = 2;
		refund.applyCause = ConstantUtil.REASEON_APPLY_2;
		store.refunds.put(refund.id, refund);
		order.refundId = refund.id;
		return refund;
	}

	/** Opens the refund from the order's detail (status 8), loaded. */
	private static OrderRefundDesActivity refundScreen(Store.Order order) throws Exception {
		OrderformDesActivity des = detail(order);
		click(des.findViewById(R.id.orderform_des_sub));
		OrderRefundDesActivity see = Robolectric.buildActivity(OrderRefundDesActivity.class,
				started(des, OrderRefundDesActivity.class)).setup().get();
		// Waiting for 80.0元 shows the refund has loaded; it matches only because every refund
		// these tests open is for 80.
		waitText(see, R.id.order_refund_price_unit, "80.0元");
		return see;
	}

	/** A picture in a file, as the gallery hands it back. */
	private static Uri photo() throws Exception {
		// The temporary file holds a 40 by 40 red JPEG, which gives the screen real image bytes to
		// decode and upload.
		File file = File.createTempFile("refund", ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return Uri.fromFile(file);
	}

	/**
	 * Polls isFinishing until it holds; the message names the screen class if the wait fails.
	 */
	private static void waitFinished(final Activity activity) throws Exception {
		waitUntil(activity.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}
}
