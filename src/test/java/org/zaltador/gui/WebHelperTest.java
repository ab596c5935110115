/*
 * Robolectric tests that drive BJMWebHelpler the way native code does, through its static Invoke*
 * calls run on the GL thread with Game.onGL. After each batch of calls they read the helper's
 * static fields sWebView, sScale and progress by reflection. They check where the web view sits in
 * the engine frame, its size and margins, the scale, the loading overlay, visibility, background,
 * back navigation and removal. They also check that followed links and downloads become a browser
 * chooser. Each test starts its own game activity in setUp.
 */
package org.zaltador.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.zaltador.publish.PublishActivity;

import testsupport.Game;

/** The web view as the game's native code drives it: static calls from the GL thread. */
@RunWith(RobolectricTestRunner.class)
public class WebHelperTest {
	private PublishActivity activity;
	private FrameLayout frame;

	@Before
	public void setUp() throws Exception {
		activity = Game.start().get();
		// 100000 is the engine container's id; the test expects the web view's wrapper to be added
		// straight into it.
		frame = activity.findViewById(100000);
	}

	private WebView webView() {
		// sWebView is an AtomicReference, so this reads whatever web view the helper holds at the
		// moment of the call.
		return ReflectionHelpers.<AtomicReference<WebView>>getStaticField(BJMWebHelpler.class, "sWebView").get();
	}

	private float scale() {
		return ReflectionHelpers.<Float>getStaticField(BJMWebHelpler.class, "sScale");
	}

	private View overlay() {
		// The loading overlay the helper shows over the frame while a page loads.
		return ReflectionHelpers.getStaticField(BJMWebHelpler.class, "progress");
	}

	/** Runs until a full collection has cleared what is only weakly held. */
	private static void collectGarbage() {
		// A new object reachable only through this weak reference; once it reads null, at least
		// one collection has run.
		WeakReference<Object> canary = new WeakReference<Object>(new Object());
		while (canary.get() != null) {
			System.gc();
		}
	}

	@Test
	public void webViewIsCreatedSizedLoadedAndRemoved() throws Exception {
		Game.onGL(activity, () -> BJMWebHelpler.InvokeCreateWebViewMessage(false));
		// The web view has to survive a full collection before the later calls, so the helper must
		// hold it strongly and not only weakly.
		collectGarbage();
		Game.onGL(activity, () -> {
			BJMWebHelpler.InvokeSetSizeMessage(600, 400);
			BJMWebHelpler.InvokeSetPositionMessage(10, 20);
			// The scale is set to 150 and then to 120, yet the test expects 150 to remain
			// afterwards.
			BJMWebHelpler.InvokeSetScaleMessage(150);
			BJMWebHelpler.InvokeSetScaleMessage(120);
		});
		WebView web = webView();
		// The web view sits inside its own wrapper group, and that wrapper is the child of the
		// frame.
		ViewGroup wrapper = (ViewGroup) web.getParent();
		assertEquals(frame, wrapper.getParent());
		// LinearLayout parameters mean the wrapper lays the view out, with the position given as
		// left and top margins.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) web.getLayoutParams();
		assertEquals(600, lp.width);
		assertEquals(400, lp.height);
		assertEquals(10, lp.leftMargin);
		assertEquals(20, lp.topMargin);
		assertEquals(150f, scale(), 0f);

		Game.onGL(activity, () -> {
			// Fitting a 360-wide page into 720 pixels gives 720 / 360 = 2, which the test expects
			// as a scale of 200.
			BJMWebHelpler.InvokeSetSizeHtmlWidthMessage(720, 400, 360);
			BJMWebHelpler.InvokeJumpToUrlMessage("http://localhost/notice.html");
		});
		assertEquals(200f, scale(), 0f);
		assertEquals(720, web.getLayoutParams().width);
		assertEquals("http://localhost/notice.html", shadowOf(web).getLastLoadedUrl());
		// Loading a URL attaches the overlay to the frame and shows it.
		assertEquals(frame, overlay().getParent());
		assertEquals(View.VISIBLE, overlay().getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
		// Progress updates reach the overlay only after the main looper runs, so each one is
		// followed by idle.
		Game.idle();
		assertEquals(View.VISIBLE, overlay().getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		Game.idle();
		// Only a progress of 100 hides the overlay; at 50 it stays visible.
		assertEquals(View.GONE, overlay().getVisibility());

		// Back is not used up by the page, so it goes on to the activity (Robolectric's web view hands
		// no key on to its handlers: asked as View.dispatchKeyEvent asks it)
		assertFalse(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		// Back history has to exist for the go-back call to reach the web view and be counted.
		shadowOf(web).setCanGoBack(true);
		Game.onGL(activity, () -> {
			BJMWebHelpler.InvokeSetVisibleMessage(false);
			BJMWebHelpler.InvokeSetBackgroundMessage(true);
			BJMWebHelpler.InvokeGoBackMessage();
		});
		assertEquals(View.INVISIBLE, web.getVisibility());
		// Passing true to the background call is expected to leave the web view opaque white.
		assertEquals(0xFFFFFFFF, shadowOf(web).getBackgroundColor());
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		// can-go-back waits on the GL thread for the main thread's answer.
		final boolean[] answer = new boolean[1];
		final CountDownLatch answered = new CountDownLatch(1);
		activity.runOnGLThread(() -> {
			answer[0] = BJMWebHelpler.InvokeCanGoBackMessage();
			answered.countDown();
		});
		long end = System.currentTimeMillis() + 5000;
		// The GL thread blocks until the main thread answers, so the main looper has to be idled
		// here or the answer never comes; the wait gives up after five seconds.
		while (!answered.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
			Game.idle();
		}
		assertTrue(answer[0]);

		Game.onGL(activity, () -> {
			BJMWebHelpler.InvokeSetVisibleMessage(true);
			// Removal detaches both the wrapper and the overlay from the frame, while the web view
			// keeps its last visibility.
			BJMWebHelpler.InvokeRemoveWebViewMessage();
		});
		assertEquals(View.VISIBLE, web.getVisibility());
		assertNull(wrapper.getParent());
		assertNull(overlay().getParent());
	}

	@Test
	public void bulletinLinksAndDownloadsOpenTheBrowserChooser() throws Exception {
		Game.onGL(activity, () -> BJMWebHelpler.InvokeCreateWebViewMessage(true));
		WebView web = webView();
		// Created with true, the scale starts at 100.
		assertEquals(100f, scale(), 0f);
		// Returning true means the web view does not load the link itself; the activity instead
		// starts a chooser wrapping a VIEW intent for it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/event"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(org.zaltador.publish.R.string.bjm_gui_open_page_string_name),
				chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/event", view.getDataString());

		// A download gets the same treatment: the APK URL becomes the data of the VIEW intent
		// inside a chooser.
		shadowOf(web).getDownloadListener().onDownloadStart("http://localhost/game.apk", "agent", "", "application/vnd.android.package-archive", 10);
		chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://localhost/game.apk", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
	}
}
