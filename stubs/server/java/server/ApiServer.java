package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Replacement for the app's API server, which can't be had: a JDK HttpServer on 127.0.0.1 that
 * keeps its data in memory ({@link Store}) and answers the app's endpoints with the envelope
 * {resultCode, resultMsg, resultData}. Requests may carry form, multipart or JSON bodies; uploaded
 * files are stored and served back under /files/. The app is pointed at it through the system
 * property "part_timejob.web_url", which {@link #start} sets.
 */
public class ApiServer {

	public static final String URL_PROPERTY = "part_timejob.web_url";
	public static final String DATA_FILE = System.getProperty("part_timejob.server_data", "stubs/server/data/public.json");

	/** One request: its form or multipart fields, uploaded files (as served paths) and JSON body. */
	public static class Request {
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, List<String>> files = new LinkedHashMap<String, List<String>>();
		public JSONObject json;

		public String get(String key) {
			return params.containsKey(key) ? params.get(key) : "";
		}

		public int getInt(String key) {
			String value = get(key).trim();
			return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
		}

		public long getLong(String key) {
			String value = get(key).trim();
			return value.isEmpty() ? 0 : (long) Double.parseDouble(value);
		}

		public double getDouble(String key) {
			String value = get(key).trim();
			return value.isEmpty() ? 0 : Double.parseDouble(value);
		}

		/** The page of the list that the request's start and limit ask for. */
		public <T> List<T> page(List<T> all) {
			int start = Math.min(Math.max(0, getInt("start")), all.size());
			return all.subList(start, Math.min(all.size(), start + Math.max(0, getInt("limit"))));
		}
	}

	/** An endpoint: returns the whole reply object. */
	public interface Endpoint {
		JSONObject handle(Request request) throws Exception;
	}

	private static ApiServer shared;

	public final Store store;
	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();

	public ApiServer(Store store, int port) throws IOException {
		this.store = store;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		HomeApi.register(this);
		AccountApi.register(this);
		IdentityApi.register(this);
		ProfileApi.register(this);
		ReleaseApi.register(this);
		DetailApi.register(this);
		OrderApi.register(this);
		TenderApi.register(this);
		CreditApi.register(this);
	}

	/** Starts a server with fresh data on a free port and points the app at it. */
	public static ApiServer start() throws Exception {
		ApiServer server = new ApiServer(new Store(DATA_FILE), 0);
		server.http.start();
		System.setProperty(URL_PROPERTY, server.baseUrl());
		return server;
	}

	/** The one server of this class loader, started on first use. */
	public static synchronized ApiServer shared() throws Exception {
		if (shared == null) {
			shared = start();
		}
		return shared;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	public static JSONObject reply(int code, String msg, Object data) throws Exception {
		JSONObject reply = new JSONObject();
		reply.put("resultCode", code);
		reply.put("resultMsg", msg);
		reply.put("resultData", data == null ? JSONObject.NULL : data);
		return reply;
	}

	public static JSONObject ok(Object data) throws Exception {
		return reply(1, "成功", data);
	}

	/** The reply to a request whose rtoken is unknown or logged out: the app then opens LoginActivity. */
	public static JSONObject notLoggedIn() throws Exception {
		return reply(2, "请重新登录", null);
	}

	/** The user whose rtoken the request sends (form field or JSON key), null when unknown or logged out. */
	public Store.User user(Request request) {
		String token = request.json != null ? request.json.optString("rtoken") : request.get("rtoken");
		return token.isEmpty() ? null : store.userByToken(token);
	}

	/** A stored path such as "/files/1.png" as a URL the app can load. */
	public String url(String path) {
		return path == null || path.isEmpty() || path.startsWith("http") ? path : baseUrl() + path;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/files/")) {
				byte[] data = store.files.get(path.substring("/files/".length()));
				send(exchange, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
				return;
			}
			Endpoint endpoint = endpoints.get(path);
			if (endpoint == null) {
				send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Request request = parse(exchange);
			JSONObject reply;
			synchronized (store) {
				reply = endpoint.handle(request);
			}
			send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Request parse(HttpExchange exchange) throws Exception {
		Request request = new Request();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			parseForm(query, request);
		}
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type;
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""), request);
		} else if (type.startsWith("application/json")) {
			request.json = new JSONObject(new String(body, StandardCharsets.UTF_8));
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), request);
		}
		return request;
	}

	private static void parseForm(String form, Request request) throws Exception {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			request.params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private void parseMultipart(byte[] body, String boundary, Request request) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0 || partStart >= body.length) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
			int dataStart = headerEnd + 4;
			byte[] data = new byte[Math.max(0, next - 2 - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName != null) {
				List<String> stored = request.files.get(name);
				if (stored == null) {
					stored = new ArrayList<String>();
					request.files.put(name, stored);
				}
				stored.add(store.saveFile(data, fileName));
			} else if (name != null) {
				request.params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String attribute(String headers, String key) {
		int at = headers.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = headers.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int from = at + key.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Runs the server alone: java server.ApiServer [port]. */
	public static void main(String[] args) throws Exception {
		ApiServer server = new ApiServer(new Store(DATA_FILE), args.length > 0 ? Integer.parseInt(args[0]) : 0);
		server.http.start();
		System.out.println("API server on " + server.baseUrl() + " (set -D" + URL_PROPERTY + "=" + server.baseUrl() + " for the app)");
	}
}
