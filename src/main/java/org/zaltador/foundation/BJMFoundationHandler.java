package org.zaltador.foundation;

import android.os.Handler;
import android.os.Looper;

/**
 * The foundation library's main-thread handler; the game activity creates it and publishes it as
 * sHandler.
 */
public class BJMFoundationHandler extends Handler {

	public static BJMFoundationHandler sHandler = null;

	public BJMFoundationHandler() {
		super(Looper.getMainLooper());
	}
}
