/*
 * Publisher sign-in outcome: a User, or failure code and message.
 */
package com.dalmelia.sdk;

public interface LoginReturnListener {
	void onReturnUser(User user);

	void onFail(String code, String message);
}
