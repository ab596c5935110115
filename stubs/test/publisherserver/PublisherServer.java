/*
 * Stand-in for the publisher's sign-in and billing server (service/*, facebook/shared/{client_id}):
 * a server on 127.0.0.1, in memory, answering from what it is sent. Its client id, key and the
 * rest of its settings are the constants below. More pages are added with handle(path, handler).
 */
package publisherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class PublisherServer {
	// The server's settings.
	public static final String CLIENT_ID = "gf-demo";
	public static final String KEY = "gf-demo-key";
	public static final String PUBLIC_KEY = "c3RhbmQtaW4gcHVibGljIGtleQ==";
	public static final boolean DEBUG = true;
	public static final String APPSFLYER_KEY = "af-demo-key";
	/** The products on sale and their prices. */
	public static final Map<String, Integer> PRICES = Map.of("gf.diamond60", 30, "gf.diamond300", 150);
	/** The share settings that facebook/shared/{client_id} answers. */
	public static final String SHARE = "{\"contentURL\":\"https://game.example/share\",\"contentTitle\":\"Join me\","
			+ "\"imageURL\":\"https://game.example/share.png\",\"contentDescription\":\"Play with me\"}";

	private static final class Account {
		String userId, account, password, token, refcode;
		boolean guest;
	}

	/** A refusal: the service answers status false with a code and message. */
	private static final class Refused extends Exception {
		final String code;

		Refused(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private interface Service {
		JSONObject answer(JSONObject request) throws Exception;
	}

	private final HttpServer server;
	/**
	 * All state lives in these maps of one instance, so each new server starts with no accounts,
	 * tokens, orders or questions, and stop discards them.
	 */
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	private final Map<String, Account> byAccount = new HashMap<String, Account>();
	private final Map<String, Account> byUserId = new HashMap<String, Account>();
	private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	private final List<JSONObject> questions = new ArrayList<JSONObject>();
	/**
	 * Ids here are predictable: the first account made gets user id 100001, the next 100002, and
	 * the first confirmed order gets number GF1.
	 */
	private int lastUserId = 100000, lastOrderNo = 0;

	public PublisherServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		service("init", this::init);
		service("register", r -> signedIn(create(r.optString("account"), r.optString("password"), false, r)));
		service("signin", this::signin);
		service("autosignin", this::autosignin);
		service("anonymouslogin", this::anonymousLogin);
		service("fbsignin", this::fbsignin);
		service("binding", this::binding);
		service("getfbrequestcount", this::requestCount);
		service("customer", this::customer);
		service("createorder", this::createOrder);
		service("confrimorder", this::confirmOrder);
		handle("/facebook/shared/", exchange -> {
			String clientId = exchange.getRequestURI().getPath().substring("/facebook/shared/".length());
			if (clientId.equals(CLIENT_ID))
				send(exchange, 200, "application/json", SHARE);
			else
				send(exchange, 404, "text/plain", "unknown client " + clientId);
		});
		PublisherPages.add(this);
		server.start();
	}

	/** The base url, ending with a slash, as the SDK's server url does. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void handle(String path, HttpHandler handler) {
		server.createContext(path, handler);
	}

	public void stop() {
		server.stop(0);
	}

	/** The customer questions the server has been sent. */
	public synchronized List<JSONObject> questions() {
		return new ArrayList<JSONObject>(questions);
	}

	/** The decoded query parameters of a request. */
	public static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return params;
	}

	public static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private void service(String name, Service service) {
		handle("/service/" + name, exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				JSONObject request = new JSONObject(body.toString("UTF-8"));
				JSONObject answer;
				synchronized (this) {
					try {
						if (!name.equals("init") && !known(request))
							throw new Refused("1004", "Invalid access token");
						answer = service.answer(request);
					} catch (Refused refused) {
						answer = new JSONObject().put("status", false).put("code", refused.code)
								.put("message", refused.getMessage());
					}
				}
				System.out.println("publisher server: " + name + " " + request + " -> " + answer);
				send(exchange, 200, "application/json", answer.toString());
			} catch (Exception e) {
				send(exchange, 400, "text/plain", String.valueOf(e));
			}
		});
	}

	private boolean known(JSONObject request) {
		String clientId = request.has("game") ? request.optString("game") : request.optString("client_id");
		return clientId.equals(accessTokens.get(request.optString("access_token")));
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("status", true);
	}

	private JSONObject init(JSONObject r) throws Exception {
		if (!CLIENT_ID.equals(r.optString("client_id")) || !KEY.equals(r.optString("key")))
			return new JSONObject().put("server_status", false);
		// Each init adds a new access token; none is ever removed or expires while the server
		// runs.
		String accessToken = UUID.randomUUID().toString();
		accessTokens.put(accessToken, CLIENT_ID);
		return new JSONObject().put("server_status", true).put("access_token", accessToken)
				.put("base64EncodedPublicKey", PUBLIC_KEY).put("is_debug", DEBUG).put("appsflyer_key", APPSFLYER_KEY);
	}

	private void checkFree(String account, String password) throws Refused {
		if (account.isEmpty() || password.isEmpty())
			throw new Refused("1006", "Account and password are required");
		if (byAccount.containsKey(account))
			throw new Refused("1003", "Account already in use");
	}

	private Account create(String account, String password, boolean guest, JSONObject r) throws Exception {
		checkFree(account, password);
		Account a = new Account();
		a.userId = String.valueOf(++lastUserId);
		a.account = account;
		a.password = password;
		a.guest = guest;
		a.refcode = r.optString("refcode");
		byAccount.put(account, a);
		byUserId.put(a.userId, a);
		return a;
	}

	/** The answer for a signed-in account, with a new sign-in token for AutoSignin. */
	private static JSONObject signedIn(Account a) throws Exception {
		a.token = UUID.randomUUID().toString();
		return ok().put("user_id", a.userId).put("token", a.token);
	}

	private JSONObject signin(JSONObject r) throws Exception {
		Account a = byAccount.get(r.optString("account"));
		if (a == null)
			throw new Refused("1001", "Account not found");
		if (!a.password.equals(r.optString("password")))
			throw new Refused("1002", "Wrong password");
		return signedIn(a);
	}

	private JSONObject autosignin(JSONObject r) throws Exception {
		Account a = byUserId.get(r.optString("account"));
		if (a == null)
			throw new Refused("1001", "Account not found");
		if (a.token == null || !a.token.equals(r.optString("password")))
			throw new Refused("1005", "Sign-in has expired");
		return ok().put("user_id", a.userId);
	}

	private JSONObject anonymousLogin(JSONObject r) throws Exception {
		if (r.optString("mode").equals("create")) {
			String password = UUID.randomUUID().toString().substring(0, 8);
			Account a = create("guest-" + UUID.randomUUID().toString().substring(0, 8), password, true, r);
			return ok().put("user_id", a.userId).put("account", a.account).put("password", a.password);
		}
		Account a = byUserId.get(r.optString("user_id"));
		if (a == null || !a.guest || !a.account.equals(r.optString("account")))
			throw new Refused("1001", "Guest account not found");
		if (!a.password.equals(r.optString("password")))
			throw new Refused("1002", "Wrong password");
		return ok().put("user_id", a.userId);
	}

	private JSONObject fbsignin(JSONObject r) throws Exception {
		if (r.optString("password").isEmpty())
			throw new Refused("1005", "Facebook sign-in token missing");
		Account a = byAccount.get("fb:" + r.optString("account"));
		if (a == null)
			a = create("fb:" + r.optString("account"), r.optString("password"), false, r);
		return ok().put("user_id", a.userId);
	}

	private JSONObject binding(JSONObject r) throws Exception {
		Account a = byUserId.get(r.optString("user_id"));
		if (a == null || !a.guest || !a.account.equals(r.optString("old_account")))
			throw new Refused("1001", "Guest account not found");
		if (!a.password.equals(r.optString("old_password")))
			throw new Refused("1002", "Wrong password");
		checkFree(r.optString("new_account"), r.optString("new_password"));
		byAccount.remove(a.account);
		a.account = r.optString("new_account");
		a.password = r.optString("new_password");
		a.guest = false;
		byAccount.put(a.account, a);
		return signedIn(a);
	}

	/** How many accounts were made from this user's invites (refcode = its user id or access token). */
	private JSONObject requestCount(JSONObject r) throws Exception {
		Account a = byUserId.get(r.optString("account"));
		if (a == null)
			throw new Refused("1001", "Account not found");
		int count = 0;
		for (Account other : byUserId.values())
			if (other.refcode.equals(a.userId) || other.refcode.equals(r.optString("access_token")))
				count++;
		return ok().put("count", count);
	}

	private JSONObject customer(JSONObject r) throws Exception {
		questions.add(r);
		return ok().put("id", questions.size());
	}

	private JSONObject createOrder(JSONObject r) throws Exception {
		if (!byUserId.containsKey(r.optString("user_id")))
			throw new Refused("1001", "Account not found");
		if (!PRICES.containsKey(r.optString("sku")))
			throw new Refused("1007", "Unknown product");
		String uuid = UUID.randomUUID().toString();
		orders.put(uuid, r);
		return ok().put("uuid", uuid);
	}

	/** Confirms a paid order: the purchase must be for the order's product, and only once. */
	private JSONObject confirmOrder(JSONObject r) throws Exception {
		JSONObject order = orders.get(r.optString("uuid"));
		if (order == null || !order.optString("user_id").equals(r.optString("user_id")) || order.has("orderno"))
			throw new Refused("1008", "Order not found");
		JSONObject purchase = new JSONObject(r.optString("purchaseJson", "{}"));
		if (!order.optString("sku").equals(purchase.optString("productId")))
			throw new Refused("1008", "Purchase does not match the order");
		order.put("orderno", "GF" + (++lastOrderNo)).put("purchase", purchase);
		return ok().put("orderno", order.getString("orderno")).put("price", PRICES.get(order.getString("sku")));
	}
}
