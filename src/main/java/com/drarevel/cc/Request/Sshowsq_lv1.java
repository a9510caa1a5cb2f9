/*
 * Holds a token plus wm, kf and pd and turns them into a JSON object in toString. The token
 * appears as its computed signature string.
 */
package com.drarevel.cc.Request;

/**
 *	显示商圈首页
 * 
 *	结构：签名，wm，kf，pd
 *	 
 */
public class Sshowsq_lv1 {
	//协议，网络校验规则字段上传
	private Token token;
	
	private String wm;
	private String kf;
	private String pd;
	
	public String getWm() {
		return wm;
	}
	public void setWm(String wm) {
		this.wm = wm;
	}
	public String getKf() {
		return kf;
	}
	public void setKf(String kf) {
		this.kf = kf;
	}
	public String getPd() {
		return pd;
	}
	public void setPd(String pd) {
		this.pd = pd;
	}
	
	public Token getToken() {
		return token;
	}
	public void setToken(Token token) {
		this.token = token;
	}
	@Override
	public String toString() {
		// token.toString() is called directly, so a token must be set before this runs or a
		// NullPointerException is thrown.
		return "{\"token\":\"" + token.toString()
				+ "\",\"wm\":\"" + wm 
				+ "\",\"kf\":\"" + kf 
				+ "\",\"pd\":\"" + pd + "\"}";
	}
	
	
}
