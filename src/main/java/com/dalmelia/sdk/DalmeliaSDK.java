/*
 * Client SDK that connects an Android game to its backend, forwarding sign-in, payment, sharing
 * and customer-service requests and keeping session data in a Setting object. Init must run first:
 * it builds the Setting and the RestfulService, posts the device identity, and marks the session
 * as connected only when the server reports it is up. Nearly every later call checks isConnect and
 * then posts JSON to a "service/..." resource, answering through a listener stored in a field.
 * Payment chains server order creation, Google Play in-app billing, consumption of the purchase
 * and server confirmation. Login, payment, customer service and sharing screens open as separate
 * activities started for a result on the stored context.
 */
package com.dalmelia.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import bolts.AppLinks;

import cn.jpush.android.api.JPushInterface;

import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.dalmelia.sdk.iab.IabBroadcastReceiver;
import com.dalmelia.sdk.iab.IabException;
import com.dalmelia.sdk.iab.IabHelper;
import com.dalmelia.sdk.iab.IabResult;
import com.dalmelia.sdk.iab.Inventory;
import com.dalmelia.sdk.iab.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DalmeliaSDK {
	private Context context;
	private InitFinishedListener initCallback;
	private LoginFinishedListener loginCallback;
	private LoginReturnListener returnUserCallback;
	/**
	 * Shared by CreateOrder and CommitOrder: each overwrites it, and their responses report to
	 * whatever listener the field holds when the response arrives, not to the parameter passed in.
	 */
	private ProcessFinishedListener processFinishedListener;
	/**
	 * Set by either FBShared overload and read by onSharedFinished and onSharedFaileFinish.
	 */
	private ProcessFinishedListener sharedFinishedListener;
	private CustomerFinishListener customerServiceFinishedListener;
	private LoadDataFinishedListener loadDataFinishedListener;
	private FBRequestCountListener fbRequestCountListener;
	private String message;
	private PaymentFinishedListener paymentFinishedListener;
	private final String TAG = "dalmeliaSDK";
	/**
	 * In-memory sign-in flag set by the sign-in responses; the persisted "islogin" flag in setting
	 * is tracked separately and survives restarts.
	 */
	private boolean signin = false;
	private boolean connect = false;

	private Setting setting;
	/**
	 * Read by the billing setup callback when the purchase flow launches, so the value current at
	 * that moment is bought; reset to an empty string after a successful consume.
	 */
	public String SKU;
	private RestfulService service;
	private static DalmeliaSDK sdk = null;
	/**
	 * Stays null until GooglePayment gets an order id from the server, so handleActivityResult and
	 * Dispose test it before use.
	 */
	IabHelper mHelper;
	IabBroadcastReceiver mBroadcastReceiver;

	/**
	 * Returns the one shared instance, creating it on the first call; every method depends on the
	 * context, setting and listeners stored on that instance, so callers must always go through
	 * this accessor.
	 */
	public static DalmeliaSDK getInstance() {
		if(sdk==null)
			synchronized (DalmeliaSDK.class) {
				sdk = new DalmeliaSDK();
			}
		return sdk;
	}

	/**
	 * Init
	 * @param context
	 * @param server_url
	 * @param client_id
	 * @param key
	 * @param channel
	 * @param callback
	 */
	public void Init(Context context,String server_url,String client_id,String key,String channel,final InitFinishedListener callback){
		// Setting and the RestfulService are built before the request is sent; every other public
		// method reads setting, so none may run before Init.
		setting  = new Setting(context);
		setting.setServer(server_url);
		setting.setClient_id(client_id);
		setting.setKey(key);
		setting.setChannel(channel);
		this.initCallback = callback;
		this.context = context;
		service = new RestfulService(server_url, context);

		String resource = "service/init";
		try {
			JSONObject param = new JSONObject();
			param.put("client_id", client_id);
			param.put("key", key);
			param.put("channel", channel);
			param.put("mac", setting.getMAC());
			param.put("imei", setting.getIMEI());
			// The device is identified three ways (MAC, IMEI and the installation id) in the init
			// request.
			param.put("device_id", Installation.id(context));

			// The reply must carry server_status; when true it must also carry access_token,
			// base64EncodedPublicKey and is_debug, or getString/getBoolean throws and the catch
			// reports code "9999" with the exception message.
			service.doPost(resource, param, new ResponseListener() {

				@Override
				public void onResponse(JSONObject object) {
					try {
						boolean status = object.getBoolean("server_status");
						if (status) {
							String access_token = object
									.getString("access_token");
							String base64EncodedPublicKey = object.getString("base64EncodedPublicKey");
							boolean isDebug = object.getBoolean("is_debug");

							// The access token is sent with every later request, and the public
							// key is later handed to IabHelper when a payment starts.
							setting.setAccess_token(access_token);
							// This flag is what isConnect returns, so every gated method below
							// does nothing until this line has run.
							setting.setConnect(true);
							setting.setBase64EncodedPublicKey(base64EncodedPublicKey);
							setting.setDebug(isDebug);
							
							// AppsFlyer tracking starts only when the server supplies a key; the
							// cast means the context given to Init must be an Activity.
							if(object.has("appsflyer_key")){
								AppsFlyerLib.getInstance().startTracking(
								          ((Activity)context).getApplication(),object.getString("appsflyer_key"));	
							}
							
							JPushInterface.setDebugMode(isDebug); 	// 設定開啟日誌,排查問題, 上線時需要關閉
							JPushInterface.init(context);    
							
							
							// Reads the App Link that launched the activity; the "referral" query
							// parameter wins and "token" is the fallback, so a link carrying only
							// token=abc stores "abc" as the referral code.
							Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(context, ((Activity)context).getIntent());
				            if (targetUrl != null) {
				            	String ref_code = targetUrl.getQueryParameter("referral");
				            	if(ref_code!=null){
				            		setting.setRefCode(ref_code);
				            	}else{
				            		ref_code = targetUrl.getQueryParameter("token");
				            		if(ref_code!=null){
				            			setting.setRefCode(ref_code);
				            		}
				            	}
				            	Log.i(TAG, "Referral Code: " + ref_code);
				                Log.i(TAG, "App Link Target URL: " + targetUrl.toString());
				            } else {
				            	Log.i(TAG, "No targetURL");
				            	// With no inbound link, Facebook is asked for a deferred link; its
				            	// handler runs later, possibly after OnInitSuccess, so a referral
				            	// code may be stored only after init has already reported success.
				            	AppLinkData.fetchDeferredAppLinkData(context, 
				    	                new AppLinkData.CompletionHandler() {
				    	            @Override
				    	            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
				    	            	if(appLinkData!=null){
					    	            	Uri targetUrl = appLinkData.getTargetUri();
											String ref_code = targetUrl.getQueryParameter("referral");
						            	if(ref_code!=null){
						            		setting.setRefCode(ref_code);
						            	}else{
						            		ref_code = targetUrl.getQueryParameter("token");
						            		if(ref_code!=null){
						            			setting.setRefCode(ref_code);
						            		}
						            	}
						            	Log.i(TAG, "Referral Code: " + ref_code);
					                    Log.i(TAG, "App Link Target URL: " + targetUrl.toString());
				    	            	}else
				    	            		Log.i(TAG, "No appLinkData");

				    	            }
				    	        }) ;
				            }
				            // Success is reported right after the settings are stored, without
				            // waiting for the deferred link lookup.
				            initCallback.OnInitSuccess();
						} else {
							// A false server_status clears the connected flag, so later calls
							// return silently, and reports code "9991" with "System Maintenance".
							setting.setConnect(false);
							initCallback.OnInitFail("9991", "System Maintenance");
						}
					} catch (Exception e) {
						// Also catches exceptions thrown by the synchronous setup above (tracking,
						// push, app links), so a failure there turns a connected reply into
						// OnInitFail even though setConnect(true) already ran.
						e.printStackTrace();
						initCallback.OnInitFail("9999", e.getMessage());
					}
				}

				@Override
				public void onErrorResponse(String code, String message) {
					initCallback.OnInitFail(code, message);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			initCallback.OnInitFail("9999", e.getMessage());
		}
	}

	
	/**
	 * login
	 * @param callback
	 */
	public void Login(final LoginFinishedListener callback) {
		// Opens LoginActivity in "login" mode; the result comes back through
		// OnLoginSuccessFinished or OnLoginFaileFinished, which call the callback stored here.
		// Nothing happens, and no callback fires, while not connected.
		if(isConnect()){
			Activity activity = (Activity) context;
			loginCallback = callback;
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("mode", "login");
			intent.putExtras(bundle);
			// Request code 700 is also used by FBLogin and OpenCustomerService, so the host cannot
			// tell these results apart by request code.
			activity.startActivityForResult(intent, 700);
		}
	}
	
	/**
	 * Facebook Login
	 * @param callback
	 */
	public void FBLogin(final LoginFinishedListener callback) {
		// Same as Login but with mode "fblogin", sharing the same callback field and request code.
		if(isConnect()){
			Activity activity = (Activity) context;
			loginCallback = callback;
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("mode", "fblogin");
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 700);
		}
	}
	
	/**
	 * 打開客服
	 * @param server
	 */
	public void OpenCustomerService(String server){
		// Not gated on isConnect; needs only that context is an Activity.
		Activity activity = (Activity) context;
		Log.i(TAG, "Begin Open CustomerService");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("mode", "customer");
		bundle.putString("server", server);
		intent.putExtras(bundle);
		intent.setClass(activity, WebViewActivity.class);
		activity.startActivityForResult(intent,
				700);
	}
	
	/**
	 * 打開付費
	 * @param server
	 * @param roleid
	 * @param param
	 */
	public void OpenPayment(String server,String roleid,String param){
		// Opens WebViewActivity in "payment" mode with the server, role and opaque param string,
		// using request code 740; no connection check is made here either.
		Activity activity = (Activity) context;
		Log.i(TAG, "Begin Open CustomerService");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("mode", "payment");
		bundle.putString("server", server);
		bundle.putString("roleid", roleid);
		bundle.putString("param", param);
		intent.putExtras(bundle);
		intent.setClass(activity, WebViewActivity.class);
		activity.startActivityForResult(intent,
				740);
	}

	/**
	 * Forwards to the listener stored by the last Login or FBLogin call and does nothing if none
	 * was stored.
	 */
	public void OnLoginSuccessFinished(String user_id, String access_token) {
		if (loginCallback != null)
			loginCallback.OnLoginSuccess(user_id, access_token);
	}

	/**
	 * Reports success to the listener stored by FBShared, with an empty string as the key.
	 */
	public void onSharedFinished() {
		if (sharedFinishedListener != null)
			sharedFinishedListener.OnSuccess("");

	}

	public void onSharedFaileFinish(String message) {
		if (sharedFinishedListener != null)
			sharedFinishedListener.OnFail("", message);
	}

	public void OnLoginFaileFinished(String code, String message) {
		if (loginCallback != null)
			loginCallback.OnLoginFail(code, message);
	}


	/**
	 * Payment pipeline: CreateOrder asks the server for an order id, the billing helper is set up
	 * with the key received at init, owned purchases are consumed, then the purchase flow launches
	 * with the order id as developer payload. The result arrives through
	 * OnIabPurchaseFinishedListener only if the host forwards onActivityResult to
	 * handleActivityResult.
	 */
	public void GooglePayment(String sku, String server, String roleid,String param, final PaymentFinishedListener callback) {
		paymentFinishedListener = callback;
		SKU = sku;
		// The key given to OnSuccess is the order uuid from "service/createorder"; if not
		// connected, CreateOrder returns without calling either branch.
		CreateOrder(SKU, server, roleid,param, new ProcessFinishedListener() {
			@Override
			public void OnSuccess(String key) {
				Log.d(TAG, "Creating IAB helper.");
				// A new helper replaces any earlier one on each payment, using the public key and
				// debug flag stored during Init.
				mHelper = new IabHelper(context,
						setting.getBase64EncodedPublicKey());
				mHelper.enableDebugLogging(setting.isDebug());
				Log.d(TAG, "Starting setup.");

				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						Log.d(TAG, "Setup finished.");

						if (!result.isSuccess()) {
							// Oh noes, there was a problem.
							complain("Problem setting up in-app billing: "
									+ result);
							return;
						}

						// Have we been disposed of in the meantime? If so,
						// quit.
						if (mHelper == null)
							return;
							// Consume any purchases still owned before starting a new one
							try {
								// Consumes every purchase still owned before buying again, so a
								// purchase left unconsumed earlier does not block a new one for
								// the same SKU; an IabException here is only logged and the
								// purchase still launches.
								Inventory inv = mHelper.queryInventory(true, null);
								if (inv != null) {
									List<Purchase> ps = inv
											.getAllPurchases();
									if (ps != null) {
										for (Purchase p : ps)
											mHelper.consume(p);
									}
								}
							} catch (IabException e) {
								e.printStackTrace();
								Log.e(TAG, e.getMessage());
							}

							Log.d(TAG, "Setup successful. Querying inventory.");
							// Request code 1000 must reach handleActivityResult; the order uuid
							// travels as developer payload and is read back in the consume
							// listener to confirm the order.
							mHelper.launchPurchaseFlow((Activity) context,
									SKU, 1000,
									OnIabPurchaseFinishedListener, key);

					}
				});
			}
			@Override
			public void OnFail(String code, String message) {
				paymentFinishedListener.OnFail(code, message);
			}
		});
	}


	/**
	 * Called by IabHelper when the purchase flow ends: a failure is reported with code "9999" and
	 * the billing message, while a returned purchase is consumed before the server is told.
	 */
	IabHelper.OnIabPurchaseFinishedListener OnIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			Log.i(TAG, "Begin onIabPurchaseFinished");
			// The failure branch needs a payment listener; when none is set, a failed result falls
			// through to the else branch.
			if (result.isFailure() && paymentFinishedListener != null) {
				Log.w(TAG, result.getMessage());
				paymentFinishedListener.OnFail("9999",
						result.getMessage());
			} else {

				// A null purchase ends the flow silently.
				if (purchase != null) {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			}
		}

	};
	/**
	 * Runs after the purchase is consumed; only on success is the order confirmed with the server,
	 * which then triggers the payment listener.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (mHelper == null)
				return;

			// On a consume error only an alert is shown through complain.
			if (result.isSuccess()) {
				// Consumed; confirm the order with the server
				SKU = "";
				Log.d(TAG, "Consumption successful. Provisioning.");
				// The developer payload is the order uuid set in launchPurchaseFlow, and the full
				// purchase JSON is sent so the server can check it.
				CommitOrder(purchase.getDeveloperPayload(),purchase.getOriginalJson(), new ProcessFinishedListener() {
					@Override
					public void OnSuccess(String key) {
						paymentFinishedListener.OnSuccess();
					}

					@Override
					public void OnFail(String code, String message) {
						paymentFinishedListener.OnFail(code, message);
					}
				});
			} else {
				complain("Error while consuming: " + result);
			}

			Log.d(TAG, "End consumption flow.");
		}
	};

	/**
	 * Must be called from the host activity's onActivityResult; it returns false while no payment
	 * has created the helper, otherwise the helper decides whether it handled the result.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.i(TAG, "Begin handleActivityResult2");

		// A fresh CallbackManager is built on each call, so only callbacks registered with this
		// same instance could receive the forwarded result.
		CallbackManager callbackManager = CallbackManager.Factory.create();
		callbackManager.onActivityResult(requestCode, resultCode, data);

		// Pass on the activity result to the helper for handling
		if (mHelper == null)
			return false;
		else {
			return mHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}


	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		// The payload is not checked; every purchase is accepted.
		return true;
	}

	/**
	 * Posts "service/createorder" with the user, SKU, server, role and param (order_type 1);
	 * status true yields the server uuid, otherwise the server's code and message. Nothing is sent
	 * and no callback fires when not connected.
	 */
	private void CreateOrder(String sku, String server, String roleid,String param,
			final ProcessFinishedListener callback) {
		processFinishedListener = callback;
		if(isConnect()){
			String resource = "service/createorder";
			try {
				JSONObject obj = new JSONObject();
				obj.put("client_id", setting.getClient_id());
				obj.put("device_id", setting.getDeviceId());
				obj.put("access_token", setting.getAccess_token());
				obj.put("user_id", setting.getUserID());
				obj.put("order_type", 1);
				obj.put("sku", sku);
				obj.put("server", server);
				obj.put("roleid", roleid);
				obj.put("param", param);
	
				service.doPost(resource, obj, new ResponseListener() {
	
					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							if (status) {
								// This uuid becomes the payment key used as developer payload.
								String uuid = object.getString("uuid");
								processFinishedListener.OnSuccess(uuid);
							} else {
								String code = object.getString("code");
								String message = object.getString("message");
								processFinishedListener.OnFail(code, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG,e.getMessage());
							processFinishedListener.OnFail("9999", e.getMessage());
						}
					}
	
					@Override
					public void onErrorResponse(String code, String message) {
						processFinishedListener.OnFail(code, message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,e.getMessage());
				processFinishedListener.OnFail("9999", e.getMessage());
			}
		}
	}
	
	/**
	 * Posts the purchase to "service/confrimorder" with order_type 0 and the order uuid; status
	 * true yields the server order number.
	 */
	private void CommitOrder(String uuid, String purchaseJson, final ProcessFinishedListener callback) {
		processFinishedListener = callback;
		if(isConnect()){
			String resource = "service/confrimorder";
			try {
				JSONObject obj = new JSONObject();
				obj.put("client_id", setting.getClient_id());
				obj.put("device_id", setting.getDeviceId());
				obj.put("access_token", setting.getAccess_token());
				obj.put("user_id", setting.getUserID());
				obj.put("uuid", uuid);
				obj.put("order_type", 0);
				obj.put("purchaseJson",purchaseJson);
				service.doPost(resource, obj, new ResponseListener() {
	
					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							if (status) {
								String orderno = object.getString("orderno");
								// For a reply with price 150 and orderno "A1", an af_purchase
								// event with af_revenue 150, af_currency "TWD", af_content_type
								// "googleplay" and af_content_id "A1" goes to AppsFlyer; without
								// price no event is logged.
								if(object.has("price")){
									int price = object.getInt("price");
									Map<String, Object> eventValue = new HashMap<String, Object>();
									eventValue.put("af_revenue", price);
									eventValue.put("af_content_type", "googleplay");
									eventValue.put("af_content_id", orderno); 
									eventValue.put("af_currency", "TWD");
									AppsFlyerLib.getInstance().trackEvent(context,"af_purchase", eventValue);
								}
								
								if(object.has("point")){
									object.getInt("point");
								}
								
								processFinishedListener.OnSuccess(orderno);
							} else {
								String code = object.getString("code");
								String message = object.getString("message");
								processFinishedListener.OnFail(code, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG,e.getMessage());
							processFinishedListener.OnFail("9999", e.getMessage());
						}
					}
	
					@Override
					public void onErrorResponse(String code, String message) {
						processFinishedListener.OnFail(code, message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,e.getMessage());
				processFinishedListener.OnFail("9999", e.getMessage());
			}
		}
	}
	
	/**
	 * Anonymous login has two paths sharing one resource: with stored anonymous credentials it
	 * logs in with them (mode "login"), otherwise it asks the server to create an account (mode
	 * "create") and stores the returned account and password for the next call. Both paths store
	 * login type 3 on success.
	 */
	public void AnonymousLogin(final LoginReturnListener callback) {
		Log.i(TAG, "Begin Anonymous Login");
		returnUserCallback = callback;
		if(isConnect()){
			String resource = "service/anonymouslogin";
			try {
				// Which branch runs depends on what Setting reports; the callback is stored before
				// the connection check, but no callback fires when not connected.
				if (setting.HasAnonymousLogin()) {
					JSONObject param = new JSONObject();
					param.put("client_id", setting.getClient_id());
					param.put("device_id", setting.getDeviceId());
					param.put("access_token", setting.getAccess_token());
					param.put("user_id", setting.getAnonymousUserID());
					param.put("account", setting.getAccount());
					param.put("password", setting.getPassword());
					param.put("mode", "login");
					param.put("channel", setting.getChannel());
	
					service.doPost(resource, param, new ResponseListener() {
	
						@Override
						public void onResponse(JSONObject object) {
							try {
								boolean status = object.getBoolean("status");
								if (status) {
									User user = new User();
									user.setUserId(object.getString("user_id"));
									user.setAnonymous(true);
									setting.setUserID(user.getUserId());
									setting.putBoolean("isAnonymous", true);
									setting.putBoolean("islogin", true);
									setting.setAnonymousLogin(user.getUserId(),
											true);
									setting.setLoginType(3);
									signin = true;
									returnUserCallback.onReturnUser(user);
								} else {
									setting.putBoolean("isAnonymous", false);
									setting.putBoolean("islogin", false);
									signin = false;
									String code = object.getString("code");
									String message = object.getString("message");
									returnUserCallback.onFail(code, message);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.e(TAG,e.getMessage());
								returnUserCallback.onFail("9999",e.getMessage());
							}
						}
	
						@Override
						public void onErrorResponse(String code, String message) {
							Log.i(TAG, "onErrorResponse");
							returnUserCallback.onFail(code, message);
						}
					});
	
				} else {
					// The create request sends MAC, IMEI and the referral code captured at Init,
					// which may still be unset if the deferred app link has not arrived yet.
					Log.i(TAG, "Begin create");
					JSONObject param = new JSONObject();
					param.put("client_id", setting.getClient_id());
					param.put("device_id", setting.getDeviceId());
					param.put("access_token", setting.getAccess_token());
					param.put("mac", setting.getMAC());
					param.put("imei", setting.getIMEI());
					param.put("mode", "create");
					param.put("channel", setting.getChannel());
					param.put("refcode", setting.getRefCode());
	
					service.doPost(resource, param, new ResponseListener() {
	
						@Override
						public void onResponse(JSONObject object) {
							Log.i(TAG, "onResponse object =" + object.toString());
							try {
								boolean status = object.getBoolean("status");
								if (status) {
									User user = new User();
									user.setUserId(object.getString("user_id"));
									user.setAnonymous(true);
									setting.setUserID(user.getUserId());
									// These credentials are what the login branch and Binding send
									// back later as account/password and old_account/old_password.
									setting.setAccount(object.getString("account"));
									setting.setPassword(object.getString("password"));
									setting.putBoolean("isAnonymous", true);
									setting.putBoolean("islogin", true);
									setting.setAnonymousLogin(user.getUserId(),
											true);
									setting.setLoginType(3);
									signin = true;
									returnUserCallback.onReturnUser(user);
								} else {							
									setting.putBoolean("isAnonymous", false);
									setting.putBoolean("islogin", false);
									signin = false;
									String code = object.getString("code");
									String message = object.getString("message");
									returnUserCallback.onFail(code, message);
								}
							} catch (Exception e) {
								e.printStackTrace();								
								returnUserCallback.onFail("9999", e.getMessage());
							}
						}
	
						@Override
						public void onErrorResponse(String code, String message) {
							Log.i(TAG, "onErrorResponse");
							returnUserCallback.onFail(code, message);
						}
					});
				}
	
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,e.getMessage());
				returnUserCallback.onFail("9999", e.getMessage());
			}
		}
	}
	
	
	/**
	 * Facebook sign-in sends the Facebook id as account and the Facebook access token as password
	 * with login_type 2, plus any stored referral code; success stores the user id and login type
	 * 2.
	 */
	public void FBSignin(String fbid,String accessToken, final LoginReturnListener callback) {
		returnUserCallback = callback;
		if(isConnect()){
			String resource = "service/fbsignin";
			try {
				JSONObject param = new JSONObject();
				param.put("client_id", setting.getClient_id());
				param.put("device_id", setting.getDeviceId());
				param.put("access_token", setting.getAccess_token());
				param.put("account", fbid);
				param.put("password", accessToken);
				param.put("login_type", 2);
				param.put("channel", setting.getChannel());
				param.put("refcode", setting.getRefCode());
				service.doPost(resource, param, new ResponseListener() {
	
					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							if (status) {
								User user = new User();
								user.setUserId(object.getString("user_id"));
								user.setAnonymous(false);
								setting.setUserID(user.getUserId());
								setting.putBoolean("islogin", true);
								setting.setLoginType(2);
								signin = true;
								returnUserCallback.onReturnUser(user);
							} else {
								String code = object.getString("code");
								String message = object.getString("message");
								returnUserCallback.onFail(code, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG,e.getMessage());
							returnUserCallback.onFail("9999", e.getMessage());
						}
					}
	
					@Override
					public void onErrorResponse(String code, String message) {
						returnUserCallback.onFail(code, message);
						
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,e.getMessage());
				returnUserCallback.onFail("9999", e.getMessage());
			}
		}
	}
	
	
	/**
	 * Fetches "facebook/shared/<client_id>" by GET and passes the raw JSON reply on unchanged,
	 * with no status check.
	 */
	public void LoadFBSharedSetting(final LoadDataFinishedListener callback){
		loadDataFinishedListener = callback;
		if(isConnect()){
			String resource = "facebook/shared/" + setting.getClient_id();
			try {
				service.doGet(resource, new ResponseListener() {
					@Override
					public void onResponse(JSONObject object) {
						try {
							loadDataFinishedListener.onSuccess(object);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, e.getMessage());
							loadDataFinishedListener.onFail("9999",e.getMessage());
						}
					}

					@Override
					public void onErrorResponse(String status, String message) {
						loadDataFinishedListener.onFail(status, message);
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,e.getMessage());
				loadDataFinishedListener.onFail("9999", e.getMessage());
			}
		}
	}
	
	/**
	 * Re-authenticates with the stored user id and the token saved by Signin, Register or Binding;
	 * success marks the user as non-anonymous with login type 1.
	 */
	public void AutoSignin(final LoginReturnListener callback) {
		returnUserCallback = callback;
		if(isConnect()){
			String resource = "service/autosignin";
			try {
				JSONObject param = new JSONObject();
				param.put("client_id", setting.getClient_id());
				param.put("device_id", setting.getDeviceId());
				param.put("access_token", setting.getAccess_token());
				param.put("account", setting.getUserID());
				param.put("password", setting.getToken());
				param.put("channel", setting.getChannel());
	
				service.doPost(resource, param, new ResponseListener() {
	
					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							if (status) {
								User user = new User();
								user.setUserId(object.getString("user_id"));
								user.setAnonymous(false);
								setting.setUserID(user.getUserId());
								setting.putBoolean("islogin", true);
								setting.putBoolean("isAnonymous", false);
								setting.setLoginType(1);
								DalmeliaSDK.getInstance().setLogin(true);
								signin = true;
								returnUserCallback.onReturnUser(user);
							} else {
								setting.putBoolean("isAnonymous", false);
								signin = false;
								String code = object.getString("code");
								String message = object.getString("message");
								returnUserCallback.onFail(code, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG,e.getMessage());
							returnUserCallback.onFail("9999", e.getMessage());
						}
					}
	
					@Override
					public void onErrorResponse(String code, String message) {
						returnUserCallback.onFail(code, message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,e.getMessage());
				returnUserCallback.onFail("9999", e.getMessage());
			}
		}
	}

	/**
	 * Reports the count from the server, and 0 on every failure (bad status, parse error, network
	 * error or a request-building exception), so callers cannot tell zero from an error.
	 */
	public void GetFBRequestCount(final FBRequestCountListener callback) {
		fbRequestCountListener = callback;
		if(isConnect()){
			String resource = "service/getfbrequestcount";
			try {
				JSONObject param = new JSONObject();
				param.put("client_id", setting.getClient_id());
				param.put("device_id", setting.getDeviceId());
				param.put("access_token", setting.getAccess_token());
				param.put("account", setting.getUserID());
	
				service.doPost(resource, param, new ResponseListener() {
	
					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							if (status) {
								int count = object.getInt("count");
								fbRequestCountListener.onGetCount(count);
							} else {
								fbRequestCountListener.onGetCount(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG,e.getMessage());
							fbRequestCountListener.onGetCount(0);
						}
					}
	
					@Override
					public void onErrorResponse(String code, String message) {
						fbRequestCountListener.onGetCount(0);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,e.getMessage());
				fbRequestCountListener.onGetCount(0);
			}
		}
	}
	
	/**
	 * Account sign-in; on success the returned token is stored so AutoSignin can reuse it, and
	 * login type 1 is recorded. A failed reply clears the anonymous flag but leaves the islogin
	 * flag as it was.
	 */
	public void Signin(String account, String password,final LoginReturnListener callback) {
		returnUserCallback = callback;
		if(isConnect()){
			String resource = "service/signin";
			try {
				JSONObject param = new JSONObject();
				param.put("client_id", setting.getClient_id());
				param.put("device_id", setting.getDeviceId());
				param.put("access_token", setting.getAccess_token());
				param.put("account", account);
				param.put("password", password);
				param.put("channel", setting.getChannel());
	
	
				service.doPost(resource, param, new ResponseListener() {
	
					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							if (status) {
								User user = new User();
								user.setUserId(object.getString("user_id"));
								setting.setUserID(user.getUserId());
								setting.putBoolean("islogin", true);
								setting.setToken(object.getString("token"));
								setting.setLoginType(1);
								DalmeliaSDK.getInstance().setLogin(true);
								signin = true;
								returnUserCallback.onReturnUser(user);
							} else {
								setting.putBoolean("isAnonymous", false);
								signin = false;
								String code = object.getString("code");
								String message = object.getString("message");
								returnUserCallback.onFail(code, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG,e.getMessage());
							returnUserCallback.onFail("9999", e.getMessage());
						}
					}
	
					@Override
					public void onErrorResponse(String code, String message) {
						returnUserCallback.onFail(code, message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,e.getMessage());
				returnUserCallback.onFail("9999", e.getMessage());
			}
		}
	}

	/**
	 * Creates an account with the given credentials and any stored referral code; success signs
	 * the user in at once, storing the id, the token and login type 1.
	 */
	public void Register(String account, String password, final LoginReturnListener callback) {
		returnUserCallback = callback;
		if(isConnect()){
			String resource = "service/register";
			try {
				JSONObject param = new JSONObject();
				param.put("client_id", setting.getClient_id());
				param.put("device_id", setting.getDeviceId());
				param.put("access_token", setting.getAccess_token());
				param.put("account", account);
				param.put("password", password);
				param.put("channel",setting.getChannel());
				param.put("refcode",setting.getRefCode());
				service.doPost(resource, param, new ResponseListener() {
	
					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							if (status) {
								User user = new User();
								user.setUserId(object.getString("user_id"));
								user.setAnonymous(false);
								setting.setUserID(user.getUserId());
								setting.putBoolean("islogin", true);
								setting.putBoolean("isAnonymous", false);
								setting.setToken(object.getString("token"));
								setting.setLoginType(1);
								signin = true;
								returnUserCallback.onReturnUser(user);
							} else {
								setting.putBoolean("isAnonymous", false);
								signin = false;
								String code = object.getString("code");
								String message = object.getString("message");
								returnUserCallback.onFail(code, message);
							}
						} catch (Exception e) {
	
							e.printStackTrace();
							Log.e(TAG,e.getMessage());
							returnUserCallback.onFail("9999", e.getMessage());
						}
					}
	
					@Override
					public void onErrorResponse(String code, String message) {
						returnUserCallback.onFail(code, message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,e.getMessage());
				returnUserCallback.onFail("9999", e.getMessage());
			}
		}
	}

	/**
	 * Converts the current account by sending its stored credentials as old_account/old_password
	 * with the new ones; success replaces the user id and token and marks the user non-anonymous
	 * with login type 1.
	 */
	public void Binding(String account, String password,int login_type,
			final LoginReturnListener callback) {
		returnUserCallback = callback;
		if(isConnect()){
			String resource = "service/binding";
			try {
				JSONObject param = new JSONObject();
				param.put("client_id", setting.getClient_id());
				param.put("device_id", setting.getDeviceId());
				param.put("access_token", setting.getAccess_token());
				param.put("user_id", setting.getUserID());
				// Reads the credentials stored by the anonymous create path, so binding an
				// anonymous account depends on AnonymousLogin having stored them.
				param.put("old_account", setting.getAccount());
				param.put("old_password", setting.getPassword());
				param.put("new_account", account);
				param.put("new_password", password);
				param.put("login_type", login_type);
				param.put("channel", setting.getChannel());
	
	
				service.doPost(resource, param, new ResponseListener() {
	
					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							if (status) {
								User user = new User();
								user.setUserId(object.getString("user_id"));
								user.setAnonymous(false);
								setting.setUserID(user.getUserId());
								setting.putBoolean("isAnonymous", false);
								setting.setToken(object.getString("token"));
								setting.putBoolean("islogin", true);
								setting.setLoginType(1);
								signin = true;
								returnUserCallback.onReturnUser(user);
							} else {
								String message = object.getString("message");
								String code = object.getString("code");
								signin = false;
								returnUserCallback.onFail(code, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG,e.getMessage());
							returnUserCallback.onFail("9999", e.getMessage());
						}
					}
	
					@Override
					public void onErrorResponse(String code, String message) {
						returnUserCallback.onFail(code, message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,e.getMessage());
				returnUserCallback.onFail("9999", e.getMessage());
			}
		}
	}
	/**
	 * Opens FacebookSharedActivity with is_custom false and request code 7000; there is no
	 * connection check, and the result returns through onSharedFinished or onSharedFaileFinish.
	 */
	public void FBShared(ProcessFinishedListener callback) {
		sharedFinishedListener = callback;
		Intent intent = new Intent();
		intent.setClass(context, FacebookSharedActivity.class);
		intent.putExtra("is_custom", false);
		Log.i(TAG,"FBShared Begin");
		((Activity)context).startActivityForResult(intent, 7000);
	}
	
	/**
	 * Custom share: sends the link, title, image and description to the share activity with
	 * is_custom true.
	 */
	public void FBShared(String contentURL,String contentTitle,String imageURL,String contentDescription,
			final ProcessFinishedListener callback) {
		sharedFinishedListener = callback;
		Intent intent = new Intent();
		intent.setClass(context, FacebookSharedActivity.class);
		intent.putExtra("contentURL", contentURL);
		intent.putExtra("contentTitle", contentTitle);
		intent.putExtra("imageURL", imageURL);
		intent.putExtra("contentDescription", contentDescription);
		intent.putExtra("is_custom", true);
		Log.i(TAG,"FBShared Begin");
		((Activity)context).startActivityForResult(intent, 7000);		
	}
	
	/**
	 * Shows the Facebook app invite dialog when it can be shown, otherwise a toast; the registered
	 * callbacks only log.
	 */
	public void FBRequest(String appLinkUrl,String previewImageUrl){
		
		if (AppInviteDialog.canShow()) {
			
			// The invite link carries the access token as "token"; when an invited user opens it
			// and it has no "referral" parameter, Init stores that token as their referral code.
			String inviteUrl = appLinkUrl+"?token="+getAccessToken();
			Log.i(TAG, "appurl="+inviteUrl);
			AppInviteContent content = new AppInviteContent.Builder()
	        .setApplinkUrl(inviteUrl)
	        .setPreviewImageUrl(previewImageUrl)
	        .build();
			AppInviteDialog appInviteDialog = new AppInviteDialog((Activity) context);
	
			CallbackManager	callbackManager = CallbackManager.Factory.create();
			appInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
		    @Override
		    public void onSuccess(AppInviteDialog.Result result) {
		        Log.i("FFF", result.toString());
		    }
	
		    @Override
		    public void onCancel() {
		
		    }
	
		    @Override
		    public void onError(FacebookException e) {
		    }
		});
			appInviteDialog.show(content);
		}else{
			Toast.makeText(context, "Facebook 無法邀請", Toast.LENGTH_LONG).show();
		}	

	}
	
	/**
	 * Sends a customer-service ticket; onFinish is called whether the request succeeds, fails or
	 * cannot be built, so the listener learns only that the attempt ended.
	 */
	public void CreateCustomer(String type,String server,String title,String content,String email, final CustomerFinishListener callback) {
		customerServiceFinishedListener = callback;
		if(isConnect()){
			String resource = "service/customer";
			try {
				JSONObject param = new JSONObject();
				// Note the client id goes under the key "game" here, unlike the "client_id" key
				// used by the other requests.
				param.put("game", setting.getClient_id());
				param.put("access_token", setting.getAccess_token());
				param.put("user_id", setting.getUserID());
				param.put("type", type);
				param.put("server", server);
				param.put("content", content);
				param.put("title", title);
				param.put("email", email);
				
				
				service.doPost(resource, param, new ResponseListener() {
	
					@Override
					public void onResponse(JSONObject object) {
						customerServiceFinishedListener.onFinish();
					}
	
					@Override
					public void onErrorResponse(String code, String message) {
						Log.e(TAG,message);
						customerServiceFinishedListener.onFinish();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,e.getMessage());
				customerServiceFinishedListener.onFinish();
			}
		}
	}
	


	/**
	 * Resets only the anonymous, Facebook, in-memory sign-in and persisted login flags; the stored
	 * user id, token and anonymous credentials stay, so AutoSignin and AnonymousLogin can still
	 * use them.
	 */
	public void Logout() {
		setAnonymous(false);
		setFacebookLogin(false);
		setSignin(false);
		setLogin(false);
	}

	public boolean isSignin() {
		return signin;
	}

	public void setSignin(boolean signin) {
		this.signin = signin;
	}
	
	/**
	 * Logs and returns the connected flag stored during Init; setting must already exist, so
	 * calling this before Init fails.
	 */
	public boolean isConnect(){
		Log.i(TAG, "Connect is "+setting.isConnect());
		return setting.isConnect();
		
	}
	
	public void Clear(){
		setting.Clear();
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserId() {
		return setting.getUserID();
	}

	public void setUserId(String user_id) {
		setting.setUserID(user_id);
	}

	public boolean isFacebookLogin() {
		return setting.getBoolean("isFacebook", false);
	}

	public void setFacebookLogin(boolean value) {
		setting.putBoolean("isFacebook", value);
	}
	
	public boolean isAnonymous() {
		return setting.getBoolean("isAnonymous", false);
	}
	
	public void setAnonymous(boolean value) {
		setting.putBoolean("isAnonymous", value);
	}

	public void setLogin(boolean value) {
		setting.putBoolean("islogin", value);
	}

	public boolean isLogin() {
		return setting.getBoolean("islogin", false);
	}

	public String getServerUrl() {
		return setting.getServer();
	}
	
	public String getAccessToken() {
		return setting.getAccess_token();
	}
	
	public int getLoginType() {
		return setting.getLoginType();
	}
	public String getClientId(){
		return setting.getClient_id();
	}
	
	public String getChannel(){
		return setting.getChannel();
	}
	
	/**
	 * Logs the error and shows it in a dialog, which needs context to be an Activity that is still
	 * showing.
	 */
	void complain(String message) {
		Log.e(TAG, "**** dalmeliaSDK Error: " + message);
		alert("Error: " + message);
	}

	/**
	 * The dialog's single OK button has no listener, so pressing it only dismisses the dialog.
	 */
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(context);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}
	
	

	/**
	 * Releases the billing helper if a payment has created one; without a payment this does
	 * nothing.
	 */
	public void Dispose(){
		if (mHelper != null)
			mHelper.dispose();
	}
	
	public void onStart() {

	}

	public void onStop() {

	}

	/**
	 * The setting check lets this run safely before Init; app events are activated only once the
	 * session is connected.
	 */
	public void onResume() {
		// Log an app event
		if (setting != null && isConnect()) {
			if (context!=null){
				AppEventsLogger.activateApp(context);
			}
		}
	}

	public void onPause() {
		if (setting != null && isConnect()) {

		}
	}

}
