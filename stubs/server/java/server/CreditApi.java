/*
 * Registers the evaluation, credit, ledger, bank and message handlers on the given server; like
 * the other handlers, they run under the Store lock that ApiServer.serve takes. Each paged list
 * walks the store's list in stored order and inserts every hit at index 0, which reverses that
 * order. It drops entries created after the queryTime from HomeApi.queryTime, then cuts the page
 * with Request.page. creditScore derives the credit from received evaluations and breaches and
 * writes it back to the user both when an evaluation arrives and whenever credit is asked for.
 * Every refusal goes through refuse and so carries ReleaseApi.REFUSED as its resultCode.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The replacement server's evaluations, credit, account and system messages: an order's sides
 * evaluate each other (ADD_EVALUATION_URL, EVALUATIONLIST_URL, REPLY_EVALUATION_URL); the credit
 * (CREDIT_URL) and breach records (BREACHLIST_URL) are computed from the user's orders, received
 * evaluations, breaches and reported activity (UPDATE_ACTIVE_URL); the account shows the ledger of
 * balance moves (ACCOUNT_LIST_URL), binds a bank card found by its number's prefix in the data
 * file's "banks" (ACCOUNT_BRANKNAME_URL, ACCOUNT_BIND_URL, ACCOUNT_BRANKUSER_URL) and withdraws the
 * whole balance to it (ACCOUNT_CASH_URL); system messages are listed, read and counted
 * (MESSAGE_LIST, MESSAGE_READ, NO_READ_MESSAFE). Lists page by start/limit and show only what
 * existed at the queryTime of their first page, newest first.
 */
public class CreditApi {

	private static final String[] LEVELS = { "", "好评", "中评", "差评" };
	static final long DAY = 24L * 60 * 60 * 1000;

	public static void register(final ApiServer server) {
		final Store store = server.store;
		server.on("/app/user/appraise/newappraise", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				Store.Order order = store.orders.get(request.getLong("order_id"));
				if (order == null || (user.id != order.employerId && user.id != order.workerId)
						|| request.getLong("acceptor_id") != other(order, user.id)) {
					return refuse("没有这个订单");
				}
				if (order.status != 2 || evaluation(store, order.id, user.id) != null) {
					return refuse("这个订单不能再评价");
				}
				Store.Evaluation evaluation = new Store.Evaluation();
				evaluation.level = request.getInt("appraise_level");
				evaluation.cooperation = request.getDouble("cooperation_score");
				evaluation.description = request.getDouble("description_score");
				evaluation.recommend = request.getDouble("recommend_score");
				evaluation.content = request.get("appraise_content").trim();
				evaluation.labelIds = request.get("label_ids").trim();
				if (evaluation.level < 1 || evaluation.level > 3) {
					return refuse("请选择“好评”、“中评”、“差评”其中的一个");
				}
				for (double score : new double[] { evaluation.cooperation, evaluation.description, evaluation.recommend }) {
					if (score < 0.5 || score > 5) {
						return refuse("请给每一项打分");
					}
				}
				if (evaluation.content.isEmpty()) {
					return refuse("请填写评语");
				}
				// A worker picks from the seller-to-buyer labels, an employer from the buyer-to-seller ones.
				JSONArray labels = store.reference.getJSONArray(user.id == order.workerId ? "feelLee" : "feelLer");
				Set<String> known = new HashSet<String>();
				for (int i = 0; i < labels.length(); i++) {
					known.add(String.valueOf(labels.getJSONObject(i).getInt("labelId")));
				}
				if (!evaluation.labelIds.isEmpty() && !known.containsAll(Arrays.asList(evaluation.labelIds.split(",")))) {
					return refuse("没有这个印象标签");
				}
				if (request.files.containsKey("appraise_photos")) {
					evaluation.photos.addAll(request.files.get("appraise_photos"));
				}
				evaluation.id = store.nextId();
				evaluation.orderId = order.id;
				evaluation.productId = order.productId;
				evaluation.fromUserId = user.id;
				evaluation.toUserId = other(order, user.id);
				evaluation.createTime = store.now();
				store.evaluations.add(evaluation);
				Store.User acceptor = store.users.get(evaluation.toUserId);
				acceptor.credit = creditScore(store, acceptor);
				// The order is done with once both sides have evaluated it.
				if (evaluation(store, order.id, acceptor.id) != null) {
					order.status = 10;
					order.lastModTime = store.now();
				}
				Store.Product product = store.products.get(order.productId);
				store.message(acceptor.id, "您收到了新的评价", user.nickname + "对订单“" + title(product) + "”给了您"
						+ LEVELS[evaluation.level] + "：" + evaluation.content, 6, order.id, product == null ? 0 : product.type);
				return ApiServer.ok(null);
			}
		});
		server.on("/app/user/appraise/toappraiselist", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				long queryTime = HomeApi.queryTime(store, request);
				long userId = request.getLong("user_id");
				int level = request.getInt("appraise_level");
				int[] counts = new int[4];
				double cooperation = 0, description = 0, recommend = 0;
				List<Store.Evaluation> found = new ArrayList<Store.Evaluation>();
				for (Store.Evaluation evaluation : store.evaluations) {
					if (evaluation.toUserId != userId || evaluation.createTime > queryTime) {
						continue;
					}
					counts[0]++;
					counts[evaluation.level]++;
					cooperation += evaluation.cooperation;
					description += evaluation.description;
					recommend += evaluation.recommend;
					if (level == 0 || level == evaluation.level) {
						found.add(0, evaluation);
					}
				}
				JSONArray list = new JSONArray();
				for (Store.Evaluation evaluation : request.page(found)) {
					Store.User writer = store.users.get(evaluation.fromUserId);
					Store.Product product = store.products.get(evaluation.productId);
					JSONArray photos = new JSONArray();
					for (String photo : evaluation.photos) {
						photos.put(new JSONObject().put("photoUrl", server.url(photo)).put("bigPhotoUrl", server.url(photo)));
					}
					list.put(new JSONObject().put("id", evaluation.id)
							.put("appraiserPhotoUrl", server.url(writer.headImg)).put("appraiserName", writer.nickname)
							.put("appraiserId", writer.id).put("appraiseLevel", LEVELS[evaluation.level])
							.put("appraiseTime", date(evaluation.createTime)).put("appraiseContent", evaluation.content)
							.put("appraisePhotos", photos).put("productName", title(product))
							.put("productId", evaluation.productId)
							.put("productCategory", product == null ? "" : product.categoryName)
							.put("productType", product == null ? 0 : product.type)
							.put("isAnswered", evaluation.reply.isEmpty() ? 0 : 1).put("appraiseAnswer", evaluation.reply));
				}
				JSONObject data = new JSONObject().put("cooperation", mean(cooperation, counts[0]))
						.put("fitDescription", mean(description, counts[0])).put("recommendationLevel", mean(recommend, counts[0]))
						.put("allTimes", counts[0]).put("positive", counts[1]).put("neutral", counts[2])
						.put("negative", counts[3]).put("appraiseList", list);
				return ApiServer.ok(data).put("queryTime", queryTime);
			}
		});
		server.on("/app/user/appraise/replyappraise", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				String reply = request.get("reply").trim();
				for (Store.Evaluation evaluation : store.evaluations) {
					if (evaluation.id == request.getLong("appraise_id") && evaluation.toUserId == user.id) {
						if (!evaluation.reply.isEmpty()) {
							return refuse("您已回复过这条评价");
						}
						if (reply.isEmpty()) {
							return refuse("请填写回复内容");
						}
						evaluation.reply = reply;
						return ApiServer.ok(null);
					}
				}
				return refuse("只有被评价的人能回复这条评价");
			}
		});
		server.on("/app/user/credit/mycredit", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				return ApiServer.ok(credit(store, user));
			}
		});
		server.on("/app/user/credit/getrenegelist", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn().put("queryTime", 0);
				}
				long queryTime = HomeApi.queryTime(store, request);
				List<Store.Breach> found = new ArrayList<Store.Breach>();
				for (Store.Breach breach : breaches(store, user)) {
					if (breach.createTime <= queryTime) {
						found.add(0, breach);
					}
				}
				JSONArray list = new JSONArray();
				for (Store.Breach breach : request.page(found)) {
					Store.Order order = store.orders.get(breach.orderId);
					list.put(new JSONObject().put("productTitle", title(order == null ? null : store.products.get(order.productId)))
							.put("date", date(breach.createTime)).put("reason", breach.reason));
				}
				return ApiServer.ok(new JSONObject().put("renegeList", list)).put("queryTime", queryTime);
			}
		});
		server.on("/app/user/credit/updateliveness", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = store.users.get(request.getLong("user_id"));
				if (user == null) {
					return refuse("没有这个用户");
				}
				user.activeTimes.add(store.now());
				return ApiServer.ok(null);
			}
		});
		server.on("/app/user/trade/list", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn().put("queryTime", 0);
				}
				long queryTime = HomeApi.queryTime(store, request);
				List<Store.Move> found = new ArrayList<Store.Move>();
				for (Store.Move move : store.moves) {
					if (move.userId == user.id && move.createTime <= queryTime) {
						found.add(0, move);
					}
				}
				JSONArray list = new JSONArray();
				for (Store.Move move : request.page(found)) {
					list.put(new JSONObject().put("id", move.id).put("TradeType", move.tradeType).put("money", move.money)
							.put("description", move.description).put("createTime", date(move.createTime)));
				}
				return ApiServer.ok(new JSONObject().put("accountBalance", user.balance).put("list", list))
						.put("queryTime", queryTime);
			}
		});
		server.on("/app/user/bank/getname", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				String bank = bankName(store, request.get("cardId"));
				return bank == null ? refuse("无法识别该银行卡") : ApiServer.ok(new JSONObject().put("bankName", bank));
			}
		});
		server.on("/app/user/bankaccount/bind", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				String card = request.get("bankCardId").trim(), name = request.get("userRealname").trim();
				String bank = bankName(store, card);
				if (bank == null || !bank.equals(request.get("bankName")) || name.isEmpty()) {
					return refuse("请核对持卡人姓名和银行卡号");
				}
				user.bankCardId = card;
				user.bankName = bank;
				user.bankRealname = name;
				return ApiServer.ok(null);
			}
		});
		server.on("/app/user/bankaccount/get", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				boolean bound = !user.bankCardId.isEmpty();
				JSONObject data = new JSONObject().put("isBindBankCard", bound).put("canWithdrawCash", bound && user.balance > 0);
				if (bound) {
					data.put("bankCard", new JSONObject().put("bankCardId", user.bankCardId)
							.put("bankName", user.bankName).put("userRealname", user.bankRealname));
				}
				return ApiServer.ok(data);
			}
		});
		server.on("/app/user/balance/withdrawcash", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				if (user.bankCardId.isEmpty()) {
					return refuse("请先绑定银行卡");
				}
				if (user.balance <= 0) {
					return refuse("您还没有可提现资金。");
				}
				store.move(user, 2, user.balance, "提现到" + user.bankName + "(尾号"
						+ user.bankCardId.substring(user.bankCardId.length() - 4) + ")");
				return ApiServer.ok(null);
			}
		});
		server.on("/app/user/sysmessage/getallmessage", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn().put("queryTime", 0);
				}
				long queryTime = HomeApi.queryTime(store, request);
				List<Store.Message> found = new ArrayList<Store.Message>();
				for (Store.Message message : store.messages) {
					if (message.userId == user.id && message.createTime <= queryTime) {
						found.add(0, message);
					}
				}
				JSONArray list = new JSONArray();
				for (Store.Message message : request.page(found)) {
					String summary = message.message.length() > 30 ? message.message.substring(0, 30) + "…" : message.message;
					list.put(new JSONObject().put("id", message.id).put("title", message.title)
							.put("isRead", message.read ? 1 : 0).put("message", message.message).put("compendium", summary)
							.put("iconUrl", "").put("date", date(message.createTime))
							.put("extra", new JSONObject().put("code", message.type).put("id", message.targetId)
									.put("productType", message.productType)));
				}
				return ApiServer.ok(new JSONObject().put("sysMessages", list)).put("queryTime", queryTime);
			}
		});
		server.on("/app/user/sysmessage/setmessageisread", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				for (Store.Message message : store.messages) {
					if (message.id == request.getLong("message_id") && message.userId == user.id) {
						message.read = true;
						return ApiServer.ok(null);
					}
				}
				return refuse("没有这条消息");
			}
		});
		server.on("/app/user/sysmessage/getunreadmessagecount", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				int unread = 0;
				for (Store.Message message : store.messages) {
					unread += message.userId == user.id && !message.read ? 1 : 0;
				}
				return ApiServer.ok(new JSONObject().put("count", unread));
			}
		});
	}

	/** A refused request: resultCode 3 with the reason. */
	private static JSONObject refuse(String reason) throws Exception {
		return ApiServer.reply(ReleaseApi.REFUSED, reason, null);
	}

	/** The order's other side. */
	private static long other(Store.Order order, long userId) {
		return userId == order.employerId ? order.workerId : order.employerId;
	}

	/** The evaluation the user wrote on the order, or null. */
	private static Store.Evaluation evaluation(Store store, long orderId, long userId) {
		for (Store.Evaluation evaluation : store.evaluations) {
			if (evaluation.orderId == orderId && evaluation.fromUserId == userId) {
				return evaluation;
			}
		}
		return null;
	}

	static List<Store.Breach> breaches(Store store, Store.User user) {
		List<Store.Breach> found = new ArrayList<Store.Breach>();
		for (Store.Breach breach : store.breaches) {
			if (breach.userId == user.id) {
				found.add(breach);
			}
		}
		return found;
	}

	/** CREDIT_URL's figures, which a user's page shows too; the credit score is kept on the user. */
	static JSONObject credit(Store store, Store.User user) throws Exception {
		int good = 0, received = 0, deals = 0, orders = 0;
		for (Store.Evaluation evaluation : store.evaluations) {
			if (evaluation.toUserId == user.id) {
				received++;
				good += evaluation.level == 1 ? 1 : 0;
			}
		}
		for (Store.Order order : store.orders.values()) {
			if (user.id == order.employerId || user.id == order.workerId) {
				orders++;
				deals += order.status == 2 || order.status == 10 ? 1 : 0;
			}
		}
		int activeDays = activeDays(store, user);
		user.credit = creditScore(store, user);
		return new JSONObject().put("creditScore", user.credit).put("dealCount", deals)
				.put("fineAppraiseRate", received == 0 ? 0 : (double) good / received)
				.put("infoComplete", ProfileApi.completeness(user)).put("renegeRate", renegeRate(breaches(store, user).size(), orders))
				.put("userLiveness", activeDays >= 15 ? "高" : activeDays >= 5 ? "中" : "低")
				.put("userLivenessDesc", "近30天内您有" + activeDays + "天使用了兼职。");
	}

	/** The breaches per order the user took part in, at most 1. */
	static double renegeRate(int breaches, int orders) {
		return Math.min(1, breaches / (double) Math.max(1, orders));
	}

	/**
	 * The credit (0-5, one decimal): the mean of the three ratings of every evaluation the user
	 * received, lowered by the breach rate; 0 before any evaluation.
	 */
	static double creditScore(Store store, Store.User user) {
		double sum = 0;
		int count = 0, orders = 0;
		for (Store.Evaluation evaluation : store.evaluations) {
			if (evaluation.toUserId == user.id) {
				sum += (evaluation.cooperation + evaluation.description + evaluation.recommend) / 3;
				count++;
			}
		}
		for (Store.Order order : store.orders.values()) {
			orders += user.id == order.employerId || user.id == order.workerId ? 1 : 0;
		}
		return Math.round(mean(sum, count) * (1 - renegeRate(breaches(store, user).size(), orders)) * 10) / 10.0;
	}

	/** The distinct days of the last 30 on which the app reported the user active. */
	private static int activeDays(Store store, Store.User user) {
		long today = store.now() / DAY;
		Set<Long> days = new HashSet<Long>();
		for (long time : user.activeTimes) {
			if (today - time / DAY < 30) {
				days.add(time / DAY);
			}
		}
		return days.size();
	}

	/** The bank of a card number (16 to 19 digits) by its prefix in the data file, or null. */
	private static String bankName(Store store, String card) throws Exception {
		if (!card.matches("\\d{16,19}")) {
			return null;
		}
		JSONArray banks = store.reference.getJSONArray("banks");
		for (int i = 0; i < banks.length(); i++) {
			if (card.startsWith(banks.getJSONObject(i).getString("bin"))) {
				return banks.getJSONObject(i).getString("bankName");
			}
		}
		return null;
	}

	private static double mean(double sum, int count) {
		return count == 0 ? 0 : Math.round(sum / count * 10) / 10.0;
	}

	private static String title(Store.Product product) {
		return product == null ? "" : product.title;
	}

	private static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
