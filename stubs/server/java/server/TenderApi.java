package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The replacement server's tenders and my posts. An application (APPLYFOR_RELEASE, a worker to an
 * employer's job post) or an invitation (INVITE_RELEASE, an employer to a worker's service post) is
 * checked and stored as a Tender with the JSON body the app sent; on a post of a categoryTypeCode 2
 * subcategory it makes the order at once and answers its orderId. Its sender lists it
 * (I_APPLYFOR_LIST, I_INVITE_LIST), opens it (I_APPLYFOR_DES, I_INVITE_DES), withdraws (COMEBACK_EMIT)
 * or deletes it (DEL_EMIT); the post's owner lists what came in (APPPLY_INVITE_LIST), chooses
 * (CHOOSE_EMIT_APPLY, CHOOSE_EMIT_INVITE) or refuses it (RESUFE_EMIT). Also the owner's post lists
 * (I_RELEASE_LIST, I_RELEASE_SINGOUT_LIST), bumping a post to the top (I_RELEASE_REFRESH) and a
 * user's verification state (RELEASE_COUNT).
 */
public class TenderApi {

	/** The contact keys of a tender's detail (after "apply"/"invite") and the body keys they come from. */
	private static final String[] CONTACTS = { "CallPhone", "callPhone", "Weixin", "weixin",
			"BackupCallPhone", "backupCallPhone", "Phone", "phone", "Email", "email", "Qq", "qq" };
	private static final String[] SHOWS = { "ShowWeixin", "showWeixin", "ShowBackupCallPhone", "showBackupCallPhone",
			"ShowPhone", "showPhone", "ShowEmail", "showEmail", "ShowQQ", "showQq" };
	public static void register(final ApiServer server) {
		final Store store = server.store;
		server.on("/app/user/getstatus", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = store.users.get(request.getLong("user_id"));
				if (user == null) {
					return ApiServer.reply(0, "用户不存在", null);
				}
				return ApiServer.ok(new JSONObject().put("userStatus", new JSONObject().put("code", user.userStatus))
						.put("companyStatus", new JSONObject().put("code", user.companyStatus)));
			}
		});
		for (int type = 1; type <= 2; type++) {
			final int tenderType = type;
			String kind = type == 1 ? "apply" : "invite";
			server.on("/app/tender/" + kind, new ApiServer.Endpoint() {
				@Override
				public JSONObject handle(ApiServer.Request request) throws Exception {
					return send(server, request, tenderType);
				}
			});
			server.on("/app/tender/list/my" + kind, new ApiServer.Endpoint() {
				@Override
				public JSONObject handle(ApiServer.Request request) throws Exception {
					return sent(server, request, tenderType);
				}
			});
			server.on("/app/tender/" + kind + "/detail", new ApiServer.Endpoint() {
				@Override
				public JSONObject handle(ApiServer.Request request) throws Exception {
					return detail(server, request, tenderType);
				}
			});
			server.on("/app/tender/choose/" + kind, new ApiServer.Endpoint() {
				@Override
				public JSONObject handle(ApiServer.Request request) throws Exception {
					return choose(server, request, tenderType);
				}
			});
		}
		server.on("/app/tender/list/product", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				return received(server, request);
			}
		});
		server.on("/app/tender/back", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				return act(server, request, false);
			}
		});
		server.on("/app/tender/delete", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				return act(server, request, true);
			}
		});
		server.on("/app/tender/refuse", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				return refuse(server, request);
			}
		});
		server.on("/app/product/list/myrelease", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				return posts(server, request, true);
			}
		});
		server.on("/app/product/list/mypulloffshelver", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				return posts(server, request, false);
			}
		});
		server.on("/app/product/top", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				Store.Product product = store.products.get(request.getInt("productId"));
				if (product == null || product.userId != user.id) {
					return ApiServer.reply(0, "只能刷新自己的发布", null);
				}
				if (product.status != 1) {
					return ApiServer.reply(0, "已下架的发布不能刷新", null);
				}
				// The lists show the newest first, so a bumped post is stamped with the current time.
				product.createTime = store.now();
				return ApiServer.reply(1, "刷新成功，您的发布已排到最前面", null);
			}
		});
	}

	/** Checks and stores an application (type 1) or an invitation (type 2) and tells the post's owner. */
	private static JSONObject send(ApiServer server, ApiServer.Request request, int type) throws Exception {
		Store store = server.store;
		Store.User user = server.user(request);
		if (user == null) {
			return ApiServer.notLoggedIn();
		}
		JSONObject body = new JSONObject(request.json == null ? "{}" : request.json.toString());
		body.remove("rtoken");
		Store.Product product = store.products.get(body.optInt("productId"));
		// An application goes to an employer's job post (type 2), an invitation to a worker's service post (type 1).
		if (product == null || product.status != 1 || product.type != 3 - type
				|| product.userId != body.optLong("productUserId")) {
			return ApiServer.reply(0, "该发布已不能投标", null);
		}
		if (product.userId == user.id) {
			return ApiServer.reply(0, "不能向自己的发布投标", null);
		}
		for (Store.Tender tender : store.tenders.values()) {
			if (tender.productId == product.id && tender.fromUserId == user.id && expire(tender) <= 3) {
				return ApiServer.reply(0, type == 1 ? "您已经申请过该工作" : "您已经邀请过该雇员", null);
			}
		}
		// On a post of a categoryTypeCode 2 subcategory the detail page sends the post's own least price,
		// workload and times; the order is made at once, for its two sides to settle the details (联络中).
		JSONObject[] category = ReleaseApi.category(store, product.categoryId);
		boolean direct = category != null && category[0].getInt("categoryTypeCode") == 2;
		String refused = direct ? null : refusal(product, body, type);
		if (refused != null) {
			return ApiServer.reply(0, refused, null);
		}
		Store.Tender tender = new Store.Tender();
		tender.id = store.nextId();
		tender.type = type;
		tender.productId = product.id;
		tender.fromUserId = user.id;
		tender.toUserId = product.userId;
		tender.body = body;
		tender.outTradeNo = store.nextId();
		tender.createTime = store.now();
		store.tenders.put(tender.id, tender);
		if (direct) {
			Store.Order order = store.orderFor(tender, 1);
			store.message(product.userId, "收到新的订单", user.nickname + "获取了您在“" + product.title + "”的联系方式，订单已生成",
					6, order.id, product.type);
			return ApiServer.reply(1, "订单已生成", new JSONObject().put("orderId", order.id));
		}
		store.message(product.userId, type == 1 ? "收到新的工作申请" : "收到新的工作邀请",
				user.nickname + (type == 1 ? "申请了您发布的“" : "邀请您完成“") + product.title + "”", type == 1 ? 4 : 3,
				tender.id, product.type);
		return ApiServer.reply(1, type == 1 ? "投出申请成功" : "投出邀请成功", null);
	}

	/** Why the post does not take the tender's price, workload, time, days or text; null when it does. */
	private static String refusal(Store.Product product, JSONObject body, int type) {
		double price = body.optDouble("price", 0);
		int workload = body.optInt("workload");
		int max = product.maxWorkload;
		if (product.bidMode != 3 && (price < product.minPrice || price > product.maxPrice)) {
			return "价格不在发布的范围内";
		}
		// A worker's post gives only a most (0: any); an employer's post a least and a most.
		if ((max != 0 && workload > max) || (type == 1 && workload < product.minWorkload)) {
			return "工作量不在发布的范围内";
		}
		if (body.optString("workTime").isEmpty()) {
			return "请选择工作时间";
		}
		if (body.optInt("expDays") < 1 || body.optInt("expDays") > 90) {
			return "有效期为1到90天";
		}
		return body.optString(type == 1 ? "advantage" : "workDiscription").length() < 10 ? "描述不能少于10个字" : null;
	}

	/** The sender's applications (type 1) or invitations (type 2) of one tab, newest first unless seqType is 1. */
	private static JSONObject sent(ApiServer server, ApiServer.Request request, int type) throws Exception {
		Store store = server.store;
		Store.User user = server.user(request);
		if (user == null) {
			return ApiServer.notLoggedIn();
		}
		long queryTime = HomeApi.queryTime(store, request);
		int classify = request.getInt("classify");
		// The sent invitations' filter (ConstantUtil.getIIntiveSort) sends 1 for 待接受 and 4 for 待成交.
		int status = request.getInt("status") == 4 ? 2 : request.getInt("status");
		List<Store.Tender> found = new ArrayList<Store.Tender>();
		for (Store.Tender tender : store.tenders.values()) {
			int state = expire(tender);
			// Tabs: 1 in progress (pending or chosen), 2 done (a deal), 3 closed (lapsed, refused, returned or withdrawn).
			if (tender.type == type && tender.fromUserId == user.id && !tender.deleted && tender.createTime <= queryTime
					&& classify == (state <= 2 ? 1 : state == 3 ? 2 : 3) && (status == 0 || status == state)) {
				found.add(tender);
			}
		}
		JSONArray list = new JSONArray();
		for (Store.Tender tender : request.page(newest(found, request.getInt("seqType") != 1))) {
			Store.Product product = store.products.get(tender.productId);
			list.put(row(tender, product).put("productTitle", product.title)
					.put("productUserHeadimg", head(server, store.users.get(tender.toUserId))));
		}
		return ApiServer.ok(list).put("queryTime", queryTime);
	}

	/** What came in on one of the user's posts; status 0 all, 1 pending, 2 chosen, 3 deal, 4 closed. */
	private static JSONObject received(ApiServer server, ApiServer.Request request) throws Exception {
		Store store = server.store;
		Store.User user = server.user(request);
		if (user == null) {
			return ApiServer.notLoggedIn();
		}
		long queryTime = HomeApi.queryTime(store, request);
		Store.Product product = store.products.get(request.getInt("productId"));
		if (product == null || product.userId != user.id) {
			return ApiServer.reply(0, "只能查看自己的发布收到的投标", null).put("queryTime", queryTime);
		}
		int status = request.getInt("status");
		List<Store.Tender> found = new ArrayList<Store.Tender>();
		for (Store.Tender tender : store.tenders.values()) {
			int state = expire(tender);
			if (tender.productId == product.id && tender.createTime <= queryTime
					&& (status == 0 || status == state || (status == 4 && state > 4))) {
				found.add(tender);
			}
		}
		String side = product.type == 2 ? "apply" : "invite";
		JSONArray list = new JSONArray();
		for (Store.Tender tender : request.page(newest(found, true))) {
			Store.User sender = store.users.get(tender.fromUserId);
			list.put(row(tender, product).put(side + "UserHeadimg", head(server, sender))
					.put(side + "UserNickname", sender.nickname));
		}
		return ApiServer.ok(list).put("queryTime", queryTime);
	}

	/** One tender as its sender or the post's owner sees it; the "productUser" is the other side. */
	private static JSONObject detail(ApiServer server, ApiServer.Request request, int type) throws Exception {
		Store store = server.store;
		Store.User user = server.user(request);
		if (user == null) {
			return ApiServer.notLoggedIn();
		}
		Store.Tender tender = store.tenders.get(request.getLong("id"));
		if (tender == null || tender.type != type || (user.id != tender.fromUserId && user.id != tender.toUserId)) {
			return ApiServer.reply(0, "投标不存在", null);
		}
		Store.Product product = store.products.get(tender.productId);
		Store.User other = store.users.get(user.id == tender.fromUserId ? tender.toUserId : tender.fromUserId);
		JSONObject body = tender.body;
		int audition = body.optInt("audition");
		String[] auditions = type == 1 ? new String[] { "不限", "能参加面试", "不能参加面试" }
				: new String[] { "不限", "要求面试", "不要求面试" };
		JSONObject data = row(tender, product).put("productId", product.id).put("productUserId", other.id)
				.put("productTitle", product.title).put("productUserHeadimg", head(server, other))
				.put("productUserNickname", other.nickname).put("productUserCredit", other.credit)
				.put("workload", body.optInt("workload")).put("workloadUnit", product.workloadUnit)
				.put("worktime", body.optString("workTime")).put("auditionCode", audition)
				.put("auditionName", auditions[audition == 1 || audition == 2 ? audition : 0])
				.put("age", body.optString("age")).put("showAge", body.optBoolean("showAge"))
				.put("sex", body.optString("sex")).put("showSex", body.optBoolean("showSex"))
				.put("companyName", body.optString("companyName")).put("companyInfo", body.optString("companyInfo"))
				.put("showCompany", body.optInt("showCompany"))
				.put("expDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(expiry(tender))))
				.put("requiredPay", tender.status == 2).put("outTradeNo", tender.outTradeNo).put("orderId", tender.orderId);
		String side = type == 1 ? "apply" : "invite";
		for (int i = 0; i < CONTACTS.length; i += 2) {
			data.put(side + CONTACTS[i], body.optString(CONTACTS[i + 1]));
		}
		for (int i = 0; i < SHOWS.length; i += 2) {
			data.put(side + SHOWS[i], body.optBoolean(SHOWS[i + 1]));
		}
		if (type == 1) {
			for (String key : new String[] { "experience", "education", "qualification", "advantage" }) {
				data.put(key, body.optString(key));
			}
			for (String key : new String[] { "showExperience", "showEducation", "showQualification" }) {
				data.put(key, body.optBoolean(key));
			}
		} else {
			data.put("workPlace", body.optString("workPlace")).put("workPlaceDesc", body.optString("workPlaceDesc"))
					.put("workDesc", body.optString("workDiscription"));
		}
		return ApiServer.ok(data);
	}

	/** The sender withdraws a pending tender, or deletes a closed one from the lists. */
	private static JSONObject act(ApiServer server, ApiServer.Request request, boolean delete) throws Exception {
		Store.User user = server.user(request);
		if (user == null) {
			return ApiServer.notLoggedIn();
		}
		Store.Tender tender = server.store.tenders.get(request.getLong("id"));
		if (tender == null || tender.fromUserId != user.id || tender.type != request.getInt("type") || tender.deleted) {
			return ApiServer.reply(0, "投标不存在", null);
		}
		int state = expire(tender);
		if (delete ? state < 4 : state != 1) {
			return ApiServer.reply(0, delete ? "进行中和已成交的投标不能删除" : "只能撤销待回复的投标", null);
		}
		if (delete) {
			tender.deleted = true;
		} else {
			tender.status = 6;
		}
		return ApiServer.reply(1, delete ? "删除投标成功" : "撤销投标成功", null);
	}

	/**
	 * The post's owner chooses a pending application (type 1) or accepts an invitation (type 2). Where
	 * the employer pays the wage first the tender waits (2 待成交) for EMIT_APPLY_BALANCE or
	 * EMIT_INVITE_BALANCE; a negotiable price makes the order at once (联络中), as does an interview,
	 * which comes before the pay (面试中).
	 */
	private static JSONObject choose(ApiServer server, ApiServer.Request request, int type) throws Exception {
		Store store = server.store;
		Store.Tender tender = pending(server, request, type);
		if (tender == null || tender.id == 0) {
			return tender == null ? ApiServer.notLoggedIn() : ApiServer.reply(0, "该投标已不能选择", null);
		}
		Store.Product product = store.products.get(tender.productId);
		String what = (type == 1 ? "您对“" : "您向“") + product.title + (type == 1 ? "”的申请已被选中" : "”发出的邀请已被接受");
		boolean interview = tender.body.optInt("audition") == 1 && (type == 2 || product.requireAudition == 1);
		if (tender.body.optDouble("price", 0) == 0 || interview) {
			Store.Order order = store.orderFor(tender, interview ? 3 : 1);
			store.message(tender.fromUserId, what, what + "，订单已生成", 6, order.id, product.type);
		} else {
			tender.status = 2;
			store.message(tender.fromUserId, what, what + (type == 1 ? "，等待雇主付款成交" : "，请到“我发出的邀请”付款成交"), 0,
					tender.id, product.type);
		}
		return ApiServer.reply(1, type == 1 ? "选择成功" : "接受邀请成功", row(tender, product));
	}

	/** The post's owner refuses a pending tender with a reason, which its sender is told. */
	private static JSONObject refuse(ApiServer server, ApiServer.Request request) throws Exception {
		Store.Tender tender = pending(server, request, request.getInt("type"));
		if (tender == null || tender.id == 0) {
			return tender == null ? ApiServer.notLoggedIn() : ApiServer.reply(0, "该投标已不能拒绝", null);
		}
		Store.Product product = server.store.products.get(tender.productId);
		tender.status = 4;
		tender.refuseCause = request.get("refuseCause");
		String what = (tender.type == 1 ? "您对“" : "您向“") + product.title + (tender.type == 1 ? "”的申请被拒绝" : "”发出的邀请被拒绝");
		server.store.message(tender.fromUserId, what, what + "：" + tender.refuseCause, 0, tender.id, product.type);
		return ApiServer.reply(1, "已拒绝", row(tender, product));
	}

	/**
	 * The pending tender of the type that the request names on a post of the request's user: null when
	 * the user is not logged in, a blank tender (id 0) when there is no such tender.
	 */
	private static Store.Tender pending(ApiServer server, ApiServer.Request request, int type) {
		Store.User user = server.user(request);
		if (user == null) {
			return null;
		}
		Store.Tender tender = server.store.tenders.get(request.getLong("id"));
		boolean ok = tender != null && tender.type == type && tender.toUserId == user.id && expire(tender) == 1;
		return ok ? tender : new Store.Tender();
	}

	/** The user's posts of one type, on sale or taken down, newest first, with what came in on each. */
	private static JSONObject posts(ApiServer server, ApiServer.Request request, boolean onSale) throws Exception {
		Store store = server.store;
		Store.User user = server.user(request);
		if (user == null) {
			return ApiServer.notLoggedIn();
		}
		List<Store.Product> found = new ArrayList<Store.Product>();
		for (Store.Product product : store.productList()) {
			// Taken down (2) and refused by review (3) are the 已下架 tab.
			if (product.userId == user.id && product.type == request.getInt("productType")
					&& (onSale ? product.status == 1 : product.status == 2 || product.status == 3)) {
				found.add(product);
			}
		}
		Collections.sort(found, new Comparator<Store.Product>() {
			@Override
			public int compare(Store.Product a, Store.Product b) {
				return Long.compare(b.createTime, a.createTime);
			}
		});
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		JSONArray list = new JSONArray();
		for (Store.Product product : request.page(found)) {
			int total = 0, deals = 0;
			for (Store.Tender tender : store.tenders.values()) {
				if (tender.productId == product.id) {
					total++;
					deals += expire(tender) == 3 ? 1 : 0;
				}
			}
			list.put(new JSONObject().put("product", new JSONObject().put("id", product.id).put("title", product.title)
					.put("type", product.type).put("lastModTime", format.format(new Date(product.createTime))))
					.put("tender", new JSONObject().put("totalCount", total).put("succCount", deals)));
		}
		return ApiServer.ok(list);
	}

	/** The fields a tender's rows and detail share. */
	private static JSONObject row(Store.Tender tender, Store.Product product) throws Exception {
		String[] names = { "", "待回复", "待成交", "已成交", tender.refuseCause != null ? "已拒绝" : "已失效", "已退回", "已撤销" };
		return new JSONObject().put("id", tender.id).put("price", tender.body.optDouble("price", 0))
				.put("priceUnit", product.priceUnit).put("statusCode", tender.status).put("statusName", names[tender.status]);
	}

	private static String head(ApiServer server, Store.User user) {
		return user == null ? "" : server.url(user.headImg);
	}

	/** When a pending or chosen tender lapses: the days its sender gave after it was sent. */
	private static long expiry(Store.Tender tender) {
		return tender.createTime + tender.body.optInt("expDays", 90) * CreditApi.DAY;
	}

	/** The tender's status, after closing (4) a pending or chosen one whose days have run out. */
	private static int expire(Store.Tender tender) {
		if ((tender.status == 1 || tender.status == 2) && System.currentTimeMillis() > expiry(tender)) {
			tender.status = 4;
		}
		return tender.status;
	}

	private static List<Store.Tender> newest(List<Store.Tender> tenders, final boolean newestFirst) {
		Collections.sort(tenders, new Comparator<Store.Tender>() {
			@Override
			public int compare(Store.Tender a, Store.Tender b) {
				return newestFirst ? Long.compare(b.createTime, a.createTime) : Long.compare(a.createTime, b.createTime);
			}
		});
		return tenders;
	}
}
