/*
 * Gathers the pieces of a payment into one Serializable object: a User, a Card, an Addr, a list of
 * Cart lines and a few totals. The nested types are static, so each can be created and serialized
 * without a Paylist. All of them implement Serializable, so the whole object graph can pass
 * through Java serialization. Fields are filled through setters after construction; only addr and
 * cart start out non-null.
 */
package com.drarevel.cc.JavaBean;

import java.io.Serializable;
import java.util.ArrayList;

public class Paylist implements Serializable {
	private static final long serialVersionUID = 1L;
	private User user;
	/**
	 * Inside Paylist the name Card resolves to the nested Paylist.Card, not the top-level Card
	 * bean of the same package, so only id and card_name are carried.
	 */
	private Card card;
	private Addr addr = new Addr("-1");	//"-1"：没有收货地址
	/**
	 * The three ints read 0 until set, while sum is a String, so any total built from them must be
	 * converted by the caller.
	 */
	private int delivery_money;
	private int num;
	private int hb;
	private String sum;
	/**
	 * This field is public and starts as an empty list, so callers add lines to it directly; there
	 * is no setter.
	 */
	public ArrayList<Cart> cart = new ArrayList<Cart>();
	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Card getCard() {
		return card;
	}
	public void setCard(Card card) {
		this.card = card;
	}
	public Addr getAddr() {
		return addr;
	}
	public void setAddr(Addr addr) {
		this.addr = addr;
	}
	public int getDelivery_money() {
		return delivery_money;
	}
	public void setDelivery_money(int delivery_money) {
		this.delivery_money = delivery_money;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getHb() {
		return hb;
	}
	public void setHb(int hb) {
		this.hb = hb;
	}
	public String getSum() {
		return sum;
	}
	public void setSum(String sum) {
		this.sum = sum;
	}
	
	/**
	 * Keeps the user fields as strings, with no parsing of points or the money values.
	 */
	public static class User implements Serializable {
		private static final long serialVersionUID = 1L;
		private String user_name;
		private String tel;
		private String points;
		private String virtual_money;
		private String remaining_money;
		
		public String getUser_name() {
			return user_name;
		}
		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
		public String getTel() {
			return tel;
		}
		public void setTel(String tel) {
			this.tel = tel;
		}
		public String getPoints() {
			return points;
		}
		public void setPoints(String points) {
			this.points = points;
		}
		public String getVirtual_money() {
			return virtual_money;
		}
		public void setVirtual_money(String virtual_money) {
			this.virtual_money = virtual_money;
		}
		public String getRemaining_money() {
			return remaining_money;
		}
	}
	
	public static class Card implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String card_name;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getCard_name() {
			return card_name;
		}
		public void setCard_name(String card_name) {
			this.card_name = card_name;
		}
	}
	
	public static class Addr implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String lx_name;
		private String lx_tel;
		private String lx_address;
		
		/**
		 * This constructor leaves id null, unlike the default addr that Paylist creates with id
		 * "-1".
		 */
		public Addr() {
		}
		/**
		 * Only id is set; the contact fields stay null.
		 */
		public Addr(String id) {
			this.id = id;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getLx_name() {
			return lx_name;
		}
		public void setLx_name(String lx_name) {
			this.lx_name = lx_name;
		}
		public String getLx_tel() {
			return lx_tel;
		}
		public void setLx_tel(String lx_tel) {
			this.lx_tel = lx_tel;
		}
		public String getLx_address() {
			return lx_address;
		}
		public void setLx_address(String lx_address) {
			this.lx_address = lx_address;
		}
	}
	
	/**
	 * One order line: num, price and money are text, and none of them is computed from the others
	 * here.
	 */
	public static class Cart implements Serializable {
		private static final long serialVersionUID = 1L;
		private String goods_name;
		private String goods_id;
		private String num;
		private String price;
		private String money;
		
		public String getGoods_name() {
			return goods_name;
		}
		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}
		public String getGoods_id() {
			return goods_id;
		}
		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}
		public String getNum() {
			return num;
		}
		public void setNum(String num) {
			this.num = num;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getMoney() {
			return money;
		}
		public void setMoney(String money) {
			this.money = money;
		}
	}
}
