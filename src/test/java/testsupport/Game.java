package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import base.proxy.mediator.BJMProxyMediator;

import com.zaltador.collect.config.ApiConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nativelib.NativeLib;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.zaltador.publish.PublishActivity;
import org.zaltador.publish.PublishMainActivity;

/**
 * Starts the game as the app joins itself, after clearing the state that static fields keep from
 * an earlier test in the same Robolectric sandbox.
 */
public final class Game {

	public static void reset() throws Exception {
		for (Field field : PublishActivity.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
					&& field.getName().matches("s[A-Z].*Hel.*|s(Proxy|Foundation)Handler|sContext")) {
				field.setAccessible(true);
				field.set(null, null);
			}
		}
		Field inited = PublishMainActivity.class.getDeclaredField("inited");
		inited.setAccessible(true);
		inited.set(null, false);
		BJMProxyMediator.clearInstances();
		BJMProxyMediator.sInstance = null;
		BJMProxyMediator.isUseSdkExit = false;
		String[][] flags = { { "BJMSystemGalleryHelpler", "isOperating" }, { "BJMSystemImageSelectorHelpler", "isOperating" },
				{ "BJMSystemEditBoxHelper", "isExist" }, { "BJMDatePickerHelpler", "isExist" } };
		for (String[] flag : flags) {
			Field open = Class.forName("org.zaltador.gui." + flag[0]).getDeclaredField(flag[1]);
			open.setAccessible(true);
			open.set(null, false);
		}
		Cocos2dxHelper.getOnActivityResultListeners().clear();
		// The shipped collection hosts are not on this machine: unless a test runs its own collection
		// server, beacons go to a closed local port and fail quietly.
		if (!ApiConstants.strHost.startsWith("http://127.0.0.1")) {
			ApiConstants.strHost = "http://127.0.0.1:9/";
			ApiConstants.strHost_overSeas = ApiConstants.strHost;
		}
		NativeLib.reset();
	}

	/** The game activity, created, started and resumed, with OnSoLoaded run. */
	public static ActivityController<PublishActivity> start() throws Exception {
		return start(PublishActivity.class);
	}

	public static <T extends PublishActivity> ActivityController<T> start(Class<T> activityClass) throws Exception {
		reset();
		ActivityController<T> controller = Robolectric.buildActivity(activityClass);
		// One lifecycle step at a time: Robolectric breaks when two ordered broadcasts overlap.
		controller.create();
		idle();
		controller.start();
		idle();
		controller.postCreate(null).resume();
		idle();
		controller.visible();
		idle();
		return controller;
	}

	/** The app's assets, with the named ones replaced by the given text. */
	public static AssetManager assetsWith(String... namesAndTexts) throws Exception {
		AssetManager appAssets = RuntimeEnvironment.getApplication().getAssets();
		Map<String, String> files = new LinkedHashMap<String, String>();
		for (String name : appAssets.list("")) {
			if (name.contains(".")) {
				files.put(name, new String(appAssets.open(name).readAllBytes(), "UTF-8"));
			}
		}
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			files.put(namesAndTexts[i], namesAndTexts[i + 1]);
		}
		File apk = File.createTempFile("assets", ".apk", RuntimeEnvironment.getApplication().getCacheDir());
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		for (Map.Entry<String, String> file : files.entrySet()) {
			zip.putNextEntry(new ZipEntry("assets/" + file.getKey()));
			zip.write(file.getValue().getBytes("UTF-8"));
		}
		zip.close();
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		return assets;
	}

	/** Mounts a storage volume at root, as the device's primary storage (holding the OBB folder). */
	public static void addStorage(File root) {
		StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
		shadowOf(storage).addStorageVolume(new StorageVolume.Builder("primary", root, "storage",
				Process.myUserHandle(), Environment.MEDIA_MOUNTED).setPrimary(true).setEmulated(true).build());
		ShadowEnvironment.addExternalDir(root.getPath());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the work queued on the GL thread so far has run. */
	public static void awaitGL(PublishActivity activity) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		if (!done.await(5, TimeUnit.SECONDS)) {
			throw new AssertionError("GL thread did not run");
		}
	}

	/** Makes the call on the GL thread, as native code does, then lets the main thread handle it. */
	public static <T> T onGL(PublishActivity activity, Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		activity.runOnGLThread(task);
		awaitGL(activity);
		idle();
		return task.get();
	}

	public static void onGL(PublishActivity activity, Runnable call) throws Exception {
		onGL(activity, Executors.callable(call));
	}

	private Game() {
	}
}
