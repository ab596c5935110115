package org.zaltador.foundation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class BJMFoundationHelpler {

	/** The data string of the intent that launched the app, or null. */
	public static String startupUrl = null;

	public static native void nativeSetStartupUrl(String url);

	private static native void nativeHeadsetChanged(boolean plugged);

	private static native void nativeUpdateKeyboardHeight(int height);

	/** The helpers here are static and need no setup; init only records in the log which activity started them. */
	public static void init(Activity activity) {
		BJMFoundationDefine.LogD("foundation init on " + activity.getClass().getName());
	}

	/** An ordered broadcast of the action, with the extra key set to value. */
	public static void sendOrderedBroadcast(Context context, String value, String key, String action) {
		Intent intent = new Intent(action);
		intent.putExtra(key, value);
		context.sendOrderedBroadcast(intent, null);
	}

	public static void HeadsetChanged(boolean plugged) {
		nativeHeadsetChanged(plugged);
	}

	public static void updateKeyboardHeight(int height) {
		nativeUpdateKeyboardHeight(height);
	}

	public static boolean isMeizuFlymeOS() {
		return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
	}
}
