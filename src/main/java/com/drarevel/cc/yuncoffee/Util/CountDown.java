/*
 * Queues all countdown messages on the Handler up front when start is called.
 */
package com.drarevel.cc.yuncoffee.Util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 验证码倒计时：每秒发送what=291（"time"=剩余秒数），结束时发送801
 */
public class CountDown {
	private int seconds;
	private Handler handler;

	public CountDown(int seconds, Handler handler) {
		this.seconds = seconds;
		this.handler = handler;
	}

	public void start() {
		// With seconds = 3, 291 arrives with time 3, 2 and 1 at 0, 1000 and 2000 ms, then 801
		// arrives at 3000 ms.
		for (int i = 0; i < seconds; i++) {
			Message msg = handler.obtainMessage(291);
			Bundle b = new Bundle();
			b.putInt("time", seconds - i);
			msg.setData(b);
			handler.sendMessageDelayed(msg, i * 1000L);
		}
		handler.sendEmptyMessageDelayed(801, seconds * 1000L);
	}
}
