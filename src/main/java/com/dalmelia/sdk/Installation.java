/*
 * Returns a random UUID text, written to a file in the app's files folder on the first call and
 * read back on every later call. Both steps run inside one class-wide lock, so two threads in the
 * process cannot both create the file.
 */
package com.dalmelia.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** One id per installation, made on first use and kept in a file of the app. */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";

	public synchronized static String id(Context context) {
		File installation = new File(context.getFilesDir(), INSTALLATION);
		try {
			if (!installation.exists())
				writeInstallationFile(installation);
			return readInstallationFile(installation);
		} catch (IOException e) {
			// File errors become unchecked, so callers get a RuntimeException rather than an empty
			// id.
			throw new RuntimeException(e);
		}
	}

	private static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		try {
			// The whole file, whatever its length, is the id.
			byte[] bytes = new byte[(int) f.length()];
			f.readFully(bytes);
			return new String(bytes, StandardCharsets.UTF_8);
		} finally {
			f.close();
		}
	}

	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		try {
			out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}
}
