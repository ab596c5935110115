/*
 * Robolectric tests for the plug-in mediators as the game activity drives them. They check which
 * plug-ins load, how lifecycle calls, activity results and broadcasts reach each registered
 * mediator, how the back key is handled, and how device broadcasts and a restart reach native
 * code. Game.start brings up PublishActivity, Game.idle runs queued work, and NativeLib records
 * the native calls that the tests inspect. The mediator list and instance are static, so tests
 * that count calls first clear them and register their own Recorder instances.
 */
package base.proxy.mediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.zaltador.collect.ZaltadorCollect;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nativelib.NativeLib;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.zaltador.gui.BJMSystemGalleryHelpler;
import org.zaltador.foundation.BJMFoundationHelpler;
import org.zaltador.publish.BJMPublishLoader;
import org.zaltador.publish.PublishActivity;

import publisherserver.PublisherServer;
import sdk.proxy.android_android_bjmcollection.BJMProxyAndroid_BjmcollectionSdkLibMediator;
import sdk.proxy.android_fun_android.BJMProxyFun_AndroidSdkLibMediator;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class MediatorTest {

	/** A plug-in that writes down each call it gets. */
	static class Recorder extends BJMProxyMediator {
		/**
		 * Prefix for each logged call, so the shared log shows which recorder was called and in
		 * what order.
		 */
		final String name;
		/**
		 * Shared by every recorder in a test, so calls from several instances land in one list in
		 * the order they happen.
		 */
		final List<String> log;

		Recorder(String name, List<String> log) {
			this.name = name;
			this.log = log;
		}

		public void InitHandler() {
		}

		private void add(String event) {
			log.add(name + "." + event);
		}

		public void onStart() { add("onStart"); }
		public void onResume() { add("onResume"); }
		public void onPause() { add("onPause"); }
		public void onStop() { add("onStop"); }
		public void onRestart() { add("onRestart"); }
		public void onDestroy() { add("onDestroy"); }
		public void onInit() { add("onInit"); }
		public void onNewIntent(Intent intent) { add("onNewIntent:" + intent.getAction()); }
		public void onActivityResult(int requestCode, int resultCode, Intent data) { add("onActivityResult:" + requestCode); }
	}

	/**
	 * A fresh list for each test; every Recorder created in that test appends to it.
	 */
	private final List<String> log = new ArrayList<String>();

	@Before
	public void setUp() {
		// The flag is static and one test sets it to true. Resetting it here means the back key
		// opens the exit dialog in the other tests.
		BJMPublishLoader.mUseBackKey = false;
	}

	@Test
	public void pluginsComeUpFromSdkXml() throws Exception {
		Game.start();
		// Two plug-ins are expected, Fun_Android and then Android_Bjmcollection. The same order,
		// joined by ';', is what nativeSetPlugins receives.
		assertEquals(2, BJMProxyMediator.sMediatorList.size());
		assertTrue(BJMProxyMediator.sMediatorList.get(0) instanceof BJMProxyFun_AndroidSdkLibMediator);
		assertTrue(BJMProxyMediator.sMediatorList.get(1) instanceof BJMProxyAndroid_BjmcollectionSdkLibMediator);
		assertEquals(Arrays.asList((Object) 1), NativeLib.last("nativeSetUseSDK").args);
		assertEquals(Arrays.asList((Object) "google"), NativeLib.last("nativeSetOperator").args);
		assertEquals(Arrays.asList((Object) "Fun_Android;Android_Bjmcollection"), NativeLib.last("nativeSetPlugins").args);
	}

	@Test
	public void lifecycleReachesEveryPluginInOrder() throws Exception {
		ActivityController<PublishActivity> game = Game.start();
		// Drops the plug-ins registered during start, so only the two recorders receive the calls
		// that follow.
		BJMProxyMediator.clearInstances();
		BJMProxyMediator.setInstance(new Recorder("a", log));
		BJMProxyMediator.setInstance(new Recorder("b", log));
		game.pause();
		Game.idle();
		// This first stop happens while the process still counts as foreground. It reaches no
		// plug-in, so the expected log has no onStop after the first onPause.
		game.stop();
		Game.idle();
		game.restart();
		Game.idle();
		game.resume();
		Game.idle();
		game.newIntent(new Intent("game.open"));
		Game.idle();
		game.pause();
		Game.idle();
		RunningAppProcessInfo background = new RunningAppProcessInfo(game.get().getPackageName(), 1, null);
		// The process is marked cached, so the second stop counts as going to the background. Only
		// then does stop reach the plug-ins as onStop.
		background.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		ActivityManager manager = (ActivityManager) game.get().getSystemService(Activity.ACTIVITY_SERVICE);
		shadowOf(manager).setProcesses(Arrays.asList(background));
		game.stop();
		Game.idle();
		game.destroy();
		Game.idle();
		// Every event reaches a and then b, in registration order. restart produces both onRestart
		// and onStart.
		assertEquals(Arrays.asList("a.onPause", "b.onPause", "a.onRestart", "b.onRestart", "a.onStart", "b.onStart",
				"a.onResume", "b.onResume", "a.onNewIntent:game.open", "b.onNewIntent:game.open", "a.onPause",
				"b.onPause", "a.onStop", "b.onStop", "a.onDestroy", "b.onDestroy"), log);
	}

	@Test
	public void receiverFallsBackToTheLastInstanceAndMatchesNamesIgnoringCase() throws Exception {
		PublishActivity activity = Game.start().get();
		BJMProxyMediator.clearInstances();
		BJMProxyMediator.setInstance(new Recorder("a", log));
		Recorder last = new Recorder("b", log);
		BJMProxyMediator.setInstance(last);
		// clearInstances empties the list but leaves sInstance pointing at the last mediator
		// registered, which is b.
		BJMProxyMediator.clearInstances();
		assertSame(last, BJMProxyMediator.sInstance);
		// Names are matched ignoring case, so ONINIT calls onInit on b alone, while an unknown
		// name calls nothing.
		BJMFoundationHelpler.sendOrderedBroadcast(activity, "ONINIT", "param", "BjmProxyMediator");
		BJMFoundationHelpler.sendOrderedBroadcast(activity, "onSomethingElse", "param", "BjmProxyMediator");
		Game.idle();
		assertEquals(Arrays.asList("b.onInit"), log);
	}

	@Test
	public void backWithUseBackKeyGoesToNativeOnTheGlThread() throws Exception {
		PublishActivity activity = Game.start().get();
		// Set after start, so back is passed to native code instead of opening the exit dialog.
		BJMPublishLoader.mUseBackKey = true;
		activity.onBackPressed();
		NativeLib.Call call = NativeLib.await("nativeBtnBack", 5000);
		assertNotNull(call);
		// onBackPressed is called on the test thread, yet the native back call is recorded on the
		// thread named GLThread.
		assertEquals("GLThread", call.thread);
	}

	@Test
	public void backAsksToExitAndOkEndsTheGame() throws Exception {
		PublishActivity activity = Game.start().get();
		activity.onBackPressed();
		Game.idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Exit", shadowOf(dialog).getTitle().toString());
		assertEquals("Do you want to leave the game?", shadowOf(dialog).getMessage().toString());
		// Cancel leaves the activity running; only OK finishes it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Game.idle();
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitDialogIsSkippedWhenTheSdkHasItsOwn() throws Exception {
		PublishActivity activity = Game.start().get();
		BJMProxyMediator.isUseSdkExit = true;
		activity.onBackPressed();
		Game.idle();
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void backClosesAnOpenGalleryInstead() throws Exception {
		PublishActivity activity = Game.start().get();
		// Opening the gallery adds a view with id 10002. Back then removes that view, tells native
		// code through nativeClose and shows no exit dialog.
		BJMSystemGalleryHelpler.InvokeOpenGalleryMessage(new ArrayList<String>(Arrays.asList("/sdcard/a.png")), 0);
		Game.idle();
		assertNotNull(activity.findViewById(10002));
		activity.onBackPressed();
		Game.idle();
		assertNull(activity.findViewById(10002));
		assertNotNull(NativeLib.last("nativeClose"));
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void pluginsPassResumeAndPauseToTheirSdks() throws Exception {
		PublisherServer server = new PublisherServer();
		ActivityController<PublishActivity> game = Game.start();
		BJMProxyFun_AndroidSdkLibMediator.SendInitMessageToHandler(server.url(), PublisherServer.CLIENT_ID,
				PublisherServer.KEY, "google_play", "1");
		// Polls up to 100 times, 50 ms apart (5 s), until native code hears that plug-in init has
		// finished.
		for (int i = 0; i < 100 && NativeLib.last("nativeOnInitFinish") == null; i++) {
			Thread.sleep(50);
			Game.idle();
		}
		server.stop();
		Field pauseTimer = ZaltadorCollect.class.getDeclaredField("pauseTimer");
		pauseTimer.setAccessible(true);
		// pauseTimer is set to 0 through reflection, so a value above 0 after pause shows that the
		// collection plug-in received onPause.
		pauseTimer.set(ZaltadorCollect.getInstance(), 0L);
		ShadowLog.clear();
		game.pause();
		Game.idle();
		assertTrue((Long) pauseTimer.get(ZaltadorCollect.getInstance()) > 0);
		game.resume();
		Game.idle();
		// Exactly one AppEventsLogger entry after resume shows that the other plug-in passed
		// onResume on to its SDK.
		assertEquals(1, ShadowLog.getLogsForTag("AppEventsLogger").size());
	}

	@Test
	public void activityResultsReachTheEngineListenersAndThePlugins() throws Exception {
		PublishActivity activity = Game.start().get();
		final List<Integer> engine = new ArrayList<Integer>();
		// Stands in the engine's listener list and records every request code it is given.
		Cocos2dxHelper.addOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {
			public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
				engine.add(requestCode);
				return false;
			}
		});
		BJMProxyMediator.clearInstances();
		BJMProxyMediator.setInstance(new Recorder("a", log));
		BJMProxyMediator.setInstance(new Recorder("b", log));
		activity.startActivityForResult(new Intent("pick"), 7);
		shadowOf(activity).receiveResult(new Intent("pick"), Activity.RESULT_OK, null);
		int code = engine.get(0);
		assertEquals(7, code);
		// The same code 7 also reaches both plug-ins, a before b.
		assertEquals(Arrays.asList("a.onActivityResult:" + code, "b.onActivityResult:" + code), log);
	}

	@Test
	public void deviceEventsReachNativeCode() throws Exception {
		ActivityController<PublishActivity> game = Game.start();
		PublishActivity activity = game.get();
		// paused and resumed twice: each result still reaches native code once
		for (int i = 0; i < 2; i++) {
			game.pause();
			Game.idle();
			game.resume();
			Game.idle();
		}
		// State 1 arrives as true and 0 as false, while state 2 sends nothing, so only two headset
		// calls are recorded.
		activity.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1));
		activity.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 0));
		activity.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 2));
		// The level is a percentage of scale: level 2 of scale 3 gives 66, with the fraction
		// dropped.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 2).putExtra("scale", 3));
		Game.idle();
		assertEquals(Arrays.asList((Object) true, false), firstArgs("nativeHeadsetChanged"));
		assertEquals(66f, PublishActivity.getBatteryLevel(), 0f);

		// A battery broadcast without a scale extra makes the level -1.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 5));
		// RESULT_OK sends "success" to native code; any other code, here 1, sends "fail".
		activity.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
		Game.idle();
		activity.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, 1, null, null);
		Game.idle();
		assertEquals(-1f, PublishActivity.getBatteryLevel(), 0f);
		assertEquals(Arrays.asList((Object) "success", "fail"), firstArgs("nativeAfterSendSMS"));
	}

	/**
	 * Collects the first argument of every recorded native call with this name, in call order.
	 */
	private static List<Object> firstArgs(String name) {
		List<Object> args = new ArrayList<Object>();
		for (NativeLib.Call call : NativeLib.calls()) {
			if (call.name.equals(name)) {
				args.add(call.args.get(0));
			}
		}
		return args;
	}

	@Test
	public void restartRelaunchesTheLaunchIntent() throws Exception {
		Game.reset();
		assertFalse(PublishActivity.isAppOnForeground());
		PublishActivity activity = Game.start().get();
		// appRestart starts PublishMainActivity again through the application.
		PublishActivity.appRestart();
		Intent relaunch = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("org.zaltador.publish.PublishMainActivity", relaunch.getComponent().getClassName());
	}

	@Test
	public void waitAndNotifyHandOverBetweenThreads() throws Exception {
		final Object lock = new Object();
		final boolean[] woke = new boolean[1];
		Thread waiter = new Thread(new Runnable() {
			public void run() {
				BJMProxyMediator.waitForOtherThread(lock);
				woke[0] = true;
			}
		});
		waiter.start();
		// Waits until the waiter is blocked inside wait, so the notify can't come first and be
		// lost.
		while (waiter.getState() != Thread.State.WAITING) {
			Thread.sleep(5);
		}
		BJMProxyMediator.notifyWaitThread(lock);
		// The join has a limit, so a missed wake-up fails the test instead of hanging it.
		waiter.join(5000);
		assertTrue(woke[0]);
	}
}
