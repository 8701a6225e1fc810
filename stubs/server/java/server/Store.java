package server;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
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
		public double credit;
		public String rtoken;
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
	}

	public final JSONObject reference;
	public final Map<Long, User> users = new LinkedHashMap<Long, User>();
	public final Map<Integer, Product> products = new LinkedHashMap<Integer, Product>();
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private long nextUserId = 1;
	private int nextProductId = 1;
	private long lastTime;

	public Store(String dataFile) throws Exception {
		reference = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
	}

	/** Drops every user and product, keeping the stored files. */
	public synchronized void clear() {
		users.clear();
		products.clear();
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
