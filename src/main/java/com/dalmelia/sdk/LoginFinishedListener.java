/*
 * Game login outcome: user id and access token, or code and message.
 */
package com.dalmelia.sdk;

public interface LoginFinishedListener {
	void OnLoginSuccess(String user_id, String access_token);

	void OnLoginFail(String code, String message);
}
