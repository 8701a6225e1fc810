/*
 * Drives the account screens end to end under Robolectric. Each test builds real activities, types
 * into their fields and clicks their buttons, then runs the main looper until the app's requests
 * to the test server have been answered. Afterwards it checks two places: the server's Store,
 * whose users, tokens and SMS codes change as requests arrive, and the zayi_login preferences
 * where the app keeps its session. Screens are chained by taking the intent one activity started
 * and building the next activity from it. Each step therefore waits for the previous screen's
 * reply before it touches the next screen.
 */
package com.zy.part_timejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zy.part_timejob.activity.AboutActivity;
import com.zy.part_timejob.activity.LoginActivity;
import com.zy.part_timejob.activity.LoginQuickActivity;
import com.zy.part_timejob.activity.LoginQuickRegisterActivity;
import com.zy.part_timejob.activity.LoginQuickSubActivity;
import com.zy.part_timejob.activity.MainActivity;
import com.zy.part_timejob.activity.ModifyPhoneActivity;
import com.zy.part_timejob.activity.ModifyPwdActivity;
import com.zy.part_timejob.activity.MyAccountActivity;
import com.zy.part_timejob.activity.MyCollectionActivity;
import com.zy.part_timejob.activity.MyCreditActivity;
import com.zy.part_timejob.activity.MyDataActivity;
import com.zy.part_timejob.activity.MyMessageActivity;
import com.zy.part_timejob.activity.PushSoundActivity;
import com.zy.part_timejob.activity.RegisterActivity;
import com.zy.part_timejob.activity.RegisterAgreementActivity;
import com.zy.part_timejob.activity.RelationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import server.Store;

public class AccountTest extends AppTest {

	@Test
	public void registerANewPhoneWithTheCodeItWasSentAndBeLoggedIn() throws Exception {
		// A null intent makes start build a plain explicit intent for the class, as the helper at
		// the end of this class shows.
		LoginActivity login = start(LoginActivity.class, null);
		click(login.findViewById(R.id.login_register));
		// started hands over the exact intent the login screen sent, extras included, so the
		// register screen opens in the mode the login screen chose.
		RegisterActivity register = start(RegisterActivity.class, started(login, RegisterActivity.class));
		type(register, R.id.register_phone, "13900000001");
		click(register.findViewById(R.id.register_getvalidate));
		// code blocks until the server holds a code for this phone, and it gets one only after the
		// get-code click's request arrives, so the click must come first.
		type(register, R.id.register_validate, code("13900000001"));
		type(register, R.id.register_pwd, "abc123");
		click(register.findViewById(R.id.register_submit));
		// The screen should be finishing once the dialog's cancel button has been clicked, which
		// the next line checks.
		click(dialog("恭喜完成注册！").findViewById(R.id.customerdialog_cancle));
		assertTrue(register.isFinishing());
		// The server now has a user with the typed password, and the device session must carry
		// that user's id and current token.
		Store.User user = store.userByPhone("13900000001");
		assertEquals("abc123", user.password);
		assertLoggedIn(user);
	}

	@Test
	public void logInWithPhoneAndPassword() throws Exception {
		// user stores a new user whose password is 123456 and whose phone is "1380000" followed by
		// store size plus 1000, so each call gets a distinct phone.
		Store.User user = user("小李");
		String oldToken = user.rtoken;
		LoginActivity login = start(LoginActivity.class, null);
		// Seven digits is not a valid phone, so the app refuses before sending anything.
		type(login, R.id.login_phone, "1380000");
		type(login, R.id.login_pwd, "123456");
		click(login.findViewById(R.id.login_signIn));
		dialog("请输入正确手机号码!");
		// A request would have set the button's text to 登陆中... and then 登陆; the layout says 登录.
		assertEquals("登录", text(login, R.id.login_signIn));

		type(login, R.id.login_phone, user.phone);
		type(login, R.id.login_pwd, "654321");
		click(login.findViewById(R.id.login_signIn));
		dialog("密码错误，请重新输入");
		// A wrong password must leave the server's token untouched.
		assertEquals(oldToken, user.rtoken);

		type(login, R.id.login_pwd, "123456");
		click(login.findViewById(R.id.login_signIn));
		waitUntilFinishing(login);
		// A successful login issues a new token on the server, and assertLoggedIn then checks that
		// the device stored this new token rather than the old one.
		assertFalse(oldToken.equals(user.rtoken));
		assertLoggedIn(user);
		// The login reply's push token is also saved, under pushToken.
		assertEquals(user.pushToken, prefs().getString("pushToken", null));
	}

	@Test
	public void quickEntryFromAPublishGateLogsAKnownPhoneInAndRegistersANewOne() throws Exception {
		Store.User known = user("老王");
		// startQuick sets login_page to 1, the entry that shows the title checked next.
		LoginQuickActivity quick = startQuick();
		assertEquals("请留下您本人的电话号码给将来的雇主吧~",
				text(quick, R.id.login_quick_title));
		// The server's answer about the phone decides the next screen: a known phone leads to
		// LoginQuickSubActivity, which asks only for the password, and a new phone leads to
		// LoginQuickRegisterActivity. That is why waitStarted is used rather than a direct start.
		type(quick, R.id.register_phone, known.phone);
		click(quick.findViewById(R.id.login_quick_next));
		LoginQuickSubActivity sub = start(LoginQuickSubActivity.class, waitStarted(quick, LoginQuickSubActivity.class));
		type(sub, R.id.register_pwd, "123456");
		click(sub.findViewById(R.id.login_quick_next));
		waitUntilFinishing(sub);
		// Finishing the password step must also finish the quick entry screen beneath it.
		assertTrue(quick.isFinishing());
		assertLoggedIn(known);

		quick = startQuick();
		type(quick, R.id.register_phone, "13900000002");
		click(quick.findViewById(R.id.login_quick_next));
		LoginQuickRegisterActivity register = start(LoginQuickRegisterActivity.class,
				waitStarted(quick, LoginQuickRegisterActivity.class));
		type(register, R.id.register_pwd, "abc123");
		// On this screen the SMS code goes into the view with id register_phone, and the password
		// goes into register_pwd.
		type(register, R.id.register_phone, code("13900000002"));
		click(register.findViewById(R.id.login_quick_next));
		click(dialog("恭喜完成注册！").findViewById(R.id.customerdialog_cancle));
		assertTrue(register.isFinishing());
		assertLoggedIn(store.userByPhone("13900000002"));
	}

	@Test
	public void resetAForgottenPasswordAndLogInWithTheNewOne() throws Exception {
		Store.User user = user("小张");
		// Saved credentials make the login screen show this phone and password, which the reset
		// must later clear.
		prefs().edit().putString("user_name", user.phone).putString("user_pwd", "123456").commit();
		// The controller is kept so the login screen can be paused and resumed after the reset.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		click(login.findViewById(R.id.login_forget));
		RegisterActivity reset = start(RegisterActivity.class, started(login, RegisterActivity.class));
		// The same RegisterActivity, when opened from the forgotten-password link, shows the reset
		// title instead.
		assertEquals("找回密码", text(reset, R.id.title));
		type(reset, R.id.register_phone, user.phone);
		click(reset.findViewById(R.id.register_getvalidate));
		type(reset, R.id.register_validate, code(user.phone));
		type(reset, R.id.register_pwd, "newpwd");
		click(reset.findViewById(R.id.register_submit));
		waitUntilFinishing(reset);
		assertEquals("newpwd", user.password);

		// Coming back to the login screen after the reset must empty the password field while the
		// phone stays, as logInWithTheStoredPhone checks.
		controller.pause().resume();
		assertEquals("", text(login, R.id.login_pwd));
		logInWithTheStoredPhone(login, user, "newpwd");
	}

	@Test
	public void changeThePasswordAndStayLoggedIn() throws Exception {
		// login writes a session straight into the preferences, so this test never goes through
		// the login screen.
		Store.User user = login(user("小周"));
		ModifyPwdActivity page = start(ModifyPwdActivity.class, null);
		type(page, R.id.modify_oldpwd, "123456");
		type(page, R.id.modify_newpwd, "654321");
		type(page, R.id.modify_again, "654321");
		click(page.findViewById(R.id.modify_subimt));
		// The single OK button of the success dialog is what lets the page finish.
		click(dialog("您的密码已经修改成功!").findViewById(R.id.customerdialog_single_ok));
		waitUntilFinishing(page);
		assertEquals("654321", user.password);
		// The saved password is updated too, so a later sign-in from the stored values uses the
		// new one.
		assertEquals("654321", prefs().getString("user_pwd", null));
		assertLoggedIn(user);
	}

	@Test
	public void rebindThePhoneThenLogInWithIt() throws Exception {
		Store.User user = login(user("小孙"));
		ModifyPhoneActivity page = start(ModifyPhoneActivity.class, null);
		// The old phone shown here comes from the stored session.
		assertEquals(user.phone, text(page, R.id.modify_phone_old));
		type(page, R.id.modify_phone_pwd, "123456");
		type(page, R.id.modify_phone_new, "13900000003");
		click(page.findViewById(R.id.modify_phone_getvalidate));
		type(page, R.id.modify_phone_validate, code("13900000003"));
		click(page.findViewById(R.id.modify_phone_submit));
		// Once the rebind succeeds the app opens the login screen, and the server has cleared the
		// token, so the old session is no longer valid.
		LoginActivity login = start(LoginActivity.class, waitStarted(page, LoginActivity.class));
		assertEquals("13900000003", user.phone);
		assertNull(user.rtoken);
		logInWithTheStoredPhone(login, user, "123456");
	}

	@Test
	public void readTheAgreementFromRegistration() throws Exception {
		// Built directly rather than from the login screen, with register_state set to 1.
		RegisterActivity register = start(RegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("register_state", 1));
		click(register.findViewById(R.id.register_deal));
		RegisterAgreementActivity agreement = start(RegisterAgreementActivity.class,
				started(register, RegisterAgreementActivity.class));
		WebView web = (WebView) agreement.findViewById(R.id.register_agreement);
		// The agreement comes from a bundled asset, and the next line checks that the asset is not
		// empty.
		assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(agreement.getAssets().open("agreement.html").available() > 0);
	}

	@Test
	public void theMeTabShowsTheUserAndItsRowsStartTheirScreens() throws Exception {
		Store.User user = login(user("小钱"));
		// The credit is set on the server's user before the Me tab asks for it. It shows as the
		// phone, two spaces, "信用4.5", two spaces, then the reward 0.0.
		user.credit = 4.5;
		final MainActivity main = startMain();
		click(main.findViewById(R.id.main_myself));
		// The tab fills in from an async reply, so the test waits for the nickname before reading
		// the info line.
		waitForNickname(main, "小钱");
		assertEquals(user.phone + "  信用4.5  悬赏0.0元", text(main, R.id.myself_info));
		click(main.findViewById(R.id.myself_head));
		started(main, MyDataActivity.class);
		// rows and pages are parallel arrays: the row at index i must open pages[i], so a new row
		// needs an entry at the same index in both.
		int[] rows = { R.id.myself_data, R.id.myself_account, R.id.myself_credit, R.id.myself_message,
				R.id.myself_collection, R.id.myself_modify_pwd, R.id.myself_push, R.id.myself_about };
		Class<?>[] pages = { MyDataActivity.class, MyAccountActivity.class, MyCreditActivity.class,
				MyMessageActivity.class, MyCollectionActivity.class, ModifyPwdActivity.class,
				PushSoundActivity.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(main.findViewById(rows[i]));
			// started drops intents of other classes while it searches, so each check consumes the
			// queue up to its match.
			started(main, pages[i]);
		}
	}

	@Test
	public void logOutFromTheMeTabThenATokenCallAsksForLogin() throws Exception {
		Store.User user = login(user("小吴"));
		MainActivity main = startMain();
		click(main.findViewById(R.id.main_myself));
		waitForNickname(main, "小吴");
		click(main.findViewById(R.id.myself_exit));
		// After logout the nickname falls back to the login/register label.
		waitForNickname(main, "登录/注册");
		assertNull(user.rtoken);
		// The default of true means the check passes only if the key is stored as false.
		assertFalse(prefs().getBoolean("isLogin", true));
		assertFalse(prefs().contains("login_atoken"));
		assertEquals(View.GONE, main.findViewById(R.id.myself_exit).getVisibility());
		// With no session, tapping the head leads to login instead of the user's data.
		click(main.findViewById(R.id.myself_head));
		started(main, LoginActivity.class);

		// The password page still opens while logged out, but submitting sends the user to login
		// and leaves the server's password unchanged.
		click(main.findViewById(R.id.myself_modify_pwd));
		ModifyPwdActivity page = start(ModifyPwdActivity.class, started(main, ModifyPwdActivity.class));
		type(page, R.id.modify_oldpwd, "123456");
		type(page, R.id.modify_newpwd, "654321");
		type(page, R.id.modify_again, "654321");
		click(page.findViewById(R.id.modify_subimt));
		waitStarted(page, LoginActivity.class);
		assertEquals("123456", user.password);
	}

	@Test
	public void switchNotificationSoundAndVibration() throws Exception {
		PushSoundActivity page = start(PushSoundActivity.class, null);
		click(page.findViewById(R.id.push_sounds_voice));
		// Each switch flips its own bit in the defaults of builder 1: sound alone, then sound plus
		// vibrate, then vibrate alone once sound is switched off again.
		assertEquals(Notification.DEFAULT_SOUND, JPushInterface.builderForTest(1).notificationDefaults);
		click(page.findViewById(R.id.push_sounds_action));
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE,
				JPushInterface.builderForTest(1).notificationDefaults);
		click(page.findViewById(R.id.push_sounds_voice));
		assertEquals(Notification.DEFAULT_VIBRATE, JPushInterface.builderForTest(1).notificationDefaults);
	}

	@Test
	public void openAboutAndContactUs() throws Exception {
		AboutActivity about = start(AboutActivity.class, null);
		click(about.findViewById(R.id.about_notice));
		started(about, RegisterAgreementActivity.class);
		click(about.findViewById(R.id.about_calllayout));
		final RelationActivity relation = start(RelationActivity.class, started(about, RelationActivity.class));
		// The contact phone arrives in a reply, so the test polls for it before tapping.
		waitUntil("the contact phone", new Callable<Boolean>() {
			public Boolean call() {
				return text(relation, R.id.relation_phone).equals("400-000-0000");
			}
		});
		click(relation.findViewById(R.id.relation_phone_layout));
		// The dial intent must be the next start queued on relation, because
		// getNextStartedActivity is read once without any skipping.
		Intent dial = shadowOf(relation).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}

	@Test
	public void theServerRefusesATakenPhoneAWrongCodeAndAWrongPassword() throws Exception {
		Store.User user = login(user("小郑"));
		String phone = user.phone;
		RegisterActivity register = start(RegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("register_state", 1));
		type(register, R.id.register_phone, user.phone);
		type(register, R.id.register_pwd, "abc123");
		// No code was ever requested for this phone, and the expected error is still the
		// taken-phone one.
		type(register, R.id.register_validate, "000000");
		click(register.findViewById(R.id.register_submit));
		dialog("该手机号码已注册");
		type(register, R.id.register_phone, "13900000004");
		click(register.findViewById(R.id.register_getvalidate));
		// An extra digit makes the typed code differ from the stored one, so no user may be
		// created.
		type(register, R.id.register_validate, code("13900000004") + "0");
		click(register.findViewById(R.id.register_submit));
		dialog("验证码错误");
		assertNull(store.userByPhone("13900000004"));

		ModifyPhoneActivity rebind = start(ModifyPhoneActivity.class, null);
		// A correct code with a wrong password must keep the old phone and the current session.
		type(rebind, R.id.modify_phone_pwd, "654321");
		type(rebind, R.id.modify_phone_new, "13900000005");
		click(rebind.findViewById(R.id.modify_phone_getvalidate));
		type(rebind, R.id.modify_phone_validate, code("13900000005"));
		click(rebind.findViewById(R.id.modify_phone_submit));
		dialog("密码错误");
		assertEquals(phone, user.phone);
		assertLoggedIn(user);
	}

	private static <T extends Activity> T start(Class<T> page, Intent intent) {
		// setup takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(page, intent == null ? new Intent(RuntimeEnvironment.getApplication(), page)
				: intent).setup().get();
	}

	private static LoginQuickActivity startQuick() {
		// ReleaseEveryActivity and ReleaseServiceActivity open it so when nobody is logged in.
		return start(LoginQuickActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginQuickActivity.class).putExtra("login_page", 1));
	}

	/** On the login screen that shows the user's stored phone, logs in with the password. */
	private static void logInWithTheStoredPhone(LoginActivity login, Store.User user, String password) throws Exception {
		// The login screen must already show the stored phone, so only the password is typed.
		assertEquals(user.phone, text(login, R.id.login_phone));
		type(login, R.id.login_pwd, password);
		click(login.findViewById(R.id.login_signIn));
		waitUntilFinishing(login);
		assertLoggedIn(user);
	}

	private static SharedPreferences prefs() {
		// This is the same preferences file that AppTest.login writes and the app reads for its
		// session.
		return RuntimeEnvironment.getApplication().getSharedPreferences("zayi_login", Context.MODE_PRIVATE);
	}

	/** The session on the device is the user's current one on the server. */
	private static void assertLoggedIn(Store.User user) {
		// The defaults false and null make a missing session fail the first and third checks.
		assertTrue(prefs().getBoolean("isLogin", false));
		assertEquals(user.id, prefs().getLong("login_userID", 0));
		assertEquals(user.rtoken, prefs().getString("login_atoken", null));
	}

	/** The code the SMS gateway stand-in keeps for the phone, once the request has come in. */
	private String code(final String phone) throws Exception {
		// Both the check and the read hold the store's monitor, because the codes map is filled
		// while requests are served.
		waitUntil("the code for " + phone, new Callable<Boolean>() {
			public Boolean call() {
				synchronized (store) {
					return store.codes.containsKey(phone);
				}
			}
		});
		synchronized (store) {
			return store.codes.get(phone);
		}
	}

	/** Waits until the latest dialog shows the text. */
	private static Dialog dialog(final String text) throws Exception {
		// The match is on whole view texts (List.contains), unlike AppTest.waitDialog, which
		// searches the joined string for a substring.
		waitUntil("a dialog saying " + text, new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
			}
		});
		// The dialog returned is read again as the latest one, so it is the matched dialog only if
		// no other dialog opened in between.
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for the next start of the class (starts of other classes are skipped, as started does). */
	private static Intent waitStarted(final Activity page, final Class<?> started) throws Exception {
		// A one-element array lets the anonymous Callable keep the match across polls.
		final Intent[] found = new Intent[1];
		waitUntil(started.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				// Each poll drains the queue of started intents until one matches, and intents of
				// other classes are consumed and lost.
				for (Intent next; found[0] == null && (next = shadowOf(page).getNextStartedActivity()) != null; ) {
					found[0] = next.getComponent().getClassName().equals(started.getName()) ? next : null;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	private static void waitUntilFinishing(final Activity page) throws Exception {
		waitUntil(page.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
			public Boolean call() {
				return page.isFinishing();
			}
		});
	}

	private static void waitForNickname(final MainActivity main, final String text) throws Exception {
		// The nickname is filled from an async reply, so the test polls for it.
		waitUntil("the nickname " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text(main, R.id.myself_nickname).equals(text);
			}
		});
	}
}
