/*
 * Receives broadcasts that name a lifecycle step in the "param" extra and, for onNewIntent, carry
 * an Intent in the "intent" extra, then relays that step to the mediators held in
 * BJMProxyMediator. The name is matched case-insensitively against a fixed set of hooks, and an
 * unmatched name does nothing. Each relay method calls the hook on every mediator in sMediatorList
 * in list order, and falls back to sInstance only when that list is empty.
 */
package base.proxy.mediator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** 
 * Dispatches lifecycle broadcasts to the registered mediators.
 */
public class BJMProxyReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {   
		
		Bundle bundle = intent.getExtras();
		String methodName=bundle.getString("param");
		// Read for every broadcast but used only by the onNewIntent branch; when the extra is
		// absent this is null, and that null is passed on unchanged.
		Intent tempIntent=intent.getParcelableExtra("intent");
		
		// Comparison ignores case, so a param of "onpause" or "ONPAUSE" reaches onPause() the same
		// as "onPause".
		if(methodName.equalsIgnoreCase("onCreate")){
			
			onCreate();
			
		}else if(methodName.equalsIgnoreCase("onInit")){
			
			onInit();
			
		}else if(methodName.equalsIgnoreCase("onPause")){
			
			onPause();
			
		}else if(methodName.equalsIgnoreCase("onResume")){
			
			onResume();
			
		}else if(methodName.equalsIgnoreCase("onDestroy")){
			
			onDestroy();
			
		}else if(methodName.equalsIgnoreCase("onStop")){
			
			onStop();
			
		}else if(methodName.equalsIgnoreCase("onExitGame")){
			
			onExitGame();
			
		}else if(methodName.equalsIgnoreCase("onStart")){
			
			onStart();
			
		}else if(methodName.equalsIgnoreCase("onRestart")){
			
			onRestart();
			
		}else if(methodName.equalsIgnoreCase("onNewIntent")){
			
			onNewIntent(tempIntent);
			
		}else if(methodName.equalsIgnoreCase("onSurfaceCreated")){
			
			onSurfaceCreated();
			
		}else if(methodName.equalsIgnoreCase("onSurfaceChanged")){
			
			onSurfaceChanged();
			
		}else if(methodName.equalsIgnoreCase("onDrawFrame")){
			
			onDrawFrame();
			
		}
		
	}
	
	/**
	 * Same fan-out as every relay below: with mediators A and B in the list, A.onCreate() then
	 * B.onCreate() run, and sInstance is not called on its own. Since setInstance adds each new
	 * instance to the list, the fallback only fires after clearInstances() or when sInstance was
	 * assigned directly; if both are empty, nothing happens. A hook that calls setInstance with a
	 * new instance, or calls clearInstances, changes the list mid-loop, which makes the for-each
	 * throw ConcurrentModificationException.
	 */
	private void onCreate(){
		
		if(BJMProxyMediator.sMediatorList.size()>0){
			for (BJMProxyMediator mediator : BJMProxyMediator.sMediatorList) {
	        	mediator.onCreate();
			}
		}else if(null!=BJMProxyMediator.sInstance)
			BJMProxyMediator.sInstance.onCreate();
		
	}
	
	private void onDestroy(){
		
		if(BJMProxyMediator.sMediatorList.size()>0){
			for (BJMProxyMediator mediator : BJMProxyMediator.sMediatorList) {
	        	mediator.onDestroy();
			}
		}else if(null!=BJMProxyMediator.sInstance)
			BJMProxyMediator.sInstance.onDestroy();
		
	}
	
	private void onDrawFrame(){
		
		if(BJMProxyMediator.sMediatorList.size()>0){
			for (BJMProxyMediator mediator : BJMProxyMediator.sMediatorList) {
	        	mediator.onDrawFrame();
			}
		}else if(null!=BJMProxyMediator.sInstance)
			BJMProxyMediator.sInstance.onDrawFrame();
		
	}
	
	/**
	 * While isUseSdkExit is false, each mediator that keeps the base onExitGame shows its own exit
	 * dialog, so two such mediators in the list open two dialogs.
	 */
	private void onExitGame(){
		
		if(BJMProxyMediator.sMediatorList.size()>0){
			for (BJMProxyMediator mediator : BJMProxyMediator.sMediatorList) {
	        	mediator.onExitGame();
			}
		}else if(null!=BJMProxyMediator.sInstance)
			BJMProxyMediator.sInstance.onExitGame();
		
	}
	
	private void onInit(){
		
		if(BJMProxyMediator.sMediatorList.size()>0){
			for (BJMProxyMediator mediator : BJMProxyMediator.sMediatorList) {
	        	mediator.onInit();
			}
		}else if(null!=BJMProxyMediator.sInstance)
			BJMProxyMediator.sInstance.onInit();
		
	}
	
	/**
	 * The same Intent object goes to every mediator in turn, so a change one mediator makes to it
	 * is seen by those after it.
	 */
	private void onNewIntent(Intent intent){
		
		if(BJMProxyMediator.sMediatorList.size()>0){
			for (BJMProxyMediator mediator : BJMProxyMediator.sMediatorList) {
	        	mediator.onNewIntent(intent);
			}
		}else if(null!=BJMProxyMediator.sInstance)
			BJMProxyMediator.sInstance.onNewIntent(intent);
		
	}
	
	private void onPause(){
		
		if(BJMProxyMediator.sMediatorList.size()>0){
			for (BJMProxyMediator mediator : BJMProxyMediator.sMediatorList) {
	        	mediator.onPause();
			}
		}else if(null!=BJMProxyMediator.sInstance)
			BJMProxyMediator.sInstance.onPause();
		
	}
	
	private void onRestart(){
		
		if(BJMProxyMediator.sMediatorList.size()>0){
			for (BJMProxyMediator mediator : BJMProxyMediator.sMediatorList) {
	        	mediator.onRestart();
			}
		}else if(null!=BJMProxyMediator.sInstance)
			BJMProxyMediator.sInstance.onRestart();
		
	}
	
	private void onResume(){
		
		if(BJMProxyMediator.sMediatorList.size()>0){
			for (BJMProxyMediator mediator : BJMProxyMediator.sMediatorList) {
	        	mediator.onResume();
			}
		}else if(null!=BJMProxyMediator.sInstance)
			BJMProxyMediator.sInstance.onResume();
		
	}
	
	private void onStart(){
		
		if(BJMProxyMediator.sMediatorList.size()>0){
			for (BJMProxyMediator mediator : BJMProxyMediator.sMediatorList) {
	        	mediator.onStart();
			}
		}else if(null!=BJMProxyMediator.sInstance)
			BJMProxyMediator.sInstance.onStart();
		
	}
	
	private void onStop(){
		
		if(BJMProxyMediator.sMediatorList.size()>0){
			for (BJMProxyMediator mediator : BJMProxyMediator.sMediatorList) {
	        	mediator.onStop();
			}
		}else if(null!=BJMProxyMediator.sInstance)
			BJMProxyMediator.sInstance.onStop();
		
	}
	
	private void onSurfaceChanged(){
		
		if(BJMProxyMediator.sMediatorList.size()>0){
			for (BJMProxyMediator mediator : BJMProxyMediator.sMediatorList) {
	        	mediator.onSurfaceChanged();
			}
		}else if(null!=BJMProxyMediator.sInstance)
			BJMProxyMediator.sInstance.onSurfaceChanged();
		
	}
	
	private void onSurfaceCreated(){
		
		if(BJMProxyMediator.sMediatorList.size()>0){
			for (BJMProxyMediator mediator : BJMProxyMediator.sMediatorList) {
	        	mediator.onSurfaceCreated();
			}
		}else if(null!=BJMProxyMediator.sInstance)
			BJMProxyMediator.sInstance.onSurfaceCreated();
		
	}

}
