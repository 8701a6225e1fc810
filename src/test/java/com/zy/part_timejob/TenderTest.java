/*
 * Robolectric tests of tenders, the applications and invitations users send each other about
 * posts, driven through the app's screens against the store. Each test creates users, posts and
 * tenders through the post, tender and direct helpers, opens a screen, and checks both what it
 * shows and what the store holds afterwards. Sub-screens opened from a form or list go through
 * child and back. child records the started intent in the opened field and pauses the opener. back
 * asserts the child finished and delivers its result to the opener, so every child call must be
 * followed by its own back before the next child opens.
 */
package com.zy.part_timejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.part_timejob.activity.ContractActivity;
import com.zy.part_timejob.activity.DiscussDateActivity;
import com.zy.part_timejob.activity.DiscussJobNumActivity;
import com.zy.part_timejob.activity.DiscussPlaceActivity;
import com.zy.part_timejob.activity.DiscussPriceActivity;
import com.zy.part_timejob.activity.IEmitApplyforActivity;
import com.zy.part_timejob.activity.IEmitInviteActivity;
import com.zy.part_timejob.activity.IEmitInviteDesActivity;
import com.zy.part_timejob.activity.IReceiveInviteActivity;
import com.zy.part_timejob.activity.IReceiveInviteDesActivity;
import com.zy.part_timejob.activity.IReleaseJobActivity;
import com.zy.part_timejob.activity.IdentityActivity;
import com.zy.part_timejob.activity.JobApplyForActivity;
import com.zy.part_timejob.activity.LoginActivity;
import com.zy.part_timejob.activity.MainActivity;
import com.zy.part_timejob.activity.OrderformDesActivity;
import com.zy.part_timejob.activity.WorkleeDesActivity;
import com.zy.part_timejob.activity.WorklerDesActivity;
import com.zy.part_timejob.adapter.DiscussDateCheckAdapter;
import com.zy.part_timejob.vo.EmitInviteInfo;
import com.zy.part_timejob.vo.ReleaseInfo;
import com.zy.part_timejob.vo.TimeInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

public class TenderTest extends AppTest {

	/** The intent of the child screen last opened by child(). */
	private Intent opened;

	@Test
	public void applyingToAJobPostSendsPriceWorkloadDatesAndContacts() throws Exception {
		Store.User boss = user("王老板");
		// post(..., 80, 120) gives a bid-mode 2 job priced 80 to 120 with a workload of 2 to 5
		// days, the limits the sub-screens check below.
		Store.Product job = store.addProduct(post(boss, 2, "数学家教", 80, 120));
		Store.User worker = login(user("小张"));
		ActivityController<JobApplyForActivity> form = applyForm(job, 2);
		JobApplyForActivity apply = form.get();

		click(apply.findViewById(R.id.job_apply_for_bid_layout));
		Activity price = child(form, DiscussPriceActivity.class);
		type(price, R.id.discuss_price_range_self_money, "150");
		click(price.findViewById(R.id.discuss_price_sub));
		// 150 is above the post's maximum of 120, so the price screen refuses it and stays open
		// until 100 is entered.
		confirm("填写价格不能大于最大价格");
		type(price, R.id.discuss_price_range_self_money, "100");
		click(price.findViewById(R.id.discuss_price_sub));
		back(form, price);
		assertEquals("100.0元", text(apply, R.id.job_apply_for_bid));

		click(apply.findViewById(R.id.job_apply_for_offer_unit_layout));
		Activity workload = child(form, DiscussJobNumActivity.class);
		// 9 is above the post's maximum workload of 5 and the second value is far beyond it, and
		// both are refused with the same message.
		for (String refused : new String[] {"9", "99999999999"}) {
			type(workload, R.id.discuss_jobtime_buy_number, refused);
			click(workload.findViewById(R.id.discuss_jobtime_sub));
			confirm("请填写您的合理的工作量!");
		}
		type(workload, R.id.discuss_jobtime_buy_number, "3");
		click(workload.findViewById(R.id.discuss_jobtime_sub));
		back(form, workload);
		// The total is price times workload, so 100.0 × 3 gives 300.0.
		assertEquals("您的总报价：￥300.0", text(apply, R.id.job_apply_for_allprice));

		// The date screen opens twice. The second round checks that the earlier pick survives
		// reopening and that saving yields the same single slot.
		for (int round = 0; round < 2; round++) {
			click(apply.findViewById(R.id.job_apply_for_offer_time_layout));
			Activity dates = child(form, DiscussDateActivity.class);
			if (round == 0) {
				// Picking row 1 selects only the second of the two slots applyForm passes, and
				// that slot is the only time the form then shows.
				clickRow((ListView) dates.findViewById(R.id.discuss_date_agile_list), 1);
			} else {
				// The row picked before is checked again when the screen reopens.
				assertEquals(Arrays.asList(false, true), new ArrayList<Boolean>(DiscussDateCheckAdapter.getIsSelected().values()));
			}
			click(dates.findViewById(R.id.discuss_date_save));
			back(form, dates);
			assertEquals("2025-06-02  14:00-18:00", text(apply, R.id.job_apply_for_offer_time));
		}

		click(apply.findViewById(R.id.job_apply_for_more_intro_layout));
		Activity contacts = child(form, ContractActivity.class);
		type(contacts, R.id.contract_msg_webchat, "zhang_wx");
		click(contacts.findViewById(R.id.contract_msg_sub));
		back(form, contacts);

		type(apply, R.id.job_apply_for_goodness, "教过三年");
		// The first strength text is too short for the form's length rule, so submission is
		// refused until a longer text is typed.
		click(apply.findViewById(R.id.job_apply_for_sub));
		confirm("请填写我的优势，并且字数大于10");
		type(apply, R.id.job_apply_for_goodness, "教过三年初中数学，耐心细致");
		click(apply.findViewById(R.id.job_apply_for_sub));
		confirm("投出申请成功！");

		// Only one tender exists, so the first value of the map is the one just sent.
		Store.Tender tender = store.tenders.values().iterator().next();
		// An application to a type-2 post is tender type 1, sent from the worker to the post's
		// owner.
		assertEquals(Arrays.asList(1, worker.id, boss.id), Arrays.asList(tender.type, tender.fromUserId, tender.toUserId));
		assertEquals(Arrays.asList(100.0, 3, "2025-06-02  14:00-18:00", "zhang_wx", true),
				Arrays.asList(tender.body.getDouble("price"), tender.body.getInt("workload"),
						tender.body.getString("workTime"), tender.body.getString("weixin"), tender.body.getBoolean("showWeixin")));
		Store.Message message = store.messages.get(0);
		// The owner is notified with a message of type 4 whose target is the tender.
		assertEquals(Arrays.asList(boss.id, 4, tender.id), Arrays.asList(message.userId, message.type, message.targetId));
	}

	@Test
	public void aPriceOfOnlyADecimalPointLeavesThePriceScreenOpen() throws Exception {
		Store.Product job = store.addProduct(post(user("王老板"), 2, "数学家教", 80, 120));
		login(user("小张"));
		ActivityController<JobApplyForActivity> form = applyForm(job, 2);
		click(form.get().findViewById(R.id.job_apply_for_bid_layout));
		Activity price = child(form, DiscussPriceActivity.class);
		type(price, R.id.discuss_price_range_self_money, ".");
		click(price.findViewById(R.id.discuss_price_sub));
		// The only check is that a lone decimal point does not let the price screen finish.
		assertFalse(price.isFinishing());
	}

	@Test
	public void invitingAWorkerSendsThePlaceAndKeepsASwitchTurnedOff() throws Exception {
		Store.User worker = user("小张");
		Store.Product service = store.addProduct(post(worker, 1, "上门数学辅导", 200, 200));
		Store.User boss = login(user("王老板"));
		// A type-1 service post opened with releaseType 1 shows the same form, this time as the
		// employer's invitation.
		ActivityController<JobApplyForActivity> form = applyForm(service, 1);
		JobApplyForActivity invite = form.get();
		click(invite.findViewById(R.id.job_apply_for_sex_layout));
		CheckedTextView sexShown = (CheckedTextView) invite.findViewById(R.id.job_apply_for_sex_off);
		// Clicking the sex row leaves the switch unchecked. The second check, after the place
		// screen, shows that returning from a child screen does not turn it on, matching showSex
		// false in the tender.
		assertFalse(sexShown.isChecked());

		click(invite.findViewById(R.id.job_apply_for_need_place_layout));
		Activity place = child(form, DiscussPlaceActivity.class);
		// The place screen starts from the releasePlaceExpain value set in applyForm.
		assertEquals("北京市东城区", text(place, R.id.discuss_place_des));
		type(place, R.id.discuss_place_des, "朝阳区三里屯");
		click(place.findViewById(R.id.disscuss_place_save));
		back(form, place);
		assertFalse(sexShown.isChecked());

		click(invite.findViewById(R.id.job_apply_for_need_unit_layout));
		Activity workload = child(form, DiscussJobNumActivity.class);
		// The oversize value is refused here too, while 4 is accepted, even though post() gave
		// this service post 0 for both workload limits.
		type(workload, R.id.discuss_jobtime_buy_number, "99999999999");
		click(workload.findViewById(R.id.discuss_jobtime_sub));
		confirm("请填写您的合理的工作量!");
		type(workload, R.id.discuss_jobtime_buy_number, "4");
		click(workload.findViewById(R.id.discuss_jobtime_sub));
		back(form, workload);
		click(invite.findViewById(R.id.job_apply_for_need_time_layout));
		Activity dates = child(form, DiscussDateActivity.class);
		// Saving without picking a row sends both slots, which the workTime asserted below shows
		// joined by a comma.
		click(dates.findViewById(R.id.discuss_date_save));
		back(form, dates);

		type(invite, R.id.job_apply_for_goodness, "每周上门两次，辅导初二数学");
		click(invite.findViewById(R.id.job_apply_for_sub));
		confirm("投出邀请成功！");
		Store.Tender tender = store.tenders.values().iterator().next();
		// An invitation to a type-1 post is tender type 2, sent from the employer to the worker,
		// and the worker then gets a type-3 message.
		assertEquals(Arrays.asList(2, boss.id, worker.id), Arrays.asList(tender.type, tender.fromUserId, tender.toUserId));
		assertEquals(Arrays.asList("朝阳区三里屯", 4, false, "2025-06-01  9:00-12:00,2025-06-02  14:00-18:00"),
				Arrays.asList(tender.body.getString("workPlace"), tender.body.getInt("workload"),
						tender.body.getBoolean("showSex"), tender.body.getString("workTime")));
		assertEquals(Arrays.asList(worker.id, 3), Arrays.asList(store.messages.get(0).userId, store.messages.get(0).type));
	}

	@Test
	public void theWorkTimeListsEveryDateOfTheTimeGroups() throws Exception {
		Store.Product job = store.addProduct(post(user("王老板"), 2, "数学家教", 80, 120));
		login(user("小张"));
		JobApplyForActivity apply = applyForm(job, 2).get();
		// After the click starts the date screen, its result is handed straight to the form with
		// request code 10003 instead of running that screen.
		click(apply.findViewById(R.id.job_apply_for_offer_time_layout));
		// What DiscussDateActivity gives back for two groups of dates, each with its time.
		shadowOf(apply).receiveResult(started(apply, DiscussDateActivity.class), 10003, new Intent()
				.putExtra("discuss_date_result_date", "2025-06-01+2025-06-02,2025-06-05")
				.putExtra("discuss_date_result_time", "9:00-12:00,14:00-18:00").putExtra("discuss_date_isCheck", 1)
				.putExtra("discuss_date_allCheck", "").putExtra("discuss_date_result", "")
				.putExtra("discuss_date_explain_result", ""));
		// Each date in a plus-joined group takes its group's time by position. The first group's
		// two dates get the first time, and the lone third date gets the second.
		assertEquals("2025-06-01 的 9:00-12:00,2025-06-02 的 9:00-12:00,2025-06-05 的 14:00-18:00",
				text(apply, R.id.job_apply_for_offer_time));
	}

	@Test
	public void mySentApplicationsByTabAreWithdrawnAndDeleted() throws Exception {
		Store.User boss = user("王老板");
		Store.User worker = login(user("小张"));
		// Tenders with statuses 1, 3 and 4 are expected on the doing, finish and failure tabs
		// respectively, as the waits below check.
		Store.Tender pending = tender(worker, store.addProduct(post(boss, 2, "数学家教", 80, 120)), 1);
		tender(worker, store.addProduct(post(boss, 2, "英语家教", 80, 120)), 3);
		Store.Tender refused = tender(worker, store.addProduct(post(boss, 2, "钢琴陪练", 80, 120)), 4);
		refused.refuseCause = "人已招满";
		ActivityController<IEmitApplyforActivity> sent = Robolectric.buildActivity(IEmitApplyforActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IEmitApplyforActivity.class)).setup();
		ListView doing = tabList(sent.get(), R.string.i_emit_invite_doing_hint_lee);
		waitRows(doing, "数学家教:待回复");
		click(sent.get().findViewById(R.id.i_release_job_lab2));
		waitRows(tabList(sent.get(), R.string.i_emit_invite_finish_hint_lee), "英语家教:已成交");

		// Row 1 opens the pending tender here, and the count check below also treats this adapter
		// as holding one entry beyond the tender rows.
		clickRow(doing, 1);
		Activity detail = child(sent, IEmitInviteDesActivity.class);
		waitUntil("the detail", () -> text(detail, R.id.i_receive_invite_des_state).equals("待回复"));
		assertEquals("王老板", text(detail, R.id.i_receive_invite_des_called));
		click(detail.findViewById(R.id.i_receive_invite_des_sub));
		confirm("撤销投标成功。");
		back(sent, detail);
		// Once that extra entry is subtracted, the withdrawn tender is gone from the doing list,
		// and the store now has it at status 6.
		assertEquals(0, doing.getAdapter().getCount() - 1);
		assertEquals(6, pending.status);

		click(sent.get().findViewById(R.id.i_release_job_lab3));
		ListView closed = tabList(sent.get(), R.string.i_emit_invite_failure_hint_lee);
		// The withdrawn tender now shows on the failure tab after the refused one.
		waitRows(closed, "钢琴陪练:已拒绝", "数学家教:已撤销");
		clickRow(closed, 1);
		Activity closedDetail = child(sent, IEmitInviteDesActivity.class);
		waitUntil("the detail", () -> text(closedDetail, R.id.i_receive_invite_des_state).equals("已拒绝"));
		click(closedDetail.findViewById(R.id.i_receive_invite_des_sub));
		confirm("删除投标成功。");
		back(sent, closedDetail);
		assertEquals(Arrays.asList("数学家教:已撤销"), rows(closed));
		// Deleting the refused tender removes its row from the list but only flags it deleted in
		// the store.
		assertTrue(refused.deleted);
	}

	@Test
	public void mySentInvitationsAreSortedAndFiltered() throws Exception {
		Store.User worker = user("小张");
		Store.User boss = login(user("王老板"));
		tender(boss, store.addProduct(post(worker, 1, "上门数学辅导", 200, 200)), 1);
		tender(boss, store.addProduct(post(worker, 1, "英语陪练", 100, 100)), 2);
		Activity sent = Robolectric.buildActivity(IEmitInviteActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IEmitInviteActivity.class)).setup().get();
		ListView doing = tabList(sent, R.string.i_emit_invite_doing_hint_ler);
		// By default the invitation added later is listed first. The date button reverses the
		// order, and sort row 2 keeps only the status-2 invitation.
		waitRows(doing, "英语陪练:待成交", "上门数学辅导:待回复");
		click(sent.findViewById(R.id.i_inviting_date));
		waitRows(doing, "上门数学辅导:待回复", "英语陪练:待成交");
		click(sent.findViewById(R.id.i_inviting_sort));
		clickRow((ListView) latestPopup().getContentView().findViewById(R.id.popul_sort_list), 2);
		waitRows(doing, "英语陪练:待成交");
	}

	@Test
	public void theOwnerFiltersWhatCameInAndChoosesAnApplicant() throws Exception {
		Store.User boss = login(user("王老板"));
		Store.Product job = store.addProduct(post(boss, 2, "数学家教", 80, 120));
		Store.Tender chosen = tender(user("小张"), job, 1);
		tender(user("小李"), job, 3);
		tender(user("小王"), job, 4);
		Activity posts = Robolectric.buildActivity(IReleaseJobActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IReleaseJobActivity.class)).setup().get();
		ListView mine = tabList(posts, R.string.i_release_job_doing_hint_ler);
		waitFor(mine, "数学家教");
		// Child 1 is the post's row. Its counter counts all three tenders, and one deal for the
		// tender at status 3.
		TextView received = (TextView) mine.getChildAt(1).findViewById(R.id.i_release_job_item_invite);
		assertEquals("收到的申请:3个(成交:1个)", received.getText().toString());
		click(received);
		ActivityController<IReceiveInviteActivity> came = Robolectric.buildActivity(IReceiveInviteActivity.class,
				started(posts, IReceiveInviteActivity.class)).setup();
		ListView list = releaseList(came.get());
		// The rows show newest first by sender name. Status 4 shows here under a different state
		// name than on the sender's failure tab.
		waitRows(list, "小王:已失效", "小李:已成交", "小张:待回复");
		// Filters 2 and 3 of the popup each leave one tender, the one at status 3 and then the one
		// at status 4. Filter 1 afterwards leaves the status-1 tender.
		for (int filter = 2; filter <= 3; filter++) {
			click(came.get().findViewById(R.id.i_receive_sort));
			clickRow((ListView) latestPopup().getContentView().findViewById(R.id.popul_sort_list), filter);
			waitRows(list, filter == 2 ? "小李:已成交" : "小王:已失效");
		}
		click(came.get().findViewById(R.id.i_receive_sort));
		clickRow((ListView) latestPopup().getContentView().findViewById(R.id.popul_sort_list), 1);
		waitRows(list, "小张:待回复");

		// Choosing moves the tender to status 2 and sends the applicant a message.
		choose(came, list);
		assertEquals(Arrays.asList("小张:待成交"), rows(list));
		assertEquals(2, chosen.status);
		assertEquals(chosen.fromUserId, store.messages.get(0).userId);
	}

	@Test
	public void choosingAnApplicantWhoseOrderIsMadeAtOnceListsTheDeal() throws Exception {
		Store.User boss = login(user("王老板"));
		Store.Product job = store.addProduct(post(boss, 2, "数学家教", 80, 120));
		Store.Tender tender = tender(user("小张"), job, 1);
		// With audition 1 on both the tender body and the post, choosing goes straight to status 3
		// instead of 2.
		tender.body.put("audition", 1);
		job.requireAudition = 1;
		ActivityController<IReceiveInviteActivity> came = received(job, 2);
		ListView list = releaseList(came.get());
		waitRows(list, "小张:待回复");
		choose(came, list);
		assertEquals(Arrays.asList("小张:已成交"), rows(list));
		assertEquals(3, tender.status);
	}

	@Test
	public void theWorkerRefusesAnInvitationWithAReason() throws Exception {
		Store.User boss = user("王老板");
		Store.User worker = login(user("小张"));
		Store.Product service = store.addProduct(post(worker, 1, "上门数学辅导", 200, 200));
		Store.Tender invitation = tender(boss, service, 1);
		ActivityController<IReceiveInviteActivity> came = received(service, 1);
		ListView list = releaseList(came.get());
		waitRows(list, "王老板:待回复");
		clickRow(list, 0);
		Activity detail = child(came, IReceiveInviteDesActivity.class);
		waitUntil("the detail", () -> text(detail, R.id.i_receive_invite_des_state).equals("待回复"));
		// The refuse action is the paymoney view, and it opens a dialog whose view is the EditText
		// for the reason.
		click(detail.findViewById(R.id.i_receive_invite_des_paymoney));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("这周没有时间");
		click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
		confirm("已拒绝。");
		back(came, detail);
		// The refused invitation leaves the list, and the boss receives a message quoting the post
		// title and the reason.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(Arrays.asList(4, "这周没有时间"), Arrays.asList(invitation.status, invitation.refuseCause));
		assertEquals(Arrays.asList(boss.id, "您向“上门数学辅导”发出的邀请被拒绝：这周没有时间"),
				Arrays.asList(store.messages.get(0).userId, store.messages.get(0).message));
	}

	@Test
	public void aLoggedOutUserIsSentToLoginAndAWithdrawnTenderCannotBeChosen() throws Exception {
		Store.User boss = login(user("王老板"));
		Store.Tender tender = tender(user("小张"), store.addProduct(post(boss, 2, "数学家教", 80, 120)), 1);
		Activity detail = detail(IReceiveInviteDesActivity.class, tender);
		waitUntil("the detail", () -> text(detail, R.id.i_receive_invite_des_state).equals("待回复"));
		// The status is changed in the store after the screen has loaded. After the choice is
		// attempted and the dialog closes, the screen stays open and status 6 is not overwritten.
		tender.status = 6;
		click(detail.findViewById(R.id.i_receive_invite_des_sub));
		waitUntil("the refused choice", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(detail.isFinishing());
		assertEquals(6, tender.status);

		// Without an rtoken, the sender-side detail screen starts LoginActivity, which the
		// started() call expects to find.
		boss.rtoken = null;
		started(detail(IEmitInviteDesActivity.class, tender), LoginActivity.class);
	}

	@Test
	public void aVerifiedVisitorGetsTheContactsOfDirectOrderPostsFromTheHomeList() throws Exception {
		Store.User owner = user("王师傅");
		direct(post(owner, 1, "海报设计接单", 300, 300), 77, 7701);
		direct(post(owner, 2, "周末搬家帮手", 150, 150), 76, 7602);
		Store.User visitor = user("小李");
		// userStatus 2 lets the visitor request directly. The next test leaves it unset, and that
		// visitor is sent to IdentityActivity instead.
		visitor.userStatus = 2;
		login(visitor);
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.home_list);
		waitFor(list, "周末搬家帮手", "海报设计接单");
		// For each row, the entries are the button label expected on the detail page, the
		// confirmation text, and the price that must appear on the order.
		String[][] buttons = { { "立刻申请并获取联系方式", "申请成功", "150" }, { "获取TA的联系方式", "邀请成功", "300" } };
		// Row 0 is the type-2 post added later, opened with WorklerDesActivity, and row 1 is the
		// type-1 post, opened with WorkleeDesActivity.
		for (int row = 0; row < 2; row++) {
			clickRow(list, row);
			Class<? extends Activity> screen = row == 0 ? WorklerDesActivity.class : WorkleeDesActivity.class;
			Activity page = Robolectric.buildActivity(screen, started(main, screen)).setup().get();
			waitText(page, R.id.work_des_apply_for_one, buttons[row][0]);
			click(page.findViewById(R.id.work_des_apply_for_one));
			confirm(buttons[row][1]);
			OrderformDesActivity des = Robolectric.buildActivity(OrderformDesActivity.class,
					started(page, OrderformDesActivity.class)).setup().get();
			waitText(des, R.id.orderform_des_state, "联络中");
			String shown = texts(des.findViewById(R.id.orderform_scroll)).toString();
			// The order page must show the owner's name, phone and the post's price, and the
			// page's whole text is the failure message if it does not.
			assertTrue(shown, shown.contains("王师傅") && shown.contains(owner.phone) && shown.contains(buttons[row][2]));
		}
		// Each direct request creates one order, so two in all.
		assertEquals(2, store.orders.size());
	}

	@Test
	public void anUnverifiedVisitorIsAskedToRegisterBeforeADirectOrder() throws Exception {
		Store.Product service = direct(post(user("王师傅"), 1, "海报设计接单", 300, 300), 77, 7701);
		login(user("小李"));
		Activity page = Robolectric.buildActivity(WorkleeDesActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				WorkleeDesActivity.class).putExtra("pro_des_id", (long) service.id)).setup().get();
		waitText(page, R.id.work_des_apply_for_one, "获取TA的联系方式");
		click(page.findViewById(R.id.work_des_apply_for_one));
		confirm("您还没有登记个人信息!");
		started(page, IdentityActivity.class);
		// Asking the visitor to register creates no tender.
		assertTrue(store.tenders.isEmpty());
	}

	/** Stores the post in a subcategory of categoryTypeCode 2 (a direct order) in the data file. */
	private Store.Product direct(Store.Product post, int parentId, int categoryId) {
		post.parentCategoryId = parentId;
		post.categoryId = categoryId;
		return store.addProduct(post);
	}

	/**
	 * Opens a tender's detail screen straight from the tender id, without going through a list.
	 */
	private Activity detail(Class<? extends Activity> screen, Store.Tender tender) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("emit_id", tender.id)
				.putExtra("i_receive_invite_des", 4);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the received list's first applicant (小张), chooses them and hands the result back to the list. */
	private void choose(ActivityController<IReceiveInviteActivity> came, ListView list) throws Exception {
		clickRow(list, 0);
		Activity detail = child(came, IReceiveInviteDesActivity.class);
		// Submitting waits until the detail shows the sender's name, so the choice acts on a
		// loaded tender.
		waitUntil("the detail", () -> text(detail, R.id.i_receive_invite_des_called).equals("小张"));
		click(detail.findViewById(R.id.i_receive_invite_des_sub));
		confirm("选择成功。");
		back(came, detail);
	}

	/** Opens what came in on the post (releaseType 1 a service, 2 a job) as my posts' row does. */
	private ActivityController<IReceiveInviteActivity> received(Store.Product product, int releaseType) {
		ReleaseInfo post = new ReleaseInfo();
		post.releaseID = product.id;
		post.releaseType = releaseType;
		post.releaseTitle = product.title;
		return Robolectric.buildActivity(IReceiveInviteActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IReceiveInviteActivity.class).putExtra("release_info", post)).setup();
	}

	/** A post of the type (1 a worker's service, 2 an employer's job) with a price range, 2-5 days of work. */
	private Store.Product post(Store.User owner, int type, String title, double min, double max) {
		Store.Product post = product(owner, type, title, min);
		// Equal minimum and maximum prices give bidMode 1 and a range gives bidMode 2. For
		// example, 80 to 120 gives 2 and 200 to 200 gives 1.
		post.bidMode = min == max ? 1 : 2;
		post.maxPrice = max;
		post.workloadUnit = "天";
		// Only job posts (type 2) get a workload range, 2 to 5, and every other post gets 0 for
		// both limits.
		post.minWorkload = type == 2 ? 2 : 0;
		post.maxWorkload = type == 2 ? 5 : 0;
		return post;
	}

	/** A tender with the status, sent by the user to the post as the app sends it. */
	private Store.Tender tender(Store.User from, Store.Product post, int status) throws Exception {
		Store.Tender tender = new Store.Tender();
		tender.id = store.nextId();
		// A tender to a job post (type 2) is type 1, and a tender to any other post is type 2.
		tender.type = post.type == 2 ? 1 : 2;
		tender.productId = post.id;
		tender.fromUserId = from.id;
		tender.toUserId = post.userId;
		tender.status = status;
		// The body holds the post's minimum price, workload 3, one time slot, and audition 2
		// unless a test overrides it.
		tender.body = new JSONObject().put("price", post.minPrice).put("workload", 3).put("workTime", "2025-06-01  9:00-12:00")
				.put("expDays", 90).put("callPhone", from.phone).put("audition", 2);
		tender.createTime = store.now();
		// Stored under its own id, so tests can find it by id or change it in place after screens
		// have loaded it.
		store.tenders.put(tender.id, tender);
		return tender;
	}

	/** Opens the application (type 2 post) or invitation (type 1 post) form as the post's detail page does. */
	private ActivityController<JobApplyForActivity> applyForm(Store.Product post, int type) throws Exception {
		ReleaseInfo info = new ReleaseInfo();
		info.releaseID = post.id;
		info.releaseUserID = post.userId;
		info.releaseType = type;
		info.releaseTitle = post.title;
		info.releaseIsPrice = post.bidMode;
		info.releaseMinPrice = (float) post.minPrice;
		info.releaseMaxPrice = (float) post.maxPrice;
		info.releasePriceUnit = post.priceUnit;
		info.releaseMinDo = post.minWorkload;
		info.releaseMaxDo = post.maxWorkload;
		info.releaseDoUnit = post.workloadUnit;
		info.releaseIsTime = type == 2 ? 2 : 3;
		info.releaseInterviewID = 2;
		info.releasePlaceExpain = "北京市东城区";
		// These two slots are what the date screen offers, and they are the source of the workTime
		// values asserted in the tests.
		info.mTimes = new ArrayList<TimeInfo>();
		for (String[] time : new String[][] { { "2025-06-01", "9:00-12:00" }, { "2025-06-02", "14:00-18:00" } }) {
			TimeInfo timeInfo = new TimeInfo();
			timeInfo.dateStr = time[0];
			timeInfo.timeStr = time[1];
			info.mTimes.add(timeInfo);
		}
		ActivityController<JobApplyForActivity> form = Robolectric.buildActivity(JobApplyForActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JobApplyForActivity.class).putExtra("job_apply_Info", info)).setup();
		final JobApplyForActivity screen = form.get();
		// Returns only after the form has loaded the current user's profile, detected by the text
		// of the sex field.
		waitUntil("the profile", () -> text(screen, R.id.job_apply_for_sex).equals("男"));
		return form;
	}

	/** Opens the screen that the opener started, with the opener paused behind it. */
	private <T extends Activity> T child(ActivityController<?> opener, Class<T> screen) throws Exception {
		// The opener must already have started the screen, and its intent is kept in opened for
		// back() to answer.
		opened = started(opener.get(), screen);
		// Pausing the opener puts it behind the child, so the resume in back() runs as it would in
		// the app.
		opener.pause();
		return Robolectric.buildActivity(screen, opened).setup().get();
	}

	/** Hands the finished child screen's result back to its opener and resumes the opener. */
	private void back(ActivityController<?> opener, Activity child) {
		assertTrue(child.isFinishing());
		// The result goes back with the child's own result code and intent, answering the intent
		// child() stored, so calls must pair child then back.
		shadowOf(opener.get()).receiveResult(opened, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		opener.resume();
	}

	/** The tender rows of a list as "title or sender:status". */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// A null adapter gives an empty list, and entries that are not EmitInviteInfo are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof EmitInviteInfo) {
				EmitInviteInfo info = (EmitInviteInfo) list.getAdapter().getItem(i);
				// Rows with a title use it and the others use the sender's name, as in the
				// received list.
				rows.add((info.emitInviteTitle != null ? info.emitInviteTitle : info.emitUserName) + ":" + info.emitInviteStateName);
			}
		}
		return rows;
	}

	private static void waitRows(final ListView list, final String... rows) throws Exception {
		// Polls until the rows match exactly and in order, so both content and ordering are
		// checked.
		waitUntil("the rows " + Arrays.toString(rows), () -> rows(list).equals(Arrays.asList(rows)));
	}
}
