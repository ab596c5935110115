/*
 * Shows an image, chosen by its file path, inside a cropping layout and saves the clipped result
 * as a PNG for the calling activity. Callers go through startActivity, which records the target
 * size and output path in static fields and in the intent. onCreate restores those values from the
 * intent when present, then decodes a downsampled bitmap, turns it upright by its EXIF orientation
 * and hands it to the layout. Pressing OK clips, writes to the output path and returns that path
 * with RESULT_OK, while every other way out ends with no result set.
 */
package com.GF.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipImageActivity extends Activity implements View.OnClickListener{
	public static final String RESULT_PATH = "crop_image";
	private static int width;
	private static final String WIDTH = "width";
	private static int height;
	private static final String HEIGHT = "height";
	private static final String OUTPATH = "outpath";
	/**
	 * Size and output path are static, so startActivity sets them for whichever instance opens
	 * next. They also travel in its intent, for a screen restored after its process was killed.
	 */
	private static String outpath;
	private static final String CODE = "code";
	/**
	 * Request code used by startActivity when the caller's intent has no "code" extra; the result
	 * reaches the caller's onActivityResult under this code.
	 */
	public static int INTENT_IMAGE_CLIPPING_ACTIVITY = 2000000;
	/**
	 * Fallback clip width and height, used when the incoming intent lacks the width or height
	 * extras.
	 */
	public static int DEFAULT_WIDTH = 620;
	public static int DEFAULT_HEIGHT = 620;
	private static final String PATH = "path";
	private ClipImageLayout mClipImageLayout = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.crop_image_layout);
		mClipImageLayout = findViewById(R.id.clipImageLayout);
		// Only an intent built by startActivity carries the output path, so only then are the
		// static size and path overwritten; any other intent keeps whatever an earlier
		// startActivity stored.
		if (getIntent().hasExtra(OUTPATH)) {
			setWidth(getIntent().getIntExtra(WIDTH, DEFAULT_WIDTH));
			setHeight(getIntent().getIntExtra(HEIGHT, DEFAULT_HEIGHT));
			setOutpath(getIntent().getStringExtra(OUTPATH));
		}
		String path = getIntent().getStringExtra(PATH);
		// Orientation is read from the file before decoding so the shown bitmap can be rotated
		// upright; a null or unreadable path yields 0 and no rotation.
		int degree = readBitmapDegree(path);
		Bitmap bitmap = createBitmap(path);
		// A null bitmap, from no path or a file that cannot be decoded, closes the screen at once
		// with no result.
		if (bitmap != null) {
			mClipImageLayout.setImageBitmap(degree == 0 ? bitmap : rotateBitmap(degree, bitmap));
		} else {
			finish();
		}
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.cancleBtn).setOnClickListener(this);
	}
	public static int getHeight() {
		return height;
	}
	
	public static String getOutpath() {
		return outpath;
	}
	public static int getWidth() {
		return width;
	}
	private Bitmap createBitmap(String path) {
		if (path == null)
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// First pass only measures the image: with inJustDecodeBounds set, decodeFile fills
		// outWidth and outHeight and returns no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// For a 4000x3000 photo, scaleBitmapSize gives 4000 / 1024 = 3, which the decoder rounds
		// down to 2, so a 2000x1500 bitmap is loaded; a longer side under 1024 gives 0, which the
		// decoder treats as 1, meaning full size.
		opts.inSampleSize = scaleBitmapSize(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inDither = false;
		return BitmapFactory.decodeFile(path, opts);
	}
	
	/**
	 * Returns 0 for normal, flipped or unrecognised orientations, for no path, and when EXIF
	 * reading throws IOException.
	 */
	private int readBitmapDegree(String path) {
		int degree = 0;
		if (path == null)
			return degree;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * Builds a new bitmap covering the whole source, rotated by degree through the matrix; width
	 * and height swap for 90 and 270.
	 */
	private Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);
	}
	
	/**
	 * Any old file at the path is deleted first. IOExceptions are only printed; the caller learns
	 * of a failed write from the false result.
	 */
	private boolean saveBitmap(Bitmap bitmap,String bitPath) {
		boolean saved = false;
		File file = new File(bitPath);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out = null;
		try {
			file.createNewFile();
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 does not change the output; the flag
			// from compress becomes the result unless closing the stream later fails.
			saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			saved = false;
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				saved = false;
				e.printStackTrace();
			}
		}
		return saved;
	}
	/**
	 * Integer-divides the longer side by 1024 to get a decode sample size, e.g. 3000x5000 gives
	 * 5000 / 1024 = 4.
	 */
	public static final int scaleBitmapSize(int w, int h) {
		if (w > h) {
			return w / 1024;
		} else {
			return h / 1024;
		}
	}
	
	public static void setHeight(int height) {
		ClipImageActivity.height = height;
	}
	public static void setOutpath(String outpath) {
		ClipImageActivity.outpath = outpath;
	}
	public static void setWidth(int width) {
		ClipImageActivity.width = width;
	}
	/**
	 * Reads path, width, height, output path and request code from data, stores size and path in
	 * the static fields and copies all four into the new intent so onCreate can restore them; a
	 * missing width or height becomes 620.
	 */
	public static void startActivity(Activity ctx,Intent data) {
		Intent intent =  new Intent(ctx,ClipImageActivity.class);
		intent.putExtra(PATH, data.getStringExtra(PATH));
		setWidth(data.getIntExtra(WIDTH, DEFAULT_WIDTH));
		setHeight(data.getIntExtra(HEIGHT, DEFAULT_HEIGHT));
		setOutpath(data.getStringExtra(OUTPATH));
		intent.putExtra(WIDTH, width).putExtra(HEIGHT, height).putExtra(OUTPATH, outpath);
		ctx.startActivityForResult(intent,data.getIntExtra(CODE, INTENT_IMAGE_CLIPPING_ACTIVITY));
	}
	@Override
	public void onClick(View v) {
		// Any other button, such as cancel, or a failed save closes without setResult, so the
		// caller gets RESULT_CANCELED.
		if (v.getId() == R.id.okBtn) {
			// The clipped bitmap from the layout is written to the shared output path, and on
			// success that same path is sent back under the "outpath" key for the caller to read.
			Bitmap bitmap = mClipImageLayout.clip();
			if (saveBitmap(bitmap,outpath)) {
				Intent data = new Intent();
				data.putExtra(OUTPATH, outpath);
				this.setResult(Activity.RESULT_OK,data);
			}
		}
		ClipImageActivity.this.finish();
	}
	
	

}
