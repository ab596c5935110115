/*
 * Stand-in for the cocos2d-x engine's helper: only the activity-result listeners that the engine
 * activity hands each result to.
 */
package org.cocos2dx.lib;

import android.preference.PreferenceManager;

import java.util.LinkedHashSet;
import java.util.Set;

public class Cocos2dxHelper {
	private static final Set<PreferenceManager.OnActivityResultListener> sListeners =
			new LinkedHashSet<PreferenceManager.OnActivityResultListener>();

	public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
		sListeners.add(listener);
	}

	public static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
		return sListeners;
	}
}
