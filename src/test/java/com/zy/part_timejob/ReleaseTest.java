/*
 * Robolectric tests of posting listings: an employer's demand picked from the category grid, a
 * worker's offer, a service with camera photos, and a copy-republish of an existing listing, each
 * ending on the success page or on the home list. They also cover the server sending a stale
 * session to login and refusing a user without identity, the editors' checks on bad, empty or
 * overflowing input, and where a guest or an unverified user is sent. Each field is set in its own
 * editor activity: edit() taps the opener on the main editor, builds the editor from the intent it
 * started, lets a Fill callback work on it, checks that it finished and hands its result back to
 * the main editor. publish() taps 发布 and waits for hasStarted to find the success page; hasStarted
 * keeps that intent in the success field, which the tests then build.
 */
package com.zy.part_timejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.part_timejob.activity.IdentityActivity;
import com.zy.part_timejob.activity.LoginActivity;
import com.zy.part_timejob.activity.LoginQuickActivity;
import com.zy.part_timejob.activity.MainActivity;
import com.zy.part_timejob.activity.MyEductionBGActivity;
import com.zy.part_timejob.activity.MySufferAptitudeActivity;
import com.zy.part_timejob.activity.ReleaseAptituleActivity;
import com.zy.part_timejob.activity.ReleaseBoundsActivity;
import com.zy.part_timejob.activity.ReleaseDemandActivity;
import com.zy.part_timejob.activity.ReleaseDutyLerActivity;
import com.zy.part_timejob.activity.ReleaseEveryActivity;
import com.zy.part_timejob.activity.ReleaseMainLeeActivity;
import com.zy.part_timejob.activity.ReleaseMainLerActivity;
import com.zy.part_timejob.activity.ReleaseOtherActivity;
import com.zy.part_timejob.activity.ReleasePlaceLerActivity;
import com.zy.part_timejob.activity.ReleasePriceActivity;
import com.zy.part_timejob.activity.ReleaseResumeActivity;
import com.zy.part_timejob.activity.ReleaseServiceActivity;
import com.zy.part_timejob.activity.ReleaseTimeActivity;
import com.zy.part_timejob.activity.SuccessActionActivity;
import com.zy.part_timejob.view.squareup.CalendarCellView;
import com.zy.part_timejob.view.squareup.CalendarPickerView;
import com.zy.part_timejob.vo.ReleaseInfo;
import com.zy.part_timejob.vo.UserEduInfo;
import com.zy.part_timejob.vo.UserSufferInfo;
import com.zy.part_timejob.vo.UserWall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import server.Store;

public class ReleaseTest extends AppTest {

	/** The last intent {@link #hasStarted} found: the success page after {@link #publish}. */
	private Intent success;

	/** Fills an editor screen. */
	interface Fill<T> {
		/**
		 * Runs on the built editor before edit checks that the editor has finished; it may throw
		 * so that lambdas can call the throwing helpers.
		 */
		void in(T screen) throws Exception;
	}

	@Test
	public void postsADemandFromTheReleaseTabAndSeesItOnTheHomeTab() throws Exception {
		Store.User user = registered("王老板");
		// Row 3, item 0 of the demand grid is the 促销导购 subcategory, which becomes category 7901
		// under 79 in the asserts below.
		ReleaseMainLerActivity ler = demandEditor(3, 0, "促销导购");

		price(ler, "150");
		type(ler, R.id.work_des_titile, "周末商场促销导购");
		write(ler, R.id.work_des_duty_modify, ReleaseDutyLerActivity.class, R.id.release_duty_ler_content,
				R.id.release_dutyler_sub, "向顾客介绍新品");
		// The two dialog picks and the typed address make the city and district codes and the full
		// address text asserted below.
		edit(ler, R.id.work_des_worked_place_modify, ReleasePlaceLerActivity.class, place -> {
			click(place.findViewById(R.id.release_place_ler_single));
			click((View) place.findViewById(2).getParent());
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			type(place, 6, "西单大悦城");
			click(place.findViewById(R.id.release_place_ler_add));
			type(place, R.id.release_place_ler_explain, "商场一楼");
			click(place.findViewById(R.id.release_place_ler_save));
		});
		// Keeps the day picked in the calendar so it can be compared with the stored work date.
		String day = time(ler, R.id.work_des_time_modify, "周六全天");
		write(ler, R.id.work_des_aptitude_modify, ReleaseAptituleActivity.class, R.id.release_aptitutle_content,
				R.id.release_aptitutle_sub, "有健康证");
		write(ler, R.id.work_des_other_modify, ReleaseOtherActivity.class, R.id.release_other_content,
				R.id.release_other_sub, "普通话标准");
		// The bonus icon shows a dialog; passing 0 to write taps that dialog's ok button, which
		// opens the bonus editor.
		click(ler.findViewById(R.id.work_des_bonus_icon));
		write(ler, 0, ReleaseBoundsActivity.class, R.id.release_bounds_content, R.id.release_bounds_sub, "每单提成5%");
		assertEquals("北京市西城区西单大悦城", text(ler, R.id.work_des_no_limit));

		Store.Product product = publish(ler);
		assertEquals(2, product.type);
		assertEquals(user.id, product.userId);
		// minPrice is cast to int so that it can be compared in the same list with the two
		// category ids.
		assertEquals(Arrays.asList(79, 7901, 150), Arrays.asList(product.parentCategoryId, product.categoryId, (int) product.minPrice));
		assertEquals("每人/每天", product.priceUnit);
		assertEquals(Arrays.asList("110100", "110102", "西单大悦城", "商场一楼"), Arrays.asList(product.cityCode,
				product.districtCode, product.workPlaces.get(0).address, product.workPlaceDesc));
		assertEquals(Arrays.asList(day, "8:00—18:00", "周六全天"), Arrays.asList(product.workDates.get(0).date,
				product.workDates.get(0).time, product.workTimeDesc));
		assertEquals(Arrays.asList("向顾客介绍新品", "有健康证", "普通话标准", "每单提成5%"), Arrays.asList(product.requireOffice,
				product.requireQualification, product.requireOther, product.bonusDesc));
		assertEquals(1, product.hasBonus);
		SuccessActionActivity shared = build(success);
		assertEquals("分享您的招贤榜", text(shared, R.id.success_share));
		click(shared.findViewById(R.id.success_share));
		// The share is logged under the UMSocialService tag; the message ends with the title, the
		// duty and the share link built from the server's base URL and the product id.
		assertTrue(ShadowLog.getLogsForTag("UMSocialService").get(0).msg
				.endsWith(": 周末商场促销导购 / 向顾客介绍新品 /  -> " + server.baseUrl() + "/share/product?id=" + product.id));

		// A new main screen loads the home list from the store, where the posted title must show
		// up.
		waitFor((ListView) startMain().findViewById(R.id.home_list), "周末商场促销导购");
	}

	@Test
	public void postsPrivateWorkFromEveryonesPage() throws Exception {
		registered("小李");
		ReleaseEveryActivity every = fromReleaseTab(startMain(), R.id.release_tab_every, ReleaseEveryActivity.class);
		click(((ViewGroup) every.findViewById(R.id.release_every)).getChildAt(0));
		// The first entry of 大家 opens the worker's editor for 家政保洁.
		ReleaseMainLeeActivity lee = offer(started(every, ReleaseMainLeeActivity.class), "家政保洁");
		assertEquals("能参加面试", text(lee, R.id.worklee_des_interview));

		Store.Product product = publish(lee);
		assertEquals(Arrays.asList(1, 7601, 3), Arrays.asList(product.type, product.categoryId, product.templateType));
		assertEquals(Arrays.asList("每天", "会做饭", "北京市内", "110100"), Arrays.asList(product.priceUnit,
				product.introduction, product.workPlaceDesc, product.cityCode));
		assertEquals(Arrays.asList(2, 0, 1), Arrays.asList(product.workPlaceType, product.workPlaces.size(), product.requireAudition));
		// This path leads to success page 2, unlike the direct-order categories further down.
		assertEquals(2, build(success).getIntent().getIntExtra("success_page", 0));
		waitFor((ListView) startMain().findViewById(R.id.home_list), "周末上门打扫卫生");
	}

	@Test
	public void aJobPostInADirectOrderCategoryOpensItsOwnSuccessPage() throws Exception {
		registered("王老板");
		// Row 0, item 1 is 搬家搬运, category 7602, whose success page 4 asks the user to watch for
		// people viewing the contact details.
		ReleaseMainLerActivity ler = demandEditor(0, 1, "搬家搬运");
		price(ler, "150");
		type(ler, R.id.work_des_titile, "周末搬家帮手");
		write(ler, R.id.work_des_duty_modify, ReleaseDutyLerActivity.class, R.id.release_duty_ler_content,
				R.id.release_dutyler_sub, "搬运家具");
		edit(ler, R.id.work_des_worked_place_modify, ReleasePlaceLerActivity.class, place -> {
			click(place.findViewById(R.id.release_place_ler_all));
			type(place, R.id.release_place_ler_explain, "北京市内");
			click(place.findViewById(R.id.release_place_ler_save));
		});
		time(ler, R.id.work_des_time_modify, "周末");

		assertEquals(7602, publish(ler).categoryId);
		SuccessActionActivity shared = build(success);
		assertEquals(4, shared.getIntent().getIntExtra("success_page", 0));
		assertTrue(text(shared, R.id.sucess_content).startsWith("如有人查看您的联系方式"));
	}

	/** Shoots A and B, drops A, shoots C and D: the three photos left are uploaded, each its own. */
	@Test
	public void postsAServiceWithWallPhotos() throws Exception {
		registered("小张");
		ReleaseServiceActivity service = fromReleaseTab(startMain(), R.id.release_tab_service, ReleaseServiceActivity.class);
		clickRow((AdapterView<?>) service.findViewById(R.id.release_service), 0);
		ReleaseMainLeeActivity lee = offer(started(service, ReleaseMainLeeActivity.class), "平面设计");
		ViewGroup wall = (ViewGroup) lee.findViewById(R.id.worklee_des_photo_wall);
		// The last child of the wall is the add button; the one before it holds the thumbnails.
		ViewGroup photos = (ViewGroup) wall.getChildAt(wall.getChildCount() - 2);
		// 0 takes no shot: it taps the first thumbnail, which drops RED. So RED and GREEN, then
		// BLUE and BLACK, leave three photos.
		for (int color : new int[] { Color.RED, Color.GREEN, 0, Color.BLUE, Color.BLACK }) {
			if (color == 0) {
				click(photos.getChildAt(0));
				continue;
			}
			click(wall.getChildAt(wall.getChildCount() - 1));
			// The popup's first entry starts the camera; the test writes the picture to the file
			// named in EXTRA_OUTPUT, which is where a camera app would save it.
			click(latestPopup().getContentView().findViewById(R.id.mypopuwindow_first));
			Intent camera = shadowOf(lee).getNextStartedActivity();
			Bitmap shot = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
			shot.eraseColor(color);
			try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// The data intent is null because the app reads the shot from its own output file, not
			// from the result.
			shadowOf(lee).receiveResult(camera, Activity.RESULT_OK, null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, photos.getChildCount());

		Store.Product product = publish(lee);
		assertEquals(Arrays.asList(7701, 2), Arrays.asList(product.categoryId, product.templateType));
		// 平面设计 is a direct-order (categoryTypeCode 2) subcategory, which has its own success page.
		assertEquals(1, build(success).getIntent().getIntExtra("success_page", 0));
		assertEquals(3, product.photos.size());
		// Each stored photo path begins with /files/ followed by its key in store.files; three
		// distinct byte contents show that each upload carries its own picture.
		HashSet<String> contents = new HashSet<String>();
		for (String photo : product.photos) {
			contents.add(Arrays.toString(store.files.get(photo.substring("/files/".length()))));
		}
		assertEquals(3, contents.size());
	}

	@Test
	public void republishingAListingOpensTheExperienceAndEducationEditors() throws Exception {
		Store.User user = registered("小周");
		startMain();
		// The copy-republish editor already holds a full listing, so it can be published without
		// filling any editor.
		ReleaseMainLeeActivity lee = republish();
		click(lee.findViewById(R.id.work_des_job_suffer));
		UserSufferInfo suffer = new UserSufferInfo();
		suffer.suffer = "1-3年";
		Intent data = new Intent().putExtra("my_suffer_result", suffer);
		// Codes 601 and 602 with these extras are the answers from the experience and education
		// editors the taps started.
		shadowOf(lee).receiveResult(started(lee, MySufferAptitudeActivity.class), 601, data);
		assertEquals("1-3年", text(lee, R.id.work_des_job_suffer));
		click(lee.findViewById(R.id.worklee_des_edu_degree_icon));
		UserEduInfo edu = new UserEduInfo();
		edu.eduDegree = "本科";
		edu.eduSchool = "北京大学";
		data = new Intent().putExtra("my_edu_result", new ArrayList<UserEduInfo>(Arrays.asList(edu)));
		shadowOf(lee).receiveResult(started(lee, MyEductionBGActivity.class), 602, data);
		assertEquals("本科-北京大学", text(lee, R.id.worklee_des_edu_doc));

		Store.Product product = publish(lee);
		assertEquals(user.id, product.userId);
		assertEquals(200, product.minPrice, 0);
		// Answering those two editors turns on showing experience and education in the posted
		// listing.
		assertTrue(product.showExp && product.showEdu);
	}

	@Test
	public void theServerSendsAStaleSessionToLoginAndRefusesAUserWithoutIdentity() throws Exception {
		Store.User user = registered("小吴");
		startMain();
		final ReleaseMainLeeActivity stale = republish();
		// Clearing the stored token makes the server treat this session as stale.
		user.rtoken = null;
		click(stale.findViewById(R.id.work_des_apply_for_one));
		waitUntil("the login page", () -> hasStarted(stale, LoginActivity.class));

		user = registered("小郑");
		// Status 1, unlike 2 in registered, is a user who has not registered an identity.
		user.userStatus = 1;
		ReleaseMainLeeActivity lee = republish();
		click(lee.findViewById(R.id.work_des_apply_for_one));
		// The log also holds the reply to the stale attempt above, so the second reply is the one
		// for this user.
		waitUntil("the reply", () -> replies().size() == 2);
		assertTrue(replies().get(1).contains("\"resultCode\":3"));
		assertFalse(hasStarted(lee, SuccessActionActivity.class));
		// Neither refused attempt may leave a product in the store.
		assertTrue(store.products.isEmpty());
	}

	@Test
	public void theEditorsRefuseBadInput() throws Exception {
		startMain();
		ReleaseInfo info = new ReleaseInfo();
		info.releaseType = 2;
		info.releaseIsPrice = 2;
		// releaseIsPrice 2 opens the price range, where a start of 200 above an end of 100 is
		// refused.
		ReleasePriceActivity price = build(new Intent().putExtra("release_info", info), ReleasePriceActivity.class);
		type(price, R.id.release_price_range_unitcost_start, "200");
		type(price, R.id.release_price_range_unitcost_end, "100");
		type(price, R.id.release_price_explain_range, "按天结算");
		assertRefused(price, R.id.release_price_next, "第一个的价格不能大于第二个价格");

		ReleaseTimeActivity time = build(new Intent().putExtra("release_info", info), ReleaseTimeActivity.class);
		// Flexible dates chosen without any date: asking for the hours is refused first.
		click(time.findViewById(R.id.release_time_job_agile));
		assertRefused(time, R.id.release_time_agile_time, "请选择日期");

		ReleasePlaceLerActivity place = build(new Intent().putExtra("release_info", info), ReleasePlaceLerActivity.class);
		click(place.findViewById(R.id.release_place_ler_single));
		assertRefused(place, R.id.release_place_ler_save, "请添加地址!");

		ReleaseResumeActivity resume = build(new Intent().putExtra("release_info", info), ReleaseResumeActivity.class);
		assertRefused(resume, R.id.release_resume_sub, "请填写技能和服务描述");

		registered("小孙");
		ReleaseMainLeeActivity lee = republish();
		type(lee, R.id.work_des_titile, "海报");
		// 海报 has 2 characters, below the 4 allowed; the second title has 21, above the 20 allowed.
		assertRefused(lee, R.id.work_des_apply_for_one, "标题不能为空，且内容在4-20字以内");
		type(lee, R.id.work_des_titile, "海报设计宣传册设计名片设计标志设计包装设计");
		assertRefused(lee, R.id.work_des_apply_for_one, "标题不能为空，且内容在4-20字以内");
	}

	@Test
	public void aNumberTooLargeForAnIntLeavesTheAgeAndWorkloadAsTheyWere() throws Exception {
		registered("王老板");
		ReleaseMainLerActivity ler = demandEditor(3, 0, "促销导购");
		// 99999999999 is larger than Integer.MAX_VALUE (2147483647); the range dialogs stay open
		// and the shown value must not change.
		for (int range : new int[] {R.id.work_des_year, R.id.work_des_altogether}) {
			String before = text(ler, range);
			click(ler.findViewById(range));
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.customer_edit_start)).setText("99999999999");
			click(dialog.findViewById(R.id.customer_edit_ok));
			assertTrue(dialog.isShowing());
			dialog.dismiss();
			assertEquals(before, text(ler, range));
		}
		ReleaseMainLeeActivity lee = republish();
		for (Activity page : new Activity[] {ler, lee}) {
			// The employer's editor and the worker's editor keep the count under different views;
			// both read the same content field.
			int count = page == ler ? R.id.work_des_bring_in_unit : R.id.worklee_des_control;
			String before = text(page, count);
			click(page.findViewById(count));
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.customer_edit_content)).setText("99999999999");
			click(dialog.findViewById(R.id.customer_edit_ok));
			assertEquals(before, text(page, count));
		}
	}

	@Test
	public void aTimePickedAfterTheNewestDateRowIsDeletedGoesToTheRowLeft() throws Exception {
		startMain();
		ReleaseInfo info = new ReleaseInfo();
		info.releaseType = 2;
		info.releaseIsTime = 2;
		// Two flexible dates give two rows; the third child of the second row deletes that newer
		// row.
		info.releaseDate = "2030-01-01,2030-01-02";
		ReleaseTimeActivity time = build(new Intent().putExtra("release_info", info), ReleaseTimeActivity.class);
		ViewGroup rows = (ViewGroup) time.findViewById(R.id.release_time_agile_all);
		click(((ViewGroup) rows.getChildAt(1)).getChildAt(2));

		click(time.findViewById(R.id.release_time_agile_time));
		// The time picked after the delete must land in the row that is left, and only its date is
		// saved.
		click(latestPopup().getContentView().findViewById(R.id.popul_time_save));
		type(time, R.id.release_time_explain, "周末");
		click(time.findViewById(R.id.release_time_next));
		// The editor puts the ReleaseInfo it changed into its result intent under release_info.
		ReleaseInfo saved = (ReleaseInfo) shadowOf(time).getResultIntent().getSerializableExtra("release_info");
		assertEquals("2030-01-01", saved.releaseDate);
		assertFalse(saved.releaseTime.isEmpty());
		assertEquals(saved.releaseTime, ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getText().toString());
	}

	@Test
	public void aPriceOfOnlyAPointIsRefused() throws Exception {
		startMain();
		ReleaseInfo info = new ReleaseInfo();
		info.releaseType = 2;
		info.releaseIsPrice = 1;
		ReleasePriceActivity price = build(new Intent().putExtra("release_info", info), ReleasePriceActivity.class);
		// A lone point is not a number, so it is refused like an empty price.
		type(price, R.id.release_price_decisive_unitcost, ".");
		type(price, R.id.release_price_explain_deceive, "按天结算");
		assertRefused(price, R.id.release_price_next, "请输入价格!");
	}

	@Test
	public void sendsAGuestToQuickLoginAndAUserWithoutIdentityToRegistration() throws Exception {
		MainActivity main = startMain();
		ReleaseDemandActivity demand = fromReleaseTab(main, R.id.release_tab_demand, ReleaseDemandActivity.class);
		// A guest has no login yet, so picking a category leads to quick login with login_page 2.
		pickDemand(demand, 0, 0);
		assertEquals(2, started(demand, LoginQuickActivity.class).getIntExtra("login_page", 0));

		// A user made with user() has no identity status, so the dialog's button leads to
		// registration with identity_page 3.
		login(user("小钱"));
		ReleaseEveryActivity every = fromReleaseTab(main, R.id.release_tab_every, ReleaseEveryActivity.class);
		click(((ViewGroup) every.findViewById(R.id.release_every)).getChildAt(0));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.customerdialog_single_ok));
		assertEquals(3, started(every, IdentityActivity.class).getIntExtra("identity_page", 0));
	}

	/** Opens the 发布 tab and taps the entry that starts the screen given. */
	private static <T extends Activity> T fromReleaseTab(MainActivity main, int entryId, Class<T> screen) throws Exception {
		click(main.findViewById(R.id.main_release));
		click(main.findViewById(entryId));
		// The screen is built from the intent that the tab entry started, so it gets the extras
		// the app put in.
		return build(started(main, screen), screen);
	}

	/** Picks the category at the row and item in 发布需求 and returns the employer's editor once its template is in. */
	private ReleaseMainLerActivity demandEditor(int row, int item, final String category) throws Exception {
		ReleaseDemandActivity demand = fromReleaseTab(startMain(), R.id.release_tab_demand, ReleaseDemandActivity.class);
		pickDemand(demand, row, item);
		// This build reads the editor class from the started intent's component.
		final ReleaseMainLerActivity ler = build(started(demand, ReleaseMainLerActivity.class));
		// The editor shows the subcategory name in work_des_light once its template has loaded;
		// the tests fill fields only after that.
		waitUntil("the template", () -> text(ler, R.id.work_des_light).equals(category));
		return ler;
	}

	/** Taps the top category at the row in 发布需求 and its subcategory at the item. */
	private static void pickDemand(final ReleaseDemandActivity demand, int row, int item) throws Exception {
		final AdapterView<?> grid = (AdapterView<?>) demand.findViewById(R.id.release_demand);
		// The grid is filled asynchronously; four entries means the top categories are in.
		waitUntil("the categories", () -> grid.getCount() == 4);
		clickRow(grid, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** A logged-in user who has registered an identity. */
	private Store.User registered(String nickname) {
		Store.User user = user(nickname);
		// Status 2 is what the server takes as a registered identity, as the 小郑 test sets 1 to get
		// a refusal.
		user.userStatus = 2;
		return login(user);
	}

	/** Fills a worker's offer (the template of the category given) with price, title, skills, place and time. */
	private ReleaseMainLeeActivity offer(Intent intent, final String category) throws Exception {
		final ReleaseMainLeeActivity lee = build(intent);
		// Waits as demandEditor does, so that the template does not overwrite the fields filled
		// next.
		waitUntil("the template", () -> text(lee, R.id.work_des_light).equals(category));
		price(lee, "80");
		type(lee, R.id.work_des_titile, "周末上门打扫卫生");
		write(lee, R.id.work_des_self_name_modify, ReleaseResumeActivity.class, R.id.release_resume_content,
				R.id.release_resume_sub, "会做饭");
		edit(lee, R.id.worklee_des_worked_palce_modify, ReleasePlaceLerActivity.class, place -> {
			click(place.findViewById(R.id.release_place_ler_all));
			type(place, R.id.release_place_ler_explain, "北京市内");
			click(place.findViewById(R.id.release_place_ler_save));
		});
		time(lee, R.id.worklee_des_time_modify, "周末");
		return lee;
	}

	/** The worker's editor as a detail page's copy-republish opens it: template -1 with the listing's info. */
	private ReleaseMainLeeActivity republish() throws Exception {
		// template_code -1 makes the editor take this ReleaseInfo as the listing's data; its price
		// of 200 is the minPrice asserted after publishing.
		ReleaseInfo info = new ReleaseInfo();
		info.releaseType = 1;
		info.releaseClassicID = 77;
		info.releaseSenClassicID = 7701;
		info.releaseSenClassic = "平面设计";
		info.releaseSenClassicTYPE = 1;
		info.releaseIsPrice = 1;
		info.releaseMinPrice = info.releaseMaxPrice = 200;
		info.releasePriceUnit = "每天";
		info.releaseTitle = "海报设计接单中";
		info.releaseResume = "五年设计经验";
		info.releaseIsPlace = 2;
		info.releasePlaceExpain = "远程";
		info.releaseIsTime = 1;
		info.releaseTimeExplain = "晚上";
		info.releaseInfoValidity = 30;
		info.releaseInterviewID = 1;
		// An empty wall list means the copy carries no photos.
		info.mWalls = new ArrayList<UserWall>();
		return build(new Intent().putExtra("template_code", -1).putExtra("temp_release_info", info),
				ReleaseMainLeeActivity.class);
	}

	/** Picks today in a time editor's flexible dates, the default hours and the explanation; returns the day. */
	private String time(Activity page, int viewId, final String explanation) throws Exception {
		// A one-element array, because the lambda cannot assign a local variable.
		final String[] day = new String[1];
		edit(page, viewId, ReleaseTimeActivity.class, time -> {
			click(time.findViewById(R.id.release_time_job_agile));
			click(time.findViewById(R.id.release_time_agile_date));
			View popup = latestPopup().getContentView();
			CalendarPickerView calendar = (CalendarPickerView) popup.findViewById(R.id.popul_date);
			// Only the first month from the calendar's adapter is searched: starting at child 2,
			// row by row, the first selectable cell is taken. The loop has no upper bound, so it
			// depends on that month having a selectable day.
			ViewGroup month = (ViewGroup) calendar.getAdapter().getView(0, null, calendar);
			for (int row = 2; day[0] == null; row++) {
				for (int col = 0; col < 7 && day[0] == null; col++) {
					CalendarCellView cell = (CalendarCellView) ((ViewGroup) month.getChildAt(row)).getChildAt(col);
					if (cell.isSelectable()) {
						click(cell);
						// The cell's tag is its Date, formatted as the stored work dates are.
						day[0] = new SimpleDateFormat("yyyy-MM-dd").format((Date) cell.getTag());
					}
				}
			}
			click(popup.findViewById(R.id.popul_date_save));
			click(time.findViewById(R.id.release_time_agile_time));
			// Saving the time popup unchanged keeps the default hours, stored as 8:00—18:00.
			click(latestPopup().getContentView().findViewById(R.id.popul_time_save));
			type(time, R.id.release_time_explain, explanation);
			click(time.findViewById(R.id.release_time_next));
		});
		return day[0];
	}

	/** Taps 发布 and waits for the stored product and the success page. */
	private Store.Product publish(Activity page) throws Exception {
		click(page.findViewById(R.id.work_des_apply_for_one));
		waitUntil("the success page", () -> hasStarted(page, SuccessActionActivity.class));
		// The store must hold exactly one product, so the first value is the one just posted.
		assertEquals(1, store.products.size());
		return store.products.values().iterator().next();
	}

	/** The replies to 发布 the page has logged. */
	private static List<String> replies() {
		List<String> replies = new ArrayList<String>();
		// Replies from the worker's editor are read under this tag too, as the identity test
		// counts them here after a tap on ReleaseMainLeeActivity.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReleaseMainLerActivity")) {
			if (item.msg.startsWith("response")) {
				replies.add(item.msg);
			}
		}
		return replies;
	}

	/** Sets a fixed price with its explanation in the price editor. */
	private void price(Activity page, final String price) throws Exception {
		edit(page, R.id.work_des_price_modify, ReleasePriceActivity.class, screen -> {
			type(screen, R.id.release_price_decisive_unitcost, price);
			type(screen, R.id.release_price_explain_deceive, "按天结算");
			click(screen.findViewById(R.id.release_price_next));
		});
	}

	/** Writes the text in a one-field editor and saves it. */
	private <T extends Activity> void write(Activity page, int viewId, Class<T> editor, final int fieldId, final int saveId,
			final String text) throws Exception {
		edit(page, viewId, editor, screen -> {
			type(screen, fieldId, text);
			click(screen.findViewById(saveId));
		});
	}

	/**
	 * Taps the view that opens the editor (0: a dialog's first button, the bonus editor's opener), fills
	 * the editor and hands its result back.
	 */
	private <T extends Activity> void edit(Activity page, int viewId, Class<T> editor, Fill<T> fill) throws Exception {
		// An id of 0 taps the ok button of the latest dialog instead of a view on the page.
		click(viewId == 0 ? ShadowDialog.getLatestDialog().findViewById(R.id.customerdialog_ok) : page.findViewById(viewId));
		Intent intent = started(page, editor);
		T screen = build(intent, editor);
		fill.in(screen);
		// An editor that does not finish itself has set no result, and nothing would go back to
		// the main editor.
		assertTrue(editor.getSimpleName() + " stays open", screen.isFinishing());
		// The result is handed back by hand, with the editor's own code and intent, for the main
		// editor to read.
		shadowOf(page).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private void assertRefused(Activity screen, int viewId, String message) {
		click(screen.findViewById(viewId));
		// The message may sit in any view of the dialog, so all its texts are searched.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
		// Dismissing the dialog keeps it from being taken as the latest one by a later check.
		ShadowDialog.getLatestDialog().dismiss();
		// A refused editor must stay open.
		assertFalse(screen.isFinishing());
	}

	/** Whether the activity has started one of the class given (its intent is then kept in {@link #success}). */
	private boolean hasStarted(Activity activity, Class<?> started) {
		// getNextStartedActivity removes each intent it returns, so a call consumes the intents it
		// checks and a later call never sees them again.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(started.getName())) {
				success = intent;
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T build(Intent intent) throws Exception {
		// The class is loaded by the name in the intent's component, so callers need not pass it.
		return build(intent, (Class<T>) Class.forName(intent.getComponent().getClassName()));
	}

	private static <T extends Activity> T build(Intent intent, Class<T> screen) {
		// setup runs the activity through create, start and resume, so its views are ready when it
		// is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
