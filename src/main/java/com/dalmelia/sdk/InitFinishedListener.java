/*
 * Initialisation outcome: success with nothing, or failure code and message.
 */
package com.dalmelia.sdk;

public interface InitFinishedListener {
	void OnInitSuccess();

	void OnInitFail(String code, String message);
}
