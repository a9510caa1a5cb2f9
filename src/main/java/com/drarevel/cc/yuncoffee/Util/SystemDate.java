/*
 * Formats today's date in the default time zone as yyyy-MM-dd.
 */
package com.drarevel.cc.yuncoffee.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemDate {
	public static String getSystemDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
