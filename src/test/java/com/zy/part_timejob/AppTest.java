package com.zy.part_timejob;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zy.part_timejob.activity.MainActivity;
import com.zy.part_timejob.activity.OrderformDesActivity;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;
import com.zy.part_timejob.vo.ReleaseInfo;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;
import server.Store;

/**
 * Runs the app's real activities under Robolectric against the replacement API server, whose
 * store each test fills itself.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ApiServer server;
	protected Store store;
	/** The controller of the last started main screen. */
	protected ActivityController<MainActivity> mainController;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.shared();
		store = server.store;
		store.clear();
	}

	/**
	 * The image loader is one per JVM, while Robolectric gives each test its own application:
	 * destroying it lets the next test's application initialize it with its own context and caches.
	 */
	@After
	public void destroyImageLoader() {
		ImageLoader.getInstance().destroy();
	}

	/** Runs the main looper, a little clock time at a time, until the condition holds. */
	protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Starts the app as its launcher does, with the shared lists loaded. */
	protected MainActivity startMain() throws Exception {
		mainController = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		final MainActivity main = mainController.get();
		waitUntil("the shared lists", new Callable<Boolean>() {
			public Boolean call() {
				return main.mCityData.size() > 0 && main.mCategoryData.size() > 0 && main.mSufferData.size() > 0
						&& main.mEduDegreeInfoData.size() > 0 && main.feelListLee.size() > 0
						&& main.feelListLer.size() > 0 && MainActivity.customerPhone != null;
			}
		});
		return main;
	}

	/**
	 * The next activity that the activity started, of the class given (earlier ones are skipped), waiting
	 * for a reply that starts it.
	 */
	protected static Intent started(Activity activity, Class<?> started) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline) {
			for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(started.getName())) {
					return intent;
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		fail(started.getSimpleName() + " was not started");
		return null;
	}

	protected Store.User user(String nickname) {
		return store.addUser("1380000" + (store.users.size() + 1000), "123456", nickname);
	}

	/** Leaves the user logged in on the device, as a login writes the session into zayi_login. */
	protected static Store.User login(Store.User user) {
		RuntimeEnvironment.getApplication().getSharedPreferences("zayi_login", Context.MODE_PRIVATE).edit()
				.putString("user_name", user.phone).putString("user_pwd", user.password)
				.putLong("login_userID", user.id).putString("login_atoken", user.rtoken)
				.putBoolean("isLogin", true).putInt("user_state", user.userStatus)
				.putInt("firm_state", user.companyStatus).commit();
		return user;
	}

	/** A type 1 (worker) or 2 (employer) product in Beijing's 东城区, category 家教. */
	protected Store.Product product(Store.User user, int type, String title, double price) {
		Store.Product product = new Store.Product();
		product.userId = user.id;
		product.type = type;
		product.title = title;
		product.cityCode = "110100";
		product.city = "北京市";
		product.districtCode = "110101";
		product.district = "东城区";
		product.parentCategoryId = 78;
		product.categoryId = 7801;
		product.categoryName = "家教";
		product.minPrice = price;
		product.maxPrice = price;
		return product;
	}

	/** The order of a deal on the worker's application to the employer's job (unit price and workload). */
	protected Store.Order order(Store.User employer, Store.User worker, String title, int status, double price,
			int workload) throws Exception {
		Store.Tender tender = new Store.Tender();
		tender.id = store.nextId();
		tender.type = 1;
		tender.productId = store.addProduct(product(employer, 2, title, price)).id;
		tender.fromUserId = worker.id;
		tender.toUserId = employer.id;
		tender.body = new JSONObject().put("price", price).put("workload", workload).put("callPhone", worker.phone);
		store.tenders.put(tender.id, tender);
		return store.orderFor(tender, status);
	}

	/** Opens the order's detail as a tapped order row does, for the logged-in user, and waits until it shows. */
	protected static OrderformDesActivity detail(Store.Order order) throws Exception {
		final OrderformDesActivity des = Robolectric.buildActivity(OrderformDesActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), OrderformDesActivity.class).putExtra("orderform_Id", order.id))
				.setup().get();
		waitUntil("the order's detail", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) des.findViewById(R.id.orderform_des_title)).getText().length() > 0;
			}
		});
		return des;
	}

	/** Waits until the latest dialog shows, with the text in it, and returns it. */
	protected static Dialog waitDialog(final String text) throws Exception {
		waitUntil("a dialog with " + text, new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing()
						&& texts(dialog.getWindow().getDecorView()).toString().contains(text);
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The texts shown in the latest dialog. */
	protected static List<String> dialogTexts() {
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the text view of the activity shows the text. */
	protected static void waitText(final Activity activity, final int id, final String text) throws Exception {
		waitUntil(text, new Callable<Boolean>() {
			public Boolean call() {
				return text(activity, id).equals(text);
			}
		});
	}

	protected static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row at the position in a list that is on screen. */
	protected static void clickRow(AdapterView<?> list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls a pull-to-refresh view to its top or end, then a finger pulls it down or up. */
	protected static void pull(PullToRefreshBase<?> view, boolean down) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View content = view.getRefreshableView();
		if (content instanceof ScrollView) {
			content.scrollTo(0, down ? 0 : ((ScrollView) content).getChildAt(0).getHeight());
		} else if (content instanceof ListView) {
			((ListView) content).setSelection(down ? 0 : ((ListView) content).getCount() - 1);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long time = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		float step = (down ? 1 : -1) * 100 * view.getResources().getDisplayMetrics().density;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y + 4 * step, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the app's own request as a screen does and waits for the server's reply. */
	protected static JSONObject reply(String url, RequestParams params) throws Exception {
		final JSONObject[] reply = new JSONObject[1];
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				reply[0] = response;
			}
		});
		waitUntil("the reply of " + url, new Callable<Boolean>() {
			public Boolean call() {
				return reply[0] != null;
			}
		});
		return reply[0];
	}

	/** The message of the latest dialog if it is a CustomerDialog, else null. */
	protected static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.customerdialog_content);
		return message == null ? null : message.getText().toString();
	}

	protected static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The texts of the shown text views under the view, in order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Waits for the app's dialog that shows the text (null: any text) and taps its button (of two, the first). */
	protected static void confirm(final String text) throws Exception {
		waitUntil("the dialog " + text, new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog instanceof CustomerDialog && dialog.isShowing()
						&& (text == null || texts(dialog.getWindow().getDecorView()).contains(text));
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		boolean single = dialog.findViewById(R.id.customerdialog_single_layout).getVisibility() == View.VISIBLE;
		click(dialog.findViewById(single ? R.id.customerdialog_single_ok : R.id.customerdialog_ok));
	}

	/** The list of a tab page whose header is the hint, once the page is laid out. */
	protected static ListView tabList(Activity page, int hint) throws Exception {
		final View root = page.getWindow().getDecorView();
		final String text = page.getString(hint);
		final ListView[] found = new ListView[1];
		waitUntil("the list headed " + text, new Callable<Boolean>() {
			public Boolean call() {
				return (found[0] = headed(root, text)) != null;
			}
		});
		return found[0];
	}

	private static ListView headed(View view, String hint) {
		if (view instanceof ListView && ((ListView) view).getChildAt(0) instanceof TextView
				&& ((TextView) ((ListView) view).getChildAt(0)).getText().toString().equals(hint)) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = headed(((ViewGroup) view).getChildAt(i), hint);
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	protected static Callable<Boolean> count(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		};
	}

	/** The list of a page that shows releases in a pull-to-refresh list. */
	protected static ListView releaseList(Activity page) {
		return ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Waits until the list shows exactly these titles, in this order. */
	protected static void waitFor(final ListView list, final String... titles) throws Exception {
		waitUntil("the titles " + Arrays.toString(titles), new Callable<Boolean>() {
			public Boolean call() {
				return titles(list).equals(Arrays.asList(titles));
			}
		});
	}

	protected static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ReleaseInfo) {
				titles.add(((ReleaseInfo) item).releaseTitle);
			}
		}
		return titles;
	}
}
