package org.zaltador.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.GF.clipimage.ClipImageActivity;
import com.GF.clipimage.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import nativelib.NativeLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.zaltador.publish.PublishActivity;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorTest {
	private PublishActivity activity;
	private File volume;

	@Before
	public void setUp() throws Exception {
		for (Class<?> helper : new Class<?>[] { BJMSystemImageSelectorHelpler.class, BJMSystemGalleryHelpler.class }) {
			Field operating = helper.getDeclaredField("isOperating");
			operating.setAccessible(true);
			operating.set(null, false);
		}
		activity = Game.start().get();
		volume = new File(activity.getCacheDir(), "sdcard");
		volume.mkdirs();
		shadowOf(activity.getSystemService(StorageManager.class)).addStorageVolume(
				new StorageVolumeBuilder("sd", volume, "SD card", Process.myUserHandle(), "mounted").build());
	}

	private String picture(String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		File file = new File(volume, name);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	private static void assertImage(String path, int width, int height, String mime) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		assertEquals(width + "x" + height + " " + mime, opts.outWidth + "x" + opts.outHeight + " " + opts.outMimeType);
	}

	private Intent request(int width, int height, String format, String out, int camera) {
		BJMSystemImageSelectorHelpler.InvokeOpenImageSelectorMessage(width, height, format, 90, out, camera);
		Game.idle();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		return started == null ? null : started.intent;
	}

	private boolean selected() throws InterruptedException {
		return (Boolean) NativeLib.await("nativeImageSelected", 5000).args.get(0);
	}

	private void click(String id) {
		activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
		Game.idle();
	}

	private TextView counter() {
		return activity.findViewById(activity.getResources().getIdentifier("bjm_gallery_text", "id", activity.getPackageName()));
	}

	@Test
	public void albumPickWithCropWrites200x200Png() throws Exception {
		String out = volume + "/out.png";
		Intent pick = request(200, 200, "png", out, 0);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture("a.png")))));

		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(volume.getAbsolutePath() + "/croptmp", ClipImageActivity.getOutpath());
		ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
		clip.findViewById(R.id.okBtn).performClick();
		shadowOf(activity).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

		assertTrue(selected());
		assertEquals("GLThread", NativeLib.last("nativeQueryImageScaleSize").thread);
		assertImage(out, 200, 200, "image/png");
	}

	@Test
	public void pickWithoutCropShowsGalleryOkWritesJpgCancelFails() throws Exception {
		NativeLib.answers.put("nativeQueryImageScaleSize", new int[] { 60, 45 });
		String out = volume + "/out";
		String a = picture("a.png");
		shadowOf(activity).receiveResult(request(0, 0, "", out, 0), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(a))));
		assertEquals("1/1", counter().getText().toString());
		click("bjm_gallery_ok");
		assertTrue(selected());
		assertEquals(Arrays.asList(400, 300), NativeLib.last("nativeQueryImageScaleSize").args);
		assertImage(out, 60, 45, "image/jpeg");
		assertNull(activity.findViewById(10002));

		NativeLib.reset();
		shadowOf(activity).receiveResult(request(0, 0, "", out, 0), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(a))));
		click("bjm_gallery_cancel");
		assertEquals(false, selected());
		assertNull(activity.findViewById(10002));
	}

	@Test
	public void cameraPhotoIsScannedAndShown() throws Exception {
		String out = volume + "/out.png";
		Intent capture = request(0, 0, "png", out, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		row.setResults(new Object[][] { { picture("IMG_1.jpg") } });
		shadowOf(activity.getContentResolver()).setCursor(photo, row);

		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(volume + "/IMG_1.jpg"));
		click("bjm_gallery_ok");
		assertTrue(selected());
		assertImage(out, 400, 300, "image/png");
	}

	@Test
	public void cancelledPickFailsAndFreesTheSelectorWhichDropsRequestsWhileBusy() throws Exception {
		Intent pick = request(200, 200, "png", volume + "/out.png", 0);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(false, selected());
		assertNotNull(request(200, 200, "png", volume + "/out.png", 0));
		assertNull(request(200, 200, "png", volume + "/out.png", 0));
	}

	@Test
	public void galleryForNativeCountsPagesAndClosesOnTap() throws Exception {
		BJMSystemGalleryHelpler.InvokeOpenGalleryMessage(new ArrayList<String>(Arrays.asList(picture("a.png"), picture("b.png"), picture("c.png"))), 1);
		Game.idle();
		ViewGroup engine = activity.findViewById(100000);
		assertNotNull(engine.findViewById(10002));
		assertEquals("2/3", counter().getText().toString());
		assertEquals(View.GONE, activity.findViewById(activity.getResources().getIdentifier("bjm_gallery_top", "id", activity.getPackageName())).getVisibility());

		ViewGroup pager = activity.findViewById(activity.getResources().getIdentifier("viewer", "id", activity.getPackageName()));
		float y = pager.getHeight() / 2f;
		touch(pager, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y);
		touch(pager, MotionEvent.ACTION_MOVE, pager.getWidth() / 2f, y);
		touch(pager, MotionEvent.ACTION_UP, 10, y);
		assertEquals("3/3", counter().getText().toString());

		touch(pager, MotionEvent.ACTION_DOWN, 50, y);
		touch(pager, MotionEvent.ACTION_UP, 50, y);
		assertNull(engine.findViewById(10002));
		assertNotNull(NativeLib.last("nativeClose"));
	}

	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		Game.idle();
	}

	@Test
	public void galleryLoadsHttpPicturesOffTheMainThread() throws Exception {
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				exchange.sendResponseHeaders(200, png.size());
				exchange.getResponseBody().write(png.toByteArray());
				exchange.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png";
			BJMSystemGalleryHelpler.InvokeOpenGalleryMessage(new ArrayList<String>(Arrays.asList(url)), 0);
			Game.idle();
			ImageView page = (ImageView) ((ViewGroup) activity.findViewById(activity.getResources().getIdentifier("viewer", "id", activity.getPackageName()))).getChildAt(0);
			for (int i = 0; i < 100 && page.getDrawable() == null; i++) {
				Thread.sleep(50);
				Game.idle();
			}
			assertEquals(30, page.getDrawable().getIntrinsicWidth());
			BJMSystemGalleryHelpler.CloseGallery();
		} finally {
			server.stop(0);
		}
	}
}
