/*
 * A SlidingMenu subclass whose only constructor is private, so only code inside this class can
 * create one.
 */
package com.drarevel.cc.yuncoffee.Util;

import android.content.Context;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SingleSlidingMenu extends SlidingMenu {
	private SingleSlidingMenu(Context context) {
		super(context);
	}
}
