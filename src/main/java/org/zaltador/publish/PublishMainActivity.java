/*
 * Launcher activity that holds back the game until the permissions listed in manifest metadata are
 * granted, then checks expansion (OBB) files if needed and hands off to PublishActivity.
 * checkPermissions is run from onCreate, onRequestPermissionsResult and onActivityResult, and
 * whenever it returns true, start() loads configuration and goes through checkOBB to loadGame. The
 * static inited flag outlives this instance, and okCount changes the dialog's wording and action
 * after the user has confirmed it once.
 */
package org.zaltador.publish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.zaltador.foundation.BJMFoundationHelpler;
import org.zaltador.foundation.BJMGamReportHelper;
import org.zaltador.foundation.BJMObbInterface;
import org.zaltador.foundation.BJMReflectHelper;

public class PublishMainActivity extends Activity{

	BJMPublishOBBHelper mBjmPublishOBBHelper;
	/**
	 * Request codes that tell the callbacks which screen or request has returned; all three lead
	 * back to checkPermissions.
	 */
	private int ALERT_WINDOW = 100000;
	private int PERMISSIONS =100001;
	private int DETAIL_SETTINGS =100002;
	/**
	 * Static, so once loadGame has run it stays true for the process, and any later instance of
	 * this activity just finishes in start().
	 */
	private static boolean inited = false;
	/**
	 * Kept per instance: at 1 the dialog switches to the settings and quit wording, and at 2 or
	 * more the button opens app details instead of requesting permissions.
	 */
	private int okCount = 0; //弹框确认按钮点击的次数
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The user may or may not have granted anything in settings, so everything is checked
		// again; if something is still missing, checkPermissions opens the next screen or dialog
		// itself.
		if(requestCode == ALERT_WINDOW || requestCode==DETAIL_SETTINGS){
			if(checkPermissions()){
				start();
			}
		}	
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		// Keeps the launch intent's data URI string in a static field, or null when the intent has
		// no data.
		BJMFoundationHelpler.startupUrl = intent.getDataString();
		mBjmPublishOBBHelper = new BJMPublishOBBHelper();
		mBjmPublishOBBHelper.init();
		BJMGamReportHelper.getHelper(this, this).reportEventToGam(BJMGamReportHelper.STATUS_MAIN_ONCREATE);
		// A false result means a settings screen or dialog is now pending, and start() will then
		// be reached from one of the result callbacks.
		if(checkPermissions()){
			start();
		}
	}
	
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == PERMISSIONS){
			if(checkPermissions()){
				start();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	
	/**
	 * Returns true when nothing is missing, below API 23, or on any exception; for example, an app
	 * with no metadata bundle throws a NullPointerException at getString, which is caught, so it
	 * returns true.
	 */
	@SuppressLint("NewApi")
	private boolean checkPermissions() {
		boolean isGetPermission = false;
		BJMGamReportHelper.getHelper(this, this).reportEventToGam(BJMGamReportHelper.STATUS_MAIN_CHECKPERMISSIONS);
		try {
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
				ApplicationInfo ai=getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = ai.metaData;
				String forceList = bundle.getString("bjm.permissions");
				String forceToast = bundle.getString("bjm.permissions.tip");
				String allow = getString(BJMReflectHelper.getStringId(this, "bjm_zaltador_sdk_power_allow_get_pressmion"));
				String close = getString(BJMReflectHelper.getStringId(this, "bjm_zaltador_sdk_power_allow_close"));
				if(forceList==null){
					forceList ="";
				}
				if(forceToast ==null){
					forceToast="";
				}
				
				// The metadata is split on semicolons, so "overlay;android.permission.CAMERA"
				// gives the overlay check plus one runtime permission.
				String[] forces = forceList.split(";");
				final ArrayList<String> requests = new ArrayList<String>();
				for(String forceItem:forces){
					// Overlay access cannot be asked for with requestPermissions, so a settings
					// screen is opened; the method returns false at the first missing overlay, and
					// the remaining items wait until the activity result.
					if(forceItem.equals("overlay")){
						if(BJMFoundationHelpler.isMeizuFlymeOS() && (!Settings.canDrawOverlays(this))){
							String toastString = getString(getResources().getIdentifier("bjm_zaltador_sdk_power_toast_floatview_tip", "string", getPackageName()));
							Log.d("BJMPublish", "toastString="+toastString);
							Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
							Intent myIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
			                myIntent.addCategory(Intent.CATEGORY_DEFAULT);
			                startActivityForResult(myIntent,ALERT_WINDOW);
			                return isGetPermission;
							
						}else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && (!Settings.canDrawOverlays(this)))
						{
				            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
				            intent.setData(Uri.parse("package:" + getPackageName()));
				            startActivityForResult(intent,ALERT_WINDOW);
				            return isGetPermission;
						}
					}else if(checkSelfPermission(forceItem) != PackageManager.PERMISSION_GRANTED){
						requests.add(forceItem);
					}
				}
				// After the first confirmation, the message comes from the bjm.permissions.toast
				// key instead of bjm.permissions.tip.
				if(okCount >= 1){
					forceToast = bundle.getString("bjm.permissions.toast");
					allow = getString(BJMReflectHelper.getStringId(this, "bjm_zaltador_sdk_power_toast_allow_setting"));
					close = getString(BJMReflectHelper.getStringId(this, "bjm_zaltador_sdk_power_toast_allow_quit"));
				}
				if(requests.size()>0){
					// The dialog cannot be cancelled, so the user must either allow or close;
					// requests is final so the listener can use it.
					new AlertDialog.Builder(PublishMainActivity.this, android.R.style.Theme_Material_Dialog_Alert)
					.setMessage(forceToast)
					.setCancelable(false)
					.setPositiveButton(allow, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The first click asks the system for the permissions, and the second
							// and later clicks send the user to app details, whose result returns
							// through onActivityResult.
							okCount ++;
							if(okCount >= 2){
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					            intent.setData(Uri.parse("package:" + getPackageName()));
					            startActivityForResult(intent,DETAIL_SETTINGS);
							}else{
								requestPermissions(requests.toArray(new String[0]),PERMISSIONS);
							}
						}
					})
					.setNegativeButton(close, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Closing ends the launcher without starting the game.
							finish();
						}
					}).create().show();
				}else{
					isGetPermission = true;
				}
			}else{
				isGetPermission = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On error, start is allowed rather than leaving the user stuck on this screen.
			isGetPermission = true;
		}
		return isGetPermission;
	}

	/**
	 * Callbacks from the OBB helper: delivered or downloaded files start the game, and a failed or
	 * cancelled download closes the launcher.
	 */
	BJMObbInterface mBjmObbInterface = new BJMObbInterface() {
		
		@Override
		public void onFilesDelivered() {
			Log.i("PublishMainActivity", "BjmObbInterface : onFilesDelivered");
			loadGame();
		}
		
		@Override
		public void onDownLoadSuccess() {
			Log.i("PublishMainActivity", "BjmObbInterface : onDownLoadSuccess");
			loadGame();
		}
		
		@Override
		public void onDownLoadFailed() {
			Log.i("PublishMainActivity", "BjmObbInterface : onDownLoadFailed");
			finish();
		}
		
		@Override
		public void onDownLoadCancel() {
			Log.i("PublishMainActivity", "BjmObbInterface : onDownLoadCancel");
			finish();
		}
	};
	
	private void checkOBB(){
		// Without OBB the game starts at once; otherwise the helper reports back through
		// mBjmObbInterface.
		if(!BJMPublishLoader.GetUseOBB()){
			loadGame();
		}else{
			BJMGamReportHelper.getHelper(this, this).reportEventToGam(BJMGamReportHelper.STATUS_MAIN_CHECKOBB);
			mBjmPublishOBBHelper.checkOBB(this, mBjmObbInterface);
		}
	}
	
	
	private void loadGame(){
		Intent intent = new Intent(this,PublishActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing PublishActivity instead of stacking a new
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// Set before finish so that a later launch of this activity only closes.
		inited = true;
		finish();
	}
	
	private void start(){
		if(!inited){
			BJMPublishLoader.loadConfiguration(this);
			checkOBB();
		}else{
			finish();
		}		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Lifecycle events reach the helper only when OBB is used, and the helper is rebuilt if
		// the field is null.
		if(BJMPublishLoader.GetUseOBB()){
			if(mBjmPublishOBBHelper == null){
				mBjmPublishOBBHelper = new BJMPublishOBBHelper();
				mBjmPublishOBBHelper.init();
			}
			mBjmPublishOBBHelper.onResume();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(BJMPublishLoader.GetUseOBB()){
			if(mBjmPublishOBBHelper == null){
				mBjmPublishOBBHelper = new BJMPublishOBBHelper();
				mBjmPublishOBBHelper.init();
			}
			mBjmPublishOBBHelper.onStop();
		}
	}
	
}
