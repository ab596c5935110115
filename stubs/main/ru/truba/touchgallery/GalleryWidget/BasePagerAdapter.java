/*
 * Stand-in for ru.truba.touchgallery.GalleryWidget.BasePagerAdapter (the TouchGallery library, not
 * served): makes one page view per picture for GalleryViewPager and tells the listener which page
 * is showing.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public abstract class BasePagerAdapter {
	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}

	protected final Context mContext;
	protected final List<String> mResources;
	protected final View.OnClickListener mClickListener;
	private OnItemChangeListener mOnItemChangeListener;
	private int mCurrentPosition = -1;

	public BasePagerAdapter(Context context, List<String> resources, View.OnClickListener clickListener) {
		mContext = context;
		mResources = resources;
		mClickListener = clickListener;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	public int getCount() {
		return mResources.size();
	}

	/** Makes the page for position, adds it to the container and returns it. */
	public View instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(mClickListener);
		container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		loadImage(image, mResources.get(position));
		return image;
	}

	protected abstract void loadImage(ImageView image, String resource);

	public void destroyItem(ViewGroup container, int position, View page) {
		container.removeView(page);
	}

	/** Called by the pager when position becomes the page shown. */
	public void setPrimaryItem(int position) {
		if (position != mCurrentPosition) {
			mCurrentPosition = position;
			if (mOnItemChangeListener != null) {
				mOnItemChangeListener.onItemChange(position);
			}
		}
	}

	/** Decodes a picture no larger than about 2048 pixels on its longer side; null if it won't decode. */
	protected static Bitmap decodeSampled(byte[] data, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(data, path, opts);
		opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 2048);
		opts.inJustDecodeBounds = false;
		return decode(data, path, opts);
	}

	private static Bitmap decode(byte[] data, String path, BitmapFactory.Options opts) {
		return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, opts) : BitmapFactory.decodeFile(path, opts);
	}
}
