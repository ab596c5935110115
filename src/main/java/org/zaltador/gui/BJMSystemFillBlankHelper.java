/*
 * Shows or hides the single fill-blank frame over a parent FrameLayout in response to static
 * calls. Each request is posted to a Handler. The last flag and size are kept so that a later
 * visibility call can rebuild the same frame. The constructor must run before any request, since
 * it sets the parent and creates the frame view.
 */
package org.zaltador.gui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class BJMSystemFillBlankHelper {
private static WeakReference<FrameLayout> sParent;
	
    private final static String TAG = BJMSystemFillBlankHelper.class.getSimpleName();
	private static BJMSystemFillBlank sSystemFillBlank;
    private static Handler handler = new Handler ();
    private static int flag = 0;
    private static int size = 0;

	
    public BJMSystemFillBlankHelper(Context context, FrameLayout parent)
    {	
    	sParent = new WeakReference<FrameLayout>(parent);
    	sSystemFillBlank = new BJMSystemFillBlank(context);
    }
    
    /**
     * flag and size are stored before posting, so a later InvokeSetBorderVisible(1) rebuilds with
     * these values; if no create call came first, both are 0.
     */
    public static void InvokeCreateFillBlank(final int flag, final int size){
    	BJMSystemFillBlankHelper.flag = flag;
    	BJMSystemFillBlankHelper.size = size;
    	handler.post(new Runnable() {			
			@Override
			public void run() {
				BJMSystemFillBlankHelper.addFillBlankView(flag,size);
			}
		});
    }
    
    public static void InvokeSetBorderVisible(final int visible){
    	handler.post(new Runnable() {			
			@Override
			public void run() {
				// Only 1 shows the frame; any other value removes it.
				if(visible==1){
					BJMSystemFillBlankHelper.addFillBlankView(BJMSystemFillBlankHelper.flag,BJMSystemFillBlankHelper.size);
				}else{
					BJMSystemFillBlankHelper.removeFillBlankView();
				}
			}
		});
    }
    
    private static void addFillBlankView(int flag, int size)
    {
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
    	
    	// Removing first keeps at most one frame attached, because addView throws when the view
    	// already has a parent.
    	removeFillBlankView();
    	
    	sSystemFillBlank.createFrameStyle(flag, size);
    	
        sParent.get().addView(sSystemFillBlank, params);
    }
    
    private static void removeFillBlankView()
    {
    	View content = sParent.get().findViewWithTag("sSystemFillBlank");
		if(content != null)
			sParent.get().removeView(content);
    }
}
