package base.proxy.mediator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import base.proxy.BJMProxyHandler;
import base.proxy.utils.BJMProxyUtils;

import java.util.ArrayList;

/*
 * 交互类，用于子类继承以及与代理框架进行交互
 */
public abstract class BJMProxyMediator {

	/**
	 * This always holds the mediator from the most recent setInstance call. clearInstances does
	 * not reset it.
	 */
	public static BJMProxyMediator sInstance = null;

	public static Activity sCurActivity = null;

	public static Context sContext = null;

	public static Application sApplication = null;

	/**
	 * Lifecycle broadcasts reach these mediators in the order they were added.
	 */
	public static ArrayList<BJMProxyMediator> sMediatorList=new ArrayList<BJMProxyMediator>();

	protected static BJMProxyHandler sMainThreadHandler;

	protected static FrameLayout sFrameLayout;
	
	protected static Bundle expandBundle = null;
	
	/**
	 * queueEvent hands the runnable to the render thread instead of running it on the caller's
	 * thread.
	 */
	public static GLViewWrapper sGLView = null;
	
	/** Whether or not the SDK's exit UI is used instead of the built-in exit dialog. */
	public static boolean isUseSdkExit = false;
	
    /** Intermediate class for calling between game side's renderer and proxy layer. */
    public interface SurfaceListener {
        public void onDrawFrame();
        public void onSurfaceCreated(int width, int height);
        public void onSurfaceChanged(int width, int height);
    }
    
    
    /** Game renderer's surface listener. */
    protected static SurfaceListener sSurfaceListener = null;

	public static void setSurfaceListener(SurfaceListener listener) {
		sSurfaceListener = listener;
	}
	
	public static SurfaceListener getSurfaceListener() {
		return sSurfaceListener;
	}
	/**
	 * 某些特殊地方需要调用渲染线程里的方法
	 * */
    public static interface GLViewWrapper{
    	
    	public void queueEvent(Runnable runnable);
    }
    
    public static void setGLView(GLViewWrapper listener) {
    	sGLView = listener;
    }

	/**
	 * The following operations interact with the actual game's main activity.
	 * Game developer is supposed to valid and set both curActivity and context 
	 */
	public static void setCurActivity(Activity curActivity) {
		sCurActivity = curActivity;
	}

	
	public static void setExpand(Bundle ext){
		expandBundle = ext;
	}

	public static void setFrameLayout(FrameLayout frameLayout) {
		sFrameLayout = frameLayout;
	}

	/**
	 * Set the context.
	 */
	public static void setContext(Context context) {
		sContext = context;
	}
	
	/**
	 * Set application.
	 */
	public static void setApplication(Application application) {
		sApplication = application;
	}

	/**
	 * Set the proxy instance that actually is doing the job for the current context. 
	 * @param proxy
	 */
	public static void setInstance(BJMProxyMediator proxy) {
		
		// sInstance is replaced on every call. The list only grows when this exact object
		// (compared by reference) is not already in it, so calling again with the same mediator
		// adds no duplicate.
		sInstance = proxy;
		
		int mediatorCount = sMediatorList.size();
		
		BJMProxyUtils.Log("Mediator size = "+mediatorCount);
		
		for(int i=0;i<mediatorCount;i++){
			BJMProxyMediator temp=sMediatorList.get(i);
			if(null!=temp){
				if(temp==sInstance){
					return;
				}
			}
		}
		
		sMediatorList.add(sInstance);
		
	}

	/**
	 * Clear all proxy instances that have been set-up.
	 *
	 */
	public static void clearInstances() {
		// Only the list is emptied. The receiver then falls back to sInstance alone.
		sMediatorList.clear();
	}

	/**
	 * Set a UI-mechanism handler that can operate on the main thread,
	 * then load the SDK configuration.
	 * Game developer can create such a handler in the main activity.
	 * @param handler
	 */
	public static void setMainThreadHandler(BJMProxyHandler handler) {

		sMainThreadHandler = handler;

		// This reads sCurActivity at call time, so setCurActivity must run before this method.
		BJMProxyUtils.openSdkConfig(sCurActivity, BJM_SDK_XML);
	}
	
	/**
	 * This blocks until notifyWaitThread is called on the same object. A notify that arrives
	 * before the wait starts is not remembered. On interrupt, the stack trace is printed and the
	 * method returns.
	 */
	public static void waitForOtherThread(Object obj) {
		synchronized (obj) {
			try {
				obj.wait();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void notifyWaitThread(Object obj) {
		synchronized (obj) {
			// notify wakes only one waiting thread.
			obj.notify();
		}
	}
	
	public abstract void InitHandler();
	
	/**resource types and config file name**/
	public static final String BJM_GF_LAYOUT = "layout";
	public static final String BJM_GF_STRING = "string";
	public static final String BJM_GF_ID = "id";
	public static final String BJM_GF_STYLE = "style";
	public static final String BJM_GF_DRAWABLE = "drawable";
	public static final String BJM_SDK_XML = "sdk.xml";

	public void attachBaseContext(Context context){}

	public void onStart(){}
	
	public void onDrawFrame(){}
	
	public void onExitGame() { 
		// isUseSdkExit is static, so this flag applies to every mediator at once.
		if(!isUseSdkExit){// show the built-in exit dialog unless the SDK's exit UI is used
			Log.e("cocos2d-x", "onExitGame()");

			// The dialog is built on sCurActivity, so that activity must be set and running.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					sCurActivity);
			builder.setTitle(BJMProxyUtils.getResourceId(sCurActivity, "str_zaltador_sys_info", "string"))
					.setMessage(BJMProxyUtils.getResourceId(sCurActivity, "str_zaltador_sys_tips", "string"))
					.setPositiveButton(BJMProxyUtils.getResourceId(sCurActivity, "str_zaltador_ok", "string"),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {

							BJMProxyUtils.ExitGame(sCurActivity);
						}
					}).create();
			// The results of both create() calls are discarded. show() builds a new dialog from
			// the builder, which includes both buttons.
			builder.setNegativeButton(BJMProxyUtils.getResourceId(sCurActivity, "str_zaltador_cancel", "string"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {

						}
					}).create();

			builder.show();
		}
	}

	public void onCreate(){}
	
	public void onResume(){}
	
	public void onPause(){}
	
	public void onStop(){}
	
	public void onDestroy(){}
	
	public void onRestart(){}
	
	public void onInit(){}
	
	public void onNewIntent(Intent intent){}
	
	public void onSurfaceCreated(){}
	
	public void onSurfaceChanged(){}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {};
}
