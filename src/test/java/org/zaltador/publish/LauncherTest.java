/*
 * Robolectric tests of the launcher PublishMainActivity and of BJMPublishLoader. The launcher asks
 * for the phone and storage permissions through a dialog, falls back to the app settings page, and
 * starts PublishActivity once both are granted. A later launch only finishes. The loader's
 * configuration is read from the appconfig.xml, sdk.xml and channel.txt assets. The expansion
 * (OBB) file check is exercised against a configured CRC. setUp resets the shared game state and
 * the loader's static CRC before each test.
 */
package org.zaltador.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.provider.Settings;

import com.google.android.vending.expansion.downloader.DownloaderClient;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.CRC32;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private static final int[] GRANTED = { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED };

	private Application app;

	@Before
	public void setUp() throws Exception {
		Game.reset();
		Game.addStorage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "storage"));
		app = RuntimeEnvironment.getApplication();
		// mOBBCrc is static and the OBB tests overwrite it, so it is put back for every test.
		BJMPublishLoader.mOBBCrc = 0;
	}

	private static void assertGameStarted(Activity launcher) {
		// A started game means an intent naming PublishActivity, with the launcher itself
		// finishing.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void permissionGateAsksThenStartsTheGame() {
		// With neither permission granted, setup leaves the launcher showing its first dialog and
		// starting nothing.
		PublishMainActivity launcher = Robolectric.buildActivity(PublishMainActivity.class).setup().get();
		AlertDialog dialog = dialog();
		assertEquals("The game needs the phone and storage permissions to run. Please allow them.",
				shadowOf(dialog).getMessage().toString());
		assertEquals("Allow", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertNull(shadowOf(launcher).getNextStartedActivity());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
		// The launcher's own request code, 100001, with both permissions asked for at once.
		assertEquals(100001, request.requestCode);
		assertEquals(2, request.requestedPermissions.length);

		shadowOf(app).grantPermissions(PERMISSIONS);
		// Both permissions are now granted, and the operator read from the configuration is
		// "google".
		launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, GRANTED);
		assertEquals("google", BJMPublishLoader.GetOperator());
		assertGameStarted(launcher);
	}

	@Test
	public void closeFinishes() {
		PublishMainActivity launcher = Robolectric.buildActivity(PublishMainActivity.class).setup().get();
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Game.idle();
		assertTrue(launcher.isFinishing());
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void secondConfirmOpensSettingsAndGrantingThereStartsTheGame() {
		PublishMainActivity launcher = Robolectric.buildActivity(PublishMainActivity.class).setup().get();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
		// The zeros in the result array equal PERMISSION_GRANTED, yet with nothing granted to the
		// application the launcher is expected to show the second dialog.
		launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[2]);

		AlertDialog dialog = dialog();
		assertEquals("Without these permissions the game cannot start. Open the settings and allow them.",
				shadowOf(dialog).getMessage().toString());
		assertEquals("Settings", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Quit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		Intent settings = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

		shadowOf(app).grantPermissions(PERMISSIONS);
		// Even a RESULT_CANCELED from settings starts the game once the permissions are granted.
		shadowOf(launcher).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertGameStarted(launcher);
	}

	@Test
	public void allGrantedGoesStraightThroughAndALaterStartOnlyFinishes() {
		shadowOf(app).grantPermissions(PERMISSIONS);
		PublishMainActivity launcher = Robolectric.buildActivity(PublishMainActivity.class).setup().get();
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertGameStarted(launcher);

		// A second launcher after the game has started is expected to finish without starting
		// anything.
		PublishMainActivity again = Robolectric.buildActivity(PublishMainActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void configurationReadsEveryKnownKey() {
		// A plain activity reads the packaged assets, so this checks the shipped configuration.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		assertTrue(BJMPublishLoader.loadConfiguration(activity));
		assertEquals("BJM Game", BJMPublishLoader.GetAppTitle());
		assertEquals("ShowAll", BJMPublishLoader.GetAdaptType());
		assertTrue(BJMPublishLoader.GetUseHor());
		assertTrue(BJMPublishLoader.GetUseMultiTouch());
		assertEquals("en", BJMPublishLoader.GetLocale());
		assertEquals("1.0.0", BJMPublishLoader.GetAppVersion());
		assertEquals("10001", BJMPublishLoader.GetAppID());
		assertTrue(BJMPublishLoader.GetUseCrashReport());
		assertFalse(BJMPublishLoader.GetUseAutoLock());
		assertFalse(BJMPublishLoader.GetUseBackKey());
		assertFalse(BJMPublishLoader.GetUseShowStatusBar());
		assertFalse(BJMPublishLoader.GetUseOBB());
		assertEquals("Fun_Android;Android_Bjmcollection", BJMPublishLoader.GetPlugins());
		assertTrue(BJMPublishLoader.GetUseSDK());
		assertEquals("google_play", BJMPublishLoader.GetChannel());
		// The expansion path follows the main.<version>.<package>.obb pattern inside the app's OBB
		// directory.
		assertEquals(activity.getObbDir().getPath() + "/main.1.com.GF.arpgmtwtw.hwyad.google.obb",
				BJMPublishLoader.GetOBBPath());
		// With no activity there is nothing to read, and loading reports false.
		assertFalse(BJMPublishLoader.loadConfiguration(null));
	}

	/** An activity whose assets a test sets. */
	public static class ConfiguredActivity extends Activity {
		AssetManager assets;

		@Override
		public AssetManager getAssets() {
			return assets;
		}
	}

	@Test
	public void configurationStopsAtAnObbCrcThatIsNoNumberKeepingWhatItRead() throws Exception {
		ConfiguredActivity activity = Robolectric.buildActivity(ConfiguredActivity.class).get();
		// Locale appears twice, and the later value, fr, wins; the non-numeric OBBCrc ends parsing
		// before AppTitle is reached.
		activity.assets = Game.assetsWith("appconfig.xml", "<Config><String Name=\"usehor\" Value=\"0\"/>"
				+ "<String Name=\"Locale\" Value=\"cn\"/><String Name=\"Locale\" Value=\"fr\"/>"
				+ "<String Name=\"OBBCrc\" Value=\"abc\"/><String Name=\"AppTitle\" Value=\"Later\"/></Config>",
				"sdk.xml", "<Config><String Name=\"Plugins\" Value=\"Fun_Android\"/></Config>", "channel.txt", "beta\n");
		// Preset so the test can show that AppTitle, which comes after the bad CRC, is never
		// assigned.
		BJMPublishLoader.mAppTitle = "Before";
		// Loading still reports true after stopping at the bad CRC, and sdk.xml and channel.txt
		// are still read.
		assertTrue(BJMPublishLoader.loadConfiguration(activity));
		assertFalse(BJMPublishLoader.GetUseHor());
		assertEquals("fr", BJMPublishLoader.GetLocale());
		assertEquals("Before", BJMPublishLoader.GetAppTitle());
		assertEquals("Fun_Android", BJMPublishLoader.GetPlugins());
		// The channel text is kept as it stands, trailing newline included.
		assertEquals("beta\n", BJMPublishLoader.GetChannel());
	}

	/** The launcher waiting on its permission dialog checks the expansion file as start() would. */
	private PublishMainActivity checkObb(byte[] content, int crc) throws Exception {
		// No permissions are granted, so the launcher stays on its dialog and only checkOBB can
		// start the game.
		ActivityController<PublishMainActivity> controller = Robolectric.buildActivity(PublishMainActivity.class).setup();
		PublishMainActivity launcher = controller.get();
		BJMPublishLoader.loadConfiguration(launcher);
		// Set after loading the configuration, so the test's CRC replaces the configured one.
		BJMPublishLoader.mOBBCrc = crc;
		File obb = new File(BJMPublishLoader.GetOBBPath());
		obb.getParentFile().mkdirs();
		// Delete first so a null content leaves no file at all.
		obb.delete();
		if (content != null) {
			FileOutputStream out = new FileOutputStream(obb);
			out.write(content);
			out.close();
		}
		launcher.mBjmPublishOBBHelper.checkOBB(launcher, launcher.mBjmObbInterface);
		// The downloader client is private; reflection lets the test see whether it is connected.
		Field client = BJMPublishOBBHelper.class.getDeclaredField("mDownloaderClient");
		client.setAccessible(true);
		DownloaderClient downloader = (DownloaderClient) client.get(launcher.mBjmPublishOBBHelper);
		// The client connects on resume and disconnects on stop, following the launcher's
		// lifecycle.
		controller.pause().resume();
		assertTrue(downloader.isConnected());
		controller.pause().stop();
		assertFalse(downloader.isConnected());
		// Runs whatever the check posted to the main looper before the caller inspects the
		// launcher.
		Game.idle();
		return launcher;
	}

	@Test
	public void obbWithTheConfiguredCrcStartsTheGame() throws Exception {
		byte[] data = "expansion data".getBytes("UTF-8");
		CRC32 crc = new CRC32();
		crc.update(data);
		// CRC32 yields an unsigned 32-bit value in a long, and the cast keeps the same bits in the
		// int field.
		assertGameStarted(checkObb(data, (int) crc.getValue()));
	}

	@Test
	public void obbMissingOrOfAnotherCrcIsRefusedByTheStoreAndTheLauncherFinishes() throws Exception {
		// Both a missing file and one whose CRC is not 12345 end with the launcher finishing and
		// starting nothing.
		for (byte[] content : new byte[][] { null, "other data".getBytes("UTF-8") }) {
			PublishMainActivity launcher = checkObb(content, 12345);
			assertTrue(launcher.isFinishing());
			assertNull(shadowOf(launcher).getNextStartedActivity());
		}
	}
}
