/*
 * Each getter reads one key from a private preferences file. A missing string is "", a missing
 * login type 0 and a missing boolean false or the caller's default. Every write is committed at
 * once, and instances that share the context share the file. Only connect lives in the object, so
 * each new Setting starts disconnected whatever another instance holds. Device identity comes from
 * the installation file and, where the device allows, the Wi-Fi and phone services.
 */
package com.dalmelia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * The SDK's state, kept in SharedPreferences so that a later start can sign in again.
 * The connection state belongs to this run only: it is true after a successful Init.
 */
public class Setting {
	private static final String PREFS = "dalmelia_sdk";
	private final Context context;
	private final SharedPreferences prefs;
	/**
	 * Not saved; a new Setting, such as the one LoginActivity makes, starts false.
	 */
	private boolean connect = false;

	public Setting(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private String getString(String key) {
		// Callers must test for "" rather than null, as LoginActivity does for the token.
		return prefs.getString(key, "");
	}

	private void putString(String key, String value) {
		// commit writes to disk before it returns.
		prefs.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public String getServer() {
		return getString("server");
	}

	public void setServer(String server) {
		putString("server", server);
	}

	public String getClient_id() {
		return getString("client_id");
	}

	public void setClient_id(String client_id) {
		putString("client_id", client_id);
	}

	public void setKey(String key) {
		putString("key", key);
	}

	public String getChannel() {
		return getString("channel");
	}

	public void setChannel(String channel) {
		putString("channel", channel);
	}

	public String getAccess_token() {
		return getString("access_token");
	}

	public void setAccess_token(String access_token) {
		putString("access_token", access_token);
	}

	public boolean isConnect() {
		return connect;
	}

	public void setConnect(boolean connect) {
		this.connect = connect;
	}

	public String getBase64EncodedPublicKey() {
		return getString("base64EncodedPublicKey");
	}

	public void setBase64EncodedPublicKey(String key) {
		putString("base64EncodedPublicKey", key);
	}

	public boolean isDebug() {
		return getBoolean("is_debug", false);
	}

	public void setDebug(boolean debug) {
		putBoolean("is_debug", debug);
	}

	public String getRefCode() {
		return getString("refcode");
	}

	public void setRefCode(String refcode) {
		putString("refcode", refcode);
	}

	public String getUserID() {
		return getString("user_id");
	}

	public void setUserID(String user_id) {
		putString("user_id", user_id);
	}

	public String getToken() {
		return getString("token");
	}

	public void setToken(String token) {
		putString("token", token);
	}

	public int getLoginType() {
		// LoginActivity signs in again by itself only when this is 1.
		return prefs.getInt("login_type", 0);
	}

	public void setLoginType(int login_type) {
		prefs.edit().putInt("login_type", login_type).commit();
	}

	public String getAccount() {
		return getString("account");
	}

	public void setAccount(String account) {
		putString("account", account);
	}

	public String getPassword() {
		return getString("password");
	}

	public void setPassword(String password) {
		putString("password", password);
	}

	public boolean HasAnonymousLogin() {
		return getBoolean("has_anonymous", false);
	}

	public String getAnonymousUserID() {
		return getString("anonymous_user_id");
	}

	public void setAnonymousLogin(String user_id, boolean value) {
		// One edit writes both keys together.
		prefs.edit().putString("anonymous_user_id", user_id).putBoolean("has_anonymous", value).commit();
	}

	public String getDeviceId() {
		// The id comes from the installation file, not the hardware, so it changes when the app's
		// data is wiped.
		return Installation.id(context);
	}

	/** The Wi-Fi MAC address; empty where the device won't tell. */
	public String getMAC() {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			// That fixed address is treated the same as no address.
			if (mac == null || mac.equals("02:00:00:00:00:00"))
				return "";
			return mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** The phone's IMEI; empty where the device won't tell. */
	@SuppressWarnings("deprecation")
	public String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public void Clear() {
		// Removes every key, including server, client id and debug, not only the sign-in.
		prefs.edit().clear().commit();
	}
}
