/*
 * Registers the account handlers on the given server; each reads fields through Request.get, which
 * gives an empty string for a missing field, and answers through ApiServer.reply, ok or
 * notLoggedIn. ApiServer.serve runs every handler while holding the Store's lock, so the reads and
 * writes of users and codes here do not interleave. Registration, reset and rebinding call
 * codeMatches only after their own checks pass, so a code is consumed only when the whole request
 * succeeds.
 */
package server;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * The replacement server's account endpoints: SMS codes (VALIDATE_URL), whether a phone is
 * registered (PHONE_URL), registration, login, password reset and change, rebinding the phone,
 * logout and the me tab's user info (MYSELF_INFO). Each login gives the user a new rtoken and
 * pushToken; a logout or a rebound phone ends the session (rtoken null). The SMS gateway is a
 * plain stand-in: it prints the code on the console and keeps it in {@link Store#codes}.
 */
public class AccountApi {

	private static final Random RANDOM = new Random();

	public static void register(final ApiServer server) {
		final Store store = server.store;
		server.on("/app/user/sendcode", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				String phone = request.get("j_callPhone");
				if (!phone.matches("1[3-9]\\d{9}")) {
					return ApiServer.reply(0, "手机号码格式不正确", null);
				}
				String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
				store.codes.put(phone, code);
				System.out.println("SMS to " + phone + ": 验证码 " + code);
				return ApiServer.ok(null);
			}
		});
		server.on("/app/user/callphone/isreg", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				return ApiServer.ok(new JSONObject().put("isReg", store.userByPhone(request.get("j_callPhone")) != null));
			}
		});
		server.on("/app/user/reg", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				String phone = request.get("j_callPhone");
				if (store.userByPhone(phone) != null) {
					return ApiServer.reply(0, "该手机号码已注册", null);
				}
				if (!codeMatches(store, phone, request)) {
					return ApiServer.reply(0, "验证码错误", null);
				}
				Store.User user = store.addUser(phone, request.get("j_password"), "");
				user.rtoken = null;
				user.inviteCode = request.get("j_inviteCode");
				return ApiServer.ok(null);
			}
		});
		server.on("/app/user/login", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = store.userByPhone(request.get("j_callPhone"));
				if (user == null) {
					return ApiServer.reply(0, "该手机号码未注册", null);
				}
				if (!user.password.equals(request.get("j_password"))) {
					return ApiServer.reply(0, "密码错误，请重新输入", null);
				}
				user.rtoken = UUID.randomUUID().toString();
				user.pushToken = "push" + user.id + "_" + store.nextId();
				return ApiServer.ok(new JSONObject().put("userId", user.id).put("rtoken", user.rtoken)
						.put("pushToken", user.pushToken).put("userStatus", user.userStatus)
						.put("companyStatus", user.companyStatus));
			}
		});
		server.on("/app/user/findpassword", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				String phone = request.get("j_callPhone");
				Store.User user = store.userByPhone(phone);
				if (user == null) {
					return ApiServer.reply(0, "该手机号码未注册", null);
				}
				if (!codeMatches(store, phone, request)) {
					return ApiServer.reply(0, "验证码错误", null);
				}
				user.password = request.get("j_password");
				return ApiServer.ok(null);
			}
		});
		server.on("/app/user/chgpassword", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				if (!user.password.equals(request.get("j_oldpassword"))) {
					return ApiServer.reply(0, "原密码错误", null);
				}
				user.password = request.get("j_newpassword");
				return ApiServer.ok(null);
			}
		});
		server.on("/app/user/rebindcallphone", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				String phone = request.get("j_newCallPhone");
				if (!user.password.equals(request.get("j_password"))) {
					return ApiServer.reply(0, "密码错误", null);
				}
				if (store.userByPhone(phone) != null) {
					return ApiServer.reply(0, "该手机号码已注册", null);
				}
				if (!codeMatches(store, phone, request)) {
					return ApiServer.reply(0, "验证码错误", null);
				}
				// The session ends: the app sends the user to log in with the new phone.
				user.phone = phone;
				user.rtoken = null;
				return ApiServer.ok(null);
			}
		});
		server.on("/app/user/logout", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				user.rtoken = null;
				return ApiServer.ok(null);
			}
		});
		server.on("/app/user/getuserinfo", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				double bonus = 0;
				for (Store.Order order : store.orders.values()) {
					if (order.workerId == user.id) {
						bonus += order.bonus;
					}
				}
				return ApiServer.ok(new JSONObject().put("nickName", user.nickname).put("hurl", server.url(user.headImg))
						.put("callPhone", user.phone).put("creditScore", user.credit).put("bonus", bonus));
			}
		});
	}

	/** Whether j_code is the last code sent to the phone; a matching code is used up. */
	private static boolean codeMatches(Store store, String phone, ApiServer.Request request) {
		String code = store.codes.get(phone);
		if (code == null || !code.equals(request.get("j_code"))) {
			return false;
		}
		store.codes.remove(phone);
		return true;
	}
}
