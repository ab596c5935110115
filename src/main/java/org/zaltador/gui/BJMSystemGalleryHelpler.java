/*
 * Shows a full-screen image gallery inside the view with id Cocos2dx_Layout_Id, paging through
 * local files or web URLs. The gallery closes on user action or on a back-key broadcast.
 * InvokeOpenGalleryMessage reaches OpenGallery through the handler made in the constructor, and
 * isOperating then blocks a second gallery until CloseGallery clears it and notifies native code.
 * The OK button passes the first path to BJMSystemImageSelectorHelpler, and cancel or back also
 * closes the image selector when the gallery was opened from it. A receiver registered by the
 * constructor handles back-key and destroy broadcasts.
 */
package org.zaltador.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.zaltador.foundation.BJMFoundationDefine;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.FilePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class BJMSystemGalleryHelpler {
	public static final int MSG_OPEN_GALLERY_ACTIVITY = 0;
	
	private static Handler sSystemHandler = null;	
	private static WeakReference<Activity> sActivity = null;
		
	private static ArrayList<String> aryFiles;
	
	private final static String PARAM_GALLERY_INDEX = "gallery_index";
	private final static String PARAM_GALLERY_FILES = "gallery_files";
	
	/**
	 * True from the moment OpenGallery proceeds until CloseGallery runs; the receiver, the buttons
	 * and the adapters all read it.
	 */
	private static boolean isOperating = false;
	/**
	 * Set on each open; it decides whether the top bar shows, whether tapping an image closes the
	 * gallery, and whether cancel also closes the selector.
	 */
	private static boolean isFromImageSelector = false;
	
	private final static int Cocos2dx_Layout_Id = 100000;
	private final static int Gallery_Layout_Id = 10002;
	
	/**
	 * The receiver is registered for this action only and checks it again in onReceive.
	 */
	private final String ACTION = "BjmProxyMediator";
	private OnMediatorReceiver mediatorReceiver = new OnMediatorReceiver();

	public BJMSystemGalleryHelpler(Activity activity)
	{
		sActivity = new WeakReference<Activity>(activity);
		
		InitHandler();
		
		IntentFilter filter = new IntentFilter();
	    filter.addAction(ACTION);
		//注册消息接收器
		sActivity.get().registerReceiver(mediatorReceiver, filter);
		Log.i("BJMEngine", "BJMSystemGalleryHelpler register mediatorReceiver");
	}
	
    public static void CloseGallery()
    {
    	isOperating = false;
    	// If the container is missing, nothing is removed and native code is not notified,
    	// although isOperating has already been cleared.
    	ViewGroup content = sActivity.get().findViewById(Cocos2dx_Layout_Id);
    	if(content!=null){
    		content.removeView(content.findViewById(Gallery_Layout_Id));
    		nativeClose();
    	}
    }
    
	private static int GetResID(String name, String type)
	{
		return sActivity.get().getResources().getIdentifier(name, type, sActivity.get().getPackageName());
	}
	
	private static void InitHandler()
	{
		sSystemHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				synchronized (this) {
					switch (msg.what) 
					{
					case MSG_OPEN_GALLERY_ACTIVITY:
						// Only MSG_OPEN_GALLERY_ACTIVITY is handled, and a gallery opened this way
						// always has isFromImageSelector set to false.
						OpenGallery(msg.getData().getStringArrayList(PARAM_GALLERY_FILES), msg.getData().getInt(PARAM_GALLERY_INDEX), false);
						break;
					default:
						break;
					}
				}
				
			}
			
		};
	}
	
	public static void InvokeOpenGalleryMessage(ArrayList<String> filePaths, int index) 
	{
		Message msg = new Message();
		msg.what = MSG_OPEN_GALLERY_ACTIVITY;
		Bundle bundle = new Bundle();
		bundle.putStringArrayList(PARAM_GALLERY_FILES, filePaths);
		bundle.putInt(PARAM_GALLERY_INDEX, index);
		msg.setData(bundle);
		// sSystemHandler exists only after the constructor has run, so this must not be called
		// before it.
		sSystemHandler.sendMessage(msg);
	}

    
    public static void OpenGallery(final ArrayList<String> realPath, final int index, final boolean isFromImageSelector)
    {	
    	// A request made while a gallery is open is dropped, not queued.
    	if(isOperating)
		{
    		BJMFoundationDefine.LogD("System Gallery: is running. Skip request!");
			return ;
		}
		isOperating = true;
		BJMSystemGalleryHelpler.isFromImageSelector = isFromImageSelector;
		LinearLayout ly = (LinearLayout)View.inflate(sActivity.get(),GetResID("bjm_gallery", "layout"),null); 
		ly.setBackgroundColor(Color.BLACK);
		ly.setId(Gallery_Layout_Id);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);	

		// Swallows touches so the game view beneath receives none while the gallery is up.
		ly.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
    		
    	});
		
		ViewGroup content = sActivity.get().findViewById(Cocos2dx_Layout_Id);
		// If the container is absent, isOperating stays true, so later opens are skipped until
		// CloseGallery runs.
		if(content!=null){
			content.addView(ly, lp);
			TextView counter = sActivity.get().findViewById(GetResID("bjm_gallery_text", "id"));
			// The counter starts at 1/n, for example 1/5 for five paths; the item listener below
			// rewrites it.
			counter.setText("1/" + realPath.size());
			
			View top = sActivity.get().findViewById(GetResID("bjm_gallery_top", "id"));
			
			Button ok = sActivity.get().findViewById(sActivity.get().getResources().getIdentifier("bjm_gallery_ok", "id", sActivity.get().getPackageName()));
			ok.setBackgroundColor(Color.TRANSPARENT);
			ok.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					// OK always passes the first path, whatever page is showing.
					BJMSystemImageSelectorHelpler.DealFilePath(realPath.get(0));
					CloseGallery();
				}
			});
			
        	Button cancel = sActivity.get().findViewById(sActivity.get().getResources().getIdentifier("bjm_gallery_cancel", "id", sActivity.get().getPackageName()));
        	cancel.setBackgroundColor(Color.TRANSPARENT);
        	cancel.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					if(BJMSystemGalleryHelpler.isFromImageSelector)
        				BJMSystemImageSelectorHelpler.Close(false);
					CloseGallery();
				}
			});
			
        	// The top bar is made visible first and then hidden unless the gallery came from the
        	// image selector, so it appears only for selector use.
        	if(top!=null){        		
        		top.setVisibility(View.VISIBLE);
        	}
        	
        	if(!isFromImageSelector && top!=null){
        		top.setVisibility(View.GONE);
        	}
        	
        	BasePagerAdapter usingAdapter;
        	if(realPath.size()>0 && (realPath.get(0).contains("http://") || realPath.get(0).contains("https://")))
        	{
        		usingAdapter = new UrlPagerAdapter(sActivity.get(), realPath, new View.OnClickListener() 
        		{
        			@Override
        			public void onClick(View v) {
        				if(!BJMSystemGalleryHelpler.isFromImageSelector)
        					CloseGallery();
        			}
        		});
        	}
        	else
        	{
        		usingAdapter = new FilePagerAdapter(sActivity.get(), realPath, new View.OnClickListener() 
        		{
        		    @Override
        		    public void onClick(View v) {
        		    	if(!BJMSystemGalleryHelpler.isFromImageSelector)
        		    		CloseGallery();
        		    	
        		}
        		});
        	}
        	GalleryViewPager viewPager = sActivity.get().findViewById(GetResID("viewer", "id"));
        	
        	if( null != viewPager )
        	{
        		usingAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener(){
                    @Override
                    public void onItemChange(int currentPosition) {
                        TextView counter = sActivity.get().findViewById(GetResID("bjm_gallery_text", "id"));
            			// Positions are zero-based, so currentPosition 2 in a list of five shows
            			// as 3/5.
            			counter.setText((currentPosition+1)+"/" + realPath.size());
                    }});
        		// Keeps up to three pages on each side of the current one in memory.
        		viewPager.setOffscreenPageLimit(3);
        		viewPager.setAdapter(usingAdapter);
        		viewPager.setCurrentItem(index);
        	}
        	else
        	{
        		BJMFoundationDefine.LogD("fail to find GalleryViewPager...");
        	}
		}
    }
    
	private static native void nativeClose();
	
	/**
     * 监听发出的意图广播
     *
     */
    public class OnMediatorReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	// A back key closes only an open gallery, while a destroy message unregisters this
	    	// receiver from the activity.
	    	if(intent.getAction().equals(ACTION))
	    	{
	    		Bundle bundle = intent.getExtras();
	    		// The extras bundle and the param string must be present, since both are used
	    		// without null checks.
	    		String param = bundle.getString("param");
				if(param.equalsIgnoreCase("onBackKey"))
				{
					if(isOperating)
					{
						if(isFromImageSelector)
	        				BJMSystemImageSelectorHelpler.Close(false);
						CloseGallery();
					}
				}
				else if(param.equalsIgnoreCase("onDestroy"))
				{
					Log.i("BJMEngine", "BJMSystemGalleryHelpler unregister mediatorReceiver");
					sActivity.get().unregisterReceiver(mediatorReceiver);
				}
	    	}
	    }
    }
    
	/**
	 * Reads the static flag, so every instance reports the same state.
	 */
	public boolean isOperate() {
		return isOperating;
	}
}
