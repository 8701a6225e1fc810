package server;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The replacement server's verification: IDENTITY_GET (the personal and company states with their
 * labels and the registered identity), IDENTITY_ADD (registers name, ID number, gender and birthday),
 * IDENTITY_UPLOAD and IDENTITY_COMPANYCHECK (keep the photos and put the state under review; the
 * review itself is the platform staff's, so the state stays there unless a test sets it) and
 * MYDATA_FITMINFO (the company name and description of the profile).
 */
public class IdentityApi {

	/** Personal states 1-5: the registration label, then the check label. */
	private static final String[][] PERSONAL_LABELS = {
			{ "未登记", "未核实" }, { "已登记", "未核实" }, { "已登记", "认证中" }, { "已登记", "未通过" }, { "已登记", "已核实" } };
	/** Company states 1-4. */
	private static final String[] COMPANY_LABELS = { "未核实", "认证中", "未通过", "已核实" };
	private static final int[] CARD_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	public static void register(final ApiServer server) {
		final Store store = server.store;
		onUser(server, "/app/user/verify/getverifyinfo", new UserEndpoint() {
			@Override
			public JSONObject handle(Store.User user, ApiServer.Request request) throws Exception {
				String[] labels = PERSONAL_LABELS[user.userStatus - 1];
				JSONObject identity = new JSONObject();
				if (!user.cardId.isEmpty()) {
					identity.put("realName", user.realName).put("cardId", user.cardId)
							.put("gender", user.sex).put("birthday", user.birthday);
				}
				return ApiServer.ok(new JSONObject()
						.put("userStatus", new JSONObject().put("code", user.userStatus)
								.put("name1", labels[0]).put("name2", labels[1]))
						.put("companyStatus", new JSONObject().put("code", user.companyStatus)
								.put("name", COMPANY_LABELS[user.companyStatus - 1]))
						.put("compName", user.companyName).put("perVerified", identity));
			}
		});
		onUser(server, "/app/user/verify/perregister", new UserEndpoint() {
			@Override
			public JSONObject handle(Store.User user, ApiServer.Request request) throws Exception {
				if (user.userStatus == 3 || user.userStatus == 5) {
					return ApiServer.reply(0, "身份信息正在核实或已核实，不能修改", null);
				}
				String name = request.get("real_name").trim();
				String cardId = request.get("card_id").trim().toUpperCase();
				int gender = request.getInt("gender");
				String birthday = request.get("birthday");
				if (name.isEmpty() || !validCard(cardId)
						|| !birthday.equals(cardBirthday(cardId)) || gender != 2 - (cardId.charAt(16) - '0') % 2) {
					return ApiServer.reply(0, "身份信息有误", null);
				}
				user.realName = name;
				user.cardId = cardId;
				user.sex = gender;
				user.birthday = birthday;
				user.userStatus = 2;
				return ApiServer.ok(null);
			}
		});
		onUser(server, "/app/user/verify/perverify", new UserEndpoint() {
			@Override
			public JSONObject handle(Store.User user, ApiServer.Request request) throws Exception {
				if (user.userStatus != 2 && user.userStatus != 4) {
					return ApiServer.reply(0, user.userStatus == 1 ? "请先完成个人身份登记" : "个人身份正在核实或已核实", null);
				}
				String front = file(request, "card_photo1"), back = file(request, "card_photo2");
				if (front == null || back == null) {
					return ApiServer.reply(0, "请上传身份证正反两面照片", null);
				}
				user.cardPhotoFront = front;
				user.cardPhotoBack = back;
				user.userStatus = 3;
				store.message(user.id, "个人身份核实", "您的身份证照片已提交，我们将在24小时之内核实。", 1, user.id, 0);
				return ApiServer.ok(null);
			}
		});
		onUser(server, "/app/user/verify/compverify", new UserEndpoint() {
			@Override
			public JSONObject handle(Store.User user, ApiServer.Request request) throws Exception {
				String name = request.get("comp_name").trim(), description = request.get("comp_desc").trim();
				String licence = file(request, "license_photo");
				if (user.companyStatus == 2 || user.companyStatus == 4) {
					return ApiServer.reply(0, "企业身份正在核实或已核实", null);
				}
				if (name.isEmpty() || description.isEmpty() || licence == null) {
					return ApiServer.reply(0, "请填写企业名称、企业详情并上传营业执照", null);
				}
				user.companyName = name;
				user.companyDescription = description;
				user.licensePhoto = licence;
				user.companyStatus = 2;
				store.message(user.id, "企业身份核实", "您的企业“" + name + "”的营业执照已提交，我们将在24小时之内核实。", 2, user.id, 0);
				return ApiServer.ok(null);
			}
		});
		onUser(server, "/app/user/personal/editcompany", new UserEndpoint() {
			@Override
			public JSONObject handle(Store.User user, ApiServer.Request request) throws Exception {
				if (user.companyStatus == 4) {
					return ApiServer.reply(0, "企业身份已核实，不能修改", null);
				}
				user.companyName = request.get("comp_name");
				user.companyDescription = request.get("comp_desc");
				return ApiServer.ok(null);
			}
		});
	}

	/** An endpoint for a logged-in user. */
	private interface UserEndpoint {
		JSONObject handle(Store.User user, ApiServer.Request request) throws Exception;
	}

	/** Registers the endpoint, answering "not logged in" when the request's rtoken is unknown. */
	private static void onUser(final ApiServer server, String path, final UserEndpoint endpoint) {
		server.on(path, new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				return user == null ? ApiServer.notLoggedIn() : endpoint.handle(user, request);
			}
		});
	}

	/** 17 digits and a check character (ISO 7064 mod 11-2), with a real birth date. */
	private static boolean validCard(String cardId) {
		if (!cardId.matches("\\d{17}[\\dX]") || cardBirthday(cardId) == null) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (cardId.charAt(i) - '0') * CARD_WEIGHTS[i];
		}
		return "10X98765432".charAt(sum % 11) == cardId.charAt(17);
	}

	/** The birth date the ID number holds as "yyyy-MM-dd", null when it is no date. */
	private static String cardBirthday(String cardId) {
		SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd");
		in.setLenient(false);
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(cardId.substring(6, 14)));
		} catch (ParseException e) {
			return null;
		}
	}

	/** The stored path of the uploaded file under the key, null when none came. */
	private static String file(ApiServer.Request request, String key) {
		List<String> files = request.files.get(key);
		return files == null || files.isEmpty() ? null : files.get(0);
	}
}
