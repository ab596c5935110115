// Stand-in for the Facebook SDK's AppEventsLogger (served only as an AAR): app activation is only logged
// (tag "AppEventsLogger"), nothing is sent anywhere.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Context context) {
		Log.i("AppEventsLogger", "activateApp " + context.getPackageName());
	}
}
