/*
 * A small working replacement of the shop server that the app talks to at HttpUrlConstant.URL
 * (the real server can't be had here). It keeps the shop in memory, loaded from shop.json beside
 * this file, and computes every answer from that state: goods and their periods, users and whom
 * they invited, orders, draws, news, adverts and share posts. Image paths name this server and
 * are answered with small solid PNGs.
 * Run on its own: java shopserver.ShopServer [port]; tests start it in-process on a free port.
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the app's JSON calls from in-memory state. The single handler answers any /img/ path with
 * a 48-pixel solid PNG whose hue comes from the path's hash. Every other request goes to the
 * synchronized answer, which collapses repeated slashes, parses the query and picks a reply by
 * path; an unknown path gets a 404 with {}, and a thrown exception gets a 500. Seed orders and
 * /goods/buyGoods orders both go through buy, which checks the whole batch before changing
 * anything, then adds joins to the goods' open Period. When a period reaches goods_money, buy
 * moves it to full and opens the next qishu. A filled period's winning number is fixed at once but
 * reported only after drawAt has passed, so lists and win queries show null and bills skip that
 * period until then.
 */
public class ShopServer {

	/** One period of one goods: it opens, takes joins until goods_money is reached, then is drawn. */
	static class Period {
		final JSONObject goods;
		final int qishu;
		int joins;
		final List<JSONObject> orders = new ArrayList<JSONObject>();
		long drawAt;
		int winNum;

		Period(JSONObject goods, int qishu) {
			this.goods = goods;
			this.qishu = qishu;
		}
	}

	private final HttpServer server;
	private final String host;
	private final JSONObject shop;
	private final long drawMillis;
	private final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, Period> open = new LinkedHashMap<Integer, Period>();
	private final List<Period> full = new ArrayList<Period>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();

	public static void main(String[] args) throws Exception {
		ShopServer shop = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
		System.out.println("Shop server on " + shop.getUrl());
	}

	public static ShopServer start(int port) throws IOException, JSONException {
		return new ShopServer(port);
	}

	private ShopServer(int port) throws IOException, JSONException {
		InputStream in = ShopServer.class.getResourceAsStream("shop.json");
		shop = new JSONObject(new String(readAll(in), "UTF-8"));
		in.close();
		drawMillis = shop.getInt("draw_seconds") * 1000L;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		host = "127.0.0.1:" + server.getAddress().getPort();
		JSONArray list = shop.getJSONArray("users");
		for (int i = 0; i < list.length(); i++) {
			users.put(list.getJSONObject(i).getInt("user_id"), list.getJSONObject(i));
		}
		list = shop.getJSONArray("goods");
		for (int i = 0; i < list.length(); i++) {
			open.put(list.getJSONObject(i).getInt("goods_id"), new Period(list.getJSONObject(i), 1));
		}
		// The seed orders go through the same rules as the app's, dated seconds_ago back.
		list = shop.getJSONArray("orders");
		for (int i = 0; i < list.length(); i++) {
			JSONObject order = list.getJSONObject(i);
			String refused = buy(new JSONArray().put(order), now() - order.optLong("seconds_ago") * 1000);
			if (refused != null) {
				throw new IllegalStateException("seed order " + i + ": " + refused);
			}
		}
		server.createContext("/", exchange -> {
			try {
				String path = exchange.getRequestURI().getPath();
				if (path.startsWith("/img/")) {
					send(exchange, 200, png(path), "image/png");
					return;
				}
				String body = answer(exchange);
				if (body == null) {
					send(exchange, 404, "{}".getBytes("UTF-8"), "application/json");
				} else {
					send(exchange, 200, body.getBytes("UTF-8"), "application/json;charset=UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "{}".getBytes("UTF-8"), "application/json");
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	public String getUrl() {
		return "http://" + host;
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized String answer(HttpExchange exchange) throws Exception {
		// The app also asks for //goods/buyGoods, which URI would read as an authority.
		String[] target = exchange.getRequestURI().toString().split("\\?", 2);
		String path = target[0].replaceAll("/+", "/");
		Map<String, String> query = query(target.length > 1 ? target[1] : null);
		String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
		switch (path) {
		case "/Advent/findAdvent":
			return adverts().toString();
		case "/news/findAll":
			return shop.getJSONArray("news").toString();
		case "/winn/findGoodsPageByRQ":
			return page(new ArrayList<Period>(open.values()), query).toString();
		case "/winn/findRecentGoods":
			List<Period> recent = new ArrayList<Period>(full);
			recent.sort((a, b) -> Long.compare(b.drawAt, a.drawAt));
			return page(recent, query).toString();
		case "/winn/queryGoodsWin":
			Period period = period(intOf(query, "goods_id"), intOf(query, "goods_qishu"));
			return new JSONObject().put("win_num", period == null ? JSONObject.NULL : winNum(period)).toString();
		case "/goods/buyGoods":
			String refused = buy(new JSONArray(body), now());
			return new JSONObject().put("code", refused == null ? 200 : 400).put("msg", refused == null ? "ok" : refused).toString();
		case "/user/refershUser":
			return user(intOf(query, "uid")).toString();
		case "/user/queryMyCommondUser":
			return invited(intOf(query, "uid")).toString();
		case "/winbill/findWin_BillGoods":
			return bills(intOf(query, "userId"), intOf(query, "pageIndex"), intOf(query, "pageSize")).toString();
		default:
			return null;
		}
	}

	/**
	 * Records the orders, all or none: each must name a known user and goods, the goods' open
	 * period, and no more joins than are left. A period that fills is closed, drawn drawMillis
	 * later, and its goods opens the next period. Returns why the orders were refused, or null.
	 */
	private String buy(JSONArray list, long time) throws JSONException {
		Map<Integer, Integer> wanted = new HashMap<Integer, Integer>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject order = list.getJSONObject(i);
			int goodsId = order.getInt("in_goodId");
			int joins = (int) order.getDouble("in_joinPerson");
			Period period = open.get(goodsId);
			if (!users.containsKey(order.getInt("in_userId"))) {
				return "unknown user";
			}
			if (period == null) {
				return "unknown goods";
			}
			if (period.qishu != order.getInt("in_goodQishu")) {
				return "period closed";
			}
			Integer before = wanted.get(goodsId);
			int sum = (before == null ? 0 : before) + joins;
			if (joins < 1 || sum > money(period) - period.joins) {
				return "not enough joins left";
			}
			wanted.put(goodsId, sum);
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject order = list.getJSONObject(i);
			Period period = open.get(order.getInt("in_goodId"));
			order.put("goods_qishu", period.qishu);
			period.joins += (int) order.getDouble("in_joinPerson");
			period.orders.add(order);
			orders.add(order);
			if (period.joins == money(period)) {
				period.drawAt = time + drawMillis;
				period.winNum = drawWinNum(period);
				full.add(period);
				open.put(order.getInt("in_goodId"), new Period(period.goods, period.qishu + 1));
			}
		}
		return null;
	}

	/** The winning number is one of the period's join numbers 10000001..10000000+money, picked from its orders alone. */
	private int drawWinNum(Period period) throws JSONException {
		long sum = 0;
		for (int i = 0; i < period.orders.size(); i++) {
			JSONObject order = period.orders.get(i);
			sum += order.getInt("in_userId") * 7919L + (long) order.getDouble("in_joinPerson") * 104729L + i;
		}
		return 10000001 + (int) (sum % money(period));
	}

	private Object winNum(Period period) {
		return period.drawAt != 0 && now() >= period.drawAt ? (Object) period.winNum : JSONObject.NULL;
	}

	private JSONArray page(List<Period> periods, Map<String, String> query) throws JSONException {
		JSONArray list = new JSONArray();
		for (Period period : slice(periods, intOf(query, "pageIndex"), intOf(query, "pageSize"))) {
			list.put(goods(period));
		}
		return list;
	}

	/** Page pageIndex (from 1) of pageSize items. */
	private static <T> List<T> slice(List<T> all, int pageIndex, int pageSize) {
		int from = Math.min(Math.max((pageIndex - 1) * pageSize, 0), all.size());
		return all.subList(from, Math.min(from + Math.max(pageSize, 0), all.size()));
	}

	private JSONObject goods(Period period) throws JSONException {
		JSONObject goods = period.goods;
		long left = period.drawAt == 0 ? 0 : Math.max(0, (period.drawAt - now() + 999) / 1000);
		return new JSONObject()
				.put("goods_id", goods.getInt("goods_id"))
				.put("goods_qishu", period.qishu)
				.put("goods_name", goods.getString("goods_name"))
				.put("goods_money", money(period))
				.put("goods_img", img(goods.getString("goods_img")))
				.put("goods_smimg", img(goods.getString("goods_smimg")))
				.put("goods_introduce", goods.getString("goods_introduce"))
				.put("join_times", period.joins)
				.put("kjtime", left)
				.put("win_num", winNum(period));
	}

	private JSONObject adverts() throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray adverts = shop.getJSONArray("adverts");
		for (int i = 0; i < adverts.length(); i++) {
			JSONObject advert = adverts.getJSONObject(i);
			JSONObject slide = new JSONObject()
					.put("show_img", img(advert.getString("show_img")))
					.put("show_detail", advert.getString("show_detail"))
					.put("is_goods", advert.has("goods_id"));
			if (advert.has("goods_id")) {
				slide.put("data", goods(open.get(advert.getInt("goods_id"))));
			}
			list.put(slide);
		}
		return new JSONObject().put("app_adv", list);
	}

	private JSONObject user(int uid) throws JSONException {
		JSONObject user = users.get(uid);
		if (user == null) {
			return new JSONObject().put("code", 404);
		}
		JSONObject inviter = users.get(user.optInt("commend_user_id"));
		return userFields(user)
				.put("commend_code", user.getString("commend_code"))
				.put("summoney", user.getString("summoney"))
				.put("commend_money", user.getDouble("commend_money"))
				.put("commend_nickname", inviter == null ? JSONObject.NULL : inviter.getString("user_nickname"));
	}

	private JSONObject invited(int uid) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject user : users.values()) {
			if (uid != 0 && user.optInt("commend_user_id") == uid) {
				list.put(userFields(user));
			}
		}
		return new JSONObject().put("count", list.length()).put("data", list);
	}

	private JSONObject userFields(JSONObject user) throws JSONException {
		return new JSONObject()
				.put("user_id", user.getInt("user_id"))
				.put("user_nickname", user.getString("user_nickname"))
				.put("user_pho", user.isNull("user_pho") ? JSONObject.NULL : img(user.getString("user_pho")))
				.put("regTime", user.getString("regTime"))
				.put("sum_chargemoney", joins(user.getInt("user_id"), orders));
	}

	private JSONObject bills(int userId, int pageIndex, int pageSize) throws JSONException {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		JSONArray bills = shop.getJSONArray("bills");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = 0; i < bills.length(); i++) {
			JSONObject bill = bills.getJSONObject(i);
			Period period = period(bill.getInt("goods_id"), bill.getInt("goods_qishu"));
			JSONObject user = users.get(bill.getInt("user_id"));
			if (bill.getInt("user_id") != userId || period == null || winNum(period) == JSONObject.NULL) {
				continue;
			}
			mine.add(new JSONObject(bill.toString())
					.put("goods_name", period.goods.getString("goods_name"))
					.put("open_time", format.format(new Date(period.drawAt)))
					.put("winn_num", period.winNum)
					.put("user_nickname", user.getString("user_nickname"))
					.put("user_photo", user.isNull("user_pho") ? "null" : img(user.getString("user_pho")))
					.put("join_times", joins(userId, period.orders))
					.put("winnbill_photot_url", img(bill.getString("winnbill_photot_url"))));
		}
		return new JSONObject().put("pagesize", pageSize).put("pageindex", pageIndex)
				.put("next", pageIndex * pageSize < mine.size()).put("list", new JSONArray(slice(mine, pageIndex, pageSize)));
	}

	private Period period(int goodsId, int qishu) {
		for (Period period : full) {
			if (period.goods.optInt("goods_id") == goodsId && period.qishu == qishu) {
				return period;
			}
		}
		return null;
	}

	private static int joins(int userId, List<JSONObject> orders) throws JSONException {
		int sum = 0;
		for (JSONObject order : orders) {
			if (order.getInt("in_userId") == userId) {
				sum += (int) order.getDouble("in_joinPerson");
			}
		}
		return sum;
	}

	private static int money(Period period) {
		return period.goods.optInt("goods_money");
	}

	/** Image paths in the data are relative; the app prefixes http:// to host/path. */
	private String img(String paths) {
		StringBuilder all = new StringBuilder();
		for (String path : paths.split(",")) {
			all.append(all.length() == 0 ? "" : ",").append(host).append('/').append(path);
		}
		return all.toString();
	}

	private static byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static long now() {
		// Instant, not System.currentTimeMillis: the test host fakes the latter's clock.
		return Instant.now().toEpochMilli();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static int intOf(Map<String, String> query, String name) {
		String value = query.get(name);
		return value == null ? 0 : Integer.parseInt(value);
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
