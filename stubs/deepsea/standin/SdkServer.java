/*
 * Stand-in for the SDK server (stubs/ folder): not the real service. A small in-process HTTP server
 * on 127.0.0.1 (port 0) that tests and the README's example start themselves. Every reply is
 * computed from the decoded request and the in-memory state below (accounts, codes it issues and
 * then checks, binds it records); nothing is canned.
 */
package deepsea.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.*;
import java.util.function.Predicate;

public final class SdkServer {

	/** One user account, as the server keeps it. Tests may read and change the fields. */
	public static final class Account {
		public String uname, pwd, uid, token, mail, phone;
		public boolean certified;
	}

	private static final String SALT = "YOUR_SIGN_SALT";
	private static final String KEY = "YOUR_SIGN_KEY";
	private static final String MAIL_PATTERN = "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$";
	/** Expected field count of every POST endpoint, which also defines the known paths. */
	private static final Map<String, Integer> EXPECTED = new HashMap<>();
	static {
		Object[] table = {"index/activate", 5, "index/inapp", 6, "userExt/new_uname", 5,
				"user/register", 7, "user/login", 7, "user/get_pin2", 4, "user/verify_pin", 3,
				"user/phone_register", 8, "user/mail_bind", 3, "userExt/unMail", 1,
				"user/pwd_change", 3, "user/pwd_getback2", 5, "user/phone_bind2", 5,
				"user/phone_bind_verify", 3, "userExt/unPhone2", 3, "userExt/unPhoneVerify", 2,
				"userExt/info", 1, "pay/ini", 12, "nav2/lists", 5, "nav/lists", 5,
				"game/createrole", 14, "game/entergame", 14, "game/roleuplevel", 14};
		for (int i = 0; i < table.length; i += 2) {
			EXPECTED.put((String) table[i], (Integer) table[i + 1]);
		}
	}

	/** Fields of the init reply (index/activate); tests may change them. */
	public final Map<String, Object> settings = new LinkedHashMap<>();
	/** Page names offered by the nav lists reply. */
	public final List<String> floatEntries = new ArrayList<>();
	/** isOn of the nav lists reply. */
	public boolean floatOn = true;

	private final HttpServer http;
	private final Random random = new Random();
	private final Set<String> games = new HashSet<>();
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> phoneTokens = new HashMap<>();
	private final Map<String, List<String>> orderFields = new LinkedHashMap<>();
	private final Map<String, List<List<String>>> received = new HashMap<>();
	private final List<String> paths = new ArrayList<>();
	private final List<String> resets = new ArrayList<>();
	private byte[] apk;
	private String apkMd5;
	private int nextUid = 10001;
	private int nextOrder = 1;

	private SdkServer() throws IOException {
		Object[] defaults = {"third_login", false, "third_pay", false, "phone_register", false,
				"kf_phone", "400-000-0000", "kf_qq", "10001", "kf_weixin", "deepsea_kf",
				"kf_time", "9:00-21:00", "kf_qqun", "20002", "lb_title", "", "lb_content", "",
				"bswitch", 15, "sp_params", "#FF6A00"};
		for (int i = 0; i < defaults.length; i += 2) {
			settings.put((String) defaults[i], defaults[i + 1]);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
	}

	/** Starts a server on 127.0.0.1 at a free port. */
	public static SdkServer start() {
		try {
			SdkServer server = new SdkServer();
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized void addGame(String gameCode) {
		games.add(gameCode);
	}

	/** Serves the bytes at update/game.apk and announces them in the init reply. */
	public synchronized void publishUpdate(byte[] bytes) {
		apk = bytes.clone();
		apkMd5 = md5(apk);
	}

	public synchronized Account addAccount(String uname, String pwd) {
		Account a = new Account();
		a.uname = uname;
		a.pwd = pwd;
		a.uid = String.valueOf(nextUid++);
		a.token = hex32();
		accounts.put(uname, a);
		return a;
	}

	public synchronized Account account(String uname) {
		return accounts.get(uname);
	}

	/** The last 6-digit code "sent by SMS" to that phone, or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** Decoded field lists (signature included, when sent) of every POST to that path. */
	public synchronized List<List<String>> received(String path) {
		List<List<String>> list = new ArrayList<>();
		for (List<String> fields : received.getOrDefault(path, List.of())) {
			list.add(new ArrayList<>(fields));
		}
		return list;
	}

	/** Every path hit (GET and POST, known or not), in order. */
	public synchronized List<String> paths() {
		return new ArrayList<>(paths);
	}

	/** Order numbers issued by pay/ini, in order. */
	public synchronized List<String> orders() {
		return new ArrayList<>(orderFields.keySet());
	}

	/** Password resets accepted by user/pwd_getback2, as "account,type,mailOrPhone". */
	public synchronized List<String> resets() {
		return new ArrayList<>(resets);
	}

	// ---- transport ----

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			paths.add(path);
			if ("POST".equals(ex.getRequestMethod())) {
				Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				List<String> raw = rawFields(form.get("param"));
				List<String> fields = new ArrayList<>();
				for (String f : raw) {
					fields.add(decode(f));
				}
				received.computeIfAbsent(path, k -> new ArrayList<>()).add(fields);
				Integer expected = EXPECTED.get(path);
				if (expected == null) {
					sendHtml(ex, 404, "<p>Unknown path</p>");
					return;
				}
				JSONObject reply;
				if (fields.size() < expected || fields.size() > expected + 1) {
					reply = reply(-2, "PARAM_ERROR");
				} else if (fields.size() == expected + 1 && !fields.get(expected).equalsIgnoreCase(
						md5((String.join(",", raw.subList(0, expected))
						+ (path.equals("userExt/new_uname") || path.equals("nav/lists") ? KEY : SALT))
						.getBytes(StandardCharsets.UTF_8)))) {
					reply = reply(-1, "SIGN_ERROR");
				} else {
					reply = dispatch(path, fields.subList(0, expected));
				}
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("update/game.apk") && apk != null) {
				send(ex, 200, "application/vnd.android.package-archive", apk);
			} else if (path.startsWith("h5/") && path.length() > 3) {
				String name = escape(path.substring(3));
				sendHtml(ex, 200, "<h1>" + name + "</h1><p>Stand-in page " + name + ".</p>");
			} else if (path.equals("pay/page")) {
				String query = ex.getRequestURI().getRawQuery();
				String orderNo = parseForm(query == null ? "" : query).get("o_num");
				List<String> order = orderNo == null ? null : orderFields.get(orderNo);
				if (order == null) {
					sendHtml(ex, 404, "<p>Unknown order</p>");
					return;
				}
				sendHtml(ex, 200, "<h1>Order " + escape(orderNo) + "</h1>"
						+ "<p>Product: " + escape(order.get(8)) + "</p>"
						+ "<p>Amount: " + escape(order.get(7)) + "</p>"
						+ "<p>Role: " + escape(order.get(9)) + " @ " + escape(order.get(10)) + "</p>"
						+ "<button id=\"pay\" onclick=\"window.deepsea.paySuccess()\">Pay</button> "
						+ "<a id=\"close\" href=\"javascript:void(0)\" onclick=\"window.deepsea.payClose()\">Close</a>");
			} else {
				sendHtml(ex, 404, "<p>Unknown path</p>");
			}
		} catch (RuntimeException e) {
			// A bug here must not leave the client hanging: answer 500 with the reason.
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** URL-decodes one value; a malformed escape leaves the value as sent. */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Base64 -> UTF-8 -> comma split, fields still URL-encoded. Undecodable -> no fields. */
	private static List<String> rawFields(String param) {
		if (param == null) return List.of();
		// A '+' that reached us unencoded in the form became a space; Android's default Base64
		// also wraps lines, so drop line breaks.
		String b64 = param.replace(' ', '+').replaceAll("[\\r\\n\\t]", "");
		try {
			String text = new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
			return Arrays.asList(text.split(",", -1));
		} catch (IllegalArgumentException e) {
			return List.of();
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> map = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(decode(k), decode(v));
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void sendHtml(HttpExchange ex, int status, String content) throws IOException {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>deepsea</title></head><body>"
				+ content + "</body></html>";
		send(ex, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	// ---- endpoints ----

	private JSONObject dispatch(String path, List<String> f) {
		try {
			switch (path) {
				case "index/activate": return activate(f);
				case "index/inapp": return ok(new JSONObject());
				case "userExt/new_uname": return ok(new JSONObject().put("uname", newUname()));
				case "user/register": return register(f);
				case "user/login": return login(f);
				case "user/get_pin2": return getPin(f);
				case "user/verify_pin": return verifyPin(f);
				case "user/phone_register": return phoneRegister(f);
				case "user/mail_bind": return mailBind(f);
				case "userExt/unMail": return unMail(f);
				case "user/pwd_change": return pwdChange(f);
				case "user/pwd_getback2": return pwdGetback(f);
				case "user/phone_bind2": return phoneBind(f);
				case "user/phone_bind_verify": return phoneBindVerify(f);
				case "userExt/unPhone2": return unPhone(f);
				case "userExt/unPhoneVerify": return unPhoneVerify(f);
				case "userExt/info": return info(f);
				case "pay/ini": return payIni(f);
				case "nav/lists": case "nav2/lists": return ok(navLists());
				default: return find(x -> f.get(5).equals(x.uid)) == null ? reply(-1, "USER_NOT_FOUND") : ok(new JSONObject());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject activate(List<String> f) throws JSONException {
		if (!games.contains(f.get(0))) return reply(-1, "GAME_NOT_FOUND");
		JSONObject msg = new JSONObject();
		for (Map.Entry<String, Object> e : settings.entrySet()) {
			msg.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
		}
		JSONObject update = new JSONObject();
		update.put("url", apk == null ? JSONObject.NULL : baseUrl() + "update/game.apk");
		update.put("md5", apk == null ? JSONObject.NULL : apkMd5);
		return ok(msg.put("forceupdate", update));
	}

	private JSONObject register(List<String> f) throws JSONException {
		if (accounts.containsKey(f.get(0))) return reply(-4, "USER_EXISTS");
		if (!lengthOk(f.get(0)) || !lengthOk(f.get(1))) return reply(-99, "REGISTER_FAIL");
		return ok(loginJson(addAccount(f.get(0), f.get(1))));
	}

	private JSONObject login(List<String> f) throws JSONException {
		Account a = checkPassword(f.get(0), f.get(1));
		if (a == null) return reply(-1, "PASSWORD_ERROR");
		a.token = hex32();
		return ok(loginJson(a));
	}

	private JSONObject getPin(List<String> f) {
		String phone = f.get(2);
		if (!phone.matches("\\d{11}")) return reply(-2, "PARAM_ERROR");
		sendCode(phone);
		return ok(new JSONObject());
	}

	private JSONObject verifyPin(List<String> f) throws JSONException {
		if (!codeOk(f.get(0), f.get(2))) return reply(-1, "CODE_ERROR");
		if (phoneOwner(f.get(0)) != null) return reply(-7, "PHONE_REGISTERED");
		String token = hex32();
		phoneTokens.put(f.get(0), token);
		return ok(new JSONObject().put("token", token));
	}

	private JSONObject phoneRegister(List<String> f) throws JSONException {
		String phone = f.get(0);
		if (!f.get(7).equals(phoneTokens.get(phone))) return reply(-99, "TOKEN_ERROR");
		if (accounts.containsKey(phone)) return reply(-4, "USER_EXISTS");
		if (!lengthOk(f.get(1))) return reply(-99, "REGISTER_FAIL");
		phoneTokens.remove(phone);
		Account a = addAccount(phone, f.get(1));
		a.phone = phone;
		return ok(new JSONObject().put("uid", a.uid).put("tokenid", a.token).put("uname", a.uname));
	}

	private JSONObject mailBind(List<String> f) {
		Account a = checkPassword(f.get(0), f.get(1));
		String mail = f.get(2);
		if (a == null) return reply(1, "PASSWORD_ERROR");
		if (!mail.matches(MAIL_PATTERN)) return reply(-9, "MAIL_INVALID");
		Account owner = find(x -> mail.equals(x.mail));
		if (owner != null && owner != a) return reply(-7, "MAIL_BOUND_ELSEWHERE");
		if (a.mail != null && !a.mail.isEmpty() && !a.mail.equals(mail)) return reply(-8, "MAIL_ALREADY_BOUND");
		a.mail = mail;
		return ok(new JSONObject());
	}

	private JSONObject unMail(List<String> f) {
		Account a = f.get(0).isEmpty() ? null : find(x -> f.get(0).equals(x.mail));
		if (a == null) return reply(-1, "MAIL_NOT_BOUND");
		a.mail = null;
		return ok(new JSONObject());
	}

	private JSONObject pwdChange(List<String> f) {
		Account a = checkPassword(f.get(0), f.get(1));
		if (a == null) return reply(-1, "PASSWORD_ERROR");
		a.pwd = f.get(2);
		return ok(new JSONObject());
	}

	private JSONObject pwdGetback(List<String> f) {
		String account = f.get(2), target = f.get(3), type = f.get(4);
		if (account.isEmpty() || target.isEmpty()) return reply(-2, "PARAM_ERROR");
		Account a = accounts.get(account);
		if (a == null) return reply(-1, "USER_NOT_FOUND");
		if (type.equals("mail") && !target.equals(a.mail)) return reply(-10, "MAIL_MISMATCH");
		if (type.equals("phone") && !target.equals(a.phone)) return reply(-11, "PHONE_MISMATCH");
		if (!type.equals("mail") && !type.equals("phone")) return reply(-2, "PARAM_ERROR");
		resets.add(account + "," + type + "," + target);
		return ok(new JSONObject());
	}

	private JSONObject phoneBind(List<String> f) {
		Account a = checkPassword(f.get(2), f.get(3));
		String phone = f.get(4);
		if (a == null) return reply(-9, "PASSWORD_ERROR");
		Account owner = phoneOwner(phone);
		if (owner != null && owner != a) return reply(-7, "PHONE_REGISTERED");
		if (a.phone != null && !a.phone.isEmpty()) return reply(-8, "PHONE_ALREADY_BOUND");
		sendCode(phone);
		return ok(new JSONObject());
	}

	private JSONObject phoneBindVerify(List<String> f) {
		Account a = accounts.get(f.get(0));
		if (a == null || !codeOk(f.get(1), f.get(2))) return reply(-1, "CODE_ERROR");
		a.phone = f.get(1);
		return ok(new JSONObject());
	}

	private JSONObject unPhone(List<String> f) {
		Account a = byToken(f.get(2));
		if (a == null) return reply(-2, "TOKEN_ERROR");
		if (a.phone == null || a.phone.isEmpty()) return reply(-3, "PHONE_NOT_BOUND");
		sendCode(a.phone);
		return ok(new JSONObject());
	}

	private JSONObject unPhoneVerify(List<String> f) {
		String phone = f.get(0), code = f.get(1);
		if (code.isEmpty()) return reply(-2, "PARAM_ERROR");
		Account a = phone.isEmpty() ? null : find(x -> phone.equals(x.phone));
		if (a == null) return reply(-3, "PHONE_NOT_BOUND");
		if (!codeOk(phone, code)) return reply(-1, "CODE_ERROR");
		a.phone = null;
		return ok(new JSONObject());
	}

	private JSONObject info(List<String> f) throws JSONException {
		Account a = byToken(f.get(0));
		if (a == null) return reply(-1, "TOKEN_ERROR");
		boolean phone = a.phone != null && !a.phone.isEmpty();
		boolean mail = a.mail != null && !a.mail.isEmpty();
		return ok(new JSONObject().put("uid", a.uid).put("uname", a.uname)
				.put("bPhoneBind", phone).put("bMailBind", mail)
				.put("phone", phone ? a.phone : "").put("mail", mail ? a.mail : ""));
	}

	private JSONObject payIni(List<String> f) throws JSONException {
		if (find(x -> f.get(5).equals(x.uid)) == null) return reply(-1, "USER_NOT_FOUND");
		String orderNo = "O" + nextOrder++;
		orderFields.put(orderNo, new ArrayList<>(f));
		JSONObject data = new JSONObject().put("o_num", orderNo).put("3rdext", "");
		return ok(new JSONObject().put("data", data).put("tp", false)
				.put("app_pay", false).put("app_pay_mode", 0));
	}

	private JSONObject navLists() throws JSONException {
		JSONArray entries = new JSONArray();
		for (String name : floatEntries) {
			entries.put(new JSONObject().put("name", name).put("url", baseUrl() + "h5/" + name));
		}
		return new JSONObject().put("isOn", floatOn ? 1 : 0).put("float", entries)
				.put("default", baseUrl() + "h5/home");
	}

	// ---- helpers ----

	private static JSONObject reply(int ret, String msg) {
		try {
			return new JSONObject().put("ret", ret).put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject ok(JSONObject msg) {
		return reply(0, msg.toString());
	}

	private static JSONObject loginJson(Account a) throws JSONException {
		return new JSONObject().put("uid", a.uid).put("tokenid", a.token).put("uname", a.uname)
				.put("realname", a.certified ? "0" : "1").put("brn_time", 0);
	}

	private Account checkPassword(String uname, String pwd) {
		Account a = accounts.get(uname);
		return a != null && a.pwd != null && a.pwd.equals(pwd) ? a : null;
	}

	/** The first account passing the test, or null. */
	private Account find(Predicate<Account> test) {
		return accounts.values().stream().filter(test).findFirst().orElse(null);
	}

	/** The account named by that phone or having it bound. */
	private Account phoneOwner(String phone) {
		return find(a -> phone.equals(a.uname) || phone.equals(a.phone));
	}

	private Account byToken(String token) {
		return token.isEmpty() ? null : find(a -> token.equals(a.token));
	}

	private void sendCode(String phone) {
		codes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
	}

	private boolean codeOk(String phone, String code) {
		return code.equals(codes.get(phone));
	}

	private String newUname() {
		String name;
		do {
			name = "n" + String.format("%07d", random.nextInt(10_000_000));
		} while (accounts.containsKey(name));
		return name;
	}

	private static boolean lengthOk(String s) {
		return s.length() >= 6 && s.length() <= 15;
	}

	private String hex32() {
		return String.format("%032x", new BigInteger(128, random));
	}

	private static String md5(byte[] bytes) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
