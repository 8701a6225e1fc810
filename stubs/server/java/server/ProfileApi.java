package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The replacement server's profile endpoints: the logged-in user's own profile (MYDATA_MAIN) and its
 * editors (avatar, photo wall, what the home page shows, nickname, introduction, interests, places,
 * education, experience and skills, contacts), a user's home page built from their profile, products
 * and evaluations (SELFDES_URL), and inviting a user to look at one's page, once a day for each pair
 * (VISIT_SELFPAGE), which writes the invited user a system message of type 8.
 */
public class ProfileApi {

	/** MYDATA_CHANGE_STATE's keys; each holds 1 (shown), 0 (hidden) or -1 (unchanged). */
	private static final String[] SHOW_KEYS = { "show_one_word", "show_user_desc", "show_age", "show_gender",
			"show_comp_name", "show_comp_desc", "show_interest", "show_act_place", "show_job_exp",
			"show_education", "show_skill" };
	private static final int WALL_SIZE = 15;
	private static final String[] LEVELS = { "", "好评", "中评", "差评" };

	/** An endpoint for the logged-in user; others get ApiServer.notLoggedIn(). */
	private abstract static class Editor implements ApiServer.Endpoint {
		private final ApiServer server;

		Editor(ApiServer server) {
			this.server = server;
		}

		@Override
		public JSONObject handle(ApiServer.Request request) throws Exception {
			Store.User user = server.user(request);
			return user == null ? ApiServer.notLoggedIn() : edit(user, request);
		}

		abstract JSONObject edit(Store.User user, ApiServer.Request request) throws Exception;
	}

	public static void register(final ApiServer server) {
		final Store store = server.store;
		server.on("/app/user/personal/getdata", new Editor(server) {
			JSONObject edit(Store.User user, ApiServer.Request request) throws Exception {
				return ApiServer.ok(myData(server, user));
			}
		});
		server.on("/app/user/changephoto", new Editor(server) {
			JSONObject edit(Store.User user, ApiServer.Request request) throws Exception {
				if (!request.files.containsKey("head_photo")) {
					return ApiServer.reply(0, "请上传头像", null);
				}
				user.headImg = request.files.get("head_photo").get(0);
				return ApiServer.ok(new JSONObject().put("hurl", server.url(user.headImg)));
			}
		});
		server.on("/app/user/personal/uploadphototowall", new Editor(server) {
			JSONObject edit(Store.User user, ApiServer.Request request) throws Exception {
				if (!request.files.containsKey("show_photo")) {
					return ApiServer.reply(0, "请上传图片", null);
				}
				if (user.photos.size() >= WALL_SIZE) {
					return ApiServer.reply(0, "形象墙最多" + WALL_SIZE + "张图片", null);
				}
				int id = (int) store.nextId();
				user.photos.put(id, request.files.get("show_photo").get(0));
				return ApiServer.ok(photo(server, id, user.photos.get(id)));
			}
		});
		server.on("/app/user/personal/deletephotoforwall", new Editor(server) {
			JSONObject edit(Store.User user, ApiServer.Request request) throws Exception {
				return user.photos.remove(request.getInt("photo_id")) == null
						? ApiServer.reply(0, "该图片不存在", null) : ApiServer.ok(null);
			}
		});
		server.on("/app/user/personal/changeswitch", new Editor(server) {
			JSONObject edit(Store.User user, ApiServer.Request request) throws Exception {
				for (String key : SHOW_KEYS) {
					int value = request.getInt(key);
					if (value == 0 || value == 1) {
						user.shows.put(key, value);
					}
				}
				return ApiServer.ok(null);
			}
		});
		server.on("/app/user/rename", new Editor(server) {
			JSONObject edit(Store.User user, ApiServer.Request request) throws Exception {
				String nickname = request.get("nick_name").trim();
				if (nickname.isEmpty()) {
					return ApiServer.reply(0, "请填写称呼", null);
				}
				user.nickname = nickname;
				return ApiServer.ok(null);
			}
		});
		server.on("/app/user/personal/editsynopsis", new Editor(server) {
			JSONObject edit(Store.User user, ApiServer.Request request) throws Exception {
				user.oneWord = request.get("one_word");
				user.userDesc = request.get("user_desc");
				user.supplyDesc = request.get("supply_desc");
				user.demandDesc = request.get("demand_desc");
				return ApiServer.ok(null);
			}
		});
		server.on("/app/user/personal/editinterest", new Editor(server) {
			JSONObject edit(Store.User user, ApiServer.Request request) throws Exception {
				List<String> ids = known(store, request, "interest_list", false);
				if (ids == null || ids.isEmpty()) {
					return ApiServer.reply(0, ids == null ? "没有这个兴趣点" : "请添加兴趣点", null);
				}
				user.interests = new ArrayList<Integer>();
				for (String id : ids) {
					user.interests.add(Integer.valueOf(id));
				}
				return ApiServer.ok(null);
			}
		});
		server.on("/app/user/personal/editaddress", new Editor(server) {
			JSONObject edit(Store.User user, ApiServer.Request request) throws Exception {
				List<String> codes = known(store, request, "address_list", true);
				if (codes == null || codes.isEmpty()) {
					return ApiServer.reply(0, codes == null ? "没有这个地区" : "请添加地址", null);
				}
				user.districts = codes;
				return ApiServer.ok(null);
			}
		});
		server.on("/app/user/personal/editeducation", new Editor(server) {
			JSONObject edit(Store.User user, ApiServer.Request request) throws Exception {
				JSONArray list = list(request, "education_list");
				JSONArray educations = new JSONArray();
				for (int i = 0; i < list.length(); i++) {
					JSONObject given = list.optJSONObject(i);
					int code = given == null ? 0 : given.optInt("eduCode");
					if (code == 0 || levelName(store, "eduLevels", "eduCode", code, "eduName") == null) {
						return ApiServer.reply(0, "请选择学历", null);
					}
					educations.put(new JSONObject().put("id", store.nextId()).put("eduCode", code)
							.put("school", given.optString("school")).put("isShow", 1));
				}
				if (educations.length() == 0) {
					return ApiServer.reply(0, "请添加教育背景", null);
				}
				user.educations = educations;
				return ApiServer.ok(new JSONObject().put("educationViewList", educations(store, user)));
			}
		});
		server.on("/app/user/personal/editejobandskill", new Editor(server) {
			JSONObject edit(Store.User user, ApiServer.Request request) throws Exception {
				int code = request.getInt("job_exp");
				if (code == 0 || levelName(store, "jobExps", "jobExpCode", code, "jobExp") == null) {
					return ApiServer.reply(0, "请选择工作经验", null);
				}
				JSONArray list = list(request, "skills_list");
				JSONArray skills = new JSONArray();
				for (int i = 0; i < list.length(); i++) {
					String name = list.optJSONObject(i) == null ? "" : list.optJSONObject(i).optString("skillName").trim();
					if (!name.isEmpty()) {
						skills.put(new JSONObject().put("id", store.nextId()).put("skillName", name).put("isShow", 1));
					}
				}
				user.jobExpCode = code;
				user.skills = skills;
				return ApiServer.ok(new JSONObject().put("userSkillList", skills));
			}
		});
		server.on("/app/user/personal/editcontact", new Editor(server) {
			JSONObject edit(Store.User user, ApiServer.Request request) throws Exception {
				user.wechat = request.get("wechat").trim();
				user.backupPhone = request.get("backup_phone").trim();
				user.homePhone = request.get("home_phone").trim();
				user.email = request.get("email").trim();
				user.qq = request.get("qq").trim();
				return ApiServer.ok(null);
			}
		});
		server.on("/app/user/personal/homepage", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User owner = store.users.get(request.getLong("user_id"));
				if (owner == null) {
					return ApiServer.reply(0, "该用户不存在", null);
				}
				Store.User visitor = store.users.get(request.getLong("visitor_id"));
				JSONObject data = homePage(server, owner);
				data.put("invite_status", visitor == owner ? 0 : invitedToday(store, visitor, owner) ? 2 : 1);
				data.put("shareUrl", server.baseUrl() + "/app/user/personal/homepage?user_id=" + owner.id);
				return ApiServer.ok(data);
			}
		});
		server.on("/app/user/personal/invitetomypage", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User inviter = store.users.get(request.getLong("inviter_id"));
				Store.User invitee = store.users.get(request.getLong("invitee_id"));
				if (inviter == null || invitee == null || inviter == invitee) {
					return ApiServer.reply(0, "该用户不存在", null);
				}
				if (invitedToday(store, inviter, invitee)) {
					return ApiServer.reply(0, "您今天已经邀请过TA啦！明天再来吧^^", null);
				}
				inviter.invitedAt.put(invitee.id, store.now());
				store.message(invitee.id, "主页邀请", inviter.nickname + "邀请您去看看TA的个人主页", 8, inviter.id, 0);
				return ApiServer.ok(null);
			}
		});
	}

	/** MYDATA_MAIN's reply: the whole profile with its show flags. */
	private static JSONObject myData(ApiServer server, Store.User user) throws Exception {
		Store store = server.store;
		JSONObject data = new JSONObject().put("hurl", server.url(user.headImg)).put("nickName", user.nickname);
		data.put("personalInfo", new JSONObject().put("oneWord", user.oneWord)
				.put("showOneWord", shown(user, "show_one_word")).put("userDescription", user.userDesc)
				.put("showUserDescription", shown(user, "show_user_desc"))
				.put("userSupplyDescription", user.supplyDesc).put("userDemandDescription", user.demandDesc));
		data.put("personalVerifiedInfo", new JSONObject().put("age", age(user)).put("showAge", shown(user, "show_age"))
				.put("gender", gender(user)).put("showGender", shown(user, "show_gender"))
				.put("birthday", user.birthday).put("realName", user.realName).put("cardId", user.cardId));
		int more = 0;
		for (String contact : new String[] { user.backupPhone, user.homePhone, user.email, user.qq }) {
			more += contact.isEmpty() ? 0 : 1;
		}
		data.put("contactInfo", new JSONObject().put("phoneNumber", user.phone).put("wechatNumber", user.wechat)
				.put("backUpPhoneNumber", user.backupPhone).put("homePhoneNumber", user.homePhone)
				.put("email", user.email).put("qqNumber", user.qq).put("more", more));
		data.put("companyInfo", new JSONObject().put("isVerify", user.companyStatus == 4 ? 1 : 0)
				.put("companyName", user.companyName).put("showCompanyName", shown(user, "show_comp_name"))
				.put("companyDescription", user.companyDescription).put("showCompanyDescription", shown(user, "show_comp_desc")));
		data.put("interestInfo", new JSONObject().put("interestView", join(interestNames(store, user)))
				.put("showInterest", shown(user, "show_interest")).put("interestList", interests(store, user.interests))
				.put("commonInterestList", interests(store, commonInterests(store, user))));
		JSONArray places = new JSONArray();
		for (String district : user.districts) {
			places.put(new JSONObject().put("districtCode", district).put("address", placeName(store, district)));
		}
		data.put("address", new JSONObject().put("addressView", join(placeNames(store, user)))
				.put("showAddress", shown(user, "show_act_place")).put("addressList", places));
		data.put("educationInfo", new JSONObject().put("educationViewList", educations(store, user)));
		data.put("jobExpAndSkillInfo", new JSONObject().put("showJobExp", shown(user, "show_job_exp"))
				.put("jobExpCode", user.jobExpCode).put("jobExp", jobExp(store, user)).put("userSkillList", user.skills));
		return data.put("photoWall", wall(server, user));
	}

	/**
	 * SELFDES_URL's reply but its invite state and share link: the parts of the profile the owner
	 * shows, their credit from their orders and the evaluations they received, their two newest
	 * products on sale and their newest evaluation.
	 */
	private static JSONObject homePage(ApiServer server, Store.User owner) throws Exception {
		Store store = server.store;
		JSONObject data = new JSONObject().put("hurl", server.url(owner.headImg)).put("nickName", owner.nickname);
		List<Store.Evaluation> evaluations = new ArrayList<Store.Evaluation>();
		double cooperation = 0, description = 0, recommend = 0;
		for (Store.Evaluation evaluation : store.evaluations) {
			if (evaluation.toUserId == owner.id) {
				evaluations.add(0, evaluation);
				cooperation += evaluation.cooperation;
				description += evaluation.description;
				recommend += evaluation.recommend;
			}
		}
		// The figures the owner's credit page shows.
		JSONObject credit = CreditApi.credit(store, owner);
		double rated = Math.max(1, evaluations.size());
		data.put("creditScore", credit.get("creditScore")).put("dealCount", credit.get("dealCount"))
				.put("fineAppraiseRate", credit.get("fineAppraiseRate")).put("userInfoCompleteRate", credit.get("infoComplete"))
				.put("renegeRate", credit.get("renegeRate")).put("liveness", credit.get("userLiveness"))
				.put("cooperation", round(cooperation / rated)).put("fitDescription", round(description / rated))
				.put("recommendationLevel", round(recommend / rated))
				.put("userStatue", owner.userStatus).put("companyStatus", owner.companyStatus);
		data.put("oneWord", shownText(owner, "show_one_word", owner.oneWord))
				.put("userDesc", shownText(owner, "show_user_desc", owner.userDesc))
				.put("userSupplyDescription", owner.supplyDesc).put("userDemandDescription", owner.demandDesc)
				.put("compName", shownText(owner, "show_comp_name", owner.companyName))
				.put("compDesc", shownText(owner, "show_comp_desc", owner.companyDescription))
				.put("age", shownText(owner, "show_age", age(owner)))
				.put("gender", shownText(owner, "show_gender", gender(owner)))
				.put("jobExp", shownText(owner, "show_job_exp", jobExp(store, owner)));
		data.put("userSkillList", shown(owner, "show_skill") == 1 ? owner.skills : new JSONArray())
				.put("educationViewList", shown(owner, "show_education") == 1 ? educations(store, owner) : new JSONArray())
				.put("addressList", new JSONArray(shown(owner, "show_act_place") == 1 ? placeNames(store, owner) : new ArrayList<String>()))
				.put("interestView", new JSONArray(shown(owner, "show_interest") == 1 ? interestNames(store, owner) : new ArrayList<String>()));
		data.put("photoWall", wall(server, owner));
		List<Store.Product> products = new ArrayList<Store.Product>();
		for (Store.Product product : store.productList()) {
			if (product.userId == owner.id && product.status == 1) {
				products.add(product);
			}
		}
		Collections.sort(products, new Comparator<Store.Product>() {
			@Override
			public int compare(Store.Product a, Store.Product b) {
				return Long.compare(b.createTime, a.createTime);
			}
		});
		JSONArray productList = new JSONArray();
		for (Store.Product product : products.subList(0, Math.min(2, products.size()))) {
			productList.put(new JSONObject().put("productId", product.id).put("productType", product.type)
					.put("productTitle", product.title).put("categoryName", product.categoryName)
					.put("productImg", server.url(product.productImg)).put("city", product.city)
					.put("district", product.district).put("bidMode", product.bidMode).put("minPrice", product.minPrice)
					.put("maxPrice", product.maxPrice).put("priceUnit", product.priceUnit));
		}
		data.put("productList", productList).put("productCount", products.size());
		JSONArray appraiseList = new JSONArray();
		for (Store.Evaluation evaluation : evaluations.subList(0, Math.min(1, evaluations.size()))) {
			appraiseList.put(appraisal(server, evaluation));
		}
		return data.put("appraiseList", appraiseList).put("appraiseCount", evaluations.size());
	}

	private static JSONObject appraisal(ApiServer server, Store.Evaluation evaluation) throws Exception {
		Store.User writer = server.store.users.get(evaluation.fromUserId);
		Store.Product product = server.store.products.get(evaluation.productId);
		JSONArray photos = new JSONArray();
		for (String path : evaluation.photos) {
			photos.put(new JSONObject().put("photoUrl", server.url(path)).put("bigPhotoUrl", server.url(path)));
		}
		return new JSONObject().put("id", evaluation.id)
				.put("appraiserPhotoUrl", writer == null ? "" : server.url(writer.headImg))
				.put("appraiserName", writer == null ? "" : writer.nickname)
				.put("appraiseLevel", evaluation.level >= 1 && evaluation.level <= 3 ? LEVELS[evaluation.level] : "")
				.put("appraiseTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(evaluation.createTime)))
				.put("appraiseContent", evaluation.content).put("appraisePhotos", photos)
				.put("productName", product == null ? "" : product.title).put("productId", evaluation.productId)
				.put("productCategory", product == null ? "" : product.categoryName)
				.put("productType", product == null ? 0 : product.type)
				.put("isAnswered", evaluation.reply.isEmpty() ? 0 : 1).put("appraiseAnswer", evaluation.reply)
				.put("appraiserId", evaluation.fromUserId);
	}

	private static JSONArray wall(ApiServer server, Store.User user) throws Exception {
		JSONArray wall = new JSONArray();
		for (Map.Entry<Integer, String> photo : user.photos.entrySet()) {
			wall.put(photo(server, photo.getKey(), photo.getValue()));
		}
		return wall;
	}

	private static JSONObject photo(ApiServer server, int id, String path) throws Exception {
		return new JSONObject().put("id", id).put("photoUrl", server.url(path)).put("bigPhotoUrl", server.url(path));
	}

	/** A list the app sends as a JSON text (keys may be unquoted); "" or bad text is an empty list. */
	private static JSONArray list(ApiServer.Request request, String key) {
		try {
			return new JSONArray(request.get(key));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/**
	 * The distinct second-level category ids or district codes of a list the app sends, in order;
	 * null when one is not in the reference lists.
	 */
	private static List<String> known(Store store, ApiServer.Request request, String key, boolean districts) throws Exception {
		JSONArray list = list(request, key);
		LinkedHashSet<String> known = new LinkedHashSet<String>();
		for (int i = 0; i < list.length(); i++) {
			if ((districts ? placeName(store, list.optString(i)) : categoryName(store, list.optInt(i))) == null) {
				return null;
			}
			known.add(list.optString(i));
		}
		return new ArrayList<String>(known);
	}

	private static int shown(Store.User user, String key) {
		Integer value = user.shows.get(key);
		return value == null || value != 0 ? 1 : 0;
	}

	private static String shownText(Store.User user, String key, String text) {
		return shown(user, key) == 1 ? text : "";
	}

	private static boolean invitedToday(Store store, Store.User inviter, Store.User invitee) {
		Long at = inviter == null ? null : inviter.invitedAt.get(invitee.id);
		return at != null && day(at).equals(day(store.now()));
	}

	private static LocalDate day(long time) {
		return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	static String age(Store.User user) {
		return user.birthday.isEmpty() ? "" : String.valueOf(years(user));
	}

	/** The user's age in years from the registered birthday, 0 before one is registered. */
	static int years(Store.User user) {
		return user.birthday.isEmpty() ? 0 : Period.between(LocalDate.parse(user.birthday), LocalDate.now()).getYears();
	}

	private static String gender(Store.User user) {
		return user.sex == 2 ? "女" : "男";
	}

	static String jobExp(Store store, Store.User user) throws Exception {
		String name = user.jobExpCode == 0 ? null : levelName(store, "jobExps", "jobExpCode", user.jobExpCode, "jobExp");
		return name == null ? "" : name;
	}

	/** The share of the profile's parts that are filled in, 0 to 1. */
	static double completeness(Store.User user) {
		boolean[] parts = { !user.headImg.isEmpty(), !user.oneWord.isEmpty(), !user.userDesc.isEmpty(),
				!user.birthday.isEmpty(), !user.wechat.isEmpty(), !user.companyName.isEmpty(), !user.interests.isEmpty(),
				!user.districts.isEmpty(), user.educations.length() > 0, user.jobExpCode != 0, user.skills.length() > 0,
				!user.photos.isEmpty() };
		int filled = 0;
		for (boolean part : parts) {
			filled += part ? 1 : 0;
		}
		return round((double) filled / parts.length);
	}

	private static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	static JSONArray educations(Store store, Store.User user) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < user.educations.length(); i++) {
			JSONObject education = user.educations.getJSONObject(i);
			list.put(new JSONObject(education.toString())
					.put("eduName", levelName(store, "eduLevels", "eduCode", education.getInt("eduCode"), "eduName")));
		}
		return list;
	}

	private static JSONArray interests(Store store, List<Integer> ids) throws Exception {
		JSONArray list = new JSONArray();
		for (int id : ids) {
			list.put(new JSONObject().put("id", id).put("name", categoryName(store, id)));
		}
		return list;
	}

	/** The interests other users chose most that the user has not, at most six, most chosen first. */
	private static List<Integer> commonInterests(Store store, Store.User user) {
		final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		for (Store.User other : store.users.values()) {
			for (int id : other.interests) {
				if (!user.interests.contains(id)) {
					counts.put(id, counts.containsKey(id) ? counts.get(id) + 1 : 1);
				}
			}
		}
		List<Integer> ids = new ArrayList<Integer>(counts.keySet());
		Collections.sort(ids, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				int byCount = counts.get(b) - counts.get(a);
				return byCount != 0 ? byCount : a - b;
			}
		});
		return ids.subList(0, Math.min(6, ids.size()));
	}

	private static List<String> interestNames(Store store, Store.User user) throws Exception {
		List<String> names = new ArrayList<String>();
		for (int id : user.interests) {
			names.add(categoryName(store, id));
		}
		return names;
	}

	private static List<String> placeNames(Store store, Store.User user) throws Exception {
		List<String> names = new ArrayList<String>();
		for (String district : user.districts) {
			names.add(placeName(store, district));
		}
		return names;
	}

	private static String join(List<String> names) {
		StringBuilder joined = new StringBuilder();
		for (String name : names) {
			joined.append(joined.length() == 0 ? "" : ",").append(name);
		}
		return joined.toString();
	}

	/** The name of a second-level category of the reference list, null when there is none with the id. */
	static String categoryName(Store store, int id) throws Exception {
		JSONArray categories = store.reference.getJSONArray("categories");
		for (int i = 0; i < categories.length(); i++) {
			JSONArray children = categories.getJSONObject(i).getJSONArray("children");
			for (int j = 0; j < children.length(); j++) {
				if (id != 0 && children.getJSONObject(j).getInt("categoryId") == id) {
					return children.getJSONObject(j).getString("categoryName");
				}
			}
		}
		return null;
	}

	/** A district's city and district names, e.g. "北京市东城区", null when the code is unknown. */
	static String placeName(Store store, String districtCode) throws Exception {
		JSONArray cities = store.reference.getJSONArray("cities");
		for (int i = 0; i < cities.length(); i++) {
			JSONArray districts = cities.getJSONObject(i).getJSONArray("districts");
			for (int j = 0; j < districts.length(); j++) {
				if (districts.getJSONObject(j).getString("districtCode").equals(districtCode)) {
					return cities.getJSONObject(i).getString("cityName") + districts.getJSONObject(j).getString("districtName");
				}
			}
		}
		return null;
	}

	/** The name of a level of a reference list (eduLevels, jobExps), null when there is none with the code. */
	static String levelName(Store store, String list, String codeKey, int code, String nameKey) throws Exception {
		JSONArray levels = store.reference.getJSONArray(list);
		for (int i = 0; i < levels.length(); i++) {
			if (levels.getJSONObject(i).getInt(codeKey) == code) {
				return levels.getJSONObject(i).getString(nameKey);
			}
		}
		return null;
	}
}
