package com.obbedex.http.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Answer of a request sent by HttpUtility, called on OkHttp's worker thread.
 */
public interface StringCallback {
	/**
	 * The request failed. response is null when no answer came (the server could not be reached);
	 * otherwise it is the non-2xx answer, already closed.
	 */
	void onError(Call call, Response response, Exception exception);

	/** A 2xx answer, with its body as text. */
	void onResponse(String result);
}
