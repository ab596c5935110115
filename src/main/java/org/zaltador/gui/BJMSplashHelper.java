package org.zaltador.gui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.util.ArrayList;
import java.util.List;

import org.zaltador.foundation.BJMReflectHelper;

/**
 * Plays a sequence of splash images over an existing view group, fading each one in, holding it
 * and fading it out before the next. Construction loads the frame list, the hold time and the
 * animations, and adds a white overlay to the root layout; startSplashHandler then shows frame 0.
 * The end of a fade-in posts message 0 after the hold time, message 0 starts the fade-out, and the
 * end of the fade-out posts message 1, which shows the next frame. After the last frame fades in,
 * the sequence stops on it and calls OnLastSplashLoad; the caller hides the overlay with
 * endSplashHandler.
 */
public class BJMSplashHelper {
	public BJMSplashHelper(Context context,ViewGroup rootLayout,ISplashViewCallBack iSplashViewCallBack){
		mContext = context;
		mRootLayout = rootLayout;
		mISplashViewCallBack = iSplashViewCallBack;
		initSplashView();
	}
	
	public interface ISplashViewCallBack{
		public void OnLastSplashLoad();
		public void OnSplashFinshed();
	}
	
	FrameLayout mSplashLayout;
	ImageView   mLastImgSplash;
	Context mContext;
	ViewGroup mRootLayout;
	ISplashViewCallBack mISplashViewCallBack;
	Animation mSplashFadeInAnimation;
	Animation mSplashFadeoutAnimation;
	List<Integer> mSplashImgList;
	int mCurrentSplashImgIndex;
	long mFrameDurationTime;
	
	private List<Integer> getSplashImgIdArr(Context context)
	{
		List<Integer> splashImageArr = new ArrayList<Integer>();
		
		// Looks up bjm_splash, then bjm_splash_1 through bjm_splash_19, and stops at the first
		// missing name. At most 20 frames load, and a gap ends the list: if bjm_splash,
		// bjm_splash_1 and bjm_splash_3 exist, only two frames load.
		for(int i=0 ; i < 20 ; i++){
			String splashImageStr;
			if(i > 0){
				splashImageStr = "bjm_splash_"+i;
			}else{
				splashImageStr = "bjm_splash";
			}

			int splashImageId = BJMReflectHelper.getDrawableId(context, splashImageStr);
			
			if(splashImageId > 0){
				splashImageArr.add(splashImageId);
			}else{
				Log.i("Cocos2dxSplashManager","getSplashImgIdArr : "+splashImageStr+" Not Found!");
			    break;
			}	
		}
		
		// Returns null when even bjm_splash is missing.
		if(splashImageArr == null || splashImageArr.size() == 0){
			return null;
		}else{
			return splashImageArr;
		}
	}
	
	private ImageView getSplashView(int splashImgId){
		ImageView imgView = new ImageView(mContext);
		imgView.setBackgroundColor(Color.WHITE);
		imgView.setImageResource(splashImgId);
		imgView.setScaleType(ScaleType.CENTER_INSIDE);
		return imgView;
	}
		
    private void initSplashView(){
    	// The hold time comes from a string resource parsed as a long and is used as milliseconds;
    	// a non-numeric value throws NumberFormatException.
    	mFrameDurationTime = Long.valueOf(mContext.getString(BJMReflectHelper.getStringId(mContext,"bjm_splash_duration_time")));
    	mSplashImgList     = getSplashImgIdArr(mContext);
    	mSplashFadeInAnimation = AnimationUtils.loadAnimation(mContext, BJMReflectHelper.getAnimId(mContext, "bjmgf_sdk_animation_fadein_splash"));
    	mSplashFadeoutAnimation=AnimationUtils.loadAnimation(mContext, BJMReflectHelper.getAnimId(mContext, "bjmgf_sdk_animation_fadeout_splash"));
    	// The same two animation objects are reused for every frame, so the listeners are attached
    	// once. Field initializers run before the constructor body, so the listener fields are
    	// already set here.
    	mSplashFadeInAnimation.setAnimationListener(mFadeInAnimationListener);
    	mSplashFadeoutAnimation.setAnimationListener(mFadeOutAnimationListener);

    	ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);    	
    	mSplashLayout = new FrameLayout(mContext);
    	mSplashLayout.setLayoutParams(layoutParams);
    	mSplashLayout.setBackgroundColor(Color.WHITE);
    	
    	int childCount = mRootLayout.getChildCount();    	
    	// An index equal to the child count appends the overlay after all existing children, so it
    	// draws over them.
    	mRootLayout.addView(mSplashLayout, childCount);   
    }
    
    private void playSplashFrame(){
    	// Clearing first keeps the current frame as child 0, which message 0 fades out.
    	mSplashLayout.removeAllViews();
    	if(mCurrentSplashImgIndex >= mSplashImgList.size()){
    		mSplashLayout.setVisibility(View.GONE);
    		mISplashViewCallBack.OnSplashFinshed();
    		return;
    	}
    	ImageView imgView = getSplashView(mSplashImgList.get(mCurrentSplashImgIndex));
    	mSplashLayout.addView(imgView);    	
    	
    	imgView.startAnimation(mSplashFadeInAnimation);
    	
    	// Incremented after the frame is shown. With 3 frames it reads 3 when the last fade-in
    	// ends, which matches the size check in the fade-in listener.
    	mCurrentSplashImgIndex++;
	}
    
    public void endSplashHandler(){	
    	if(null != mLastImgSplash){
    		mLastImgSplash.setVisibility(View.GONE);
    	}   
    	mSplashLayout.setVisibility(View.GONE);   	
    }

    public void startSplashHandler(){
    	mCurrentSplashImgIndex = 0;
    	// With no frames, the overlay is hidden and OnSplashFinshed is reported at once.
    	if(mSplashImgList == null || mSplashImgList.size() == 0){
    		mSplashLayout.setVisibility(View.GONE);
    		mISplashViewCallBack.OnSplashFinshed();
    		return;
    	}
    	
    	mLastImgSplash = getSplashView(mSplashImgList.get(mSplashImgList.size() - 1));
    	playSplashFrame();
    }
       
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the helper.
     */
    Handler mSplashHandler = new Handler(){
    	public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		switch(msg.what){
    		case 0:
    			mSplashLayout.getChildAt(0).startAnimation(mSplashFadeoutAnimation);
    			break;
    		case 1:
    			playSplashFrame();
    			break;
			default:
				break;    			
    		}
    	}
    };
    
    Animation.AnimationListener mFadeInAnimationListener = new Animation.AnimationListener() {  
        public void onAnimationStart(Animation animation) { 
        }  
  
        public void onAnimationRepeat(Animation animation) {  
        }
        
        public void onAnimationEnd(Animation animation) {  
        	// Equal to the size only after the last frame, which then stays on screen with no
        	// fade-out.
        	if(mCurrentSplashImgIndex == mSplashImgList.size()){
        		mISplashViewCallBack.OnLastSplashLoad();
        		return;
        	}
    		Message msg = new Message();
    		msg.what = 0;
    		
    		mSplashHandler.sendMessageDelayed(msg, mFrameDurationTime);
        }  
    };
    
    Animation.AnimationListener mFadeOutAnimationListener = new Animation.AnimationListener() {  
        public void onAnimationStart(Animation animation) { 
        }  
  
        public void onAnimationRepeat(Animation animation) {  
        }
        
        public void onAnimationEnd(Animation animation) {  
    		mSplashHandler.sendEmptyMessage(1);
        }  
    };
}
