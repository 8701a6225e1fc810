/*
 * Checks that tapping a post on the home list opens its detail page and that the browse history
 * then lists that post.
 */
package com.zy.part_timejob;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.zy.part_timejob.activity.MainActivity;
import com.zy.part_timejob.activity.MyBrowseActivity;
import com.zy.part_timejob.activity.WorklerDesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

public class BrowseTest extends AppTest {

	@Test
	public void aTappedRowIsRecordedAndRecentlyViewedListsIt() throws Exception {
		Store.User user = user("小周");
		store.addProduct(product(user, 1, "数学家教", 100));
		Store.Product job = store.addProduct(product(user, 2, "英语家教", 200));
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.home_list);
		waitFor(list, "英语家教", "数学家教");

		// Row 0 is the later-added 英语家教 job, so the detail page must carry its id as the
		// pro_des_id extra.
		clickRow(list, 0);
		Intent detail = started(main, WorklerDesActivity.class);
		assertEquals(job.id, detail.getLongExtra("pro_des_id", 0));

		// Only the tapped post is expected in the history, not the other post on the home list.
		click(main.findViewById(R.id.home_browse));
		MyBrowseActivity browse = Robolectric.buildActivity(MyBrowseActivity.class,
				started(main, MyBrowseActivity.class)).setup().get();
		waitFor(releaseList(browse), "英语家教");
	}
}
