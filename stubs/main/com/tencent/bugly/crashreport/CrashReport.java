// Stand-in for Bugly's CrashReport (a crash-report service, served only as an AAR): nothing is reported;
// init is only logged (tag "CrashReport").
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
	public static class UserStrategy {
		private String appChannel;

		public UserStrategy(Context context) {
		}

		public UserStrategy setAppChannel(String appChannel) {
			this.appChannel = appChannel;
			return this;
		}
	}

	public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
		Log.i("CrashReport", "init appId=" + appId + " channel=" + strategy.appChannel + " debug=" + isDebug);
	}
}
