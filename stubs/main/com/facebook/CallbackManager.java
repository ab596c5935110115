// Stand-in for the Facebook SDK's CallbackManager (com.facebook:facebook-android-sdk, served only as an AAR):
// routes an activity result to the callback a dialog registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	/** What a dialog registers to get the activity result of its request code. */
	interface ResultCallback {
		boolean onActivityResult(int resultCode, Intent data);
	}

	/** Registers the callback for a request code; dialogs of this stand-in call it. */
	void registerCallback(int requestCode, ResultCallback callback);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				private final Map<Integer, ResultCallback> callbacks = new HashMap<Integer, ResultCallback>();

				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					ResultCallback callback = callbacks.get(requestCode);
					return callback != null && callback.onActivityResult(resultCode, data);
				}

				@Override
				public void registerCallback(int requestCode, ResultCallback callback) {
					callbacks.put(requestCode, callback);
				}
			};
		}
	}
}
