/*
 * Drives the app's order screens end to end under Robolectric, against the store the base test
 * class provides. Each test seeds users, orders, tenders and balances straight into the store,
 * opens the real activities, taps their views, and then checks both the shown texts and the store
 * fields that changed. Order lists are reached through the main screen's order tab and its
 * ViewPager pages, and details through OrderformDesActivity. Payment goes through
 * OrderPayActivity, built from whatever intent the previous screen started. Screens load their
 * data asynchronously, so most checks go through waitUntil-based helpers that return only once the
 * expected text or list is shown.
 */
package com.zy.part_timejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zy.part_timejob.activity.EvaluationAddActivity;
import com.zy.part_timejob.activity.IEmitApplyforActivity;
import com.zy.part_timejob.activity.IEmitInviteActivity;
import com.zy.part_timejob.activity.IReleaseJobActivity;
import com.zy.part_timejob.activity.IReleaseServiceActivity;
import com.zy.part_timejob.activity.LoginActivity;
import com.zy.part_timejob.activity.MainActivity;
import com.zy.part_timejob.activity.MyDataActivity;
import com.zy.part_timejob.activity.OrderInputActivity;
import com.zy.part_timejob.activity.OrderPayActivity;
import com.zy.part_timejob.activity.OrderReceiptActivity;
import com.zy.part_timejob.activity.OrderformDesActivity;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;
import com.zy.part_timejob.vo.EmitInviteInfo;
import com.zy.part_timejob.vo.OrderformInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.Store;

public class OrderTest extends AppTest {

	@Test
	public void theOrdersTabListsMyOrdersByTabSortStateAndRole() throws Exception {
		// The later tests call order's first user argument the employer and its second the worker,
		// and the orders below are seeded that way; only me is logged in.
		Store.User me = login(user("小李")), other = user("小王");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8×8 PNG is encoded in memory and saved as other's avatar file, so rows whose
		// counterpart is other have an image url to load.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		other.headImg = store.saveFile(png.toByteArray(), "avatar.png");
		// Only the first row shows this avatar: two rows loading one image at once share one image
		// loader task (ImageLoader.loadImage keys it by the url), and the other row's load is cancelled.
		order(me, user("小赵"), "家教A", 3, 100, 1);
		// Of the four orders, 家教D does not involve me and is never expected on either page. 家教C,
		// with status 9, is expected only on the history page. The current page expects the other
		// two with the later-created 家教B first.
		order(other, me, "家教B", 6, 300, 1);
		order(me, other, "家教C", 9, 50, 1);
		order(other, user("小张"), "家教D", 5, 80, 1);
		MainActivity main = startMain();
		click(main.findViewById(R.id.main_orderform));
		// Page 0 of the order pager is the current-orders list; page 1, used at the end, is
		// history.
		View current = page(main, 0);
		waitOrders(current, "家教B", "家教A");
		waitUntil("the avatar", () -> ((ImageView) list(current).findViewById(R.id.orderform_item_icon)).getDrawable() != null);
		// 家教B was created with price 300 and workload 1, so its row shows ￥300.0; the two state
		// texts are the ones expected for statuses 6 and 3.
		assertTrue(texts(list(current)).containsAll(Arrays.asList("已发货", "面试中", "订单价格 : ￥300.0")));

		// Row 2 of the all-sort popup reverses the default order, putting 家教A before 家教B.
		filter(current, R.id.orderform_sort_all_layout, 2);
		waitOrders(current, "家教A", "家教B");
		// Row 7 of the state popup keeps only 家教B (status 6), and row 0 brings both back; the
		// filters are applied to the same page each time.
		filter(current, R.id.orderform_sort_state_layout, 7);
		waitOrders(current, "家教B");
		filter(current, R.id.orderform_sort_state_layout, 0);
		waitOrders(current, "家教A", "家教B");
		// Row 2 of the role popup keeps only 家教A, the order where me is the first (employer)
		// party.
		filter(current, R.id.orderform_sort_rold_layout, 2);
		waitOrders(current, "家教A");

		click(main.findViewById(R.id.orderform_histrory));
		waitOrders(page(main, 1), "家教C");
	}

	@Test
	public void withNoOrdersTheEntryRowsOpenTheirScreens() throws Exception {
		login(user("小李"));
		final MainActivity main = startMain();
		click(main.findViewById(R.id.main_orderform));
		// With no orders at all, the tab shows the orderform_no block of entry rows instead of a
		// list.
		waitUntil("the entry rows", new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.orderform_no).getVisibility() == View.VISIBLE;
			}
		});
		// rows and screens are paired by index: tapping rows[i] must start screens[i], and started
		// checks the next started activity for that class.
		int[] rows = { R.id.orderform_no_finish_mydata_layout, R.id.orderform_no_see_invite_layout,
				R.id.orderform_no_see_applyfor_layout, R.id.orderform_no_see_release_job_layout,
				R.id.orderform_no_see_release_service_layout };
		Class<?>[] screens = { MyDataActivity.class, IEmitInviteActivity.class, IEmitApplyforActivity.class,
				IReleaseJobActivity.class, IReleaseServiceActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(main.findViewById(rows[i]));
			started(main, screens[i]);
		}
	}

	@Test
	public void aTappedOrderOpensItsDetail() throws Exception {
		Store.User me = login(user("小李")), worker = user("小王");
		// Price 100 and workload 2 give the ￥200.0 total and ￥100.0 unit price expected below. The
		// three dates joined by '+' are expected as "查看全部3个工作时间", and the tender body supplies the
		// WeChat id shown.
		Store.Order order = order(me, worker, "家教A", 3, 100, 2);
		store.products.get(order.productId).workloadUnit = "课时";
		Store.WorkDate days = new Store.WorkDate();
		days.date = "6月1日+6月2日+6月3日";
		store.products.get(order.productId).workDates.add(days);
		store.tenders.get(order.tenderId).body.put("weixin", "wx-wang");
		MainActivity main = startMain();
		click(main.findViewById(R.id.main_orderform));
		waitOrders(page(main, 0), "家教A");
		clickRow(list(page(main, 0)), 0);
		Intent intent = started(main, OrderformDesActivity.class);
		// The detail is told which order to load only through the orderform_Id long extra; 0 is
		// the fallback when the extra is missing.
		assertEquals(order.id, intent.getLongExtra("orderform_Id", 0));

		// The detail is built from the exact intent the list started, so it loads the same order
		// the list row held.
		ActivityController<OrderformDesActivity> shown = Robolectric.buildActivity(OrderformDesActivity.class, intent).setup();
		OrderformDesActivity des = shown.get();
		waitText(des, R.id.orderform_des_state, "面试中");
		// Back from a screen it started, the detail loads again (here with a changed phone).
		store.tenders.get(order.tenderId).body.put("callPhone", "13900009999");
		// Pausing and resuming makes the detail fetch again, which is how the changed callPhone
		// reaches the mobile field.
		shown.pause().resume();
		waitText(des, R.id.orderform_des_mobile, "13900009999");
		assertTrue(texts(des.findViewById(R.id.orderform_scroll)).containsAll(
				Arrays.asList("家教A", "小王", "￥200.0", "￥100.0", "2", "课时", "查看全部3个工作时间", "wx-wang")));
		// Exactly one child is expected in the contract layout.
		assertEquals(1, ((ViewGroup) des.findViewById(R.id.orderform_des_contract_layout)).getChildCount());
		// For an employer viewing a status-3 order, the main button offers passing the interview
		// and the second button offers failing it.
		assertEquals("通过面试", text(des, R.id.orderform_des_sub));
		assertEquals("未通过面试", text(des, R.id.orderform_des_paymoney));
	}

	@Test
	public void theEmployerPassesOrFailsAnInterview() throws Exception {
		Store.User me = login(user("小李")), worker = user("小王");
		Store.Order unpaid = order(me, worker, "家教A", 3, 100, 2);
		Store.Order paid = order(me, worker, "家教B", 3, 100, 2);
		// The paid order's held amount is set to its full 100 × 2 = 200, so failing it is expected
		// to return that money to me.
		paid.held = 200;
		OrderformDesActivity des = detail(unpaid);
		click(des.findViewById(R.id.orderform_des_sub));
		click(waitDialog("已确认对方通过面试").findViewById(R.id.customerdialog_single_ok));
		// Passing the interview closes the detail once the dialog is confirmed and moves the
		// unpaid order from status 3 to 4.
		assertTrue(des.isFinishing());
		assertEquals(4, unpaid.status);

		click(detail(paid).findViewById(R.id.orderform_des_paymoney));
		waitDialog("已确认对方未通过面试");
		// Failing moves the paid order to status 11 and returns the 200 held to me, whose balance
		// started at 0, so the balance becomes 200. The last stored message goes to the worker,
		// points at the order, and has type 6.
		assertEquals(11, paid.status);
		assertEquals(200, me.balance, 0);
		Store.Message message = store.messages.get(store.messages.size() - 1);
		assertEquals(worker.id, message.userId);
		assertEquals(paid.id, message.targetId);
		assertEquals(6, message.type);
	}

	@Test
	public void theEmployerPaysFromABalanceThatCoversThePriceAndTheOrderMovesOn() throws Exception {
		Store.User me = login(user("小李")), worker = user("小王");
		// A balance of 500 covers the 100 × 2 = 200 total. After paying, the order holds 200 and
		// the balance drops to 300.
		me.balance = 500;
		Store.Order order = order(me, worker, "家教A", 4, 100, 2);
		OrderformDesActivity des = detail(order);
		assertEquals("确认雇用并付款", text(des, R.id.orderform_des_sub));
		click(des.findViewById(R.id.orderform_des_sub));
		// The pay screen is built from the intent the detail started, and payScreen waits until
		// the 200 quote is shown before anything is tapped.
		OrderPayActivity pay = payScreen(started(des, OrderPayActivity.class), "应付总价：￥200.0");
		assertEquals("可用余额：￥500.0", text(pay, R.id.order_pay_pro_balance_price));
		click(pay.findViewById(R.id.order_pay_sub));
		waitDialog("支付成功");
		assertEquals(5, order.status);
		assertEquals(200, order.held, 0);
		assertEquals(300, me.balance, 0);

		// After the employer pays, the same order seen by the worker offers "发货" on its main
		// button.
		login(worker);
		assertEquals("发货", text(detail(order), R.id.orderform_des_sub));
	}

	@Test
	public void payingAChosenInvitationMakesItsOrder() throws Exception {
		Store.User me = login(user("小李")), worker = user("小王");
		me.balance = 300;
		// The invitation is built by hand as a tender with no order yet. Its body's price 60 and
		// workload 3 give the expected quote of 60 × 3 = 180; the audition value does not enter
		// the total.
		Store.Tender tender = new Store.Tender();
		tender.id = store.nextId();
		tender.type = 2;
		tender.productId = store.addProduct(product(worker, 1, "英语家教", 60)).id;
		tender.fromUserId = me.id;
		tender.toUserId = worker.id;
		tender.status = 2;
		tender.outTradeNo = store.nextId();
		tender.body = new JSONObject().put("price", 60).put("workload", 3).put("audition", 2);
		store.tenders.put(tender.id, tender);
		EmitInviteInfo info = new EmitInviteInfo();
		info.emitInviteID = tender.id;
		info.orderformNum = tender.outTradeNo;
		info.emitInviteTitle = "英语家教";
		// order_pay_state 1 together with the EmitInviteInfo extra makes the pay screen quote and
		// pay for the tender rather than an existing order.
		OrderPayActivity pay = payScreen(new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class)
				.putExtra("order_pay_state", 1).putExtra("order_pay_emit", info), "应付总价：￥180.0");
		click(pay.findViewById(R.id.order_pay_sub));
		waitDialog("支付成功");
		// Paying creates the order and links it from tender.orderId. Balance 300 − 180 = 120, the
		// order holds 180, and the worker is the tender's toUserId.
		Store.Order order = store.orders.get(tender.orderId);
		assertEquals(3, tender.status);
		assertEquals(5, order.status);
		assertEquals(180, order.held, 0);
		assertEquals(120, me.balance, 0);
		assertEquals(worker.id, order.workerId);
	}

	@Test
	public void paymentIsRefusedWhenTheBalanceIsShortOrAlipayAnswersUnpaid() throws Exception {
		Store.User me = login(user("小李")), worker = user("小王");
		// A balance of 50 cannot cover the 200 total.
		me.balance = 50;
		Store.Order order = order(me, worker, "家教A", 4, 100, 2);
		OrderformDesActivity des = detail(order);
		click(des.findViewById(R.id.orderform_des_sub));
		Intent intent = started(des, OrderPayActivity.class);
		OrderPayActivity pay = payScreen(intent, "应付总价：￥200.0");
		String before = text(pay, R.id.order_pay_sub);
		click(pay.findViewById(R.id.order_pay_sub));
		// With the balance short, the first tap leaves the button text unchanged, meaning no
		// payment was attempted.
		assertEquals(before, text(pay, R.id.order_pay_sub));
		click(pay.findViewById(R.id.order_pay_pro_alipay));
		// With alipay chosen instead, the tap reaches payment, ends in the 支付失败 dialog, and leaves
		// status 4 and the balance of 50 untouched.
		click(pay.findViewById(R.id.order_pay_sub));
		waitDialog("支付失败");
		assertEquals(4, order.status);
		assertEquals(50, me.balance, 0);

		// The quote saw enough, but the balance was spent before the pay: the server refuses it.
		me.balance = 500;
		// The quote is loaded while the balance is 500, and the balance is then cut to 100 before
		// the tap, so only the server's own check can refuse it.
		final OrderPayActivity again = payScreen(intent, "应付总价：￥200.0");
		me.balance = 100;
		click(again.findViewById(R.id.order_pay_sub));
		waitUntil("the refused pay", new Callable<Boolean>() {
			public Boolean call() {
				View sub = again.findViewById(R.id.order_pay_sub);
				// The wait needs both the failure text and a re-enabled button, so the screen is
				// left ready for another try.
				return text(again, R.id.order_pay_sub).equals("支付失败") && sub.isEnabled();
			}
		});
		assertEquals(4, order.status);
		assertEquals(100, me.balance, 0);
	}

	@Test
	public void aTapOnPayBeforeTheQuoteArrivesPaysNothing() throws Exception {
		Store.User me = login(user("小李")), worker = user("小王");
		me.balance = 500;
		Store.Order order = order(me, worker, "家教A", 4, 100, 2);
		OrderformDesActivity des = detail(order);
		click(des.findViewById(R.id.orderform_des_sub));
		Intent intent = started(des, OrderPayActivity.class);
		OrderPayActivity pay;
		// The server holds the quote until the tap.
		synchronized (store) {
			pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
			click(pay.findViewById(R.id.order_pay_sub));
		}
		waitText(pay, R.id.order_pay_pro_all_price, "应付总价：￥200.0");
		assertEquals(4, order.status);
		assertEquals(500, me.balance, 0);
	}

	@Test
	public void theEmployerEntersTheAgreedPriceOfASpecialOrderAndPays() throws Exception {
		Store.User me = login(user("小李")), worker = user("小王");
		me.balance = 500;
		// Status 1 with price 0 and workload 0 is the order whose price has not been set, so its
		// main button reads 成交并付款 and leads to OrderInputActivity.
		Store.Order order = order(me, worker, "家教A", 1, 0, 0);
		OrderformDesActivity des = detail(order);
		assertEquals("成交并付款", text(des, R.id.orderform_des_sub));
		click(des.findViewById(R.id.orderform_des_sub));
		OrderInputActivity input = Robolectric.buildActivity(OrderInputActivity.class,
				started(des, OrderInputActivity.class)).setup().get();
		EditText price = (EditText) input.findViewById(R.id.order_inputprice_price);
		price.setText("abc");
		click(input.findViewById(R.id.order_inputprice_sub));
		click(waitDialog("填写的金额必须是数字").findViewById(R.id.customerdialog_single_ok));
		// A non-numeric price is refused with a dialog, and the field is cleared once the dialog
		// is confirmed.
		assertEquals("", price.getText().toString());

		price.setText("150");
		click(input.findViewById(R.id.order_inputprice_sub));
		// The entered 150 becomes the whole quote.
		OrderPayActivity pay = payScreen(started(input, OrderPayActivity.class), "应付总价：￥150.0");
		click(pay.findViewById(R.id.order_pay_sub));
		click(waitDialog("支付成功").findViewById(R.id.customerdialog_single_ok));
		started(pay, EvaluationAddActivity.class);
		// Here the money goes straight to the worker instead of being held: me goes 500 − 150 =
		// 350, the worker 0 + 150 = 150, the order is set to price 150 and status 2, and
		// confirming the success dialog opens the evaluation screen.
		assertEquals(2, order.status);
		assertEquals(150, order.price, 0);
		assertEquals(350, me.balance, 0);
		assertEquals(150, worker.balance, 0);
	}

	@Test
	public void theWorkerRemindsAndDelivers() throws Exception {
		// Here me is the worker, the second party of both orders.
		Store.User employer = user("小李"), me = login(user("小王"));
		Store.Order interview = order(employer, me, "家教A", 3, 100, 1);
		Store.Order paid = order(employer, me, "家教B", 5, 100, 1);
		paid.held = 100;
		OrderformDesActivity des = detail(interview);
		assertEquals("提醒对方确认面试结果", text(des, R.id.orderform_des_sub));
		click(des.findViewById(R.id.orderform_des_sub));
		waitDialog("提醒成功");
		// The reminder is stored as a message to the employer that points at the interview order.
		Store.Message message = store.messages.get(store.messages.size() - 1);
		assertEquals(employer.id, message.userId);
		assertEquals(interview.id, message.targetId);

		des = detail(paid);
		click(des.findViewById(R.id.orderform_des_sub));
		click(waitDialog("请联系雇主收货").findViewById(R.id.customerdialog_single_ok));
		// Delivering a paid status-5 order closes the detail and sets status 6. A reloaded detail
		// shows 已发货, and its main button then holds text beginning with 将于 instead of an action.
		assertTrue(des.isFinishing());
		assertEquals(6, paid.status);
		des = detail(paid);
		assertEquals("已发货", text(des, R.id.orderform_des_state));
		assertTrue(text(des, R.id.orderform_des_sub).startsWith("将于"));
	}

	@Test
	public void theEmployerConfirmsReceiptWithOrWithoutABonusAndTheWorkerIsPaid() throws Exception {
		Store.User me = login(user("小李")), worker = user("小王");
		// The employer pays only the bonus here, so a balance of 100 suffices for the 30 entered.
		me.balance = 100;
		Store.Order plain = order(me, worker, "家教A", 6, 100, 2);
		plain.held = 200;
		Store.Order withBonus = order(me, worker, "家教B", 6, 100, 1);
		withBonus.held = 100;
		withBonus.hasBonus = 1;
		store.products.get(withBonus.productId).bonusDesc = "每单提成5%";
		OrderReceiptActivity receipt = receipt(plain);
		click(receipt.findViewById(R.id.order_receipt_sub));
		click(waitDialog("您已完成收货").findViewById(R.id.customerdialog_ok));
		started(receipt, EvaluationAddActivity.class);
		assertEquals(2, plain.status);
		// Confirming receipt of the plain order releases its held 200 to the worker, sets status
		// 2, and opens the evaluation screen.
		assertEquals(200, worker.balance, 0);

		receipt = receipt(withBonus);
		((EditText) receipt.findViewById(R.id.order_receipt_price)).setText("30");
		click(receipt.findViewById(R.id.order_receipt_sub));
		OrderPayActivity pay = payScreen(started(receipt, OrderPayActivity.class), "应付奖金/提成：￥30.0");
		click(pay.findViewById(R.id.order_pay_sub));
		waitDialog("支付成功");
		assertEquals(2, withBonus.status);
		assertEquals(30, withBonus.bonus, 0);
		assertTrue(texts(detail(withBonus).findViewById(R.id.orderform_scroll)).contains("每单提成5%"));
		// The worker gets the 100 held plus the 30 bonus on top of the earlier 200, so 330, while
		// me pays only the bonus: 100 − 30 = 70.
		assertEquals(330, worker.balance, 0);
		assertEquals(70, me.balance, 0);
	}

	@Test
	public void ordersAreCancelledAndDeleted() throws Exception {
		Store.User me = login(user("小李")), worker = user("小王");
		Store.Order talk = order(me, worker, "家教A", 1, 0, 0);
		Store.Order paid = order(me, worker, "家教B", 5, 100, 1);
		paid.held = 100;
		OrderformDesActivity des = detail(talk);
		// An order in status 1 offers 撤销订单 on its second button; cancelling it sets status 9.
		assertEquals("撤销订单", text(des, R.id.orderform_des_paymoney));
		click(des.findViewById(R.id.orderform_des_paymoney));
		click(waitDialog("订单已撤销").findViewById(R.id.customerdialog_single_ok));
		assertEquals(9, talk.status);
		des = detail(talk);
		assertEquals("删除此订单记录", text(des, R.id.orderform_des_sub));
		click(des.findViewById(R.id.orderform_des_sub));
		click(waitDialog("该订单已删除成功").findViewById(R.id.customerdialog_single_ok));
		// Deleting marks only the employer's side, so a later open of the same id gets the 已删除
		// dialog and the detail finishes.
		assertTrue(talk.employerDeleted);
		OrderformDesActivity gone = Robolectric.buildActivity(OrderformDesActivity.class,
				new Intent().putExtra("orderform_Id", talk.id)).setup().get();
		click(waitDialog("该订单已删除！").findViewById(R.id.customerdialog_single_ok));
		assertTrue(gone.isFinishing());

		login(worker);
		des = detail(paid);
		assertEquals("退款并取消订单", text(des, R.id.orderform_des_paymoney));
		click(des.findViewById(R.id.orderform_des_paymoney));
		waitDialog("订单已撤销");
		assertEquals(9, paid.status);
		// The worker cancels an order they were paid for: status 9, and the 100 held goes back to
		// the employer, whose balance started at 0.
		assertEquals(100, me.balance, 0);
		// The worker who took the money and cancelled has broken the deal.
		assertEquals(worker.id, store.breaches.get(0).userId);
	}

	@Test
	public void anotherUsersOrderShowsNothingAndALoggedOutSessionGoesToLogin() throws Exception {
		Store.User me = login(user("小李"));
		// The order belongs to two other users, so me's detail is expected to show only the empty
		// view.
		final OrderformDesActivity des = Robolectric.buildActivity(OrderformDesActivity.class, new Intent()
				.putExtra("orderform_Id", order(user("小王"), user("小张"), "家教A", 3, 100, 1).id)).setup().get();
		waitUntil("the empty view", new Callable<Boolean>() {
			public Boolean call() {
				return des.findViewById(R.id.empty).getVisibility() == View.VISIBLE;
			}
		});

		// Clearing the stored refresh token leaves the session unusable, so opening the order tab
		// is expected to end on LoginActivity.
		me.rtoken = null;
		final MainActivity main = startMain();
		click(main.findViewById(R.id.main_orderform));
		waitUntil("the login screen", new Callable<Boolean>() {
			public Boolean call() {
				// The next started activity is polled because the login screen is started only
				// after the tab's request has come back.
				Intent next = shadowOf(main).getNextStartedActivity();
				return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
			}
		});
	}

	private static View page(MainActivity main, int index) {
		// Takes the pager's child at index; the tests use 0 for current orders and 1 for history.
		return ((ViewPager) main.findViewById(R.id.orderform_content)).getChildAt(index);
	}

	private static ListView list(View page) {
		// PullToRefreshListView wraps the ListView whose adapter holds the OrderformInfo rows.
		return ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static void waitOrders(View page, final String... titles) throws Exception {
		final ListView list = list(page);
		waitUntil("the orders " + Arrays.toString(titles), new Callable<Boolean>() {
			public Boolean call() {
				List<String> shown = new ArrayList<String>();
				// A list with no adapter yet counts as empty, and the titles must match in both
				// count and order, not just as a set.
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					shown.add(((OrderformInfo) list.getAdapter().getItem(i)).orderformTitle);
				}
				return shown.equals(Arrays.asList(titles));
			}
		});
	}

	/** Opens the filter popup of the header and picks its row. */
	private static void filter(View page, int header, int row) {
		click(page.findViewById(header));
		// The popup read is the most recent one, the one the header tap just opened, and row is a
		// position in its list.
		clickRow((ListView) latestPopup().getContentView().findViewById(R.id.popul_sort_list), row);
	}

	/** Opens the pay screen with its opener's intent and waits for its quote. */
	private static OrderPayActivity payScreen(Intent intent, String total) throws Exception {
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
		// Waiting for the total is what ensures the quote has arrived, so a later tap on pay is
		// handled with it loaded.
		waitText(pay, R.id.order_pay_pro_all_price, total);
		return pay;
	}

	/** Opens the receipt screen from the detail's main button. */
	private static OrderReceiptActivity receipt(Store.Order order) throws Exception {
		OrderformDesActivity des = detail(order);
		// The detail's main button must start OrderReceiptActivity for this to work, which the
		// caller ensures by passing a delivered order seen by its employer.
		click(des.findViewById(R.id.orderform_des_sub));
		return Robolectric.buildActivity(OrderReceiptActivity.class, started(des, OrderReceiptActivity.class))
				.setup().get();
	}
}
