/*
 * Creates, retitles and dismisses a BJMSystemWaiting object by sending messages to a Handler that
 * the constructor builds on its own thread. The Invoke methods only enqueue, so any thread may
 * call them, but the constructor must run first or sSystemHandler is still null. All state is
 * static and shared, so the latest constructor call's context and handler are used.
 */
package org.zaltador.gui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BJMSystemWaitingHelpler {
	public static final int MSG_CREATE_SYSTEM_WAITING=0;
	public static final int MSG_SET_TITLE=1;
	public static final int MSG_REMOVE_SYSTEM_WAITING=2; 
	private static final String PARAM_TITLE = "title";
	
	private static Handler sSystemHandler=null;
	private static WeakReference<BJMSystemWaiting> sSystemWaiting=null;
	private static WeakReference<Context> sContext=null;
	
	/**
	 * Each call overwrites the shared context and handler. A Handler made without a Looper
	 * argument binds to the calling thread, so this must run on a thread that has a Looper.
	 */
	public BJMSystemWaitingHelpler(Context context) {
		sContext = new WeakReference<Context>(context);
		InitHandler();
	}
	
	private static void CreateSystemWaiting(String title)
	{
		// An earlier dialog is dismissed first, as the new one replaces its reference.
		RemoveSystemWaiting();
		// Built from the context of the most recent constructor call.
		sSystemWaiting=new WeakReference<BJMSystemWaiting>(new BJMSystemWaiting(sContext.get()));
		sSystemWaiting.get().setTitle(title);
	}
	
	private static void InitHandler()
	{
		sSystemHandler=new Handler(){  		    	
	    	public void handleMessage(Message msg){  
	    		synchronized (this) {

	    		switch(msg.what) {                 
	    		case MSG_CREATE_SYSTEM_WAITING:
	    			// getString yields null when the Bundle lacks the key, and that null is passed
	    			// on as the title.
	    			String	title = msg.getData().getString(PARAM_TITLE);
	    			BJMSystemWaitingHelpler.CreateSystemWaiting(title);	    				    			
		    		break;
	    		case MSG_SET_TITLE:
	    			String content = msg.getData().getString(PARAM_TITLE);
	    			BJMSystemWaitingHelpler.SetContent(content);	    				    			
		    		break;
	    		case MSG_REMOVE_SYSTEM_WAITING:
	    			BJMSystemWaitingHelpler.RemoveSystemWaiting();
		    		break;
		    		}
	    		
	    	    }  		        		        		        		        	
	       }  
	    };
	}
	
	/**
	 * Returns before the object exists; it is created when the handler thread reaches this
	 * message, after any messages queued earlier.
	 */
	public static void InvokeCreateSystemWaitingMessage(String systemTitle){
		 Message msg = new Message();  
		 msg.what = MSG_CREATE_SYSTEM_WAITING;  
	       
		 Bundle data = new Bundle();  
		 data.putString(PARAM_TITLE, systemTitle);  
	     msg.setData(data);  
	       
	     sSystemHandler.sendMessage(msg); 
	}
	
	public static void InvokeRemoveSystemWaitingMessage()
	{
		// obtainMessage takes a pooled Message already targeted at this handler, so sendToTarget
		// enqueues it there.
		Message msg = sSystemHandler.obtainMessage(MSG_REMOVE_SYSTEM_WAITING);  
		msg.sendToTarget();  
	}
	
	public static void InvokeSetContentMessage(String title)
	{
		 Message msg = new Message();  
		 msg.what = MSG_SET_TITLE;  
	       
		 Bundle data = new Bundle();  
		 data.putString(PARAM_TITLE, title);  
	     msg.setData(data);  
	       
	     sSystemHandler.sendMessage(msg); 
	}
	
	private static void RemoveSystemWaiting()
	{
		// Does nothing when nothing was created or the weak reference has been cleared.
		if (sSystemWaiting != null && sSystemWaiting.get() != null) {
			sSystemWaiting.get().dismiss();
		}
	}
	
	
	/**
	 * Runs on the caller's thread and does nothing without a dialog; InvokeSetContentMessage is
	 * the queued form.
	 */
	public static void SetContent(String title)
	{
		if (sSystemWaiting != null && sSystemWaiting.get() != null) {
			sSystemWaiting.get().setTitle(title);
		}
	}
}
