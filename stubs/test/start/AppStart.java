/*
 * The start (host side, not a test): starts the stand-in servers, points the app at them, and
 * launches the app under Robolectric as a user who allows the permissions, on into the game
 * activity; then does what the game's native code does first (the plug-ins' Init, the collection's
 * activation) and prints
 * what the app did: screens, native calls, server requests.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import collectserver.CollectServer;

import com.zaltador.collect.config.ApiConstants;

import nativelib.NativeLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.zaltador.publish.PublishActivity;
import org.zaltador.publish.PublishMainActivity;

import publisherserver.PublisherServer;
import sdk.proxy.android_android_bjmcollection.BJMProxyAndroid_BjmcollectionSdkLibMediator;
import sdk.proxy.android_fun_android.BJMProxyFun_AndroidSdkLibMediator;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() throws Exception {
		PublisherServer publisher = new PublisherServer();
		CollectServer collect = new CollectServer();
		ApiConstants.strHost = collect.url();
		ApiConstants.strHost_overSeas = collect.url();
		System.out.println("publisher server at " + publisher.url() + ", collection server at " + collect.url());

		PublishMainActivity launcher = Robolectric.buildActivity(PublishMainActivity.class).setup().get();
		System.out.println("screen: " + launcher.getClass().getSimpleName());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		System.out.println("dialog: " + shadowOf(dialog).getMessage());
		System.out.println("user taps: " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		System.out.println("user allows the permissions");
		// Robolectric records the permission request but never answers it as a device would once
		// the user taps Allow, so the result for both granted permissions is handed to the
		// launcher here by hand.
		launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });

		Intent next = shadowOf(launcher).getNextStartedActivity();
		System.out.println("launcher finishing: " + launcher.isFinishing() + ", starts " + next.getComponent().getShortClassName());
		PublishActivity game = Robolectric.buildActivity(PublishActivity.class, next).setup().get();
		idle();
		System.out.println("screen: " + game.getClass().getSimpleName());

		BJMProxyFun_AndroidSdkLibMediator.SendInitMessageToHandler(publisher.url(), PublisherServer.CLIENT_ID,
				PublisherServer.KEY, "google_play", "1");
		BJMProxyAndroid_BjmcollectionSdkLibMediator.SendInitMessageToHandler("ad1", "google_play", "10001");
		BJMProxyAndroid_BjmcollectionSdkLibMediator.CollectActivate("1.0.0");
		for (int i = 0; i < 50 && (NativeLib.last("nativeOnInitFinish") == null || collect.beacons().size() < 6); i++) {
			Thread.sleep(100);
			idle();
		}
		System.out.println("native calls: " + NativeLib.names());
		System.out.println("collection beacons: " + collect.beacons());
		System.out.println("signed in: " + BJMProxyFun_AndroidSdkLibMediator.IsLogin());
		publisher.stop();
		collect.stop();
	}
}
