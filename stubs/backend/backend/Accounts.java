// Stands in for the shop backend's account endpoints: login, SMS codes, registration, passwords, profile, addresses, coupons, wallet, membership.
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Accounts extends ShopServer {
	static final String TEL = "1\\d{10}", EMAIL = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";

	// ---- login, SMS codes, registration ----

	Object loginapp_login(Req r) throws JSONException {
		String n = r.f("user_name");
		JSONObject u = row("users", "tel", n);
		if (u == null)
			u = row("users", "user_name", n);
		if (u == null || n.isEmpty() || !u.optString("password").equals(r.f("password")))
			return fail("用户名或密码不正确");
		return session(u);
	}

	JSONObject session(JSONObject u) throws JSONException {
		return o("status", "true", "msg", "登录成功", "user_str", u.getString("user_str"), "user_id", u.getString("user_id"));
	}

	Object loginapp_logintel(Req r) throws JSONException {
		String tel = r.s("tel");
		JSONObject u = row("users", "tel", tel);
		if (u == null)
			return fail("无此用户");
		String err = check(tel, r.s("valid"));
		if (err != null)
			return fail(err);
		consume(tel);
		return session(u);
	}

	/** Sends a code: 11-digit phone, registered (type reset) or not (type register), at most 5 a day per phone. */
	Object common_validsend(Req r) throws JSONException {
		String tel = r.s("tel"), type = r.s("type");
		if (!tel.matches(TEL))
			return fail("手机格式不正确");
		boolean known = row("users", "tel", tel) != null;
		if ("register".equals(type) && known)
			return fail("该手机号已经注册");
		if (!"register".equals(type) && !known)
			return fail("该手机号未注册");
		int sent = 0;
		for (JSONObject s : rows("sms", "tel", tel))
			if (s.optLong("t") >= today0())
				sent++;
		if (sent >= 5)
			return fail("发送失败");
		String code = String.format("%06d", rnd.nextInt(1000000));
		t("sms").put(o("tel", tel, "code", code, "type", type, "t", now(), "used", false));
		System.out.println("SMS to " + tel + ": " + code);
		return o("status", "true", "msg", "发送成功");
	}

	/** null if code (or MD5(tel+code)) is the last unused code sent to tel within 10 minutes, else the reason. */
	String check(String tel, String code) {
		List<JSONObject> l = rows("sms", "tel", tel, "used", "false");
		if (l.isEmpty() || code.isEmpty())
			return "验证码不正确";
		JSONObject s = l.get(l.size() - 1);
		String c = s.optString("code");
		if (!code.equals(c) && !code.equalsIgnoreCase(md5(tel + c)))
			return "验证码不正确";
		return now() - s.optLong("t") > 600 ? "验证码已过期" : null;
	}

	void consume(String tel) throws JSONException {
		for (JSONObject s : rows("sms", "tel", tel))
			s.put("used", true);
	}

	Object common_register(Req r) throws JSONException {
		String tel = r.s("tel"), p1 = r.s("pass1");
		if (!tel.matches(TEL))
			return fail("手机号码不正确");
		if (row("users", "tel", tel) != null)
			return fail("该手机号已经注册");
		if (check(tel, r.s("code")) != null)
			return fail("验证码不正确或已过期");
		if (!p1.equals(r.s("pass2")))
			return fail("两次密码输入不一致");
		if (p1.length() < 6)
			return fail("密码不能少于6位");
		consume(tel);
		String id = nid("users");
		JSONObject u = o("user_id", id, "tel", tel, "password", p1, "pay_password", "", "user_name", "用户" + tel.substring(7), "balance", 0, "points", 0,
				"virtual_money", 0, "contribution_score", 0, "avatar", "", "user_str", md5("us" + id + tel));
		t("users").put(u);
		for (int m : new int[] {1, 3, 5, 7, 9})
			addCoupon(u, "0", m + "元咖啡兑换券", "现金券", m, 30);
		feed(u, "注册成功，获得5张咖啡兑换券");
		return o("status", "true", "msg", "注册成功", "user_id", id);
	}

	Object common_validmsg(Req r) throws JSONException {
		String err = check(r.s("tel"), r.s("code"));
		return err == null ? o("status", "true", "msg", "验证成功") : fail(err);
	}

	/** New login password after an SMS code; valid = MD5(tel + code). */
	Object common_findkey_tel(Req r) throws JSONException {
		String tel = r.s("tel"), p1 = r.s("pass1");
		JSONObject u = row("users", "tel", tel);
		if (u == null)
			return fail("该手机号未注册");
		if (check(tel, r.s("valid")) != null)
			return fail("验证码不正确或已过期");
		if (!p1.equals(r.s("pass2")))
			return fail("两次密码输入不一致");
		if (p1.length() < 6)
			return fail("密码不能少于6位");
		consume(tel);
		u.put("password", p1);
		return o("status", "true", "msg", "密码重置成功");
	}

	/** The mail stand-in: a new temporary login password is mailed (readable by lastMail). */
	Object common_findkey_mail(Req r) throws JSONException {
		String email = r.s("email");
		JSONObject u = email.isEmpty() ? null : row("users", "email", email);
		if (u == null)
			return fail("该邮箱未绑定");
		String pwd = String.format("%08d", rnd.nextInt(100000000));
		u.put("password", pwd);
		String text = "您的云咖啡账号" + u.optString("tel") + "的新密码为：" + pwd + "，请登录后修改。";
		t("mails").put(o("email", email, "t", now(), "text", text));
		System.out.println("MAIL to " + email + ": " + text);
		return o("status", "true", "msg", "发送成功");
	}

	// ---- pay password ----

	Object common_ifpaypwd(Req r) throws JSONException {
		JSONObject u = me(r);
		return u == null ? fail("请先登录") : o("status", u.optString("pay_password").isEmpty() ? "false" : "true");
	}

	Object common_pay_validmsg(Req r) throws JSONException {
		JSONObject u = me(r);
		String tel = r.s("tel").isEmpty() && u != null ? u.optString("tel") : r.s("tel");
		if (u == null || !tel.equals(u.optString("tel")))
			return fail("验证码不正确");
		String err = check(tel, r.s("code"));
		return err == null ? o("status", "true", "msg", "验证成功") : fail(err);
	}

	Object common_setpaypwd(Req r) throws JSONException {
		return newPayPwd(r, "设置成功");
	}

	Object common_resetpaypwd(Req r) throws JSONException {
		return newPayPwd(r, "重置成功");
	}

	private JSONObject newPayPwd(Req r, String ok) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return fail("请先登录");
		String p = r.s("pay_password"), tel = u.optString("tel");
		if (!p.equals(r.s("pay_password2")))
			return fail("两次密码输入不一致");
		if (!p.matches("\\d{6}"))
			return fail("密码须为6位数字");
		if (check(tel, r.s("valid")) != null)
			return fail("验证码不正确或已过期");
		consume(tel);
		u.put("pay_password", p);
		u.remove("pwd_wrong");
		return o("status", "true", "msg", ok);
	}

	Object common_chgpaypwd(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return fail("请先登录");
		String p = r.s("pay_password");
		if (u.optString("pay_password").isEmpty() || !u.optString("pay_password").equals(r.s("old_password")))
			return fail("原支付密码错误");
		if (!p.equals(r.s("pay_password2")))
			return fail("两次密码输入不一致");
		if (!p.matches("\\d{6}"))
			return fail("密码须为6位数字");
		u.put("pay_password", p);
		u.remove("pwd_wrong");
		return o("status", "true", "msg", "修改成功");
	}

	// ---- profile ----

	Object loginapp_saveuser(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return fail("请先登录");
		String name = r.s("user_name"), email = r.s("email"), sex = r.s("sex");
		if (name.isEmpty() && email.isEmpty() && sex.isEmpty())
			return fail("没有要修改的内容");
		if (!email.isEmpty() && !email.matches(EMAIL))
			return fail("邮箱不正确");
		if (!sex.isEmpty() && !sex.equals("男") && !sex.equals("女"))
			return fail("性别不正确");
		for (String k : new String[] {"user_name", "email", "sex"})
			if (!r.s(k).isEmpty())
				u.put(k, r.s(k));
		return o("status", "true", "msg", "修改成功");
	}

	Object loginapp_chgpwd(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return fail("请先登录");
		String old = r.s("pwd"), p = r.s("pwd1");
		if (!old.equals(u.optString("password")))
			return fail("原密码错误");
		if (!p.equals(r.s("pwd2")))
			return fail("两次密码输入不一致");
		if (p.equals(old))
			return fail("不能和原密码一致");
		if (p.length() < 6)
			return fail("密码不能少于6位");
		u.put("password", p);
		return o("status", "true", "msg", "修改成功");
	}

	Object userapp_uploadhead(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null || r.file == null || r.file.length == 0)
			return o("status", false, "msg", "上传失败", "pic_name", "");
		String name = store("head" + u.optString("user_id") + "_" + nid("files"), r.file);
		u.put("avatar", name);
		return o("status", true, "msg", "上传成功", "pic_name", pic(name));
	}

	Object mycenterapp_personal(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return o("status", false);
		String email = u.optString("email"), sex = u.optString("sex"), birthday = u.optString("birthday");
		String age = birthday.isEmpty() ? "" : String.valueOf(Integer.parseInt(fmt(now(), "yyyy")) - Integer.parseInt(birthday.substring(0, 4)));
		return o("status", true, "list", o("tags", "", "email_status", email.isEmpty() ? "0" : "1", "birthday", birthday, "occupation", u.optString("occupation"),
				"sex", sex.isEmpty() ? null : sex, "identity_card", "", "tel", u.optString("tel"), "recommended_code", "YC" + u.optString("user_id"),
				"pic_url", pic(u.optString("avatar")), "birthday_ymd", birthday, "id", u.optString("user_id"), "user_name", u.optString("user_name"), "background_pic", "",
				"nationality", "中国", "email", email.isEmpty() ? null : email, "age", age, "user_id", u.optString("user_id")), "contribution", grade(u));
	}

	Object userapp_member(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return o("status", false, "msg", "请先登录");
		return o("status", true, "list", o("user_name", u.optString("user_name")), "user", o("contribution_score", String.valueOf(u.optInt("contribution_score"))),
				"user_grade", grade(u));
	}

	Object question_home_question_answered(Req r) throws JSONException {
		JSONObject u = me(r);
		return u == null ? o("status", -1, "msg", "请先登录") : o("status", u.optBoolean("answered") ? 0 : 1);
	}

	// ---- wallet, coupons, cards ----

	Object cartapp_getscores(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return o("status", false);
		return o("status", true, "score", o("virtual_money", String.valueOf(u.optInt("virtual_money")), "remaining_money", m2(u.optDouble("balance")),
				"points", String.valueOf(u.optInt("points"))));
	}

	JSONObject couponJson(JSONObject c) throws JSONException {
		return o("coupon_id", c.optString("coupon_id"), "coupon_type", c.optString("coupon_type"), "coupon_name", c.optString("coupon_name"), "id", c.optString("id"),
				"end_date", fmt(c.optLong("end")), "type_name", c.optString("type_name"), "money", m2(c.optDouble("money")));
	}

	Object userapp_oncouponinfo(Req r) throws JSONException {
		JSONObject u = me(r);
		JSONArray a = new JSONArray();
		for (JSONObject c : u == null ? new ArrayList<JSONObject>() : coupons(u))
			a.put(couponJson(c));
		return o("status", u != null, "count", String.valueOf(a.length()), "coupon", a);
	}

	/** Used or expired coupons. */
	Object userapp_offcouponinfo(Req r) throws JSONException {
		JSONObject u = me(r);
		JSONArray a = new JSONArray();
		for (JSONObject c : u == null ? new ArrayList<JSONObject>() : rows("coupons", "user_id", u.optString("user_id"))) {
			boolean used = "1".equals(c.optString("is_used"));
			if (used || c.optLong("end") < now())
				a.put(couponJson(c).put("valid", "0").put("pic_status", used ? "已使用" : "已过期").put("is_used", used ? "1" : "0")
						.put("payment_id", c.optString("payment_id")));
		}
		return o("status", u != null, "count", String.valueOf(a.length()), "coupon", a);
	}

	Object userapp_mycards(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return fail("请先登录");
		JSONArray a = new JSONArray();
		for (JSONObject c : cards(u))
			a.put(o("id", c.optString("id"), "card_name", c.optString("card_name"), "begin", fmt(c.optLong("begin"), "yyyy-MM-dd"), "end", fmt(c.optLong("end"), "yyyy-MM-dd"),
					"type_name", c.optString("type_name")));
		return o("status", "true", "list", a);
	}

	/** A top-up: an unpaid payment that only the WeChat stand-in (markPaid) completes. */
	Object payapp_recharge(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return fail("请先登录");
		double m = num(r.s("money"));
		if (!(m > 0) || m > 100000)
			return fail("请输入正确的金额");
		JSONObject p = o("pid", nid("payments"), "user_id", u.optString("user_id"), "kind", "recharge", "money", r2(m), "due", r2(m), "balance_used", 0, "state", "0");
		t("payments").put(p);
		return wxpay(p);
	}

	Object mycenterapp_personalcenter(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return o("status", false);
		return o("status", true, "username", u.optString("user_name"), "pic_url", pic(u.optString("avatar")),
				"score_info", o("virtual_money", String.valueOf(u.optInt("virtual_money")), "points", String.valueOf(u.optInt("points"))),
				"user_grade", o("grade", String.valueOf(grade(u).getInt("grade"))), "can_use_coupons", String.valueOf(coupons(u).size()),
				"order_num", String.valueOf(rows("orders", "user_id", u.optString("user_id")).size()));
	}

	/** Statistics of the paid orders: shops visited, money saved, cups, minutes saved (15 per order). */
	Object mycenterapp_dynamicpic(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return o("status", false);
		Set<String> shops = new HashSet<String>();
		double saved = 0, total = 0;
		int cups = 0, n = 0;
		for (JSONObject od : rows("orders", "user_id", u.optString("user_id"))) {
			if (!od.has("paid_t") || od.optString("status").equals("5"))
				continue;
			n++;
			shops.add(od.optString("shop_id"));
			saved += od.optDouble("discount_money") + od.optDouble("points_money") + od.optDouble("virtual_money");
			total += od.optDouble("total_money") + od.optDouble("delivery_money");
			JSONArray ch = od.getJSONArray("children");
			for (int i = 0; i < ch.length(); i++)
				cups += ch.getJSONObject(i).optInt("num");
		}
		int all = t("shops").length();
		return o("status", true, "content", o("pic1", o("counts", shops.size(), "percent", shops.size() * 100 / all + "%"),
				"pic2", o("percent", total > 0 ? (int) (saved * 100 / total) : 0, "up", (int) saved, "down", (int) Math.ceil(total)),
				"pic3", o("up", cups, "down", (cups / 10 + 1) * 10), "pic4", o("up", n * 15, "down", Math.max(60, (n * 15 / 60 + 1) * 60))));
	}

	Object userapp_mydynamic(Req r) throws JSONException {
		JSONObject u = me(r);
		JSONArray a = new JSONArray();
		if (u != null)
			for (JSONObject f : newest(rows("feed", "user_id", u.optString("user_id"))))
				if (a.length() < 20)
					a.put(o("dj_date", fmt(f.optLong("t")), "notice", f.optString("notice")));
		return o("status", a.length() > 0 ? "true" : "false", "msg", "", "list", a);
	}

	// ---- addresses and geocoding ----

	Object mycenterapp_address_list(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return o("status", false, "msg", "请先登录", "list", new JSONArray());
		String g = r.s("is_guest").isEmpty() ? "1" : r.s("is_guest");
		JSONArray a = new JSONArray();
		for (String d : new String[] {"1", "0"})
			for (JSONObject ad : rows("addresses", "user_id", u.optString("user_id"), "is_guest", g, "isdefault", d))
				a.put(o("id", ad.optString("id"), "isdefault", d, "address", ad.optString("address"), "lx_name", ad.optString("lx_name"), "tel", ad.optString("tel")));
		return o("status", a.length() > 0, "msg", a.length() > 0 ? "" : "暂无地址", "list", a);
	}

	Object mycenterapp_address_del(Req r) throws JSONException {
		JSONObject u = me(r);
		JSONObject ad = u == null ? null : row("addresses", "id", r.s("address_id"), "user_id", u.optString("user_id"));
		if (ad == null)
			return o("status", false, "msg", "地址不存在");
		delete("addresses", ad);
		List<JSONObject> rest = rows("addresses", "user_id", u.optString("user_id"), "is_guest", ad.optString("is_guest"));
		if ("1".equals(ad.optString("isdefault")) && !rest.isEmpty())
			rest.get(0).put("isdefault", "1");
		return o("status", true, "msg", "删除地址成功");
	}

	/** Adds an address, or edits it when address_id is given (it keeps its list). */
	Object mycenterapp_address_add(Req r) throws JSONException {
		JSONObject u = me(r);
		if (u == null)
			return fail("请先登录");
		if (r.s("lx_name").isEmpty() || r.s("tel").isEmpty() || r.s("address").isEmpty())
			return fail("请填写完整");
		JSONObject ad = r.s("address_id").isEmpty() ? null : row("addresses", "id", r.s("address_id"), "user_id", u.optString("user_id"));
		if (ad == null && !r.s("address_id").isEmpty())
			return fail("地址不存在");
		if (ad == null) {
			ad = o("id", nid("addresses"), "user_id", u.optString("user_id"), "is_guest", "2".equals(r.s("is_guest")) ? "2" : "1", "isdefault", "0");
			t("addresses").put(ad);
		}
		for (String k : new String[] {"lx_name", "tel", "address"})
			ad.put(k, r.s(k));
		List<JSONObject> same = rows("addresses", "user_id", u.optString("user_id"), "is_guest", ad.optString("is_guest"));
		if ("1".equals(r.s("isdefault")) || same.size() == 1) {
			for (JSONObject x : same)
				x.put("isdefault", "0");
			ad.put("isdefault", "1");
		}
		return o("status", "true", "msg", "保存成功", "address_id", ad.optString("id"));
	}

	/** status 1/2: addresses used for delivery/treat (saved and from orders); 3: the pickup shops. */
	Object home_getaddressoftype(Req r) throws JSONException {
		JSONArray a = new JSONArray();
		String st = r.s("status");
		if (st.equals("3")) {
			for (JSONObject s : rows("shops", "ziti", "1"))
				a.put(o("address", s.optString("address"), "shop_id", s.optString("shop_id"), "shop_name", s.optString("shop_name"), "lx_name", s.optString("shop_name"),
						"tel", s.optString("tel")));
			return o("status", true, "address", a);
		}
		JSONObject u = me(r);
		if (u == null)
			return o("status", false, "address", a);
		Set<String> seen = new HashSet<String>();
		for (JSONObject ad : rows("addresses", "user_id", u.optString("user_id"), "is_guest", st.equals("2") ? "2" : "1"))
			if (seen.add(ad.optString("address")))
				a.put(o("lx_name", ad.optString("lx_name"), "address", ad.optString("address"), "tel", ad.optString("tel")));
		for (JSONObject od : newest(rows("orders", "user_id", u.optString("user_id"), "type", st.equals("2") ? "qk" : "ws")))
			if (seen.add(od.optString("lx_address")))
				a.put(o("lx_name", od.optString("lx_name"), "address", od.optString("lx_address"), "tel", od.optString("lx_tel")));
		return o("status", true, "address", a);
	}

	/** Address text → coordinates: a shop's own address or name, a known place, else a point near the first shop. */
	Object home_coordtoaddr(Req r) throws JSONException {
		String text = r.s("address");
		if (text.isEmpty())
			return fail("请输入地址");
		for (JSONObject s : rows("shops"))
			if (text.contains(s.optString("address")) || text.equals(s.optString("shop_name")) || s.optString("address").contains(text))
				return o("status", "true", "lat", s.optDouble("lat"), "lng", s.optDouble("lng"));
		for (JSONObject p : rows("places"))
			if (text.contains(p.optString("name")))
				return o("status", "true", "lat", p.optDouble("lat"), "lng", p.optDouble("lng"));
		JSONObject s = t("shops").getJSONObject(0);
		return o("status", "true", "lat", s.optDouble("lat") + 0.002, "lng", s.optDouble("lng") + 0.002);
	}
}
