/*
 * Robolectric tests of PublishActivity's startup and lifecycle. They cover the engine view and the
 * mediator statics, the startup URL handed to native code, crash-reporter setup, a wake lock that
 * follows pause and resume, and orientation changes handled without recreation. They also cover
 * appconfig.xml and manifest settings that turn features off, and the application registering
 * itself. Native calls are checked through NativeLib's recorded calls, and log output through
 * ShadowLog.
 */
package org.zaltador.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.PowerManager;
import android.view.ViewGroup;

import base.proxy.mediator.BJMProxyMediator;

import java.util.Arrays;
import java.util.Collections;

import nativelib.NativeLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.zaltador.foundation.BJMFoundationDefine;
import org.zaltador.foundation.BJMFoundationHandler;
import org.zaltador.foundation.BJMFoundationHelpler;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@After
	public void tearDown() {
		// startupUrl is static and would otherwise carry into the next test's startup.
		BJMFoundationHelpler.startupUrl = null;
	}

	/**
	 * True if any line logged under the tag contains the text as a substring.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void gameActivityStartsOnTheEngine() throws Exception {
		// Set before the activity starts, so its startup sends the URL on to native code.
		BJMFoundationHelpler.startupUrl = "bjmgame://open?room=7";
		ActivityController<PublishActivity> game = Game.start();
		PublishActivity activity = game.get();

		ViewGroup engine = (ViewGroup) activity.findViewById(100000);
		assertNotNull(engine);
		assertSame(activity, BJMProxyMediator.sCurActivity);
		assertNotNull(BJMProxyMediator.sGLView);
		assertNotNull(BJMFoundationHandler.sHandler);
		assertEquals(Arrays.asList((Object) "bjmgame://open?room=7"), NativeLib.last("nativeSetStartupUrl").args);
		// Number of URL calls so far; resuming is expected to add exactly one more.
		int urlCalls = Collections.frequency(NativeLib.names(), "nativeSetStartupUrl");
		assertEquals(2, BJMProxyMediator.sMediatorList.size());
		// The crash reporter logs the app id and channel it was set up with.
		assertTrue(logged("CrashReport", "appId=900000001 channel=google"));

		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		game.pause();
		Game.idle();
		// Pausing releases the wake lock, and resuming holds one again (the newest, which may be a
		// new lock).
		assertFalse(lock.isHeld());
		game.resume();
		Game.idle();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(urlCalls + 1, Collections.frequency(NativeLib.names(), "nativeSetStartupUrl"));
	}

	@Test
	public void rotationReachesTheRunningGame() throws Exception {
		ActivityController<PublishActivity> game = Game.start();
		PublishActivity activity = game.get();
		RuntimeEnvironment.setQualifiers("+land");
		// The activity stays the same instance and is not destroyed, so it handles the change
		// itself and logs the new orientation, where 2 is Configuration.ORIENTATION_LANDSCAPE.
		game.configurationChange();
		Game.idle();
		assertSame(activity, game.get());
		assertFalse(activity.isDestroyed());
		assertTrue(logged(BJMFoundationDefine.TAG, "config is 2"));
	}

	/** The game activity with appconfig.xml switched as a test sets it. */
	public static class ConfiguredGame extends PublishActivity {
		/**
		 * Static, because Game.start creates the activity itself and the assets have to be in
		 * place before onCreate reads them.
		 */
		static AssetManager assets;

		@Override
		public AssetManager getAssets() {
			return assets;
		}
	}

	@Test
	public void settingsTurnTheWakeLockAndCrashReporterOffAndKeepTheStatusBar() throws Exception {
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		// A bugly.appid of "0" in the manifest metadata is expected to make startup skip the crash
		// reporter.
		shadowOf(packageManager).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData.putString("bugly.appid", "0");
		ConfiguredGame.assets = Game.assetsWith("appconfig.xml",
				"<Config><String Name=\"UseAutoLock\" Value=\"1\"/><String Name=\"UseShowStatusBar\" Value=\"1\"/></Config>");
		// Clears any earlier wake lock, so the null check below shows this start created none.
		ShadowPowerManager.reset();
		Game.start(ConfiguredGame.class);
		assertTrue(logged("BJMEngine", "skip bugly init"));
		assertFalse(logged("CrashReport", "init"));
		assertNull(ShadowPowerManager.getLatestWakeLock());
		Resources system = RuntimeEnvironment.getApplication().getResources();
		// With the status bar kept, its height is expected to match the system's status_bar_height
		// dimension.
		assertEquals(system.getDimensionPixelSize(system.getIdentifier("status_bar_height", "dimen", "android")),
				PublishActivity.getStatusBarHeight());
	}

	@Test
	public void applicationRegistersItselfFirst() {
		// No activity is started here, so the application must register itself as it is created.
		assertSame(RuntimeEnvironment.getApplication(), BJMProxyMediator.sApplication);
	}
}
