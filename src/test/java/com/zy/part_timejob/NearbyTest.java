/*
 * Tests of the nearby tab's product list and its four filters: the two-level category popup, the
 * sort popup, the side popup, and the screen popup with its price bar and choice dialogs. Each
 * test stores products that differ in price, category or a single requirement field, opens the
 * tab, applies a filter and waits for the list to show only the matching titles in the expected
 * order. One test holds the store's monitor so that a pulled refresh is still pending when a
 * category is chosen.
 */
package com.zy.part_timejob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import server.Store;

public class NearbyTest extends AppTest {

	@Test
	public void nearbyTabFiltersByCategorySortAndSide() throws Exception {
		Store.User user = user("小李");
		store.addProduct(product(user, 1, "数学家教", 100));
		// Translation gets its own parent category 77; piano keeps the default parent but gets
		// categoryId 7802, so the two category levels can tell all three products apart.
		Store.Product translation = product(user, 2, "英语翻译", 300);
		translation.parentCategoryId = 77;
		translation.categoryId = 7702;
		store.addProduct(translation);
		Store.Product piano = product(user, 2, "钢琴陪练", 50);
		piano.categoryId = 7802;
		store.addProduct(piano);

		Activity main = startMain();
		click(main.findViewById(R.id.home_nearby));
		ListView list = releaseList(main);
		// With no filter the last product added comes first.
		waitFor(list, "钢琴陪练", "英语翻译", "数学家教");

		click(main.findViewById(R.id.home_nearby_sort_category_layout));
		View popup = latestPopup().getContentView();
		// Menu row 2 with content row 1 is 家教, which only 数学家教 has; content row 0 below picks the
		// whole parent 教育培训, which takes in 钢琴陪练 too.
		clickRow((ListView) popup.findViewById(R.id.category_popul_menu_list), 2);
		clickRow((ListView) popup.findViewById(R.id.category_popul_content_list), 1);
		waitFor(list, "数学家教");
		assertEquals("家教", ((TextView) main.findViewById(R.id.home_nearby_sort_category)).getText().toString());
		click(main.findViewById(R.id.home_nearby_sort_category_layout));
		// The popup keeps the same content view, so the lists found before are clicked again after
		// it reopens.
		clickRow((ListView) popup.findViewById(R.id.category_popul_content_list), 0);
		waitFor(list, "钢琴陪练", "数学家教");
		assertEquals("教育培训", ((TextView) main.findViewById(R.id.home_nearby_sort_category)).getText().toString());

		click(main.findViewById(R.id.home_nearby_sort_distance_layout));
		// Sort row 2 orders by price from high to low: 300, 100, 50.
		clickRow((ListView) latestPopup().getContentView().findViewById(R.id.popul_sort_list), 2);
		waitFor(list, "英语翻译", "数学家教", "钢琴陪练");

		click(main.findViewById(R.id.home_nearby_sort_antion_layout));
		// Side row 1 keeps the two products stored with side 2.
		clickRow((ListView) latestPopup().getContentView().findViewById(R.id.popul_sort_list), 1);
		waitFor(list, "钢琴陪练", "英语翻译");
	}

	@Test
	public void aCategoryChosenWhileTheListLoadsShowsOnlyItsRows() throws Exception {
		Store.User user = user("小李");
		store.addProduct(product(user, 1, "数学家教", 100));
		Store.Product translation = product(user, 2, "英语翻译", 300);
		translation.parentCategoryId = 77;
		translation.categoryId = 7702;
		store.addProduct(translation);

		Activity main = startMain();
		click(main.findViewById(R.id.home_nearby));
		ListView list = releaseList(main);
		waitFor(list, "英语翻译", "数学家教");

		// The server answers nothing while the store is held, so the pulled list is still loading
		// when the category is chosen.
		synchronized (store) {
			pull((PullToRefreshBase<?>) main.findViewById(R.id.pull_refresh_list), true);
			click(main.findViewById(R.id.home_nearby_sort_category_layout));
			View popup = latestPopup().getContentView();
			clickRow((ListView) popup.findViewById(R.id.category_popul_menu_list), 2);
			clickRow((ListView) popup.findViewById(R.id.category_popul_content_list), 1);
			// Idling two seconds lets the app's delayed work run while the server is still held;
			// after release the late answer to the unfiltered pull must not replace the filtered
			// rows.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		waitFor(list, "数学家教");
	}

	@Test
	public void screenFiltersByPricePlaceIssuerInterviewExperienceAndEducation() throws Exception {
		// A woman issuer flagged as a company is the target of the issuer filter, 女,公司.
		Store.User woman = user("王女士");
		woman.sex = 2;
		woman.companyFlag = 1;
		Store.User man = user("张先生");
		Store.User person = user("刘女士");
		person.sex = 2;
		// Apart from 目标, each product misses the chosen filters in exactly one way: price 700,
		// place 1, a man, no company flag, interview 2, experience 3, education 4 or price 1500.
		store.addProduct(screened(woman, "目标", 300));
		store.addProduct(screened(woman, "高价", 700));
		store.addProduct(screened(woman, "指定地点", 300)).workPlaceType = 1;
		store.addProduct(screened(man, "男发布人", 300));
		store.addProduct(screened(person, "个人发布", 300));
		store.addProduct(screened(woman, "无需面试", 300)).requireAudition = 2;
		store.addProduct(screened(woman, "三年经验", 300)).requireExperience = 3;
		store.addProduct(screened(woman, "大专", 300)).requireEducation = 4;
		store.addProduct(screened(man, "千元以上", 1500));

		Activity main = startMain();
		click(main.findViewById(R.id.home_nearby));
		ListView list = releaseList(main);
		waitUntil("the nearby list", count(list, 9));

		click(main.findViewById(R.id.home_nearby_sort_screen_layout));
		View screen = latestPopup().getContentView();
		View bar = screen.findViewById(R.id.screen_price_bar);
		// Dragging the right thumb from its end to the middle lowers the upper price bound below
		// 700 while leaving 300 inside the range.
		drag(bar, bar.getWidth() - bar.getPaddingRight() - 2, bar.getWidth() / 2);
		click(screen.findViewById(R.id.screen_work_place_layout));
		// Each choose answers the dialog the row just opened; item indexes are those of the
		// dialog's list.
		choose(1);
		click(screen.findViewById(R.id.screen_issuer_layout));
		// The issuer takes two dialogs in a row, one answer each, shown together as 女,公司.
		choose(2);
		choose(2);
		click(screen.findViewById(R.id.screen_interview_layout));
		choose(1);
		click(screen.findViewById(R.id.screen_work_history_layout));
		choose(2);
		click(screen.findViewById(R.id.screen_edu_history_layout));
		choose(5);
		assertEquals(Arrays.asList("不指定地点", "女,公司", "是", "1-3年", "本科"), Arrays.asList(
				text(screen, R.id.screen_work_place), text(screen, R.id.screen_issuer), text(screen, R.id.screen_interview),
				text(screen, R.id.screen_work_history), text(screen, R.id.screen_edu_history)));
		click(screen.findViewById(R.id.screen_sub));
		// Only 目标 passes every filter at once.
		waitFor(list, "目标");

		// A thumb past 1000 stands for "above 1000", open at the top.
		click(main.findViewById(R.id.home_nearby_sort_screen_layout));
		// Reset clears the previous choices; dragging the left thumb to the far right sets the
		// lower bound past 1000.
		click(screen.findViewById(R.id.screen_reset));
		drag(bar, bar.getPaddingLeft() + 2, bar.getWidth());
		assertEquals("1000以上", text(screen, R.id.screen_price_start));
		click(screen.findViewById(R.id.screen_sub));
		// Only 千元以上 costs 1500, above 1000.
		waitFor(list, "千元以上");

		click(main.findViewById(R.id.home_nearby_sort_screen_layout));
		// screen_all drops every filter, so all nine products return.
		click(screen.findViewById(R.id.screen_all));
		waitUntil("every product again", count(list, 9));
	}

	/** A product that matches every filter of the screen test. */
	private Store.Product screened(Store.User user, String title, double price) {
		// Place 2, interview 1, experience 2 and education 5 are the values the screen test's
		// choices 不指定地点, 是, 1-3年 and 本科 keep.
		Store.Product product = product(user, 2, title, price);
		product.workPlaceType = 2;
		product.requireAudition = 1;
		product.requireExperience = 2;
		product.requireEducation = 5;
		return product;
	}

	private static void choose(int item) {
		// Clicks the item in the latest alert dialog and idles so the row's label is updated
		// before it is read.
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		dialog.clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A finger dragging a seek bar thumb from one x to another. */
	private static void drag(View view, float fromX, float toX) {
		// Down at fromX, one move at the midpoint and up at toX, 10 ms apart and at mid-height:
		// dragging from 0 to 100 moves through 50; the idle lets the bar's listeners update the
		// labels.
		long time = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
