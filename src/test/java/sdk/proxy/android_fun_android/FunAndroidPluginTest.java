/*
 * Tests the publisher SDK plug-in through its static Send*MessageToHandler calls, the way native
 * code starts its jobs, against a local PublisherServer. setUp starts the game and initialises the
 * SDK with the server's URL and keys, then waits for nativeOnInitFinish. Each test starts a job,
 * runs the main looper until NativeLib records the expected native callbacks, and then inspects
 * the screens the game started, their web pages, the server's stored questions or the log. The
 * jobs covered are register and sign-in, guest login, logout and account switch, payment and
 * customer pages, support questions, share and invite.
 */
package sdk.proxy.android_fun_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdk.proxy.android_fun_android.BJMProxyFun_AndroidSdkLibMediator.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalmelia.sdk.DalmeliaSDK;
import com.dalmelia.sdk.FacebookSharedActivity;
import com.dalmelia.sdk.LoginActivity;
import com.dalmelia.sdk.WebViewActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nativelib.NativeLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.zaltador.publish.PublishActivity;

import publisherserver.PublisherServer;
import testsupport.Game;

/** The publisher SDK's jobs, started as native code starts them: the plug-in's static Send* calls. */
@RunWith(RobolectricTestRunner.class)
public class FunAndroidPluginTest {
	/**
	 * The native calls that end a successful login, in this order.
	 */
	private static final List<String> LOGIN = Arrays.asList("nativeSetUidAndToken", "nativeSetPortAndWord", "nativeOnLoginFinish");
	private PublisherServer server;
	private PublishActivity game;
	private final DalmeliaSDK sdk = DalmeliaSDK.getInstance();

	@Before
	public void setUp() throws Exception {
		server = new PublisherServer();
		game = Game.start().get();
		// Initialisation is asynchronous; the wait that follows makes every test start from a
		// finished init.
		SendInitMessageToHandler(server.url(), PublisherServer.CLIENT_ID, PublisherServer.KEY, "google", "1");
		awaitNative("nativeOnInitFinish", 1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the main looper until native code got the call that many times; returns the calls' names. */
	private static List<String> awaitNative(String name, int times) throws InterruptedException {
		// SDK work ends on other threads and posts back to the main looper, so the looper is idled
		// every 5 ms for up to five seconds.
		long end = System.currentTimeMillis() + 5000;
		while (Collections.frequency(NativeLib.names(), name) < times && System.currentTimeMillis() < end) {
			Game.idle();
			Thread.sleep(5);
		}
		// Fails with the call's name if the count was not reached in time.
		assertEquals(name, times, Collections.frequency(NativeLib.names(), name));
		return NativeLib.names();
	}

	/** The screen the game started last, created. */
	private <T extends Activity> T screen(Class<T> type) {
		// Idling first lets a pending start be recorded; the screen is then built from that intent
		// because Robolectric does not launch it.
		Game.idle();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void enter(LoginActivity login, String field, String text) {
		// Login widgets are looked up by resource name, dalmelia_login_ followed by the field.
		TextView view = login.findViewById(login.getResources().getIdentifier("dalmelia_login_" + field, "id", login.getPackageName()));
		view.setText(text);
	}

	private static void click(LoginActivity login, String button) {
		login.findViewById(login.getResources().getIdentifier("dalmelia_login_" + button, "id", login.getPackageName())).performClick();
	}

	private static Uri page(WebViewActivity activity) {
		// The page's WebView is the first child of the content view.
		WebView view = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return Uri.parse(shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void initReachesNativeOnTheGlThread() {
		// Init completion is delivered to native code on the GL thread.
		assertEquals("GLThread", NativeLib.last("nativeOnInitFinish").thread);
		assertFalse(IsLogin());
	}

	@Test
	public void accountRegisteredOnTheScreenSignsInAndAfterSwitchAccountAnotherDoesThenIsSignedInBySavedSignin() throws Exception {
		SendLoginMessageToHandler();
		LoginActivity login = screen(LoginActivity.class);
		enter(login, "account", "gamer");
		enter(login, "password", "pw1");
		click(login, "register");
		List<String> names = awaitNative("nativeOnLoginFinish", 1);
		// The list from the first nativeSetUidAndToken to the end has to be exactly LOGIN, so
		// nothing follows nativeOnLoginFinish.
		assertEquals(LOGIN, names.subList(names.indexOf(LOGIN.get(0)), names.size()));
		assertEquals(Arrays.asList((Object) sdk.getUserId(), sdk.getAccessToken()), NativeLib.last("nativeSetUidAndToken").args);
		assertTrue(IsLogin() && login.isFinishing());
		String first = sdk.getUserId();

		SendSwitchAccountMessageToHandler();
		awaitNative("nativeOnUserLogout", 1);
		SendLoginMessageToHandler();
		login = screen(LoginActivity.class);
		enter(login, "account", "gamer");
		enter(login, "password", "wrong");
		click(login, "signin");
		TextView message = login.findViewById(login.getResources().getIdentifier("dalmelia_login_message", "id", login.getPackageName()));
		// The error text arrives asynchronously, so the looper is polled until the message view is
		// no longer empty.
		for (long end = System.currentTimeMillis() + 5000; message.getText().length() == 0 && System.currentTimeMillis() < end; Thread.sleep(5))
			Game.idle();
		assertEquals("Wrong password", message.getText().toString());
		// A failed sign-in keeps the login screen open for another try.
		assertFalse(login.isFinishing());
		enter(login, "account", "knight02");
		enter(login, "password", "pw2");
		click(login, "register");
		awaitNative("nativeOnLoginFinish", 2);
		// The second account has to receive a different user id from the first.
		assertFalse(first.equals(NativeLib.last("nativeSetUidAndToken").args.get(0)));

		SendLoginMessageToHandler();
		login = screen(LoginActivity.class);
		// This time nothing is typed: the saved sign-in finishes the login and closes the screen
		// on its own.
		awaitNative("nativeOnLoginFinish", 3);
		assertTrue(login.isFinishing());
	}

	@Test
	public void guestSignsInThenLogoutAndSwitchAccountSignOut() throws Exception {
		SendLoginMessageToHandler();
		click(screen(LoginActivity.class), "guest");
		awaitNative("nativeOnLoginFinish", 1);
		assertEquals(sdk.getUserId(), NativeLib.last("nativeSetUidAndToken").args.get(0));
		// A guest login is anonymous but still counts as logged in.
		assertTrue(sdk.isAnonymous() && IsLogin());
		SendLogoutMessageToHandler();
		awaitNative("nativeOnUserLogout", 1);
		assertFalse(IsLogin());
		SendSwitchAccountMessageToHandler();
		// Switching account also reaches native code as a logout.
		awaitNative("nativeOnUserLogout", 2);
		assertFalse(IsLogin());
	}

	@Test
	public void payOpensThePaymentPageForServerAndRole() {
		// The price 30 and the serial do not appear in the URL checks; only the server, role,
		// token and client id are asserted.
		SendPayForProductMessageToHandler("gf.diamond60", "60 diamonds", "s1", "role7", "Hero", 30, "serial1");
		Uri page = page(screen(WebViewActivity.class));
		assertEquals("/web/payment", page.getPath());
		assertEquals("s1", page.getQueryParameter("server"));
		assertEquals("role7", page.getQueryParameter("roleid"));
		assertEquals(sdk.getAccessToken(), page.getQueryParameter("access_token"));
		assertEquals(PublisherServer.CLIENT_ID, page.getQueryParameter("client_id"));
	}

	@Test
	public void customerPageOpensAndQuestionReachesServer() throws Exception {
		SendOpenCtMessageToHandler("s2");
		Uri page = page(screen(WebViewActivity.class));
		assertEquals("/web/customer", page.getPath());
		assertEquals("s2", page.getQueryParameter("server"));
		SendCreateCtMessageToHandler("2", "s2", "Lost item", "My sword is gone", "f@example.com");
		// The question reaches the server asynchronously, so the looper is polled until the server
		// has stored one.
		for (long end = System.currentTimeMillis() + 5000; server.questions().isEmpty() && System.currentTimeMillis() < end; Thread.sleep(5))
			Game.idle();
		assertEquals("My sword is gone", server.questions().get(0).getString("content"));
		assertEquals("s2", server.questions().get(0).getString("server"));
	}

	@Test
	public void shareShowsTheContentAndCancelReachesNoNativeCodeWhileTheResultGoesToTheSdk() throws Exception {
		SendShareMessageToHandler("https://game.example/s", "My title", "https://game.example/i.png", "My text");
		Game.idle();
		// Peek leaves the intent queued for screen(), and the same intent is used later to return
		// the share result.
		Intent shareIntent = shadowOf(game).peekNextStartedActivity();
		FacebookSharedActivity share = screen(FacebookSharedActivity.class);
		assertEquals("show link=https://game.example/s title=My title image=https://game.example/i.png description=My text in "
				+ FacebookSharedActivity.class.getName(), ShadowLog.getLogsForTag("ShareDialog").get(0).msg);
		assertTrue(share.isFinishing());
		Game.idle();
		// Finishing the share screen calls nothing in native code.
		assertNull(NativeLib.last("nativeShareResult"));

		ShadowLog.clear();
		// A cancelled share result is passed on to the SDK, whose handler logs first.
		shadowOf(game).receiveResult(shareIntent, Activity.RESULT_CANCELED, null);
		assertEquals("Begin handleActivityResult2", ShadowLog.getLogsForTag("dalmeliaSDK").get(0).msg);
	}

	@Test
	public void inviteGivesTheDialogTheLinkWithAccessTokenAndTheImage() {
		SendInviteMessageToHandler("https://game.example/app", "https://game.example/i.png");
		Game.idle();
		// The invite link gets the access token appended as its token query parameter.
		assertTrue(ShadowLog.getLogsForTag("AppInviteDialog").get(0).msg.startsWith(
				"show applink=https://game.example/app?token=" + sdk.getAccessToken() + " image=https://game.example/i.png"));
	}
}
