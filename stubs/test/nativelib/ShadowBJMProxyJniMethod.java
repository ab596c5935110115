/* Stand-in for the game's native library: the native methods of BJMProxyJniMethod, recorded in NativeLib. */
package nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import base.proxy.BJMProxyJniMethod;

/**
 * Unlike the native methods it replaces, no game code runs here: each call is only recorded in
 * NativeLib, and each String getter returns whatever answer a test put under its name, or null if
 * none was put.
 */
@Implements(BJMProxyJniMethod.class)
public class ShadowBJMProxyJniMethod {
	@Implementation
	protected static void nativeOnInitFinish() {
		NativeLib.call("nativeOnInitFinish");
	}
	@Implementation
	protected static void nativeOnLoginFinish() {
		NativeLib.call("nativeOnLoginFinish");
	}
	@Implementation
	protected static void nativePublishWishCallback(String productID, float totalPrice, float individualPrice, int num, String checkCode) {
		NativeLib.call("nativePublishWishCallback", productID, totalPrice, individualPrice, num, checkCode);
	}
	@Implementation
	protected static void nativeOnLoginFail() {
		NativeLib.call("nativeOnLoginFail");
	}
	@Implementation
	protected static void nativeOnUserLogout() {
		NativeLib.call("nativeOnUserLogout");
	}
	@Implementation
	protected static void nativeOnBindEventSuccess(String eventName) {
		NativeLib.call("nativeOnBindEventSuccess", eventName);
	}
	@Implementation
	protected static void nativeOnReplaceBindfinsh() {
		NativeLib.call("nativeOnReplaceBindfinsh");
	}
	@Implementation
	protected static void nativeOnUnBindAll() {
		NativeLib.call("nativeOnUnBindAll");
	}
	@Implementation
	protected static void nativeOnReplaceBindRequest(String json) {
		NativeLib.call("nativeOnReplaceBindRequest", json);
	}
	@Implementation
	protected static void nativeOnBindAction(String json) {
		NativeLib.call("nativeOnBindAction", json);
	}
	@Implementation
	protected static void nativeOnCashFinish() {
		NativeLib.call("nativeOnCashFinish");
	}
	@Implementation
	protected static void nativeOnEventToGame(String key, String json) {
		NativeLib.call("nativeOnEventToGame", key, json);
	}
	@Implementation
	protected static void nativeShareResult() {
		NativeLib.call("nativeShareResult");
	}
	@Implementation
	protected static void nativeSetUseSDK(int flag) {
		NativeLib.call("nativeSetUseSDK", flag);
	}
	@Implementation
	protected static void nativeSetOperator(String name) {
		NativeLib.call("nativeSetOperator", name);
	}
	@Implementation
	protected static void nativeSetPlugins(String info) {
		NativeLib.call("nativeSetPlugins", info);
	}
	@Implementation
	protected static void nativeSetUidAndToken(String uid, String token) {
		NativeLib.call("nativeSetUidAndToken", uid, token);
	}
	@Implementation
	protected static void nativeSetPortAndWord(String port, String word) {
		NativeLib.call("nativeSetPortAndWord", port, word);
	}
	@Implementation
	protected static String nativeGetRoleID() {
		// An answer set for this name that is not a String fails with ClassCastException here.
		return (String) NativeLib.call("nativeGetRoleID");
	}
	@Implementation
	protected static String nativeGetRoleName() {
		return (String) NativeLib.call("nativeGetRoleName");
	}
	@Implementation
	protected static String nativeGetRoleLevel() {
		return (String) NativeLib.call("nativeGetRoleLevel");
	}
	@Implementation
	protected static String nativeGetRoleParty() {
		return (String) NativeLib.call("nativeGetRoleParty");
	}
	@Implementation
	protected static String nativeGetRolePartyID() {
		return (String) NativeLib.call("nativeGetRolePartyID");
	}
	@Implementation
	protected static String nativeGetServerID() {
		return (String) NativeLib.call("nativeGetServerID");
	}
	@Implementation
	protected static String nativeGetServerName() {
		return (String) NativeLib.call("nativeGetServerName");
	}
	@Implementation
	protected static String nativeGetTotalPay() {
		return (String) NativeLib.call("nativeGetTotalPay");
	}
	@Implementation
	protected static String nativeGetRoleVIP() {
		return (String) NativeLib.call("nativeGetRoleVIP");
	}
	@Implementation
	protected static String nativeGetRoleBalance() {
		return (String) NativeLib.call("nativeGetRoleBalance");
	}
	@Implementation
	protected static String nativeGetVocation() {
		return (String) NativeLib.call("nativeGetVocation");
	}
	@Implementation
	protected static void nativePayOrderCallBack() {
		NativeLib.call("nativePayOrderCallBack");
	}
	@Implementation
	protected static void nativeSetXGPushToken(String token) {
		NativeLib.call("nativeSetXGPushToken", token);
	}
	@Implementation
	protected static void nativeSetAdid(String token) {
		NativeLib.call("nativeSetAdid", token);
	}
	@Implementation
	protected static void nativeOnExitAdConfirm() {
		NativeLib.call("nativeOnExitAdConfirm");
	}
	@Implementation
	protected static void nativeOnExitGame() {
		NativeLib.call("nativeOnExitGame");
	}
}
