/*
 * Tests the image selector and gallery helpers from request to result. A static helper request
 * starts a pick, capture or crop activity. The test answers it with
 * shadowOf(activity).receiveResult and reads the outcome from nativeImageSelected and the written
 * file. The selector must free itself after each completed or failed request, because a request
 * made while another is pending starts no activity. The gallery tests drive the pager with touch
 * events and load pictures from files or over HTTP.
 */
package org.zaltador.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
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
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import nativelib.NativeLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.zaltador.publish.PublishActivity;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorTest {
	private PublishActivity activity;
	private File volume;

	@Before
	public void setUp() throws Exception {
		activity = Game.start().get();
		volume = new File(activity.getCacheDir(), "sdcard");
		volume.mkdirs();
		// All test pictures and outputs are written under this folder, which is handed to
		// Game.addStorage before any request is made.
		Game.addStorage(volume);
	}

	private String picture(String name) throws Exception {
		File file = new File(volume, name);
		picture(new FileOutputStream(file));
		return file.getPath();
	}

	private static void picture(OutputStream out) throws Exception {
		// 400 x 300, red but for blue bands 50 wide on the left and right.
		int[] pixels = new int[400 * 300];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = i % 400 < 50 || i % 400 >= 350 ? Color.BLUE : Color.RED;
		}
		// The picture is written as a PNG at quality 100 and the stream is closed here, so each
		// caller passes a fresh stream.
		Bitmap.createBitmap(pixels, 400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The file is a width x height picture whose first byte is 0x89 for PNG, 0xFF for JPEG. */
	private static void assertImage(String path, int width, int height, int magic) throws Exception {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// inJustDecodeBounds reads only the size. Width, height and first byte are joined into one
		// string so a failure shows all three, and & 0xFF turns the signed byte into 0 to 255.
		assertEquals(width + "x" + height + " " + magic, opts.outWidth + "x" + opts.outHeight + " " + (Files.readAllBytes(Paths.get(path))[0] & 0xFF));
	}

	/**
	 * Returns the intent the helper started for a result, or null when it started none; the tests
	 * use null to detect a busy or failed selector.
	 */
	private Intent request(int width, int height, String format, String out, int camera) {
		BJMSystemImageSelectorHelpler.InvokeOpenImageSelectorMessage(width, height, format, 90, out, camera);
		Game.idle();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		return started == null ? null : started.intent;
	}

	private boolean selected() throws InterruptedException {
		// Waits up to 5000 ms for nativeImageSelected and returns its boolean first argument.
		return (Boolean) NativeLib.await("nativeImageSelected", 5000).args.get(0);
	}

	private <T extends View> T view(String id) {
		// The id is resolved by name within the activity's own package.
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	private void click(String id) {
		view(id).performClick();
		Game.idle();
	}

	private String counter() {
		return ((TextView) view("bjm_gallery_text")).getText().toString();
	}

	@Test
	public void albumPickWithCropWrites200x200Png() throws Exception {
		String out = volume + "/out.png";
		Intent pick = request(200, 200, "png", out, 0);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture("a.png")))));

		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The crop screen's output path is a croptmp file on the volume.
		assertEquals(volume.getAbsolutePath() + "/croptmp", ClipImageActivity.getOutpath());
		// The crop screen is built from the very intent the selector started, and its OK result is
		// passed back to the activity.
		ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
		clip.findViewById(R.id.okBtn).performClick();
		shadowOf(activity).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

		assertTrue(selected());
		assertEquals("GLThread", NativeLib.last("nativeQueryImageScaleSize").thread);
		assertImage(out, 200, 200, 0x89);
		Bitmap framed = BitmapFactory.decodeFile(out);
		assertEquals(Color.RED, framed.getPixel(1, 100));
		// Pixels near both side edges of row 100 are red, so the blue bands at the sides of the
		// source picture do not reach the edges of the output.
		assertEquals(Color.RED, framed.getPixel(198, 100));
	}

	@Test
	public void pickWithoutCropShowsGalleryOkWritesJpgCancelFails() throws Exception {
		// With 0 x 0 requested, the output size comes from this answer: nativeQueryImageScaleSize
		// is asked with the source's 400 x 300 and returns 60 x 45.
		NativeLib.answers.put("nativeQueryImageScaleSize", new int[] { 60, 45 });
		String out = volume + "/out";
		String a = picture("a.png");
		shadowOf(activity).receiveResult(request(0, 0, "", out, 0), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(a))));
		// A pick without cropping shows the gallery with one page and a visible top bar that holds
		// the OK and Cancel controls.
		assertEquals("1/1", counter());
		assertEquals(View.VISIBLE, view("bjm_gallery_top").getVisibility());
		click("bjm_gallery_ok");
		assertTrue(selected());
		assertEquals(Arrays.asList(400, 300), NativeLib.last("nativeQueryImageScaleSize").args);
		// An empty format and a path without an extension produce a JPEG, as the 0xFF first byte
		// shows.
		assertImage(out, 60, 45, 0xFF);
		// The gallery is gone after OK here, and after Cancel below.
		assertNull(activity.findViewById(10002));

		NativeLib.reset();
		shadowOf(activity).receiveResult(request(0, 0, "", out, 0), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(a))));
		click("bjm_gallery_cancel");
		// Cancel in the gallery reports false to native code.
		assertEquals(false, selected());
		assertNull(activity.findViewById(10002));
	}

	@Test
	public void cameraPhotoIsScannedAndShown() throws Exception {
		String out = volume + "/out.png";
		Intent capture = request(0, 0, "png", out, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera app writes the photo into the file of the media store's new row.
		Cursor row = activity.getContentResolver().query((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File photo = new File(row.getString(0));
		// The folder named by the row's DATA column may not exist yet, so it is created before the
		// picture is written.
		photo.getParentFile().mkdirs();
		picture(new FileOutputStream(photo));

		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		// A camera result carries no data intent; the photo file is handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
		click("bjm_gallery_ok");
		assertTrue(selected());
		// Requested as 0 x 0, the photo comes out at its own 400 x 300 as a PNG.
		assertImage(out, 400, 300, 0x89);
	}

	@Test
	public void cancelledPickFailsAndFreesTheSelectorWhichDropsRequestsWhileBusy() throws Exception {
		Intent pick = request(200, 200, "png", volume + "/out.png", 0);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(false, selected());
		// The cancelled pick freed the selector, so the next request starts an intent, and one
		// more request made while that one is pending gets none.
		assertNotNull(request(200, 200, "png", volume + "/out.png", 0));
		assertNull(request(200, 200, "png", volume + "/out.png", 0));
	}

	/** A device whose media store keeps nothing: inserts give no row, queries no cursor. */
	public static class EmptyMediaStore extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void requestsThatCannotCompleteFailAndFreeTheSelector() throws Exception {
		// the crop screen answers OK but its output is gone
		Intent pick = request(200, 200, "png", volume + "/out.png", 0);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture("a.png")))));
		// The crop screen answers OK with an empty intent and writes no output, so false is
		// reported.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		assertEquals(false, selected());

		// With EmptyMediaStore registered under the media authority, the content URI resolves to
		// no file and the pick fails.
		Robolectric.setupContentProvider(EmptyMediaStore.class, MediaStore.AUTHORITY);
		NativeLib.reset();
		shadowOf(activity).receiveResult(request(0, 0, "", volume + "/out", 0), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		assertEquals(false, selected());

		// the camera with neither a media store row nor a camera folder
		NativeLib.reset();
		assertNull(request(0, 0, "png", volume + "/out.png", 1));
		assertEquals(false, selected());
		// The failed capture still freed the selector, since the following pick request starts an
		// intent.
		assertNotNull(request(0, 0, "png", volume + "/out.png", 0));
	}

	@Test
	public void galleryForNativeCountsPagesAndClosesOnTap() throws Exception {
		// Opening three pictures at index 1 shows the counter as 2/3 because it counts from one,
		// and for this gallery the top bar is hidden.
		BJMSystemGalleryHelpler.InvokeOpenGalleryMessage(new ArrayList<String>(Arrays.asList(picture("a.png"), picture("b.png"), picture("c.png"))), 1);
		Game.idle();
		ViewGroup engine = activity.findViewById(100000);
		assertNotNull(engine.findViewById(10002));
		assertEquals("2/3", counter());
		assertEquals(View.GONE, view("bjm_gallery_top").getVisibility());

		ViewGroup pager = view("viewer");
		float y = pager.getHeight() / 2f;
		// A swipe from near the right edge to near the left moves one page forward, from 2/3 to
		// 3/3.
		touch(pager, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y);
		touch(pager, MotionEvent.ACTION_MOVE, pager.getWidth() / 2f, y);
		touch(pager, MotionEvent.ACTION_UP, 10, y);
		assertEquals("3/3", counter());

		// A down and an up at the same point count as a tap, which closes the gallery and sends
		// nativeClose.
		touch(pager, MotionEvent.ACTION_DOWN, 50, y);
		touch(pager, MotionEvent.ACTION_UP, 50, y);
		assertNull(engine.findViewById(10002));
		assertNotNull(NativeLib.last("nativeClose"));
	}

	/**
	 * Sends a single-pointer event with zero timestamps, then idles the looper so the pager's
	 * posted work runs before the next event.
	 */
	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		Game.idle();
	}

	@Test
	public void galleryLoadsHttpPicturesOffTheMainThread() throws Exception {
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Binding port 0 lets the system pick a free port, which is read back to build the URL.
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
			ImageView page = (ImageView) this.<ViewGroup>view("viewer").getChildAt(0);
			// The picture loads off the main thread, so the test polls up to 100 times 50 ms,
			// about 5 s, idling the looper each time until the page has a drawable.
			for (int i = 0; i < 100 && page.getDrawable() == null; i++) {
				Thread.sleep(50);
				Game.idle();
			}
			assertEquals(30, page.getDrawable().getIntrinsicWidth());
			BJMSystemGalleryHelpler.CloseGallery();
		} finally {
			// Stopping the server in finally closes the port even if the assertions above fail.
			server.stop(0);
		}
		// a secure address is fetched too: nothing listens there now, so the loader logs the failure
		String secure = "https://127.0.0.1:" + server.getAddress().getPort() + "/p.png";
		BJMSystemGalleryHelpler.InvokeOpenGalleryMessage(new ArrayList<String>(Arrays.asList(secure)), 0);
		Game.idle();
		boolean tried = false;
		// Polls for up to about 5 s, scanning the GalleryWidget log for the exact failure message
		// that names the secure address.
		for (int i = 0; i < 100 && !tried; i++) {
			Thread.sleep(50);
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GalleryWidget")) {
				tried |= item.msg.equals("cannot load " + secure);
			}
		}
		assertTrue(tried);
		BJMSystemGalleryHelpler.CloseGallery();
	}
}
