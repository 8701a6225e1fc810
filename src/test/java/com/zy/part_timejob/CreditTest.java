/*
 * Exercises the credit features against the test store: writing an evaluation with ratings, labels
 * and camera photos, reading evaluations by level and replying, the credit summary with its breach
 * records, and the server's rules on duplicate evaluations and replies. The helpers write orders
 * and evaluations straight into the store, so each screen must pick them up through its own
 * requests. evaluate and the reply checks post the app's own request parameters and read
 * resultCode, where these tests expect 1 for success and 3 for a refusal.
 */
package com.zy.part_timejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.zy.part_timejob.activity.EvaluationAddActivity;
import com.zy.part_timejob.activity.MainActivity;
import com.zy.part_timejob.activity.MyBreachActivity;
import com.zy.part_timejob.activity.MyCreditActivity;
import com.zy.part_timejob.activity.MyEvaluationActivity;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.view.MyGridView;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;
import com.zy.part_timejob.vo.EvaluationInfo;
import com.zy.part_timejob.vo.OrderformInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.Store;

public class CreditTest extends AppTest {

	@Test
	public void evaluatesAFinishedOrderWithLevelRatingsTextLabelsAndAPhoto() throws Exception {
		Store.User boss = user("老板");
		Store.User worker = login(user("小李"));
		Store.Order order = order(boss, worker, 2);
		MainActivity main = startMain();
		// The order as OrderformDesActivity parsed it, seen by the worker (userOrderType 2).
		OrderformInfo info = new OrderformInfo();
		info.orderformID = order.id;
		info.productID = order.productId;
		info.userType = 2;
		info.orderformUserID = boss.id;
		info.orderformTitle = "家教";
		info.orderformPartner = "老板";
		info.orderformUrl = "";
		EvaluationAddActivity page = Robolectric.buildActivity(EvaluationAddActivity.class,
				new Intent(main, EvaluationAddActivity.class).putExtra("orderfrom_evaluation", info)).setup().get();
		((RatingBar) page.findViewById(R.id.evaluation_add_coopeartion)).setRating(5);
		((RatingBar) page.findViewById(R.id.evaluation_add_depcited)).setRating(4);
		((RatingBar) page.findViewById(R.id.evaluation_add_recommanded)).setRating(4.5f);
		((EditText) page.findViewById(R.id.evaluation_add_depcite)).setText("付款很快");
		// Feel-list rows 0 and 2 are expected to be stored as the label ids "11,13".
		clickRow((MyGridView) page.findViewById(R.id.evaluation_add_feel_list), 0);
		clickRow((MyGridView) page.findViewById(R.id.evaluation_add_feel_list), 2);
		// Submitting before choosing a level must stop at a dialog and write nothing to the store.
		click(page.findViewById(R.id.evaluation_add_sub));
		assertEquals("请选择“好评”、“中评”、“差评”其中的一个", dialogText());
		assertTrue(store.evaluations.isEmpty());

		LinearLayout photos = (LinearLayout) page.findViewById(R.id.evaluation_add_photo_layout);
		// Each shot goes through the add tile at child 1 and the popup's first entry; the camera
		// intent's EXTRA_OUTPUT path is filled with a 40×40 PNG before RESULT_OK is delivered, as
		// a camera app would do.
		for (int shot = 1; shot <= 2; shot++) {
			click(photos.getChildAt(1));
			click(latestPopup().getContentView().findViewById(R.id.mypopuwindow_first));
			Intent camera = shadowOf(page).getNextStartedActivity();
			FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
			// The loop counter changes, so the lambda needs a final copy; child 0 of the photo
			// layout is the wall that must hold one more photo per shot.
			final int photo = shot;
			waitUntil("photo " + shot + " on the wall", () -> ((LinearLayout) photos.getChildAt(0)).getChildCount() == photo);
		}
		// The good button is expected to be stored as level 1.
		click(page.findViewById(R.id.evaluation_add_good));
		click(page.findViewById(R.id.evaluation_add_sub));
		waitUntil("the evaluation", () -> "评价成功".equals(dialogText()));
		Store.Evaluation evaluation = store.evaluations.get(0);
		assertEquals(order.id, evaluation.orderId);
		assertEquals(boss.id, evaluation.toUserId);
		assertEquals(1, evaluation.level);
		assertEquals(4.5, evaluation.recommend, 0);
		assertEquals("付款很快", evaluation.content);
		assertEquals("11,13", evaluation.labelIds);
		assertEquals(2, evaluation.photos.size());
		// The stored photo path starts with /files/; the rest is the key under which the uploaded
		// bytes sit in store.files.
		assertTrue(store.files.get(evaluation.photos.get(1).substring("/files/".length())).length > 0);
		// The evaluated boss is expected to receive a message of type 6.
		assertEquals(6, lastMessage(boss).type);
		// Confirming the success dialog must close the page.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.customerdialog_single_ok));
		assertTrue(page.isFinishing());
	}

	@Test
	public void readsEvaluationsByLevelAndRepliesToOne() throws Exception {
		Store.User me = login(user("小李"));
		Store.User boss = user("老板");
		// Levels 1, 2 and 3 from the boss, added in that order; the helper gives each a
		// cooperation of 4 - level, so 3, 2 and 1.
		evaluation(order(boss, me, 10), boss, 1, "认真");
		evaluation(order(boss, me, 10), boss, 2, "一般");
		evaluation(order(boss, me, 10), boss, 3, "迟到了");
		MyCreditActivity credit = Robolectric.buildActivity(MyCreditActivity.class).setup().get();
		click(credit.findViewById(R.id.my_credit_reputably));
		MyEvaluationActivity page = Robolectric.buildActivity(MyEvaluationActivity.class,
				started(credit, MyEvaluationActivity.class)).setup().get();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitUntil("three evaluations", count(list, 3));
		// The last-added evaluation is expected at the top.
		assertEquals("迟到了", ((EvaluationInfo) list.getAdapter().getItem(0)).evaluationDesprict);
		assertEquals("全部(3)", text(page, R.id.evaluation_level_all));
		assertEquals("差评(1)", text(page, R.id.evaluation_level_bad));
		// The average cooperation is (3 + 2 + 1) / 3 = 2.0.
		assertEquals("2.0", text(page, R.id.evaluation_coopeartion));

		// Level 3 counts as 差评, so the bad filter leaves only 迟到了, whose reply button is then the
		// only one in the list.
		click(page.findViewById(R.id.evaluation_level_bad_layout));
		waitUntil("the bad one alone", count(list, 1));
		click(list.findViewById(R.id.evaluation_item_reply));
		Dialog reply = ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.title_modify_content)).setText("下次一定准时");
		click(reply.findViewById(R.id.title_modify_ok));
		waitUntil("the reply", () -> texts(list).contains("下次一定准时"));
		// Index 2 in the store is the level-3 evaluation, the one replied to.
		assertEquals("下次一定准时", store.evaluations.get(2).reply);
	}

	@Test
	public void showsMyCreditAndOpensTheBreachRecords() throws Exception {
		Store.User me = login(user("小李"));
		Store.User boss = user("老板");
		// One good evaluation, plus a second order at status 9 carrying the breach; the page is
		// expected to read 100% reputation and a 50% breach rate.
		evaluation(order(boss, me, 10), boss, 1, "认真");
		Store.Breach breach = new Store.Breach();
		breach.userId = me.id;
		breach.orderId = order(boss, me, 9).id;
		breach.reason = "成交后取消了订单";
		breach.createTime = store.now();
		store.breaches.add(breach);
		// Four of the profile's twelve parts are filled in.
		me.oneWord = "认真负责";
		me.userDesc = "五年家教经验";
		me.wechat = "xiaoli";
		me.jobExpCode = 2;
		// Four past active times, one per day back; starting the app must report activity once
		// more, making five, before the credit page reads them.
		for (int day = 1; day <= 4; day++) {
			me.activeTimes.add(store.now() - day * 24 * 3600 * 1000L);
		}
		startMain();
		waitUntil("the start's activity report", () -> me.activeTimes.size() == 5);
		MyCreditActivity credit = Robolectric.buildActivity(MyCreditActivity.class).setup().get();
		waitUntil("the credit", () -> text(credit, R.id.my_credit_breach).equals("50%"));
		assertEquals("1.5", text(credit, R.id.my_credit_garde));
		assertEquals("100%", text(credit, R.id.my_credit_reputably));
		assertEquals("1", text(credit, R.id.my_credit_turnover));
		// Four filled parts of twelve is 4 / 12 ≈ 33%.
		assertEquals("33%", text(credit, R.id.my_credit_data));
		assertEquals("中", text(credit, R.id.my_credit_response));

		click(credit.findViewById(R.id.my_credit_breach));
		MyBreachActivity page = Robolectric.buildActivity(MyBreachActivity.class,
				started(credit, MyBreachActivity.class)).setup().get();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitUntil("the breach record", () -> texts(list).contains("成交后取消了订单"));
		// The breach list repeats the rate and shows the order's product title 家教.
		assertTrue(texts(list).contains("您的违约率:50%"));
		assertTrue(texts(list).contains("家教"));
	}

	@Test
	public void refusesASecondEvaluationAndRepliesByOthersOrTwice() throws Exception {
		Store.User boss = user("老板");
		Store.User worker = user("小李");
		Store.Order order = order(boss, worker, 2);
		// Level 0 is refused and level 3 accepted; a second evaluation by the same worker on the
		// same order is then refused even with a valid level.
		assertEquals(3, evaluate(worker, order, boss, 0));
		assertEquals(1, evaluate(worker, order, boss, 3));
		assertEquals(3, evaluate(worker, order, boss, 1));
		// One side's evaluation leaves the order at status 2; the employer's evaluation then moves
		// it to 10.
		assertEquals(2, order.status);
		assertEquals(1, evaluate(boss, order, worker, 1));
		assertEquals(10, order.status);
		assertEquals(2, store.evaluations.size());
		long id = store.evaluations.get(0).id;
		// Evaluation 0 was written by the worker, so only its target, the boss, may reply, and
		// only once: the second reply is refused and the first text stays.
		assertEquals(3, reply(URLContent.REPLY_EVALUATION_URL, UserParams.getReplyEvaluationParams(worker.rtoken, id, "谢谢")).getInt("resultCode"));
		assertEquals(1, reply(URLContent.REPLY_EVALUATION_URL, UserParams.getReplyEvaluationParams(boss.rtoken, id, "谢谢")).getInt("resultCode"));
		assertEquals(3, reply(URLContent.REPLY_EVALUATION_URL, UserParams.getReplyEvaluationParams(boss.rtoken, id, "再谢")).getInt("resultCode"));
		assertEquals("谢谢", store.evaluations.get(0).reply);
	}

	/** Posts an evaluation as EvaluationAddActivity does, without labels or photos; returns the resultCode. */
	private static int evaluate(Store.User from, Store.Order order, Store.User to, int level) throws Exception {
		// Ratings are fixed at 4, the text is 好, labels are empty and no photo files are sent.
		return reply(URLContent.ADD_EVALUATION_URL, UserParams.addEvaluationParams(from.rtoken, order.id, from.id, to.id,
				order.productId, level, 4, 4, 4, "好", "", new File[0])).getInt("resultCode");
	}

	private Store.Order order(Store.User employer, Store.User worker, int status) {
		// A type-2 tender from the employer to the worker about a new service post of the worker;
		// the store then makes the order at the given status.
		Store.Tender tender = new Store.Tender();
		tender.id = store.nextId();
		tender.type = 2;
		tender.productId = store.addProduct(product(worker, 1, "家教", 100)).id;
		tender.fromUserId = employer.id;
		tender.toUserId = worker.id;
		store.tenders.put(tender.id, tender);
		return store.orderFor(tender, status);
	}

	private void evaluation(Store.Order order, Store.User from, int level, String content) {
		Store.Evaluation evaluation = new Store.Evaluation();
		evaluation.id = store.nextId();
		evaluation.orderId = order.id;
		evaluation.productId = order.productId;
		evaluation.fromUserId = from.id;
		// The target is whichever side of the order the author is not.
		evaluation.toUserId = from.id == order.employerId ? order.workerId : order.employerId;
		evaluation.level = level;
		// Ratings fall as the level rises: level 1 gives 3, level 3 gives 1.
		evaluation.cooperation = evaluation.description = evaluation.recommend = 4 - level;
		evaluation.content = content;
		evaluation.createTime = store.now();
		store.evaluations.add(evaluation);
	}

	private Store.Message lastMessage(Store.User user) {
		Store.Message last = null;
		// Scans every message and keeps the last one addressed to the user; returns null when
		// there is none.
		for (Store.Message message : store.messages) {
			last = message.userId == user.id ? message : last;
		}
		return last;
	}
}
