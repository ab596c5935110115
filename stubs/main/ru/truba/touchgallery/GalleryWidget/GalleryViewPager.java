/*
 * Stand-in for ru.truba.touchgallery.GalleryWidget.GalleryViewPager (the TouchGallery library, not
 * served; androidx's ViewPager is not on the class path): a plain pager showing one page of its
 * adapter at a time, changed by a horizontal swipe or setCurrentItem; taps reach the page.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class GalleryViewPager extends FrameLayout {
	private final SparseArray<View> mPages = new SparseArray<View>();
	private final int mTouchSlop;
	private BasePagerAdapter mAdapter;
	private int mOffscreenPageLimit = 1;
	private int mCurrentItem;
	private float mDownX, mDownY;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Pages within limit of the current one stay built (hidden), so pictures from URLs load ahead. */
	public void setOffscreenPageLimit(int limit) {
		mOffscreenPageLimit = Math.max(1, limit);
		if (mAdapter != null) {
			showPages();
		}
	}

	public void setAdapter(BasePagerAdapter adapter) {
		for (int i = 0; i < mPages.size(); i++) {
			removeView(mPages.valueAt(i));
		}
		mPages.clear();
		mAdapter = adapter;
		mCurrentItem = 0;
		showPages();
	}

	public void setCurrentItem(int item) {
		mCurrentItem = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		showPages();
	}

	private void showPages() {
		if (mAdapter.getCount() == 0) {
			return;
		}
		for (int i = mPages.size() - 1; i >= 0; i--) {
			if (Math.abs(mPages.keyAt(i) - mCurrentItem) > mOffscreenPageLimit) {
				mAdapter.destroyItem(this, mPages.keyAt(i), mPages.valueAt(i));
				mPages.removeAt(i);
			}
		}
		int last = Math.min(mAdapter.getCount() - 1, mCurrentItem + mOffscreenPageLimit);
		for (int position = Math.max(0, mCurrentItem - mOffscreenPageLimit); position <= last; position++) {
			if (mPages.get(position) == null) {
				mPages.put(position, mAdapter.instantiateItem(this, position));
			}
			// Unlike ViewPager, which lays pages side by side, only the current page is visible
			// here; the others within the limit stay built but GONE, so a drag moves the current
			// page alone.
			mPages.get(position).setVisibility(position == mCurrentItem ? VISIBLE : GONE);
		}
		mAdapter.setPrimaryItem(mCurrentItem);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
		float dx = Math.abs(ev.getX() - mDownX);
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mPages.get(mCurrentItem) == null) {
			return false;
		}
		float dx = ev.getX() - mDownX;
		View page = mPages.get(mCurrentItem);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			page.setTranslationX(dx);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			page.setTranslationX(0);
			// A release past a quarter of the width moves one page at once, with no animation and
			// no regard to fling speed.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 4) {
				setCurrentItem(mCurrentItem + (dx < 0 ? 1 : -1));
			}
			break;
		}
		return true;
	}
}
