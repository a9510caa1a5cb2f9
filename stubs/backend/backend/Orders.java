// Stands in for the shop backend's shop endpoints: shops and goods, likes, cart, checkout and payment, orders, comments.
package backend;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the shop, cart, checkout, payment, order and comment endpoints from in-memory JSON rows
 * read with row() and rows() and changed in place. There is no real payment provider or shop
 * staff. The stored balance can pay an order here, but payapp_wechat_pay hands any remaining
 * amount to wxpay() and never marks it paid itself. A refund request moves from status 4 to
 * refunded only when tick() runs during a later order-list or order-detail call made at least 60
 * seconds after the request.
 */
class Orders extends Accounts {

	// ---- comments ----

	JSONObject commentJson(JSONObject c) throws JSONException {
		JSONObject u = row("users", "user_id", c.optString("user_id"));
		boolean anon = "1".equals(c.optString("is_anonymous"));
		String name = u.optString("user_name");
		JSONArray img = new JSONArray(), pics = c.getJSONArray("pics");
		for (int i = 0; i < pics.length(); i++)
			img.put(o("pic_url", pic(pics.getString(i)), "user_id", c.optString("user_id")));
		return o("user_name", anon ? name.substring(0, 1) + "***" : name, "comment_id", c.optString("comment_id"), "comment_score", String.valueOf(c.optInt("comment_score")),
				"comment_content", c.optString("comment_content"), "has_pic", img.length() > 0 ? "1" : "0", "pic_url", anon ? "" : pic(u.optString("avatar")),
				"comment_time", fmt(c.optLong("t")), "user_id", c.optString("user_id"), "shop_id", c.optString("shop_id"), "img", img, "level", grade(u));
	}

	Object home_home(Req r) throws JSONException {
		List<JSONObject> all = newest(rows("comments"));
		JSONArray rec = new JSONArray(), goods = new JSONArray();
		for (int i = 0; i < all.size() && i < 3; i++)
			rec.put(commentJson(all.get(i)));
		for (JSONObject g : rows("goods", "shop_id", "1", "type_id", "6"))
			if (goods.length() < 3)
				goods.put(o("content", g.optString("title"), "goods_id", g.optString("goods_id"), "goods_name", g.optString("goods_name"), "logo_pic", pic(g.optString("logo_pic"))));
		return o("status", true, "comment_count", String.valueOf(all.size()), "comment_recommend", rec, "new_recommend", goods);
	}

	/** Comments newest first, 10 a page; pics: null all, true only with photos, false only text. With the totals, star histogram and average (0–5 stars). */
	JSONObject comments(Req r, Boolean pics) throws JSONException {
		String p = r.s("page").isEmpty() && r.raw != null && r.raw.trim().matches("\\d+") ? r.raw.trim() : r.s("page");
		int page = Math.max(1, (int) num(p)), withPics = 0;
		int[] stars = new int[5];
		double sum = 0;
		List<JSONObject> all = newest(rows("comments")), sel = new ArrayList<JSONObject>();
		for (JSONObject c : all) {
			boolean has = c.getJSONArray("pics").length() > 0;
			withPics += has ? 1 : 0;
			stars[Math.max(1, Math.min(5, (c.optInt("comment_score") + 1) / 2)) - 1]++;
			sum += c.optInt("comment_score") / 2.0;
			if (pics == null || pics == has)
				sel.add(c);
		}
		JSONArray a = new JSONArray();
		for (int i = (page - 1) * 10; i < sel.size() && i < page * 10; i++)
			a.put(commentJson(sel.get(i)));
		return o("status", true, "page", page, "comment_count", String.valueOf(all.size()), "comment_pic_total", String.valueOf(withPics),
				"onlytext_comment_total", String.valueOf(all.size() - withPics),
				"score_star_total", o("one", "" + stars[0], "two", "" + stars[1], "three", "" + stars[2], "four", "" + stars[3], "five", "" + stars[4]),
				"score_avg", o("comment_score", m2(all.isEmpty() ? 0 : sum / all.size())), "get_comment", a);
	}

	Object home_commentall(Req r) throws JSONException {
		return comments(r, null);
	}

	Object home_onlypic_comment(Req r) throws JSONException {
		return comments(r, true);
	}

	Object home_onlytext_comment(Req r) throws JSONException {
		return comments(r, false);
	}

	/** A photo for a coming comment: returns its id (for addcomment's pic[]) and its URL. */
	Object home_commendpics(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null || r.file == null || r.file.length == 0)
			return o("status", false, "msg", "上传失败", "id", "", "pic_name", "");
		String id = nid("pics"), name = store("cp" + id, r.file);
		t("pics").put(o("id", id, "user_id", u.optString("user_id"), "order_id", r.s("order_id"), "name", name));
		return o("status", true, "id", id, "pic_name", pic(name));
	}

	Object home_addcomment(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return o("status", false, "msg", "请先登录");
		JSONObject od = row("orders", "order_id", r.s("order_id"), "user_id", u.optString("user_id"));
		if (od == null || !"9".equals(od.optString("status")) && !"9".equals(od.optString("is_delivery")))
			return o("status", false, "msg", "订单未完成，不能评价");
		if (!"0".equals(od.optString("is_comment")))
			return o("status", false, "msg", "该订单已评价");
		int score = Math.max(0, Math.min(10, (int) num(r.s("comment_score"))));
		JSONArray pics = new JSONArray();
		for (String id : r.list("pic")) {
			JSONObject p = row("pics", "id", id, "user_id", u.optString("user_id"));
			if (p != null)
				pics.put(p.optString("name"));
		}
		if (r.s("comment_content").isEmpty() && score == 0 && pics.length() == 0)
			return o("status", false, "msg", "请填写评价");
		t("comments").put(o("comment_id", nid("comments"), "user_id", u.optString("user_id"), "order_id", od.optString("order_id"), "shop_id", od.optString("shop_id"),
				"comment_content", r.s("comment_content"), "comment_score", score, "is_anonymous", "1".equals(r.s("is_anonymous")) ? "1" : "0", "t", now(), "pics", pics));
		od.put("is_comment", "1");
		add(u, "contribution_score", 10);
		feed(u, "您评价了订单" + od.optString("order_bh") + "，获得10点经验");
		return o("status", true, "msg", "评价成功");
	}

	// ---- shops, goods, likes ----

	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dl = Math.toRadians(lat2 - lat1), dg = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dl / 2) * Math.sin(dl / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dg / 2) * Math.sin(dg / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	JSONObject goodsJson(JSONObject g, JSONObject u) throws JSONException {
		JSONObject mx = u == null ? null : row("praises", "user_id", u.optString("user_id"), "goods_id", g.optString("goods_id"));
		return o("goods_id", g.optString("goods_id"), "goods_name", g.optString("goods_name"), "gg", g.optString("gg"), "ishb", g.optString("ishb"),
				"price", m2(g.optDouble("price")), "status", g.optString("status"), "ishot", g.optString("ishot"), "title", g.optString("title"),
				"logo_pic", pic(g.optString("logo_pic")), "praise_num", String.valueOf(g.optInt("praise_num")), "mx_id", mx == null ? null : mx.optString("id"),
				"type_id", g.optString("type_id"), "shop_id", g.optString("shop_id"));
	}

	/** The nearest shop whose delivery radius covers (x = latitude, y = longitude): status "0"; else "1" with the first shop's menu. */
	Object address_getshopbycoord(Req r) throws JSONException {
		double x = num(r.s("x")), y = num(r.s("y")), best = Double.MAX_VALUE;
		JSONObject shop = null;
		for (JSONObject s : rows("shops")) {
			double d = km(x, y, s.optDouble("lat"), s.optDouble("lng"));
			if (d <= s.optDouble("radius") && d < best) {
				best = d;
				shop = s;
			}
		}
		JSONObject show = shop != null ? shop : t("shops").getJSONObject(0), u = me(r);
		JSONArray a = new JSONArray();
		for (JSONObject g : rows("goods", "shop_id", show.optString("shop_id"), "type_id", r.s("type_id").isEmpty() ? "6" : r.s("type_id")))
			a.put(goodsJson(g, u));
		return o("status", shop != null ? "0" : "1", "msg", shop != null ? "" : "您所在的位置不在配送范围内", "addr", show.optString("shop_name"),
				"shop_id", show.optString("shop_id"), "list", a);
	}

	Object address_getgoodsinfo(Req r) throws JSONException {
		JSONObject g = goods(r.s("goods_id"));
		JSONArray a = new JSONArray();
		if (g != null)
			a.put(goodsJson(g, me(r)));
		return o("status", g != null, "list", a);
	}

	Object userapp_goods_praise(Req r) throws JSONException {
		JSONObject u = me(r), g = goods(r.s("goods_id"));
		if (u == null || g == null)
			return fail("请先登录");
		if (row("praises", "user_id", u.optString("user_id"), "goods_id", g.optString("goods_id")) != null)
			return fail("您已经赞过了");
		String id = nid("praises");
		t("praises").put(o("id", id, "user_id", u.optString("user_id"), "goods_id", g.optString("goods_id")));
		g.put("praise_num", g.optInt("praise_num") + 1);
		return o("status", "true", "mx_id", id, "praise_num", String.valueOf(g.optInt("praise_num")));
	}

	// ---- cart (one shop at a time) ----

	JSONObject cart(JSONObject u) throws JSONException {
		JSONObject c = row("carts", "user_id", u.optString("user_id"));
		if (c == null)
			t("carts").put(c = o("user_id", u.optString("user_id"), "shop_id", "", "lines", new JSONArray()));
		return c;
	}

	static List<JSONObject> lines(JSONObject cart) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = cart.optJSONArray("lines");
		for (int i = 0; i < a.length(); i++)
			l.add(a.optJSONObject(i));
		return l;
	}

	static JSONObject line(JSONObject cart, String gid) {
		for (JSONObject l : lines(cart))
			if (l.optString("goods_id").equals(gid))
				return l;
		return null;
	}

	static void removeLine(JSONObject cart, JSONObject l) {
		JSONArray a = cart.optJSONArray("lines");
		for (int i = 0; i < a.length(); i++)
			if (a.opt(i) == l) {
				a.remove(i);
				return;
			}
	}

	/** The cart lines of the goods ids chosen at checkout. */
	static List<JSONObject> chosen(JSONObject cart, List<String> ids) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject x : lines(cart))
			if (ids.contains(x.optString("goods_id")))
				l.add(x);
		return l;
	}

	JSONObject lineJson(JSONObject l) throws JSONException {
		JSONObject g = goods(l.optString("goods_id"));
		int n = l.optInt("num");
		return o("goods_name", g.optString("goods_name"), "goods_id", g.optString("goods_id"), "gg", g.optString("gg"), "ishb", g.optString("ishb"),
				"ishot", g.optString("ishot"), "num", String.valueOf(n), "price", m2(g.optDouble("price")), "money", m2(g.optDouble("price") * n));
	}

	int count(JSONObject cart) {
		int n = 0;
		for (JSONObject l : lines(cart))
			n += l.optInt("num");
		return n;
	}

	double sum(JSONObject cart) {
		double s = 0;
		for (JSONObject l : lines(cart))
			s += goods(l.optString("goods_id")).optDouble("price") * l.optInt("num");
		return r2(s);
	}

	Object payapp_cart_add(Req r) throws JSONException {
		JSONObject u = me(r), g = goods(r.s("goods_id"));
		if (u == null)
			return o("status", 0, "msg", "请先登录");
		if (g == null || !r.s("shop_id").isEmpty() && !r.s("shop_id").equals(g.optString("shop_id")))
			return o("status", -1, "msg", "产品不存在");
		if (!"1".equals(g.optString("status")))
			return o("status", -2, "msg", "产品已下架");
		String state = row("shops", "shop_id", g.optString("shop_id")).optString("state");
		if (state.equals("2") || state.equals("3"))
			return o("status", state.equals("2") ? -3 : -4, "msg", state.equals("2") ? "店铺繁忙" : "店铺休息中");
		JSONObject c = cart(u);
		if (!g.optString("shop_id").equals(c.optString("shop_id"))) {
			c.put("shop_id", g.optString("shop_id"));
			c.put("lines", new JSONArray());
		}
		JSONObject l = line(c, g.optString("goods_id"));
		if (l == null)
			c.getJSONArray("lines").put(l = o("goods_id", g.optString("goods_id"), "num", 0));
		l.put("num", l.optInt("num") + Math.max(1, (int) num(r.s("num"))));
		return o("status", 1, "msg", "添加成功", "sum", m2(sum(c)), "num", String.valueOf(count(c)));
	}

	Object userapp_cartinfo(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return o("status", false, "msg", "请先登录", "sum", "0.00", "total", 0, "cart", new JSONArray());
		JSONObject c = cart(u);
		JSONArray a = new JSONArray();
		for (JSONObject l : lines(c))
			a.put(lineJson(l));
		if (a.length() == 0)
			return o("status", false, "msg", "购物车是空的", "sum", "0.00", "total", 0, "cart", a);
		return o("status", true, "sum", m2(sum(c)), "total", count(c), "shop_name", row("shops", "shop_id", c.optString("shop_id")).optString("shop_name"),
				"shop_id", c.optString("shop_id"), "cart", a);
	}

	Object userapp_addcart(Req r) throws JSONException {
		return changeCart(r, 1);
	}

	Object userapp_unaddcart(Req r) throws JSONException {
		return changeCart(r, -1);
	}

	private JSONObject changeCart(Req r, int d) throws JSONException {
		JSONObject u = me(r), c = u == null ? null : cart(u), l = c == null ? null : line(c, r.s("goods_id"));
		if (l == null)
			return o("status", false, "msg", "商品不在购物车中", "cartinfo", o("totalnum", c == null ? "0" : String.valueOf(count(c))), "goods_info", o("num", "0", "money", "0.00"));
		l.put("num", l.optInt("num") + d);
		JSONObject info = lineJson(l);
		if (l.optInt("num") <= 0)
			removeLine(c, l);
		return o("status", true, "msg", "", "cartinfo", o("totalnum", String.valueOf(count(c)), "sum", m2(sum(c))),
				"goods_info", o("num", info.getString("num"), "money", info.getString("money")));
	}

	// ---- checkout ----

	static boolean given(String id) {
		return !id.isEmpty() && !id.equals("-1");
	}

	/** The checked card and coupon of a checkout request; a gift coupon excludes a card ("which" decides which one stays). */
	JSONObject[] choose(Req r, JSONObject u, StringBuilder msg) {
		JSONObject card = null, coupon = null;
		if (given(r.s("card_id")) && (card = card(u, r.s("card_id"))) == null)
			msg.append("会员卡不可用");
		if (given(r.s("coupon_id")) && (coupon = coupon(u, r.s("coupon_id"))) == null)
			msg.append("优惠券不可用");
		if (card != null && coupon != null && "2".equals(coupon.optString("coupon_type"))) {
			if ("card".equals(r.s("which"))) {
				coupon = null;
				msg.append("赠饮券不能与会员卡同时使用，已取消赠饮券");
			} else {
				card = null;
				msg.append("赠饮券不能与会员卡同时使用，已取消会员卡");
			}
		}
		return new JSONObject[] {card, coupon};
	}

	Object payapp_pay_list(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return o("status", false, "msg", "请先登录");
		List<JSONObject> lines = chosen(cart(u), r.list("goods_ids"));
		if (lines.isEmpty())
			return o("status", false, "msg", "请选择要结算的商品");
		String type = r.s("type").isEmpty() ? "ws" : r.s("type");
		List<JSONObject> cards = cards(u);
		JSONObject card = cards.isEmpty() ? null : cards.get(0);
		JSONObject tot = price(u, lines, type, card, null, false, false);
		JSONArray a = new JSONArray();
		int hb = 0;
		for (JSONObject l : lines) {
			a.put(lineJson(l));
			hb = Math.max(hb, goods(l.optString("goods_id")).optInt("ishb"));
		}
		JSONObject addr = type.equals("zt") ? null : row("addresses", "user_id", u.optString("user_id"), "is_guest", type.equals("qk") ? "2" : "1", "isdefault", "1");
		int points = u.optInt("points"), vm = u.optInt("virtual_money");
		return o("status", true, "user", o("user_name", u.optString("user_name"), "tel", u.optString("tel"), "points", points >= 500 ? "" + points : "-1",
				"virtual_money", vm > 0 ? "" + vm : "-1", "remaining_money", m2(u.optDouble("balance"))), "cart", a,
				"card", card == null ? o("id", "-1", "card_name", "") : o("id", card.optString("id"), "card_name", card.optString("card_name")),
				"delivery_money", (int) tot.getDouble("delivery"), "num", coupons(u).size(), "hb", hb, "sum", m2(tot.getDouble("pay")),
				"addr", addr == null ? o("id", "-1", "lx_name", "", "lx_tel", "", "lx_address", "")
						: o("id", addr.optString("id"), "lx_name", addr.optString("lx_name"), "lx_tel", addr.optString("tel"), "lx_address", addr.optString("address")));
	}

	/** The user's cards valid today (a top-level array). */
	Object payapp_pay_cards(Req r) throws JSONException {
		JSONObject u = me(r);
		JSONArray a = new JSONArray();
		for (JSONObject c : u == null ? new ArrayList<JSONObject>() : cards(u))
			a.put(o("id", c.optString("id"), "card_name", c.optString("card_name"), "begin_date", fmt(c.optLong("begin"), "yyyy.MM.dd"),
					"end_date", fmt(c.optLong("end"), "yyyy.MM.dd"), "type_name", c.optString("type_name")));
		return a;
	}

	/** The user's unused, unexpired coupons (a top-level array). */
	Object payapp_pay_coupons(Req r) throws JSONException {
		JSONObject u = me(r);
		JSONArray a = new JSONArray();
		for (JSONObject c : u == null ? new ArrayList<JSONObject>() : coupons(u))
			a.put(couponJson(c));
		return a;
	}

	Object payapp_minus_select(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return o("status", false, "msg", "请先登录");
		List<JSONObject> lines = chosen(cart(u), r.list("goods_ids"));
		if (lines.isEmpty())
			return o("status", false, "msg", "购物车已变化，请返回重新结算");
		boolean score = "1".equals(r.s("is_score"));
		if (score && u.optInt("points") < 500)
			return o("status", false, "msg", "积分不足500分，不能抵扣");
		StringBuilder msg = new StringBuilder();
		JSONObject[] cc = choose(r, u, msg);
		JSONObject tot = price(u, lines, r.s("type"), cc[0], cc[1], score, "1".equals(r.s("is_virtual")));
		return o("status", true, "sum", m2(tot.getDouble("pay")),
				"card_id", cc[0] == null ? o("id", "-1", "card_name", "未使用") : o("id", cc[0].optString("id"), "card_name", cc[0].optString("card_name")),
				"coupon_id", cc[1] == null ? o("id", "-1", "coupon_name", "未使用") : o("id", cc[1].optString("id"), "coupon_name", cc[1].optString("coupon_name")),
				"msg", msg.toString());
	}

	Object payapp_generate_order(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return fail("请先登录");
		JSONObject cart = cart(u);
		List<String> ids = r.list("goods_ids");
		List<JSONObject> lines = chosen(cart, ids);
		if (lines.isEmpty() || lines.size() != ids.size())
			return fail("购物车已变化，请返回重新结算");
		JSONObject shop = row("shops", "shop_id", cart.optString("shop_id"));
		if (!"1".equals(shop.optString("state")))
			return fail("2".equals(shop.optString("state")) ? "店铺繁忙，请稍后下单" : "店铺休息中，暂不接单");
		String type = r.s("type").equals("qk") || r.s("type").equals("zt") ? r.s("type") : "ws";
		JSONObject addr = type.equals("zt") ? null : row("addresses", "id", r.s("addr_id"), "user_id", u.optString("user_id"));
		if (!type.equals("zt") && addr == null)
			return fail("请选择收货地址");
		String ap = r.s("is_appoint").equals("1") ? "1" : "0";
		long begin = (long) num(r.s("appoint_begin")), end = (long) num(r.s("appoint_end"));
		if (ap.equals("1") && (begin <= 0 || end <= begin))
			return fail("请选择正确的预约时间");
		boolean score = "1".equals(r.s("is_score"));
		if (score && u.optInt("points") < 500)
			return fail("积分不足500分，不能抵扣");
		StringBuilder msg = new StringBuilder();
		JSONObject[] cc = choose(r, u, msg);
		if (msg.length() > 0)
			return fail(msg.toString());
		JSONObject tot = price(u, lines, type, cc[0], cc[1], score, "1".equals(r.s("is_virtual")));
		JSONObject od = makeOrder(u, shop, lines, type, addr, cc[0], cc[1], tot, ap, ap.equals("1") ? begin : 0, ap.equals("1") ? end : 0, r.s("bz"),
				hbText(r.s("hb_bz")), null, null);
		for (JSONObject l : lines)
			removeLine(cart, l);
		JSONObject p = row("payments", "pid", od.getString("payment_id"));
		if (tot.getDouble("pay") <= 0) {
			paid(p);
			return o("status", "2", "pid", p.getInt("pid"), "hb_score", "0", "dj_score", String.valueOf(od.optInt("earned")));
		}
		return o("status", "true", "msg", "下单成功", "pid", p.getInt("pid"), "sum", m2(tot.getDouble("pay")));
	}

	// ---- payment ----

	JSONObject payment(Req r, JSONObject u) {
		return u == null ? null : row("payments", "pid", r.s("pid"), "user_id", u.optString("user_id"));
	}

	Object payapp_wechat_list(Req r) throws JSONException {
		JSONObject u = me(r), p = payment(r, u);
		if (p == null)
			return o("status", false, "msg", "订单不存在");
		return o("status", true, "remaining_money", m2(u.optDouble("balance")), "total", m2(p.optDouble("due")), "pid", p.optString("pid"));
	}

	/**
	 * With is_remaining_money 1: the pay password (3 wrong tries a day), then the balance pays what it can; fully paid → "true",
	 * else "wxpay" for the rest. Without balance always "wxpay". The WeChat part stays unpaid (only markPaid pays it).
	 */
	Object payapp_wechat_pay(Req r) throws JSONException {
		JSONObject u = me(r), p = payment(r, u);
		boolean bal = "1".equals(r.s("is_remaining_money"));
		if (p == null || !"0".equals(p.optString("state")))
			return o("status", bal && p != null && "1".equals(p.optString("state")) ? "true" : "0", "msg", p == null ? "订单不存在" : "订单已支付或已取消", "hb_score", "0",
					"pay_score", "0");
		if (bal) {
			if (u.optString("pay_password").isEmpty())
				return o("status", "false", "num", 0, "msg", "请先设置支付密码");
			String day = fmt(now(), "yyyy-MM-dd");
			int wrong = day.equals(u.optString("pwd_day")) ? u.optInt("pwd_wrong") : 0;
			if (wrong >= 3)
				return o("status", "false", "num", 0, "msg", "支付密码错误三次，请修改密码");
			if (!u.optString("pay_password").equals(r.s("pay_password"))) {
				u.put("pwd_day", day);
				u.put("pwd_wrong", ++wrong);
				return o("status", "false", "num", 3 - wrong, "msg", "支付密码错误");
			}
			double use = r2(Math.min(u.optDouble("balance"), p.optDouble("due")));
			if (use > 0) {
				add(u, "balance", -use);
				add(p, "balance_used", use);
				add(p, "due", -use);
			}
			if (p.optDouble("due") <= 0) {
				paid(p);
				return o("status", "true", "msg", "支付成功", "hb_score", "0", "pay_score", String.valueOf((int) Math.floor(p.optDouble("money"))));
			}
		}
		return wxpay(p);
	}

	Object payapp_pay_valid(Req r) throws JSONException {
		JSONObject p = payment(r, me(r));
		return o("status", p != null && "1".equals(p.optString("state")), "pid", r.s("pid"));
	}

	// ---- orders ----

	/** Refund requests are completed by the shop after a minute (or at once by advance()). */
	void tick(JSONObject u) throws JSONException {
		for (JSONObject od : rows("orders", "user_id", u.optString("user_id"), "status", "4"))
			if (now() - od.optLong("refund_t") >= 60)
				refunded(od);
	}

	/** Order list with the date filter status 1: 3 months, 2: a year, 3: older, 4: all, and the counts num1..num4. */
	Object userapp_myorder(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return o("status", false, "msg", "请先登录", "total", o("num1", "0", "num2", "0", "num3", "0", "num4", "0"), "list", new JSONArray());
		tick(u);
		String f = r.s("status").isEmpty() ? "4" : r.s("status");
		int[] n = new int[5];
		JSONArray a = new JSONArray();
		for (JSONObject od : newest(rows("orders", "user_id", u.optString("user_id")))) {
			long age = now() - od.optLong("t");
			String k = age <= 90 * 86400L ? "1" : age > 365 * 86400L ? "3" : "2";
			n[Integer.parseInt(k)]++;
			n[4]++;
			if (k.equals("1"))
				n[2]++;
			if (f.equals("4") || f.equals(k) || f.equals("2") && k.equals("1"))
				a.put(o("is_comment", od.optString("is_comment"), "order_id", od.optString("order_id"), "delivery_money", m2(od.optDouble("delivery_money")),
						"is_delivery", od.optString("is_delivery"), "lx_address", od.optString("lx_address"), "lx_name", od.optString("lx_name"), "lx_tel", od.optString("lx_tel"),
						"order_bh", od.optString("order_bh"), "order_date", fmt(od.optLong("t")), "order_type", od.optString("order_type"), "status", od.optString("status"),
						"payment_money", m2(od.optDouble("payment_money")), "shop_id", od.optString("shop_id"), "payment_id", od.getInt("payment_id")));
		}
		return o("status", true, "total", o("num1", "" + n[1], "num2", "" + n[2], "num3", "" + n[3], "num4", "" + n[4]), "list", a);
	}

	static String statusName(JSONObject od) {
		switch (od.optString("status")) {
		case "1":
			return "待付款";
		case "2":
			String d = od.optString("is_delivery");
			return d.equals("0") ? "等待接单" : d.equals("1") ? "已接单" : d.equals("2") ? "等待派送" : d.equals("3") ? "派送中" : d.equals("8") ? "异常完成" : "已完成";
		case "3":
			return "已取消";
		case "4":
			return "退款中";
		case "5":
			return "已退款";
		default:
			return "已完成";
		}
	}

	Object timeOf(JSONObject od, String k) {
		return od.has(k) ? fmt(od.optLong(k)) : null;
	}

	Object userapp_myorderdetail(Req r) throws JSONException {
		JSONObject u = me(r);
		JSONObject od = u == null ? null : row("orders", "order_id", r.s("order_id"), "user_id", u.optString("user_id"));
		if (od == null)
			return o("status", false, "msg", "订单不存在");
		tick(u);
		JSONObject p = row("payments", "pid", od.getString("payment_id")), shop = row("shops", "shop_id", od.optString("shop_id"));
		String hb = od.optString("hb_bz");
		int hbCount = (hb.startsWith("null") ? 0 : 1) + (hb.endsWith("null") ? 0 : 1);
		boolean courier = !"zt".equals(od.optString("type")) && od.has("yun_r");
		String way = p.optString("way", od.has("paid_t") ? "微信支付" : "未支付");
		return o("status", true, "user", o("lx_name", od.optString("lx_name"), "lx_tel", od.optString("lx_tel"), "lx_address", od.optString("lx_address")),
				"list", o("order_id", od.optString("order_id"), "order_type", od.optString("order_type"), "order_bh", od.optString("order_bh"),
						"order_date", fmt(od.optLong("t")), "payment_date", od.has("paid_t") ? fmt(od.optLong("paid_t")) : "未支付", "status", od.optString("status"),
						"status_name", statusName(od), "payment_type", way, "bz", od.optString("bz"),
						"appointment", "1".equals(od.optString("is_appoint")) ? "预约时间：" + fmt(od.optLong("appoint_begin"), "MM-dd HH:mm") + "-"
								+ fmt(od.optLong("appoint_end"), "HH:mm") : "",
						"total_money", m2(od.optDouble("total_money")), "delivery_money", m2(od.optDouble("delivery_money")),
						"discount_money", m2(od.optDouble("discount_money")), "points_money", m2(od.optDouble("points_money")),
						"payment_money", m2(od.optDouble("payment_money")), "virtual_money", m2(od.optDouble("virtual_money")),
						"hb_bz_count", String.valueOf(hbCount), "hb_bz", hb, "status_payment", od.has("paid_t") ? "2" : "1", "is_delivery", od.optString("is_delivery"),
						"del", o("yun_s_date", timeOf(od, "yun_s"), "yun_r_date", timeOf(od, "yun_r"), "yun_p_date", timeOf(od, "yun_p"), "yun_f_date", timeOf(od, "yun_f")),
						"children", od.getJSONArray("children"),
						"deli_user", courier ? shop.getJSONObject("courier") : o("real_name", null, "tel", null),
						"shop_name", shop.optString("shop_name")));
	}

	JSONObject orderOf(Req r, JSONObject u) {
		return u == null ? null : row("orders", "payment_id", r.s("payment_id"), "user_id", u.optString("user_id"));
	}

	/** An unpaid order is cancelled: its coupon, points, 猫币 and any balance go back. */
	Object customerservice_order_cancel(Req r) throws JSONException {
		JSONObject u = me(r), od = orderOf(r, u);
		if (od == null || !"1".equals(od.optString("status")))
			return o("status", false, "msg", "该订单不能取消");
		release(od);
		od.put("status", "3");
		row("payments", "pid", od.getString("payment_id")).put("state", "void");
		feed(u, "订单" + od.optString("order_bh") + "已取消");
		return o("status", true, "msg", "订单已取消");
	}

	/** A paid order the shop has not accepted yet: refund requested (status 4; completed to 5 by the shop). */
	Object customerservice_order_refund(Req r) throws JSONException {
		JSONObject u = me(r), od = orderOf(r, u);
		if (od == null || !"2".equals(od.optString("status")) || !"0".equals(od.optString("is_delivery")))
			return o("status", false, "msg", "该订单不能退款");
		od.put("status", "4");
		od.put("refund_t", now());
		feed(u, "订单" + od.optString("order_bh") + "已申请退款");
		return o("status", true, "msg", "退款申请已提交");
	}
}
