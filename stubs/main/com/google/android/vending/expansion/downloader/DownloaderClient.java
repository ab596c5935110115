/*
 * Stand-in for Google Play's expansion-file (OBB) download service, a licence-bound store service.
 * No store and no licence server are here, so every download request is refused, as the store
 * refuses an app whose licence check fails. The client connects and disconnects as the real one
 * does with the activity's resume and stop.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DownloaderClient {

	public interface Listener {
		void onDownloadRefused(String reason);
	}

	private final Listener mListener;
	private boolean mConnected = false;

	public DownloaderClient(Listener listener) {
		mListener = listener;
	}

	/** Asks the store for the expansion file; the answer comes on the main thread. */
	public void requestDownload(Context context, final String obbPath) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onDownloadRefused("unlicensed: " + obbPath);
			}
		});
	}

	public void connect(Context context) {
		mConnected = true;
	}

	public void disconnect(Context context) {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}
}
