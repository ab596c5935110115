/*
 * Hosts one WebView inside a host FrameLayout and drives it through a Handler that the constructor
 * creates on its own thread's Looper. Most Invoke methods pack their arguments into a Message and
 * return at once; handleMessage later runs the matching private method, which touches the views.
 * All state is static, so every call uses the activity, frame and handler of the last constructed
 * instance. The create message must be handled before any size, position or URL message, and the
 * first size message attaches the view to the frame. JumpToUrl queues the loading overlay, and
 * page progress reaching 100 queues its removal.
 */
package org.zaltador.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import org.zaltador.foundation.BJMFoundationDefine;

public class BJMWebHelpler {
	public static final int MSG_CREATE_WEB_VIEW = 0;
	public static final int MSG_SET_SIZE = 1;
	public static final int MSG_SET_POSITION = 2;
	public static final int MSG_JUMP_TO_URL = 3;
	public static final int MSG_SET_VISIBLE = 4;
	public static final int MSG_REMOVE_WEB_VIEW = 5;
	public static final int MSG_SET_BACKGROUND = 6;
	public static final int MSG_SET_SCALE = 7;
	public static final int MSG_SET_SIZE_HTML_WIDTH = 8;
	public static final int MSG_LOAD_START = 9;
	public static final int MSG_LOAD_COMPLETE = 10;
	public static final int MSG_GO_BACK = 11;

	
	
	private static final String PARAM_HTML_WIDTH = "htmlwidth";
	private static final String PARAM_SCALE = "scale";
	private static final String PARAM_USE_BACKGROUND = "usebackground";
    private static final String PARAM_USE_BULLETIN_MODE = "bulltinmode";
	private static final String PARAM_WIDTH = "width";
	private static final String PARAM_HEIGHT = "height";
	private static final String PARAM_POS_X = "posx";
	private static final String PARAM_POS_Y = "posy";
	private static final String PARAM_SUPPORT_ZOOM = "zoom";
	private static final String PARAM_URL = "url";
	private static final String PARAM_VISIBLE = "visible";
	
    private static final String BJM_GUI_OPEN_PAGE_STRING_NAME = "bjm_gui_open_page_string_name";
	private static final String BJM_GUI_LOADING_STRING_NAME = "bjm_gui_loading_string_name";

	
	/**
	 * Null until the constructor runs, and every Invoke method dereferences it.
	 */
	private static Handler sWebViewHandler = null;
	// Held strongly: before the first size call and after RemoveWebView nothing else keeps them.
	private static AtomicReference<WebView> sWebView = null;
	private static AtomicReference<LinearLayout> sLinearLayout = null;
	private static WeakReference<Activity> sActivity = null;
	private static WeakReference<FrameLayout> sFrameLayout = null;
	/**
	 * Loading overlay, built once by the constructor and added to the frame only when first shown.
	 */
	private static RelativeLayout progress;
	/**
	 * Initial-scale percentage handed to setInitialScale. Bulletin-mode creation resets it to 100,
	 * normal creation keeps the earlier value, and it starts at 0.
	 */
	private static float sScale;
	/**
	 * Result slot for InvokeCanGoBackMessage: -1 means no answer yet, 1 means true and 0 means
	 * false.
	 */
	private static int sCanGoBack = -1;
	
	/**
	 * Stores weak references to the host views, builds the overlay, then binds the handler to the
	 * calling thread, which must have a Looper.
	 */
	public BJMWebHelpler(Activity activity, FrameLayout aLayout) {
		sActivity = new WeakReference<Activity>(activity);
		sFrameLayout = new WeakReference<FrameLayout>(aLayout);
		initProgress(activity, getStringByIdentifier(activity, BJM_GUI_LOADING_STRING_NAME));
		InitHandler();
	}
	
	private static void CreateWebView(boolean bulletinMode)
	{
		// Returning true skips WebView's own key handling. Back is left to the OnKeyListener
		// below, which sees key events first, and then to the activity.
		sWebView=new AtomicReference<WebView>(new WebView(sActivity.get()){  
		    @Override  
		    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		     return keyCode != KeyEvent.KEYCODE_BACK;  
		 } });
		
	    // Bulletin mode hands every link to an external chooser, turns zoom off and uses a
	    // single-column layout.
	    if (bulletinMode)
	    {
	    	System.out.println("公告板模式");

	    	// Later SetScale calls keep the larger value, so from here the scale can only grow
	    	// from 100, except through SetSizeHtmlWidth.
	    	sScale = 100;

		    
			 sWebView.get().setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			 sWebView.get().setHorizontalScrollbarOverlay(true);  	    		

			 
			 sWebView.get().getSettings().setJavaScriptEnabled(true);	 
			 sWebView.get().getSettings().setSupportZoom(false);
			  
			 sWebView.get().getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			  
			 sWebView.get().setWebViewClient(new WebViewClient() {  
				  @Override  
		          public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		           OpenBrowser(url); 	   
		           // Returning true stops the WebView from loading the link itself.
		           return true;  
		          }  
			});
	    }
	    else
	    {
	    	WebSettings webSettings = sWebView.get().getSettings();
	        webSettings.setBlockNetworkImage(false);
	        webSettings.setBlockNetworkLoads(false);
	        webSettings.setAllowFileAccess(true);
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setBuiltInZoomControls(false);
	        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setLoadsImagesAutomatically(true);

			
	        webSettings.setDomStorageEnabled(true);

	        // A plain WebViewClient keeps navigation inside this view instead of sending it to
	        // another app.
	        sWebView.get().setWebViewClient(new WebViewClient());

	        System.out.println("java set bulltin mode");
	    }
		 
		 //处理键盘事件
		 sWebView.get().setOnKeyListener(new View.OnKeyListener() {  
		      @Override  
		      public boolean onKey(View v, int keyCode, KeyEvent event) {    
	               // When there is history, Back moves one page back and consumes the event.
	               // Otherwise the view drops focus and returns false so the activity sees the
	               // key.
	               if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && sWebView.get().canGoBack()) {  
		             sWebView.get().goBack(); // goBack()表示返回WebView的上一页面  
		              return true;  
		           }  
		       sWebView.get().clearFocus();

		          return false;  
		       }  
		   });  
		 
	
		 sWebView.get().setDownloadListener(new DownloadListener() {
			 public void onDownloadStart(String url, String userAgent,  
		                String contentDisposition, String mimetype, long contentLength) {  
			  OpenBrowser(url);//打开浏览器下载  
		 }});
		 
		 //加载完成时隐藏缓冲
		 sWebView.get().setWebChromeClient(new WebChromeClient() {

             @Override
             public void onProgressChanged(final WebView view, final int newProgress) {
                 // Progress 100 marks a finished load; hiding the overlay is queued through the
                 // handler rather than done here.
                 if (newProgress == 100) {
                	 sWebViewHandler.sendEmptyMessage(MSG_LOAD_COMPLETE);
                 }
                 super.onProgressChanged(view, newProgress);
             }
		 });
		 
		 	    
		// The wrapper is not attached to the frame yet; SetSizeOriginal does that. addView without
		// params gives the WebView LinearLayout.LayoutParams, which the casts in SetPosition,
		// SetSizeOriginal and showProgress rely on.
		sLinearLayout = new AtomicReference<LinearLayout>(new LinearLayout(sActivity.get()));
		sLinearLayout.get().addView(sWebView.get());
	   
	}

	/**
	 * Runs on the caller's thread; InvokeGoBackMessage is the queued form.
	 */
	public static void GoBack()
	{
		sWebView.get().goBack(); // goBack()表示返回WebView的上一页面  
	}

	private static void InitHandler()
	{
		sWebViewHandler=new Handler(){  		    	
	    	public void handleMessage(Message msg){  
	    		synchronized (this) {

		    		switch(msg.what) {                 
			    		case MSG_CREATE_WEB_VIEW:
			    			System.out.println("create");

			    			BJMWebHelpler.CreateWebView(msg.getData().getBoolean(PARAM_USE_BULLETIN_MODE));
				    		
				    		break;  
			    		case MSG_SET_SIZE_HTML_WIDTH:
			    			BJMWebHelpler.SetSizeHtmlWidth(msg.getData().getFloat(PARAM_WIDTH), msg.getData().getFloat(PARAM_HEIGHT),
			    					msg.getData().getFloat(PARAM_HTML_WIDTH));
				    		break;
			    		case MSG_SET_SCALE:
			    			BJMWebHelpler.SetScale(msg.getData().getFloat(PARAM_SCALE));
				    		break;			    			              
			    		case MSG_SET_SIZE:
			    			BJMWebHelpler.SetSize(msg.getData().getFloat(PARAM_WIDTH), msg.getData().getFloat(PARAM_HEIGHT));
				    		break;
			    		case MSG_SET_POSITION:
			    			BJMWebHelpler.SetPosition(msg.getData().getFloat(PARAM_POS_X), msg.getData().getFloat(PARAM_POS_Y));
				    		break;
			    		case MSG_JUMP_TO_URL:
			    			BJMWebHelpler.JumpToUrl(msg.getData().getString(PARAM_URL));
			    			System.out.println("url");
				    		break;
			    		case MSG_SET_VISIBLE:
			    			BJMWebHelpler.SetVisible(msg.getData().getBoolean(PARAM_VISIBLE));
				    		break;
			    		case MSG_REMOVE_WEB_VIEW:
			    			BJMWebHelpler.RemoveWebView();
				    		break;
			    		case MSG_SET_BACKGROUND:
			    			BJMWebHelpler.SetUseBackground(msg.getData().getBoolean(PARAM_USE_BACKGROUND));
				    		break;
			    		case MSG_LOAD_START:
			    			showProgress();
				    		break;
			    		case MSG_LOAD_COMPLETE:
			    			dismissProgress();
				    		break;
			    		case MSG_GO_BACK:
			    			GoBack();
				    		break;
			    		}   		
		    	    }  		        		        		        		        	
	       }  
	    };
	}
	
	
	/**
	 * Blocks the caller until the handler thread answers. Calling it on that same thread would
	 * block forever, because the posted runnable could never run.
	 */
	public static boolean InvokeCanGoBackMessage(){
		sCanGoBack = -1;
		final Object lock = new Object();
		// 在Handler线程查询，当前线程等待结果
		Runnable runnable = new Runnable() {
			public void run() {
				synchronized (lock) {
					sCanGoBack = sWebView.get().canGoBack()?1:0;
					lock.notify();
				}
			  }
			};

		sWebViewHandler.post(runnable);
		synchronized (lock) {
			try {
				// Both sides take the lock, so the answer cannot arrive between this check and the
				// wait. If the runnable already finished, the wait is skipped.
				if (sCanGoBack == -1) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// If the wait is interrupted before an answer, sCanGoBack is still -1 and the result is
		// true.
		return sCanGoBack != 0;
	}
	
	/**
	 * Like the other Invoke methods, stores arguments under the PARAM keys that handleMessage
	 * reads back. Messages run in the order they were sent.
	 */
	public static void InvokeCreateWebViewMessage(boolean bulletinMode){
		 Message msg = new Message();  
		 msg.what = MSG_CREATE_WEB_VIEW;  
	       
		 Bundle data = new Bundle();  
		 data.putBoolean(PARAM_USE_BULLETIN_MODE, bulletinMode);
	     msg.setData(data);  
	       
	     sWebViewHandler.sendMessage(msg); 
	}
	
	public static void InvokeGoBackMessage(){
		 Message msg = new Message();  
		 msg.what = MSG_GO_BACK; 
	     

	     sWebViewHandler.sendMessage(msg); 
	}
	
	public static void InvokeJumpToUrlMessage(String url){  
		  Message msg = new Message();  
		  msg.what = MSG_JUMP_TO_URL;  
	      
		  Bundle data = new Bundle();  
	      data.putString(PARAM_URL, url);  
	      msg.setData(data);  
	       
	      sWebViewHandler.sendMessage(msg); 
	}
	
	public static void InvokeRemoveWebViewMessage()
	{
				// obtainMessage returns a pooled Message already targeted at this handler.
				Message msg = sWebViewHandler.obtainMessage(MSG_REMOVE_WEB_VIEW);  
			    msg.sendToTarget();  
	}
	
	public static void InvokeSetBackgroundMessage(boolean useBackground){
		 Message msg = new Message();  
		 msg.what = MSG_SET_BACKGROUND;  
	       
		 Bundle data = new Bundle();  
		 data.putBoolean(PARAM_USE_BACKGROUND, useBackground);
	     msg.setData(data);  
	       
	     sWebViewHandler.sendMessage(msg); 
	}
	
	/**
	 * Coordinates become WebView margins in pixels, truncated toward zero, so 12.7 becomes 12.
	 */
	public static void InvokeSetPositionMessage(float x, float y){  
		 Message msg = new Message();  
		 msg.what = MSG_SET_POSITION;  
	       
		 Bundle data = new Bundle();  
	     data.putFloat(PARAM_POS_X, x);  
	     data.putFloat(PARAM_POS_Y, y);  
	     msg.setData(data);  
	       
	     sWebViewHandler.sendMessage(msg);  
	}
	
	public static void InvokeSetScaleMessage(float scale){
		 Message msg = new Message();  
		 msg.what = MSG_SET_SCALE;  
	       
		 Bundle data = new Bundle();  
	     data.putFloat(PARAM_SCALE, scale);  
	     msg.setData(data);  
	       
	     sWebViewHandler.sendMessage(msg);  
	}
	
	public static void InvokeSetSizeHtmlWidthMessage(float width,float height, float htmlwidth)
	{
		 Message msg = new Message();  
		 msg.what = MSG_SET_SIZE_HTML_WIDTH;  
	       
		 Bundle data = new Bundle();  
	     data.putFloat(PARAM_WIDTH, width);  
	     data.putFloat(PARAM_HEIGHT, height);
	     data.putFloat(PARAM_HTML_WIDTH, htmlwidth);
	     msg.setData(data);  
	       
	     sWebViewHandler.sendMessage(msg);  
	}
	
	public static void InvokeSetSizeMessage(float width,float height)
	{
		 Message msg = new Message();  
		 msg.what = MSG_SET_SIZE;  
	       
		 Bundle data = new Bundle();  
	     data.putFloat(PARAM_WIDTH, width);  
	     data.putFloat(PARAM_HEIGHT, height);  
	     msg.setData(data);  
	       
	     sWebViewHandler.sendMessage(msg);  
	}
	
	public static void InvokeSetVisibleMessage(boolean visible){  
		 Message msg = new Message();  
		 msg.what = MSG_SET_VISIBLE;  
	       
		 Bundle data = new Bundle();  
	     data.putBoolean(PARAM_VISIBLE, visible);  
	     msg.setData(data);  
	       
	     sWebViewHandler.sendMessage(msg);  
	}
	
	private static void JumpToUrl(String url)
	{
		// loadUrl returns before the page loads; the overlay is shown on a later handler turn and
		// hidden when progress reaches 100.
		sWebView.get().loadUrl(url);
		sWebViewHandler.sendEmptyMessage(MSG_LOAD_START);
	}

	/**
	 * Opens the URL through a chooser titled by a string resource. It runs on the caller's thread
	 * and serves both link clicks in bulletin mode and downloads.
	 */
	public static final void OpenBrowser(String url) {
		  Intent intent = new Intent(Intent.ACTION_VIEW,
		    Uri.parse(url));
		  String msgTitle = getStringByIdentifier(sActivity.get(), BJM_GUI_OPEN_PAGE_STRING_NAME);
		  sActivity.get().startActivity(Intent.createChooser(intent, msgTitle));
	}
	
	
	/**
	 * Detaches the WebView, its wrapper and any overlay but keeps the references, so a later size
	 * message re-attaches the same wrapper.
	 */
	private static void RemoveWebView()
	{
		// sLinearLayout stays null until the first create message has been handled.
		if (sFrameLayout != null && sLinearLayout != null) {
			sLinearLayout.get().removeView(sWebView.get());
			sFrameLayout.get().removeView(sLinearLayout.get());
			if (sFrameLayout.get().indexOfChild(progress) >= 0) {
				BJMFoundationDefine.LogD("remove pogress");
				sFrameLayout.get().removeView(progress);
			}
		}
	}
	
	private static void SetPosition(float x, float y)
	{
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)sWebView.get().getLayoutParams();
		// The params are null until the WebView sits in its wrapper.
		if (lp!=null)
		{
			lp.leftMargin=(int)x;
			lp.topMargin=(int)y;
			sWebView.get().setLayoutParams(lp);

		}
	}
	
	public static void SetScale(float scale)
	{
		// Keeps the larger of the argument and the stored value: with 100 stored, SetScale(80)
		// keeps 100 and SetScale(150) stores and applies 150.
		sScale = (scale < sScale)?sScale:scale;
		BJMFoundationDefine.LogD("SetScale " + scale + ", scale " + sScale);
		sWebView.get().setInitialScale((int)sScale);

	}
	
	private static void SetSize(float width, float height)
	{
		SetSizeOriginal(width, height);
		// Reapplies the stored scale after the resize.
		SetScale(sScale);
	}
	
	private static void SetSizeHtmlWidth(float width,float height, float htmlwidth)
	{
		// A zero HTML width falls back to SetSize instead of dividing by zero.
		if (htmlwidth == 0) {
			SetSize(width, height);
		}else {
			SetSizeOriginal(width, height);
			// Assigned before SetScale, so the max there compares the value with itself and this
			// path can lower the scale. Width 360 and HTML width 720 give 50, even after 100 was
			// stored.
			sScale = 100 * (width / htmlwidth);
			BJMFoundationDefine.LogD("html scal " + sScale);
			SetScale(sScale);
		}
		
	}
	
	private static void SetSizeOriginal(float width, float height)
	{
		// Attaches the wrapper on the first call and after RemoveWebView, when getParent is null.
		// This needs the create message handled first.
		if (sFrameLayout != null && sLinearLayout.get().getParent() == null) {
			sFrameLayout.get().addView(sLinearLayout.get());
		}
		
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)sWebView.get().getLayoutParams();
		if (lp!=null)
		{
			// Sizes are pixels, truncated to int.
			lp.width=(int)width;
			lp.height=(int)height;			
			sWebView.get().setLayoutParams(lp);

		}
	}
	
	public static void SetUseBackground(boolean useBackground)
	{
		if (useBackground)
		{
			sWebView.get().setBackgroundColor(Color.WHITE);
		}
		else 
		{
			sWebView.get().setBackgroundColor(Color.TRANSPARENT);
		}
	}

	
	private static void SetVisible(boolean visible)
	{
		if (visible) {
			sWebView.get().setVisibility(View.VISIBLE);
		}
		else
		{
		    // INVISIBLE keeps the view's layout space, unlike GONE.
		    sWebView.get().setVisibility(View.INVISIBLE);
		}
	}

	private static void dismissProgress() {
		// Hides the overlay but leaves it attached; showProgress makes it visible again.
		if (sFrameLayout.get().indexOfChild(progress) >= 0 && progress.getVisibility() == View.VISIBLE) {
			BJMFoundationDefine.LogD("dismiss pogress");
			progress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Looks up a string resource by name in the app's package and returns an empty string for a
	 * null activity. A missing name gives identifier 0, for which getString throws
	 * Resources.NotFoundException.
	 */
	private static String getStringByIdentifier(Activity activity, String name) {
		if (activity == null) {
			return "";
		}
		Resources resources = activity.getResources();
		int identifier = resources.getIdentifier(name, "string",
				activity.getPackageName());
		return activity.getString(identifier);
	}
	
	/**
	 * Builds the overlay: a RelativeLayout centring a horizontal row of a spinner and a white
	 * label.
	 */
	private static void initProgress(Context context, String loadingStr) {
		progress = new RelativeLayout(context);
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setBackgroundColor(0x10000000);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setPadding(10, 10, 20, 10);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		final ProgressBar progressBar = new ProgressBar(context);
		TextView textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setText(loadingStr);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.addView(progressBar, layoutParams);
		// Copies the params so the label's fill height and margin do not change the spinner's
		// params.
		layoutParams = new LinearLayout.LayoutParams(layoutParams);
		layoutParams.height = LinearLayout.LayoutParams.FILL_PARENT;
		layoutParams.leftMargin = 10;
		linearLayout.addView(textView, layoutParams);
		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progress.addView(linearLayout, relLayoutParams);
		progress.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false means this listener consumes no touches.
				return false;
			}
		});

	}
	
	private static void showProgress() {
		// On first show, the overlay gets a frame position and size copied from the WebView's
		// params. These are not updated after later resizes until RemoveWebView detaches it.
		if (sFrameLayout.get().indexOfChild(progress) < 0) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)sWebView.get().getLayoutParams();  
			FrameLayout.LayoutParams webViewParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			webViewParam.width = layoutParams.width;
			webViewParam.height = layoutParams.height;
			webViewParam.leftMargin = layoutParams.leftMargin;
			webViewParam.topMargin = layoutParams.topMargin;
			sFrameLayout.get().addView(progress, webViewParam);  

			BJMFoundationDefine.LogD("show pogress");
		}
		if (progress.getVisibility() != View.VISIBLE) {
			progress.setVisibility(View.VISIBLE);
		}

	}
}
