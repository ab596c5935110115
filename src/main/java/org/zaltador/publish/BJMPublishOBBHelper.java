/*
 * Checks the expansion file before the game starts and asks for a download when it fails. init
 * must run first, because it builds the downloader client that checkOBB and the lifecycle methods
 * use. checkOBB keeps the activity and callback, hashes the file at the loader's path with CRC32
 * and compares it to the configured checksum. A match reports delivery at once, and anything else
 * hands the path to the client. onResume and onStop connect and disconnect the client only after
 * checkOBB has set an activity.
 */
package org.zaltador.publish;

import android.app.Activity;

import com.google.android.vending.expansion.downloader.DownloaderClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import org.zaltador.foundation.BJMFoundationDefine;
import org.zaltador.foundation.BJMObbInterface;

/**
 * Checks the expansion file at BJMPublishLoader.GetOBBPath() against the configured CRC32; when it
 * is missing or differs, asks the store's expansion download service for it.
 */
public class BJMPublishOBBHelper {

	private DownloaderClient mDownloaderClient;
	private Activity mActivity;
	private BJMObbInterface mObbInterface;

	public void init() {
		mDownloaderClient = new DownloaderClient(new DownloaderClient.Listener() {
			@Override
			public void onDownloadRefused(String reason) {
				BJMFoundationDefine.LogE("obb download refused: " + reason);
				// A refusal is reported as a failure, but only when checkOBB has already stored a
				// callback.
				if (mObbInterface != null) {
					mObbInterface.onDownLoadFailed();
				}
			}
		});
	}

	public void checkOBB(Activity activity, BJMObbInterface obbInterface) {
		mActivity = activity;
		mObbInterface = obbInterface;
		File obb = new File(BJMPublishLoader.GetOBBPath());
		// GetOBBCrc is masked to its low 32 bits because CRC32.getValue is unsigned. crc32 returns
		// -1 when the file can't be read, and -1 never matches a masked value, so an unreadable
		// file is downloaded again.
		if (obb.isFile() && crc32(obb) == (BJMPublishLoader.GetOBBCrc() & 0xffffffffL)) {
			obbInterface.onFilesDelivered();
		} else {
			mDownloaderClient.requestDownload(activity, obb.getPath());
		}
	}

	public void onResume() {
		if (mActivity != null) {
			mDownloaderClient.connect(mActivity);
		}
	}

	public void onStop() {
		if (mActivity != null) {
			mDownloaderClient.disconnect(mActivity);
		}
	}

	private static long crc32(File file) {
		CRC32 crc = new CRC32();
		byte[] buffer = new byte[64 * 1024];
		try {
			InputStream in = new FileInputStream(file);
			try {
				int read;
				while ((read = in.read(buffer)) > 0) {
					crc.update(buffer, 0, read);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			BJMFoundationDefine.LogE("fail to read obb: " + e);
			return -1;
		}
		return crc.getValue();
	}
}
