/*
 * Robolectric test of the SDK's store payment against a local PublisherServer. IabHelper.sStore is
 * a static purchase hook. The default store leaves a purchase unpaid, so the test swaps in a store
 * that returns a purchase JSON and puts the default back in tearDown. Listener appends what each
 * SDK callback reports to told. next waits up to 5 s for an entry while running the main looper.
 */
package com.dalmelia.sdk.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dalmelia.sdk.DalmeliaSDK;
import com.dalmelia.sdk.InitFinishedListener;
import com.dalmelia.sdk.LoginReturnListener;
import com.dalmelia.sdk.PaymentFinishedListener;
import com.dalmelia.sdk.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import publisherserver.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class GooglePaymentTest {
	private final PublisherServer server = new PublisherServer();
	private final DalmeliaSDK sdk = DalmeliaSDK.getInstance();
	private final List<String> told = new ArrayList<String>();
	/**
	 * Saved when the test object is built, so tearDown can restore the unpaid store after the test
	 * replaces it.
	 */
	private final IabHelper.Store unpaid = IabHelper.sStore;

	/** Writes down what the SDK's listeners are told. */
	private class Listener implements InitFinishedListener, LoginReturnListener, PaymentFinishedListener {
		public void OnInitSuccess() { told.add("init"); }
		public void OnInitFail(String code, String message) { told.add("fail " + code); }
		public void onReturnUser(User user) { told.add("user"); }
		public void onFail(String code, String message) { told.add("fail " + code); }
		public void OnSuccess() { told.add("paid"); }
		public void OnFail(String code, String message) { told.add("fail " + code + " " + message); }
	}

	public GooglePaymentTest() throws Exception {
	}

	@After
	public void tearDown() {
		server.stop();
		IabHelper.sStore = unpaid;
	}

	private String next() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; told.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(5))
			shadowOf(Looper.getMainLooper()).idle();
		// If nothing arrived within 5 s, the list is empty and remove(0) throws, which fails the
		// test.
		return told.remove(0);
	}

	@Test
	public void purchaseIsUnpaidUnlessTheStorePaysThenTheOrderIsConfirmed() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk.Init(activity, server.url(), PublisherServer.CLIENT_ID, PublisherServer.KEY, "google", new Listener());
		assertEquals("init", next());
		sdk.Register("payer", "pw", new Listener());
		assertEquals("user", next());

		sdk.GooglePayment("gf.diamond60", "s1", "role7", "p", new Listener());
		// The default store pays nothing, so payment fails with code 9999 and a message that names
		// the SKU.
		assertEquals("fail 9999 Purchase not paid: gf.diamond60", next());

		IabHelper.sStore = new IabHelper.Store() {
			// Returns a purchase as JSON with the SKU, a purchase token and the payload passed in;
			// with it the SDK reports paid.
			public String purchase(String sku, String developerPayload) {
				try {
					return new JSONObject().put("productId", sku).put("purchaseToken", "token-1")
							.put("developerPayload", developerPayload).toString();
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		};
		sdk.GooglePayment("gf.diamond60", "s1", "role7", "p", new Listener());
		assertEquals("paid", next());
		// Exactly one callback arrives: paid, with no failure after it.
		assertTrue(told.isEmpty());
	}
}
