/*
 * Draws a pair of frame bars as images over the game view: either top and bottom bars or left and
 * right bars. Each bar has a set thickness and stretches along the other axis. createFrameStyle
 * rebuilds both bars from drawables that are looked up by name in the app package, and the bars
 * swallow touches.
 */
package org.zaltador.gui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class BJMSystemFillBlank extends RelativeLayout{
	private ImageView borderView1 = null;
	private ImageView borderView2 = null;
	/**
	 * Returns 0 when no resource with that name and type exists in the app package.
	 */
	private int GetResID(String name, String type)
	{
		return this.getContext().getResources().getIdentifier(name, type, this.getContext().getPackageName());
	}
	
	public BJMSystemFillBlank(Context context)
	{
		super(context);
		// The tag lets BJMSystemFillBlankHelper find this view and remove it from its parent.
		setTag("sSystemFillBlank");
	}
	
	private ImageView createBorderImageView(int border, int size){
    	ImageView imageView = new ImageView(getContext());
    	imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	imageView.setScaleType(ImageView.ScaleType.FIT_XY);

    	String resFile= "";
    	// The cast holds because RelativeLayout params were just set; only the bar's thickness
    	// axis changes, and the other axis stays FILL_PARENT.
    	LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
    	// Border codes are 1 top, 2 bottom, 3 left and 4 right; any other code matches no case and
    	// sets neither a drawable name nor a size.
    	switch(border){
    	case 1://top
    	case 2://bottom
    		resFile = ((border==1)?"bjm_fill_blank_top":"bjm_fill_blank_bottom");
    		layoutParams.height = size;
    		break;
    	case 3://left
    	case 4://right
    		resFile = ((border==3)?"bjm_fill_blank_left":"bjm_fill_blank_right");
    		layoutParams.width = size;
    		break;
    	}
    	
    	imageView.setImageResource(GetResID(resFile,"drawable"));
    	imageView.setLayoutParams(layoutParams);
    	// Returning true consumes every touch, so taps on a bar never reach views beneath it.
    	imageView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
    		
    	});
    	return imageView;
    }
	
	/**
	 * A type of 0 gives top and bottom bars, and any other value gives left and right bars; for
	 * example, createFrameStyle(0, 40) makes two bars 40 px tall pinned to the top and bottom
	 * edges.
	 */
	public void createFrameStyle(int type, int borderSize){
		// Clears earlier bars so that repeated calls do not stack them.
		removeAllViews();
		if(type==0){
			borderView1 = createBorderImageView(1,borderSize);
			borderView2 = createBorderImageView(2,borderSize);
		}else{
			borderView1 = createBorderImageView(3,borderSize);
			borderView2 = createBorderImageView(4,borderSize);
		}
		
    	LayoutParams layoutParams1 = (LayoutParams) borderView1.getLayoutParams();	
    	LayoutParams layoutParams2 = (LayoutParams) borderView2.getLayoutParams();	
    	if(type==0){
	    	layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
	    	layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    	}else{
    		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
	    	layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    	}
    	addView(borderView1, layoutParams1);
    	addView(borderView2, layoutParams2);
	}
}
