// Stand-in for AppsFlyer's AppsFlyerLib (an ad-attribution service, served only as an AAR): tracking start
// and events are only logged (tag "AppsFlyerLib"), nothing is sent anywhere.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
	private static final AppsFlyerLib instance = new AppsFlyerLib();
	private String devKey;

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void startTracking(Application application, String key) {
		devKey = key;
		Log.i("AppsFlyerLib", "startTracking " + application.getPackageName() + " key=" + key);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i("AppsFlyerLib", "trackEvent " + eventName + " " + eventValues + (devKey == null ? " (not started)" : ""));
	}
}
