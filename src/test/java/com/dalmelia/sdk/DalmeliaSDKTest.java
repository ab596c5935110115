/*
 * Robolectric tests of the account SDK against a local PublisherServer. They cover init with a
 * client id and key, registration, password and token sign-in, guest login and binding, FB
 * sign-in, referral counts, share settings, customer questions, and logout. The SDK is a singleton
 * that every test reuses. Each call answers asynchronously through a listener callback, and Calls
 * records each answer as one string. Calls.next runs the main looper while it waits, so callbacks
 * posted there arrive. Values the SDK saves are read back through a new Setting on the same
 * activity.
 */
package com.dalmelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import publisherserver.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class DalmeliaSDKTest {
	private PublisherServer server;
	private Activity activity;
	private final DalmeliaSDK sdk = DalmeliaSDK.getInstance();
	private final Calls calls = new Calls();

	/** Records what the SDK's listeners are told, one line each. */
	private static class Calls implements InitFinishedListener, LoginReturnListener, FBRequestCountListener,
			LoadDataFinishedListener, CustomerFinishListener {
		/**
		 * Answers in arrival order; next takes them from the front.
		 */
		private final List<String> lines = new ArrayList<String>();

		public void OnInitSuccess() { lines.add("init"); }
		public void OnInitFail(String code, String message) { lines.add("fail " + code); }
		public void onReturnUser(User user) { lines.add(user.getUserId()); }
		public void onFail(String code, String message) { lines.add("fail " + code + " " + message); }
		public void onGetCount(int count) { lines.add("count " + count); }
		public void onSuccess(JSONObject object) { lines.add(object.optString("contentTitle")); }
		public void onFinish() { lines.add("finish"); }

		/** Waits for the next answer, running the main looper meanwhile. */
		String next() throws InterruptedException {
			long end = System.currentTimeMillis() + 5000;
			while (lines.isEmpty() && System.currentTimeMillis() < end) {
				// Callbacks posted to the main looper run only when it is idled here.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(5);
			}
			// Nothing arrived within 5 s.
			assertFalse("no answer", lines.isEmpty());
			return lines.remove(0);
		}
	}

	@Before
	public void setUp() throws Exception {
		server = new PublisherServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * A VIEW intent whose app-link data carries a target_url; init reads referral parameters from
	 * its query.
	 */
	private static Intent appLink(String targetUrl) {
		Bundle data = new Bundle();
		data.putString("target_url", targetUrl);
		return new Intent(Intent.ACTION_VIEW).putExtra("al_applink_data", data);
	}

	/**
	 * Expects success. The failing cases call sdk.Init directly.
	 */
	private void init(Activity on) throws Exception {
		sdk.Init(on, server.url(), PublisherServer.CLIENT_ID, PublisherServer.KEY, "google", calls);
		assertEquals("init", calls.next());
	}

	private String register(String account) throws Exception {
		sdk.Register(account, "secret", calls);
		return calls.next();
	}

	@Test
	public void initConnectsKeepsTokenKeyAndReferralAndResumeActivatesAppEvents() throws Exception {
		// The token parameter of the app link, abc, is stored as the referral code.
		init(Robolectric.buildActivity(Activity.class, appLink("https://game.example/invite?token=abc")).setup().get());
		Setting setting = new Setting(activity);
		assertTrue(sdk.isConnect());
		assertFalse(sdk.getAccessToken().isEmpty());
		// Init stores the public key that the server hands out.
		assertEquals(PublisherServer.PUBLIC_KEY, setting.getBase64EncodedPublicKey());
		assertEquals("abc", setting.getRefCode());
		ShadowLog.clear();
		sdk.onResume();
		assertFalse(ShadowLog.getLogsForTag("AppEventsLogger").isEmpty());
	}

	@Test
	public void initFailsOnUnknownKeyAndWhenServerIsDown() throws Exception {
		sdk.Init(activity, server.url(), PublisherServer.CLIENT_ID, "wrong", "google", calls);
		// A wrong key is answered with code 9991 and leaves the SDK disconnected. With the server
		// stopped, only the "fail " prefix is checked.
		assertEquals("fail 9991", calls.next());
		assertFalse(sdk.isConnect());
		server.stop();
		sdk.Init(activity, server.url(), PublisherServer.CLIENT_ID, PublisherServer.KEY, "google", calls);
		assertTrue(calls.next().startsWith("fail "));
		ShadowLog.clear();
		sdk.onResume();
		// After a failed init, resume logs no app events.
		assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").isEmpty());
	}

	@Test
	public void registerThenSigninAndWrongPassword() throws Exception {
		init(activity);
		String userId = register("alice");
		assertTrue(sdk.isLogin());
		assertEquals(userId, sdk.getUserId());
		assertFalse(new Setting(activity).getToken().isEmpty());
		sdk.Signin("alice", "secret", calls);
		assertEquals(userId, calls.next());
		sdk.Signin("alice", "bad", calls);
		assertEquals("fail 1002 Wrong password", calls.next());
		assertEquals("fail 1003 Account already in use", register("alice"));
	}

	@Test
	public void autoSigninWithSavedTokenAndWithBadToken() throws Exception {
		init(activity);
		String userId = register("bob");
		sdk.AutoSignin(calls);
		assertEquals(userId, calls.next());
		// AutoSignin uses the token saved in Setting, so overwriting it there is enough to make it
		// stale.
		new Setting(activity).setToken("stale");
		sdk.AutoSignin(calls);
		assertEquals("fail 1005 Sign-in has expired", calls.next());
	}

	@Test
	public void guestIsCreatedThenLoggedIn() throws Exception {
		init(activity);
		sdk.AnonymousLogin(calls);
		String guestId = calls.next();
		assertEquals(guestId, sdk.getUserId());
		Setting setting = new Setting(activity);
		assertTrue(setting.HasAnonymousLogin());
		assertFalse(setting.getPassword().isEmpty());
		assertTrue(sdk.isAnonymous());
		// Login type 3 marks a guest. Binding changes it to 1, and FB sign-in gives 2.
		assertEquals(3, sdk.getLoginType());
		// A second guest login reuses the saved guest and returns the same id.
		sdk.AnonymousLogin(calls);
		assertEquals(guestId, calls.next());
	}

	@Test
	public void bindingTurnsGuestIntoAccount() throws Exception {
		init(activity);
		sdk.AnonymousLogin(calls);
		String guestId = calls.next();
		sdk.Binding("carol", "pw", 1, calls);
		// Binding keeps the guest's user id, and the bound name and password then sign in to that
		// same user.
		assertEquals(guestId, calls.next());
		assertFalse(sdk.isAnonymous());
		assertEquals(1, sdk.getLoginType());
		sdk.Signin("carol", "pw", calls);
		assertEquals(guestId, calls.next());
	}

	@Test
	public void facebookSignin() throws Exception {
		init(activity);
		sdk.FBSignin("fb-42", "fb-token", calls);
		String userId = calls.next();
		assertEquals(userId, sdk.getUserId());
		assertEquals(2, sdk.getLoginType());
		assertTrue(sdk.isLogin());
	}

	@Test
	public void requestCountCountsReferralsAndShareSettingsLoad() throws Exception {
		init(activity);
		String inviter = register("dave");
		// The second init carries dave's id as referral, so erin's registration counts for dave.
		init(Robolectric.buildActivity(Activity.class, appLink("https://game.example/invite?referral=" + inviter))
				.setup().get());
		register("erin");
		sdk.Signin("dave", "secret", calls);
		assertEquals(inviter, calls.next());
		sdk.GetFBRequestCount(calls);
		// dave has one referral, erin. With the server down the count comes back as 0 rather than
		// as a failure.
		assertEquals("count 1", calls.next());
		sdk.LoadFBSharedSetting(calls);
		// "Join me" is the contentTitle of the share settings that the server returns.
		assertEquals("Join me", calls.next());
		server.stop();
		sdk.GetFBRequestCount(calls);
		assertEquals("count 0", calls.next());
	}

	@Test
	public void customerQuestionReachesServerAndFinishesEitherWay() throws Exception {
		init(activity);
		register("frank");
		sdk.CreateCustomer("2", "s1", "Lost item", "My sword is gone", "f@example.com", calls);
		assertEquals("finish", calls.next());
		// The first question reached the server with its content. The second, sent while the
		// server is down, still reports finish.
		assertEquals("My sword is gone", server.questions().get(0).getString("content"));
		server.stop();
		sdk.CreateCustomer("2", "s1", "Again", "Still gone", "f@example.com", calls);
		assertEquals("finish", calls.next());
	}

	@Test
	public void logoutClearsFlagsAndClearEmptiesSettings() throws Exception {
		init(activity);
		sdk.AnonymousLogin(calls);
		calls.next();
		sdk.setFacebookLogin(true);
		// Logout clears the guest, FB and sign-in flags but keeps the client id, channel and
		// server url. Clear then empties the user id and token to "".
		sdk.Logout();
		assertFalse(sdk.isAnonymous());
		assertFalse(sdk.isFacebookLogin());
		assertFalse(sdk.isSignin());
		assertEquals(PublisherServer.CLIENT_ID, sdk.getClientId());
		assertEquals("google", sdk.getChannel());
		assertEquals(server.url(), sdk.getServerUrl());
		assertFalse(sdk.isLogin());
		sdk.Clear();
		assertEquals("", sdk.getUserId());
		assertEquals("", sdk.getAccessToken());
	}
}
