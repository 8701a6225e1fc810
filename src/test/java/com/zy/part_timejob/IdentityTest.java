/*
 * Robolectric tests of identity checks run against the server's store: registering a real name and
 * ID number, editing the basic info and the company from the profile or a release draft, uploading
 * both ID card photos and submitting a company licence. Each submit is checked through the status
 * and name fields of the Store.User that login returned, plus the messages the server adds for
 * reviews. IdentityActivity and FirmCheckedActivity take their mode from the identity_page and
 * company_page extras, and the result code and extras they finish with are asserted. The private
 * helpers fake photo picking through the popup and onActivityResult, read the custom dialog's
 * text, and build poll conditions for waitUntil.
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
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zy.part_timejob.activity.FirmCheckedActivity;
import com.zy.part_timejob.activity.IDCardUploadActivity;
import com.zy.part_timejob.activity.IdentityActivity;
import com.zy.part_timejob.activity.IdentityFailActivity;
import com.zy.part_timejob.activity.IdentitySuccessActivity;
import com.zy.part_timejob.activity.LoginActivity;
import com.zy.part_timejob.activity.MyBrowseActivity;
import com.zy.part_timejob.vo.ReleaseInfo;
import com.zy.part_timejob.vo.UserBasicInfo;
import com.zy.part_timejob.vo.UserFirmInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import server.Store;

public class IdentityTest extends AppTest {

	/** A valid ID number of a man born 1990-03-07, and the same with a wrong check digit. */
	private static final String CARD = "110101199003070011", BAD_CHECK = "110101199003070012";

	@Test
	public void registeringTheIdentityShowsTheSuccessOrTheFailScreen() throws Exception {
		// The user object is read again after each submit, so its fields show what the server
		// stored.
		Store.User user = login(user("小李"));
		// RegisterActivity opens the screen without identity_page once an account is made.
		IdentityActivity page = identity(new Intent(RuntimeEnvironment.getApplication(), IdentityActivity.class));
		assertEquals("身份认证", text(page, R.id.title));
		assertEquals("个人身份信息登记  (未登记)", text(page, R.id.identity_ID_state));

		type(page, R.id.identity_name, "李明");
		// Fourteen characters are too short for an ID number, so the submit is refused with the
		// error dialog and userStatus is left alone.
		type(page, R.id.identity_IDCard, "11010119900307");
		click(page.findViewById(R.id.identity_person_sub));
		assertEquals("请输入正确的身份证号码!", dialogMessage());

		// A letter mistyped as the gender digit leaves the gender unset.
		type(page, R.id.identity_IDCard, "1101011990030700A1");
		// The birth date is still read from characters 7 to 14 (19900307 shown as 1990-03-07) even
		// though the gender digit is a letter.
		assertEquals("1990-03-07", text(page, R.id.identity_date));
		// Under the national ID checksum the first 17 digits weigh to 154, 154 mod 11 is 0 and 0
		// maps to check character 1, so CARD ends in 1 and the trailing 2 here fails.
		type(page, R.id.identity_IDCard, BAD_CHECK);
		click(page.findViewById(R.id.identity_person_sub));
		// The well-formed but wrong number reaches the server, which answers with the fail screen
		// and sets userStatus to 1.
		started(page, IdentityFailActivity.class);
		assertEquals(1, user.userStatus);

		type(page, R.id.identity_IDCard, CARD);
		// Sex and date are filled while the number is typed, before any submit; the 17th digit of
		// CARD is 1, odd, hence 男.
		assertEquals("男", text(page, R.id.identity_sex));
		assertEquals("1990-03-07", text(page, R.id.identity_date));
		click(page.findViewById(R.id.identity_person_sub));
		started(page, IdentitySuccessActivity.class);
		assertEquals(2, user.userStatus);
		// The stored sex is the number 1 for the 男 the screen shows.
		assertEquals("李明|" + CARD + "|1|1990-03-07", user.realName + "|" + user.cardId + "|" + user.sex + "|" + user.birthday);
		// The new status is also cached on the device in the zayi_login preferences under
		// user_state.
		assertEquals(2, page.getSharedPreferences("zayi_login", 0).getInt("user_state", 0));
	}

	@Test
	public void editingTheBasicInfoFromTheProfileReturnsIt() throws Exception {
		// registered puts the user in the state a passed registration leaves, so the screen can
		// open in edit mode.
		Store.User user = login(registered(user("小李")));
		UserBasicInfo basic = new UserBasicInfo();
		basic.realName = "李明";
		basic.IDCard = CARD;
		basic.sex = "男";
		basic.birthDay = "1990-03-07";
		// identity_page 4 with basic_info opens the screen in edit mode, carrying the given
		// fields; only the name is retyped below, and sex 男 still comes back in the result.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentityActivity.class)
				.putExtra("identity_page", 4).putExtra("basic_info", basic);
		IdentityActivity page = identity(intent);
		type(page, R.id.identity_name, "李晓明");
		click(page.findViewById(R.id.identity_person_sub));
		// The screen finishes only after the server has answered, hence the polling rather than a
		// direct isFinishing check.
		waitUntil("the result", finishing(page));
		assertEquals(608, shadowOf(page).getResultCode());
		UserBasicInfo result = (UserBasicInfo) shadowOf(page).getResultIntent().getSerializableExtra("basic_infos");
		assertEquals("李晓明", result.realName);
		assertEquals("男", result.sex);
		assertEquals("李晓明", user.realName);
	}

	@Test
	public void theSuccessScreenLeadsToTheBrowsedAndTheIdCardUpload() throws Exception {
		// The success screen is built with a default intent; each of its two rows only starts the
		// next screen.
		IdentitySuccessActivity page = Robolectric.buildActivity(IdentitySuccessActivity.class).setup().get();
		click(page.findViewById(R.id.identitysuccess_nearest_browse_layout));
		started(page, MyBrowseActivity.class);
		click(page.findViewById(R.id.identitysuccess_check_IDCard_layout));
		started(page, IDCardUploadActivity.class);
	}

	@Test
	public void uploadingBothSidesOfTheIdCardPutsItUnderReview() throws Exception {
		Store.User user = login(registered(user("小李")));
		startMain();
		IdentityActivity identity = identity(3);
		// The ID card check reads 未核实 until both photos are sent.
		assertEquals("个人身份信息核实  (未核实)", text(identity, R.id.identity_IDCart_check_state));
		IDCardUploadActivity page = open(identity, R.id.identity_upload_IDCart_layout, IDCardUploadActivity.class);

		// With only the front picked, submitting is refused with the 请上传身份证反面照片 dialog.
		pickPhoto(page, R.id.upload_idcard_front, true, "font.jpg");
		click(page.findViewById(R.id.upload_idcard_submit));
		assertEquals("请上传身份证反面照片", dialogMessage());
		pickPhoto(page, R.id.upload_idcard_verso, false, "verso.png");
		click(page.findViewById(R.id.upload_idcard_submit));
		// The success box appears only once the upload has been answered, so it is polled for.
		waitUntil("the success box", dialogShows("24小时之内回复"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.customerdialog_single_ok));
		assertTrue(page.isFinishing());

		// Status 3 is what the reopened screen shows as 认证中, with its upload row then disabled.
		assertEquals(3, user.userStatus);
		// cardPhotoFront is kept as a /files/ path; stripping that prefix gives the key under
		// which the server stored the uploaded bytes.
		assertTrue(store.files.containsKey(user.cardPhotoFront.substring("/files/".length())));
		assertFalse(user.cardPhotoBack.isEmpty());
		// The review adds a message of type 1, the type whose detail opens IDCardUploadActivity in
		// MessageTest.
		assertEquals(1, store.messages.get(0).type);
		IdentityActivity again = identity(3);
		assertEquals("个人身份信息核实  (认证中)", text(again, R.id.identity_IDCart_check_state));
		assertFalse(again.findViewById(R.id.identity_upload_IDCart_layout).isEnabled());
	}

	@Test
	public void submittingTheCompanyCheckPutsItUnderReview() throws Exception {
		Store.User user = login(user("小李"));
		startMain();
		IdentityActivity identity = identity(3);
		assertEquals("企业身份信息核实  (未核实)", text(identity, R.id.identity_company_state));
		FirmCheckedActivity page = open(identity, R.id.identity_check_company_layout, FirmCheckedActivity.class);
		assertEquals("核实企业身份", text(page, R.id.title));

		// Description and licence are supplied first, so the missing company name is the only
		// reason for the refusal that follows.
		type(page, R.id.check_company_des, "承接家政保洁");
		pickPhoto(page, R.id.check_company_lincese, false, "licence.png");
		click(page.findViewById(R.id.check_company_lincese_submit));
		assertEquals("请填写企业名称", dialogMessage());
		type(page, R.id.check_company_name, "杂役家政");
		click(page.findViewById(R.id.check_company_lincese_submit));
		waitUntil("the success box", dialogShows("24小时之内回复"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.customerdialog_single_ok));
		assertTrue(page.isFinishing());

		// The company review sets companyStatus 2 and adds a message of type 2.
		assertEquals(2, user.companyStatus);
		assertEquals("杂役家政|承接家政保洁", user.companyName + "|" + user.companyDescription);
		assertFalse(user.licensePhoto.isEmpty());
		assertEquals(2, store.messages.get(0).type);
	}

	@Test
	public void editingTheCompanyFromTheProfileSavesAndReturnsIt() throws Exception {
		Store.User user = login(user("小李"));
		// firmInfo gives the user the company 旧公司 before the screen opens, so the name field
		// starts filled.
		FirmCheckedActivity page = firmInfo(user);
		assertEquals("企业信息", text(page, R.id.title));
		assertEquals("旧公司", text(page, R.id.check_company_name));
		type(page, R.id.check_company_name, "新公司");
		type(page, R.id.check_company_des, "新的介绍");
		click(page.findViewById(R.id.check_company_lincese_submit));
		waitUntil("the result", finishing(page));
		// In this mode the edit is saved on the server and also returned under myfirm_info_result
		// with result code 604.
		assertEquals(604, shadowOf(page).getResultCode());
		UserFirmInfo result = (UserFirmInfo) shadowOf(page).getResultIntent().getSerializableExtra("myfirm_info_result");
		assertEquals("新公司|新的介绍", result.firmName + "|" + result.firmDes);
		assertEquals("新公司|新的介绍", user.companyName + "|" + user.companyDescription);
	}

	@Test
	public void editingTheCompanyOfAReleaseDraftStaysLocal() throws Exception {
		Store.User user = login(user("小李"));
		ReleaseInfo draft = new ReleaseInfo();
		draft.releaseFirmName = "旧公司";
		draft.releaseFirmDes = "旧的介绍";
		// company_page 7 edits the company of the ReleaseInfo draft passed under release_info.
		FirmCheckedActivity page = Robolectric.buildActivity(FirmCheckedActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FirmCheckedActivity.class)
						.putExtra("company_page", 7).putExtra("release_info", draft)).setup().get();
		assertEquals("旧的介绍", text(page, R.id.check_company_des));
		type(page, R.id.check_company_name, "新公司");
		click(page.findViewById(R.id.check_company_lincese_submit));
		// Here the screen finishes at once, without polling: result 13001 returns the draft with
		// the new name and the old description, and the stored user's company stays empty.
		assertTrue(page.isFinishing());
		assertEquals(13001, shadowOf(page).getResultCode());
		ReleaseInfo result = (ReleaseInfo) shadowOf(page).getResultIntent().getSerializableExtra("release_info");
		assertEquals("新公司|旧的介绍", result.releaseFirmName + "|" + result.releaseFirmDes);
		assertEquals("", user.companyName);
	}

	@Test
	public void theServerRefusesASecondCompanyCheckAndAnUnknownToken() throws Exception {
		Store.User user = login(user("小李"));
		// companyStatus 2 is what a submitted company check leaves, so the server turns this
		// second one down.
		user.companyStatus = 2;
		// ReleaseMainLerActivity opens the check whatever the company's state.
		FirmCheckedActivity page = Robolectric.buildActivity(FirmCheckedActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FirmCheckedActivity.class).putExtra("company_page", 5))
				.setup().get();
		type(page, R.id.check_company_name, "杂役家政");
		type(page, R.id.check_company_des, "承接家政保洁");
		pickPhoto(page, R.id.check_company_lincese, true, "firm.jpg");
		click(page.findViewById(R.id.check_company_lincese_submit));
		waitUntil("the refusal", dialogShows("企业身份正在核实或已核实"));
		// After the refusal the page stays open, no company is stored and no message is added.
		assertFalse(page.isFinishing());
		assertEquals("", user.companyName);
		assertTrue(store.messages.isEmpty());

		// Clearing rtoken on the server makes the app's token unknown, and IdentityActivity then
		// opens LoginActivity.
		user.rtoken = null;
		IdentityActivity identity = Robolectric.buildActivity(IdentityActivity.class).setup().get();
		started(identity, LoginActivity.class);
	}

	/**
	 * Gives the user the name, card and birthday of a passed registration together with userStatus
	 * 2.
	 */
	private Store.User registered(Store.User user) {
		user.realName = "李明";
		user.cardId = CARD;
		user.birthday = "1990-03-07";
		user.userStatus = 2;
		return user;
	}

	/** The company screen as MyDataActivity opens it, with the company its profile shows. */
	private FirmCheckedActivity firmInfo(Store.User user) {
		// The company name is set on the user first, so the profile info passed to the screen
		// matches what the server holds; the description is copied as the user already has it.
		user.companyName = "旧公司";
		UserFirmInfo firm = new UserFirmInfo();
		firm.firmName = user.companyName;
		firm.firmDes = user.companyDescription;
		return Robolectric.buildActivity(FirmCheckedActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FirmCheckedActivity.class)
						.putExtra("company_page", 6).putExtra("firmInfo_info", firm)).setup().get();
	}

	/** The identity screen as the release screens open it (identity_page 3). */
	private IdentityActivity identity(int mode) throws Exception {
		return identity(new Intent(RuntimeEnvironment.getApplication(), IdentityActivity.class).putExtra("identity_page", mode));
	}

	/** Taps the view and starts the screen it opened with the intent it sent. */
	private static <T extends Activity> T open(Activity from, int view, Class<T> screen) throws Exception {
		click(from.findViewById(view));
		// The next screen is built from the intent the tap started, so it sees exactly the extras
		// the app sent.
		return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
	}

	/** Starts the identity screen and waits until it shows the server's states. */
	private IdentityActivity identity(Intent intent) throws Exception {
		final IdentityActivity page = Robolectric.buildActivity(IdentityActivity.class, intent).setup().get();
		waitUntil("the verification states", new Callable<Boolean>() {
			public Boolean call() {
				// The company state label gains a parenthesised state, as in 企业身份信息核实  (未核实), only
				// once the server has answered, so a "(" marks the load as done.
				return text(page, R.id.identity_company_state).contains("(");
			}
		});
		return page;
	}

	/**
	 * Taps the picture, picks the camera or the gallery in the popup and hands the result back as
	 * Android does: the camera writes the file the app named, the gallery answers with a file's Uri.
	 */
	private static void pickPhoto(Activity page, int image, boolean camera, String name) throws Exception {
		click(page.findViewById(image));
		// mypopuwindow_first is the camera entry and mypopuwindow_second the gallery entry, picked
		// by the camera flag.
		click(latestPopup().getContentView().findViewById(camera ? R.id.mypopuwindow_first : R.id.mypopuwindow_second));
		ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
		// The camera case writes into the external cache directory and answers with no data; the
		// gallery case writes into the cache directory and answers with that file's Uri.
		File file = new File(camera ? page.getExternalCacheDir() : page.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// An 8x8 bitmap is enough for the app to decode a real image; PNG is lossless, so the
		// quality 100 has no effect.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// receiveResult delivers the answer to the request the popup started, and the idle then
		// runs the app's handling of it.
		shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK,
				camera ? null : new Intent().setData(Uri.fromFile(file)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Used right after a click, with no wait: it asserts the latest dialog is showing and returns
	 * its customerdialog_content text.
	 */
	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.customerdialog_content)).getText().toString();
	}

	private static Callable<Boolean> dialogShows(final String message) {
		return new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Before any dialog has been shown the latest dialog is null, so the condition
				// checks for that before reading the window.
				return dialog != null && dialog.isShowing()
						&& texts(dialog.getWindow().getDecorView()).contains(message);
			}
		};
	}

	private static Callable<Boolean> finishing(final Activity page) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return page.isFinishing();
			}
		};
	}
}
