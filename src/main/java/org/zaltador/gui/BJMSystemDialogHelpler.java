/*
 * Shows and updates one modal alert dialog for native code and reports button presses back to it.
 * The constructor stores the context and creates the handler on its own thread. Each Invoke method
 * packs its arguments into a Bundle and sends a message, and the handler runs the matching create,
 * update or remove step on that thread. All messages go through one queue in the order they were
 * sent, so a create sent before a title or button update is applied first. The newest dialog is
 * held through a weak reference, and its positive and negative buttons call nativeButtonClick with
 * 1 and 2.
 */
package org.zaltador.gui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi") 
public class BJMSystemDialogHelpler {
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_CONTENT = "content";
    private static final String PARAM_TITLE_POSITIVE = "button_title_positive";
    private static final String PARAM_TITLE_NEGATIVE = "button_title_negtive";
    public static final int MSG_CREATE_SYSTEM_DIALOG  = 0;
    public static final int MSG_SET_TITLE  = 1;
    public static final int MSG_SET_CONTENT  = 2;
    public static final int MSG_REMOVE_SYSTEM_DIALOG = 3;
    public static final int MSG_SET_TITLE_POSITIVE = 4;
    public static final int MSG_SET_TITLE_NEGATIVE = 5;

    private static Handler sSystemHandler = null;
    /**
     * Holds only the latest dialog; a second create replaces the reference without dismissing the
     * first dialog.
     */
    private static WeakReference<AlertDialog> sSystemDialog = null;
    private static WeakReference<Context> sContext = null;
    private static native void nativeButtonClick(int button);
    
    public BJMSystemDialogHelpler(Context context){
    	sContext = new WeakReference<Context>(context);
    	InitHandler();
    }
	
	@SuppressLint("NewApi") private static void CreateSystemDialog(
									String title,
									String content,
									String buttonTitlePositive,
									String buttonTitleNegative){
    	   	
    	AlertDialog.Builder builder;
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
    		builder = new AlertDialog.Builder(sContext.get(), AlertDialog.THEME_HOLO_LIGHT);
    	}else{
    		builder = new AlertDialog.Builder(sContext.get());
    	}
        builder.setTitle(title);
        builder.setMessage(content);
        // Not cancelable, so the back key and touches outside leave it open. It closes through a
        // button click, which AlertDialog dismisses by default, or through RemoveSystemDialog.
        builder.setCancelable(false);
        // Both button titles must be non-null, and an empty string leaves that button out. The
        // negative button is added only when a positive title is given, so an empty positive title
        // gives a dialog with no buttons.
        if(!buttonTitlePositive.equalsIgnoreCase("")){
        	builder.setPositiveButton(buttonTitlePositive, new DialogInterface.OnClickListener() {
        	    public void onClick(DialogInterface dialog, int which) {
        	    	nativeButtonClick(1);
        	    }
        	});
        	
        	if(!buttonTitleNegative.equalsIgnoreCase("")){
        		builder.setNegativeButton(buttonTitleNegative, new DialogInterface.OnClickListener() {
	        	    public void onClick(DialogInterface dialog, int which) {
	        	    	nativeButtonClick(2);
	        	    }
	        	});
        	}
        }
       
        // show() builds and displays the dialog and returns it, so the reference points at the
        // instance on screen.
        sSystemDialog = new WeakReference<AlertDialog>(builder.show());
	}
	
	private static void InitHandler(){
		sSystemHandler = new Handler(){
			public void handleMessage(Message msg){
				synchronized(this){
					switch (msg.what){
					case MSG_CREATE_SYSTEM_DIALOG:{
							CreateSystemDialog(
								msg.getData().getString(PARAM_TITLE),
								msg.getData().getString(PARAM_CONTENT),
								msg.getData().getString(PARAM_TITLE_POSITIVE),
								msg.getData().getString(PARAM_TITLE_NEGATIVE));
						}
						break;
					case MSG_SET_TITLE:{
							SetTitle(msg.getData().getString(PARAM_TITLE));
						}
						break;					
					case MSG_SET_CONTENT:{
							SetContent(msg.getData().getString(PARAM_CONTENT));
						}
						break;
					case MSG_REMOVE_SYSTEM_DIALOG:{
							RemoveSystemDialog();
						}
						break;
					case MSG_SET_TITLE_POSITIVE:{
							SetTitlePositive(msg.getData().getString(PARAM_TITLE_POSITIVE));
						}
						break;
					case MSG_SET_TITLE_NEGATIVE:{
							SetTitleNegtive(msg.getData().getString(PARAM_TITLE_NEGATIVE));
						}
						break;						
					}
 				}
			}
		};
	}
	
	public static void InvokeCreateSystemDialogMessage(
			final String title,
			final String content,
			final String buttonTitlePositive,
			final String buttonTitleNegative){
		// Returns at once; the dialog appears only when the handler thread processes this message.
		Message msg = new Message();
		msg.what = MSG_CREATE_SYSTEM_DIALOG;
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_TITLE, title);
		bundle.putString(PARAM_CONTENT, content);
		bundle.putString(PARAM_TITLE_POSITIVE, buttonTitlePositive);
		bundle.putString(PARAM_TITLE_NEGATIVE, buttonTitleNegative);
		msg.setData(bundle);
		sSystemHandler.sendMessage(msg);
	}
	
	public static void InvokeSetTitleMessage(final String title){
		Message msg = new Message();
		msg.what = MSG_SET_TITLE;
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_TITLE, title);
		msg.setData(bundle);
		sSystemHandler.sendMessage(msg);		
	}
	
	public static void InvokeSetPositiveMessage(final String buttonTitlePositive){
		Message msg = new Message();
		msg.what = MSG_SET_TITLE_POSITIVE;
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_TITLE_POSITIVE, buttonTitlePositive);
		msg.setData(bundle);
		sSystemHandler.sendMessage(msg);		
	}
	
	public static void InvokeSetNegtiveMessage(final String buttonTitleNegative){
		Message msg = new Message();
		msg.what = MSG_SET_TITLE_NEGATIVE;
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_TITLE_NEGATIVE, buttonTitleNegative);
		msg.setData(bundle);
		sSystemHandler.sendMessage(msg);		
	}	

	public static void InvokeSetContentMessage(final String content){
		Message msg = new Message();
		msg.what = MSG_SET_CONTENT;
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_CONTENT, content);
		msg.setData(bundle);
		sSystemHandler.sendMessage(msg);			
	}
	
	public static void InvokeRemoveSystemDialogMessage(){
		// obtainMessage takes a message from the pool with this handler as its target; no Bundle
		// is needed.
		Message msg = sSystemHandler.obtainMessage(MSG_REMOVE_SYSTEM_DIALOG);			
		msg.sendToTarget();
	}
	
	/**
	 * Runs on the calling thread and expects a dialog created earlier. Other threads should use
	 * InvokeSetTitleMessage, since views must be changed on the thread that created them.
	 */
	public static void SetTitle(String title){
		sSystemDialog.get().setTitle(title);
	}
	
	public static void SetContent(String content){
		sSystemDialog.get().setMessage(content);
	}
	
	public static void SetTitlePositive(String title){
		Button button = sSystemDialog.get().getButton(AlertDialog.BUTTON_POSITIVE);
		// the button only exists when the dialog was created with a positive title
		if(null != button){
			button.setText(title);
		}
	}
	
	public static void SetTitleNegtive(String title){
		Button button = sSystemDialog.get().getButton(AlertDialog.BUTTON_NEGATIVE);
		// the button only exists when the dialog was created with a negative title
		if(null != button){
			button.setText(title);
		}
	}
	
	/**
	 * Does nothing when no dialog was created or its reference has been cleared.
	 */
	private static void RemoveSystemDialog(){
		if(null != sSystemDialog && null != sSystemDialog.get()){
			sSystemDialog.get().dismiss();
		}
	}
}
