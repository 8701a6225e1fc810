package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The replacement server's publishing: HOME_HOTCATEGORY (the top categories of 发布需求),
 * RELEASE_TEMPLATE_URL (the template of a category for a demand, a service or private work, with
 * the user's state), RELEASE_LEE (a worker's or service offer, type 1) and RELEASE_LER (an
 * employer's demand, type 2). The two publish endpoints check what the app sends, store the product
 * with its photos, places and times (on sale at once, so the home and search lists show it) and
 * answer its shareUrl. A refused post is answered with resultCode 3 and the reason.
 */
public class ReleaseApi {

	public static final int REFUSED = 3;
	/** The week-day names of the search filter workWeek (the app's ConstantUtil.SCREEN_TIME), Monday first. */
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	public static void register(final ApiServer server) {
		final Store store = server.store;
		server.on("/app/resource/catecory/frist", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				JSONArray categories = store.reference.getJSONArray("categories");
				JSONArray list = new JSONArray();
				for (int i = 0; i < categories.length(); i++) {
					JSONObject category = categories.getJSONObject(i);
					String img = server.url(category.getString("imgUrl"));
					list.put(new JSONObject().put("id", category.getInt("categoryId"))
							.put("name", category.getString("categoryName"))
							.put("desc", category.getString("description")).put("imgUrl", img).put("descImgUrl", img));
				}
				return ApiServer.ok(list);
			}
		});
		server.on("/app/product/template", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = store.users.get(request.getLong("user_id"));
				if (user == null || user.rtoken == null) {
					return ApiServer.notLoggedIn();
				}
				int code = request.getInt("template_code");
				JSONObject[] category = category(store, request.getInt("category_id"));
				if (code < 1 || code > 3 || category == null) {
					return ApiServer.reply(REFUSED, "没有该分类的模板", null);
				}
				return ApiServer.ok(new JSONObject().put("product", template(store, code, category))
						.put("user", templateUser(server, user, code)));
			}
		});
		server.on("/app/product/release/find", publish(server, 1));
		server.on("/app/product/release/require/vb1s2", publish(server, 2));
	}

	/** The URL a post is shared under. */
	public static String shareUrl(ApiServer server, Store.Product product) {
		return server.baseUrl() + "/share/product?id=" + product.id;
	}

	/** The second-level category of the id (not "全部") and its top-level category: {child, parent}, or null. */
	static JSONObject[] category(Store store, int id) throws Exception {
		JSONArray categories = store.reference.getJSONArray("categories");
		for (int i = 0; id != 0 && i < categories.length(); i++) {
			JSONArray children = categories.getJSONObject(i).getJSONArray("children");
			for (int j = 0; j < children.length(); j++) {
				if (children.getJSONObject(j).getInt("categoryId") == id) {
					return new JSONObject[] { children.getJSONObject(j), categories.getJSONObject(i) };
				}
			}
		}
		return null;
	}

	/**
	 * The template's product: 1 an employer's demand, 2 a service to sell, 3 private work. Its texts
	 * are the hints the editors show; the numbers are the starting values.
	 */
	private static JSONObject template(Store store, int code, JSONObject[] category) throws Exception {
		String name = category[0].getString("categoryName");
		boolean demand = code == 1;
		JSONObject product = new JSONObject()
				.put("parentCategoryId", category[1].getInt("categoryId"))
				.put("parentCategoryName", category[1].getString("categoryName"))
				.put("categoryId", category[0].getInt("categoryId")).put("categoryName", name)
				.put("categoryType", category[0].getInt("categoryTypeCode"))
				.put("title", demand ? "例：招聘" + name + "一名" : code == 2 ? "例：提供专业" + name + "服务" : "例：业余时间接" + name + "私活")
				.put("workPlaceType", 2).put("workPlaceDesc", demand ? "请说明工作地点" : "请说明您可以工作的地点")
				.put("workTimeType", 1).put("workTimeDesc", "请说明工作时间").put("expDays", 30)
				.put("bidMode", 1).put("minPrice", 100).put("maxPrice", 100)
				.put("priceUnit", demand ? "每人/每天" : "每天").put("priceDesc", "请说明价格包含的内容")
				.put("workloadUnit", "天").put("minWorkloadManHour", 1).put("maxWorkloadManHour", 1)
				.put("requireAudition", demand ? 2 : 1)
				.put("requireOffice", demand ? "请描述" + name + "的工作内容和职责" : "请描述您在" + name + "方面的技能和服务");
		if (demand) {
			JSONObject exp = store.reference.getJSONArray("jobExps").getJSONObject(0);
			JSONObject edu = store.reference.getJSONArray("eduLevels").getJSONObject(1);
			product.put("hasBonus", 2).put("bonusDesc", "请说明奖金或提成的计算方法").put("vacancyCount", 1)
					.put("requireMinAge", 18).put("requireMaxAge", 60).put("requireSex", 0)
					.put("requireExperience", exp.getInt("jobExpCode")).put("requireExperienceName", exp.getString("jobExp"))
					.put("requireEducation", edu.getInt("eduCode")).put("requireEducationName", edu.getString("eduName"))
					.put("requireQualification", "请填写资质要求").put("requireOther", "请填写其他用人要求");
		}
		return product;
	}

	/** The user's part of a template; userStatue and companyStatus are 1 once verified. */
	private static JSONObject templateUser(ApiServer server, Store.User user, int code) throws Exception {
		JSONObject json = new JSONObject().put("nickName", user.nickname).put("headImg", server.url(user.headImg))
				.put("creditLevel", user.credit).put("userStatue", user.userStatus == 5 ? 1 : 0)
				.put("companyStatus", user.companyStatus == 4 ? 1 : 0).put("companyName", user.companyName)
				.put("companyInfo", user.companyDescription);
		if (code != 1) {
			json.put("age", ProfileApi.years(user)).put("genderCode", user.sex)
					.put("jobExp", ProfileApi.jobExp(server.store, user)).put("jobExpCode", user.jobExpCode)
					.put("educationViewList", ProfileApi.educations(server.store, user)).put("userSkillList", user.skills);
		}
		return json;
	}

	private static ApiServer.Endpoint publish(final ApiServer server, final int type) {
		return new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null || user.id != request.getLong("userId")) {
					return ApiServer.notLoggedIn();
				}
				if (user.userStatus <= 1) {
					return ApiServer.reply(REFUSED, "请先进行身份登记", null);
				}
				Store.Product product = new Store.Product();
				product.type = type;
				product.userId = user.id;
				String refused = fill(server.store, product, request);
				if (refused != null) {
					return ApiServer.reply(REFUSED, refused, null);
				}
				server.store.addProduct(product);
				return ApiServer.ok(new JSONObject().put("shareUrl", shareUrl(server, product)));
			}
		};
	}

	/** Checks the post and fills the product from it; returns why it is refused, or null. */
	private static String fill(Store store, Store.Product product, ApiServer.Request request) throws Exception {
		JSONObject[] category = category(store, request.getInt("categoryId"));
		if (category == null || category[1].getInt("categoryId") != request.getInt("parentCategoryId")) {
			return "请选择分类";
		}
		product.parentCategoryId = category[1].getInt("categoryId");
		product.categoryId = category[0].getInt("categoryId");
		product.categoryName = category[0].getString("categoryName");
		product.title = request.get("title").trim();
		if (product.title.length() < 4 || product.title.length() > 20) {
			return "标题不能为空，且内容在4-20字以内";
		}
		product.bidMode = request.getInt("bidMode");
		product.minPrice = request.getDouble("minPrice");
		product.maxPrice = request.getDouble("maxPrice");
		if (product.bidMode < 1 || product.bidMode > 3
				|| product.bidMode != 3 && (product.minPrice <= 0 || product.maxPrice < product.minPrice)) {
			return "请填写您的出价";
		}
		product.introduction = request.get("introduction");
		product.requireOffice = request.get("requireOffice");
		if ((product.type == 1 ? product.introduction : product.requireOffice).trim().isEmpty()) {
			return product.type == 1 ? "请填写技能和服务描述" : "请填写职责描述";
		}
		product.workPlaceDesc = request.get("workPlaceDesc");
		product.workTimeDesc = request.get("workTimeDesc");
		if (product.workPlaceDesc.trim().isEmpty() || product.workTimeDesc.trim().isEmpty()) {
			return "请填写工作地点和工作时间说明";
		}
		product.expDays = request.getInt("expDays");
		if (product.expDays < 1 || product.expDays > 90) {
			return "有效期为1-90天";
		}
		String refused = places(store, product, request);
		if (refused == null) {
			refused = times(product, request);
		}
		if (refused != null) {
			return refused;
		}
		product.releaseUserNickname = request.get("releaseUserNickname");
		product.companyFlag = request.getInt("companyFlag");
		product.companyName = request.get("companyName");
		product.companyInfo = request.get("companyInfo");
		product.priceUnit = request.get("priceUnit");
		product.priceDesc = request.get("priceDesc");
		product.workloadUnit = request.get("workloadUnit");
		product.minWorkload = request.getInt("minWorkloadManHour");
		product.maxWorkload = request.getInt("maxWorkloadManHour");
		product.requireAudition = request.getInt("requireAudition");
		product.templateType = request.getInt("templateType");
		product.showSex = request.getInt("showSex") == 1;
		product.showAge = request.getInt("showAge") == 1;
		product.showExp = request.getInt("showExp") == 1;
		product.showEdu = request.getInt("showEdu") == 1;
		product.showQualification = request.getInt("showQualification") == 1;
		product.hasBonus = request.getInt("hasBonus");
		product.bonusDesc = request.get("bonusDesc");
		product.vacancyCount = request.getInt("vacancyCount");
		product.requireMinAge = request.getInt("requireMinAge");
		product.requireMaxAge = request.getInt("requireMaxAge");
		product.requireSex = request.getInt("requireSex");
		product.requireExperience = request.getInt("requireExperience");
		product.requireEducation = request.getInt("requireEducation");
		product.requireQualification = request.get("requireQualification");
		product.requireOther = request.get("requireOther");
		if (request.files.containsKey("imgFile")) {
			product.productImg = request.files.get("imgFile").get(0);
		}
		if (request.files.containsKey("files")) {
			product.photos.addAll(request.files.get("files"));
		}
		return null;
	}

	/**
	 * The given places (workPlaceType 1: "cityCode+districtCode+street+lat+lng" joined by ","); the
	 * product's city and point are the first place's, or where the publisher is (releasePlace).
	 */
	private static String places(Store store, Store.Product product, ApiServer.Request request) throws Exception {
		product.workPlaceType = request.getInt("workPlaceType");
		if (product.workPlaceType == 1) {
			for (String value : request.get("workPlace").split(",")) {
				Store.Place place = place(store, value);
				if (place == null) {
					return "请添加工作地点";
				}
				product.workPlaces.add(place);
			}
		} else if (product.workPlaceType != 2) {
			return "请选择工作地点";
		}
		Store.Place at = product.workPlaces.isEmpty() ? place(store, request.get("releasePlace")) : product.workPlaces.get(0);
		if (at == null) {
			return "发布地点有误";
		}
		product.cityCode = at.cityCode;
		product.city = at.city;
		product.districtCode = at.districtCode;
		product.district = at.district;
		product.lat = at.lat;
		product.lng = at.lng;
		return null;
	}

	/** A place "cityCode+districtCode+street+lat+lng" of a city and district in the reference data, or null. */
	private static Store.Place place(Store store, String value) throws Exception {
		String[] parts = value.split("\\+", -1);
		JSONArray cities = store.reference.getJSONArray("cities");
		for (int i = 0; parts.length == 5 && i < cities.length(); i++) {
			JSONObject city = cities.getJSONObject(i);
			JSONArray districts = city.getJSONArray("districts");
			for (int j = 0; city.getString("cityCode").equals(parts[0]) && j < districts.length(); j++) {
				if (districts.getJSONObject(j).getString("districtCode").equals(parts[1])) {
					Store.Place place = new Store.Place();
					place.cityCode = parts[0];
					place.city = city.getString("cityName");
					place.districtCode = parts[1];
					place.district = districts.getJSONObject(j).getString("districtName");
					place.address = parts[2];
					try {
						place.lat = Double.parseDouble(parts[3]);
						place.lng = Double.parseDouble(parts[4]);
					} catch (NumberFormatException e) {
						return null;
					}
					return place;
				}
			}
		}
		return null;
	}

	/**
	 * The work dates: groups "d1+d2" joined by ",", each with its time at the same place in workTime
	 * (or none); flexible (2) and fixed (3) times need dates. The days of the week they fall on make
	 * the product's workWeek, which the search filters by.
	 */
	private static String times(Store.Product product, ApiServer.Request request) {
		product.workTimeType = request.getInt("workTimeType");
		String dates = request.get("workDate"), times = request.get("workTime");
		String[] timeList = times.split(",", -1);
		String[] dateList = dates.isEmpty() ? new String[0] : dates.split(",", -1);
		if (product.workTimeType < 1 || product.workTimeType > 3 || product.workTimeType > 1 && dateList.length == 0) {
			return "请添加工作时间";
		}
		if (!times.isEmpty() && timeList.length != dateList.length) {
			return "工作时间与日期不符";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		format.setLenient(false);
		TreeSet<Integer> days = new TreeSet<Integer>();
		for (int i = 0; i < dateList.length; i++) {
			for (String date : dateList[i].split("\\+")) {
				Calendar day = Calendar.getInstance();
				try {
					day.setTime(format.parse(date));
				} catch (ParseException e) {
					return "工作日期有误";
				}
				// Calendar counts from Sunday (1); the filter from Monday (0).
				days.add((day.get(Calendar.DAY_OF_WEEK) + 5) % 7);
			}
			Store.WorkDate workDate = new Store.WorkDate();
			workDate.date = dateList[i];
			workDate.time = times.isEmpty() ? "" : timeList[i];
			product.workDates.add(workDate);
		}
		StringBuilder week = new StringBuilder();
		for (int day : days) {
			week.append(week.length() > 0 ? "," : "").append(WEEK[day]);
		}
		product.workWeek = week.toString();
		return null;
	}
}
