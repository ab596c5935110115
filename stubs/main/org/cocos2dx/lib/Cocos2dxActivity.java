/*
 * Stand-in for the cocos2d-x engine's Java layer (Cocos2dxActivity). The real engine renders the
 * game through OpenGL and the game's native library; this plain stand-in keeps what the project's
 * code uses: the engine layout (id 100000) holding the GL view, the splash shown over it, the
 * native-library load followed by OnSoLoaded, one GL thread for runOnGLThread, activity results
 * handed to Cocos2dxHelper's listeners, and Back reaching notifyBackKeyDown.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.zaltador.gui.BJMSplashHelper;

public abstract class Cocos2dxActivity extends Activity {
	private static final int ENGINE_LAYOUT_ID = 100000;

	public static boolean bUseMultiTouch = false;

	private static Context sContext = null;

	protected FrameLayout mFrameLayout;

	protected Cocos2dxGLSurfaceView mGLSurfaceView;

	protected boolean bSoLoaded = false;

	private BJMSplashHelper mSplashHelper;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mFrameLayout = new FrameLayout(this);
		mFrameLayout.setId(ENGINE_LAYOUT_ID);
		mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mGLSurfaceView = onCreateView();
		mFrameLayout.addView(mGLSurfaceView);
		setContentView(mFrameLayout);

		mSplashHelper = new BJMSplashHelper(this, mFrameLayout, new BJMSplashHelper.ISplashViewCallBack() {
			@Override
			public void OnLastSplashLoad() {
				mSplashHelper.endSplashHandler();
			}

			@Override
			public void OnSplashFinshed() {
			}
		});
		mSplashHelper.startSplashHandler();

		// The library loads once the subclass's onCreate has built what OnSoLoaded needs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onLoadNativeLibraries();
				bSoLoaded = true;
				OnSoLoaded();
			}
		});
	}

	/** The game's native library is the host's (its Robolectric stand-in); nothing to load here. */
	protected void onLoadNativeLibraries() {
	}

	public void OnSoLoaded() {
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void runOnGLThread(Runnable runnable) {
		mGLSurfaceView.queueEventSafe(runnable);
	}

	public void notifyBackKeyDown() {
	}

	@Override
	public void onBackPressed() {
		notifyBackKeyDown();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (PreferenceManager.OnActivityResultListener listener : Cocos2dxHelper.getOnActivityResultListeners()) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
