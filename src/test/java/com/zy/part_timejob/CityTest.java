/*
 * Drives the city picker from the home tab and checks what a pick changes: the place label, the
 * filtered home list and the loc_at preferences. pickCity plays the Android round trip by hand: it
 * pauses and stops the home screen, runs HomeLocActivity, then feeds the picker's result back
 * before resuming. The located city comes from the part_timejob.location system property, which is
 * cleared after each test.
 */
package com.zy.part_timejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.part_timejob.activity.HomeLocActivity;
import com.zy.part_timejob.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import server.Store;

public class CityTest extends AppTest {

	@After
	public void forgetLocation() {
		// Clearing the property keeps a located city from carrying over into later tests.
		System.clearProperty("part_timejob.location");
	}

	@Test
	public void pickingACityChangesTheListsAndIsKeptInLocAt() throws Exception {
		Store.User user = user("小赵");
		store.addProduct(product(user, 1, "北京家教", 100));
		Store.Product shanghai = product(user, 1, "上海家教", 100);
		// Only this post is moved to Shanghai; the other keeps the product helper's city, so
		// picking Shanghai must drop it from the list.
		shanghai.cityCode = "310100";
		store.addProduct(shanghai);
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.home_list);
		waitFor(list, "上海家教", "北京家教");

		pickCity(main, 2);
		assertEquals("上海市", ((TextView) main.findViewById(R.id.home_place)).getText().toString());
		waitFor(list, "上海家教");
		SharedPreferences locAt = main.getSharedPreferences("loc_at", 0);
		assertEquals("310100", locAt.getString("city_id", null));
		assertFalse(locAt.getBoolean("is_runing", true));
	}

	@Test
	public void theLocatedCityIsPickedWithItsIdAndItsPlaceIsKept() throws Exception {
		// Comma-separated latitude, longitude, city, district and street; the test expects city id
		// 310100 and this latitude and longitude to be kept.
		System.setProperty("part_timejob.location", "31.2,121.4,上海市,徐汇区,天平路街道");
		MainActivity main = startMain();
		pickCity(main, -1);
		assertEquals("上海市", ((TextView) main.findViewById(R.id.home_place)).getText().toString());
		SharedPreferences locAt = main.getSharedPreferences("loc_at", 0);
		assertEquals("310100", locAt.getString("city_id", null));
		assertEquals(31.2f, locAt.getFloat("lat", 0), 0.001f);
		assertEquals(121.4f, locAt.getFloat("lng", 0), 0.001f);
	}

	/** Opens the city list from the home tab, taps a row (-1: the located city) and comes back. */
	private void pickCity(MainActivity main, int row) throws Exception {
		click(main.findViewById(R.id.home_place_layout));
		Intent started = started(main, HomeLocActivity.class);
		// The home screen is paused and stopped while the picker runs, as when one activity covers
		// another.
		mainController.pause().stop();
		final HomeLocActivity loc = Robolectric.buildActivity(HomeLocActivity.class, started).setup().get();
		if (row < 0) {
			waitUntil("the located city", new Callable<Boolean>() {
				public Boolean call() {
					return ((TextView) loc.findViewById(R.id.home_loc_place)).getText().toString().equals("上海市");
				}
			});
			click(loc.findViewById(R.id.home_loc_layout));
		} else {
			clickRow((ListView) loc.findViewById(R.id.home_loc_list), row);
		}
		assertTrue(loc.isFinishing());
		// 15 is the result code the picker must finish with for either kind of pick.
		assertEquals(15, shadowOf(loc).getResultCode());
		mainController.restart();
		// The result is delivered by hand between restart and resume, in the order Android calls
		// onActivityResult before onResume.
		shadowOf(main).receiveResult(started, shadowOf(loc).getResultCode(), shadowOf(loc).getResultIntent());
		mainController.resume();
	}
}
