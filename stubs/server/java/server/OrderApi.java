/*
 * Most endpoints go through onOrder, which looks up the logged-in user, scans store.orders for the
 * order that matches the request key and the allowed role, and passes it to a Step. Steps check
 * the order's status and move money: pay debits the payer's balance, the caller records the sum in
 * order.held, payOut sends the held wage to the worker, and giveBack returns part of it to the
 * employer. Many steps then call change, which sets the status, stamps lastModTime and messages
 * the counterpart. The list and detail views use role and status to show each side its own status
 * code.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The replacement server's orders: the orders tab's list (ORDERFORM_URL), an order's detail and its
 * steps (interview result, cancel, delete, reminders, delivery, receipt), the pay quotes and the
 * balance pays of a chosen tender, an order after its interview, a special order's agreed price and
 * a bonus at receipt, and refunds (apply, detail, agree, refuse). The employer's wage is held on
 * the order until receipt pays it to the worker, or a refund or cancel gives it back. Each change
 * leaves the other side a system message (type 6 an order, 7 a refund; the target is the order).
 * An order a user sees: status 6 (待收货) reads 7 (已发货) for the worker, and 12 once that user
 * deleted it.
 */
public class OrderApi {

	private static final String[] STATUS_NAMES = { "", "联络中", "待评价", "面试中", "面试通过", "待发货", "待收货",
			"已发货", "退款中", "已撤销", "已评价", "面试未通过", "已删除" };
	private static final String[] REFUND_RESULTS = { "", "等待对方确认", "对方已同意退款", "对方已拒绝退款", "客服处理：退款",
			"客服处理：不退款" };
	private static final String[] CONTACTS = { "callPhone", "weixin", "backupCallPhone", "phone", "email", "qq" };
	/** The days after delivery at which the wage is paid without a receipt. */
	private static final long AUTO_PICKUP = 10L * 24 * 60 * 60 * 1000;

	/** A step on an order that the request's user may act on. */
	private interface Step {
		JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception;
	}

	public static void register(final ApiServer server) {
		final Store store = server.store;
		server.on("/app/order/list", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					// The list reads queryTime before the code.
					return ApiServer.notLoggedIn().put("queryTime", 0);
				}
				long queryTime = HomeApi.queryTime(store, request);
				int orderType = request.getInt("orderType"), status = request.getInt("status");
				boolean history = request.getInt("classify") == 2, hasUserOrder = false;
				List<Store.Order> found = new ArrayList<Store.Order>();
				for (Store.Order order : store.orders.values()) {
					int role = role(order, user), code = status(order, role);
					if (role == 0 || code == 12) {
						continue;
					}
					hasUserOrder = true;
					if (order.createTime <= queryTime && (orderType == 0 || orderType == role) && history == code >= 9
							&& (history || status == 0 || status == code)) {
						found.add(order);
					}
				}
				final int seqType = request.getInt("seqType");
				Collections.sort(found, new Comparator<Store.Order>() {
					@Override
					public int compare(Store.Order a, Store.Order b) {
						int by = seqType == 3 ? Double.compare(a.price, b.price)
								: seqType == 4 ? Double.compare(b.price, a.price)
										: seqType == 1 ? Long.compare(a.createTime, b.createTime) : 0;
						return by != 0 ? by : Long.compare(b.createTime, a.createTime);
					}
				});
				JSONArray list = new JSONArray();
				for (Store.Order order : request.page(found)) {
					list.put(row(server, order, role(order, user)));
				}
				return ApiServer.ok(new JSONObject().put("hasUserOrder", hasUserOrder).put("list", list))
						.put("queryTime", queryTime);
			}
		});
		onOrder(server, "/app/order/detail", "id", 0, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				return ApiServer.ok(detail(server, order, role(order, user)));
			}
		});
		onOrder(server, "/app/order/remove", "id", 0, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				if (order.status != 1 && !(order.status == 5 && role(order, user) == 2)) {
					return refused("订单当前不能撤销");
				}
				if (order.status == 5) {
					// 收款后撤销是雇员违约，记入其违约记录
					Store.Breach breach = new Store.Breach();
					breach.id = store.nextId();
					breach.userId = user.id;
					breach.orderId = order.id;
					breach.reason = "收款后撤销订单";
					breach.createTime = store.now();
					store.breaches.add(breach);
					user.credit = CreditApi.creditScore(store, user);
				}
				giveBack(store, order, order.held, "订单撤销退款");
				return change(store, order, user, 9, "订单已撤销");
			}
		});
		onOrder(server, "/app/order/delete", "id", 0, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				if (status(order, role(order, user)) < 9 || status(order, role(order, user)) > 11) {
					return refused("订单当前不能删除");
				}
				order.employerDeleted |= role(order, user) == 1;
				order.workerDeleted |= role(order, user) == 2;
				return ApiServer.ok(null);
			}
		});
		onOrder(server, "/app/order/audition/pass", "id", 1, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				if (order.status != 3) {
					return refused("订单不在面试中");
				}
				// A wage paid with the tender is already held: the work may start.
				change(store, order, user, order.held > 0 ? 5 : 4, "您已通过面试");
				return ApiServer.reply(1, "已确认对方通过面试", null);
			}
		});
		onOrder(server, "/app/order/audition/notpass", "id", 1, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				if (order.status != 3) {
					return refused("订单不在面试中");
				}
				giveBack(store, order, order.held, "面试未通过退款");
				change(store, order, user, 11, "您未通过面试");
				return ApiServer.reply(1, "已确认对方未通过面试", null);
			}
		});
		onOrder(server, "/app/order/remind", "outTradeNo", 2, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				int remindType = request.getInt("remindType");
				if (!(remindType == 3 && order.status == 3) && !(remindType == 2 && order.status == 4)) {
					return refused("订单当前不需要提醒");
				}
				store.message(order.employerId, "订单提醒", remindType == 3 ? "对方提醒您确认面试结果：" + title(store, order)
						: "对方提醒您付款：" + title(store, order), 6, order.id, product(store, order).type);
				return ApiServer.ok(null);
			}
		});
		onOrder(server, "/app/order/delivery", "id", 2, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				return order.status != 5 ? refused("订单当前不能发货") : change(store, order, user, 6, "对方已发货，请收货");
			}
		});
		onOrder(server, "/app/order/pickup", "id", 1, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				if (order.status != 6) {
					return refused("订单当前不能收货");
				}
				payOut(store, order);
				return change(store, order, user, 2, "雇主已收货，报酬已打入您的账户");
			}
		});
		registerPay(server);
		registerRefunds(server);
	}

	/** The pay quotes and the balance pays. */
	private static void registerPay(final ApiServer server) {
		final Store store = server.store;
		server.on("/app/tender/pay/money", new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				Store.Tender tender = store.tenders.get(request.getLong("id"));
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				if (tender == null || tender.type != request.getInt("type") || payer(tender) != user.id || tender.status != 2) {
					return refused("该投标不需要付款");
				}
				return quote(user, wage(tender));
			}
		});
		onTenderPay(server, "/app/tender/invite/ok/balancepay", 2);
		onTenderPay(server, "/app/tender/choose/apply/balancepay", 1);
		onOrder(server, "/app/order/common/pay/money", "id", 1, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				return order.status != 4 ? refused("订单当前不需要付款") : quote(user, order.price * order.workload);
			}
		});
		onOrder(server, "/app/order/common/auditionpass/balancepay", "outTradeNo", 1, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				if (order.status != 4) {
					return refused("订单当前不需要付款");
				}
				if (!pay(store, user, order.price * order.workload, "托管薪酬：" + title(store, order))) {
					return refused("余额不足");
				}
				order.held = order.price * order.workload;
				return change(store, order, user, 5, "雇主已托管薪酬，完成工作后请发货");
			}
		});
		onOrder(server, "/app/order/special/pay/money", "id", 1, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				double price = request.getDouble("price") * request.getInt("workload");
				if (order.status != 1 || price <= 0) {
					return refused("订单当前不能按此金额付款");
				}
				order.quote = price;
				return quote(user, price);
			}
		});
		onOrder(server, "/app/order/special/ok/balancepay", "outTradeNo", 1, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				if (order.status != 1 || order.quote <= 0) {
					return refused("订单当前不需要付款");
				}
				if (!pay(store, user, order.quote, "订单付款：" + title(store, order))) {
					return refused("余额不足");
				}
				// The agreed price closes the deal: it goes to the worker at once.
				order.price = order.held = order.quote;
				order.workload = 1;
				payOut(store, order);
				return change(store, order, user, 2, "雇主已成交并付款，报酬已打入您的账户");
			}
		});
		onOrder(server, "/app/order/bonus/pay/money", "id", 1, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				if (order.status != 6 || order.hasBonus != 1 || request.getDouble("bonus") <= 0) {
					return refused("订单当前不能支付奖金");
				}
				order.quote = request.getDouble("bonus");
				return quote(user, order.quote);
			}
		});
		onOrder(server, "/app/order/pickup/bonus/balancepay", "bonusOutTradeNo", 1, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				if (order.status != 6 || order.hasBonus != 1 || order.quote <= 0) {
					return refused("订单当前不能支付奖金");
				}
				if (!pay(store, user, order.quote, "奖金/提成：" + title(store, order))) {
					return refused("余额不足");
				}
				// The bonus is paid with the receipt: the worker gets it with the held wage.
				order.bonus = order.quote;
				order.held += order.quote;
				payOut(store, order);
				return change(store, order, user, 2, "雇主已收货并支付奖金/提成，报酬已打入您的账户");
			}
		});
	}

	/** Refunds: the order is the one whose latest refund the request names. */
	private static void registerRefunds(final ApiServer server) {
		final Store store = server.store;
		onOrder(server, "/app/order/refund/apply", "outTradeNo", 1, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				double price = request.getDouble("refundPrice");
				if (order.status != 6 || price <= 0 || price > order.held) {
					return refused("退款金额不正确");
				}
				int code = request.getInt("applyCauseCode");
				if (code < 1 || code > 5 || request.get("applyCause").trim().isEmpty()) {
					return refused("请选择退款原因");
				}
				Store.Refund refund = new Store.Refund();
				refund.id = store.nextId();
				refund.orderId = order.id;
				refund.applyUserId = user.id;
				refund.price = price;
				refund.applyCauseCode = code;
				refund.applyCause = request.get("applyCause");
				refund.applyDescription = request.get("applyDescription");
				refund.applyImgs = images(request);
				refund.createTime = store.now();
				store.refunds.put(refund.id, refund);
				order.refundId = refund.id;
				order.status = 8;
				order.lastModTime = store.now();
				store.message(order.workerId, "退款消息", "雇主申请退款：" + title(store, order), 7, order.id,
						product(store, order).type);
				return ApiServer.ok(null);
			}
		});
		onOrder(server, "/app/order/refund/detail", "refundId", 0, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				Store.Refund refund = store.refunds.get(order.refundId);
				return ApiServer.ok(new JSONObject().put("refundId", refund.id).put("refundPrice", refund.price)
						.put("applyCauseCode", refund.applyCauseCode).put("applyCause", refund.applyCause)
						.put("applyDescription", refund.applyDescription).put("applyImgs", images(server, refund.applyImgs))
						.put("applyUserId", refund.applyUserId).put("refuseCauseCode", refund.refuseCauseCode)
						.put("refuseCause", refund.refuseCause).put("refuseDescription", refund.refuseDescription)
						.put("refuseImgs", images(server, refund.refuseImgs)).put("refuseUserId", refund.refuseUserId)
						.put("customerServiceDescription", refund.customerServiceDescription)
						.put("refundResult", refund.result).put("refundResultDesc", REFUND_RESULTS[refund.result]));
			}
		});
		onOrder(server, "/app/order/refund/agree", "refundId", 2, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				Store.Refund refund = store.refunds.get(order.refundId);
				if (order.status != 8 || (refund.result != 1 && refund.result != 3)) {
					return refused("退款已处理");
				}
				// The refund goes back to the employer, the rest of the held wage to the worker.
				giveBack(store, order, refund.price, "退款");
				payOut(store, order);
				refund.result = 2;
				return change(store, order, user, 2, "对方已同意退款：" + refund.price + "元");
			}
		});
		onOrder(server, "/app/order/refund/refuse", "refundId", 2, new Step() {
			@Override
			public JSONObject run(Store.Order order, Store.User user, ApiServer.Request request) throws Exception {
				Store.Refund refund = store.refunds.get(order.refundId);
				int code = request.getInt("refuseCauseCode");
				if (order.status != 8 || refund.result != 1 || request.getLong("outTradeNo") != order.outTradeNo) {
					return refused("退款已处理");
				}
				if (code < 1 || code > 5 || request.get("refuseCause").trim().isEmpty()) {
					return refused("请选择拒绝原因");
				}
				refund.result = 3;
				refund.refuseUserId = user.id;
				refund.refuseCauseCode = code;
				refund.refuseCause = request.get("refuseCause");
				refund.refuseDescription = request.get("refuseDescription");
				refund.refuseImgs = images(request);
				store.message(order.employerId, "退款消息", "对方拒绝了您的退款申请：" + title(store, order), 7, order.id,
						product(store, order).type);
				return ApiServer.ok(null);
			}
		});
	}

	/**
	 * Registers a step on the order whose key ("id", "outTradeNo", "bonusOutTradeNo" or, for its
	 * latest refund, "refundId") the request names, for a logged-in user who is its employer (role
	 * 1), its worker (2) or either (0).
	 */
	private static void onOrder(final ApiServer server, String path, final String key, final int role, final Step step) {
		server.on(path, new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				long value = request.getLong(key);
				for (Store.Order order : server.store.orders.values()) {
					long id = key.equals("id") ? order.id : key.equals("outTradeNo") ? order.outTradeNo
							: key.equals("bonusOutTradeNo") ? order.bonusOutTradeNo : order.refundId;
					if (value != 0 && id == value && role(order, user) != 0 && (role == 0 || role(order, user) == role)) {
						return step.run(order, user, request);
					}
				}
				return refused("没有这个订单");
			}
		});
	}

	/** The balance pay of a chosen invitation (type 2) or application (type 1): it makes the order. */
	private static void onTenderPay(final ApiServer server, String path, final int type) {
		final Store store = server.store;
		server.on(path, new ApiServer.Endpoint() {
			@Override
			public JSONObject handle(ApiServer.Request request) throws Exception {
				Store.User user = server.user(request);
				Store.Tender tender = store.tenders.get(request.getLong("id"));
				if (user == null) {
					return ApiServer.notLoggedIn();
				}
				if (tender == null || tender.type != type || payer(tender) != user.id || tender.status != 2
						|| tender.outTradeNo != request.getLong("outTradeNo")) {
					return refused("该投标不需要付款");
				}
				Store.Product product = store.products.get(tender.productId);
				if (!pay(store, user, wage(tender), "托管薪酬：" + (product == null ? "" : product.title))) {
					return refused("余额不足");
				}
				// An invitation asks for an interview in its body, an application follows its post's rule.
				boolean audition = type == 2 ? tender.body.optInt("audition") == 1
						: product != null && product.requireAudition == 1;
				Store.Order order = store.orderFor(tender, audition ? 3 : 5);
				order.held = wage(tender);
				store.message(order.workerId, "订单消息", "雇主已托管薪酬，订单已生成", 6, order.id,
						product == null ? 0 : product.type);
				return ApiServer.ok(null);
			}
		});
	}

	/** 1 when the user is the order's employer, 2 its worker, 0 neither. */
	private static int role(Store.Order order, Store.User user) {
		return user.id == order.employerId ? 1 : user.id == order.workerId ? 2 : 0;
	}

	/** The status code the side sees. */
	private static int status(Store.Order order, int role) {
		if ((role == 1 && order.employerDeleted) || (role == 2 && order.workerDeleted)) {
			return 12;
		}
		return order.status == 6 && role == 2 ? 7 : order.status;
	}

	private static Store.Product product(Store store, Store.Order order) {
		Store.Product product = store.products.get(order.productId);
		return product != null ? product : new Store.Product();
	}

	private static String title(Store store, Store.Order order) {
		return product(store, order).title;
	}

	private static String time(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** The list row of the order as the side sees it. */
	private static JSONObject row(ApiServer server, Store.Order order, int role) throws Exception {
		Store.User other = server.store.users.get(role == 1 ? order.workerId : order.employerId);
		Store.Product product = product(server.store, order);
		int code = status(order, role);
		return new JSONObject().put("id", order.id).put("productTitle", product.title)
				.put("headimg", server.url(other.headImg)).put("nickname", other.nickname).put("price", order.price)
				.put("priceUnit", product.priceUnit).put("statusCode", code).put("statusName", STATUS_NAMES[code])
				.put("time", time(order.lastModTime));
	}

	/** The detail: the row, the deal's terms and the counterpart's contacts, the post's time and place. */
	private static JSONObject detail(ApiServer server, Store.Order order, int role) throws Exception {
		Store.User other = server.store.users.get(role == 1 ? order.workerId : order.employerId);
		Store.Product product = product(server.store, order);
		Store.Tender tender = server.store.tenders.get(order.tenderId);
		JSONObject deal = tender == null || tender.body == null ? new JSONObject() : tender.body;
		// The counterpart's contacts: those the tender sent, or the post owner's phone.
		JSONObject contacts = tender != null && tender.fromUserId == other.id ? deal
				: new JSONObject().put("callPhone", other.phone);
		JSONObject data = row(server, order, role).put("outTradeNo", order.outTradeNo).put("productId", order.productId)
				.put("productType", product.type).put("lastModTime", order.lastModTime).put("userOrderType", role)
				.put("userId", other.id).put("cancel", order.status == 5).put("bonusOutTradeNo", order.bonusOutTradeNo)
				.put("hasBonus", order.hasBonus).put("credit", other.credit).put("workload", order.workload)
				.put("workloadUnit", product.workloadUnit)
				.put("bonus", order.bonus).put("bonusDesc", product.bonusDesc)
				.put("workTimeDesc", deal.optString("workTimeDesc")).put("workTime", deal.optString("workTime"))
				.put("workPlaceDesc", deal.optString("workPlaceDesc")).put("workPlace", deal.optString("workPlace"));
		for (String key : CONTACTS) {
			data.put(key, contacts.optString(key));
		}
		if (order.status == 6) {
			data.put("autoPickupTime", time(order.lastModTime + AUTO_PICKUP));
		}
		JSONArray times = new JSONArray();
		for (Store.WorkDate date : product.workDates) {
			times.put(new JSONObject().put("date", date.date).put("time", date.time));
		}
		data.put("product", new JSONObject().put("workTimeDesc", product.workTimeDesc).put("workTimeType", product.workTimeType)
				.put("workDateTime", times).put("workPlaceDesc", product.workPlaceDesc)
				.put("workPlaceList", DetailApi.places(server.store, product)));
		Store.Refund refund = server.store.refunds.get(order.refundId);
		return data.put("refund", new JSONObject().put("refundId", order.refundId)
				.put("refundResult", refund == null ? 0 : refund.result));
	}

	/** The user who pays a tender: the inviter of an invitation, the post's owner for an application. */
	private static long payer(Store.Tender tender) {
		return tender.type == 2 ? tender.fromUserId : tender.toUserId;
	}

	private static double wage(Store.Tender tender) {
		return tender.body.optDouble("price", 0) * tender.body.optInt("workload", 0);
	}

	/** What the payer has and what the balance does not cover (left to Alipay). */
	private static JSONObject quote(Store.User user, double total) throws Exception {
		double fromBalance = Math.max(0, Math.min(user.balance, total));
		return ApiServer.ok(new JSONObject().put("accountBalance", user.balance).put("totalPrice", total)
				.put("balancePayPrice", fromBalance).put("thirdPartPrice", total - fromBalance));
	}

	/** Takes the money from the user's balance; false, and nothing taken, when the balance is short. */
	private static boolean pay(Store store, Store.User user, double money, String description) {
		if (money <= 0 || user.balance < money) {
			return false;
		}
		store.move(user, 1, money, description);
		return true;
	}

	/** Pays the held wage to the worker. */
	private static void payOut(Store store, Store.Order order) {
		if (order.held > 0) {
			store.move(store.users.get(order.workerId), 1, -order.held, "订单收款：" + title(store, order));
			order.held = 0;
		}
	}

	/** Gives part of the held wage back to the employer. */
	private static void giveBack(Store store, Store.Order order, double money, String description) {
		if (money > 0) {
			store.move(store.users.get(order.employerId), 3, -money, description + "：" + title(store, order));
			order.held -= money;
		}
	}

	/** Moves the order on and tells the other side. */
	private static JSONObject change(Store store, Store.Order order, Store.User user, int status, String text)
			throws Exception {
		order.status = status;
		order.lastModTime = store.now();
		store.message(role(order, user) == 1 ? order.workerId : order.employerId, "订单消息",
				text + "：" + title(store, order), 6, order.id, product(store, order).type);
		return ApiServer.ok(null);
	}

	private static JSONObject refused(String why) throws Exception {
		return ApiServer.reply(ReleaseApi.REFUSED, why, null);
	}

	/** The uploaded photos of the request. */
	private static List<String> images(ApiServer.Request request) {
		List<String> files = request.files.get("files");
		return files == null ? new ArrayList<String>() : files;
	}

	private static JSONArray images(ApiServer server, List<String> paths) throws Exception {
		JSONArray images = new JSONArray();
		for (String path : paths) {
			images.put(new JSONObject().put("thumbnailImg", server.url(path)).put("img", server.url(path)));
		}
		return images;
	}
}
