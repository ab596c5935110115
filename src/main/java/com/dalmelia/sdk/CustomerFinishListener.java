/*
 * One no-argument callback, onFinish, for a finished step.
 */
package com.dalmelia.sdk;

public interface CustomerFinishListener {
	void onFinish();
}
