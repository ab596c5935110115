// Stand-in for the Facebook SDK's AppInviteDialog (served only as an AAR): show() logs the invite it got
// (tag "AppInviteDialog") and answers as a user who cancels, through the registered CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
	private static final int REQUEST_CODE = 0xface + 4;
	private final Activity activity;
	private CallbackManager callbackManager;

	public static final class Result {
	}

	public AppInviteDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow() {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
		this.callbackManager = callbackManager;
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultCallback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK)
					callback.onSuccess(new Result());
				else
					callback.onCancel();
				return true;
			}
		});
	}

	public void show(AppInviteContent content) {
		Log.i("AppInviteDialog", "show applink=" + content.getApplinkUrl() + " image=" + content.getPreviewImageUrl()
				+ " in " + activity.getClass().getName());
		if (callbackManager != null)
			callbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
	}
}
