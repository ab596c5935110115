/*
 * Returns a MAC address string: the first trimmed line printed by cat on wlan0's sysfs address,
 * else eth0's address file read directly, or an empty string when both fail.
 */
package com.zaltador.collect.utils;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;

public class MacUtils {
	public static String getMac() {
		String str = "";
		String macSerial = "";
		try {
			Process process = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader streamReader = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(streamReader);
			// Stops at the first line read; with no output readLine returns null and macSerial
			// stays empty.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
			input.close();
			process.destroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (macSerial == null || "".equals(macSerial)) {
			try {
				// Unlike the wlan0 value this one is uppercased; a file shorter than 17 characters
				// makes substring throw, which is caught and leaves the result empty.
				macSerial = loadFileAsString("/sys/class/net/eth0/address")
						.toUpperCase().substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return macSerial;
	}

	public static String loadFileAsString(String fileName) throws Exception {
		FileReader reader = new FileReader(fileName);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}

	public static String loadReaderAsString(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		int readLength = reader.read(buffer);
		while (readLength >= 0) {
			builder.append(buffer, 0, readLength);
			readLength = reader.read(buffer);
		}
		return builder.toString();
	}
}
