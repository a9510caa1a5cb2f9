/*
 * Serializes a token and profile fields as a JSON object. token, us and userid are always written,
 * while sex, user_name and email are written only when they are non-null.
 */
package com.drarevel.cc.Request;

/**
 * 修改个人信息
 *
 * 结构：签名，性别 / 昵称 / 邮箱（只发送设置了的一项），us，用户ID
 */
public class SchangeInfo {
	private Token token;
	private String sex;
	private String user_name;
	private String email;
	private String us;
	private String userid;
	
	public SchangeInfo(Token token)
	{
		this.token = token;
	}
	
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("{");
		sb.append("\"token\":\"" + token + "\",");
		// Each optional entry ends in a comma and userid closes without one, so any mix of set
		// fields stays well formed; with only email set the output is
		// {"token":…,"email":…,"us":…,"userid":…}.
		if(sex != null)
			sb.append("\"sex\":\"" + sex + "\",");
		if(user_name != null)
			sb.append("\"user_name\":\"" + user_name + "\",");
		if(email != null)
			sb.append("\"email\":\"" + email + "\",");
		sb.append("\"us\":\"" + us + "\",");
		sb.append("\"userid\":\"" + userid + "\"");
		sb.append("}");
		
		return sb.toString();
	}
}
