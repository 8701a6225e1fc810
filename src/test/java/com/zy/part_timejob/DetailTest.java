/*
 * Tests the post detail pages reached from the home list and the viewer's and owner's actions on
 * them: questions and replies, collecting and the collection list, sharing, taking a post down,
 * republishing and deleting it, the map of work places, the category's more-posts page, and how a
 * page copes with a removed post or a missing login. Each test seeds the store directly, opens a
 * screen with Robolectric and waits for the server's answer to show. Two tests hold the store's
 * lock while they make a choice, so that a load still pending cannot override that choice with its
 * late reply. The private helpers open detail screens by post id and build places, collects and
 * own posts.
 */
package com.zy.part_timejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zy.part_timejob.activity.LoginActivity;
import com.zy.part_timejob.activity.MainActivity;
import com.zy.part_timejob.activity.MyCollectionActivity;
import com.zy.part_timejob.activity.ReleaseMainLeeActivity;
import com.zy.part_timejob.activity.ReleaseMainLerActivity;
import com.zy.part_timejob.activity.SeeBigMapActivity;
import com.zy.part_timejob.activity.WorkingActivity;
import com.zy.part_timejob.activity.WorkleeDesActivity;
import com.zy.part_timejob.activity.WorklerDesActivity;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.vo.ReleaseInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import server.Store;

public class DetailTest extends AppTest {

	@Test
	public void opensAJobPostAndAServicePostFromTheHomeList() throws Exception {
		Store.User owner = user("王老板");
		// The job post is added after the service post, so the job is row 0 on the home list.
		Store.Product service = store.addProduct(product(owner, 1, "数学家教服务", 100));
		service.introduction = "十年教龄";
		Store.Product job = store.addProduct(product(owner, 2, "招英语家教", 200));
		job.requireOffice = "辅导初中英语";
		job.workPlaces.add(place("110100", "北京市", "110105", "朝阳区", "望京街1号", 39.99, 116.47));
		Store.User viewer = login(user("小李"));
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.home_list);
		waitFor(list, "招英语家教", "数学家教服务");

		clickRow(list, 0);
		// open waits for the title; the job page must also show the requirement and the work place
		// joined as city, district and address.
		Activity jobPage = open(WorklerDesActivity.class, started(main, WorklerDesActivity.class), job);
		assertTrue(texts(jobPage.getWindow().getDecorView()).containsAll(Arrays.asList("辅导初中英语", "北京市朝阳区望京街1号")));
		clickRow(list, 1);
		Activity servicePage = open(WorkleeDesActivity.class, started(main, WorkleeDesActivity.class), service);
		assertTrue(texts(servicePage.getWindow().getDecorView()).contains("十年教龄"));
		// Only one open of the service page is counted, and the logged-in viewer is recorded once
		// as a browser.
		assertEquals(1, service.views);
		assertEquals(Arrays.asList(viewer.id), service.browsers);
	}

	@Test
	public void aQuestionOfFourCharactersOrMoreIsAskedAndOnlyTheOwnerReplies() throws Exception {
		Store.User owner = user("王老板");
		Store.Product post = store.addProduct(product(owner, 1, "数学家教服务", 100));
		Store.User asker = login(user("小李"));
		Activity page = open(WorkleeDesActivity.class, post);
		click(page.findViewById(R.id.work_des_messaged));
		// Three characters are refused with a prompt; the seven-character question below goes
		// through.
		type("好的吗");
		assertTrue(dialogTexts().contains("请输入大于4个字的留言"));
		click(page.findViewById(R.id.work_des_messaged));
		type("周末可以上课吗");
		final ListView questions = (ListView) page.findViewById(R.id.work_des_messages);
		waitUntil("the question", count(questions, 1));
		assertEquals("留言成功!", ShadowToast.getTextOfLatestToast());
		// The asker is not the owner, so the reply button on the question stays hidden.
		assertEquals(View.GONE, questions.getChildAt(0).findViewById(R.id.pro_msg_item_reply).getVisibility());
		assertEquals(1, store.asks.size());
		assertEquals(asker.id, store.asks.get(0).askUserId);
		// The owner is notified of the question; the reply later notifies the asker.
		assertEquals(owner.id, store.messages.get(0).userId);

		// Logged in as the owner, the reopened page shows the reply button, and a reply appears
		// with the 本人回应： prefix.
		login(owner);
		Activity ownPage = open(WorkleeDesActivity.class, post);
		final ListView ownQuestions = (ListView) ownPage.findViewById(R.id.work_des_messages);
		waitUntil("the question for the owner", () -> texts(ownQuestions).contains("周末可以上课吗"));
		click(ownQuestions.getChildAt(0).findViewById(R.id.pro_msg_item_reply));
		type("可以的");
		waitUntil("the reply", () -> texts(ownQuestions).contains("本人回应：可以的"));
		assertEquals("可以的", store.asks.get(0).reply);
		assertEquals(asker.id, store.messages.get(1).userId);
	}

	@Test
	public void collectsAndUncollectsAPost() throws Exception {
		Store.Product post = store.addProduct(product(user("王老板"), 2, "招英语家教", 200));
		Store.User viewer = login(user("小李"));
		Activity page = open(WorklerDesActivity.class, post);
		click(page.findViewById(R.id.collect));
		waitUntil("the collection", () -> store.collects.size() == 1);
		assertEquals(viewer.id, store.collects.get(0).userId);
		waitUntil("the toast", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		Activity again = open(WorklerDesActivity.class, post);
		// The collect button's tag holds whether the post is collected, so the reopened page must
		// show true.
		assertEquals(true, again.findViewById(R.id.collect).getTag());
		click(again.findViewById(R.id.collect));
		waitUntil("the uncollection", () -> store.collects.isEmpty() && "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theCollectionListShowsCollectedPostsAndDeletesTheTickedOnes() throws Exception {
		Store.User owner = user("王老板");
		Store.User me = login(user("小李"));
		Store.Product job = store.addProduct(product(owner, 2, "招英语家教", 200));
		Store.Product maths = store.addProduct(product(owner, 1, "数学家教", 100));
		Store.Product piano = store.addProduct(product(owner, 1, "钢琴陪练", 150));
		for (Store.Product product : Arrays.asList(job, maths, piano)) {
			collect(me, product);
		}
		// Another user's collect of the same post must neither appear in this list nor be deleted
		// with it.
		collect(user("小王"), maths);
		MyCollectionActivity page = Robolectric.buildActivity(MyCollectionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class)).setup().get();
		ListView list = releaseList(page);
		waitFor(list, "钢琴陪练", "数学家教", "招英语家教");
		// mycolletion_lee keeps only the type-1 posts; mycolletion_ler later keeps only the type-2
		// one.
		click(page.findViewById(R.id.mycolletion_lee));
		waitFor(list, "钢琴陪练", "数学家教");

		// A tick left when edit mode is cancelled is not deleted later.
		click(page.findViewById(R.id.identity_vip));
		// identity_vip toggles edit mode: row 0 is ticked, edit mode is left and entered again,
		// then row 1 is ticked.
		clickRow(list, 0);
		click(page.findViewById(R.id.identity_vip));
		click(page.findViewById(R.id.identity_vip));
		clickRow(list, 1);
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(false, true), Arrays.asList(ticked(list, 0), ticked(list, 1)));
		// Only 数学家教 is deleted: four collects less one leaves three, the other user's included.
		click(page.findViewById(R.id.mycollection_del));
		waitFor(list, "钢琴陪练");
		assertEquals(3, store.collects.size());
		// The remaining row must not take over a tick.
		assertFalse(ticked(list, 0));
		click(page.findViewById(R.id.mycolletion_ler));
		waitFor(list, "招英语家教");
	}

	@Test
	public void aTabPickedWhileTheCollectionLoadsShowsOnlyItsPosts() throws Exception {
		Store.User owner = user("王老板");
		Store.User me = login(user("小李"));
		collect(me, store.addProduct(product(owner, 2, "招英语家教", 200)));
		collect(me, store.addProduct(product(owner, 1, "数学家教", 100)));
		MyCollectionActivity page = Robolectric.buildActivity(MyCollectionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class)).setup().get();
		// The server holds the first load's reply until the tab is picked.
		synchronized (store) {
			// Time runs on past a second while the reply is held, then the tab is picked; once the
			// store is released, only the tab's post may remain.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			click(page.findViewById(R.id.mycolletion_lee));
		}
		waitFor(releaseList(page), "数学家教");
	}

	@Test
	public void sharesThePostWithItsLink() throws Exception {
		Store.Product post = store.addProduct(product(user("王老板"), 1, "数学家教服务", 100));
		post.introduction = "十年教龄";
		Activity page = open(WorkleeDesActivity.class, post);
		click(page.findViewById(R.id.share));
		// The share text is read back from the log under the UMSocialService tag; its last entry
		// must hold title / introduction and end with the post's share link.
		List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("UMSocialService");
		String message = shared.get(shared.size() - 1).msg;
		assertTrue(message, message.contains("数学家教服务 / 十年教龄") && message.endsWith(server.baseUrl() + "/share/product?id=" + post.id));
	}

	@Test
	public void theOwnerTakesAJobPostDownAndItsOpenApplicationsClose() throws Exception {
		// A job post of the logged-in owner at status 1, which shows 下架或修改; an application is
		// added so that its closing can be checked.
		Store.Product post = ownPost(2, 1);
		Store.Tender application = new Store.Tender();
		application.id = store.nextId();
		application.productId = post.id;
		application.fromUserId = user("小李").id;
		store.tenders.put(application.id, application);
		Activity page = open(WorklerDesActivity.class, post);
		assertEquals("下架或修改", text(page, R.id.work_des_apply_for_one));
		click(page.findViewById(R.id.work_des_apply_for_one));
		// shutdown_positive takes the post down: result 905 carries it back as
		// release_info_result, the post goes to status 2, the application to 4, and the applicant
		// is notified.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.shutdown_positive));
		waitUntil("the page to close", page::isFinishing);
		assertEquals(905, shadowOf(page).getResultCode());
		assertEquals(post.id, ((ReleaseInfo) shadowOf(page).getResultIntent().getSerializableExtra("release_info_result")).releaseID);
		assertEquals(2, post.status);
		assertEquals(4, application.status);
		assertEquals(application.fromUserId, store.messages.get(0).userId);
	}

	@Test
	public void theOwnerTakesAServicePostDownToEditIt() throws Exception {
		Store.Product post = ownPost(1, 1);
		Activity page = open(WorkleeDesActivity.class, post);
		click(page.findViewById(R.id.work_des_apply_for_one));
		// shutdown_neutral also takes the post down, then opens the service editor with the post
		// as its template.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.shutdown_neutral));
		waitUntil("the page to close", page::isFinishing);
		assertEquals(2, post.status);
		assertEquals(905, shadowOf(page).getResultCode());
		assertRepublished(started(page, ReleaseMainLeeActivity.class), post);
	}

	@Test
	public void theOwnerCopiesAndRepublishesAPostTakenDown() throws Exception {
		// At status 2 the main button reads 复制并发布 and opens the job editor, while the post itself
		// stays at status 2.
		Store.Product post = ownPost(2, 2);
		Activity page = open(WorklerDesActivity.class, post);
		assertEquals("复制并发布", text(page, R.id.work_des_apply_for_one));
		click(page.findViewById(R.id.work_des_apply_for_one));
		assertRepublished(started(page, ReleaseMainLerActivity.class), post);
		assertEquals(2, post.status);
	}

	@Test
	public void theOwnerDeletesAPostTakenDown() throws Exception {
		Store.Product post = ownPost(1, 2);
		Activity page = open(WorkleeDesActivity.class, post);
		// At status 2 the second button deletes the post: result 907 and status 4.
		assertEquals("彻底删除", text(page, R.id.work_des_apply_for_other));
		click(page.findViewById(R.id.work_des_apply_for_other));
		waitUntil("the answer", () -> dialogTexts().contains("删除成功"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.customerdialog_single_ok));
		assertEquals(907, shadowOf(page).getResultCode());
		assertTrue(page.isFinishing());
		assertEquals(4, post.status);
	}

	@Test
	public void theWorkPlacesShowOnTheMap() throws Exception {
		Store.Product post = store.addProduct(product(user("王老板"), 1, "数学家教服务", 100));
		post.workPlaces.add(place("110100", "北京市", "110105", "朝阳区", "望京街1号", 39.99, 116.47));
		post.workPlaces.add(place("310100", "上海市", "310104", "徐汇区", "天平路2号", 31.2, 121.44));
		Activity page = open(WorkleeDesActivity.class, post);
		// Each work place is one overlay, on the small map and on the big one.
		assertEquals(2, ((MapView) page.findViewById(R.id.work_des_little_map)).getMap().getOverlays().size());
		click(page.findViewById(R.id.work_des_see_map_layout));
		Activity map = Robolectric.buildActivity(SeeBigMapActivity.class, started(page, SeeBigMapActivity.class)).setup().get();
		MapView mapView = (MapView) map.findViewById(R.id.release_map);
		BaiduMap baiduMap = mapView.getMap();
		assertEquals(2, baiduMap.getOverlays().size());
		assertEquals(31.2, ((Marker) baiduMap.getOverlays().get(1)).getPosition().latitude, 0.001);
		// Tapping the second marker shows its full address.
		baiduMap.dispatchMarkerClick((Marker) baiduMap.getOverlays().get(1));
		assertTrue(texts(mapView).contains("上海市徐汇区天平路2号"));
	}

	/** Opens 更多 on a 家教 post's page, with a 翻译 post beside two 家教 posts, and waits for the 家教 list. */
	private Activity morePosts() throws Exception {
		Store.User owner = user("王老板");
		Store.Product post = store.addProduct(product(owner, 1, "数学家教", 100));
		store.addProduct(product(owner, 2, "招英语家教", 200));
		Store.Product translation = product(owner, 2, "英语翻译", 300);
		// The translation sits in category 77/7702, while the 家教 posts keep the product helper's
		// category.
		translation.parentCategoryId = 77;
		translation.categoryId = 7702;
		store.addProduct(translation);
		startMain();
		Activity page = open(WorkleeDesActivity.class, post);
		click(page.findViewById(R.id.work_des_seak_more));
		Intent more = started(page, WorkingActivity.class);
		// 更多 is expected to pass category 78 and list only the two 家教 posts.
		assertEquals(78, more.getIntExtra("category_id", 0));
		Activity working = Robolectric.buildActivity(WorkingActivity.class, more).setup().get();
		waitFor(releaseList(working), "招英语家教", "数学家教");
		return working;
	}

	@Test
	public void morePostsOfTheCategoryOpenWithTheirFilters() throws Exception {
		Activity working = morePosts();
		ListView list = releaseList(working);
		click(working.findViewById(R.id.home_nearby_sort_antion_layout));
		// Row 1 of the sort popup is expected to leave the two type-2 posts, including the
		// translation from another category.
		clickRow((ListView) latestPopup().getContentView().findViewById(R.id.popul_sort_list), 1);
		waitFor(list, "英语翻译", "招英语家教");
	}

	@Test
	public void aTypeChosenWhileTheMorePostsLoadShowsOnlyItsPosts() throws Exception {
		Activity working = morePosts();
		ListView list = releaseList(working);

		// The server answers nothing while the store is held, so the pulled list is still loading
		// when the type is chosen.
		synchronized (store) {
			// Pulling to refresh starts a load whose reply is held; the type is picked and two
			// seconds pass before release, and the list must end with only the chosen type.
			pull((PullToRefreshBase<?>) working.findViewById(R.id.pull_refresh_list), true);
			click(working.findViewById(R.id.home_nearby_sort_antion_layout));
			clickRow((ListView) latestPopup().getContentView().findViewById(R.id.popul_sort_list), 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		waitFor(list, "英语翻译", "招英语家教");
	}

	@Test
	public void aPostRemovedMeanwhileShowsNoDataInsteadOfLoadingOnAndOn() throws Exception {
		Store.Product post = store.addProduct(product(user("王老板"), 2, "招英语家教", 200));
		// The post is removed before the page asks for it.
		store.products.remove(post.id);
		final Activity page = Robolectric.buildActivity(WorklerDesActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				WorklerDesActivity.class).putExtra("pro_des_id", (long) post.id)).setup().get();
		waitUntil("the empty page", () -> page.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		// The loading dialog must be closed, not left spinning.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutLoginOrRegistrationOrWithAStaleTokenThePageAsksFirst() throws Exception {
		Store.User owner = user("王老板");
		Store.Product post = store.addProduct(product(owner, 2, "招英语家教", 200));
		Activity page = open(WorklerDesActivity.class, post);
		click(page.findViewById(R.id.collect));
		// Logged out, collecting asks the user to log in first.
		assertTrue(dialogTexts().contains("如果您想要进行收藏,请先登录!"));

		Store.User viewer = login(user("小李"));
		Activity unregistered = open(WorklerDesActivity.class, post);
		// Logged in but without personal information, applying asks the user to register first.
		click(unregistered.findViewById(R.id.work_des_apply_for_one));
		assertTrue(dialogTexts().containsAll(Arrays.asList("您还没有登记个人信息!", "为保障双方诚信可靠，完成登记后\n方可发出工作申请。")));
		// With the token cleared, collecting must open the login page, store nothing and leave the
		// tag false.
		viewer.rtoken = null;
		click(unregistered.findViewById(R.id.collect));
		waitUntil("the login page", () -> shadowOf(unregistered).peekNextStartedActivity() != null);
		started(unregistered, LoginActivity.class);
		assertTrue(store.collects.isEmpty());
		assertFalse((Boolean) unregistered.findViewById(R.id.collect).getTag());
	}

	/** Opens the detail screen as a list row does (extra pro_des_id) and waits for the post. */
	private static <T extends Activity> T open(Class<T> screen, Store.Product product) throws Exception {
		// Detail screens take the post id as a long extra named pro_des_id, the way list rows pass
		// it.
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("pro_des_id", (long) product.id), product);
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent, final Store.Product product) throws Exception {
		final T page = Robolectric.buildActivity(screen, intent).setup().get();
		// A page counts as open once its title view shows the post's title.
		waitUntil("the post " + product.title, () -> text(page, R.id.work_des_titile).equals(product.title));
		return page;
	}

	/** A post of the owner who is logged in, in the status given. */
	private Store.Product ownPost(int type, int status) {
		// The owner is logged in, and the title follows the type: 1 gives a service post, anything
		// else a job post.
		Store.Product post = store.addProduct(product(login(user("王老板")), type, type == 1 ? "数学家教服务" : "招英语家教", 100));
		post.status = status;
		return post;
	}

	private static void assertRepublished(Intent editor, Store.Product post) {
		// The editor must receive template_code -1 and the post as temp_release_info.
		assertEquals(-1, editor.getIntExtra("template_code", 0));
		assertEquals(post.title, ((ReleaseInfo) editor.getSerializableExtra("temp_release_info")).releaseTitle);
	}

	private void collect(Store.User user, Store.Product product) {
		Store.Collect collect = new Store.Collect();
		collect.userId = user.id;
		collect.productId = product.id;
		collect.createTime = store.now();
		// Written straight into the store, without going through the collect request.
		store.collects.add(collect);
	}

	/** Types into the shown text dialog and confirms. */
	private static void type(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.title_modify_content)).setText(text);
		click(dialog.findViewById(R.id.title_modify_ok));
	}

	private static boolean ticked(ListView list, int row) {
		// home_item_radio is the row's tick box.
		return ((CheckBox) list.getChildAt(row).findViewById(R.id.home_item_radio)).isChecked();
	}

	private static Store.Place place(String cityCode, String city, String districtCode, String district, String address,
			double lat, double lng) {
		Store.Place place = new Store.Place();
		place.cityCode = cityCode;
		place.city = city;
		place.districtCode = districtCode;
		place.district = district;
		place.address = address;
		place.lat = lat;
		place.lng = lng;
		return place;
	}
}
