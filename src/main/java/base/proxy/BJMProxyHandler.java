package base.proxy;

import android.os.Handler;
import android.os.Looper;

/**
 * The UI-mechanism handler the game's main activity hands to BJMProxyMediator: it runs its work on
 * the main thread.
 */
public class BJMProxyHandler extends Handler {

	public BJMProxyHandler() {
		super(Looper.getMainLooper());
	}
}
