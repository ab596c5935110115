/*
 * Connects the game's native layer to the Dalmelia SDK for init, login, logout, payment, Facebook
 * sharing, invites and customer service. It also forwards activity lifecycle events and activity
 * results to that SDK. Constructing the mediator stores it in static fields and builds the
 * main-looper handler that every Send* method posts to, so construction must come first. Init
 * settings wait in static fields between SendInitMessageToHandler and Init, while other requests
 * carry their arguments in a message Bundle that the matching handler method reads back. SDK
 * success callbacks queue native notifications on the GL view, and the isLogin flag tracks login
 * state for IsLogin.
 */
package sdk.proxy.android_fun_android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import base.proxy.BJMProxyJniMethod;
import base.proxy.mediator.BJMProxyMediator;
import base.proxy.utils.BJMProxyUtils;

import com.dalmelia.sdk.CustomerFinishListener;
import com.dalmelia.sdk.DalmeliaSDK;
import com.dalmelia.sdk.InitFinishedListener;
import com.dalmelia.sdk.LoginFinishedListener;
import com.dalmelia.sdk.ProcessFinishedListener;

/**
 * Bridges native game calls to the Dalmelia SDK. Send* methods can be called from any thread and
 * only post a message. The handler then makes the SDK call on the main thread. Results go back to
 * native code through sGLView.queueEvent, so native callbacks run on the GL thread.
 */
public class BJMProxyFun_AndroidSdkLibMediator extends BJMProxyMediator {
	/**
	 * Message codes for the handler switch; any what value outside these goes to
	 * CustomizeMsgHandler.
	 */
	private static final int MSG_INIT = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_SWITCH_ACCOUNT = 3;
	private static final int MSG_LOGOUT = 4;
	private static final int MSG_PAY_FOR_PRODUCT = 5;
	private static final int MSG_SHOW_USER_CENTER = 6;
	private static final int MSG_SHOW_EXIT_AD = 7;
	private static final int MSG_SHOW_PAUSE_AD = 8;
	private static final int MSG_SHARE = 9;
	private static final int MSG_ON_GAME_LOGIN_FINISH = 10;
	private static final int MSG_INVITE = 11;
	private static final int MSG_OPEN_CUSTOMER = 12;
	private static final int MSG_CREATE_CUSTOMER= 13;
	/**
	 * Shared by every Send* method and null until the first constructor runs, so a Send* call
	 * before that throws NullPointerException.
	 */
	private static Handler sFun_AndroidSdkHandler;

	/**
	 * Last constructed instance, set during construction; the parameterless Send* methods pass it
	 * as msg.obj, which the handler methods do not read.
	 */
	private static BJMProxyFun_AndroidSdkLibMediator mMediator;

	/**
	 * Monitor notified once the handler exists, so a thread waiting on it can wake and then post
	 * messages.
	 */
	private static Object block = new Object();
	/**
	 * Volatile because SDK callbacks and Logout write it on the main thread, while IsLogin may
	 * read it from another thread.
	 */
	static volatile boolean isLogin = false;

	private static final String TAG = "BJMProxyFunA";

	/**
	 * Order matters here: the static instance is set before InitHandler builds the handler, and
	 * sCurActivity must already be non-null because InitHandler takes its main looper.
	 */
	public BJMProxyFun_AndroidSdkLibMediator(){
		super();
		mMediator = this;
		setInstance(this);
		InitHandler();	// 创建消息处理句柄
	}
	
	public void InitHandler(){
		// Only the first call creates the handler and later instances reuse it; because it is
		// bound to the activity's main looper, every handler method below runs on the UI thread no
		// matter which thread sent the message.
		if(sFun_AndroidSdkHandler == null){
			sFun_AndroidSdkHandler = new Handler(sCurActivity.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
					case MSG_INIT:
						Init(msg);
						break;
					case MSG_LOGIN:
						Login(msg);
						break;
					case MSG_SWITCH_ACCOUNT:
						SwitchAccount(msg);
						break;
					case MSG_LOGOUT:
						Logout(msg);
						break;
					case MSG_PAY_FOR_PRODUCT:
						PayForProduct(msg);
						break;
					case MSG_SHOW_USER_CENTER:
						ShowUserCenter(msg);
						break;
					case MSG_SHOW_EXIT_AD:
						ShowExitAD(msg);
						break;
					case MSG_SHOW_PAUSE_AD:
						ShowPauseAD(msg);
						break;
					case MSG_SHARE:
						Share(msg);
						break;
					case MSG_ON_GAME_LOGIN_FINISH:
						OnGameLoginFinish(msg);
						break;
						case MSG_INVITE:
							Invite(msg);
							break;
						case MSG_OPEN_CUSTOMER:
							OpenCustomer(msg);
							break;
						case MSG_CREATE_CUSTOMER:
							CreateCustomer(msg);
							break;
					default:
						CustomizeMsgHandler(msg);
						break;
					}
				}
			};
			
			// notify must hold the monitor or it throws IllegalMonitorStateException; it wakes one
			// waiting thread, and only after the handler field is assigned.
			synchronized (block) {
				block.notify();
			}
		}
	}

	public void onInit() {
		super.onInit();


	}

	/**
	 * Each lifecycle callback runs the base handling first, then forwards the same event to the
	 * SDK singleton.
	 */
	public void onPause() {
		super.onPause();

		DalmeliaSDK.getInstance().onPause();
	}

	public void onResume() {
		super.onResume();

		DalmeliaSDK.getInstance().onResume();


	}

	public void onDestroy() {
		super.onDestroy();

		// Dispose is the SDK teardown tied to activity destruction, and it runs after the base
		// onDestroy.
		DalmeliaSDK.getInstance().Dispose();
	}

	public void onStop() {
		super.onStop();

		DalmeliaSDK.getInstance().onStop();
	}

	public void onStart() {
		super.onStart();

		DalmeliaSDK.getInstance().onStart();
	}

	public void onExitGame() {
		super.onExitGame();

		doGameKillProcessExit();
	}

	private static void doGameKillProcessExit() {
	}
	/*-----------------------------------------------------------------LOGIN SDK*/
	/**
	 * 标题：消息发送函数<br>
	 * 概述：向消息句柄发送初始化消息<br>
	 */

	private static final String PARAM_INIT_APP_ID = "PARAM_INIT_APP_ID";
	private static final String PARAM_INIT_APP_KEY = "PARAM_INIT_APP_KEY";

	/**
	 * Init settings held between SendInitMessageToHandler and the handler's Init call; they stay
	 * empty strings until the first send.
	 */
	private static String m_strDalmeliaServerUrl = "";
	private static String m_strDalmeliaClientId = "";
	private static String m_strDalmeliaLoginKey = "";
	private static String m_strDalmeliaChannel = "";
	private static Boolean m_bIsGooglePlay = false;

	/**
	 * The settings are stored before posting so that Init reads them later on the main thread; a
	 * second call made before Init runs overwrites the values that both queued messages will use.
	 */
	public static void SendInitMessageToHandler(String strServerUrl,String strClientId,String strLoginKey,String channel ,String strIsGooglePlay){

		m_strDalmeliaServerUrl = strServerUrl;
		m_strDalmeliaClientId = strClientId;
		m_strDalmeliaLoginKey = strLoginKey;
		m_strDalmeliaChannel = channel;
		// Only the exact string "1" sets the flag; "0", null or anything else leaves the previous
		// value, so once true it stays true.
		if("1".equals(strIsGooglePlay)){
			m_bIsGooglePlay = true;
		}

		// Nothing travels in this message itself; its what value alone selects Init.
		Message msg = new Message();
		msg.what = MSG_INIT;
		sFun_AndroidSdkHandler.sendMessage(msg);
	}

	/**
	 * 标题：消息发送函数<br>
	 * 概述：向消息句柄发送登陆消息<br>
	 */
	public static void SendLoginMessageToHandler(){
		// obtainMessage takes a pooled Message, and sendToTarget posts it to this same handler.
		sFun_AndroidSdkHandler.obtainMessage(MSG_LOGIN, mMediator).sendToTarget();

	}
	/**
	 * 标题：消息发送函数<br>
	 * 概述：向消息句柄发送切换帐号消息<br>
	 */
	public static void SendSwitchAccountMessageToHandler(){
		sFun_AndroidSdkHandler.obtainMessage(MSG_SWITCH_ACCOUNT, mMediator).sendToTarget();
	}

	/**
	 * 标题：消息发送函数<br>
	 * 概述：向消息句柄发送登出消息<br>
	 */
	public static void SendLogoutMessageToHandler(){
		sFun_AndroidSdkHandler.obtainMessage(MSG_LOGOUT, mMediator).sendToTarget();
	}

	/**
	 * 标题：消息发送函数<br>
	 * 概述：向消息句柄发送显示用户中心消息<br>
	 */

	public static void SendShowUserCenterMessageToHandler(){
		sFun_AndroidSdkHandler.obtainMessage(MSG_SHOW_USER_CENTER, mMediator).sendToTarget();
	}

	/**
	 * 标题：消息发送函数<br>
	 * 概述：向消息句柄发送显示退出广告消息<br>
	 */

	public static void SendShowExitAdMessageToHandler(){
		sFun_AndroidSdkHandler.obtainMessage(MSG_SHOW_EXIT_AD, mMediator).sendToTarget();
	}

	/**
	 * 标题：消息发送函数<br>
	 * 概述：向消息句柄发送显示暂停广告消息<br>
	 */

	public static void SendShowPauseAdMessageToHandler(){
		sFun_AndroidSdkHandler.obtainMessage(MSG_SHOW_PAUSE_AD, mMediator).sendToTarget();
	}

	public static void OnGameLoginFinish(String strParam1,String strParam2) {

	}


	private static final String PARAM_SHARE_CONTENT_URL = "PARAM_SHARE_CONTENT_URL";
	private static final String PARAM_SHARE_CONTENT_TITLE = "PARAM_SHARE_CONTENT_TITLE";
	private static final String PARAM_SHARE_IMAGE_URL = "PARAM_SHARE_IMAGE_URL";
	private static final String PARAM_SHARE_CONTENT_DESC = "PARAM_SHARE_CONTENT_DESC";
	/**
	 * 标题：消息发送函数<br>
	 * 概述：向消息句柄发送分享消息
	 */
	public static void SendShareMessageToHandler(String contentUrl,String contentTitle,String imageUrl,String contentDesc) {
		// Arguments go into a Bundle under the PARAM_SHARE_* keys that Share reads back, and a
		// null argument is stored as null.
		Message msg = new Message();
		msg.what = MSG_SHARE;
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_SHARE_CONTENT_URL, contentUrl);
		bundle.putString(PARAM_SHARE_CONTENT_TITLE, contentTitle);
		bundle.putString(PARAM_SHARE_IMAGE_URL, imageUrl);
		bundle.putString(PARAM_SHARE_CONTENT_DESC, contentDesc);
		msg.setData(bundle);
		sFun_AndroidSdkHandler.sendMessage(msg);
	}


	private static final String PARAM_OPEN_CUSTOMER_SERVER = "PARAM_OPEN_CUSTOMER_SERVER";

	/**
	 * 标题：消息发送函数<br>
	 * 概述：打开客服功能
	 */
	public static void SendOpenCtMessageToHandler(String server) {
		// The single server argument travels under PARAM_OPEN_CUSTOMER_SERVER, which OpenCustomer
		// reads.
		Message msg = new Message();
		msg.what = MSG_OPEN_CUSTOMER;
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_OPEN_CUSTOMER_SERVER, server);
		msg.setData(bundle);
		sFun_AndroidSdkHandler.sendMessage(msg);
	}

	private static final String PARAM_CREATE_CUSTOMER_TYPE = "PARAM_CREATE_CUSTOMER_TYPE";
	private static final String PARAM_CREATE_CUSTOMER_SERVER = "PARAM_CREATE_CUSTOMER_SERVER";
	private static final String PARAM_CREATE_CUSTOMER_TITLE = "PARAM_CREATE_CUSTOMER_TITLE";
	private static final String PARAM_CREATE_CUSTOMER_CONTENT = "PARAM_CREATE_CUSTOMER_CONTENT";
	private static final String PARAM_CREATE_CUSTOMER_EMAIL = "PARAM_CREATE_CUSTOMER_EMAIL";

	/**
	 * 标题：消息发送函数<br>
	 * 概述：向客服提交问题
	 */
	public static void SendCreateCtMessageToHandler(String type , String server,String title,String content,String email) {
		// Each of the five arguments goes under its own key, and CreateCustomer reads the same
		// keys, so renaming a key means changing both sides.
		Message msg = new Message();
		msg.what = MSG_CREATE_CUSTOMER;
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_CREATE_CUSTOMER_TYPE, type);
		bundle.putString(PARAM_CREATE_CUSTOMER_SERVER  , server);
		bundle.putString(PARAM_CREATE_CUSTOMER_TITLE, title);
		bundle.putString(PARAM_CREATE_CUSTOMER_CONTENT, content);
		bundle.putString(PARAM_CREATE_CUSTOMER_EMAIL, email);
		msg.setData(bundle);
		sFun_AndroidSdkHandler.sendMessage(msg);
	}

	private static final String PARAM_INVITE_APPURL = "PARAM_INVITE_APPURL";
	private static final String PARAM_INVITE_IMAGE_URL = "PARAM_INVITE_IMAGE_URL";
	/**
	 * 标题：消息发送函数<br>
	 * 概述：向消息句柄发送邀请消息
	 */
	public static void SendInviteMessageToHandler(String appUrl,String imageUrl) {
		// App link and preview image travel under the PARAM_INVITE_* keys that Invite reads.
		Message msg = new Message();
		msg.what = MSG_INVITE;
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_INVITE_APPURL, appUrl);
		bundle.putString(PARAM_INVITE_IMAGE_URL, imageUrl);
		msg.setData(bundle);
		sFun_AndroidSdkHandler.sendMessage(msg);
	}

	private static final String PARAM_PAY_PRODUCT_ORDER_SERIAL = "PARAM_PAY_PRODUCT_ORDER_SERIAL";
	private static final String PARAM_PAY_PRODUCT_ID = "PARAM_PAY_PRODUCT_ID";
	private static final String PARAM_PAY_ROLE_ID = "PARAM_PAY_ROLE_ID";
	private static final String PARAM_PAY_SERVER_ID = "PARAM_PAY_SERVER_ID";
	private static final String PARAM_PAY_PRODUCT_COUNT = "PARAM_PAY_PRODUCT_COUNT";
	private static final String PARAM_PAY_PRODUCT_MONEY = "PARAM_PAY_PRODUCT_MONEY";
	private static final String PARAM_PAY_PRODUCT_NAME = "PARAM_PAY_PRODUCT_NAME";

	/**
	 * 标题：消息发送函数<br>
	 * 概述：向消息句柄发送购买道具消息<br>
	 */
	public static void SendPayForProductMessageToHandler(String strProductID,
			String strProductName, String ServerID, String roleID,
			String roleName, int money, String strOrderSerial){
		Message msg = new Message();
		msg.what = MSG_PAY_FOR_PRODUCT;
		Bundle bundle = new Bundle();
		// Only the order serial, product id, role id and server id are put in the bundle;
		// PayForProduct reads exactly these four.
		bundle.putString(PARAM_PAY_PRODUCT_ORDER_SERIAL, strOrderSerial);
		bundle.putString(PARAM_PAY_PRODUCT_ID, strProductID);
		bundle.putString(PARAM_PAY_ROLE_ID, roleID);
		bundle.putString(PARAM_PAY_SERVER_ID, ServerID);
		Log.d(TAG, "SEND PAY");
		msg.setData(bundle);
		sFun_AndroidSdkHandler.sendMessage(msg);
	}

	/**
	 * 标题：定制消息处理函数<br>
	 * 概述：不同的SDK需要扩展不同的消息类型<br>
	 */
	private void CustomizeMsgHandler(Message msg){
		int iMsgID = msg.what;
		// There are no cases here, so every message that reaches this method is ignored.
		switch(iMsgID){
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		BJMProxyUtils.Log("onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// The SDK sees the result first, and the base class handles it only when the SDK returns
		// false, so each result is handled by one side.
		if(!DalmeliaSDK.getInstance().handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/*-----------------------------------------------------------------处理函数*/
	/**
	 * 标题：初始化 SDK<br>
	 * 概述：初始化成功后通知 native 层<br>
	 */

	public static void Init(Message msg) {
		// Runs on the main thread and reads the static settings stored by
		// SendInitMessageToHandler, passing sCurActivity to the SDK.
		DalmeliaSDK sdk = DalmeliaSDK.getInstance();
		Log.d(TAG,m_strDalmeliaServerUrl + "   " + m_strDalmeliaClientId + "   " + m_strDalmeliaChannel);

		sdk.Init(sCurActivity,
				m_strDalmeliaServerUrl,
				m_strDalmeliaClientId,
				m_strDalmeliaLoginKey,
				m_strDalmeliaChannel,new InitFinishedListener() {
					@Override
					public void OnInitSuccess() {
						Log.d(TAG, "INIT SUCCESS");
						// The native callback is queued onto the GL thread instead of being called
						// from this UI-thread callback.
						sGLView.queueEvent(new Runnable() {
							@Override
							public void run() {
								BJMProxyJniMethod.nativeOnInitFinish();
							}
						});
						// A successful init resets the login flag, so IsLogin reports false until
						// Login succeeds.
						isLogin = false;

					}

					@Override
					public void OnInitFail(String code, String info) {
						// Failure is only logged, and native code gets no init-finished call.
						Log.d(TAG, code + "  " + info);

					}
				});
	}

	/**
	 * 标题：登录 SDK<br>
	 * 概述：登录成功后将 uid 和 token 传给 native 层<br>
	 */
	private void Login(Message msg) {

		DalmeliaSDK.getInstance().Login(new LoginFinishedListener() {
			@Override
			public void OnLoginSuccess(final String uid, final String token) {
				Log.d(TAG, "login SUCCESS");

				// The three native calls run in this order on the GL thread, so native code has
				// the uid and token before it is told that login is done.
				sGLView.queueEvent(new Runnable() {
					@Override
					public void run() {
						BJMProxyJniMethod.nativeSetUidAndToken(uid, token);
						BJMProxyJniMethod.nativeSetPortAndWord(uid,token);
						BJMProxyJniMethod.nativeOnLoginFinish();
					}
				});
				// This is set on the UI thread right after queuing, so IsLogin may report true
				// before the native login callback has run.
				isLogin = true;
			}

			@Override
			public void OnLoginFail(String code, String info) {
				// Failure is only logged, and native code is not notified.
				Log.d(TAG, "login failed");
			}
		});
	}

	private void Logout(Message msg) {
		Log.d(TAG, "logout success");
		// The SDK logout and the flag reset happen before native code is told through
		// nativeOnUserLogout.
		DalmeliaSDK.getInstance().Logout();
		isLogin = false;
		sGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				BJMProxyJniMethod.nativeOnUserLogout();
			}
		});

	}

	private void SwitchAccount(Message msg) {
		// Switching account is handled as a logout, and no new login is started here.
		Logout(msg);
	}

	private void PayForProduct(Message msg){
		// Reads the four keys written by SendPayForProductMessageToHandler; a missing key yields
		// null.
		Bundle bundle = msg.getData();
		String strProductID = bundle.getString(PARAM_PAY_PRODUCT_ID);
		String serverID = bundle.getString(PARAM_PAY_SERVER_ID);
		String roleID = bundle.getString(PARAM_PAY_ROLE_ID);
		String strOrderSerial = bundle.getString(PARAM_PAY_PRODUCT_ORDER_SERIAL);
		Log.d(TAG, "BEGIN PAY PayForProduct  " + strOrderSerial);
		googlePayForProduct(strProductID,serverID,roleID,strOrderSerial);
	}

	/**
	 * Runs on the main thread and hands the server and role values to the SDK payment call.
	 */
	private void googlePayForProduct(String strProductID,String serverID,String roleID,String strOrderSerial){
		Log.d(TAG, "IN PAY");
		DalmeliaSDK.getInstance().OpenPayment(serverID, roleID, roleID);
	}

	private void ShowUserCenter(Message msg) {
	}

	private void ShowExitAD(Message msg) {
	}

	private void ShowPauseAD(Message msg) {
	}

	private void Share(Message msg) {
		Log.d(TAG, "fb share");
		Bundle bundle = msg.getData();
		String contentTitle = bundle.getString(PARAM_SHARE_CONTENT_TITLE);
		String contentURL = bundle.getString(PARAM_SHARE_CONTENT_URL);
		String imageURL = bundle.getString(PARAM_SHARE_IMAGE_URL);
		String contentDescription = bundle.getString(PARAM_SHARE_CONTENT_DESC);
		// Only success notifies native code, through nativeShareResult on the GL thread; failure
		// does nothing.
		DalmeliaSDK.getInstance().FBShared(contentURL, contentTitle, imageURL, contentDescription, new ProcessFinishedListener() {
			@Override
			public void OnSuccess(String s) {
				Log.d(TAG, "fbshare success");
				sGLView.queueEvent(new Runnable() {
					@Override
					public void run() {
						BJMProxyJniMethod.nativeShareResult();
					}
				});
			}

			@Override
			public void OnFail(String code, String info) {

			}
		});

	}

	private void Invite(Message msg) {
		Log.d(TAG, "fb invite");
		Bundle bundle = msg.getData();
		String appLinkUrl = bundle.getString(PARAM_INVITE_APPURL);
		String previewImageUrl = bundle.getString(PARAM_INVITE_IMAGE_URL);
		Log.d(TAG, "fb invite" + appLinkUrl + "    " + previewImageUrl);
		// No result listener is given, so native code gets no invite result.
		DalmeliaSDK.getInstance().FBRequest(appLinkUrl, previewImageUrl);
	}

	private void OpenCustomer(Message msg) {
		Log.d(TAG, "open customer");
		Bundle bundle = msg.getData();
		String server = bundle.getString(PARAM_OPEN_CUSTOMER_SERVER);
		// The server string from the bundle is passed on unchanged, and null if it was never set.
		DalmeliaSDK.getInstance().OpenCustomerService(server);
	}

	private void CreateCustomer(Message msg) {
		Log.d(TAG, "create customer");
		Bundle bundle = msg.getData();
		String type = bundle.getString(PARAM_CREATE_CUSTOMER_TYPE);
		String server = bundle.getString(PARAM_CREATE_CUSTOMER_SERVER);
		String title = bundle.getString(PARAM_CREATE_CUSTOMER_TITLE);
		String content = bundle.getString(PARAM_CREATE_CUSTOMER_CONTENT);
		String email = bundle.getString(PARAM_CREATE_CUSTOMER_EMAIL);
		// Completion is only logged, and native code is not notified.
		DalmeliaSDK.getInstance().CreateCustomer(type , server, title, content,  email, new CustomerFinishListener() {
			@Override
			public void onFinish() {
				Log.d(TAG, "send question success");
			}
		});
	}

	private void OnGameLoginFinish(Message msg) {

	}

	public static void SetDeviceOrientation(int nOrientation) {

	}

	/**
	 * 标题：开启/关闭sdk debug模式
	 */
	public static void SetDebugMode(boolean bDebugMode){

	}

	/**
	 * 标题：获取sdk debug模式
	 */
	public static boolean GetDebugMode(){
		// Always reports that debug mode is off.
		return false;
	}

	/**
	 * 标题：告诉sdk某个交易结束
	 */
	public static void FinishTransaction(String strTransactionID){

	}

	/**
	 * 传出：当前是否正在购买中
	 */
	public static boolean GetIsPaying(){
		// Always reports not paying, since SetIsPaying does not change this.
		return false;
	}

	/**
	 * 设置：当前是否正在购买中
	 */
	public static void SetIsPaying(boolean bIsPaying){

	}

	public static boolean IsLogin(){
		// Reads the volatile flag, which is false after init or logout and true after a successful
		// login.
		return isLogin;
	}

}
