/*
 * mMatrix maps bitmap pixels to view coordinates and is the only state the gestures change.
 * fitToFrame recomputes the frame, the smallest allowed scale and a centred matrix whenever the
 * bitmap or the view size changes. Touches go first to the scale detector and then to the drag
 * code, and every change ends in keepFrameCovered. onDraw shades everything outside mFrame, and
 * clip runs the matrix backwards to cut the framed pixels out of the bitmap.
 */
package com.GF.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the picture under a frame of ClipImageActivity's width : height. The picture can be dragged
 * and pinch-zoomed but always covers the frame; clip() returns the framed part at width x height.
 */
public class ClipImageLayout extends ImageView {
	/**
	 * Zoom limit relative to mMinScale: the picture can grow to four times the scale that just
	 * covers the frame.
	 */
	private static final float MAX_ZOOM = 4f;
	private final Matrix mMatrix = new Matrix();
	private final RectF mFrame = new RectF();
	private final Paint mShade = new Paint();
	private final Paint mBorder = new Paint();
	private final ScaleGestureDetector mScaleDetector;
	private Bitmap mBitmap;
	/**
	 * Smallest scale at which the picture still covers the frame; fitToFrame sets it, and onScale
	 * never goes below it.
	 */
	private float mMinScale;
	private float mLastX, mLastY;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mShade.setColor(0xAA000000);
		mBorder.setColor(Color.WHITE);
		mBorder.setStyle(Paint.Style.STROKE);
		mBorder.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = currentScale();
				// The new scale is clamped, then turned back into a factor. Example: mMinScale
				// 0.5, current 1.8, gesture 1.25 gives 2.25, clamped to 2.0, so the factor is
				// 2.0/1.8, about 1.11.
				float factor = Math.max(mMinScale, Math.min(scale * detector.getScaleFactor(), mMinScale * MAX_ZOOM)) / scale;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				// Zooming out around a focus away from the centre can uncover an edge of the
				// frame, so the picture is moved back.
				keepFrameCovered();
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		super.setImageBitmap(bitmap);
		// Runs after super so the new bitmap starts from a fresh fit rather than the old matrix.
		fitToFrame();
	}

	/** The framed part of the picture as a ClipImageActivity.getWidth() x getHeight() bitmap. */
	public Bitmap clip() {
		// Before layout the frame is empty, so it is computed from the bitmap's own size.
		if (mFrame.isEmpty()) {
			fitToFrame();
		}
		Matrix inverse = new Matrix();
		// The inverse takes the frame from view coordinates to bitmap pixels.
		mMatrix.invert(inverse);
		RectF part = new RectF(mFrame);
		inverse.mapRect(part);
		int left = Math.max(0, Math.round(part.left));
		int top = Math.max(0, Math.round(part.top));
		// Rounding can reach a pixel past the bitmap, so the size is cut to what is left after
		// left/top; the minimum of 1 keeps createBitmap from getting a zero size.
		int width = Math.max(1, Math.min(Math.round(part.width()), mBitmap.getWidth() - left));
		int height = Math.max(1, Math.min(Math.round(part.height()), mBitmap.getHeight() - top));
		Bitmap framed = Bitmap.createBitmap(mBitmap, left, top, width, height);
		return Bitmap.createScaledBitmap(framed, ClipImageActivity.getWidth(), ClipImageActivity.getHeight(), true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitToFrame();
	}

	/** Places the frame in the middle of the view (or of the picture before layout) and the picture centred under it, just covering it. */
	private void fitToFrame() {
		if (mBitmap == null) {
			return;
		}
		// Before layout the view measures 0, so the bitmap's size is used instead.
		float viewW = getWidth() > 0 ? getWidth() : mBitmap.getWidth();
		float viewH = getHeight() > 0 ? getHeight() : mBitmap.getHeight();
		// Example: ratio 640/480 = 1.333 in a 1000x600 view gives frameW 900 and frameH 675; that
		// is above 540, so frameH becomes 540 and frameW 720, and the frame is (140,30,860,570).
		float ratio = (float) ClipImageActivity.getWidth() / ClipImageActivity.getHeight();
		float frameW = viewW * 0.9f;
		float frameH = frameW / ratio;
		if (frameH > viewH * 0.9f) {
			frameH = viewH * 0.9f;
			frameW = frameH * ratio;
		}
		mFrame.set((viewW - frameW) / 2, (viewH - frameH) / 2, (viewW + frameW) / 2, (viewH + frameH) / 2);
		// The larger ratio makes both sides cover the frame. For a 2000x1000 bitmap in the example
		// frame, max(0.36, 0.54) = 0.54 gives 1080x540, and the width overflows.
		mMinScale = Math.max(frameW / mBitmap.getWidth(), frameH / mBitmap.getHeight());
		mMatrix.setScale(mMinScale, mMinScale);
		mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * mMinScale / 2, mFrame.centerY() - mBitmap.getHeight() * mMinScale / 2);
		setImageMatrix(mMatrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		// Scaling is always uniform and without rotation, so the X scale stands for both axes.
		return values[Matrix.MSCALE_X];
	}

	/** Moves the picture back so that no part of the frame is left uncovered. */
	private void keepFrameCovered() {
		RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(image);
		// The scale clamp keeps the picture at least as large as the frame, so on each axis at
		// most one side can be inside the frame and only that side is corrected.
		float dx = image.left > mFrame.left ? mFrame.left - image.left : image.right < mFrame.right ? mFrame.right - image.right : 0;
		float dy = image.top > mFrame.top ? mFrame.top - image.top : image.bottom < mFrame.bottom ? mFrame.bottom - image.bottom : 0;
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		mScaleDetector.onTouchEvent(event);
		// Follows the highest-index pointer still down. When that pointer lifts, the one before it
		// is used, so mLastX/mLastY jump to a finger that stays and the next move does not jump.
		int last = event.getPointerCount() - 1;
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			last = event.getActionIndex() == last ? last - 1 : last;
		}
		float x = event.getX(last), y = event.getY(last);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// During a pinch the detector already moves the picture about the focus, so a drag now
			// would move it twice.
			if (!mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				keepFrameCovered();
			}
			break;
		}
		// Stored on every event, including the first touch, so the first move has a starting
		// point.
		mLastX = x;
		mLastY = y;
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null) {
			return;
		}
		// Four bands above, below, left and right of the frame leave only the frame unshaded.
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mShade);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mShade);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShade);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mShade);
		canvas.drawRect(mFrame, mBorder);
	}
}
