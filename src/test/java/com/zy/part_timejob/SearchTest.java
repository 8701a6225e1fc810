/*
 * Robolectric tests of the search screen. Each test puts posts in the shared store, opens
 * SearchActivity from the main screen's search entry, submits a keyword and reads the result list
 * by title through waitFor. The type filter is applied through the sort popup. In one test the
 * filter is chosen while a pulled refresh is still waiting on the held store.
 */
package com.zy.part_timejob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zy.part_timejob.activity.MainActivity;
import com.zy.part_timejob.activity.SearchActivity;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

public class SearchTest extends AppTest {

	@Test
	public void searchFindsProductsByKeywordAndFilters() throws Exception {
		Store.User user = user("小陈");
		store.addProduct(product(user, 1, "数学家教", 100));
		store.addProduct(product(user, 2, "英语家教", 200));
		// The third post is type 2, sits in its own category and its title lacks the keyword, so
		// it must stay out of the results.
		Store.Product waiter = product(user, 2, "餐厅服务员", 80);
		waiter.parentCategoryId = 79;
		waiter.categoryId = 7903;
		waiter.categoryName = "餐厅服务员";
		store.addProduct(waiter);
		SearchActivity search = openSearch();
		// The result area stays hidden until a search has run, and the assertion after the first
		// search checks it turns visible.
		assertEquals(View.GONE, search.findViewById(R.id.search_main).getVisibility());

		((EditText) search.findViewById(R.id.search)).setText("家教");
		click(search.findViewById(R.id.search_bt));
		ListView list = releaseList(search);
		waitFor(list, "英语家教", "数学家教");
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_main).getVisibility());

		click(search.findViewById(R.id.home_nearby_sort_antion_layout));
		// Row 2 of the sort popup keeps only the post created with type 1.
		clickRow((ListView) latestPopup().getContentView().findViewById(R.id.popul_sort_list), 2);
		waitFor(list, "数学家教");
	}

	@Test
	public void anEmptyKeywordChangesNothing() throws Exception {
		store.addProduct(product(user("小陈"), 1, "数学家教", 100));
		SearchActivity search = openSearch();
		((EditText) search.findViewById(R.id.search)).setText("家教");
		click(search.findViewById(R.id.search_bt));
		ListView list = releaseList(search);
		waitFor(list, "数学家教");

		((EditText) search.findViewById(R.id.search)).setText("");
		click(search.findViewById(R.id.search_bt));
		// The relayout and two idle seconds give any reload a chance to land before counting, and
		// the single row from the earlier search must still be there.
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, list.getChildCount());
	}

	@Test
	public void aTypeChosenWhileTheResultsLoadShowsOnlyItsPosts() throws Exception {
		Store.User user = user("小陈");
		store.addProduct(product(user, 1, "数学家教", 100));
		store.addProduct(product(user, 2, "英语家教", 200));
		SearchActivity search = openSearch();
		((EditText) search.findViewById(R.id.search)).setText("家教");
		click(search.findViewById(R.id.search_bt));
		ListView list = releaseList(search);
		waitFor(list, "英语家教", "数学家教");

		// The server answers nothing while the store is held, so the pulled list is still loading
		// when the type is chosen.
		synchronized (store) {
			pull((PullToRefreshBase<?>) search.findViewById(R.id.pull_refresh_list), true);
			click(search.findViewById(R.id.home_nearby_sort_antion_layout));
			clickRow((ListView) latestPopup().getContentView().findViewById(R.id.popul_sort_list), 2);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		}
		// The late refresh answers once the lock is released, yet only the type-1 post shows, so
		// the chosen type outlasts the pending load.
		waitFor(list, "数学家教");
	}

	private SearchActivity openSearch() throws Exception {
		MainActivity main = startMain();
		click(main.findViewById(R.id.home_search));
		// Builds the search screen from the intent MainActivity started, so it receives the extras
		// the app itself passes.
		return Robolectric.buildActivity(SearchActivity.class, started(main, SearchActivity.class)).setup().get();
	}
}
