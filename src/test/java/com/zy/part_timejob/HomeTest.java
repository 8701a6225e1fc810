/*
 * Robolectric tests of the main screen: the city, category and phone data MainActivity holds once
 * started, switching between the home and order tabs, the guide that is opened on the first start
 * but not on a later one, the paged home feed built from products put into store, and the dialog
 * the back key raises. Each test builds the activity, then polls with waitUntil until asynchronous
 * loads show in the views before asserting on them.
 */
package com.zy.part_timejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zy.part_timejob.activity.GuideActivity;
import com.zy.part_timejob.activity.MainActivity;
import com.zy.part_timejob.view.HomeFragment;
import com.zy.part_timejob.view.OrderformFragment;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Store;

public class HomeTest extends AppTest {

	@Test
	public void startsOnHomeWithSharedListsAndShowsTheGuideOnce() throws Exception {
		MainActivity main = startMain();
		// Index 0 of the city list is the nationwide entry, so real cities start at index 1; a
		// city's areas are looked up in mAreaData by its code string, here "110100".
		assertEquals("全国", main.mCityData.get(0).cityName);
		assertEquals("北京市", main.mCityData.get(1).cityName);
		assertEquals("东城区", main.mCityData.get(1).mAreaData.get("110100").get(0).areaName);
		assertEquals("全部", main.mCategoryData.get(0).categorySeList.get(76).get(0).categorySeName);
		assertEquals("400-000-0000", MainActivity.customerPhone);
		assertTrue(((RadioButton) main.findViewById(R.id.main_home)).isChecked());
		assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
		// The guide is built from the intent MainActivity started for it, so this line also checks
		// that the first start opens GuideActivity.
		final ViewPager guide = (ViewPager) Robolectric.buildActivity(GuideActivity.class, started(main, GuideActivity.class))
				.setup().get().findViewById(R.id.guide_viewpager);
		// The guide pages fill in asynchronously, so the test polls until the adapter reports both
		// pages and the first page already has its drawable.
		waitUntil("the guide's pages", new Callable<Boolean>() {
			public Boolean call() {
				return guide.getAdapter() != null && guide.getAdapter().getCount() == 2
						&& ((ImageView) guide.getChildAt(0)).getDrawable() != null;
			}
		});

		main.setOrderForm();
		// Idling the main looper runs the posted fragment transaction, without which the radio
		// button and fragment list would still show the old tab.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) main.findViewById(R.id.main_orderform)).isChecked());
		// The order fragment is added after the home fragment, so it sits at index 1 of the
		// fragment manager's list.
		assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof OrderformFragment);
		main.setHome();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().getFragments().get(0).isVisible());

		// A second MainActivity starts no activity at all, which is how the test shows the guide
		// appears only once.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void homeFeedListsStoredProductsAndPagesOn() throws Exception {
		Store.User user = user("小王");
		// The second product argument alternates with i % 2 + 1 (i = 1 gives 2, i = 2 gives 1),
		// and the titles run 家教1 to 家教12.
		for (int i = 1; i <= 12; i++) {
			store.addProduct(product(user, i % 2 + 1, "家教" + i, 100));
		}
		MainActivity main = startMain();
		final ListView list = (ListView) main.findViewById(R.id.home_list);
		// Twelve products but a first page of ten, so 家教1 only shows after the next page is
		// loaded.
		waitUntil("the first page", count(list, 10));
		assertTrue(texts(list).contains("家教12"));
		assertTrue(texts(list).contains("小王"));

		// The false pull loads the next page, which holds the remaining two rows and brings the
		// count to 12.
		pull((PullToRefreshBase<?>) main.findViewById(R.id.pull_refresh_scrollview), false);
		waitUntil("the second page", count(list, 12));
		assertTrue(texts(list).contains("家教1"));

		// A third pull finds nothing left: the app answers with the last-page toast and the list
		// keeps its 12 rows.
		pull((PullToRefreshBase<?>) main.findViewById(R.id.pull_refresh_scrollview), false);
		waitUntil("the last-page toast", new Callable<Boolean>() {
			public Boolean call() {
				return "已是最后一页".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void backOnTheMainScreenAsksToLeave() throws Exception {
		MainActivity main = startMain();
		// onKeyDown is called directly; the activity shows the leave dialog and does not finish
		// until the user answers it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("是否退出应用？"));
		assertFalse(main.isFinishing());
	}
}
