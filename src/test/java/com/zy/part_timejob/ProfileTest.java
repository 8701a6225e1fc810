/*
 * Exercises the profile screen MyDataActivity, its editor activities, and another user's page
 * SelfPageActivity under Robolectric, with a fresh logged-in user me seeded in the store before
 * each test. Editors follow a fixed order. edit taps a profile row, records the started intent in
 * opened and builds the editor; the test then fills fields and submits. saved waits for the editor
 * to finish, feeds its result back to page under the same recorded intent, and idles the main
 * looper so the profile handles it. savedAndShown then checks the text on that profile and on a
 * freshly opened one, so each edit is shown both from the result and from what the server now
 * holds.
 */
package com.zy.part_timejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zy.part_timejob.activity.LoginActivity;
import com.zy.part_timejob.activity.MyContractMsgActivity;
import com.zy.part_timejob.activity.MyDataActivity;
import com.zy.part_timejob.activity.MyEductionBGActivity;
import com.zy.part_timejob.activity.MyHobbyActivity;
import com.zy.part_timejob.activity.MyIntroActivity;
import com.zy.part_timejob.activity.MyNickNameActivity;
import com.zy.part_timejob.activity.MyPlaceActivity;
import com.zy.part_timejob.activity.MySufferAptitudeActivity;
import com.zy.part_timejob.activity.NewestRelesaseActivity;
import com.zy.part_timejob.activity.SelfPageActivity;
import com.zy.part_timejob.activity.WallsBigActivity;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import server.Store;

public class ProfileTest extends AppTest {

	private Store.User me;
	/** The profile screen last opened, and the intent of the editor it last started. */
	private MyDataActivity page;
	/**
	 * Set only by edit, so saved and savedAndShown must follow an edit in the same test.
	 */
	private Intent opened;

	@Before
	public void logIn() {
		// Runs before every test, so each test starts with its own freshly created and logged-in
		// user.
		me = login(user("王先生"));
	}

	@Test
	public void myProfileShowsWhatTheServerHolds() throws Exception {
		me.oneWord = "认真负责";
		// A birthday thirty years and one day back makes the shown age exactly 30, whatever
		// today's date.
		me.birthday = LocalDate.now().minusYears(30).minusDays(1).toString();
		me.sex = 2;
		me.realName = "王芳";
		me.companyName = "小王家政";
		me.companyStatus = 4;
		me.wechat = "wx1";
		me.email = "a@b.cn";
		me.qq = "10001";
		me.interests.add(7601);
		me.districts.add("110105");
		me.jobExpCode = 2;
		me.educations.put(new JSONObject().put("id", 1).put("eduCode", 5).put("school", "北京大学").put("isShow", 1));
		me.skills.put(new JSONObject().put("id", 2).put("skillName", "保洁").put("isShow", 1));
		me.photos.put(3, store.saveFile(new byte[] { 1 }, "a.jpg"));
		// Logging in again after the fields are set lets login store values from the seeded user,
		// such as the company state checked at the end.
		login(me);
		openMyData();
		assertTrue(texts(page.findViewById(R.id.mydata_scroll)).containsAll(Arrays.asList("王先生", "认真负责", "30", "女",
				"王芳", me.phone, "wx1", "2", "小王家政", "家政保洁", "北京市朝阳区", "1-3年", "本科-北京大学", "保洁")));
		// One saved photo is expected to give exactly one tile on the wall.
		assertEquals(1, tiles().getChildCount());
		// The profile keeps the company's verification code that login stored (4, verified).
		assertEquals(4, page.getSharedPreferences("zayi_login", Context.MODE_PRIVATE).getInt("firm_state", 0));
	}

	@Test
	public void theAvatarIsCroppedAndUploaded() throws Exception {
		openMyData();
		click(page.findViewById(R.id.mydata_photo));
		// The second popup item leads to the gallery pick, which must be the profile's next
		// started activity.
		click(latestPopup().getContentView().findViewById(R.id.mypopuwindow_second));
		Intent pick = next(Intent.ACTION_PICK);
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("picked.jpg"))));
		Intent crop = next("com.android.camera.action.CROP");
		// After the picked file comes back, a crop intent must follow. Its result carries the
		// cropped bitmap in the "data" extra, and that bitmap is what gets uploaded.
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap()));
		waitUntil("the avatar upload", () -> !me.headImg.isEmpty());
		// headImg holds a "/files/" path, and the part after that prefix is the key of the
		// uploaded bytes in store.files.
		assertTrue(store.files.get(me.headImg.substring("/files/".length())).length > 0);
		assertTrue(((android.widget.ImageView) page.findViewById(R.id.mydata_photo)).getDrawable() != null);
	}

	@Test
	public void aWallPhotoIsAddedViewedLargeAndDeleted() throws Exception {
		openMyData();
		// Child 1 of the wall layout opens the add popup, while child 0 is the tile container that
		// tiles returns.
		click(((ViewGroup) page.findViewById(R.id.mydata_photo_wall_layout)).getChildAt(1));
		click(latestPopup().getContentView().findViewById(R.id.mypopuwindow_first));
		Intent camera = next(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera answers RESULT_OK with no data intent, so the photo is written first into the
		// external cache under walls_photo.jpg, where the profile is expected to read it.
		image("walls_photo.jpg");
		shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
		waitUntil("the new tile", () -> me.photos.size() == 1 && tiles().getChildCount() == 1);

		click(tiles().getChildAt(0));
		final ViewPager pager = (ViewPager) Robolectric.buildActivity(WallsBigActivity.class,
				started(page, WallsBigActivity.class)).setup().get().findViewById(R.id.wall_vp);
		// The large viewer is built from the intent the tile tap started and pages through the one
		// photo.
		assertEquals(1, pager.getAdapter().getCount());

		// A long press on a tile asks to delete it, and confirming removes it both from the store
		// and from the wall.
		tiles().getChildAt(0).performLongClick();
		assertTrue(dialogTexts().contains("是否删除该图片!"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.customerdialog_ok));
		waitUntil("the tile to go", () -> me.photos.isEmpty() && tiles().getChildCount() == 0);
	}

	@Test
	public void showingAgeAndSexIsToggledAndKept() throws Exception {
		openMyData();
		ToggleButton age = (ToggleButton) page.findViewById(R.id.mydata_year_open);
		ToggleButton sex = (ToggleButton) page.findViewById(R.id.mydata_sex_open);
		// Both flags start shown. Each tap stores 0 under show_age or show_gender, and a reopened
		// profile reads them back as unchecked.
		assertTrue(age.isChecked() && sex.isChecked());
		click(age);
		waitUntil("age hidden", () -> Integer.valueOf(0).equals(me.shows.get("show_age")));
		click(sex);
		waitUntil("sex hidden", () -> Integer.valueOf(0).equals(me.shows.get("show_gender")));
		openMyData();
		assertFalse(((ToggleButton) page.findViewById(R.id.mydata_year_open)).isChecked());
		assertFalse(((ToggleButton) page.findViewById(R.id.mydata_sex_open)).isChecked());
	}

	@Test
	public void theNicknameIsEditedAndAnEmptySurnameRefused() throws Exception {
		openMyData();
		Activity editor = edit(R.id.mydata_nickname, MyNickNameActivity.class);
		EditText surname = (EditText) editor.findViewById(R.id.nickname_surname);
		// The surname field is prefilled with 王, the first character of the seeded nickname 王先生.
		assertEquals("王", surname.getText().toString());
		surname.setText("");
		click(editor.findViewById(R.id.nickname_sub));
		assertTrue(dialogTexts().contains("请填写姓!"));
		surname.setText("李");
		click(editor.findViewById(R.id.nickname_call_layout));
		// Item 1 of the form-of-address dialog, together with surname 李, gives the expected
		// nickname 李女士.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(editor.findViewById(R.id.nickname_sub));
		savedAndShown(editor, R.id.mydata_nickname, "李女士");
		assertEquals("李女士", me.nickname);
	}

	@Test
	public void theIntroductionIsEdited() throws Exception {
		openMyData();
		Activity editor = edit(R.id.mydata_introlayout, MyIntroActivity.class);
		type(editor, R.id.intro_lightspot, "靠谱");
		type(editor, R.id.intro_introductionself, "十年家政");
		type(editor, R.id.intro_introductionself_advatage, "保洁");
		type(editor, R.id.intro_introductionself_advataged, "长期客户");
		click(editor.findViewById(R.id.intro_sub));
		savedAndShown(editor, R.id.mydata_lightspot, "靠谱");
		assertEquals(Arrays.asList("靠谱", "十年家政", "保洁", "长期客户"), Arrays.asList(me.oneWord, me.userDesc, me.supplyDesc, me.demandDesc));
		// The three descriptions are joined with newlines into one field, while lightspot is shown
		// on its own.
		assertEquals("十年家政\n保洁\n长期客户", text(page, R.id.mydata_self_introduction));
	}

	@Test
	public void hobbiesAreEditedAndNoneRefused() throws Exception {
		// Another user's interest 7602 is set before startMain; it is the chip later offered in
		// the example row and the one expected to be saved.
		user("小李").interests.add(7602);
		me.interests.add(7601);
		startMain();
		openMyData();
		Activity editor = edit(R.id.mydata_hobbylayout, MyHobbyActivity.class);
		ViewGroup chips = (ViewGroup) editor.findViewById(R.id.auto_linear);
		assertEquals(Arrays.asList("家政保洁"), texts(chips));
		// Tapping the only chip removes it, so submitting with none left is refused by the dialog.
		click(chips.getChildAt(0));
		click(editor.findViewById(R.id.myhobby_sub));
		assertTrue(dialogTexts().contains("请添加兴趣点!"));
		click(((ViewGroup) editor.findViewById(R.id.hobby_example)).getChildAt(0));
		click(editor.findViewById(R.id.myhobby_sub));
		savedAndShown(editor, R.id.mydata_myself_hobby_des, "搬家搬运");
		// Only the example chip remains after save, so 7601 is gone and the list is exactly
		// [7602].
		assertEquals(Arrays.asList(7602), me.interests);
	}

	@Test
	public void placesAreEditedAndAPlaceWithoutDistrictRefused() throws Exception {
		startMain();
		openMyData();
		Activity editor = edit(R.id.mydata_placelayout, MyPlaceActivity.class);
		click(editor.findViewById(R.id.myplace_city_layout));
		// Item 0 of the city dialog is picked and the dialog is cancelled. Adding before any
		// district is chosen is then refused.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		click(editor.findViewById(R.id.myplace_add));
		assertTrue(dialogTexts().contains("请选择区!"));
		click(editor.findViewById(R.id.myplace_area_layout));
		// District item 2 is chosen, added and submitted, and is expected as 北京市朝阳区, stored as
		// 110105.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		click(editor.findViewById(R.id.myplace_add));
		click(editor.findViewById(R.id.myplace_sub));
		savedAndShown(editor, R.id.mydata_place_des, "北京市朝阳区");
		assertEquals(Arrays.asList("110105"), me.districts);
	}

	@Test
	public void educationIsEditedTwiceWithOneDegreeAndNoDegreeRefused() throws Exception {
		startMain();
		openMyData();
		Activity editor = edit(R.id.mydata_educationlayout, MyEductionBGActivity.class);
		// The editor's views are found by the plain ids 66, 88 and 99. A tap on 88 before a degree
		// is picked raises the 请选择学历 dialog.
		click(editor.findViewById(88));
		assertTrue(dialogTexts().contains("请选择学历!"));
		// Each pass picks item 3 from the dialog of view 66, types the school into the first
		// EditText in depth-first order, and taps 88. Two entries are made, and they must be
		// stored and shown in the order entered.
		for (String school : new String[] { "北京大学", "清华大学" }) {
			click(editor.findViewById(66));
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
			first(editor.getWindow().getDecorView(), EditText.class).setText(school);
			click(editor.findViewById(88));
		}
		click(editor.findViewById(99));
		saved(editor);
		assertEquals("北京大学", me.educations.getJSONObject(0).getString("school"));
		assertEquals("清华大学", me.educations.getJSONObject(1).getString("school"));
		// The same two rows are checked on the profile updated from the result and on a freshly
		// loaded one.
		for (MyDataActivity shown : new MyDataActivity[] { page, openMyData() }) {
			assertEquals(Arrays.asList("本科-北京大学", "本科-清华大学"), texts(shown.findViewById(R.id.mydata_education_list)));
		}
	}

	@Test
	public void experienceAndSkillsAreEdited() throws Exception {
		startMain();
		openMyData();
		Activity editor = edit(R.id.mydata_sufferlayout, MySufferAptitudeActivity.class);
		// Submitting through 99 before experience is chosen is refused. Item 2 of the dialog from
		// 66 is then expected to store jobExpCode 3 and show 3-5年.
		click(editor.findViewById(99));
		assertTrue(dialogTexts().contains("请选择工作经验!"));
		click(editor.findViewById(66));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		first(editor.getWindow().getDecorView(), EditText.class).setText("电工证");
		// The add button has no known id, so it is found by its exact text.
		click(withText(editor.getWindow().getDecorView(), "+ 添加"));
		click(editor.findViewById(99));
		savedAndShown(editor, R.id.mydata_suffer, "3-5年");
		assertEquals(3, me.jobExpCode);
		assertEquals("电工证", me.skills.getJSONObject(0).getString("skillName"));
		assertEquals(Arrays.asList("电工证"), texts(page.findViewById(R.id.mydata_aptitude_list)));
	}

	@Test
	public void contactsAreEdited() throws Exception {
		openMyData();
		Activity editor = edit(R.id.mydata_contactlayout, MyContractMsgActivity.class);
		// The phone comes from the account and is shown, not typed. The home phone is never
		// filled, so it is expected to stay an empty string.
		assertEquals(me.phone, text(editor, R.id.contract_msg_phone));
		type(editor, R.id.contract_msg_webchat, "wx-wang");
		type(editor, R.id.contract_msg_email, "wang@a.cn");
		type(editor, R.id.contract_msg_qq, "12345");
		click(editor.findViewById(R.id.contract_msg_sub));
		savedAndShown(editor, R.id.mydata_webchat, "wx-wang");
		assertEquals(Arrays.asList("wx-wang", "", "wang@a.cn", "12345"), Arrays.asList(me.wechat, me.homePhone, me.email, me.qq));
		assertEquals("2", text(page, R.id.mydata_more_contact));
	}

	@Test
	public void aUsersPageShowsTheirReleasesSharesAndInvitesThemOnceADay() throws Exception {
		Store.User owner = user("张师傅");
		owner.oneWord = "水电维修";
		// Three products are added in title order. The page shows a count of three, and its short
		// list holds only the two most recently added, newest first.
		for (String title : new String[] { "水电1", "水电2", "水电3" }) {
			store.addProduct(product(owner, 1, title, 100));
		}
		Store.Evaluation evaluation = new Store.Evaluation();
		evaluation.fromUserId = me.id;
		evaluation.toUserId = owner.id;
		evaluation.level = 1;
		evaluation.content = "修得又快又好";
		store.evaluations.add(evaluation);
		SelfPageActivity self = openPage(owner);
		List<String> shown = texts(self.findViewById(R.id.self_page_scroll));
		// One evaluation of level 1 is expected to show as 100%.
		assertTrue(shown.containsAll(Arrays.asList("张师傅", "水电维修", "查看全部3个发布中信息", "100%", "修得又快又好")));
		assertEquals(Arrays.asList("水电3", "水电2"), titles((ListView) self.findViewById(R.id.self_page_newest_array_layout)));

		click(self.findViewById(R.id.share));
		// The share tap is checked only through the text logged under the UMSocialService tag.
		assertTrue(ShadowLog.getLogsForTag("UMSocialService").get(0).msg.contains("踩一踩张师傅的主页"));

		click(self.findViewById(R.id.self_page_see_newest_layout));
		NewestRelesaseActivity newest = Robolectric.buildActivity(NewestRelesaseActivity.class,
				started(self, NewestRelesaseActivity.class)).setup().get();
		ListView list = releaseList(newest);
		waitFor(list, "水电3", "水电2", "水电1");
		pull((PullToRefreshBase<?>) newest.findViewById(R.id.pull_refresh_list), true);
		// After a pull refresh, the newest list must still hold exactly the three products in the
		// same order, with no repeats.
		waitFor(list, "水电3", "水电2", "水电1");

		assertEquals("邀请他来访问我的主页", text(self, R.id.self_page_update_info));
		click(self.findViewById(R.id.self_page_update_info));
		waitUntil("the invite", () -> dialogTexts().contains("您今天邀TA来看看您的个人主页！"));
		Store.Message message = store.messages.get(0);
		// The invite is stored as a message of type 8 to the page owner, with me as its target.
		assertEquals(Arrays.asList(owner.id, 8L, me.id), Arrays.asList(message.userId, (long) message.type, message.targetId));
		self = openPage(owner);
		assertEquals("您已邀请他来访问我的主页", text(self, R.id.self_page_update_info));
		click(self.findViewById(R.id.self_page_update_info));
		assertTrue(dialogTexts().contains("您今天已经邀请过TA啦！明天再来吧^^"));
		// A second invite on the same day is refused by a dialog and stores no second message.
		assertEquals(1, store.messages.size());
	}

	@Test
	public void aLoggedOutProfileOpensLoginAndAMissingUsersPageDropsItsLoadingDialog() throws Exception {
		// Without a refresh token, the profile closes itself and starts LoginActivity.
		me.rtoken = null;
		page = Robolectric.buildActivity(MyDataActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MyDataActivity.class)).setup().get();
		waitUntil("the profile to close", () -> page.isFinishing());
		started(page, LoginActivity.class);

		Robolectric.buildActivity(SelfPageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SelfPageActivity.class).putExtra("self_ID", 999L)).setup();
		waitUntil("the loading dialog to go", () -> ShadowDialog.getLatestDialog() != null
				&& !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens the profile as the me tab's row does and waits for the server's data. */
	private MyDataActivity openMyData() throws Exception {
		// Replaces page, so any later check or saved call works on this new screen. The mobile
		// field matching me.phone is taken as the sign that the server's data has loaded.
		page = Robolectric.buildActivity(MyDataActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MyDataActivity.class)).setup().get();
		waitUntil("the profile", () -> text(page, R.id.mydata_mobile).equals(me.phone));
		return page;
	}

	private SelfPageActivity openPage(Store.User owner) throws Exception {
		final SelfPageActivity self = Robolectric.buildActivity(SelfPageActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), SelfPageActivity.class).putExtra("self_ID", owner.id)).setup().get();
		// The owner's nickname appearing is taken as the sign that the page has loaded.
		waitUntil("the page", () -> text(self, R.id.self_page_nickname).equals(owner.nickname));
		return self;
	}

	/** Taps a row of the profile and starts the editor it opens. */
	private Activity edit(int row, Class<? extends Activity> editor) throws Exception {
		click(page.findViewById(row));
		// The started intent is kept in opened so saved can hand the editor's result back under
		// the same request.
		opened = started(page, editor);
		return Robolectric.buildActivity(editor, opened).setup().get();
	}

	/** Waits for the editor to close with its result and hands the result to the profile. */
	private void saved(final Activity editor) throws Exception {
		waitUntil("the editor to save", () -> editor.isFinishing());
		// The editor's own result code and intent are passed on unchanged, and idling the main
		// looper runs whatever the profile posts while handling them.
		shadowOf(page).receiveResult(opened, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** As saved, then the text is shown on the profile and again on a reloaded one. */
	private void savedAndShown(Activity editor, int view, String shown) throws Exception {
		saved(editor);
		// The second check reopens the profile, which also replaces page for the rest of the test.
		assertEquals(shown, text(page, view));
		assertEquals(shown, text(openMyData(), view));
	}

	private ViewGroup tiles() {
		// The wall layout's first child holds the photo tiles, and its second is the add entry.
		return (ViewGroup) ((ViewGroup) page.findViewById(R.id.mydata_photo_wall_layout)).getChildAt(0);
	}

	/** The next activity the profile started, which must have the action given (camera, gallery, crop). */
	private Intent next(String action) {
		// Each call takes the next activity from Robolectric's started queue, so successive calls
		// walk the profile's launches in order.
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		return intent;
	}

	/** A photo written into the app's external cache, as the camera writes it. */
	private File image(String name) throws Exception {
		// Writes a JPEG at quality 90 into the activity's external cache, so it needs an opened
		// page.
		File file = new File(page.getExternalCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	private static Bitmap bitmap() {
		// A 60×60 solid red bitmap serves both as a cropped result and as the camera photo's
		// content.
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		return bitmap;
	}

	private static <T extends View> T first(View view, Class<T> type) {
		// Searches depth-first with the view itself first, returns the first match of the type,
		// and returns null when none exists.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = first(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View withText(View view, String text) {
		// Same depth-first search, matching on the exact full text of a TextView; returns null if
		// no view has it.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
