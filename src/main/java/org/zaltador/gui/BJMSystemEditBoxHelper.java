/*
 * Hosts one edit box above the game view and relays its events to native code. The public static
 * methods first check isExist or the soft keyboard state. They then post work to the static
 * Handler, which adds, updates or removes the one shared BJMSystemEditBox while holding
 * syncObject. The constructor must run first, because every static path reads sParent, sActivity
 * and sSystemEditBox. When the box reports a dismissal, a return, a text change or a keyboard
 * height, the helper encodes any text as UTF-8 and passes it to native methods through a
 * runOnGLThread method found by reflection, so the native side receives it on that thread.
 */
package org.zaltador.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.zaltador.foundation.BJMFoundationDefine;

public class BJMSystemEditBoxHelper
    implements BJMSystemEditBox.EditBoxListener
{
    private static WeakReference<Activity> sActivity;
    private static WeakReference<Context> sContext;
    private static WeakReference<FrameLayout> sParent;
    /**
     * The one edit box used by every static method; each constructor call replaces it.
     */
    private static BJMSystemEditBox sSystemEditBox;
    /**
     * Created when the class initializes, so it binds to the Looper of the thread that first loads
     * this class; every view change here goes through it.
     */
    private static Handler handler = new Handler();
    /**
     * Guards each change to sSystemEditBox and to its place among sParent's children.
     */
    private static Object syncObject = new Object();
    /**
     * Set true once the box is attached and false when dismiss removes it; volatile so that
     * checkEditBoxExist sees writes made inside posted runnables.
     */
    private static volatile boolean isExist = false;
    public BJMSystemEditBoxHelper(Context context, FrameLayout parent)
    {	
    	sContext = new WeakReference<Context>(context);
    	sParent = new WeakReference<FrameLayout>(parent);
    	sSystemEditBox = new BJMSystemEditBox(context);
    	// context must be an Activity, because it is cast here and later used as the target of
    	// runOnGLThread.
    	sActivity = new WeakReference<Activity>((Activity) context);
    	// Routes the box's dismiss, return, text-change and keyboard-height events to the
    	// callbacks below.
    	sSystemEditBox.setListener(this);
    	
    	//设置为平铺模式，不然如果键盘弹出，整个窗口会推上去
    	sActivity.get().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
    /**
     * 检测是否存在弹出的输入框
     */
	private static boolean checkEditBoxExist()
	{
		// The box counts as present while isExist is set or the keyboard reports open, so a new
		// box is refused during the 200 ms gap between a close event and the delayed removal.
		if(isExist || sSystemEditBox.isSoftkeyboardOpened())
			return true;
		
		
		return false;
	}
	
	public static void closeEditTextBox()
	{
		if(checkEditBoxExist())
		{
			// containsEditBox is checked again inside the runnable because the box may have been
			// detached before the post runs.
			handler.post(new Runnable() {
				@Override
				public void run() {
					
					if(containsEditBox())
					{						
						synchronized (syncObject) 
						{
							sSystemEditBox.closeEditTextBox();
						}
					}
				}
			});
		}		
	}
	
	private static boolean containsEditBox()
	{
		// indexOfChild gives -1 when the box is not a child of the parent, so this is true only
		// while it is attached.
		return sParent.get().indexOfChild(sSystemEditBox) >= 0;
	}
	// 输入框被关闭，通知GameEngine
	private void dismissEditBoxNotify() 
	{
		try 
		{
			BJMFoundationDefine.LogD("==>>dismissEditBoxNotify");
			// A null method means the reflective lookup failed, and native code is then not told
			// about the dismissal.
			Method method = getRunOnGLThreadMethod();
			if (method != null) {
				// Invoking runOnGLThread on the activity makes the native call run on that
				// method's thread rather than on the handler's thread.
				method.invoke(sActivity.get(), new Runnable() {
					@Override
					public void run() {
						nativeDismissEditBox();
					}
				});
			}
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		} 
		catch (InvocationTargetException e) 
		{
			e.printStackTrace();
		}
	}
	
	private void dismiss() 
	{
        if (containsEditBox())
        {
            synchronized (syncObject) 
            {
            	// The box clears its own state before it is detached, and isExist is cleared last,
            	// so new show requests stay blocked until removal is complete.
            	sSystemEditBox.removeEditBox();
            	sParent.get().removeView(sSystemEditBox);
                BJMFoundationDefine.LogD("Softkeyboard has closed.");
                isExist = false;
            }
        }
    }
    public static int getStatusBarHeight()
    {
    	int result = 0;     
    	Activity appActivity = sActivity.get();
    	// A fullscreen window has no status bar, so the result stays 0. For example, flags that
    	// include FLAG_FULLSCREEN return 0 without reading any resource.
    	if( (appActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN){     
    		result = 0;     
    	}else{     
    		try{     
    			// Reads the status_bar_height id from the platform's internal dimen class by
    			// reflection; any failure is printed and leaves result at 0.
    			Class dimenClass = Class.forName("com.android.internal.R$dimen");     
    			Object dimen = dimenClass.newInstance();     
    			int resourceId = ((Integer)dimenClass.getField("status_bar_height").get(dimen)).intValue();     
    			result = appActivity.getResources().getDimensionPixelSize(resourceId);     
    		}catch(Exception e){     
    			e.printStackTrace();     
    		}     
    	}   
    	return result;
    }
    
    private Method getRunOnGLThreadMethod() {
		Method method = null;
		try {
			Class<?> renderer = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
			// getDeclaredMethod finds only a method declared on that exact class, and callers
			// invoke it on sActivity, so the activity must be an instance of that class.
			method = renderer.getDeclaredMethod("runOnGLThread", Runnable.class);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// The method is looked up again on every call; it is null after any caught failure.
		return method;
	}
    
    private static native void nativeDismissEditBox();
    /**
     * The callers here pass the line count in the cursorpos slot.
     */
    private static native void nativeNotifyEditBoxChanged(byte[] buffer, int cursorpos);
    /**
     * Called from this class only with positionY set to 0.
     */
    private static native void nativeNotifyKeyboardMoved(int height, float positionY);
    
    private static native void nativeSetEditBoxResult(byte[] buffer, int cursorpos);

    private void setEditBoxResult(String result, final int lineCount) 
    {
        try 
        {
            // The text is encoded before posting, so the runnable holds its own byte array; the
            // encoding exception is caught with an empty handler.
            final byte[] bytesutf8 = result.getBytes("UTF8");
            BJMFoundationDefine.LogD("==>>setEditTextDialogResult = " + result);
            Method method = getRunOnGLThreadMethod();
    		if (method != null) {
    			method.invoke(sActivity.get(), new Runnable() {
    				@Override
    				public void run() {
    					nativeSetEditBoxResult(bytesutf8, lineCount);
    				}
    			});
    		}
        } catch (UnsupportedEncodingException e) {        	
        }
        catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		} 
		catch (InvocationTargetException e) 
		{
			e.printStackTrace();
		}
    }
    
    public static void setEditBoxText(final String text)
    {
    	if(checkEditBoxExist())
		{
			handler.post(new Runnable() {
				@Override
				public void run() {
					
					if(containsEditBox())
					{						
						synchronized (syncObject) 
						{
							sSystemEditBox.setEditBoxText(text);
						}
					}
				}
			});
		}	    	
    }
    
    /**
     * Ignored when no box exists; otherwise applied later on the handler, and dropped if the box
     * has been removed by then.
     */
    public static void setEditTextPosition(final int x, final int y)
    {
    	if(checkEditBoxExist())
		{
			handler.post(new Runnable() {
				@Override
				public void run() {
					
					if(containsEditBox())
					{						
						synchronized (syncObject) 
						{
							sSystemEditBox.setEditBoxPosition(x,y);
						}
					}
				}
			});
		}
    }
    
    public static void setEditTextSize(final int width, final int height)
    {
    	if(checkEditBoxExist())
		{
			handler.post(new Runnable() {
				@Override
				public void run() {
					
					if(containsEditBox())
					{						
						synchronized (syncObject) 
						{
							sSystemEditBox.setEditBoxSize(width, height);
						}
					}
				}
			});
		}
    }
    
    // 显示输入框
    public static int showEditTextBox(final byte[] btitle, final byte[] bcontent,
    								  final int inputMode, final int inputFlags, final int returnType,
    								  final int maxLength, final int x, final int y, 
    								  final int width, final int height,
    								  final int isMultiline, final int isAuto,final int fontSize,final int hintFontSize,
    								  final int fontColor, final int hintFontColor, final int isReadOnly) 
    {   
    	BJMFoundationDefine.LogD("showEditTextBox");
        // Returns 0 when a box exists or the keyboard is open, and 1 once creation has been
        // posted; a return of 1 does not mean the box is on screen yet.
        if (checkEditBoxExist()) 
        {
            BJMFoundationDefine.LogD("EditTextBox has existed you need close softkeyboard first");
            return 0;
        } 
        else
        {
            // 新增输入框
            handler.post(new Runnable() {
                @Override
	            public void run() 
	            {
	                // Skipped if the box is already attached, for example when two show calls both
	                // pass the check before either runnable runs.
	                if (!containsEditBox()) 
	                {
	                    synchronized (syncObject) 
	                    {	                    	
	                        String title = "";
	                        // btitle becomes the hint and bcontent the initial text (showEditBox
	                        // takes them as title and content). A null or
	                        // empty array gives an empty string; other bytes are decoded with the
	                        // platform default charset.
	                        if (btitle != null && btitle.length != 0)
	                        	title = new String(btitle);
	                        
	                        String content = "";
	                        if (bcontent != null && bcontent.length != 0)
	                        	content = new String(bcontent);
	                        
	                        sSystemEditBox.showEditBox(title, content,
	                        							inputMode, inputFlags, returnType,
	                        							maxLength, x, y, width, height, 
	                        							isMultiline, isAuto,fontSize,hintFontSize, 
	                        							fontColor, hintFontColor, isReadOnly);
	                        
	                        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	                        // The box is added to fill the parent only after showEditBox has
	                        // configured it, and setSystemEditBox runs once it is attached.
	                        sParent.get().addView(sSystemEditBox, params);
	                        sSystemEditBox.setSystemEditBox();
	                        
	                        // Set only after the view is attached and while the lock is still
	                        // held.
	                        isExist = true;
	                        BJMFoundationDefine.LogD("EditTextBox create");
	                    }
	                }
                }
            });
            return 1;
        }
    }
    
    @Override
    public void dismissEditBox(final String result, final int lineCount) {
    	BJMFoundationDefine.LogD("dismissEditBox");
        // After 200 ms the result is sent to native code first and the view is then detached; a
        // null result is sent as an empty string.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setEditBoxResult((result == null ? "" : result), lineCount);
                dismiss();
            }
        }, 200);
    }
    @Override
    public void editBoxReturnText(final String text, final int lineCount) {
    	BJMFoundationDefine.LogD("editBoxReturnText = " + text);
        // Handled like dismissEditBox: the same 200 ms delay and order, with null text sent as an
        // empty string.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setEditBoxResult((text == null ? "" : text), lineCount);
                dismiss();
            }
        }, 200);
    }
    @Override
    public void notifyEditBoxChanged(String text, final int lineCount) 
    {
        try 
        {
            // text must not be null here, since it is encoded without a check; unlike the two
            // callbacks above, this reports the text at once and leaves the box open.
            final byte[] bytesutf8 = text.getBytes("UTF8");
            BJMFoundationDefine.LogD("==>>notifyEditBoxChanged = " + text);
            Method method = getRunOnGLThreadMethod();
    		if (method != null) 
    		{
    			method.invoke(sActivity.get(), new Runnable() {
    				@Override
    				public void run() {
    					nativeNotifyEditBoxChanged(bytesutf8, lineCount);
    				}
    			});
    		}
        } 
        catch (UnsupportedEncodingException e) 
    	{
    	}
    	catch (IllegalAccessException e) 
    	{
    		e.printStackTrace();
    	} 
        catch (InvocationTargetException e) 
    	{
    		e.printStackTrace();
    	}
    }
    
    @Override
    public void notifySoftkeyboardHeight(final int softHeight) 
    {
    	try {
			BJMFoundationDefine.LogD("notifySoftkeyboardHeight = " + softHeight);
			Method method = getRunOnGLThreadMethod();
			if (method != null) 
			{
				method.invoke(sActivity.get(), new Runnable() {
					@Override
					public void run() {
						// Only the keyboard height is passed on; the position argument is always 0
						// from this path.
						nativeNotifyKeyboardMoved(softHeight, 0f);
					}
				});
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
    	
    }
}
