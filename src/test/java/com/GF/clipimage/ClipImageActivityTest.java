package com.GF.clipimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipImageActivityTest {
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	private ClipImageActivity open(String path, String outpath) {
		Intent data = new Intent().putExtra("path", path).putExtra("width", 100).putExtra("height", 200)
				.putExtra("outpath", outpath).putExtra("code", 7);
		ClipImageActivity.startActivity(host, data);
		return Robolectric.buildActivity(ClipImageActivity.class, shadowOf(host).getNextStartedActivityForResult().intent)
				.setup().get();
	}

	@Test
	public void cropsAnUprightPictureOnOkCancelsOrClosesOnABadPath() throws Exception {
		// Stored 300 x 100 with red left and blue right; EXIF says turn it 90 degrees, so upright it is red above blue.
		Bitmap stored = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
		stored.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(stored).drawRect(0, 0, 150, 100, red);
		File photo = new File(host.getCacheDir(), "photo.jpg");
		try (OutputStream out = new FileOutputStream(photo)) {
			stored.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		String outpath = new File(host.getCacheDir(), "crop.png").getPath();

		ClipImageActivity clip = open(photo.getPath(), outpath);
		clip.findViewById(R.id.okBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		assertEquals(outpath, shadowOf(clip).getResultIntent().getStringExtra("outpath"));
		Bitmap cropped = BitmapFactory.decodeFile(outpath);
		assertEquals(100 + "x" + 200, cropped.getWidth() + "x" + cropped.getHeight());
		System.out.println("PIX " + Integer.toHexString(stored.getPixel(10,10)) + " " + Integer.toHexString(cropped.getPixel(50, 10)) + " " + Integer.toHexString(cropped.getPixel(50, 190)) + " deg " + new ExifInterface(photo.getPath()).getAttribute(ExifInterface.TAG_ORIENTATION));
		assertTrue(Color.red(cropped.getPixel(50, 10)) > 200 && Color.blue(cropped.getPixel(50, 190)) > 200);

		clip = open(photo.getPath(), outpath);
		clip.findViewById(R.id.cancleBtn).performClick();
		assertTrue(clip.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(clip).getResultCode());

		assertTrue(open(host.getCacheDir() + "/missing.jpg", outpath).isFinishing());
	}
}
