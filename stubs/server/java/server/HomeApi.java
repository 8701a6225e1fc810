package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The replacement server's public lists, the home banner and the product lists: HOME_LIST (the home
 * feed), RELEASE_LIST (search and the nearby tab, filtered and sorted by every key the app sends) and
 * RELEASEINGLIST_URL (one user's products). The two mixed lists page the worker products (type 1,
 * cursor findStart) and the employer products (type 2, cursor employStart) separately, and only
 * show products stored up to the queryTime of the list's first page.
 */
public class HomeApi {

	private static final String[] PUBLIC_LISTS = {
			"/app/resource/city", "cities",
			"/app/resource/catecory/all", "categories",
			"/app/resource/jobexp", "jobExps",
			"/app/resource/edulevel", "eduLevels",
			"/app/resource/selltobuylabels", "feelLee",
			"/app/resource/buytoselllabels", "feelLer",
			"/app/user/system/contacttype", "contact" };

	public static void register(final ApiServer server) {
		final Store store = server.store;
		for (int i = 0; i < PUBLIC_LISTS.length; i += 2) {
			final String key = PUBLIC_LISTS[i + 1];
			server.on(PUBLIC_LISTS[i], new ApiServer.Endpoint() {
				@Override
				public JSONObject handle(ApiServer.Request request) throws Exception {
					return ApiServer.ok(store.reference.get(key));
				}
			});
		}
		final JSONArray notices = new JSONArray();
		try {
			JSONArray given = store.reference.getJSONArray("notices");
			for (int i = 0; i < given.length(); i++) {
				JSONObject notice = given.getJSONObject(i);
				String image = notice.getString("img");
				notices.put(new JSONObject().put("title", notice.getString("title"))
						.put("imgPath", store.saveFile(Store.readDataFile(ApiServer.DATA_FILE, image), image))
						.put("targetUrl", notice.getString("targetUrl")));
			}
		} catch (Exception e) {
			throw new IllegalStateException("bad notices in " + ApiServer.DATA_FILE, e);
		}
		server.on("/app/notice/list", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				JSONArray list = new JSONArray();
				for (int i = 0; i < notices.length(); i++) {
					JSONObject notice = notices.getJSONObject(i);
					list.put(new JSONObject().put("title", notice.getString("title"))
							.put("imgUrl", server.url(notice.getString("imgPath")))
							.put("targetUrl", notice.getString("targetUrl")));
				}
				return ApiServer.ok(list);
			}
		});
		server.on("/app/product/recommend/list/home", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				long queryTime = queryTime(store, request);
				String cityCode = request.get("cityCode");
				List<Store.Product> found = new ArrayList<Store.Product>();
				for (Store.Product product : store.productList()) {
					if (listed(product, queryTime) && (cityCode.isEmpty() || cityCode.equals(product.cityCode))) {
						found.add(product);
					}
				}
				// Recommended products first, then the newest.
				Collections.sort(found, new Comparator<Store.Product>() {
					@Override
					public int compare(Store.Product a, Store.Product b) {
						int byRecommend = Boolean.compare(b.recommendDesc.length() + b.recommendImg.length() > 0,
								a.recommendDesc.length() + a.recommendImg.length() > 0);
						return byRecommend != 0 ? byRecommend : Long.compare(b.createTime, a.createTime);
					}
				});
				JSONObject data = new JSONObject();
				JSONArray list = new JSONArray();
				for (Store.Product product : page(found, request, data)) {
					Store.User user = store.users.get(product.userId);
					JSONObject row = new JSONObject()
							.put("productId", product.id).put("productType", product.type)
							.put("productTitle", product.title).put("city", product.city)
							.put("district", product.district).put("categoryName", product.categoryName)
							.put("productImg", server.url(product.productImg))
							.put("recommendDesc", product.recommendDesc)
							.put("recommendImg", server.url(product.recommendImg))
							.put("userNickname", user == null ? "" : user.nickname)
							.put("productPriceType", product.bidMode).put("productMinPrice", product.minPrice)
							.put("productMaxPrice", product.maxPrice).put("productPriceUnit", product.priceUnit)
							.put("distance", distance(product, request))
							.put("userCredit", user == null ? 0 : user.credit);
					if (user != null && !user.headImg.isEmpty()) {
						row.put("userHeadimg", server.url(user.headImg));
					}
					list.put(row);
				}
				data.put("list", list);
				return ApiServer.ok(data).put("queryTime", queryTime);
			}
		});
		server.on("/app/product/list/advanced/vb1s2", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				long queryTime = queryTime(store, request);
				List<Store.Product> found = new ArrayList<Store.Product>();
				for (Store.Product product : store.productList()) {
					if (listed(product, queryTime) && matches(product, store.users.get(product.userId), request)) {
						found.add(product);
					}
				}
				Collections.sort(found, order(request));
				JSONObject data = new JSONObject();
				JSONArray list = new JSONArray();
				for (Store.Product product : page(found, request, data)) {
					list.put(row(server, product, store.users.get(product.userId)).put("distance", distance(product, request)));
				}
				data.put("list", list);
				return ApiServer.ok(data).put("queryTime", queryTime);
			}
		});
		server.on("/app/user/employ/getallproducts", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				long queryTime = queryTime(store, request);
				List<Store.Product> found = new ArrayList<Store.Product>();
				for (Store.Product product : store.productList()) {
					if (listed(product, queryTime) && product.userId == request.getLong("userId")) {
						found.add(0, product);
					}
				}
				JSONArray list = new JSONArray();
				for (Store.Product product : request.page(found)) {
					list.put(row(server, product, store.users.get(product.userId)));
				}
				return ApiServer.ok(list).put("queryTime", queryTime);
			}
		});
	}

	/** The first page fixes the list's time; later pages send it back. */
	static long queryTime(Store store, ApiServer.Request request) {
		long queryTime = request.getLong("queryTime");
		return queryTime == 0 ? store.now() : queryTime;
	}

	private static boolean listed(Store.Product product, long queryTime) {
		return product.status == 1 && product.createTime <= queryTime;
	}

	/** A product row under the RELEASE_LIST names. */
	static JSONObject row(ApiServer server, Store.Product product, Store.User user) throws Exception {
		JSONObject row = new JSONObject()
				.put("id", product.id).put("type", product.type).put("title", product.title)
				.put("city", product.city).put("district", product.district)
				.put("categoryName", product.categoryName).put("productImg", server.url(product.productImg))
				.put("nickname", user == null ? "" : user.nickname).put("bidMode", product.bidMode)
				.put("minPrice", product.minPrice).put("maxPrice", product.maxPrice)
				.put("priceUnit", product.priceUnit).put("credit", user == null ? 0 : user.credit);
		if (user != null && !user.headImg.isEmpty()) {
			row.put("headImg", server.url(user.headImg));
		}
		return row;
	}

	/** The RELEASE_LIST filters; 0 or "" means no filter on that key. */
	static boolean matches(Store.Product product, Store.User user, ApiServer.Request request) {
		String title = request.get("title").trim();
		if (!title.isEmpty() && !product.title.contains(title) && !product.categoryName.contains(title)) {
			return false;
		}
		int parent = request.getInt("fristCategoryCode");
		int category = request.getInt("categoryId");
		if ((parent != 0 && parent != product.parentCategoryId) || (category != 0 && category != product.categoryId)) {
			return false;
		}
		int type = request.getInt("productType");
		if (type != 0 && type != product.type) {
			return false;
		}
		int minPrice = request.getInt("minPrice");
		int maxPrice = request.getInt("maxPrice");
		if ((minPrice != 0 || maxPrice != 0)
				&& (product.bidMode == 3 || product.minPrice < minPrice || product.minPrice > maxPrice)) {
			return false;
		}
		String city = request.get("workPlaceCityCode");
		if (!city.isEmpty() && !city.equals(product.cityCode)) {
			return false;
		}
		if (!same(request.getInt("workPlaceType"), product.workPlaceType)
				|| !same(request.getInt("releaserSex"), user == null ? 0 : user.sex)
				|| !same(request.getInt("companyFlag"), user == null ? 0 : user.companyFlag)
				|| !same(request.getInt("requireAudition"), product.requireAudition)
				|| !same(request.getInt("requireExperience"), product.requireExperience)
				|| !same(request.getInt("requireEducation"), product.requireEducation)) {
			return false;
		}
		String week = request.get("workWeek").trim();
		if (!week.isEmpty() && !product.workWeek.isEmpty()) {
			List<String> days = Arrays.asList(product.workWeek.split(","));
			for (String day : week.split(",")) {
				if (days.contains(day)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	private static boolean same(int wanted, int value) {
		return wanted == 0 || wanted == value;
	}

	/** seqType: 0 综合 (best credit, then newest), 1 price up, 2 price down, 3 nearest, 4 newest, 5 most viewed. */
	static Comparator<Store.Product> order(final ApiServer.Request request) {
		final int seqType = request.getInt("seqType");
		return new Comparator<Store.Product>() {
			@Override
			public int compare(Store.Product a, Store.Product b) {
				int by = 0;
				switch (seqType) {
				case 1:
					by = Double.compare(a.minPrice, b.minPrice);
					break;
				case 2:
					by = Double.compare(b.minPrice, a.minPrice);
					break;
				case 3:
					by = Double.compare(km(a, request), km(b, request));
					break;
				case 5:
					by = Integer.compare(b.views, a.views);
					break;
				default:
					break;
				}
				return by != 0 ? by : Long.compare(b.createTime, a.createTime);
			}
		};
	}

	/** Takes the next page from both sides of a sorted list and writes the new cursors into data. */
	static List<Store.Product> page(List<Store.Product> sorted, ApiServer.Request request, JSONObject data) throws Exception {
		long findStart = request.getLong("findStart");
		long employStart = request.getLong("employStart");
		int limit = request.getInt("limit");
		List<Store.Product> page = new ArrayList<Store.Product>();
		long skippedFind = 0, skippedEmploy = 0;
		for (Store.Product product : sorted) {
			if (page.size() == limit) {
				break;
			}
			if (product.type == 1 ? skippedFind++ < findStart : skippedEmploy++ < employStart) {
				continue;
			}
			page.add(product);
		}
		for (Store.Product product : page) {
			if (product.type == 1) {
				findStart++;
			} else {
				employStart++;
			}
		}
		data.put("findStart", findStart).put("employStart", employStart);
		return page;
	}

	/** Kilometres from the asker (lat/lng sent), or a large number when either has no place. */
	private static double km(Store.Product product, ApiServer.Request request) {
		double lat = request.getDouble("lat"), lng = request.getDouble("lng");
		if ((product.lat == 0 && product.lng == 0) || (lat == 0 && lng == 0)) {
			return Double.MAX_VALUE;
		}
		double dLat = Math.toRadians(product.lat - lat), dLng = Math.toRadians(product.lng - lng);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(product.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	static String distance(Store.Product product, ApiServer.Request request) {
		double km = km(product, request);
		return km == Double.MAX_VALUE ? "" : String.format(Locale.US, "%.1fkm", km);
	}
}
