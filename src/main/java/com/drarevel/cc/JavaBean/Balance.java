/*
 * Serializable holder for three account amounts kept as strings: virtual money, remaining money
 * and points. Values are stored and returned as given, with no parsing or checks.
 */
package com.drarevel.cc.JavaBean;

import java.io.Serializable;

public class Balance implements Serializable {
	/**
	 * A fixed id keeps serialized instances readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String virtual_money;
	private String remaining_money;
	private String points;
	
	public String getVirtual_money() {
		return virtual_money;
	}
	public void setVirtual_money(String virtual_money) {
		this.virtual_money = virtual_money;
	}
	public String getRemaining_money() {
		return remaining_money;
	}
	public void setRemaining_money(String remaining_money) {
		this.remaining_money = remaining_money;
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
}
