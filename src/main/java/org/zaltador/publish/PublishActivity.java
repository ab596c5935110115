/*
 * Hosts a Cocos2d-x game activity and connects it to the proxy mediator, the foundation helpers
 * and the native engine. onCreate loads the publish configuration, applies window, wake-lock and
 * multi-touch settings, and creates a set of static GUI helpers and handlers once per process.
 * OnSoLoaded hands the activity, a GL view wrapper and the proxy handler to BJMProxyMediator,
 * initialises the foundation library and registers headset, SMS-sent and battery receivers. Each
 * lifecycle callback passes its event name to BJMFoundationHelpler.sendOrderedBroadcast with the
 * key "param" and the action "BjmProxyMediator". onDestroy unregisters the receivers and kills the
 * process, so all static state starts over on the next launch.
 */
package org.zaltador.publish;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import base.proxy.BJMProxyHandler;
import base.proxy.mediator.BJMProxyMediator;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.zaltador.foundation.BJMFoundationDefine;
import org.zaltador.foundation.BJMFoundationHandler;
import org.zaltador.foundation.BJMFoundationHelpler;
import org.zaltador.foundation.BJMGamReportHelper;
import org.zaltador.gui.BJMDatePickerHelpler;
import org.zaltador.gui.BJMQRCodeHelpler;
import org.zaltador.gui.BJMSystemDialogHelpler;
import org.zaltador.gui.BJMSystemEditBoxHelper;
import org.zaltador.gui.BJMSystemFillBlankHelper;
import org.zaltador.gui.BJMSystemGalleryHelpler;
import org.zaltador.gui.BJMSystemImageSelectorHelpler;
import org.zaltador.gui.BJMSystemWaitingHelpler;
import org.zaltador.gui.BJMWebHelpler;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class PublishActivity extends Cocos2dxActivity {
    /**
     * A weak reference, so this static does not keep a destroyed activity alive. It is set in
     * onCreate and stays null before that, which makes isAppOnForeground return false.
     */
    private static WeakReference<Context> sContext;
    private static BJMWebHelpler sWebHelpler = null;
    private static BJMSystemWaitingHelpler sWaitingHelpler = null;
    private static BJMSystemDialogHelpler sDialogHelpler = null;
    private static BJMDatePickerHelpler sDatePickerHelper = null;
    private static BJMSystemImageSelectorHelpler sSystemImageSelectorHelpler = null;
    private static BJMSystemGalleryHelpler sSystemGalleryHelpler = null;
    private static BJMSystemEditBoxHelper sSystemEditHelper = null;
    private static BJMSystemFillBlankHelper sSystemFillBlankHelper = null;
    /**
     * The proxy and foundation handlers are created in onCreate and handed out in OnSoLoaded to
     * BJMProxyMediator and BJMFoundationHandler.sHandler.
     */
    private static BJMProxyHandler sProxyHandler = null;
    private static BJMFoundationHandler sFoundationHandler = null;
    private static BJMQRCodeHelpler sQRCodeHelpler = null;
    /**
     * Stays 0 unless the configuration asks for a visible status bar and the device runs KITKAT or
     * later.
     */
    private static int statusBarHeight = 0;

    private static String WAKE_LOCK_TAG = "BJMEngineWakeLock";
    private static String ACTION_NAME = "BjmProxyMediator";
    
    /**
     * Held only when auto-lock is disabled. onPause releases it and sets it to null, and onResume
     * acquires a new one when it is null, so it is never acquired twice.
     */
    private WakeLock mWakeLock;

    /**
     * Cleared in onStop when the process has left the foreground and set again in onResume.
     */
    private static boolean isAppForeground = true;
    
    public static native void nativeBtnBack();
    public static native void nativeExit();
    
    public static native void nativeAfterSendSMS(String result);
	/**
	 * Registered in OnSoLoaded for the "SENT_SMS_ACTION" action. The result code comes from
	 * whoever sent the broadcast; RESULT_OK is reported to native code as "success", and every
	 * other code as "fail".
	 */
	private static BroadcastReceiver smsSentReceiver = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) {
			
			switch (getResultCode()) {  
			case Activity.RESULT_OK:  
				nativeAfterSendSMS("success");
				break;  
			default:  
				nativeAfterSendSMS("fail");			
				break;  
			}  
		}  
	};
    /**
     * -1 means unknown: it holds until the first battery broadcast arrives after OnSoLoaded
     * registers the receiver.
     */
    public static float m_curBatteryLevel = -1;
    /**
     * Reads the "state" extra of ACTION_HEADSET_PLUG: 1 means plugged in and 0 means unplugged.
     * Other values, or a missing extra, are ignored without a call to HeadsetChanged.
     */
    private static BroadcastReceiver headsetChanged = new BroadcastReceiver() {
    	@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("state")) {
				int state=intent.getIntExtra("state",0);
				if (state==1) {
					Log.i("BJMEngine", "HEADSET IN");
                    BJMFoundationHelpler.HeadsetChanged(true);
				} else if (state==0) {
					Log.i("BJMEngine", "HEADSET OUT");
                    BJMFoundationHelpler.HeadsetChanged(false);
				}
			}
		}
    };
    private static BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras default to -1. If either is missing or the scale is not positive, the
            // stored level becomes -1, the same "unknown" value it starts with.
            int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int level = -1;
            if (rawlevel >= 0 && scale > 0) {
                // Converts to a whole percentage with integer division, e.g. rawlevel 45 and scale
                // 50 give 4500 / 50 = 90, and 2 of 3 gives 200 / 3 = 66, rounded down.
                level = (rawlevel * 100) / scale;
            }
            m_curBatteryLevel = level;
        }
    };
    
    /**
     * Writes a static flag in the Cocos2dxActivity base class; onCreate sets it from
     * BJMPublishLoader.mUseMultiTouch.
     */
    public static void setUseMultiTouch(boolean flag)
    {
    	Cocos2dxActivity.bUseMultiTouch = flag; 
    }
    
    public static float getBatteryLevel() {
        return m_curBatteryLevel;
    }
    
    /**
     * Looks for a running process whose name equals the package name and whose importance is
     * IMPORTANCE_FOREGROUND. A process with a different name, such as a secondary ":suffix"
     * process, does not count.
     */
    public static boolean isAppOnForeground() { 
        if (sContext == null) { 
            return false; 
        } 

        ActivityManager activityManager = (ActivityManager) sContext.get().getApplicationContext().getSystemService(ACTIVITY_SERVICE); 
        String packageName = sContext.get().getPackageName(); 

        // getRunningAppProcesses can return null, and that case is treated as "not in the
        // foreground".
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses(); 
        if (appProcesses == null) { 
            return false; 
        } 

        for (RunningAppProcessInfo appProcess : appProcesses) { 
            if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { 
                return true; 
            } 
        } 

        return false; 
    }

    public static int getStatusBarHeight(){
        return statusBarHeight;
    }

    /**
     * Runs after the native libraries are loaded, so native calls such as nativeSetStartupUrl are
     * made here rather than in onCreate. The mediator must have the activity, GL view and handler
     * before the "onInit" broadcast goes out further down.
     */
    public void OnSoLoaded() {
        super.OnSoLoaded();
        BJMProxyMediator.setCurActivity(this);
        BJMProxyMediator.setGLView(new Cocos2dxGLViewWrapper(mGLSurfaceView));
        BJMProxyMediator.setMainThreadHandler(sProxyHandler);
        
        //init foundation library
        BJMFoundationHelpler.init(this);
        //set startup url
        if(BJMFoundationHelpler.startupUrl != null)
        {
            BJMFoundationDefine.LogD("starupUrl "+BJMFoundationHelpler.startupUrl);
            BJMFoundationHelpler.nativeSetStartupUrl(BJMFoundationHelpler.startupUrl);
        }  
        BJMFoundationHandler.sHandler = sFoundationHandler;
        
        PublishReceiver.init(this);
        
        BJMFoundationHelpler.sendOrderedBroadcast(this, "onInit", "param", ACTION_NAME);
        // Each receiver registered here is unregistered in onDestroy.
        getContext().registerReceiver(headsetChanged, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        getContext().registerReceiver(smsSentReceiver, new IntentFilter("SENT_SMS_ACTION"));
        registerBatteryLevel();
    }
    
    /**
     * Three outcomes. While the gallery helper is operating, the key goes out as an "onBackKey"
     * broadcast. Otherwise, if the configuration enables the back key, the native handler runs on
     * the GL thread. In all other cases an "onExitGame" broadcast is sent.
     */
    public void notifyBackKeyDown() {
        if (sSystemGalleryHelpler!=null&&sSystemGalleryHelpler.isOperate()) {
            BJMFoundationHelpler.sendOrderedBroadcast(this, "onBackKey", "param", ACTION_NAME);
        } else {
            if (BJMPublishLoader.GetUseBackKey()) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        PublishActivity.nativeBtnBack();
                    }
                });
            } else {
                BJMFoundationHelpler.sendOrderedBroadcast(this, "onExitGame", "param", ACTION_NAME);
            }
        }
    }

    /**
     * Dispatches the result to every registered mediator. The single sInstance is used only when
     * the list is empty, so one mediator never gets the same result twice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (BJMProxyMediator.sMediatorList.size() > 0) {
            for(BJMProxyMediator mediator : BJMProxyMediator.sMediatorList) {
                mediator.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (BJMProxyMediator.sInstance != null) {
                BJMProxyMediator.sInstance.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BJMFoundationDefine.LogD("config is " + newConfig.orientation);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Loaded before anything else because the status bar, auto-lock and multi-touch checks
        // below read its values.
        BJMPublishLoader.loadConfiguration(this);
        if(BJMPublishLoader.GetUseShowStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();

            // The translucent status flag is added before super.onCreate builds the content views.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarHeight = getInternalDimensionSize(getResources(),"status_bar_height");
        }
        super.onCreate(savedInstanceState);

        BJMGamReportHelper.getHelper(this, this).reportEventToGam(BJMGamReportHelper.STATUS_PUBLISH_ONCREATE);
        if (!BJMPublishLoader.GetUseAutoLock()) {
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while the game runs; onPause
            // releases it.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, WAKE_LOCK_TAG);
            mWakeLock.acquire();
        }
        setUseMultiTouch(BJMPublishLoader.mUseMultiTouch);
        sContext = new WeakReference<Context>(this);

        // Each helper is created only when its field is null, so a later onCreate in the same
        // process reuses the existing instances.
        if (sWebHelpler == null) {
            sWebHelpler = new BJMWebHelpler(this, mFrameLayout);
        }
        if (sWaitingHelpler == null) {
            sWaitingHelpler = new BJMSystemWaitingHelpler(getContext());
        }
        if (sDialogHelpler == null) {
            sDialogHelpler = new BJMSystemDialogHelpler(getContext());
        }
        if (sSystemImageSelectorHelpler == null) {
            sSystemImageSelectorHelpler = new BJMSystemImageSelectorHelpler(this);
            // The image selector, like the QR code helper below, also registers with
            // Cocos2dxHelper so it receives activity results.
            Cocos2dxHelper.addOnActivityResultListener(sSystemImageSelectorHelpler);
        }
        if (sSystemGalleryHelpler == null) {
            sSystemGalleryHelpler = new BJMSystemGalleryHelpler(this);
        }
        if (sSystemEditHelper == null) {
            sSystemEditHelper = new BJMSystemEditBoxHelper(this, mFrameLayout);
        }
        if (sQRCodeHelpler == null){
            sQRCodeHelpler = new BJMQRCodeHelpler(this);
            Cocos2dxHelper.addOnActivityResultListener(sQRCodeHelpler);
        }
        if (sDatePickerHelper == null) {
            sDatePickerHelper = new BJMDatePickerHelpler(this);
        }
        if (sSystemFillBlankHelper == null) {
            sSystemFillBlankHelper = new BJMSystemFillBlankHelper(this, mFrameLayout);
        }
        if (sProxyHandler == null) {
            sProxyHandler = new BJMProxyHandler();
        }
        if (sFoundationHandler == null) {
            sFoundationHandler = new BJMFoundationHandler();
        }
        doNavigationBarStatus(this);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Arguments are red, green, blue, alpha, depth and stencil sizes: an RGB 5-6-5 surface
        // with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

	@Override
	protected void onDestroy() {
		BJMFoundationDefine.LogD("Publish Activity OnDestroy...........");
        // The broadcast goes out first so listeners run while the receivers are still registered
        // and the activity is still alive.
        BJMFoundationHelpler.sendOrderedBroadcast(this, "onDestroy", "param", ACTION_NAME);
		getContext().unregisterReceiver(headsetChanged);
        getContext().unregisterReceiver(smsSentReceiver);
        getContext().unregisterReceiver(batteryLevelReceiver);
		super.onDestroy();
        // Ending the process after super.onDestroy discards every static helper, handler and flag.
        android.os.Process.killProcess(android.os.Process.myPid());				
	}

	/**
	 * Sets up the crash reporter before the native libraries load. The app id comes from the
	 * "bugly.appid" manifest meta-data, and the value "0" turns crash reporting off.
	 */
	@Override
	protected void onLoadNativeLibraries() {
	    try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            String buglyAppId = "";

            Object buglyMetaObj = bundle.get("bugly.appid");
            if(buglyMetaObj != null) {
                buglyAppId = String.valueOf(buglyMetaObj);
            }
            Log.i("BJMEngine", "bugly appid = " + buglyAppId);
            if(buglyAppId.equals("0")) {
                Log.i("BJMEngine", "skip bugly init");
            } else {
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
                // The report channel is the operator from the publish configuration.
                strategy.setAppChannel(BJMPublishLoader.GetOperator());
                CrashReport.initCrashReport(this, buglyAppId, false, strategy);
                Log.i("BJMEngine", "bugly init done");
            }
        } catch (Exception e) {
	        e.printStackTrace();
        }
        super.onLoadNativeLibraries();
    }

	/**
	 * Wraps the incoming intent under the "intent" extra of a "BjmProxyMediator" broadcast with
	 * "param" set to "onNewIntent". No receiver permission is set. super receives the wrapping
	 * intent, not the original.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		BJMFoundationDefine.LogD("Publish Activity onNewIntent...........");
		Intent mediatorIntent =new Intent();		
		mediatorIntent.setAction(ACTION_NAME);
		mediatorIntent.putExtra("param", "onNewIntent");
		mediatorIntent.putExtra("intent",intent);
		sendOrderedBroadcast(mediatorIntent, null);
		super.onNewIntent(mediatorIntent);
	}

	@Override
	protected void onPause() {
		BJMFoundationDefine.LogD("Publish Activity onPause...........");
        BJMFoundationHelpler.sendOrderedBroadcast(this, "onPause", "param", ACTION_NAME);				
		super.onPause();
		// Released after super.onPause so the screen can turn off while the game is paused.
		if (mWakeLock != null) {
		  mWakeLock.release();
		  mWakeLock = null;
		}
	}

	@Override
	protected void onRestart() {
    	BJMFoundationDefine.LogD("Publish Activity onRestart...........");
        BJMFoundationHelpler.sendOrderedBroadcast(this, "onRestart", "param", ACTION_NAME);       		
		super.onRestart();
	}

	@Override
	protected void onResume() {
		BJMFoundationDefine.LogD("Publish Activity onResume...........");
		BJMFoundationDefine.LogD(getPackageName());
        BJMFoundationHelpler.sendOrderedBroadcast(this, "onResume", "param", ACTION_NAME);
        // The startup URL is pushed again only once the native library is loaded (bSoLoaded),
        // because nativeSetStartupUrl is a native call.
        if (getIntent() != null && bSoLoaded) {
            if(BJMFoundationHelpler.startupUrl != null)
            {
                BJMFoundationDefine.LogD("onResume starupUrl "+BJMFoundationHelpler.startupUrl);
                BJMFoundationHelpler.nativeSetStartupUrl(BJMFoundationHelpler.startupUrl);
            }
        }        
		super.onResume();
        // Acquires a new wake lock only when auto-lock is disabled and none is held, matching the
        // release in onPause.
        if (!BJMPublishLoader.GetUseAutoLock() && mWakeLock == null) {
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, WAKE_LOCK_TAG);
            mWakeLock.acquire();
        }
        if (!isAppForeground) {
            isAppForeground = true;
        }
	}

	@Override
	protected void onStart() {
		BJMFoundationDefine.LogD("Publish Activity onStart...........");
        BJMFoundationHelpler.sendOrderedBroadcast(this, "onStart", "param", ACTION_NAME);		
		super.onStart();
	}

	@Override
	protected void onStop() {
		BJMFoundationDefine.LogD("Publish Activity onStop...........");
		// The "onStop" event is sent only when the whole process has left the foreground, not when
		// another activity of this package is on top. Exceptions from the broadcast are logged and
		// do not stop super.onStop.
		if (!isAppOnForeground()) {
		    isAppForeground = false;
			try {
                BJMFoundationHelpler.sendOrderedBroadcast(this, "onStop", "param", ACTION_NAME);
			} catch (Exception e) {
                BJMFoundationDefine.LogD("Call onStop exception...");
            }
		}
		super.onStop();
	}

	/**
	 * Starts the package's launch activity in a new task with CLEAR_TOP and SINGLE_TOP, then kills
	 * the current process so the new launch starts with fresh static state.
	 */
	public static void appRestart() {
        Intent intent = getContext().getPackageManager()
                .getLaunchIntentForPackage(getContext().getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid()); // 马上结束进程重启
    }
	
	private void registerBatteryLevel() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state as soon as it is registered instead of staying at -1 until the next change.
        registerReceiver(batteryLevelReceiver, intentFilter);
    }



    /**
     * Looks up a dimension of the "android" package by name. getIdentifier returns 0 when the name
     * is unknown, and then the result stays 0.
     */
    private int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // Uses hidden window manager APIs via reflection to detect a navigation bar
    private void doNavigationBarStatus(Context context) {
        try {
            Class windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            // The hidden WindowManagerGlobal and IWindowManager classes are reached by reflection.
            // Any reflection failure is swallowed, and the window is left as it is.
            Object windowManagerGlobalObject = windowManagerGlobalClass.getMethod("getWindowManagerService").invoke(null);
            Boolean hasNaviBar = (Boolean) Class.forName("android.view.IWindowManager").getMethod("hasNavigationBar").invoke(windowManagerGlobalObject);
            BJMFoundationDefine.LogD("Has nav bar " + hasNaviBar);
            // Layout fullscreen is applied only when a navigation bar exists and the window
            // already has FLAG_FULLSCREEN.
            if (hasNaviBar && (getWindow().getAttributes().flags & LayoutParams.FLAG_FULLSCREEN) == LayoutParams.FLAG_FULLSCREEN) {
                //full screen
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    Method setSysUIMethod = View.class.getDeclaredMethod("setSystemUiVisibility", int.class);
                    setSysUIMethod.invoke(mFrameLayout, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    BJMFoundationDefine.LogD("set SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
                }
            }
        } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {

        }
    }

    /**
     * Adapts the Cocos2d-x GL surface view to the mediator's GLViewWrapper interface. queueEvent
     * forwards each runnable to the view's queueEventSafe.
     */
    class  Cocos2dxGLViewWrapper implements  BJMProxyMediator.GLViewWrapper{
        public Cocos2dxGLViewWrapper(Cocos2dxGLSurfaceView glView) {
            mView = glView;
        }
        
        public void queueEvent(Runnable r) {
            mView.queueEventSafe(r);
        }
        
        private Cocos2dxGLSurfaceView mView;
    }

}
