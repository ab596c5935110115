package org.zaltador.foundation;

import android.content.Context;

/** Looks resources up by name in the app's package; 0 when there is none. */
public class BJMReflectHelper {

	public static int getStringId(Context context, String name) {
		return getId(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static int getAnimId(Context context, String name) {
		return getId(context, name, "anim");
	}

	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
