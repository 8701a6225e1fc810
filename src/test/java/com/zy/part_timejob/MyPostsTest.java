/*
 * Each test stores products of the logged-in user, opens the post list, waits for the rows of the
 * selected tab, uses a row's button and then checks both the list and the stored product. Products
 * with status 2 are listed under the second tab. In a tab, the first post is child 1 of the list
 * view and the second is child 2. The same again_release button takes an on-sale post down but
 * opens the release form for a post already taken down.
 */
package com.zy.part_timejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zy.part_timejob.activity.IEmitApplyforActivity;
import com.zy.part_timejob.activity.IEmitInviteActivity;
import com.zy.part_timejob.activity.IReleaseJobActivity;
import com.zy.part_timejob.activity.IReleaseServiceActivity;
import com.zy.part_timejob.activity.MainActivity;
import com.zy.part_timejob.activity.ReleaseMainLerActivity;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.vo.ReleaseInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.Store;

/**
 * My job posts (IReleaseJobActivity) and service posts (IReleaseServiceActivity) as the orders tab's
 * and the me tab's entry rows open them. Taking down, republishing and deleting go through RELEASE_SOLDOUT,
 * PRO_LIST_DES and I_RELEASE_DEL, which the post-detail area serves.
 */
public class MyPostsTest extends AppTest {

	@Test
	public void myJobPostsShowByTabAndOneIsBumpedToTheTop() throws Exception {
		Store.User boss = login(user("王老板"));
		// older is added first and is listed below newer until it is bumped.
		Store.Product older = store.addProduct(product(boss, 2, "数学家教", 100));
		Store.Product newer = store.addProduct(product(boss, 2, "英语家教", 100));
		store.addProduct(product(boss, 1, "周末带娃", 100));
		// Status 2 keeps 钢琴陪练 off the on-sale tab; it shows only under the taken-down tab checked
		// at the end.
		store.addProduct(product(boss, 2, "钢琴陪练", 100)).status = 2;
		Activity posts = open(IReleaseJobActivity.class);
		ListView onSale = tabList(posts, R.string.i_release_job_doing_hint_ler);
		waitFor(onSale, "英语家教", "数学家教");

		// Child 2 is the second row, 数学家教, the older post; its refresh button bumps it.
		click(onSale.getChildAt(2).findViewById(R.id.i_release_job_item_refresh));
		confirm("刷新成功，您的发布已排到最前面");
		// The bump gives the older post a later createTime than the newer one, so a freshly opened
		// list shows 数学家教 first.
		assertTrue(older.createTime > newer.createTime);
		Activity again = open(IReleaseJobActivity.class);
		waitFor(tabList(again, R.string.i_release_job_doing_hint_ler), "数学家教", "英语家教");

		// lab2 switches to the taken-down tab.
		click(posts.findViewById(R.id.i_release_job_lab2));
		waitFor(tabList(posts, R.string.i_release_job_downed_hint_ler), "钢琴陪练");
	}

	@Test
	public void pullingDownReloadsMyJobPosts() throws Exception {
		Store.User boss = login(user("王老板"));
		store.addProduct(product(boss, 2, "数学家教", 100));
		Activity posts = open(IReleaseJobActivity.class);
		ListView onSale = tabList(posts, R.string.i_release_job_doing_hint_ler);
		waitFor(onSale, "数学家教");

		// The new post is stored after the list has loaded, so only the pull-down reload can show
		// it.
		store.addProduct(product(boss, 2, "英语家教", 100));
		((PullToRefreshBase<?>) posts.findViewById(R.id.pull_refresh_list)).setRefreshing();
		shadowOf(Looper.getMainLooper()).idle();
		// Right after setRefreshing the reload is still pending; the old rows must stay until its
		// answer arrives.
		assertFalse("the old rows stay while the list reloads", titles(onSale).isEmpty());
		waitFor(onSale, "英语家教", "数学家教");
	}

	@Test
	public void myServicePostIsTakenDown() throws Exception {
		Store.User worker = login(user("小张"));
		Store.Product service = store.addProduct(product(worker, 1, "上门数学辅导", 200));
		store.addProduct(product(worker, 1, "英语陪练", 100));
		Activity posts = open(IReleaseServiceActivity.class);
		ListView onSale = tabList(posts, R.string.i_release_job_doing_hint_lee);
		waitFor(onSale, "英语陪练", "上门数学辅导");

		// On an on-sale row again_release takes the post down, after the 不继续找雇主了? confirmation.
		click(onSale.getChildAt(2).findViewById(R.id.i_release_job_item_again_release));
		confirm("不继续找雇主了?");
		waitFor(onSale, "英语陪练");
		// The service post leaves status 1 and is then listed under the taken-down tab.
		assertNotEquals(1, service.status);
		click(posts.findViewById(R.id.i_release_job_lab2));
		waitFor(tabList(posts, R.string.i_release_job_downed_hint_lee), "上门数学辅导");
	}

	@Test
	public void aTakenDownPostIsRepublished() throws Exception {
		Store.User boss = login(user("王老板"));
		Store.Product post = store.addProduct(product(boss, 2, "钢琴陪练", 100));
		post.status = 2;
		post.priceDesc = "含交通费";
		Activity posts = open(IReleaseJobActivity.class);
		click(posts.findViewById(R.id.i_release_job_lab2));
		ListView downed = tabList(posts, R.string.i_release_job_downed_hint_ler);
		waitFor(downed, "钢琴陪练");

		// On a taken-down row the same button opens the release form instead.
		click(downed.getChildAt(1).findViewById(R.id.i_release_job_item_again_release));
		Intent[] republish = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the lambda keeps it in the
		// one-slot array for the checks below.
		waitUntil("the release form", () -> (republish[0] = shadowOf(posts).getNextStartedActivity()) != null);
		assertEquals(ReleaseMainLerActivity.class.getName(), republish[0].getComponent().getClassName());
		assertEquals(-1, republish[0].getIntExtra("template_code", 0));
		ReleaseInfo info = (ReleaseInfo) republish[0].getSerializableExtra("temp_release_info");
		// The product's priceDesc comes back as releasePriceExplain in the draft handed to the
		// release form.
		assertEquals(Arrays.asList("钢琴陪练", "含交通费"), Arrays.asList(info.releaseTitle, info.releasePriceExplain));
	}

	@Test
	public void aTakenDownPostIsDeleted() throws Exception {
		Store.User boss = login(user("王老板"));
		Store.Product downed = store.addProduct(product(boss, 2, "钢琴陪练", 100));
		downed.status = 2;
		store.addProduct(product(boss, 2, "英语家教", 100)).status = 2;
		Activity posts = open(IReleaseJobActivity.class);
		click(posts.findViewById(R.id.i_release_job_lab2));
		ListView list = tabList(posts, R.string.i_release_job_downed_hint_ler);
		waitFor(list, "英语家教", "钢琴陪练");

		// Child 2 is 钢琴陪练, added before 英语家教.
		click(list.getChildAt(2).findViewById(R.id.i_release_job_item_delete));
		confirm("你确定永久删除？");
		// Deleting asks twice; the second dialog's text is not checked.
		confirm(null);
		waitFor(list, "英语家教");
		// The deleted post leaves status 2 and so drops out of the taken-down tab.
		assertNotEquals(2, downed.status);
	}

	@Test
	public void aUserWithAnOrderReachesTheirPostsAndSentTendersFromTheMeTab() throws Exception {
		Store.User boss = login(user("王老板"));
		order(boss, user("小张"), "数学家教", 1, 100, 2);
		MainActivity main = startMain();
		click(main.findViewById(R.id.main_myself));
		// rows and pages are parallel: clicking rows[i] should start pages[i], and opened keeps
		// each intent in the same order.
		int[] rows = { R.id.myself_invite, R.id.myself_applyfor, R.id.myself_release_job, R.id.myself_release_service };
		Class<?>[] pages = { IEmitInviteActivity.class, IEmitApplyforActivity.class, IReleaseJobActivity.class,
				IReleaseServiceActivity.class };
		Intent[] opened = new Intent[rows.length];
		for (int i = 0; i < rows.length; i++) {
			click(main.findViewById(rows[i]));
			opened[i] = started(main, pages[i]);
		}
		// opened[2] is the intent for IReleaseJobActivity, so the job posts open exactly as the me
		// tab sent them.
		Activity posts = Robolectric.buildActivity(IReleaseJobActivity.class, opened[2]).setup().get();
		waitFor(tabList(posts, R.string.i_release_job_doing_hint_ler), "数学家教");
	}

	private static Activity open(Class<? extends Activity> screen) {
		// Opens the screen with a plain explicit intent and no extras.
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}
}
