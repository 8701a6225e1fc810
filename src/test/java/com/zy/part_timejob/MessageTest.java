/*
 * Tests of the message list and message detail screens against messages put into the store for the
 * logged-in user and for another user. They check the unread count the server reports as each
 * message is opened, which screen a detail's action opens for each message type and with what
 * target id, the unread badge on the me tab, and the move to login once the server no longer knows
 * the token.
 */
package com.zy.part_timejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.part_timejob.activity.FirmCheckedActivity;
import com.zy.part_timejob.activity.IDCardUploadActivity;
import com.zy.part_timejob.activity.IReceiveInviteDesActivity;
import com.zy.part_timejob.activity.LoginActivity;
import com.zy.part_timejob.activity.MainActivity;
import com.zy.part_timejob.activity.MyMessageActivity;
import com.zy.part_timejob.activity.MyMessageDesActivity;
import com.zy.part_timejob.activity.OrderformDesActivity;
import com.zy.part_timejob.activity.SelfPageActivity;
import com.zy.part_timejob.activity.WorkingActivity;
import com.zy.part_timejob.activity.WorklerDesActivity;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

public class MessageTest extends AppTest {

	/** Per message type 1-9: the screen its detail opens and the extra that carries the target id. */
	private static final Object[][] TARGETS = {
			{ IDCardUploadActivity.class, null },
			{ FirmCheckedActivity.class, null },
			{ IReceiveInviteDesActivity.class, "emit_id" },
			{ IReceiveInviteDesActivity.class, "emit_id" },
			{ WorklerDesActivity.class, "pro_des_id" },
			{ OrderformDesActivity.class, "orderform_Id" },
			{ OrderformDesActivity.class, "orderform_Id" },
			{ SelfPageActivity.class, "self_ID" },
			{ WorkingActivity.class, "categorySen_ID" } };

	@Test
	public void readsMessagesSeesTheUnreadCountDropAndOpensWhatEachPointsTo() throws Exception {
		Store.User me = login(user("小李"));
		// The welcome message of type 0 starts read, so only the nine typed messages count as
		// unread.
		store.message(me.id, "欢迎", "欢迎使用兼职", 0, 0, 0).read = true;
		for (int type = 1; type <= 9; type++) {
			// Type n points at target id 100 + n, so type 6 should open OrderformDesActivity with
			// 106 under orderform_Id.
			store.message(me.id, "消息" + type, "第" + type + "条消息", type, 100 + type, 2);
		}
		// Another user's message must neither appear in this list nor add to this user's count.
		store.message(user("老板").id, "别人的", "别人的消息", 6, 7, 1);
		assertEquals(9, unread(me));
		MyMessageActivity page = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitUntil("ten messages", count(list, 10));

		// The list shows the newest message first, so row 0 is type 9 and row 9 is the read
		// welcome: type = 9 - row.
		for (int row = 0; row < 10; row++) {
			int type = 9 - row;
			// Scrolling to the row first makes sure it is on screen when it is clicked.
			list.setSelection(row);
			clickRow(list, row);
			waitUntil("the detail of message " + type, () -> shadowOf(page).peekNextStartedActivity() != null);
			// Each opened unread message lowers the count by one: after type 9 is opened, 8
			// remain; the read type 0 leaves it at 0, hence Math.max.
			assertEquals(Math.max(0, type - 1), unread(me));
			MyMessageDesActivity des = Robolectric.buildActivity(MyMessageDesActivity.class,
					started(page, MyMessageDesActivity.class)).setup().get();
			TextView sub = (TextView) des.findViewById(R.id.mymessage_des_sub);
			if (type == 0) {
				assertEquals(View.GONE, sub.getVisibility());
				continue;
			}
			assertEquals("第" + type + "条消息", ((TextView) des.findViewById(R.id.mymessage_des_content)).getText().toString());
			click(sub);
			Intent target = started(des, (Class<?>) TARGETS[type - 1][0]);
			if (TARGETS[type - 1][1] != null) {
				assertEquals(100 + type, ((Number) target.getExtras().get((String) TARGETS[type - 1][1])).longValue());
			}
		}
		// Index 9 of store.messages is the tenth one added, the type 9 message.
		assertTrue(store.messages.get(9).read);
		assertEquals(0, unread(me));
	}

	@Test
	public void theMeTabShowsTheUnreadCount() throws Exception {
		Store.User me = login(user("小李"));
		store.message(me.id, "订单", "订单已付款", 6, 1, 2);
		// Only the first of the two messages is unread, so the badge should read 1.
		store.message(me.id, "订单", "订单已发货", 6, 1, 2).read = true;
		MainActivity main = startMain();
		click(main.findViewById(R.id.main_myself));
		TextView count = (TextView) main.findViewById(R.id.message_count);
		waitUntil("the unread count", () -> count.getVisibility() == View.VISIBLE && count.getText().toString().equals("1"));
	}

	@Test
	public void aLoggedOutListSendsTheUserToLogIn() throws Exception {
		Store.User me = login(user("小李"));
		// Clearing rtoken makes the server reject the app's token, so the list's request sends the
		// user to log in.
		me.rtoken = null;
		MyMessageActivity page = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		waitUntil("the login screen", () -> shadowOf(page).peekNextStartedActivity() != null);
		started(page, LoginActivity.class);
	}

	/** The unread count, as NO_READ_MESSAFE answers the me tab. */
	private static int unread(Store.User user) throws Exception {
		// Sends the request the me tab sends, built from the user's token and id, straight to the
		// server and reads count from resultData in the JSON reply.
		return reply(URLContent.NO_READ_MESSAFE, UserParams.getMessageNoReadParams(user.rtoken, user.id))
				.getJSONObject("resultData").getInt("count");
	}
}
