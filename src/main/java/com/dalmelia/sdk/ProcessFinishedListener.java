/*
 * Process outcome: a key string on success, or failure code and message.
 */
package com.dalmelia.sdk;

public interface ProcessFinishedListener {
	void OnSuccess(String key);

	void OnFail(String code, String message);
}
