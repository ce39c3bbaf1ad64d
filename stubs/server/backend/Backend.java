// Stands in for the app's own HTTP backend, which cannot be had. It answers every
// com.galdelin.htx.base.Configuage URL on the JDK's HTTP server (127.0.0.1 only), state in memory,
// seeded from stubs/server/seed.json; passwords come RSA-encrypted (private half in
// stubs/server/rsa_private.txt); SMS codes are printed on the console in place of an SMS gateway.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

public class Backend implements HttpHandler {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final int PAGE = 10;
	static final List<String> LINKS = Arrays.asList("image_link", "url", "downloadurl");
	static final List<String> USER = Arrays.asList("updatePwd", "getUserIcon", "saveUserIcon", "getCardInfo", "getBalance",
			"statisticsSjsztConsume", "querySjsztConsumeStatistic", "querySjsztRecharge", "creatOrderInfo", "getTn",
			"queryHcxOrderByUserId", "deleteOrder");
	static final List<String> CARD = USER.subList(3, 8);

	/** 充值记录 (PayHistory), 消费记录 (type), 订单 (OrderBean / UserOrderBean) */
	static class Rec {
		String orderId, tranTime, amount, tranAmount, bankName, status, paymentType, sztCardNo, commondityName;
		transient String type;
	}

	static class Account {
		String phone, pwd, userName, userId, cardNo, activityCardDate, balance;
		List<Rec> spend = new ArrayList<>(), recharge = new ArrayList<>(), orders = new ArrayList<>();
	}

	/** 服务端的 app 版本号 (测试可调高) */
	public volatile int version;
	/** sysparmsConfig 的配置项 -> 版本 */
	public final Map<String, String> sysparms = new LinkedHashMap<>();
	/** 收到的意见反馈 */
	public final List<String> feeds = new ArrayList<>();
	final Map<String, Account> accounts = new LinkedHashMap<>();
	final Map<String, Account> sessions = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, byte[]> images = new HashMap<>();
	final SecureRandom random = new SecureRandom();
	HttpServer server;
	PrivateKey key;
	JsonObject seed;
	String base;
	int orderNo;

	public static Backend start(int port) throws Exception {
		System.setProperty("java.awt.headless", "true");
		Backend b = new Backend();
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		b.base = "http://127.0.0.1:" + b.port() + "/";
		b.load();
		b.server.createContext("/", b);
		b.server.start();
		return b;
	}

	public static void main(String[] args) throws Exception {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("Backend listening on " + b.base);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** 最后一次发给该手机号的短信验证码 */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	void load() throws Exception {
		byte[] der = Base64.getMimeDecoder().decode(Files.readAllBytes(Paths.get("stubs/server/rsa_private.txt")));
		key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
		seed = GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8), JsonObject.class);
		link(seed);
		for (JsonElement e : seed.getAsJsonArray("accounts")) {
			JsonObject o = e.getAsJsonObject();
			Account a = new Account();
			a.phone = o.get("phone").getAsString();
			a.pwd = o.get("pwd").getAsString();
			a.userName = o.get("userName").getAsString();
			a.userId = o.get("userId").getAsString();
			JsonObject c = o.getAsJsonObject("card");
			if (c != null) {
				a.cardNo = c.get("cardNo").getAsString();
				a.balance = c.get("balance").getAsString();
				a.activityCardDate = LocalDate.now().minusMonths(c.get("monthsAgo").getAsInt()).atTime(10, 0).format(TIME);
				for (JsonElement s : c.getAsJsonArray("spend")) {
					JsonArray t = s.getAsJsonArray();
					Rec r = rec(t);
					r.type = t.get(2).getAsString();
					r.amount = t.get(3).getAsString();
					a.spend.add(r);
				}
				for (JsonElement s : c.getAsJsonArray("recharge")) {
					JsonArray t = s.getAsJsonArray();
					Rec r = rec(t);
					r.amount = t.get(2).getAsString();
					r.bankName = t.get(3).getAsString();
					r.status = t.get(4).getAsString();
					r.sztCardNo = a.cardNo;
					a.recharge.add(r);
				}
			}
			if (o.has("orders"))
				for (JsonElement s : o.getAsJsonArray("orders")) {
					JsonArray t = s.getAsJsonArray();
					a.orders.add(order(rec(t), t.get(2).getAsString(), t.get(3).getAsString(), t.get(4).getAsString()));
				}
			accounts.put(a.phone, a);
		}
		version = seed.getAsJsonObject("version").get("version").getAsInt();
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("sysparms").entrySet())
			sysparms.put(e.getKey(), e.getValue().getAsString());
	}

	/** 种子里的相对链接前加上本服务的地址 */
	void link(JsonElement e) {
		if (e.isJsonArray())
			for (JsonElement x : e.getAsJsonArray())
				link(x);
		if (!e.isJsonObject())
			return;
		for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
			JsonElement v = m.getValue();
			if (LINKS.contains(m.getKey()) && v.isJsonPrimitive() && !v.getAsString().isEmpty() && !v.getAsString().startsWith("http"))
				m.setValue(new JsonPrimitive(base + v.getAsString()));
			else
				link(v);
		}
	}

	/** [几天前, "HH:mm:ss", ...] */
	static Rec rec(JsonArray t) {
		Rec r = new Rec();
		r.tranTime = LocalDate.now().minusDays(t.get(0).getAsInt()).atTime(LocalTime.parse(t.get(1).getAsString())).format(TIME);
		return r;
	}

	Rec order(Rec r, String amount, String paymentType, String status) {
		r.orderId = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++orderNo);
		r.tranAmount = amount;
		r.paymentType = paymentType;
		r.status = status;
		r.commondityName = "深圳通充值";
		return r;
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json;charset=UTF-8";
		if (path.indexOf(';') >= 0)
			path = path.substring(0, path.indexOf(';'));
		path = path.substring(1);
		int slash = path.indexOf('/');
		String name = slash < 0 ? path : path.substring(0, slash), arg = slash < 0 ? "" : path.substring(slash + 1);
		Map<String, String> p = new HashMap<>();
		params(p, ex.getRequestURI().getRawQuery());
		Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
		params(p, in.hasNext() ? in.next() : null);
		byte[] body;
		int status = 200;
		try {
			if (name.equals("images")) {
				body = image(arg);
				type = body[0] == (byte) 0xFF ? "image/jpeg" : "image/png";
			} else if (name.equals("cftPay")) {
				body = cftPay(arg).getBytes(StandardCharsets.UTF_8);
				type = "text/html;charset=UTF-8";
			} else {
				Object r = answer(name, arg, p);
				if (r == null) {
					status = 404;
					r = fail("没有这个接口: " + name);
				}
				body = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = GSON.toJson(fail("服务器错误: " + e)).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** app 对参数值做 URL 编码，能解码就解码 */
	static void params(Map<String, String> p, String s) {
		if (s == null)
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i <= 0)
				continue;
			String v = kv.substring(i + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception e) {
			}
			p.put(kv.substring(0, i), v);
		}
	}

	Object answer(String name, String arg, Map<String, String> p) throws Exception {
		Account u = sessions.get(String.valueOf(p.get("hcxtoken")));
		if (USER.contains(name) && u == null)
			return fail("请先登录");
		if (CARD.contains(name) && u.cardNo == null)
			return fail("您还未开通手机深圳通");
		String now = LocalDateTime.now().format(TIME);
		switch (name) {
		case "sysparmsConfig":
			return sysparms;
		case "version": {
			JsonObject v = seed.getAsJsonObject("version").deepCopy();
			v.addProperty("version", version);
			return ok(null, v);
		}
		case "appAdspace":
			return seed.getAsJsonObject("ads").get("firstPageAd");
		case "billAdspace":
			return seed.getAsJsonObject("ads").get("billDetailAd");
		case "accountBalanceTips":
			return seed.getAsJsonObject("ads").get("accountBalanceTips");
		case "rechargeAmountAdspace":
			return seed.getAsJsonObject("ads").get("rechargeAmountAd");
		case "appRechargeAdspace":
			return seed.getAsJsonObject("ads").get("rechargeAd");
		case "systemNotifyAdspace": {
			JsonArray all = seed.getAsJsonArray("messages"), r = new JsonArray();
			for (int i = all.size() - 1; i >= 0; i--)
				if (all.get(i).getAsJsonObject().get("id").getAsInt() > num(p.get("maxId"), 0))
					r.add(all.get(i));
			return r;
		}
		case "LifeInfo": {
			JsonArray r = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("life")) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("id").getAsInt() > num(p.get("maxId"), 0) && match(o, "dataType", p) && match(o, "dataFlag", p))
					r.add(o);
			}
			return ok(null, r);
		}
		case "getShowOnIndex":
			return ok(null, seed.get("icons"));
		case "getPayAd":
			return ok(null, seed.get("payAd"));
		case "countOrderAmount": {
			String amount = amount(p);
			return amount == null ? fail("商品或数量不正确") : ok(null, map("amount", amount, "count", num(p.get("count"), 0)));
		}
		case "checkCode": {
			if (!arg.matches("1\\d{10}"))
				return fail("手机号码格式不正确");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(arg, code);
			System.out.println("短信验证码 " + arg + ": " + code);
			return ok("验证码已发送", null);
		}
		case "registerOrLogin": {
			Account a = accounts.get(arg);
			String pwd = rsa(p.get("pwd"));
			if ("register".equals(p.get("type"))) {
				if (codes.get(arg) == null || !codes.get(arg).equals(p.get("smsRandom")))
					return fail("验证码错误");
				if (pwd == null || pwd.isEmpty())
					return fail("密码无效");
				if (a != null) {
					a.pwd = pwd;
					return ok("密码已重置", null);
				}
				a = new Account();
				a.phone = a.userName = arg;
				a.pwd = pwd;
				a.userId = String.valueOf(10001 + accounts.size());
				accounts.put(arg, a);
				return ok("注册成功", null);
			}
			if (a == null || pwd == null || !pwd.equals(a.pwd))
				return fail("手机号或密码错误");
			String s = new BigInteger(130, random).toString(32);
			sessions.put(s, a);
			return ok("登录成功", map("session", s, "sjszt", a.cardNo != null, "userName", a.userName, "bindMobile", a.phone, "userId", a.userId));
		}
		case "isSzt": {
			Account a = accounts.get(arg);
			return a != null && a.cardNo != null ? ok("已开通手机深圳通", null) : fail("该号码未开通手机深圳通");
		}
		case "updatePwd": {
			String np = rsa(p.get("newPwd"));
			if (!u.phone.equals(arg) || !u.pwd.equals(rsa(p.get("pwd"))))
				return fail("原密码错误");
			if (np == null || np.isEmpty())
				return fail("新密码无效");
			u.pwd = np;
			return ok("修改密码成功", null);
		}
		case "logout":
			sessions.remove(String.valueOf(p.get("sessionid")));
			sessions.remove(String.valueOf(p.get("hcxtoken")));
			return ok("已退出", null);
		case "userInfo":
			return ok("已收到", null);
		case "feed": {
			String q = p.get("questions");
			if (q == null || q.trim().isEmpty())
				return fail("请填写反馈内容");
			feeds.add(q);
			return ok("谢谢您的反馈", null);
		}
		case "getUserIcon":
			return ok(null, map("iconUrl", "images/user" + u.userId + ".jpg"));
		case "saveUserIcon": {
			String icon = p.get("icon");
			if (icon == null || icon.trim().isEmpty())
				return fail("没有头像数据");
			images.put("user" + u.userId + ".jpg", Base64.getMimeDecoder().decode(icon.replace(' ', '+')));
			return ok("上传头像成功", null);
		}
		case "getCardInfo":
			return ok(null, map("sztCardNo", u.cardNo, "activityCardDate", u.activityCardDate, "mobile", u.phone));
		case "getBalance":
			return ok(null, map("balance", u.balance, "deadline", now));
		case "statisticsSjsztConsume": {
			String m = month(p.get("date"));
			Map<String, Object> r = new LinkedHashMap<>();
			for (String t : new String[] {"bus", "metro", "taxi", "other"})
				r.put(t + "Amount", money(sum(u.spend, m, t)));
			r.put("totalAmount", money(sum(u.spend, m, null)));
			r.put("rechargeAmount", money(sum(u.recharge, m, null)));
			return ok(null, r);
		}
		case "querySjsztConsumeStatistic": {
			String m = month(p.get("date"));
			int n = 0;
			for (Rec r : u.spend)
				if (r.tranTime.startsWith(m))
					n++;
			double top = sum(u.recharge, m, null);
			if (n == 0 && top == 0)
				return ok("没有当月消费信息", null);
			return ok(null, map("frequency", n, "rechargeAmount", money(top), "totalAmount", money(sum(u.spend, m, null))));
		}
		case "querySjsztRecharge":
			return page(u.recharge, p);
		case "creatOrderInfo": {
			Account to = accounts.get(p.get("mobile"));
			String amount = amount(p);
			if (to == null || to.cardNo == null)
				return fail("该号码未开通手机深圳通");
			if (amount == null)
				return fail("商品或数量不正确");
			Rec o = new Rec();
			o.tranTime = now;
			u.orders.add(order(o, amount, String.valueOf(p.get("paymentType")), "04"));
			return ok("下单成功", o);
		}
		case "getTn": {
			Rec o = find(u, p.get("orderId"));
			if (o == null)
				return fail("订单不存在");
			if ("03".equals(o.status))
				return fail("订单已取消");
			if (!arg.equals("unionpay") && !arg.equals("alipay"))
				return fail("不支持的支付方式");
			o.status = "01";
			o.paymentType = arg.equals("unionpay") ? "2" : "3";
			String tn = arg.equals("unionpay") ? o.orderId + String.format("%03d", random.nextInt(1000))
					: "partner=\"hcx\"&out_trade_no=\"" + o.orderId + "\"&subject=\"" + o.commondityName + "\"&total_fee=\"" + o.tranAmount + "\"";
			return ok(null, map("url", tn));
		}
		case "queryHcxOrderByUserId": {
			List<Rec> l = new ArrayList<>();
			for (Rec o : u.orders)
				if ("01".equals(p.get("status")) || o.status.equals(p.get("status")))
					l.add(o);
			return page(l, p);
		}
		case "deleteOrder": {
			Rec o = find(u, p.get("orderId"));
			if (o == null)
				return fail("订单不存在");
			u.orders.remove(o);
			return ok("订单已删除", null);
		}
		}
		return null;
	}

	static JsonObject ok(String message, Object result) {
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("code", "0");
		if (message != null)
			o.addProperty("message", message);
		if (result != null)
			o.add("result", GSON.toJsonTree(result));
		return o;
	}

	static JsonObject fail(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("code", "1");
		o.addProperty("message", message);
		return o;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static JsonObject page(List<Rec> all, Map<String, String> p) {
		all = new ArrayList<>(all);
		all.sort((a, b) -> b.tranTime.compareTo(a.tranTime));
		int n = Math.max(1, num(p.get("pageNo"), 1)), from = Math.min((n - 1) * PAGE, all.size()), to = Math.min(n * PAGE, all.size());
		JsonObject o = ok(null, from < to ? new ArrayList<>(all.subList(from, to)) : null);
		o.addProperty("tolPage", (all.size() + PAGE - 1) / PAGE);
		return o;
	}

	static Rec find(Account u, String orderId) {
		for (Rec o : u.orders)
			if (o.orderId.equals(orderId))
				return o;
		return null;
	}

	/** count 份 commondityId 的价格, 无此商品或数量不对时为 null */
	String amount(Map<String, String> p) {
		JsonElement price = seed.getAsJsonObject("prices").get(String.valueOf(p.get("commondityId")));
		int count = num(p.get("count"), 0);
		return price == null || count < 1 ? null : money(count * price.getAsDouble());
	}

	/** 当月 (yyyy-MM) 的合计: 消费按 type, 充值只算成功 (00) 的 */
	static double sum(List<Rec> l, String month, String type) {
		double s = 0;
		for (Rec r : l)
			if (r.tranTime.startsWith(month) && (type == null || type.equals(r.type)) && (r.status == null || r.status.equals("00")))
				s += Double.parseDouble(r.amount);
		return s;
	}

	/** "M", "MM" (今年, 未到则去年) 或 "yyyy-MM" -> "yyyy-MM" */
	static String month(String d) {
		LocalDate now = LocalDate.now();
		if (d == null || d.trim().isEmpty())
			return now.toString().substring(0, 7);
		String[] s = d.trim().split("-");
		int y = s.length > 1 ? Integer.parseInt(s[0]) : now.getYear(), m = Integer.parseInt(s[s.length - 1]);
		if (s.length == 1 && m > now.getMonthValue())
			y--;
		return String.format("%d-%02d", y, m);
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static boolean match(JsonObject o, String k, Map<String, String> p) {
		String v = p.get(k);
		return v == null || v.isEmpty() || (o.has(k) && v.equals(o.get(k).getAsString()));
	}

	/** RsaUtil.getURLEncoder 的逆: base64 的 RSA 密文 -> 明文, 解不开为 null */
	String rsa(String v) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, key);
			return new String(c.doFinal(Base64.getMimeDecoder().decode(v.replace(' ', '+'))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** 上传的头像, 否则按名字着色的纯色 PNG */
	byte[] image(String name) throws IOException {
		byte[] b = images.get(name);
		if (b == null) {
			BufferedImage im = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
			Graphics g = im.getGraphics();
			g.setColor(new Color(0x808080 | (name.hashCode() & 0x7f7f7f)));
			g.fillRect(0, 0, 240, 160);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(im, "png", o);
			images.put(name, b = o.toByteArray());
		}
		return b;
	}

	/** 代替财付通收银台的页面: 不能付款, 订单保持未支付 */
	String cftPay(String orderId) {
		Rec o = null;
		for (Account a : accounts.values())
			if (o == null)
				o = find(a, orderId);
		String info = o == null ? "<p>订单不存在</p>" : "<p>订单号: " + o.orderId + "</p><p>金额: " + o.tranAmount + " 元</p>";
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>财付通支付</title></head>"
				+ "<body><h3>财付通支付</h3>" + info + "<p>此页代替财付通收银台，不能付款，订单保持未支付。</p>"
				+ "<button id=\"back\" onclick=\"if(window.android)android.backToApp(false)\">返回</button></body></html>";
	}
}
