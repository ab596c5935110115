/*
 * Gathers device and app details into request parameter maps and keeps install and version state
 * across runs. init fills the static device fields that getDeviceInfo and both getDaq methods
 * read, and init runs only from getDeviceInfo. The private "config" preferences hold version, ad,
 * product and SDK values: writeData stores them, and the getNativeData methods read them back. The
 * static oldVersion links writeData to getIsFirstStartupParams. A marker file on external storage,
 * written by writeFile, tells getIsFirstInstall whether the app has run before.
 */
package com.zaltador.collect.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zaltador.collect.info.impl.ActivateInfo;
import com.zaltador.collect.info.impl.StartInfo;
import com.obbedex.ft_logger.LogProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class Utils {
	/**
	 * This preference file is shared by writeData, both getNativeData methods and
	 * getIsFirstStartupParams; the KEY_ constants below name its entries.
	 */
	private final static String FILE_NAME = "config";
	private final static String KEY_AD = "adid";
	private final static String KEY_VERSION = "oldcode";
	private final static String KEY_SDK = "sdkcode";
	private final static String KEY_PRODUCT = "productId";
	private static final String TAG = Utils.class.getSimpleName();

	/**
	 * These fields stay null until init runs with a non-null context. After that none is null,
	 * because init replaces each null with "".
	 */
	private static String mac, imei, model, androidId, screen, version;
	/**
	 * Short keys under which getDeviceInfo stores each value in the caller's map.
	 */
	private final static String NETWORK_DETAIL = "tt";
	private final static String DEVICE_MAC = "m";
	private final static String DEVICE_IMEI = "i";
	private final static String DEVICE_MODEL = "mm";
	private final static String DEVICE_SYSTEM_VERSION = "ms";
	private final static String DEVICE_SCREEN = "sc";
	private final static String PRODUCT_VERSION = "v";
	public static StartInfo startInfo;
	/**
	 * "0" means no id yet; getProcessId replaces it with a timestamp on first use.
	 */
	public static String processId = "0";
	/**
	 * Holds the version previously stored in preferences. writeData sets it when the stored
	 * version changes, and getIsFirstStartupParams compares against it; "" means none.
	 */
	public static String oldVersion = "";

	/**
	 * A failed package lookup or a null version name gives "", so callers never get null.
	 */
	private static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			if (versionName == null) {
				versionName = "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * A null context or a failed lookup gives "".
	 */
	public static String getCurrentAppPackageName(Context context) {
		String packageName = "";
		if (null != context) {

			try {
				packageName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).packageName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return packageName;
	}

	/**
	 * Prefers mac, but uses imei when mac is empty or equals the fixed 02:00:00:00:00:00 value.
	 * That way, an unusable MAC is never sent as the "i" value.
	 */
	public static String getDaqImeiParams() {
		String result = mac;
		if (!TextUtils.isEmpty(mac)) {
			if (mac.equals("02:00:00:00:00:00")) {
				result = imei;
			}
		} else {
			result = imei;
		}
		return result;
	}

	/**
	 * Picks the first non-empty of imei, androidId and mac, else "". getDeviceInfo stores this
	 * under key "m".
	 */
	public static String getDaqMacParams() {
		String result = "";
		if (!TextUtils.isEmpty(imei)) {
			result = imei;
		} else if (!TextUtils.isEmpty(androidId)) {
			result = androidId;
		} else if (!TextUtils.isEmpty(mac)) {
			result = mac;
		}
		LogProxy.d(TAG, "last mac result=" + result);
		return result;
	}

	/**
	 * 组装base数据
	 */
	public static Map<String, String> getDeviceInfo(Context context,
			Map<String, String> data) {
		// init must run first because both getDaq calls below read the fields it fills. The
		// caller's map is filled in place and returned, and existing entries with these keys are
		// overwritten.
		init(context);
		data.put(DEVICE_MAC, getDaqMacParams());
		data.put(DEVICE_IMEI, getDaqImeiParams());
		data.put(DEVICE_MODEL, model);
		data.put(DEVICE_SYSTEM_VERSION, version);
		data.put(DEVICE_SCREEN, screen);
		data.put(NETWORK_DETAIL, getNetType(context));
		data.put(PRODUCT_VERSION, Utils.getAppVersionName(context));
		return data;
	}

	/**
	 * Returns true only when external storage is mounted and the marker file from writeFile is
	 * absent. Unmounted storage or any exception gives false.
	 */
	public static boolean getIsFirstInstall(Context context) {
		// 获取SDCard卡状态
		boolean isFirst = false;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File file = new File(Environment.getExternalStorageDirectory(),
						getCurrentAppPackageName(context) + ".obbedex");
				if (!file.exists()) {
					isFirst = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isFirst;
	}

	/**
	 * Gives "1" on first install; otherwise it gives "" rather than "0".
	 */
	public static String getIsFirstInstallParams(Context context) {
		String result = "";
		if (getIsFirstInstall(context)) {
			result = "1";
		}
		return result;
	}

	/**
	 * Compares the stored version with oldVersion. An empty stored value gives "1" and resets
	 * oldVersion, a match gives "", and any difference gives "1". For example, after writeData
	 * moves the stored version from "3" to "4", oldVersion is "3", so "4" differs and the result
	 * is "1".
	 */
	public static String getIsFirstStartupParams(Context context) {
		String result = "0";
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		if (preferences.getString(KEY_VERSION, "").equals("")) {
			oldVersion = "";
			return "1";
		} else if (preferences.getString(KEY_VERSION, "").equals(oldVersion)) {
			result = "";
		} else {
			result = "1";
		}
		return result;
	}

	private static String getMobileNetTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo nInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		String networkType = "unkonw";
		// Without a mobile radio, or without an available mobile network, the result stays "unkonw".
		if (nInfo != null && nInfo.isAvailable()) {
			int type = nInfo.getSubtype();
			switch (type) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
				networkType = "GPRS";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				networkType = "EDGE";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				networkType = "UMTS";
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				networkType = "CDMA";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				networkType = "EVD0_0";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				networkType = "EVDO_A";
				break;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				networkType = "1xRTT";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				networkType = "HSDPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				networkType = "HSUPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				networkType = "HSPA";
				break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				networkType = "IDEN";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				networkType = "EVDO_B";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				networkType = "LTE";
				break;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				networkType = "EHRPD";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				networkType = "HSPAP";
				break;
			// Any subtype not listed above maps to "unknow".
			default:
				networkType = "unknow";
				break;
			}
		}
		return networkType;
	}

	/**
	 * 获取本地缓存的数据
	 */
	public static Map<String, String> getNativeData(Context context,
			Map<String, String> data) {
		// Copies the four cached preference values into the caller's map, using "" for any that
		// are missing. getNativeDataWithoutVersion does the same but skips "th".
		SharedPreferences preferences = context.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		data.put("ad", preferences.getString(KEY_AD, ""));
		data.put("th", preferences.getString(KEY_VERSION, ""));
		data.put("a", preferences.getString(KEY_PRODUCT, ""));
		data.put("si", preferences.getString(KEY_SDK, ""));

		return data;
	}

	public static Map<String, String> getNativeDataWithoutVersion(Context context,
			Map<String, String> data) {
		SharedPreferences preferences = context.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		data.put("ad", preferences.getString(KEY_AD, ""));
		data.put("a", preferences.getString(KEY_PRODUCT, ""));
		data.put("si", preferences.getString(KEY_SDK, ""));

		return data;
	}

	/**
	 * 获取网络类型
	 */
	private static String getNetType(Context context) {
		String netType = "unknow";
		// Without an available active network the result is "unknow", whatever the radio state.
		if (isNetworkAvailable(context)) {
			// Wi-Fi is checked before the mobile subtype, so "WIFI" wins whenever Wi-Fi is
			// connected.
			if (isWifiAvailable(context)) {
				netType = "WIFI";
			} else {
				netType = Utils.getMobileNetTypeName(context);
			}
		} else {
			netType = "unknow";
		}
		return netType;
	}

	/**
	 * The id is generated once from the current time in milliseconds and then reused; "" is
	 * treated like "0".
	 */
	public static String getProcessId(Context context) {
		if (processId.equals("0")
				|| processId.equals("")) {
			processId = String.valueOf(System.currentTimeMillis());
		}
		return processId;
	}

	public static String getString(String s) {
		if (s == null) {
			return "";
		} else {
			return s;
		}
	}

	@SuppressLint("NewApi")
	private static void init(Context context) {
		if (context != null) {
			DisplayMetrics metric = new DisplayMetrics();
			// If any call here throws, the remaining fields keep their earlier values and the
			// steps below still run. The device id is read last, as it throws without the
			// phone-state permission.
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				version = android.os.Build.VERSION.RELEASE;
				model = android.os.Build.MODEL;
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				wifiManager.getConnectionInfo();
				mac = MacUtils.getMac();
				imei = telephonyManager.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only an Activity gives window metrics, formatted as width*height, for example
			// "1080*1920". Any other context leaves screen as "".
			if (context instanceof Activity) {
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getMetrics(metric);
				screen = metric.widthPixels + "*" + metric.heightPixels;
			} else {
				screen = "";
			}
			// A null device id becomes "". An empty one falls back to the MAC, which may itself be
			// null and is then turned into "" by getString below.
			if (imei == null) {
				imei = "";
			} else if (imei.isEmpty()) {
				imei = mac;
			}
			androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// getString turns each remaining null into "", so map puts and the equals calls in the
			// getDaq methods see no null.
			mac = getString(mac);
			imei = getString(imei);
			model = getString(model);
			version = getString(version);
			androidId = getString(androidId);
			Log.i("通用参数", "Mac:" + mac + " imei:" + imei + "androidId:"
					+ androidId + "model:" + model + " version:" + version);
		}
	}

	/**
	 * 判断网络是否连接
	 */
	private static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				boolean result = info.isAvailable();
				Log.i(TAG, "网络连接状态:" + result);
				return result;
			}
		}
		return false;
	}

	public static boolean isWifiAvailable(Context context) {
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Checks whether the Wi-Fi entry is connected, not merely available, and gives false
			// when the device reports no Wi-Fi entry.
			NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info != null) {
				boolean result = info.isConnected();
				Log.i(TAG, "WIFI连接状态:" + result);
				return result;
			}
		}
		return false;
	}

	/**
	 * 替换请求的字符串：删除第5个字符
	 * 
	 * @param old
	 */
	public static String replaceRequestProtocolHeader(String old) {

		if (TextUtils.isEmpty(old)) {
			return null;
		} else {
			// 创建字符串
			StringBuilder sb = new StringBuilder(old);
			// 开始替换
			sb.deleteCharAt(4);
			return sb.toString();
		}

	}

	/**
	 * 如果是第一次安装 设置安装标志
	 */
	public static void setFirstInstallFlag(Context context) {
		// Read getIsFirstInstall before calling this, since creating the marker makes later checks
		// return false.
		writeFile(context);
	}

	/**
	 * 保存用户信息
	 * 
	 * @param info
	 */
	@SuppressLint("CommitPrefEdits")
	public static boolean writeData(Activity activity, ActivateInfo info) {
		// Returns true when the stored version is absent, which saves all four values and resets
		// oldVersion. It also returns true when the stored version differs from info's, which
		// replaces only the version and keeps the old one in oldVersion. A match returns false.
		// commit writes synchronously before the method returns.
		SharedPreferences sp = activity.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		boolean isStart = true;
		if (sp.getString(KEY_VERSION, "").equals("")) {
			Utils.oldVersion = "";
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(KEY_VERSION, info.getOldVersion());
			editor.putString(KEY_AD, info.getAdvertisementId());
			editor.putString(KEY_PRODUCT, info.getProductId());
			editor.putString(KEY_SDK, info.getSdkChannelCode());
			editor.commit();
		} else if (sp.getString(KEY_VERSION, "").equals(info.getOldVersion())) {
			isStart = false;
		} else {
			oldVersion = sp.getString(KEY_VERSION, "");
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(KEY_VERSION, info.getOldVersion());
			editor.commit();
		}
		return isStart;
	}

	/**
	 * 设置数据缓存
	 */
	public static void writeFile(Context context) {
		Log.d(TAG, "start write file");
		try {
			// 获取SDCard状态
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Creates or truncates the marker file whose existence getIsFirstInstall checks.
				// Nothing is written when storage is not mounted, and exceptions are only printed.
				FileOutputStream fos = new FileOutputStream(new File(
						Environment.getExternalStorageDirectory(),
						getCurrentAppPackageName(context) + ".obbedex"));
				fos.write("obbedex".getBytes());
				fos.write("obbedex".getBytes());
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
