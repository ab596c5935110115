// Stand-in for JPush's JPushInterface (a push service, served only as an AAR): no push connection is made;
// init is only logged (tag "JPushInterface").
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		Log.i("JPushInterface", "init " + context.getPackageName() + " debug=" + debugMode);
	}
}
