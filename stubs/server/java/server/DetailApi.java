package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The replacement server's post detail: PRO_LIST_DES (a stored product with its owner and what the
 * viewer has to do with it: collected, tendered, ordered), the questions on a product and the
 * owner's replies, collecting and the collection list, and the owner taking a product down
 * (status 2) or deleting it (status 4).
 */
public class DetailApi {

	private static final String[] STATUS_NAMES = { "", "上架中", "已下架", "审核未通过", "已删除" };
	private static final String[] SEX_NAMES = { "不限", "男", "女" };

	public static void register(final ApiServer server) {
		final Store store = server.store;
		server.on("/app/product/detail", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.Product product = store.products.get(request.getInt("id"));
				if (product == null) {
					return ApiServer.reply(ReleaseApi.REFUSED, "该发布不存在", null);
				}
				Store.User owner = store.users.get(product.userId);
				long viewer = request.getLong("userId");
				if (viewer != product.userId) {
					product.views++;
					if (store.users.containsKey(viewer) && !product.browsers.contains(viewer)) {
						product.browsers.add(viewer);
					}
				}
				JSONObject data = new JSONObject().put("product", product(server, product, owner, viewer))
						.put("user", user(server, owner));
				Store.Tender tender = null;
				for (Store.Tender each : store.tenders.values()) {
					if (each.productId == product.id && each.fromUserId == viewer && !each.deleted) {
						tender = each;
					}
				}
				data.put("tender", new JSONObject().put("id", tender == null ? 0 : tender.id)
						.put("orderId", tender == null ? 0 : tender.orderId));
				JSONArray browsers = new JSONArray();
				for (int i = product.browsers.size() - 1; i >= 0 && browsers.length() < 6; i--) {
					Store.User browser = store.users.get(product.browsers.get(i));
					browsers.put(new JSONObject().put("userId", browser.id).put("headimg", server.url(browser.headImg)));
				}
				data.put("productBrowse", new JSONObject().put("userBrowseCount", product.browsers.size())
						.put("productBrowseList", browsers));
				return ApiServer.ok(data.put("shareUrl", server.baseUrl() + "/share/product?id=" + product.id));
			}
		});
		server.on("/app/product/ask/list", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				long queryTime = HomeApi.queryTime(store, request);
				List<Store.Ask> found = new ArrayList<Store.Ask>();
				for (Store.Ask ask : store.asks) {
					if (ask.productId == request.getInt("productId") && ask.createTime <= queryTime) {
						found.add(0, ask);
					}
				}
				JSONArray list = new JSONArray();
				for (Store.Ask ask : request.page(found)) {
					Store.User asker = store.users.get(ask.askUserId);
					list.put(new JSONObject().put("id", ask.id).put("askUserId", ask.askUserId)
							.put("askUserHeadimg", server.url(asker.headImg)).put("askNickname", asker.nickname)
							.put("askContent", ask.content).put("replyContent", ask.reply));
				}
				return ApiServer.ok(list).put("queryTime", queryTime);
			}
		});
		server.on("/app/product/ask/add", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				Store.Product product = store.products.get(request.getInt("productId"));
				String content = request.get("askContent");
				if (product == null || content.trim().isEmpty() || content.length() <= 3) {
					return ApiServer.reply(ReleaseApi.REFUSED, "请输入大于4个字的留言", null);
				}
				Store.Ask ask = new Store.Ask();
				ask.id = store.nextId();
				ask.productId = product.id;
				ask.askUserId = user.id;
				ask.content = content;
				ask.createTime = store.now();
				store.asks.add(ask);
				if (product.userId != user.id) {
					store.message(product.userId, "新留言", user.nickname + "在您的发布“" + product.title + "”留言：" + content,
							5, product.id, product.type);
				}
				return ApiServer.ok(new JSONObject().put("askId", ask.id)
						.put("askUserHeadimg", server.url(user.headImg)).put("askNickname", user.nickname));
			}
		});
		server.on("/app/product/ask/reply", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				Store.Ask ask = null;
				for (Store.Ask each : store.asks) {
					if (each.id == request.getLong("id")) {
						ask = each;
					}
				}
				Store.Product product = ask == null ? null : store.products.get(ask.productId);
				if (product == null || product.userId != user.id) {
					return ApiServer.reply(ReleaseApi.REFUSED, "只有发布者可以回复留言", null);
				}
				if (request.get("replyContent").trim().isEmpty()) {
					return ApiServer.reply(ReleaseApi.REFUSED, "请输入大于1个字的留言", null);
				}
				ask.reply = request.get("replyContent");
				store.message(ask.askUserId, "留言回复", user.nickname + "回复了您在“" + product.title + "”的留言：" + ask.reply,
						5, product.id, product.type);
				return ApiServer.ok(null);
			}
		});
		server.on("/app/product/collect", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				Store.Product product = store.products.get(request.getInt("productId"));
				if (product == null) {
					return ApiServer.reply(ReleaseApi.REFUSED, "该发布不存在", null);
				}
				if (collect(store, user.id, product.id) == null) {
					Store.Collect collect = new Store.Collect();
					collect.userId = user.id;
					collect.productId = product.id;
					collect.createTime = store.now();
					store.collects.add(collect);
				}
				return ApiServer.ok(null);
			}
		});
		server.on("/app/product/cancelcollect", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				store.collects.remove(collect(store, user.id, request.getInt("productId")));
				return ApiServer.ok(null);
			}
		});
		server.on("/app/product/list/mycollect", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				int type = request.getInt("productType");
				List<Store.Product> found = new ArrayList<Store.Product>();
				for (Store.Collect collect : store.collects) {
					Store.Product product = store.products.get(collect.productId);
					if (collect.userId == user.id && product != null && product.status != 4 && (type == 0 || type == product.type)) {
						found.add(0, product);
					}
				}
				JSONArray list = new JSONArray();
				for (Store.Product product : request.page(found)) {
					list.put(HomeApi.row(server, product, store.users.get(product.userId))
							.put("distance", HomeApi.distance(product, request)));
				}
				return ApiServer.ok(list);
			}
		});
		server.on("/app/product/cancelcollect/batch", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				for (String id : request.get("productIds").split(",")) {
					if (!id.trim().isEmpty()) {
						store.collects.remove(collect(store, user.id, Integer.parseInt(id.trim())));
					}
				}
				return ApiServer.ok(null);
			}
		});
		server.on("/app/product/pulloff", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				Store.Product product = store.products.get(request.getInt("productId"));
				if (product == null || product.userId != user.id) {
					return ApiServer.reply(ReleaseApi.REFUSED, "只能下架自己的发布", null);
				}
				if (product.status != 1) {
					return ApiServer.reply(ReleaseApi.REFUSED, "该发布已不在架上", null);
				}
				product.status = 2;
				// Taking a post down closes the tenders on it that were not yet answered.
				for (Store.Tender tender : store.tenders.values()) {
					if (tender.productId == product.id && tender.status == 1 && !tender.deleted) {
						tender.status = 4;
						store.message(tender.fromUserId, "发布已下架", "“" + product.title + "”已下架，您的"
								+ (tender.type == 2 ? "邀请" : "申请") + "已失效", 5, product.id, product.type);
					}
				}
				return ApiServer.reply(1, "下架成功", null);
			}
		});
		server.on("/app/product/delete/id", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				Store.Product product = store.products.get(request.getInt("productId"));
				if (product == null || product.userId != user.id) {
					return ApiServer.reply(ReleaseApi.REFUSED, "只能删除自己的发布", null);
				}
				if (product.status != 2 && product.status != 3) {
					return ApiServer.reply(ReleaseApi.REFUSED, "请先下架再删除", null);
				}
				product.status = 4;
				return ApiServer.reply(1, "删除成功", null);
			}
		});
	}

	private static Store.Collect collect(Store store, long userId, int productId) {
		for (Store.Collect collect : store.collects) {
			if (collect.userId == userId && collect.productId == productId) {
				return collect;
			}
		}
		return null;
	}

	/** The product part of PRO_LIST_DES: the common keys, then the worker's and the employer's. */
	private static JSONObject product(ApiServer server, Store.Product product, Store.User owner, long viewer) throws Exception {
		JSONObject parent = find(server.store.reference.getJSONArray("categories"), "categoryId", product.parentCategoryId);
		JSONObject category = parent == null ? null : find(parent.getJSONArray("children"), "categoryId", product.categoryId);
		JSONObject json = new JSONObject().put("productImg", server.url(product.productImg))
				.put("parentCategoryId", product.parentCategoryId)
				.put("parentCategoryName", parent == null ? "" : parent.getString("categoryName"))
				.put("categoryId", product.categoryId).put("categoryName", product.categoryName)
				.put("categoryTypeCode", category == null ? 1 : category.getInt("categoryTypeCode"))
				.put("userId", product.userId).put("title", product.title)
				.put("releaseUserNickname", product.releaseUserNickname.isEmpty() && owner != null ? owner.nickname : product.releaseUserNickname)
				.put("companyFlag", product.companyFlag).put("companyName", product.companyName)
				.put("companyInfo", product.companyInfo).put("workPlaceType", product.workPlaceType)
				.put("workPlaceList", places(server.store, product)).put("workPlaceDesc", product.workPlaceDesc)
				.put("workTimeType", product.workTimeType).put("workTimeDesc", product.workTimeDesc)
				.put("expDays", product.expDays)
				.put("expDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(product.createTime + product.expDays * CreditApi.DAY)))
				.put("bidMode", product.bidMode).put("minPrice", product.minPrice).put("maxPrice", product.maxPrice)
				.put("priceUnit", product.priceUnit).put("priceDesc", product.priceDesc)
				.put("workloadUnit", product.workloadUnit).put("minWorkloadManHour", product.minWorkload)
				.put("maxWorkloadManHour", product.maxWorkload).put("requireAudition", product.requireAudition)
				.put("status", product.status).put("statusName", STATUS_NAMES[product.status])
				.put("templateType", product.templateType)
				.put("isCollected", collect(server.store, viewer, product.id) != null);
		JSONArray times = new JSONArray();
		for (Store.WorkDate date : product.workDates) {
			times.put(new JSONObject().put("date", date.date).put("time", date.time));
		}
		json.put("workDateTime", times);
		JSONArray photos = new JSONArray();
		for (String photo : product.photos) {
			photos.put(new JSONObject().put("thumbnailImg", server.url(photo)).put("img", server.url(photo)));
		}
		json.put("introduction", product.introduction).put("imgList", photos)
				.put("showSex", product.showSex).put("showAge", product.showAge).put("showExp", product.showExp)
				.put("showEdu", product.showEdu).put("showQualification", product.showQualification);
		return json.put("hasBonus", product.hasBonus).put("bonusDesc", product.bonusDesc)
				.put("vacancyCount", product.vacancyCount).put("requireMinAge", product.requireMinAge)
				.put("requireMaxAge", product.requireMaxAge).put("requireSex", product.requireSex)
				.put("requireSexName", SEX_NAMES[product.requireSex])
				.put("requireExperience", product.requireExperience)
				.put("requireExperienceName", name(server.store, "jobExps", "jobExpCode", product.requireExperience, "jobExp"))
				.put("requireEducation", product.requireEducation)
				.put("requireEducationName", name(server.store, "eduLevels", "eduCode", product.requireEducation, "eduName"))
				.put("requireQualification", product.requireQualification).put("requireOther", product.requireOther)
				.put("requireOffice", product.requireOffice);
	}

	/** The owner part of PRO_LIST_DES. */
	private static JSONObject user(ApiServer server, Store.User owner) throws Exception {
		JSONArray educations = new JSONArray();
		for (int i = 0; i < owner.educations.length(); i++) {
			JSONObject education = owner.educations.getJSONObject(i);
			educations.put(new JSONObject().put("school", education.getString("school")).put("name",
					name(server.store, "eduLevels", "eduCode", education.getInt("eduCode"), "eduName")));
		}
		JSONArray qualifications = new JSONArray();
		for (int i = 0; i < owner.skills.length(); i++) {
			qualifications.put(new JSONObject().put("name", owner.skills.getJSONObject(i).getString("skillName")));
		}
		return new JSONObject().put("headImg", server.url(owner.headImg)).put("creditLevel", owner.credit)
				.put("userStatus", owner.userStatus).put("companyStatus", owner.companyStatus)
				.put("oneWord", owner.oneWord).put("age", ProfileApi.years(owner)).put("sex", owner.sex)
				.put("experienceName", name(server.store, "jobExps", "jobExpCode", owner.jobExpCode, "jobExp"))
				.put("education", educations).put("qualification", qualifications);
	}

	/** The places as sent with the names of the reference cities, or the product's own place. */
	static JSONArray places(Store store, Store.Product product) throws Exception {
		JSONArray places = new JSONArray();
		if (product.workPlaces.isEmpty() && product.workPlaceType == 1 && !product.cityCode.isEmpty()) {
			places.put(place(product.cityCode, product.city, product.districtCode, product.district, "", product.lat, product.lng));
		}
		for (Store.Place place : product.workPlaces) {
			places.put(place(place.cityCode, place.city, place.districtCode, place.district, place.address, place.lat, place.lng));
		}
		return places;
	}

	private static JSONObject place(String cityCode, String city, String districtCode, String district, String address,
			double lat, double lng) throws Exception {
		return new JSONObject().put("cityCode", cityCode).put("cityName", city).put("districtCode", districtCode)
				.put("districtName", district).put("address", address).put("lat", lat).put("lng", lng);
	}

	/** The entry of a reference list whose key has the value (compared as text), or null. */
	private static JSONObject find(JSONArray list, String key, Object value) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).get(key).toString().equals(value.toString())) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static String name(Store store, String list, String key, int code, String name) throws Exception {
		JSONObject entry = find(store.reference.getJSONArray(list), key, code);
		return entry == null ? "" : entry.getString(name);
	}
}
