/*
 * Gets one integer count through onGetCount.
 */
package com.dalmelia.sdk;

public interface FBRequestCountListener {
	void onGetCount(int count);
}
