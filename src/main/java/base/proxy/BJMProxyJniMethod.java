/*
 * Declares static entry points whose bodies live in native code: the void methods pass SDK events
 * and settings such as uid, token, operator and plugin info down to the native side, while the
 * String getters read role and server details back up. The class keeps no state, and each method
 * can only be called once its native implementation is linked; otherwise the JVM throws
 * UnsatisfiedLinkError.
 */
package base.proxy;

public class BJMProxyJniMethod {

	public static native void nativeOnInitFinish();

	public static native void nativeOnLoginFinish();
	
	/**
	 * Prices cross to native code as float and the count as int, unlike the String values the
	 * getters below return.
	 */
	public static native void nativePublishWishCallback(String productID, float totalPrice, float individualPrice, int num, String checkCode);

	public static native void nativeOnLoginFail();

	public static native void nativeOnUserLogout();

	public static native void nativeOnBindEventSuccess(String eventName);
	
	public static native void nativeOnReplaceBindfinsh();

	public static native void nativeOnUnBindAll();

	public static native void nativeOnReplaceBindRequest(String json);

	public static native void nativeOnBindAction(String json);

	public static native void nativeOnCashFinish();

	public static native void nativeOnEventToGame(String key, String json);

	public static native void nativeShareResult();

	public static native void nativeSetUseSDK(int flag);

	public static native void nativeSetOperator(String name);

	public static native void nativeSetPlugins(String info);

	public static native void nativeSetUidAndToken(String uid, String token);

	public static native void nativeSetPortAndWord(String port, String word);

	/**
	 * Each getter returns its value as a String, numeric-looking fields such as level included, so
	 * callers must parse them if they need numbers.
	 */
	public static native String nativeGetRoleID();

	public static native String nativeGetRoleName();

	public static native String nativeGetRoleLevel();

	public static native String nativeGetRoleParty();

	public static native String nativeGetRolePartyID();
	
	public static native String nativeGetServerID();
	
	public static native String nativeGetServerName();
	
	public static native String nativeGetTotalPay();
	
	public static native String nativeGetRoleVIP();

	public static native String nativeGetRoleBalance();

	public static native String nativeGetVocation();
	
	public static native void nativePayOrderCallBack();
	
	public static native void nativeSetXGPushToken(String token);
	
	public static native void nativeSetAdid(String token);
	
	public static native void nativeOnExitAdConfirm();
	
	public static native void nativeOnExitGame();
}
