/*
 * A non-cancelable progress dialog that shows itself as soon as it is constructed. Its layout and
 * message view are found by resource name at runtime. fitScreen centers the window, sizes it to
 * its content and makes it 60% opaque. The setters change the background, the window size and the
 * message while the dialog is on screen.
 */
package org.zaltador.gui;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BJMSystemWaiting extends Dialog {

    private TextView   mTitleTextView;
    private RelativeLayout mProgressLayout;
    private WindowManager.LayoutParams   mLayoutParams;
    private Window         mDialogWindow;

    /**
     * getIdentifier returns 0 when the app package has no resource of that name and type.
     */
    private int          GetResID(String _resName,String _subName)
    {
        return getContext().getResources().getIdentifier(_resName, _subName, getContext().getPackageName());
    }
    
    public BJMSystemWaiting(Context _context) {
        super(_context);
        
        setCancelable(false);
        
        InitUI(_context);
        show();
    }
    
    private void InitUI(Context _context) {
        
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        mProgressLayout = (RelativeLayout) View.inflate(_context, GetResID("bjm_gui_progressbar","layout"), null);
        mTitleTextView = mProgressLayout.findViewById(GetResID("bjm_progress_message","id"));

        setContentView(mProgressLayout);
        
        fitScreen();
    }

    private void fitScreen()
    {
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        
        mDialogWindow = getWindow();
        // Kept in a field so that setDialogSize can change these same attributes later and apply
        // them again.
        mLayoutParams = mDialogWindow.getAttributes();
        mDialogWindow.setGravity(Gravity.CENTER);
        
        mLayoutParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParams.alpha = 0.6f;
        mDialogWindow.setAttributes(mLayoutParams);
    }
    
    public void setDialogBackgroundColor(int iColor)
    {
        mProgressLayout.setBackgroundColor(iColor);
    }
    
    public void setDialogSize(int iWidth,int iHeight)
    {
        // Replaces the WRAP_CONTENT size set in fitScreen; takes pixels or LayoutParams constants.
        mLayoutParams.width = iWidth;
        mLayoutParams.height = iHeight;
        mDialogWindow.setAttributes(mLayoutParams);
    }
    
    public void setTitle(String title)
    {
        // A null or empty title leaves the current text and visibility unchanged.
        if (title == null || title.length() <= 0)
            return;
        mTitleTextView.setText(title);
        mTitleTextView.setVisibility(View.VISIBLE);
    }
    
    public void setTitleColor(int color)
    {
        mTitleTextView.setTextColor(color);
    }
    
    public void setTitleSize(float fSize)
    {
        // TextView.setTextSize(float) takes scaled pixels (sp).
        mTitleTextView.setTextSize(fSize);
    }
}
