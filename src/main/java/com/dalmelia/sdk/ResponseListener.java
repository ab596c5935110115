package com.dalmelia.sdk;

import org.json.JSONObject;

/** Answer of a RestfulService call, delivered on the main thread. */
public interface ResponseListener {
	void onResponse(JSONObject object);

	void onErrorResponse(String code, String message);
}
