package com.obbedex.ft_logger;

import android.util.Log;

/**
 * Logger of the collection SDK: hands its lines to the system log.
 */
public final class LogProxy {
	private LogProxy() {

	}

	public static void d(String tag, String msg) {
		// The system log refuses a null message, so empty lines are dropped.
		if (Helper.isEmpty(msg)) {
			return;
		}
		Log.d(tag, msg);
	}
}
