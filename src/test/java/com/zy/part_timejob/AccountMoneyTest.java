/*
 * Drives the account screens against the in-memory server: the ledger and balance page, binding a
 * bank card and then withdrawing, and the refusals for an empty balance, a missing card, an
 * unrecognized card and an unknown token. Each test logs in a fresh user, seeds money moves in the
 * store, builds activities directly and checks both screens and store.
 */
package com.zy.part_timejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.part_timejob.activity.MyAccountActivity;
import com.zy.part_timejob.activity.MyAccountBindActivity;
import com.zy.part_timejob.activity.MyAccountCashActivity;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

public class AccountMoneyTest extends AppTest {

	@Test
	public void showsTheLedgerAndTheBalanceAndOpensTheWithdrawal() throws Exception {
		Store.User me = login(user("小李"));
		store.move(me, 3, -50, "退款：家教");
		store.move(me, 1, 30, "支付订单：家教");
		store.move(user("老板"), 3, -9, "退款：搬家");
		MyAccountActivity page = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The ledger loads asynchronously, so the looper runs until the refund's row shows; the
		// second collected text is then the 30 payment's amount.
		waitUntil("the two moves", () -> texts(list).contains("来自：退款：家教"));
		assertEquals("金额：￥30.0", texts(list).get(1));
		assertEquals("账户余额：￥20.0", text(page, R.id.myaccount_value));

		click(page.findViewById(R.id.myaccount_cash));
		// The withdrawal screen receives the balance as a float extra, so it opens with 20.
		assertEquals(20f, started(page, MyAccountCashActivity.class).getFloatExtra("myaccount_price", 0), 0);
	}

	@Test
	public void bindsABankCardAndWithdrawsTheBalance() throws Exception {
		Store.User me = login(user("小李"));
		store.move(me, 3, -20, "退款：家教");
		MyAccountCashActivity cash = Robolectric.buildActivity(MyAccountCashActivity.class,
				new Intent().putExtra("myaccount_price", 20f)).setup().get();
		MyAccountBindActivity bind = bindScreen(cash, "6222021234567890123");
		waitUntil("the binding", () -> "绑定成功".equals(dialogText()));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.customerdialog_single_ok));
		assertEquals("中国工商银行", me.bankName);
		// Robolectric does not return a finished activity's result by itself, so the bind screen's
		// result code and intent are delivered to the withdrawal screen by hand.
		shadowOf(cash).receiveResult(shadowOf(cash).getNextStartedActivity(), shadowOf(bind).getResultCode(),
				shadowOf(bind).getResultIntent());
		// The card line shows the bank name and the card number's last four digits, 0123.
		assertEquals("中国工商银行  尾号: 0123", text(cash, R.id.myaccount_cash_branknum));

		click(cash.findViewById(R.id.myaccount_cash_sub));
		waitUntil("the withdrawal", () -> "提现成功".equals(dialogText()));
		assertEquals(0, me.balance, 0);
		// The withdrawal is recorded as the newest move, with trade type 2 and the whole 20.
		Store.Move move = store.moves.get(store.moves.size() - 1);
		assertEquals(2, move.tradeType);
		assertEquals(20, move.money, 0);
	}

	@Test
	public void refusesWithdrawingNothingWithoutACardAndAnUnknownCard() throws Exception {
		Store.User me = login(user("小李"));
		MyAccountActivity page = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		waitUntil("the balance", () -> text(page, R.id.myaccount_value).equals("账户余额：￥0.0"));
		click(page.findViewById(R.id.myaccount_cash));
		assertEquals("您还没有可提现资金。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.customerdialog_title)).getText());
		// The empty-balance dialog takes the place of navigation, so no activity was started.
		assertNull(shadowOf(page).getNextStartedActivity());

		store.move(me, 3, -20, "退款：家教");
		// Sent straight to the endpoint, a withdrawal with 20 in the balance but no bound card
		// gets result code 3.
		assertEquals(3, reply(URLContent.ACCOUNT_CASH_URL, UserParams.getAccountCashParams(me.rtoken, me.id)).getInt("resultCode"));
		bindScreen(Robolectric.buildActivity(MyAccountCashActivity.class).setup().get(), "1234567890123456");
		waitUntil("the refusal", () -> "无法识别该银行卡，请核对卡号".equals(dialogText()));
		// An unrecognized card number leaves the stored card empty.
		assertEquals("", me.bankCardId);
		me.bankCardId = "6222021234567890123";
		me.balance = 0;
		// With a bound card but a zero balance the reply is code 3 again.
		assertEquals(3, reply(URLContent.ACCOUNT_CASH_URL, UserParams.getAccountCashParams(me.rtoken, me.id)).getInt("resultCode"));
		// An unknown rtoken gets code 2, the not-logged-in reply.
		assertEquals(2, reply(URLContent.ACCOUNT_CASH_URL, UserParams.getAccountCashParams("gone", me.id)).getInt("resultCode"));
		// Only the seeded refund is in the store, so no refused attempt added a move.
		assertEquals(1, store.moves.size());
	}

	/** Opens the bind screen from the withdrawal screen and binds the card in 小李's name. */
	private static MyAccountBindActivity bindScreen(MyAccountCashActivity cash, String card) {
		click(cash.findViewById(R.id.myaccount_cash_branknum));
		Intent started = shadowOf(cash).peekNextStartedActivityForResult().intent;
		// The bind screen is started for a result with request code 10202, then built from that
		// same intent.
		assertEquals(10202, shadowOf(cash).peekNextStartedActivityForResult().requestCode);
		MyAccountBindActivity bind = Robolectric.buildActivity(MyAccountBindActivity.class, started).setup().get();
		((EditText) bind.findViewById(R.id.myaccount_bind_user)).setText("李明");
		((EditText) bind.findViewById(R.id.myaccount_bind_branknum)).setText(card);
		click(bind.findViewById(R.id.myaccount_bind_sub));
		return bind;
	}
}
