/*
 * Data load outcome: a JSON object, or failure code and message.
 */
package com.dalmelia.sdk;

import org.json.JSONObject;

public interface LoadDataFinishedListener {
	void onSuccess(JSONObject object);

	void onFail(String code, String message);
}
