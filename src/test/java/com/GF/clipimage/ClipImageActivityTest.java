/*
 * Robolectric test of the image-cropping screen, which is started through
 * ClipImageActivity.startActivity with path, width, height, outpath and code extras. open starts
 * it from a plain host activity and builds a live screen from the intent the host actually
 * started. The single test walks several cases in turn: EXIF rotation applied before display, OK
 * writing a crop of the requested size and returning outpath, and cancel. It also covers a restore
 * after the static size and path are cleared, an output that can't be written, and a missing or
 * unreadable input that makes the screen finish at once.
 */
package com.GF.clipimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class ClipImageActivityTest {
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	private ClipImageActivity open(String path, String outpath) {
		Intent data = new Intent().putExtra("path", path).putExtra("width", 100).putExtra("height", 200)
				.putExtra("outpath", outpath).putExtra("code", 7);
		ClipImageActivity.startActivity(host, data);
		// Building the screen from the started intent gives it exactly the extras that
		// startActivity put there.
		return Robolectric.buildActivity(ClipImageActivity.class, shadowOf(host).getNextStartedActivityForResult().intent)
				.setup().get();
	}

	@Test
	public void cropsAnUprightPictureOnOkCancelsOrClosesOnABadPath() throws Exception {
		// Stored 300 x 100 with EXIF telling to turn it 90 degrees: upright it is 100 x 300.
		File photo = new File(host.getCacheDir(), "photo.jpg");
		try (OutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		String outpath = new File(host.getCacheDir(), "crop.png").getPath();

		ClipImageActivity clip = open(photo.getPath(), outpath);
		Bitmap shown = ((BitmapDrawable) ((ImageView) clip.findViewById(R.id.clipImageLayout)).getDrawable()).getBitmap();
		// The stored 300 x 100 picture is shown as 100 x 300, so the EXIF rotation was applied
		// before display.
		assertEquals("100x300", shown.getWidth() + "x" + shown.getHeight());
		clip.findViewById(R.id.okBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		assertEquals(outpath, shadowOf(clip).getResultIntent().getStringExtra("outpath"));
		Bitmap cropped = BitmapFactory.decodeFile(outpath);
		// The saved crop has the requested width 100 and height 200, cut from the upright 100 x
		// 300 picture.
		assertEquals("100x200", cropped.getWidth() + "x" + cropped.getHeight());

		clip = open(photo.getPath(), outpath);
		clip.findViewById(R.id.cancleBtn).performClick();
		assertTrue(clip.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(clip).getResultCode());

		// restored after its process was killed, the screen still has its size and output path
		new File(outpath).delete();
		ClipImageActivity.startActivity(host, new Intent().putExtra("path", photo.getPath()).putExtra("width", 100)
				.putExtra("height", 200).putExtra("outpath", outpath));
		Intent restored = shadowOf(host).getNextStartedActivityForResult().intent;
		// The static output path and size are cleared after the start. The screen can therefore
		// only take them from the intent's extras, and it still writes a 100 x 200 file.
		ClipImageActivity.setOutpath(null);
		ClipImageActivity.setWidth(0);
		ClipImageActivity.setHeight(0);
		clip = Robolectric.buildActivity(ClipImageActivity.class, restored).setup().get();
		clip.findViewById(R.id.okBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		cropped = BitmapFactory.decodeFile(outpath);
		assertEquals("100x200", cropped.getWidth() + "x" + cropped.getHeight());

		// a crop that cannot be written is no success
		clip = open(photo.getPath(), host.getCacheDir() + "/missing/crop.png");
		clip.findViewById(R.id.okBtn).performClick();
		// Because the output directory doesn't exist, the write fails and OK returns
		// RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(clip).getResultCode());

		assertTrue(open(null, outpath).isFinishing());
		// Robolectric otherwise decodes any path into a bitmap. Turning that off makes the missing
		// file fail to load, so the screen finishes.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		assertTrue(open(host.getCacheDir() + "/missing.jpg", outpath).isFinishing());
	}
}
