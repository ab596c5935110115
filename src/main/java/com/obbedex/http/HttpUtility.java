package com.obbedex.http;

import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends requests asynchronously with one shared OkHttp client. Requests to one host go one at a
 * time, so records reach the server in the order they were made.
 */
public class HttpUtility {
	private static HttpUtility _instance;
	private final OkHttpClient client = new OkHttpClient();

	private HttpUtility() {
		client.dispatcher().setMaxRequestsPerHost(1);
	}

	public static synchronized HttpUtility getInstance() {
		if (null == _instance) {
			_instance = new HttpUtility();
		}
		return _instance;
	}

	/**
	 * The params go as the query string of url. Throws IllegalArgumentException for a url that is
	 * not http or https.
	 */
	public void execute(HttpMethod method, String url, Map<String, String> params,
			final StringCallback callback) {
		HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		Request request = new Request.Builder().url(urlBuilder.build())
				.method(method.name(), null).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callback.onError(call, null, e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				ResponseBody body = response.body();
				try {
					if (response.isSuccessful()) {
						callback.onResponse(body.string());
					} else {
						callback.onError(call, response, new IOException("HTTP "
								+ response.code() + " " + response.message()));
					}
				} finally {
					body.close();
				}
			}
		});
	}
}
