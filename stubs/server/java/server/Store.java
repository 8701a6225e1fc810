package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The replacement server's data, kept in memory: users with their rtoken, the products (releases)
 * they publish, uploaded files, and the reference lists read from a plain data file.
 */
public class Store {

	/** A registered user. */
	public static class User {
		public long id;
		public String phone, password, nickname = "", headImg = "";
		/** 1 男, 2 女. */
		public int sex = 1;
		/** 1 公司, 2 个人. */
		public int companyFlag = 2;
		/** The credit score (CreditApi.creditScore), kept up to date when an evaluation or a breach comes in. */
		public double credit;
		/** null once the user has logged out. */
		public String rtoken;
		/** The personal verification state (IDENTITY_GET's userStatus codes 1-5) and the company's (1-4). */
		public int userStatus = 1, companyStatus = 1;
		/** The account balance; only the server's own moves and a test change it. */
		public double balance;
		/** The push alias LOGIN_URL gave at the user's last login. */
		public String pushToken = "";
		/** The invite code given at registration, "" for none. */
		public String inviteCode = "";
		/** The registered identity (IDENTITY_ADD; its gender goes into sex), "" before; birthday "yyyy-MM-dd". */
		public String realName = "", cardId = "", birthday = "";
		/** The company's name and description (company check, profile). */
		public String companyName = "", companyDescription = "";
		/** The stored paths of the ID card's two sides and of the business licence, "" before they come. */
		public String cardPhotoFront = "", cardPhotoBack = "", licensePhoto = "";
		/** The profile's one-liner, introduction, what the user offers and what they want. */
		public String oneWord = "", userDesc = "", supplyDesc = "", demandDesc = "";
		/** The contacts besides the phone. */
		public String wechat = "", backupPhone = "", homePhone = "", email = "", qq = "";
		/** The second-level category ids of the user's interests, and the district codes of their places. */
		public List<Integer> interests = new ArrayList<Integer>();
		public List<String> districts = new ArrayList<String>();
		/** The education entries {id, eduCode, school, isShow} and the skills {id, skillName, isShow}. */
		public JSONArray educations = new JSONArray(), skills = new JSONArray();
		/** The work-experience code of the reference list, 0 when not given. */
		public int jobExpCode;
		/** The photo wall: each photo's id and stored path, in upload order. */
		public Map<Integer, String> photos = new LinkedHashMap<Integer, String>();
		/** What the home page shows, under MYDATA_CHANGE_STATE's keys (show_age, ...): 0 hidden, else shown. */
		public Map<String, Integer> shows = new HashMap<String, Integer>();
		/** When this user last invited each other user (by id) to look at their page. */
		public Map<Long, Long> invitedAt = new HashMap<Long, Long>();
		/** The bound bank card (ACCOUNT_BIND_URL), "" while none is bound. */
		public String bankCardId = "", bankName = "", bankRealname = "";
		/** The times the app reported the user active (UPDATE_ACTIVE_URL), for the credit's liveness. */
		public List<Long> activeTimes = new ArrayList<Long>();
	}

	/**
	 * A tender on a product: an application (type 1, APPLYFOR_RELEASE, a worker to an employer's post)
	 * or an invitation (type 2, INVITE_RELEASE, an employer to a worker's post).
	 */
	public static class Tender {
		public long id;
		public int type;
		public int productId;
		/** The sender, and the product's owner. */
		public long fromUserId, toUserId;
		/** The JSON body the app sent. */
		public JSONObject body;
		/** The tender status codes the app shows: 1 pending, 2 chosen awaiting pay, 3 deal, 4 closed, 5 returned, 6 withdrawn. */
		public int status = 1;
		public boolean deleted;
		/** The order the deal made, 0 before. */
		public long orderId;
		public long outTradeNo;
		public long createTime;
		/** The reason the post's owner gave when refusing it (status 4), null when not refused. */
		public String refuseCause;
	}

	/** An order made from a chosen tender, between the employer who pays and the worker. */
	public static class Order {
		public long id;
		public long outTradeNo, bonusOutTradeNo;
		public int productId;
		public long tenderId;
		public long employerId, workerId;
		public double price, bonus;
		public int workload;
		/** The order status codes 1-12 the app shows. */
		public int status;
		public long createTime, lastModTime;
		/** The wage the employer paid and the platform holds until receipt, refund or cancel. */
		public double held;
		/** The amount the last special-price or bonus quote asked for; the balance pay after it pays this. */
		public double quote;
		/** 1 when the deal promised a bonus or commission, 2 not. */
		public int hasBonus = 2;
		/** Set when that side deleted the order from its list. */
		public boolean employerDeleted, workerDeleted;
		/** The order's latest refund, 0 before any. */
		public long refundId;
	}

	/** A refund the employer asks for on a paid order, and the worker's answer. */
	public static class Refund {
		public long id, orderId;
		public long applyUserId, refuseUserId;
		public double price;
		public int applyCauseCode, refuseCauseCode;
		public String applyCause = "", applyDescription = "", refuseCause = "", refuseDescription = "";
		public List<String> applyImgs = new ArrayList<String>(), refuseImgs = new ArrayList<String>();
		/** 1 applied, 2 agreed, 3 refused, 4 customer service refunded, 5 customer service refused. */
		public int result = 1;
		public String customerServiceDescription = "";
		public long createTime;
	}

	/** An evaluation that one side of an order writes on the other, with the evaluated user's one reply. */
	public static class Evaluation {
		public long id, orderId;
		public int productId;
		/** The writer, and the evaluated user. */
		public long fromUserId, toUserId;
		/** 1 good, 2 neutral, 3 bad. */
		public int level;
		public double cooperation, description, recommend;
		public String content = "", labelIds = "", reply = "";
		public List<String> photos = new ArrayList<String>();
		public long createTime;
	}

	/** A system message to a user; type is the message type 0-9, targetId what its detail screen opens. */
	public static class Message {
		public long id, userId;
		public String title = "", message = "";
		public int type;
		public long targetId;
		public int productType;
		public boolean read;
		public long createTime;
	}

	/** A move on a user's balance: tradeType 0 recharge, 1 pay, 2 withdraw, 3 refund; money + is out, - is in. */
	public static class Move {
		public long id, userId;
		public int tradeType;
		public double money;
		public String description = "";
		public long createTime;
	}

	/** A breach (违约) of an order by one of its sides, with the reason the breach records show. */
	public static class Breach {
		public long id, userId, orderId;
		public String reason = "";
		public long createTime;
	}

	/** A published product: type 1 is a worker's service (找工作), type 2 an employer's job. */
	public static class Product {
		public int id;
		public int type;
		public long userId;
		public String title = "";
		public String cityCode = "", city = "", districtCode = "", district = "";
		public int parentCategoryId, categoryId;
		public String categoryName = "";
		public String productImg = "";
		/** 1 fixed price, 2 a range, 3 negotiable. */
		public int bidMode = 1;
		public double minPrice, maxPrice;
		public String priceUnit = "元/天";
		/** 0 when the product has no place. */
		public double lat, lng;
		/** 1 a given place, 2 no given place. */
		public int workPlaceType = 1;
		/** 1 an interview is required, 2 not. */
		public int requireAudition = 2;
		public int requireExperience, requireEducation;
		/** The work days, e.g. "周一,周三"; "" for any day. */
		public String workWeek = "";
		public String recommendDesc = "", recommendImg = "";
		public long createTime;
		public int views;
		/** 1 on sale; anything else is off the lists. */
		public int status = 1;
		/** The name the publisher shows, and the company it publishes as (companyFlag 1). */
		public String releaseUserNickname = "";
		public int companyFlag;
		public String companyName = "", companyInfo = "";
		/** The given places of workPlaceType 1 (the first is also cityCode ... lng), and the place text. */
		public List<Place> workPlaces = new ArrayList<Place>();
		public String workPlaceDesc = "";
		/** 1 any time, 2 flexible, 3 fixed: the date groups with their times, and the time text. */
		public int workTimeType = 1;
		public List<WorkDate> workDates = new ArrayList<WorkDate>();
		public String workTimeDesc = "";
		/** Days the product stays on sale from createTime. */
		public int expDays;
		public String priceDesc = "";
		public String workloadUnit = "";
		public int minWorkload, maxWorkload;
		/** The template the post was made from (RELEASE_TEMPLATE_URL's template_code). */
		public int templateType;
		/** A worker's offer (type 1): the skills text, the wall photos (stored paths), what the post shows of the user. */
		public String introduction = "";
		public List<String> photos = new ArrayList<String>();
		public boolean showSex, showAge, showExp, showEdu, showQualification;
		/** An employer's job (type 2): bonus (1 yes, 2 no), vacancies and the requirements. */
		public int hasBonus = 2;
		public String bonusDesc = "";
		public int vacancyCount;
		public int requireMinAge, requireMaxAge;
		/** 0 any, 1 男, 2 女. */
		public int requireSex;
		public String requireQualification = "", requireOther = "", requireOffice = "";
		/** The logged-in users who opened the detail, first visit first. */
		public List<Long> browsers = new ArrayList<Long>();
	}

	/** A product's work place: city and district codes and names, the street address and its point. */
	public static class Place {
		public String cityCode = "", city = "", districtCode = "", district = "", address = "";
		public double lat, lng;
	}

	/** A group of work dates ("2024-05-01+2024-05-02") with its time ("8:00—18:00", "" for none). */
	public static class WorkDate {
		public String date = "", time = "";
	}

	/** A question asked on a product, with the owner's reply ("" before). */
	public static class Ask {
		public long id, askUserId;
		public int productId;
		public String content = "", reply = "";
		public long createTime;
	}

	/** A product a user collected. */
	public static class Collect {
		public long userId;
		public int productId;
		public long createTime;
	}

	public final JSONObject reference;
	public final Map<Long, User> users = new LinkedHashMap<Long, User>();
	public final Map<Integer, Product> products = new LinkedHashMap<Integer, Product>();
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	public final Map<Long, Tender> tenders = new LinkedHashMap<Long, Tender>();
	public final Map<Long, Order> orders = new LinkedHashMap<Long, Order>();
	public final List<Evaluation> evaluations = new ArrayList<Evaluation>();
	public final List<Message> messages = new ArrayList<Message>();
	public final List<Move> moves = new ArrayList<Move>();
	/** The SMS gateway stand-in: the last code sent to each phone, until a request uses it. */
	public final Map<String, String> codes = new LinkedHashMap<String, String>();
	public final List<Ask> asks = new ArrayList<Ask>();
	public final List<Collect> collects = new ArrayList<Collect>();
	public final Map<Long, Refund> refunds = new LinkedHashMap<Long, Refund>();
	public final List<Breach> breaches = new ArrayList<Breach>();
	private long nextUserId = 1;
	private int nextProductId = 1;
	private long nextId = 1;
	private long lastTime;

	public Store(String dataFile) throws Exception {
		reference = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
	}

	/** Drops every user, product, tender, order, evaluation, message, move, code, question, collection, refund and breach, keeping the stored files. */
	public synchronized void clear() {
		users.clear();
		products.clear();
		tenders.clear();
		orders.clear();
		evaluations.clear();
		messages.clear();
		moves.clear();
		codes.clear();
		asks.clear();
		collects.clear();
		refunds.clear();
		breaches.clear();
	}

	/** A new id for a tender, order, message, move or trade number. */
	public synchronized long nextId() {
		return nextId++;
	}

	public synchronized User addUser(String phone, String password, String nickname) {
		User user = new User();
		user.id = nextUserId++;
		user.phone = phone;
		user.password = password;
		user.nickname = nickname;
		user.rtoken = UUID.randomUUID().toString();
		users.put(user.id, user);
		return user;
	}

	public synchronized User userByToken(String rtoken) {
		for (User user : users.values()) {
			if (user.rtoken != null && user.rtoken.equals(rtoken)) {
				return user;
			}
		}
		return null;
	}

	public synchronized User userByPhone(String phone) {
		for (User user : users.values()) {
			if (user.phone.equals(phone)) {
				return user;
			}
		}
		return null;
	}

	/** Stores the product under a new id, stamped with the current time unless it has one. */
	public synchronized Product addProduct(Product product) {
		product.id = nextProductId++;
		if (product.createTime == 0) {
			product.createTime = now();
		}
		products.put(product.id, product);
		return product;
	}

	public synchronized List<Product> productList() {
		return new ArrayList<Product>(products.values());
	}

	/**
	 * Makes the order of a tender that became a deal: the employer is the inviter of an invitation or
	 * the owner of the post an application went to; price and workload are the tender's.
	 */
	public synchronized Order orderFor(Tender tender, int status) {
		Order order = new Order();
		order.id = nextId();
		order.outTradeNo = tender.outTradeNo != 0 ? tender.outTradeNo : nextId();
		order.bonusOutTradeNo = nextId();
		order.productId = tender.productId;
		order.tenderId = tender.id;
		order.employerId = tender.type == 2 ? tender.fromUserId : tender.toUserId;
		order.workerId = tender.type == 2 ? tender.toUserId : tender.fromUserId;
		order.price = tender.body == null ? 0 : tender.body.optDouble("price", 0);
		order.workload = tender.body == null ? 0 : tender.body.optInt("workload", 0);
		order.status = status;
		Product product = products.get(tender.productId);
		order.hasBonus = product == null ? 2 : product.hasBonus;
		order.createTime = order.lastModTime = now();
		orders.put(order.id, order);
		tender.orderId = order.id;
		tender.status = 3;
		return order;
	}

	/** Writes a system message to the user. */
	public synchronized Message message(long userId, String title, String text, int type, long targetId, int productType) {
		Message message = new Message();
		message.id = nextId();
		message.userId = userId;
		message.title = title;
		message.message = text;
		message.type = type;
		message.targetId = targetId;
		message.productType = productType;
		message.createTime = now();
		messages.add(message);
		return message;
	}

	/** Moves money off (money > 0) or onto (money < 0) the user's balance and keeps the move in the ledger. */
	public synchronized Move move(User user, int tradeType, double money, String description) {
		user.balance -= money;
		Move move = new Move();
		move.id = nextId();
		move.userId = user.id;
		move.tradeType = tradeType;
		move.money = money;
		move.description = description;
		move.createTime = now();
		moves.add(move);
		return move;
	}

	/** A strictly increasing clock, so that products stored one after another sort in that order. */
	public synchronized long now() {
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
		return lastTime;
	}

	/** Keeps an uploaded file and returns the path it is served back under. */
	public synchronized String saveFile(byte[] data, String fileName) {
		String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : "";
		String name = (files.size() + 1) + ext;
		files.put(name, data);
		return "/files/" + name;
	}

	/** Reads a file that ships beside the data file (the poster images). */
	public static byte[] readDataFile(String dataFile, String name) throws IOException {
		return Files.readAllBytes(Paths.get(dataFile).resolveSibling(name));
	}
}
