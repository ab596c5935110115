/*
 * Tracks whether the soft keyboard is shown by measuring, on each global layout, how much window
 * height the visible frame has lost. A loss above 100 px counts as open. The loss minus the status
 * bar height then goes to BJMFoundationHelpler and to every listener: a 1920 root with a 1000-high
 * visible frame gives 920, and a 60 px status bar leaves 860. isSoftKeyboardOpened makes each
 * change notify once. Listeners sit in a ConcurrentLinkedQueue, so they may be added or removed
 * while a notification runs.
 */
package org.zaltador.gui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.zaltador.foundation.BJMFoundationDefine;
import org.zaltador.foundation.BJMFoundationHelpler;

public class BJMSystemSoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

  private final View activityRootView;
  private final ConcurrentLinkedQueue<SoftKeyboardStateListener> listeners = new ConcurrentLinkedQueue<SoftKeyboardStateListener>();
  private int lastSoftKeyboardHeightInPx;
  private boolean isSoftKeyboardOpened;

  public BJMSystemSoftKeyboardStateHelper(View activityRootView) {
    this(activityRootView, false);
  }

  public BJMSystemSoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
    this.activityRootView = activityRootView;
    this.isSoftKeyboardOpened = isSoftKeyboardOpened;
    this.activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  @Override
  public void onGlobalLayout() {
    final Rect r = new Rect();
    activityRootView.getWindowVisibleDisplayFrame(r);
    final int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
    BJMFoundationDefine.LogD("softkey heightDiff = " + heightDiff);
    // Only transitions notify: opening fires when the loss goes above 100 while closed, and
    // closing fires when it drops to 100 or less while open.
    if (!isSoftKeyboardOpened && heightDiff > 100) {
      isSoftKeyboardOpened = true;
      int statusBarHeight = BJMSystemEditBoxHelper.getStatusBarHeight();
      BJMFoundationHelpler.updateKeyboardHeight(heightDiff - statusBarHeight);
      notifyOnSoftKeyboardOpened(heightDiff - statusBarHeight);
    } 
    else if(isSoftKeyboardOpened && heightDiff <= 100)
    {
      isSoftKeyboardOpened = false;
      notifyOnSoftKeyboardClosed();
    }
  }

  public interface SoftKeyboardStateListener {
    void onSoftKeyboardOpened(int keyboardHeightInPx);

    void onSoftKeyboardClosed();
  }

  public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
    listeners.add(listener);
  }

  public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
    listeners.remove(listener);
  }
    
  /**
   * Resyncs the flag, and the next layout pass decides transitions from this value.
   */
  public void setIsSoftKeyboardOpened(boolean flag) {
    this.isSoftKeyboardOpened = flag;
  }    

  private void notifyOnSoftKeyboardOpened(final int keyboardHeightInPx) {
    // Kept after closing, so getLastSoftKeyboardHeightInPx still returns the last open height.
    lastSoftKeyboardHeightInPx = keyboardHeightInPx;
    for (final SoftKeyboardStateListener listener : listeners) {
      if (listener != null) {
        listener.onSoftKeyboardOpened(keyboardHeightInPx);
      }
    }
  }
  private void notifyOnSoftKeyboardClosed() {
    for (final SoftKeyboardStateListener listener : listeners) {
      if (listener != null) {
        listener.onSoftKeyboardClosed();
      }
    }
  }

  public int getLastSoftKeyboardHeightInPx() {
    return lastSoftKeyboardHeightInPx;
  }

  public boolean isSoftKeyboardOpened() {
    return isSoftKeyboardOpened;
  }
}
