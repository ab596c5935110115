// Stand-in for the in-app billing helper IabHelper (Google Play billing sample code over the Play store's
// billing service, not served here). There is no store to pay: setup succeeds, the user owns no purchases,
// and every purchase flow answers unpaid (a failed IabResult). Tests alone may put another store in sStore.
package com.dalmelia.sdk.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_MISSING_TOKEN = -1007;

	/** The store the helper asks for a purchase: the purchase's JSON when paid, null when not. */
	interface Store {
		String purchase(String sku, String developerPayload);
	}

	/** The stand-in store: nothing is ever paid. */
	static Store sStore = new Store() {
		@Override
		public String purchase(String sku, String developerPayload) {
			return null;
		}
	};

	private static final String TAG = "IabHelper";
	private boolean mDebugLog = false;
	private boolean mSetupDone = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		mSetupDone = true;
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/** The purchases owned and not consumed: the stand-in store keeps none. */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		checkSetupDone("queryInventory");
		return new Inventory(new ArrayList<Purchase>());
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		logDebug("Purchase of " + sku + " with payload " + extraData);
		String json = sStore.purchase(sku, extraData);
		if (json == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
					"Purchase not paid: " + sku), null);
			return;
		}
		try {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(json));
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
	}

	public void consume(Purchase itemInfo) throws IabException {
		checkSetupDone("consume");
		String token = itemInfo.getToken();
		if (token == null || token.equals(""))
			throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + itemInfo.getSku());
		logDebug("Consumed " + itemInfo.getSku());
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		try {
			consume(purchase);
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
		} catch (IabException e) {
			listener.onConsumeFinished(purchase, e.getResult());
		}
	}

	/** The stand-in's purchase flow opens no store screen, so no activity result is ever its own. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		mSetupDone = false;
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone)
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
	}

	private void logDebug(String msg) {
		if (mDebugLog)
			Log.d(TAG, msg);
	}
}
