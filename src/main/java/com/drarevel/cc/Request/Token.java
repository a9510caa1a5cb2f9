/*
 * Builds a request signature from a control name, a method name, a timestamp and a fixed tag,
 * hashed through MD5 each time toString is called.
 */
package com.drarevel.cc.Request;

import com.drarevel.cc.yuncoffee.Util.MD5;
import com.drarevel.cc.yuncoffee.Util.SystemDate;

public class Token {
	protected   String control;
	protected   String methord;
	protected   String date;
	protected   String aes;
	
	/**
	 * The date is read once here, so repeated toString calls on one Token give the same signature.
	 * A fresh date needs a new Token.
	 */
	public Token(String control, String methord)
	{
		this.control = control;
		this.methord = methord;
		this.date = SystemDate.getSystemDate();
		this.aes = "AES";
	}
	
	// 签名：control、methord、date、aes 拼接后的 MD5
	@Override
	public String toString() {
		return MD5.GetMD5Code(control + methord + date + aes);
	}
}
